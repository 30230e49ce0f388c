/*
 * Hibernate data access for workflow task instances: creating a task with its handler row,
 * claiming it, completing or bulk-closing a process's tasks, deleting a process's task data, and
 * saving a handling opinion. fetchBusinessTab, ClaimTask and getTaskTempID open and close their
 * own session, and ClaimTask also runs its own transaction. The other methods work on a session
 * passed in by the caller, who owns its transaction. Task state is an integer: creation sets 1,
 * claiming moves 1 to 2, complete sets 5, and ClaimTask reports 3 to 6 as suspended, terminated,
 * completed and deleted. Methods that answer a service caller return a JSON array holding one
 * object with "status" ("0" success, "-1" refusal) and "message".
 */
package com.ixroza.cloudplatform.SOABPMAdapter.DAO.taskInstanceDAO;

import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDao;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDaoImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ActiveInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ActiveInstanceExtendBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.HistoryDealOpinionBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ProcessInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskHandlerBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceExtendBean;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so each call depends only on its arguments, the session and the shared
 * ProcessConfig.activeFormMap.
 */
public class TaskInstanceDaoImpl implements TaskInstanceDao{

	@SuppressWarnings("unused")
	@Override
	public JSONArray fetchBusinessTab(String userID, String PTID,String TIID)
			throws SOABPMException {
		
		//根据传进来的任务实例ID，确定当前的节点模板ID
		//根据节点模板ID，从单例配置类中获取对应的业务标签数据
		//拼装业务标签数据，返回给服务调用端
		String HQL="select t.activeInstanceID from TaskInstanceBean t where t.taskInstanceID = :taskInstanceID";
	
		// The session is opened before the try, so only failures inside the try reach the finally
		// that closes it.
		Session session = HibernateUtils.openSession();
		Query query=session.createQuery(HQL);
		query.setString("taskInstanceID", TIID);
		
		// The task must exist: get(0) on an empty result throws IndexOutOfBoundsException, and
		// appending "" turns the first value into a String key.
		List listID=query.list();
		String activeId=listID.get(0)+"";
		
		String preURL = null;
		// 定义列表类型
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		try {			
			// Base URL that is prefixed to SYS_FORM_APP for forms of type "1".
			preURL=SystemPara.getParaByKey("previewUrl");
			
			// Form definitions are keyed by the active instance id of the task's node; a missing
			// key is reported as VariableException.
			JSONArray json=ProcessConfig.activeFormMap.get(activeId);
				if(json==null){
					throw new SOABPMException(new Exception(),"VariableException",getClass().getName()+".fetchBusinessTab()");
				}
				else{
					for(int i=0;i<json.length();i++){
						
						Map<String, String> map = new HashMap<String, String>();
						
						// Every field is read with getString, so a missing key raises
						// JSONException, which the catch below turns into VariableException
						// without passing it as the cause.
						map.put("NO", json.getJSONObject(i).getString("SYS_FORM_ORDER"));
						map.put("TASK_UI_NAME", json.getJSONObject(i).getString("SYS_FORM_NAME"));
						// Type "1" builds the URL from the preview prefix plus SYS_FORM_APP, so
						// prefix "P" and app "A" give "PA"; any other type uses SYS_FORM_URL
						// unchanged.
						if(json.getJSONObject(i).getString("SYS_FORM_TYPE").equals("1")){
							map.put("TASK_UI_URL", preURL + json.getJSONObject(i).getString("SYS_FORM_APP"));
						}
						else{
							map.put("TASK_UI_URL", json.getJSONObject(i).getString("SYS_FORM_URL"));
						}
						list.add(map);
					}
				}
		} catch (JSONException e) {
			
			throw new SOABPMException(new Exception(),"VariableException",getClass().getName()+".fetchBusinessTab()");
		}finally{
			if(session != null){
				// Closes the session whether the loop finishes or throws.
				session.close();
			}
		}
		//将列表转换为JSONArray
		JSONArray returnArray = new JSONArray(list);
		// Entries keep the order of the configured JSONArray; SYS_FORM_ORDER is only copied into
		// NO, not used for sorting.
		return returnArray;
	}



