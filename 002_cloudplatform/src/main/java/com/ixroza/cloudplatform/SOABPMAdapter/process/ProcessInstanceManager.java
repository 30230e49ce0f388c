/*
 * Serves process templates and process instance lists, and runs instance lifecycle operations such
 * as create, complete, archive and delete. The two list methods translate caller field names to
 * column names, build WHERE and ORDER BY text, and run native SQL in a Hibernate session they open
 * themselves. They page by a 1-based inclusive range and turn each row into a JSON object. Most
 * write operations pass a caller-supplied session to the shared PIDao, so the caller owns the
 * transaction. archiveProcess copies opinion, process and task rows into archive beans and flushes
 * them, then removes task, activity and process instance data in that order.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.process;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDao;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDaoImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.activityInstance.ActivityInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.HistoryDealOpinionArchiveBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.HistoryDealOpinionBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ProcessInstanceArchiveBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ProcessInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceArchiveBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.task.TaskInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.util.ConditionUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.DataOrderUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.FieldChangeUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.SOABPMAdapter.util.TaskUtil;
import com.ixroza.cloudplatform.exception.SOABPMException;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;
import com.ixroza.cloudplatform.rdb.base.transaction.IDBTransactionInterface;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程实例管理类
 *
 */
public class ProcessInstanceManager {
	
	/**
	 * One DAO instance per manager, used by every delegating method below; completeDelete builds a
	 * second manager, so its process delete runs through a different instance.
	 */
	ProcessInstanceDao PIDao = new ProcessInstanceDaoImpl(); 

	/**
	 * 获取所有流程模板
	 * @param userID
	 * @param Condition
	 * @param DataScope
	 * @param sortField
	 * @return 
	 * @throws SOABPMException
	 */
	public JSONArray getProcessTemplate(String userID,JSONObject Condition,Map<String,Integer> DataScope,List<Map<String,String>> sortField)
			throws SOABPMException{
		JSONArray array = new JSONArray();
		TaskUtil taskUtil = new TaskUtil();
		// The same name map translates both the condition keys and the sort fields, so filtering
		// and ordering refer to the same columns.
		Map<String,String> map = taskUtil.initProcessTemplateMap();
		try {
			FieldChangeUtil fieldChangeUtil = new FieldChangeUtil();
			JSONObject cond = fieldChangeUtil.conditionfieldChange(Condition, map);
			List<Map<String,String>> sortFields = fieldChangeUtil.sortFieldChange(sortField, map);
			ConditionUtil conditionUtil = new ConditionUtil();
			String selectCondition = conditionUtil.getConditionStr(cond);
			// 用户条件过滤
			String userSelectCondition = conditionUtil.getUserConditionStr(userID);
			// Fixed state filter that every template query carries, joined with AND to the
			// per-user filter.
			String condition_1 = "( t.USE_WORK_STATE = '2' and t.PROTEMP_STATE = '1' )";
			String condition_2 = "( " + userSelectCondition + " and " + condition_1 +")";
			System.out.println("selectCondition>>>>>>>>>" + selectCondition);
			// With no caller condition only the user and state filter applies; otherwise the
			// caller text is ANDed in front, e.g. caller "X" becomes "(X and ( U and ( ...state...
			// )))" where U is the user filter.
			if(selectCondition == null || "".equals(selectCondition)){
				selectCondition = "(" + condition_2 + ")";
			}else{
				selectCondition = "(" + selectCondition + " and " + condition_2 + ")";
			}
			DataOrderUtil dataOrderUtil = new DataOrderUtil();
			String selectSort = dataOrderUtil.getDataOrderStr(sortFields);
			System.out.println("selectCondition>>>>>>>>>" + selectCondition);

			String P_SQL = taskUtil.initProcessTemplateSql(selectSort,selectCondition); //获取流程模板
			System.out.println("selectCondition>>>>>>>>>" + P_SQL);
			Session session = HibernateUtils.openSession();
			Query query = session.createSQLQuery(P_SQL);
			// startNum and endNum are 1-based and inclusive: startNum 11, endNum 20 gives
			// firstResult 10 and maxResults 10. Both keys must be present, since unboxing a
			// missing key throws NullPointerException.
			if(DataScope != null){
				int startNum = DataScope.get("startNum");
				query.setFirstResult(startNum-1);				
				query.setMaxResults(DataScope.get("endNum") - startNum + 1);
			}
			// Column positions 0 to 3 follow the select list built by initProcessTemplateSql;
			// changing that SQL's column order changes which values land under each key.
			List<Object[]> list = query.list();
			// An empty result leaves the array empty, which is what the method returns.
			if(list.size() > 0){
				for(int i = 0;i < list.size();i++){
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("PROCESS_TEMPLATE_ID", taskUtil.removeNullStr(list.get(i)[0]));
					jsonObject.put("PROCESS_TEMPLATE_NAME", taskUtil.removeNullStr(list.get(i)[1]));
					jsonObject.put("TREE_R_ID", taskUtil.removeNullStr(list.get(i)[2]));
					jsonObject.put("PROTEMP_VERSION", taskUtil.removeNullStr(list.get(i)[3]));
					array.put(jsonObject);
				}
			}
			// The session is closed only after all rows are read, because the loop reads from the
			// query result.
			if(session != null){
				session.close();
			}
		} catch (JSONException e) {
			throw new SOABPMException(e,
					"ProcessInstanceException", getClass().getName()
							+ "getProcessTemplate()");
		}
		
		
		return array;
	}
	
