/*
 * Removes the stored data of one process instance, given its id (PIID). deleteBOData opens its own
 * transaction through SoaSystemRDBFactory: it finds the business-object tables linked to a
 * template and deletes the instance's rows from each table. The other methods run HQL bulk deletes
 * on a Hibernate Session that the caller passes in, so the caller owns that session's transaction
 * and commit. Inside each method, child rows are deleted before the rows they hang off. Every
 * method turns a failure into a SOABPMException tagged with a category and a method label.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processManageCenter;

import com.ixroza.cloudplatform.exception.SOABPMException;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;
import com.ixroza.cloudplatform.rdb.base.transaction.IDBTransactionInterface;

import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

public class ProcessManageDeleteProcess {
	
	/**
	 * 删除在执行的流程先BO
	 * @param String 用户名;String实例id;String流程id
	 * @return boolean 是否成功
	 * @throws SOABPMException 抛出到顶层API
	 */
	public boolean deleteBOData(String userID,String PIID,String PTID) throws SOABPMException{
		// Starts as true and is then replaced by the value that executeTransaction returns.
		boolean flag = true;
		SoaSystemRDBFactory factory = new SoaSystemRDBFactory();
		try{
			// Declared final so the anonymous transaction body below can use it.
			final AbstractRDBAccess access = factory.getAbstractRDBAccess();
			// The SQL statements run inside this callback, within the transaction that
			// executeTransaction manages. Only SOAException is translated below; how other
			// exceptions from the body surface depends on executeTransaction.
			flag = access.executeTransaction(new IDBTransactionInterface(){
				public void doTransaction(AbstractRDBAccess rdb) throws Exception{
						//转义单引号，防止SQL注入
						String sql = "select * from SOA_BPM_TEMPBO_T where SYS_PROTEMP_ID='"+String.valueOf(PTID).replace("'", "''")+"'";
						// Each row links the template to one business object through its BO_ID
						// column.
						List<Map<String,Object>> list = access.doSelectSql_RequireConnectionOpened(sql);
						String BO_ID = "";
						String DOID = "";
						for(int j=0;j<list.size();j++){
							// Concatenating with "" turns a null column value into the text "null"
							// instead of failing.
							BO_ID = list.get(j).get("BO_ID")+"";
							// Each SOADO_DB row matching the business-object id names one physical
							// table in its TABLENAME column.
							String selectSql = "select * from SOADO_DB where DOID='"+BO_ID+"'";
							List<Map<String,Object>> selectList = access.doSelectSql_RequireConnectionOpened(selectSql);
							for(int k=0;k<selectList.size();k++){
								DOID = selectList.get(k).get("TABLENAME")+"";
								System.out.println(">>>>>>>>>>>>>>>>>tablename:"+DOID);
								// Builds one delete per linked table, limited to the rows of this
								// instance. For example, table X and PIID a'b give: delete X where
								// PIID='a''b'.
								String dels = "delete "+DOID+" where PIID='"+String.valueOf(PIID).replace("'", "''")+"'";
								access.doExecuteSql_RequireConnectionOpened(dels);
							}
						}
				}
			});
		}catch(SOAException e){
			// The label joins the class name and the method name with no separator between them.
			throw new SOABPMException(e,"ProcessInstanceException",this.getClass().getName()+"deleteBOData()");
		}
		return flag;
	}
	
	/**
	 * 删除在执行的流程中的任务
	 * @param String 用户名
	 * @param String 流程实例id
	 * @return boolean 是否成功
	 * @throws SOABPMException 抛出到顶级api
	 */
	public boolean deleteTask(Session session,String userID,String PIID) throws SOABPMException{
		boolean flag = true;
		//处理任务SQL
		String TaskHandlerHql = "delete TaskHandlerBean where taskInstanceID in(select taskInstanceID from TaskInstanceBean where instanceID =:PIID)";
		//任务的扩展信息
		String TaskInst_extendHql = "delete TaskInstanceExtendBean where taskInstanceID in(select taskInstanceID from TaskInstanceBean where instanceID =:PIID)";
		//对任务的处 理意见
		String DealHql = "delete HistoryDealOpinionBean where taskInstanceID in(select taskInstanceID from TaskInstanceBean where instanceID =:PIID)";
		//正在运行的任务
		String TaskInstHql = "delete TaskInstanceBean where taskInstanceID in(select taskInstanceID from TaskInstanceBean where instanceID =:PIID)";
        // The handler, extension and opinion rows are found through a subquery on
        // TaskInstanceBean, so they must be deleted while the task instances still exist. If
        // TaskInstanceBean went first, those subqueries would match nothing and the child rows
        // would stay behind.
        try{
			Query query = session.createQuery(TaskHandlerHql);
			query.setString("PIID", PIID);
			query.executeUpdate();
			query = session.createQuery(TaskInst_extendHql);
			query.setString("PIID", PIID);
			query.executeUpdate();			
			query = session.createQuery(DealHql);
			query.setString("PIID", PIID);
			query.executeUpdate();			
			// Runs last because the three statements above depend on these rows.
			query = session.createQuery(TaskInstHql);
			query.setString("PIID", PIID);
			query.executeUpdate();
        }catch(RuntimeException e){
 		   // Hibernate reports query failures as unchecked exceptions; they are wrapped here so
 		   // callers get a SOABPMException.
 		   throw new SOABPMException(e,"TaskInstanceException",this.getClass().getName()+"deleteTask()");
 	   }
		return flag;
	}
	
	/**
	 * 删除在执行的流程的环节
	 * @param String 用户名
	 * @param String 流程实例id
	 * @return boolean 是否成功
	 * @throws SOABPMException 抛出到顶级api
	 */
	public boolean deleteActivity(Session session,String userID,String PIID) throws SOABPMException{
		boolean flag = true;
		//环节扩展信息SQL
		String Activity_extendHql = "delete ActiveInstanceExtendBean where activeInstanceID in(select activeInstanceID from ActiveInstanceBean where instanceID=:PIID)";
		//环节实例SQL
		String ActiveInstHql = "delete ActiveInstanceBean where activeInstanceID in(select activeInstanceID from ActiveInstanceBean where instanceID=:PIID)";
        // The extension rows are selected through a subquery on ActiveInstanceBean, so they are
        // removed before the activity instances they refer to.
        try{
			Query query = session.createQuery(Activity_extendHql);
			query.setString("PIID", PIID);
			query.executeUpdate();
			query = session.createQuery(ActiveInstHql);
			query.setString("PIID", PIID);
			query.executeUpdate();
        }catch(RuntimeException e){
			throw new SOABPMException(e,"ActivityInstanceException",this.getClass().getName()+"deleteActivity()");
		}
		return flag;
	}
	
	/**
	 * 删除在执行的流程基础信息
	 * @param String 用户名
	 * @param String 流程实例id
	 * @return boolean 是否成功
	 * @throws SOABPMException 抛出到顶级api
	 */
	public boolean deleteProcess(Session session,String userID,String PIID) throws SOABPMException{
		boolean flow = true;
		//流程实例扩展信息SQL
		String exHQL = "delete ProcessInstanceExtendBean where instanceID =:PIID";
		//流程实例SQL
		String HQL = "delete ProcessInstanceBean where instanceID =:PIID";
        // Deletes the instance's extension row first, then the process instance row itself.
        try{
			Query query = session.createQuery(exHQL);
			query.setString("PIID", PIID);
			query.executeUpdate();
			query = session.createQuery(HQL);
			query.setString("PIID", PIID);
			query.executeUpdate();
        }catch(RuntimeException e){
			throw new SOABPMException(e,"ProcessInstanceException",this.getClass().getName()+"deleteProcess()");
		}
		return flow;
	}
	/**
	 * 删除归档任务实例
	 */
	public boolean deleteArchiveTask(Session session,String userID,String PIID) throws SOABPMException{
		// The archived task and opinion tables carry instanceID directly, so no subquery on a task
		// table is needed.
		String T_HQL = "delete TaskInstanceArchiveBean where instanceID =:PIID";
		String D_HQL = "delete HistoryDealOpinionArchiveBean where instanceID =:PIID";
        try{
			Query query = session.createQuery(T_HQL);
			query.setString("PIID", PIID);
			query.executeUpdate();
			query = session.createQuery(D_HQL);
			query.setString("PIID", PIID);
			query.executeUpdate();
        }catch(RuntimeException e){
			throw new SOABPMException(e,"ProcessInstanceException",this.getClass().getName()+"deleteProcess()");
		}
		return true;
	}
	
	/**
	 * 删除归档流程实例
	 */
	public boolean deleteArchiveProcess(Session session,String userID,String PIID) throws SOABPMException{
		// Removes the archived process row for the instance.
		String P_HQL = "delete ProcessInstanceArchiveBean where instanceID =:PIID";
        try{
			Query query = session.createQuery(P_HQL);
			query.setString("PIID", PIID);
			query.executeUpdate();
        }catch(RuntimeException e){
			throw new SOABPMException(e,"ProcessInstanceException",this.getClass().getName()+"deleteProcess()");
		}
		return true;
	}
}