	/**
	 * Stages two rows on the caller's session: the task with the caller-given TIID, and a handler
	 * row naming starter, owner and potential owner. Nothing is flushed or committed here, and
	 * Hibernate runtime exceptions propagate unwrapped.
	 */
	@Override
	public void createTaskInstance(Session session,String userID, String TIID,
			String ATID, String PIID, String AIID, String runName, String owner,
			String potentialOwner) throws SOABPMException {
		
		//创建任务实例
		TaskInstanceBean taskInstance = new TaskInstanceBean();
		taskInstance.setTaskInstanceID(TIID);
		taskInstance.setTaskTempID(ATID);
		taskInstance.setInstanceID(PIID);
		taskInstance.setTaskInstanceName(runName);
		taskInstance.setArriveDate(new Date());
		// State 1 is the unclaimed state; ClaimTask only moves a task from 1 to 2.
		taskInstance.setTaskState(1);
		taskInstance.setActiveInstanceID(AIID);
												
			session.save(taskInstance);
			
			//创建任务实例关联信息
			
			//创建ID
			String personInstanceID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		
			// The handler row gets its own 32-character uppercase id, made by removing the hyphens
			// from a random UUID.
			TaskHandlerBean taskHandler = new TaskHandlerBean();
			
			taskHandler.setTaskPersonID(personInstanceID);
			taskHandler.setTaskInstanceID(TIID);
			taskHandler.setTaskStarter(userID);
			taskHandler.setTaskInstanceOwner(owner);
			taskHandler.setTaskInstancepotentialOwner(potentialOwner);
			
			session.save(taskHandler);
		
	}
	
	//返回创建任务实例信息
	public JSONArray createTaskInstance_old(
			Session session, String userID, String ATID, String PIID, 
			String AIID, String runName, String owner, String potentialOwner)
			throws SOABPMException {
		
		// Unlike createTaskInstance, this variant generates the task id itself and returns a
		// one-element JSON array describing what it saved; the arrival date is formatted with
		// milliseconds.
		SimpleDateFormat formate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		
		//创建任务实例
		String taskInstanceID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		
		// The returned date string and the stored arrive date come from two separate clock reads,
		// so they can differ slightly.
		String date = formate1.format(new Date());
		
		TaskInstanceBean taskInstance = new TaskInstanceBean();
		taskInstance.setTaskInstanceID(taskInstanceID);
		taskInstance.setTaskTempID(ATID);
		taskInstance.setInstanceID(PIID);
		taskInstance.setTaskInstanceName(runName);
		taskInstance.setArriveDate(new Date());
		taskInstance.setTaskState(1);
		taskInstance.setActiveInstanceID(AIID);
		try {
			session.save(taskInstance);
			
			//创建任务实例关联信息
			
			//创建ID
			String personInstanceID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
			TaskHandlerBean taskHandler = new TaskHandlerBean();
			taskHandler.setTaskPersonID(personInstanceID);
			taskHandler.setTaskInstanceID(taskInstanceID);
			taskHandler.setTaskStarter(userID);
			taskHandler.setTaskInstanceOwner(owner);
			taskHandler.setTaskInstancepotentialOwner(potentialOwner);
			session.save(taskHandler);		
			Map<String , String>mapTask=new HashMap<String,String>();
			mapTask.put("TASK_INST_ID", taskInstanceID);
			mapTask.put("TASK_TEMP_ID", ATID);
			mapTask.put("PRO_INST_ID", PIID);
			mapTask.put("TASK_INST_NAME", runName);
			mapTask.put("ARRIVE_DATE", date);
			mapTask.put("HANDLE_DTAE", "");
			mapTask.put("COMPLETE_DATE", "");
			mapTask.put("TASK_STATE", "1");
			mapTask.put("ACTIVITY_ID", AIID);
			mapTask.put("REMARK", "");
			mapTask.put("TASK_PERSON_ID", personInstanceID);
			mapTask.put("TASK_STARTER", userID);
			// The returned map reports userID as owner and an empty potential owner, while the
			// saved handler row keeps the owner and potentialOwner arguments.
			mapTask.put("TASK_INST_OWNER", userID);
			mapTask.put("TASK_INST_POTENTIAL_OWNER", "");
			mapTask.put("TASK_INST_READER", "");
			JSONArray jsonArray=new JSONArray();
			jsonArray.put(new JSONObject(mapTask));
			return jsonArray;
		} catch (Exception e) {
			// Any failure, including one from save, is printed and wrapped as
			// TaskInstanceException.
			e.printStackTrace();
			throw new SOABPMException(e,"TaskInstanceException", 
							getClass().getName()+".createProcessInstance()");
		}
	}