	/**
	 * 获取流程列表
	 * @param userID
	 * @param Condition
	 * @param DataScope
	 * @param sortField
	 * @return
	 * @throws SOABPMException
	 */
	public JSONArray getProcessInstance(String userID,JSONObject Condition,Map<String,Integer> DataScope,List<Map<String,String>> sortField)
			throws SOABPMException{
		
		JSONArray array = new JSONArray();
		TaskUtil taskUtil = new TaskUtil();
		// Instance listing uses its own field map and, unlike template listing, adds no user or
		// state filter; an empty condition is passed on to initProcessSql as is.
		Map<String,String> map = taskUtil.initProcessMap();
		try {
			FieldChangeUtil fieldChangeUtil = new FieldChangeUtil();
			JSONObject cond = fieldChangeUtil.conditionfieldChange(Condition, map);
			List<Map<String,String>> sortFields = fieldChangeUtil.sortFieldChange(sortField, map);
			ConditionUtil conditionUtil = new ConditionUtil();
			String selectCondition = conditionUtil.getConditionStr(cond);
			DataOrderUtil dataOrderUtil = new DataOrderUtil();
			String selectSort = dataOrderUtil.getDataOrderStr(sortFields);

			String P_SQL = taskUtil.initProcessSql(selectSort,selectCondition); //获取流程
			Session session = HibernateUtils.openSession();
			Query query = session.createSQLQuery(P_SQL);
			// Same 1-based inclusive paging as in getProcessTemplate.
			if(DataScope != null){
				int startNum = DataScope.get("startNum");
				query.setFirstResult(startNum-1);				
				query.setMaxResults(DataScope.get("endNum") - startNum + 1);
			}
			List<Object[]> list = query.list();
			if(list.size() > 0){
				for(int i = 0;i < list.size();i++){
					JSONObject jsonObject = new JSONObject();
					// Indexes 0 to 6 must match the select list produced by initProcessSql.
					jsonObject.put("PIID", taskUtil.removeNullStr(list.get(i)[0]));
					jsonObject.put("PROCESS_TYPE", taskUtil.removeNullStr(list.get(i)[1]));
					jsonObject.put("PROCESS_NAME", taskUtil.removeNullStr(list.get(i)[2]));
					jsonObject.put("PROCESS_STATUS", taskUtil.removeNullStr(list.get(i)[3]));
					jsonObject.put("STARTER", taskUtil.removeNullStr(list.get(i)[4]));
					String START_DATE = taskUtil.removeNullStr(list.get(i)[5]);
					// Cuts at the first dot, so a value ending in ".0" loses that suffix; indexOf
					// > 0 leaves text with no dot, or a dot in first position, untouched, and an
					// empty string stays empty.
					if(START_DATE.indexOf(".")>0){														// 去掉日期中的.0尾缀
						START_DATE = START_DATE.substring(0,START_DATE.indexOf("."));
					}
					String END_DATE = taskUtil.removeNullStr(list.get(i)[6]);
					if(END_DATE.indexOf(".")>0){														// 去掉日期中的.0尾缀
						END_DATE = END_DATE.substring(0,END_DATE.indexOf("."));
					}
					jsonObject.put("START_DATE", START_DATE);
					jsonObject.put("END_DATE", END_DATE);
					array.put(jsonObject);
				}
			}
			if(session != null){
				session.close();
			}
		} catch (JSONException e) {
			throw new SOABPMException(e,
					"ProcessInstanceException", getClass().getName()
							+ "getProcessInstance()");
		}
		
		
		return array;
	}
	