	/**
	 * @param userID
	 * @param PIID
	 * @param TIID
	 * @throws SOABPMException
	 * @see com.ixroza.cloudplatform.SOABPMAdapter.DAO.taskInstanceDAO.TaskInstanceDao#ClaimTask(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public JSONArray ClaimTask(String userID, String PIID, String TIID,  String TASK_OWNER) throws SOABPMException {
		
		System.err.println("PIID:\t"+PIID+"\t"+"TIID:\t"+TIID);
		JSONObject returnObj = new JSONObject();
		JSONArray returnJson = new JSONArray();
		//查询该任务是否已被其他人申明
		String HQL = "from TaskInstanceBean t where t.taskInstanceID=:TIID";
		
		Session session = null;
		Transaction tx = null;
		// Every update below runs in one transaction that commits only after the reply object is
		// built; any exception rolls all of them back.
		try {
			session=HibernateUtils.openSession();
			tx = session.beginTransaction(); 
			Query query=session.createQuery(HQL);
			query.setString("TIID", TIID);
			List list=query.list();
			// No task row gives status -1 with the deleted message; the transaction still commits
			// with nothing changed.
			if(list.size() != 0){
				TaskInstanceBean task = (TaskInstanceBean) list.get(0);
				int taskState=task.getTaskState();
				String activeInstanceID = task.getActiveInstanceID();
				//多个候选人时，申领者成为任务所有者
				if(TASK_OWNER.split(",").length > 1 || TASK_OWNER.indexOf("[") > -1){
					switch(taskState){
					// With several candidates, state 1 moves the task and its node to 2 and makes
					// the claimant sole owner by clearing the potential owner; every other state
					// is refused as already claimed.
					case 1:
						String hql = "UPDATE TaskInstanceBean set taskState=:taskState where taskInstanceID=:TIID";
						Query query11=session.createQuery(hql);
						query11.setString("TIID",TIID);
						query11.setInteger("taskState", 2);
						query11.executeUpdate();	
						
						String hql2="UPDATE ActiveInstanceBean set activeState=:activeState where activeInstanceID=:activeInstanceID";
						Query query21=session.createQuery(hql2);
						query21.setString("activeInstanceID", activeInstanceID);
						query21.setInteger("activeState", 2);
						query21.executeUpdate();	
						
						String hql3="UPDATE TaskHandlerBean set taskInstanceOwner=:userID,taskInstancepotentialOwner=:taskInstancepotentialOwner where taskInstanceID=:TIID";
						Query query31=session.createQuery(hql3);
						query31.setString("userID", userID);
						query31.setString("taskInstancepotentialOwner", null);
						query31.setString("TIID",TIID);
						query31.executeUpdate();			
						returnObj.put("status", "0");
						returnObj.put("message", "已申明");
						break;
					default:
						returnObj.put("status", "-1");
						returnObj.put("message", "该任务已被其他人申明");
						break;
					}
				}
				else{
					// With a single candidate, state 2 answers success again, so repeating a claim
					// does not fail; states 3 to 6 get their own refusal messages.
					switch(taskState){
					case 1:
						String hql4="from ProcessInstanceBean p where p.instanceID=:PIID";
						Query query4=session.createQuery(hql4);
						query4.setString("PIID", PIID);
						List list4=query4.list();
						// The process instance must exist; an empty result throws here and rolls
						// the transaction back.
						ProcessInstanceBean pb=(ProcessInstanceBean)list4.get(0);
						String PPID=pb.getParentInstanceID();
						
						// A non-null parent id marks a sub-process; its parent node is the active
						// instance whose extension row has attributeName equal to this PIID.
						if(PPID!=null){
							String hql5="from ActiveInstanceExtendBean aeb where aeb.attributeName=:PIID";
							Query query5=session.createQuery(hql5);
							query5.setString("PIID", PIID);
							List list5=query5.list();
							if(list5.size()!=0){
								ActiveInstanceExtendBean aeb=(ActiveInstanceExtendBean) list5.get(0);
								String PAIID=aeb.getActiveInstanceID();
								
								//查询父环节的运行状态
								String sHql="from ActiveInstanceBean where activeInstanceID=:activeInstanceID";
								Query q1 = session.createQuery(sHql);
								q1.setString("activeInstanceID", PAIID);
								List lists = q1.list();
								ActiveInstanceBean aib1=(ActiveInstanceBean)lists.get(0);
								int pState=aib1.getActiveState(); 
								
								// Only a parent node in state 1 is moved to 2; other states are
								// left as they are.
								if(pState==1){
									//如果父环节未运行，则更改为运行中
									String hql="UPDATE ActiveInstanceBean set activeState=:activeState where activeInstanceID=:activeInstanceID";
									Query query61=session.createQuery(hql);
									query61.setString("activeInstanceID", PAIID);
									query61.setInteger("activeState", 2);
									query61.executeUpdate();	
								}
								
								//再次进行判断，是否为合并汇聚节点
								judgeParallel(session, PAIID, PPID);
							
							}
						}
						else{
							// In a top-level process the join check runs against the task's own
							// node.
							judgeParallel(session, activeInstanceID, PIID);
						}

						// Same task and node updates as the several-candidate branch, but the
						// handler row is left unchanged.
						String hql = "UPDATE TaskInstanceBean set taskState=:taskState where taskInstanceID=:TIID";
						Query query11=session.createQuery(hql);
						query11.setString("TIID",TIID);
						query11.setInteger("taskState", 2);
						query11.executeUpdate();	
						String hql2="UPDATE ActiveInstanceBean set activeState=:activeState where activeInstanceID=:activeInstanceID";
						Query query21=session.createQuery(hql2);
						query21.setString("activeInstanceID", activeInstanceID);
						query21.setInteger("activeState", 2);
						query21.executeUpdate();	
						
						returnObj.put("status", "0");
						returnObj.put("message", "已申明");
						break;
					case 2:
						returnObj.put("status", "0");
						returnObj.put("message", "已申明");
						break;
					case 3:
						returnObj.put("status", "-1");
						returnObj.put("message", "该任务已暂挂");
						break;
					case 4:
						returnObj.put("status", "-1");
						returnObj.put("message", "该任务已终止");
						break;
					case 5:
						returnObj.put("status", "-1");
						returnObj.put("message", "该任务已完成");
						break;
					case 6:
						returnObj.put("status", "-1");
						returnObj.put("message", "该任务已删除");
						break;
					default:
						returnObj.put("status", "-1");
						returnObj.put("message", "任务状态异常");
						break;
				}
			}
					
			}
			else{
				returnObj.put("status", "-1");
				returnObj.put("message", "该流程已被删除");
			}
			returnJson.put(returnObj);
			tx.commit();
			return returnJson;
		} catch (Exception e) {
			// tx is null only when opening the session or starting the transaction failed.
			if(tx != null){
				tx.rollback();
			}
			throw new SOABPMException(e,"TaskInstanceException", 
							getClass().getName()+".ClaimTask()");
		}
		finally{
			if(session != null){
				session.close();
			}
		}
	}
	
	//若该环节对应合并汇聚节点，且汇聚节点尚未运行，则将其置为运行中
	public void judgeParallel(Session session,String activeInstanceID,String PIID){

		//查询该环节运行状态,查询该环节临时ID
		String sHql="from ActiveInstanceBean where activeInstanceID=:activeInstanceID";
		// The active instance must exist; its template id is what the join lookup matches on.
		Query sQuery = session.createQuery(sHql);
		sQuery.setString("activeInstanceID", activeInstanceID);
		List sList = sQuery.list();
		ActiveInstanceBean aib=(ActiveInstanceBean)sList.get(0);
		String activeTempID=aib.getActiveTempID();
		
		//判断是否为合并汇聚节点
		String sql="select SYS_ACTIVE_ID " +
				"from SOA_BPM_ACTIVE_EXTEND_T where SYS_ACTIVE_MULTI=?";
		// Native SQL: any template whose SYS_ACTIVE_MULTI equals this node's template is treated
		// as its join node, and only the first match is used.
		Query sqlQuery = session.createSQLQuery(sql);
		sqlQuery.setString(0, activeTempID);
		List sqlList = sqlQuery.list();
		if(sqlList.size()!=0){
			String aid=sqlList.get(0).toString();
			
			//查询本次流程中该并行节点的状态
			String shql="from ActiveInstanceBean where activeTempID=:activeTempID and instanceID=:instanceID";
			Query sQuery1 = session.createQuery(shql);
			sQuery1.setString("activeTempID", aid);
			sQuery1.setString("instanceID", PIID);
			List sList1 = sQuery1.list();
			// The join node must have an instance in the given process, otherwise get(0) throws.
			ActiveInstanceBean activeBean=(ActiveInstanceBean)sList1.get(0);
			int state=activeBean.getActiveState();
			String aiid=activeBean.getActiveInstanceID();
			//启动该并行节点
			if(state==1){
				String hql="UPDATE ActiveInstanceBean set activeState=:activeState where activeInstanceID=:activeInstanceID";
				Query query31=session.createQuery(hql);
				query31.setString("activeInstanceID", aiid);
				query31.setInteger("activeState", 2);
				query31.executeUpdate();	
			}
		}
	}



	@Override
	public boolean complete(Session session,String userID, String PIID,
			String TIID) throws SOABPMException {
		// Sets state 5 and the completion time on exactly the given task in the caller's session;
		// true means at least one row changed, false that no task had this id.
		boolean flag = false;
		String HQL = "UPDATE TaskInstanceBean t set t.taskState =:taskState,t.completeDate=:endDate WHERE t.taskInstanceID = :TIID";
		try {
			Query query=session.createQuery(HQL);
			query.setString("TIID", TIID);
			query.setInteger("taskState", 5);
			query.setTimestamp("endDate", new Date());
			int n=query.executeUpdate();			
			if(n != 0){
				flag = true;
			}
		} catch (RuntimeException e) {
			
			throw new SOABPMException(e,"TaskInstanceException",getClass().getName()+"complete()");
		}
		return flag;
	}



	@SuppressWarnings("unchecked")
	@Override
	public boolean delete(Session session, String userID, String PIID,
			String TIID, String AOID) throws SOABPMException {
		
		// Scope is the whole process PIID: all its tasks, their handler and extension rows, then
		// all its opinion rows are deleted in the caller's session, and true is returned unless an
		// exception occurs.
		boolean flag = true;
		String TaskInstSelectHql = "from TaskInstanceBean where instanceID = ?";
		
		try {
			Query query = session.createQuery(TaskInstSelectHql);
			query.setString(0, PIID);
			List<TaskInstanceBean> list = query.list();
			String string = "";
			for (int i = 0; i < list.size(); i++) {
				// Builds a quoted id list, e.g. ids A and B give "'A','B',", and the cut below
				// drops the trailing comma to give "'A','B'"; the ids are concatenated into the
				// HQL, not bound.
				string +=  "'" + list.get(i).getTaskInstanceID() + "'" + ",";
				session.delete(list.get(i));
			}
			if(string.length() > 0){
				string = string.substring(0, string.length() - 1);
			}
			
			// Skips the IN queries when the process has no tasks, since "in()" with nothing inside
			// is not valid HQL.
			if(string.length() > 0){
			//删除任务实例关联的TaskHandler
			String stringHandlerHql = "from TaskHandlerBean where taskInstanceID in(" + string + ")";
			List<TaskHandlerBean> listHandlerHql = session.createQuery(stringHandlerHql).list();
			for (int i = 0; i < listHandlerHql.size(); i++) {
				session.delete(listHandlerHql.get(i));
			}
			
			//删除任务实例的扩展信息
			String TaskInst_extendHql = "from TaskInstanceExtendBean where taskInstanceID in(" + string + ")";
			List<TaskInstanceExtendBean> listextendHql = session.createQuery(TaskInst_extendHql).list();
			for (int i = 0; i < listextendHql.size(); i++) {
				session.delete(listextendHql.get(i));
			}
			
			}
			
			// Opinion rows are deleted by process id, so they go even when no task rows were
			// found.
			String stringDealHql = "from HistoryDealOpinionBean where instanceID = ?";
			List<HistoryDealOpinionBean> listDealHql = session.createQuery(stringDealHql).setString(0, PIID).list();
			for (int i = 0; i < listDealHql.size(); i++) {
				session.delete(listDealHql.get(i));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new SOABPMException(e,"TaskInstanceException",
					getClass().getName()+"delete()");
		}
		
		return flag;
	}



	@SuppressWarnings("unchecked")
	@Override
	public boolean advanceComplete(Session session, String userID, String PIID,int status)
			throws SOABPMException {
		
		try {
			// Closes every task of the process not already in state 5 or 8 with the given status
			// and time now; false means no row matched, either no tasks or all already in 5 or 8.
			String HQL ="UPDATE TaskInstanceBean t set t.taskState =:taskState,t.completeDate= :completeDate WHERE t.instanceID = :instanceID and t.taskState not in('5','8')";
			Query query= session.createQuery(HQL);
			query.setString("instanceID", PIID);
			query.setTimestamp("completeDate", new Date());
			query.setInteger("taskState", status);
			int n=query.executeUpdate();
			if(n==0){
				return false;
			}
			return true;
		} catch (Exception e) {
			
			throw new SOABPMException(e,"TaskInstanceException",
					getClass().getName()+"advanceComplete()");
		}
		
	}

	/**
	 * 保存任务的处理意见，并更新流程实例信息
	 * @param userID
	 * @param TIID
	 * @return 包含status与message的结果
	 * @throws SOABPMException
	 */
	@Override
	public JSONArray save(Session session, String userID, String PIID, String TIID,
			 JSONObject data) throws SOABPMException {
		
		// Flow: isExist finds an earlier saved opinion, createDeal or updateDeal writes the
		// opinion, then the process DAO updates the process from the same data.
		JSONArray returnJson = new JSONArray();;
		//判断该任务有没有已保存过意见
		String taskDealID = isExist(session, TIID);
		boolean flag = false;
		try {
			if("".equals(taskDealID)){
				flag = createDeal(session,userID,PIID,TIID,data);
			}
			else{
				flag = updateDeal(session, userID, PIID,taskDealID, TIID, data);
			}
			
			ProcessInstanceDao processDao = new ProcessInstanceDaoImpl();
			// The reported status comes from updateProcessInfo's result, which replaces the create
			// or update outcome held in flag.
			flag = processDao.updateProcessInfo(session, userID, PIID, data);
			JSONObject json = new JSONObject();
			
			if (flag) {
				json.put("status", "0");
				json.put("message", "保存成功");				
			}
			else {
				json.put("status", "-1");
				json.put("message", "保存失败");
			}
			returnJson.put(json);
			// Pushes staged changes to the database inside the caller's transaction, so later
			// queries in that transaction see them.
			session.flush();
		} catch (RuntimeException e) {
			
			throw new SOABPMException(e,"TaskInstanceException",getClass().getName()+"save()");
		}catch (JSONException e) {
			
			throw new SOABPMException(e,"TaskInstanceException",getClass().getName()+"save()");
		}
		
		return returnJson;
	}