	/**
	 * 创建流程实例
	 * @param session
	 * @param userID
	 * @param PTID
	 * @param PIName
	 * @param parentProInstID
	 * @return
	 * @throws SOABPMException
	 */
	public JSONArray createProcessInstance(Session session, String userID, String PTID, String PIName,String parentProInstID)
			throws SOABPMException {
		// The caller's session is passed through, so commit or rollback stays with the caller.
		JSONArray jsonArray = PIDao.createProcessInstance(session, userID, PTID, PIName,parentProInstID);
		return jsonArray;
	}
	
	/**
	 * 删除流程实例
	 * @param session
	 * @param userID
	 * @param PIID
	 * @param TIID
	 * @param AOID
	 * @return
	 * @throws SOABPMException
	 */
	public boolean delete(Session session, String userID, String PIID,
			String TIID, String AOID) throws SOABPMException {
		// completeDelete calls this with only PIID set and null for userID, TIID and AOID.
		boolean proBoo = PIDao.delete(session, userID, PIID, TIID, AOID);
		return proBoo;
	}
	
	/**
	 * 删除业务数据
	 * @param PIID
	 * @return
	 * @throws SOABPMException
	 */
	public boolean deleteBOData(String userID,final String PIID,final String PTID) throws SOABPMException {
		// The initial true is replaced by whatever executeTransaction returns.
		boolean flag = true;
		SoaSystemRDBFactory factory = new SoaSystemRDBFactory();
		try {
			final AbstractRDBAccess access = factory.getAbstractRDBAccess();
			// All statements in the callback run inside one transaction; they use the outer access
			// object captured by the closure rather than the rdb parameter.
			flag = access.executeTransaction(new IDBTransactionInterface() {
				public void doTransaction(AbstractRDBAccess rdb) throws Exception {
					// Finds every business object linked to the template; PTID is quoted through
					// escapeSqlLiteral.
					String sql = "select * from SOA_BPM_TEMPBO_T where SYS_PROTEMP_ID='" + escapeSqlLiteral(PTID) + "'";
					List<Map<String, Object>> list = access.doSelectSql_RequireConnectionOpened(sql);
					String boId = "";
					String tableName = "";
					for (int i = 0; i < list.size(); i++) {
						// Concatenating with "" turns a null BO_ID into the text "null".
						boId = list.get(i).get("BO_ID") + "";
						String selectSql = "select * from SOADO_DB where DOID='" + boId + "'";
						List<Map<String, Object>> selectList = access.doSelectSql_RequireConnectionOpened(selectSql);
						for (int j = 0; j < selectList.size(); j++) {
							tableName = selectList.get(j).get("TABLENAME") + "";
							// One delete per table mapped to each business object, e.g. a template
							// linked to two objects with one table each issues two deletes for the
							// same PIID.
							String delSql = "delete " + tableName + " where PIID='" + escapeSqlLiteral(PIID) + "'";
							access.doExecuteSql_RequireConnectionOpened(delSql);
						}
					}
				}
			});
		} catch (SOAException e) {
			// SOAException from the access layer is wrapped with this method's name.
			throw new SOABPMException(e,
					"ProcessInstanceException", getClass().getName()
							+ "deleteBOData()");
		}
		return flag;
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b becomes
	 * a''b; null is returned as null and then concatenates as "null".
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 自动创建默认流程标题
	 * @param session
	 * @param userID
	 * @param PTID
	 * @return
	 * @throws SOABPMException
	 */
	public JSONArray autoCreateDefaultPIName(Session session, String userID, String PTID ) throws SOABPMException {
		// Template and rule arrays are read from static fields on ProcessConfig, so both title
		// methods share the same configuration.
		JSONArray templateJson = ProcessConfig.template; //获取模板
		JSONArray ruleJson = ProcessConfig.instanceRule; //获取规则
		
		JSONArray returnJson = PIDao.autoCreateDefaultPIName( session, userID, PTID, templateJson, ruleJson );
		return returnJson;
	}
	/**
	 * 自动创建流程标题
	 * @param userID
	 * @param PTID
	 * @return
	 * @throws SOABPMException
	 */
	public JSONArray autoCreatePIName(String userID, String PTID) throws SOABPMException {
		JSONArray templateJson = ProcessConfig.template; //获取模板
		JSONArray ruleJson = ProcessConfig.instanceRule; //获取规则
		
		// Same as autoCreateDefaultPIName but without a session; the DAO handles its own data
		// access.
		JSONArray returnJson = PIDao.autoCreatePIName( userID, PTID, templateJson, ruleJson );
		return returnJson;
	}
	
	/**
	 * 获取部门名称
	 * @param userID
	 * @return
	 * @throws SOABPMException
	 */
	public String getGroupName(String userID) throws SOABPMException {
		// Falls back to the user ID when no group is found.
		String gName = userID;
		try {
			DataObjectAccessInterface dataObject = DataObjectFactory.createObject("SOA_LDAP_GROUPANDUSER");
			// Fetches the whole user-and-group data set with no filter, then scans it twice in
			// memory.
			JSONArray fetchLdap = dataObject.fetch(null, "SOA_LDAP_GROUPANDUSER", null, null, null);// 获取BO数据集
			JSONObject obj = new JSONObject();
			String dn = "";
			// If several entries share the DNID, the last one wins; an entry without DNID makes
			// getString throw, which the catch below wraps.
			for (int i = 0; i < fetchLdap.length(); i++) {
				obj = fetchLdap.getJSONObject(i);
				if(obj.getString("DNID").equals(userID)){
					dn = fetchLdap.getJSONObject(i).getString("DN");
				}
			}
			// An empty dn means the user was not found, so the group scan is skipped and userID is
			// returned.
			if(dn.length()!=0){
				for (int i = 0; i < fetchLdap.length(); i++) {
					obj = fetchLdap.getJSONObject(i);
					if(obj.has("MEMBER")){
						// A plain substring test on the MEMBER text; when several groups contain
						// dn, the last one scanned is returned.
						if(obj.getString("MEMBER").indexOf(dn)!=-1){
							gName = obj.getString("DNID");
							}
						}
					}
			}
		} catch (Exception e) {
			throw new SOABPMException(e, "ProcessInstanceException", getClass().getName() + "getGroupName()");
		}
		return gName;
	}
	
	/**
	 * 完成流程
	 * @param session
	 * @param userID
	 * @param PIID
	 * @param TIID
	 * @return
	 * @throws SOABPMException
	 */
	public boolean complete(Session session, String userID, String PIID, String TIID) throws SOABPMException {
		// Completion logic lives entirely in the DAO.
		boolean flag = PIDao.complete(session, userID, PIID, TIID);
		return flag;
	}
	
	/**
	 * 归档
	 * @param PIID
	 * @param session
	 * @throws SOABPMException
	 */
	public void archiveProcess(String PIID,Session session)
			throws SOABPMException {
		
			// Copies history opinions first, then the process instance, then its tasks, each found
			// by PIID through positional parameter 0.
			String dealSql = "from HistoryDealOpinionBean s where s.instanceID=?";
			Query dealQuery = session.createQuery(dealSql);
			List<HistoryDealOpinionBean> dealList = dealQuery.setString(0, PIID).list();
			for (int i = 0;i < dealList.size();i++) {
				HistoryDealOpinionBean h = dealList.get(i);
				HistoryDealOpinionArchiveBean bean = new HistoryDealOpinionArchiveBean();
				bean.setInstanceID(h.getInstanceID());
				bean.setRemark(h.getRemark());
				bean.setTaskDeal(h.getTaskDeal());
				bean.setTaskDealDate(h.getTaskDealDate());
				bean.setTaskDealID(h.getTaskDealID());
				bean.setTaskHandle(h.getTaskHandle());
				bean.setTaskInstanceID(h.getTaskInstanceID());
				bean.setTaskName(h.getTaskName());
				bean.setTaskPeople(h.getTaskPeople());
				session.save(bean);
			}
			
			Query processQuery = session.createQuery("from ProcessInstanceBean s where s.instanceID=?");
			List<ProcessInstanceBean> processList = processQuery.setString(0, PIID).list();
			for (int i = 0;i < processList.size();i++) {
				ProcessInstanceBean p = processList.get(i);
				ProcessInstanceArchiveBean bean = new ProcessInstanceArchiveBean();
				bean.setEndDate(p.getEndDate());
				bean.setInstanceID(p.getInstanceID());
				bean.setInstanceName(p.getInstanceName());
				bean.setInstanceNO(p.getInstanceNO());
				bean.setInstanceState(p.getInstanceState());
				bean.setInstanceUrgency(p.getInstanceUrgency());
				bean.setParentInstanceID(p.getParentInstanceID());
				bean.setRemark(p.getRemark());
				bean.setStartDate(p.getStartDate());
				bean.setStarter(p.getStarter());
				bean.setTempID(p.getTempID());
				bean.setTopInstanceID(p.getTopInstanceID());
				session.save(bean);
			}
			String taskSql = "from TaskInstanceBean s where s.instanceID=?";
			Query taskQuery = session.createQuery(taskSql);
			List<TaskInstanceBean> list = taskQuery.setString(0, PIID).list();
			for (int i = 0;i < list.size();i++) {
				TaskInstanceBean task = list.get(i);
				TaskInstanceArchiveBean bean = new TaskInstanceArchiveBean();
				bean.setActiveInstanceID(task.getActiveInstanceID());
				bean.setArriveDate(task.getArriveDate());
				bean.setCompleteDate(task.getCompleteDate());
				bean.setHandleDate(task.getHandleDate());
				bean.setInstanceID(task.getInstanceID());
				bean.setRemark(task.getRemark());
				bean.setTaskInstanceID(task.getTaskInstanceID());
				bean.setTaskInstanceName(task.getTaskInstanceName());
				bean.setTaskState(task.getTaskState());
				bean.setTaskTempID(task.getTaskTempID());
				session.save(bean);
			}

			// Flushes the archive inserts to the database before completeDelete issues its deletes
			// in the same session; the commit remains with the caller.
			session.flush();
			completeDelete(session, PIID);
	}
	/**
	 * 完全删除流程数据
	 * @param PIID
	 * @param session
	 * @return
	 * @throws SOABPMException
	 */
	public JSONObject completeDelete(Session session, String PIID)
			throws SOABPMException {
		JSONObject obj = new JSONObject();
		try {
				// A fresh manager is created here, so the process delete goes through its own DAO
				// instance.
				ProcessInstanceManager process = new ProcessInstanceManager();
				TaskInstanceManager task = new TaskInstanceManager();
				//先删除流程实例相关信息，在删除流程实例
				task.delete(session, null, PIID, null,null); //删除任务实例
				ActivityInstanceManager activity = new ActivityInstanceManager();
				activity.delete(session, null, PIID, null,null); //删除活动实例
				process.delete(session, null, PIID, null,null); //删除流程实例
		} 
		catch(HibernateException e){
			throw new SOABPMException(e,
					"ProcessInstanceException", getClass().getName()
							+ ".completeDelete()");
		}
		// The returned object is always empty; failure is reported only by exception.
		return obj;
	}

	/**
	 * 流程退回或者销毁
	 * @param session
	 * @param userID
	 * @param PIID
	 * @param status
	 * @return
	 * @throws SOABPMException
	 */
	public boolean advanceComplete(Session session, String userID, String PIID,int status) throws SOABPMException {
		// status is passed unchanged; how each value is treated is decided in the DAO.
		boolean flag = PIDao.advanceComplete(session, userID, PIID,status);
		return flag;
	}
	
	/**
	 * 提供给接口调用读取流程相关信息
	 * @param session
	 * @param userID
	 * @param PIID
	 * @param TIID
	 * @return
	 * @throws SOABPMException
	 */
	public JSONObject getProcessData(Session session,
			String userID, String PIID, String TIID) throws SOABPMException {
		// Reads through the caller's session and returns the DAO's JSON unchanged.
		JSONObject jsonObject = PIDao.getProcessData(session, userID, PIID, TIID);
		return jsonObject;
	}
	
	/**
	 * 获取流程目录信息
	 * @param userID
	 * @param PIDvalue
	 * @return
	 * @throws SOABPMException
	 */
	public JSONArray getProcessDirectory(String userID,String PIDvalue) throws SOABPMException{
		
		// No session is passed; the DAO manages its own access.
		JSONArray jsonArray = PIDao.getProcessDirectory( userID, PIDvalue);
		
		return jsonArray;
	}
	
	/**
	 * 处理历史处理意见
	 * @param userID
	 * @param date
	 * @param PIID
	 * @param TIID
	 * @param session
	 * @param data
	 * @throws SOABPMException
	 */
	private void completeHistoryDeal(String userID, Date date, String PIID,
			String TIID, Session session, JSONObject data)
			throws SOABPMException {
		try {
			// data must contain OPINION, otherwise JSONException is thrown and wrapped by the
			// catch below.
			String opinion = data.getString("OPINION");
			
			String historyDealHQL = "from HistoryDealOpinionBean h where h.taskInstanceID = :taskInstanceID";
			Query historyDealQuery = session.createQuery(historyDealHQL);
			historyDealQuery.setString("taskInstanceID", TIID);
			List<HistoryDealOpinionBean> list = historyDealQuery.list();
			
			// An existing opinion row for the task is updated (the first one only); otherwise a
			// new row is created.
			if(list.size()>0){
				HistoryDealOpinionBean historyDeal = list.get(0);
				historyDeal.setTaskDeal(opinion);
				historyDeal.setTaskDealDate(date);
				historyDeal.setTaskHandle("终止流程");
				
				session.update(historyDeal);
			}else{
				String HQL = "SELECT taskInstanceName from TaskInstanceBean WHERE taskInstanceID = :TIID";
				Query query1 = session.createQuery(HQL);
				query1.setString("TIID", TIID);
				List sbList = query1.list();
				// With no task for TIID, get(0) throws IndexOutOfBoundsException, which the catch
				// wraps.
				String taskName = sbList.get(0).toString(); //获取任务名称
				// A random UUID with hyphens removed and upper-cased gives a 32-character ID.
				String taskDealID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase(); //获取本条处理池信息ID
				
				HistoryDealOpinionBean historyDeal = new HistoryDealOpinionBean();
				historyDeal.setInstanceID(PIID);
				historyDeal.setRemark("");
				historyDeal.setTaskDealDate(date);
				historyDeal.setTaskDealID(taskDealID);
				historyDeal.setTaskHandle("终止流程");
				historyDeal.setTaskInstanceID(TIID);
				historyDeal.setTaskName(taskName);
				historyDeal.setTaskPeople(userID);
				historyDeal.setTaskDeal(opinion);
				
				session.save(historyDeal);
			}
		} catch (Exception e) {
			throw new SOABPMException(e,
					"ProcessInstanceException", getClass().getName()
							+ ".completeHistoryDeal()");
		}
	}
	
	/**
	 * 提前完成任务
	 * @param session
	 * @param date
	 * @param TIID
	 * @return
	 * @throws SOABPMException
	 */
	public boolean advanceCompleteTask(Session session,Date date, String TIID)
			throws SOABPMException {
		try {
			// A bulk HQL update writes straight to the database, so TaskInstanceBean objects
			// already loaded in this session keep their old values.
			String HQL = "UPDATE TaskInstanceBean t set t.taskState =:taskState,t.completeDate= :completeDate WHERE t.taskInstanceID = :TIID";
			Query query = session.createQuery(HQL);
			query.setInteger("taskState", 4);
			query.setTimestamp("completeDate", date);
			query.setString("TIID", TIID);
			int n = query.executeUpdate();
			// Returns true when at least one row matched; an unknown TIID updates 0 rows and
			// returns false.
			if(n!=0){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			throw new SOABPMException(e,
					"TaskInstanceException", getClass().getName()
							+ "advanceComplete()");
		}
	}

	/**
	 *
	 * @param session
	 * @param userID
	 * @param PIID
	 * @param TIID
	 *            进行自己单一的数据处理
	 */
	public void completeSelfProcess(Session session, String userID,
			String PIID, String TIID, JSONObject data) throws SOABPMException {
		// A new AdvanceComplete is created per call and does all the work.
		AdvanceComplete advanceComplete = new AdvanceComplete();
		advanceComplete.completeSelfProcess(session, userID, PIID, TIID, data);
	}

	/**
	 * Returns false for every input; neither argument is read.
	 */
	public boolean judgeHasParentProcess(Session session, String PIID)

	{
		return false;
	}

}