	/**
	 * @param userID
	 * @param TIID
	 * 判断这个任务是否保存过意见，返回已保存意见的ID，没有则返回空串
	 */
	@SuppressWarnings({ "rawtypes"})
	@Override
	public String isExist(Session session, String TIID) throws SOABPMException {
		
		String dealID = "";
		// Only rows whose taskHandle is exactly "保存意见" count, so opinions recorded under other
		// operations are not reused; with several matches the first is returned.
		String HQL1 = "SELECT taskDealID FROM HistoryDealOpinionBean WHERE taskInstanceID = :TIID and taskHandle = '保存意见'";
		
		try {
			Query query = session.createQuery(HQL1);
			query.setString("TIID", TIID);
			List list = query.list();
			if (list.size() > 0) {
				dealID = list.get(0).toString();
			}
		} catch (RuntimeException e) {
			
			throw new SOABPMException(e,"TaskInstanceException",getClass().getName()+".isExist()");
		}
		return dealID;
	}
	
	/**
	 * @param TIID
	 * 取得相应任务实例的名称
	 * @return 
	 * @throws SOABPMException 
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public String getTaskName(Session session, String TIID) throws SOABPMException
	{
		Query query = null;
		String taskName  = "";
		try {
			String HQL = "SELECT taskInstanceName from TaskInstanceBean WHERE taskInstanceID = :TIID";
			
			query = session.createQuery(HQL);
			query.setString("TIID", TIID);
			List list = query.list();
			// The task must exist: an empty list throws IndexOutOfBoundsException and a null name
			// throws NullPointerException, and both are wrapped below.
			taskName = list.get(0).toString();
			
		} catch (RuntimeException e) {
			
			throw new SOABPMException(e,"TaskInstanceException",getClass().getName()+".getTaskName()");
		}
		return taskName;
	}

	@Override
	public boolean createDeal(Session session, String userID, String PIID, String TIID, 
			JSONObject data) throws SOABPMException {
		
		boolean flag = false;
		
		try {
			// New opinion id, a random UUID without hyphens and uppercased, the same format the
			// task ids use.
			String taskDealID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
			//获得任务实例
			String taskName = getTaskName(session, TIID);
			
			//录入参数
			String operate = data.getString("OPERATENAME");
			// OPERATENAME and OPINION are required keys; a missing one raises JSONException,
			// wrapped below.
			String opinion = data.getString("OPINION");
			
			//初始化实体类并给实体类的属性赋值
			HistoryDealOpinionBean history = new HistoryDealOpinionBean();
			history.setTaskDealID(taskDealID);
			history.setTaskInstanceID(TIID);
			history.setInstanceID(PIID);
			history.setTaskName(taskName);
			history.setTaskPeople(userID);
			history.setTaskHandle(operate);
			history.setTaskDealDate(new Date());
			history.setTaskDeal(opinion);
			Serializable result = null;
			// save returns the entity's identifier, here the assigned id, so a non-null result
			// counts as success.
			result = session.save(history);
			if(result != null){
				flag = true;
			}
		} catch (RuntimeException e) {
			
			throw new SOABPMException(e,"TaskInstanceException",getClass().getName()+".createDeal()");
		}catch (JSONException e){
			throw new SOABPMException(e,"TaskInstanceException",getClass().getName()+".createDeal()");
		}
		return flag;
	}

	@Override
	public boolean updateDeal(Session session, String userID, String PIID, String taskDealID, 
			String TIID, JSONObject data) throws SOABPMException {
		
		boolean flag = false;
		// Overwrites user, opinion, operation and date on the row found by isExist; its task and
		// process ids stay as first saved.
		String HQL = "UPDATE HistoryDealOpinionBean  SET taskPeople = :userID , taskDeal = :opinion ,taskHandle = :operate , taskDealDate = :date  WHERE taskDealID = :taskDealID";
		Query query = null;
		try {
			String operate = data.getString("OPERATENAME");
			String opinion = data.getString("OPINION");
			query = session.createQuery(HQL);		
			query.setString("userID", userID);
			query.setString("opinion", opinion);
			query.setString("operate", operate);
			query.setTimestamp("date", new Date());
			query.setString("taskDealID", taskDealID);
			// True only when a row with this id was updated.
			if(query.executeUpdate() > 0){
				flag = true;
			}
		} catch (RuntimeException e) {
			
			throw new SOABPMException(e,"TaskInstanceException",getClass().getName()+".updateDeal()");
		}catch (JSONException e){
			
			throw new SOABPMException(e,"TaskInstanceException",getClass().getName()+".updateDeal()");
		}
		
		return flag;
	}


	/**
	 * @throws SOABPMException 
	 * @see com.ixroza.cloudplatform.SOABPMAdapter.DAO.taskInstanceDAO.TaskInstanceDao#getTaskTempID(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String getTaskTempID(String userID, String PIID, String TIID) throws SOABPMException {
		
		// Opens its own session; a missing task makes get(0) throw, which is wrapped, and the
		// session is still closed in finally.
		String HQL="select t.taskTempID from TaskInstanceBean t where t.taskInstanceID = :taskInstanceID";
		Session session = null;
		try {
			session = HibernateUtils.openSession();
			Query query=session.createQuery(HQL);
			query.setString("taskInstanceID", TIID);		
			List listID=query.list();
			String taskTempID = listID.get(0)+"";		
			return taskTempID;
		} catch (Exception e) {
			throw new SOABPMException(e,"TaskInstanceException",
					getClass().getName()+".updateDeal()");
		}
		finally{
			if(session!=null){
				session.close();
			}
		}
		}
}
