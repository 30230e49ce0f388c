/*
 * Queries and changes task instances in a workflow engine. The three list queries share one
 * pattern: the caller's JSON condition and sort fields are mapped to column names, turned into SQL
 * fragments and inserted into SQL built by TaskUtil. That SQL runs as a native query with optional
 * 1-based paging, and each row is mapped by column position into a JSON object. Forwarding and
 * recall edit task, activity, handler and multi-signer rows inside a Hibernate session. They also
 * read and update the in-memory maps PeopleSignUtil.signMap and ProcessConfig.activeFunctionMap.
 * Other operations pass straight through to a TaskInstanceDao.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.task;

import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO.ActivityTemplateDAOImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.taskInstanceDAO.TaskInstanceDao;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.taskInstanceDAO.TaskInstanceDaoImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.PeopleSignUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ActiveInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.HistoryDealOpinionBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.PeopleSign;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveBranchcon;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveExtend;
import com.ixroza.cloudplatform.SOABPMAdapter.util.ConditionUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.DataOrderUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.FieldChangeUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.SOABPMAdapter.util.TaskUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.workItem.WorkItemService;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.Date;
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
 * Holds no state apart from its DAO, so separate instances behave the same.
 */
public class TaskInstanceManager{
	/**
	 * Created once per manager. The forwarding methods build a second manager, whose own DAO
	 * handles the create and save calls they make.
	 */
	TaskInstanceDao TIDao = new TaskInstanceDaoImpl();

	/**
	 * Returns the pending tasks for userID. Field names are mapped through initTaskMap,
	 * ConditionUtil builds the filter and DataOrderUtil builds the ordering, and initTodoSql joins
	 * them with the user. A query with no rows yields an empty array.
	 */
	public JSONArray getTodoTaskInstance(String userID, JSONObject Condition, Map<String,Integer> DataScope,List<Map<String,String>> sortField)
			throws SOABPMException{
		JSONArray array = new JSONArray();
		TaskUtil todoTaskUtil = new TaskUtil();
		Map<String, String > map=todoTaskUtil.initTaskMap();	
		
		// The session is opened before the try block so that the finally block always closes it,
		// whether the query succeeds or fails.
		Session session = HibernateUtils.openSession();
		try {	
			FieldChangeUtil fieldChangeUtil=new FieldChangeUtil();
			// Translation must run before the string builders below, because they put field names
			// into the SQL exactly as they receive them.
			Condition = fieldChangeUtil.conditionfieldChange(Condition, map);
			sortField = fieldChangeUtil.sortFieldChange(sortField, map);
			
			ConditionUtil conditionUtil=new ConditionUtil();
			String selectCondition = conditionUtil.getConditionStr(Condition);
			
			DataOrderUtil dataOrderUtil=new DataOrderUtil();
			String selectSort=dataOrderUtil.getDataOrderStr(sortField);
			
            String TODO_SQL = todoTaskUtil.initTodoSql(userID, selectSort, selectCondition);
			
            Query query = session.createSQLQuery(TODO_SQL);
			// DataScope is an inclusive, 1-based range. For example, startNum=11 and endNum=20
			// give firstResult 10 and maxResults 10. When DataScope is given, both keys are
			// required, because a missing key unboxes null.
			if(DataScope != null){
				int startNum = DataScope.get("startNum");
				query.setFirstResult(startNum-1);
				query.setMaxResults(DataScope.get("endNum") - startNum + 1);
			} 
			// Each row is an Object[] read by position. If the select list in initTodoSql changes
			// order, every index below must change with it.
			List<Object[]> list = query.list();
			if(list.size() > 0){
				for (int i = 0; i < list.size(); i++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("URGENCY_STATUS", todoTaskUtil.removeNullStr(list.get(i)[0]));
					jsonObject.put("PROCESS_TYPE", todoTaskUtil.removeNullStr(list.get(i)[2]));
					jsonObject.put("PROCESS_NAME", todoTaskUtil.removeNullStr(list.get(i)[3]));
					jsonObject.put("START_USER", todoTaskUtil.removeNullStr(list.get(i)[4]));
					jsonObject.put("TASK_NAME", todoTaskUtil.removeNullStr(list.get(i)[5]));
					jsonObject.put("PIID", todoTaskUtil.removeNullStr(list.get(i)[8])); 
					jsonObject.put("PROCESS_STATUS", todoTaskUtil.removeNullStr(list.get(i)[9])); 
					jsonObject.put("TIID", todoTaskUtil.removeNullStr(list.get(i)[10])); 
					String SYS_WARM_DAY = todoTaskUtil.removeNullStr(list.get(i)[1]);
	 				String TASK_ARRIVE_DATETIME = todoTaskUtil.removeNullStr(list.get(i)[7]);
					// Cuts the value at the first dot, so a time such as 12:30:45.0 becomes
					// 12:30:45. A value with no dot, or with a dot at index 0, is left as it is.
					if(TASK_ARRIVE_DATETIME.indexOf(".") > 0)
	 					TASK_ARRIVE_DATETIME = TASK_ARRIVE_DATETIME.substring(0, TASK_ARRIVE_DATETIME.indexOf("."));
					jsonObject.put("TASK_ARRIVE_DATETIME", TASK_ARRIVE_DATETIME);
					// Owner values hold pipe delimiters. Every pipe is removed, so an owner stored
					// as |u7| is returned as u7.
					jsonObject.put("TASK_OWNER", todoTaskUtil.removeNullStr(list.get(i)[6]).replace("|", ""));
					// The timeout status is computed from the warning-day value and the trimmed
					// arrival time. Trimming comes first, so the helper never sees the fractional
					// seconds.
					jsonObject.put("TIMEOUT_STATUS", todoTaskUtil.getTimeOutStatus(SYS_WARM_DAY, TASK_ARRIVE_DATETIME));
					array.put(jsonObject);
				}
			}
		} catch (JSONException e) {
 			// Only JSONException is wrapped here. Hibernate runtime exceptions pass through
 			// unwrapped, and the finally block still closes the session.
 			throw new SOABPMException(e, "TaskInstanceException", getClass().getName()+"getTodoTaskInstance()");
		}
		finally{
			if (session != null) {
				session.close();
			}
		}
		return array;
	}
	/**
	 *  解析查询条件，处理多条件查询
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	private String interpreterStr(JSONObject json) throws JSONException{
		// Turns a condition tree into SQL recursively. A node that has conditionType joins its
		// conditions array with that operator. A leaf that has value becomes a binary comparison,
		// and a leaf without value becomes a unary test. Every field gets the alias "t.". If a key
		// this method reads is missing, JSONObject throws JSONException.
		String condition = null;
		ConditionUtil conditionUtil = new ConditionUtil();
		
		if(json.has("conditionType") ){
			//多条件处理
			String operator = json.getString("conditionType");
			JSONArray condionJsonArray = json.getJSONArray("conditions");
			// A single child is used directly, with no parentheses. An empty conditions array
			// takes this branch, and because "(" contains no space, the substring call below
			// throws StringIndexOutOfBoundsException.
			if(condionJsonArray.length() != 1){
				condition = "(";
				for(int i=0;i<condionJsonArray.length();i++){
					condition += " " + interpreterStr(condionJsonArray.getJSONObject(i))+ " " + operator;
				}
				// Worked example: operator "and" with children A and B builds "( A and B and".
				// Cutting at the last space drops the trailing operator, and the closing
				// parenthesis gives "( A and B)".
				condition = condition.substring(0,condition.lastIndexOf(" "))+")";
			}else{
				//只有一个条件时直接解析该条件
				condition = interpreterStr(condionJsonArray.getJSONObject(0));
			}
			
		}else {
			if(json.has("value") ){
				//二元运算符
				String CompareOperator =  conditionUtil.getCompareOperatorAsString(json.get("compareOperator")+"");
				String value = conditionUtil.getValueAsString(json.get("compareOperator")+"", json.get("value")+"");
				// The check is case-sensitive and matches any field name containing "date". Such
				// fields are compared with to_timestamp in yyyy-mm-dd hh24:mi:ss format, and
				// single quotes in the value are doubled. All other fields use ConditionUtil's
				// value formatting, which also receives the operator.
				if(json.getString("field").contains("date")){
					condition =  "t."   + json.get("field") + " " + CompareOperator + " "+"to_timestamp('"+String.valueOf(json.get("value")).replace("'", "''") +"','yyyy-mm-dd hh24:mi:ss')";
				}else{
					condition =  "t."   + json.get("field") + " " + CompareOperator + " "+value ;
				}
			
			}else{
				//一元运算符 如 is null , is not null
				String CompareOperator =  conditionUtil.getCompareOperatorAsString(json.get("compareOperator")+"");
				 // Used for operators that take no operand, such as is null. Only field and
				 // compareOperator are read.
				 condition =  "t."   + json.get("field") + " " + CompareOperator;
			}
		}
		return condition;
	}
	
	
	/**
	 * 任务跟踪查询
	 */
	public JSONArray getTaskTrackInstance(String userID, JSONObject Condition, Map<String,Integer> DataScope,List<Map<String,String>> sortField)
			throws SOABPMException{
		// Task-tracking list. Unlike the to-do query, it builds its filter with interpreterStr, so
		// nested and/or groups are supported, and it passes sortField to DataOrderUtil without
		// mapping it.
		JSONArray array = new JSONArray();
		TaskUtil todoTaskUtil = new TaskUtil();
		Map<String, String > map=todoTaskUtil.initTaskMap();	
		// These mostly identity entries let the tracking view's lowercase field names pass through
		// conditionfieldChange. PROCESS_TYPE is mapped onto pro_temp_id.
		map.put("pro_inst_id","pro_inst_id");
		map.put("pro_temp_id","pro_temp_id");
		map.put("PROCESS_TYPE","pro_temp_id");
		map.put("scheme_type","scheme_type");
		
		map.put("protemp_dis_name","protemp_dis_name");
		map.put("pro_inst_name","pro_inst_name");
		map.put("starter","starter");
		map.put("task_inst_name","task_inst_name");
		
		map.put("task_inst_owner","task_inst_owner");
		map.put("start_date","start_date");
		map.put("end_date","end_date");
		map.put("pro_inst_state","pro_inst_state");
		
		map.put("taskteam_name","taskteam_name");
		
		Session session = HibernateUtils.openSession();
		try {	
			FieldChangeUtil fieldChangeUtil=new FieldChangeUtil();
			Condition = fieldChangeUtil.conditionfieldChange(Condition, map);
			

			// A null or empty condition becomes "". Passing an empty object to interpreterStr
			// would take the leaf branch and throw on the missing compareOperator.
			String selectCondition = (Condition == null || Condition.length() == 0) ? "" : interpreterStr(Condition);
			System.out.println("selectCondition>>"+selectCondition);
			
			DataOrderUtil dataOrderUtil=new DataOrderUtil();
			String selectSort=dataOrderUtil.getDataOrderStr(sortField);
			
			String taskTrackSql = todoTaskUtil.initTaskTrackSql(userID, selectSort, selectCondition);
		
            Query query = session.createSQLQuery(taskTrackSql);
			if(DataScope != null){
				int startNum = DataScope.get("startNum");
				query.setFirstResult(startNum-1);
				query.setMaxResults(DataScope.get("endNum") - startNum + 1);
			} 
			List<Object[]> list = query.list();
			if(list.size() > 0){
				for (int i = 0; i < list.size(); i++) {
					JSONObject jsonObject = new JSONObject();
					// Column 2 holds the template display name. It is returned as protemp_dis_name
					// and is also the key used to look up the URL below.
					String type = todoTaskUtil.removeNullStr(list.get(i)[2]);
					jsonObject.put("pro_inst_id", todoTaskUtil.removeNullStr(list.get(i)[0]));
					jsonObject.put("pro_temp_id", todoTaskUtil.removeNullStr(list.get(i)[1]));
					jsonObject.put("protemp_dis_name", type);
					jsonObject.put("pro_inst_name", todoTaskUtil.removeNullStr(list.get(i)[3]));
					jsonObject.put("starter", todoTaskUtil.removeNullStr(list.get(i)[4]));
					String startDate = todoTaskUtil.removeNullStr(list.get(i)[5]);
	 				// Uses lastIndexOf here, while the to-do path uses indexOf. Both give the same
	 				// result for a value with a single dot. arrive_date below is returned without
	 				// trimming.
	 				if(startDate.lastIndexOf(".")>0){
	 					startDate =startDate.substring(0, startDate.lastIndexOf("."));
	 				}
	 				jsonObject.put("start_date",startDate);
	 				String endDate = todoTaskUtil.removeNullStr(list.get(i)[6]);
	 				if(endDate.lastIndexOf(".")>0){
	 					endDate =endDate.substring(0, endDate.lastIndexOf("."));
	 				}
					jsonObject.put("end_date", endDate);
					jsonObject.put("pro_inst_state", todoTaskUtil.removeNullStr(list.get(i)[7]));
					jsonObject.put("task_inst_id", todoTaskUtil.removeNullStr(list.get(i)[8]));

					jsonObject.put("task_inst_name", todoTaskUtil.removeNullStr(list.get(i)[9]));
					jsonObject.put("arrive_date", todoTaskUtil.removeNullStr(list.get(i)[10]));
					jsonObject.put("task_inst_owner",todoTaskUtil.removeNullStr(list.get(i)[11]).replace("|", ""));
					jsonObject.put("scheme_type",todoTaskUtil.removeNullStr(list.get(i)[12]));
					jsonObject.put("taskteam_name",todoTaskUtil.removeNullStr(list.get(i)[13]));
					// The URL is a system parameter whose key is the display name. A name with no
					// parameter produces whatever SystemPara returns for an unknown key.
					jsonObject.put("URL", SystemPara.getParaByKey(type));
					array.put(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
 			throw new SOABPMException(e, "TaskInstanceException", getClass().getName()+"getTodoTaskInstance()");
		}
		finally{
			if (session != null) {
				session.close();
			}
		}
		return array;
	}
	
	public JSONArray getTaskInstance(String userID, JSONObject Condition, Map<String,Integer> DataScope,List<Map<String,String>> sortField)
			throws SOABPMException{
		// Lists tasks visible to userID, whether or not they are finished. A task qualifies if the
		// user owns it, or if it has no owner and the user appears in its potential-owner list.
		// This list also returns the task status.
		JSONArray array = new JSONArray();
		TaskUtil taskUtil=new TaskUtil();
		Map<String, String > map=taskUtil.initTaskMap();		
		Session session = null;
		try {
			FieldChangeUtil fieldChangeUtil=new FieldChangeUtil();
			Condition = fieldChangeUtil.conditionfieldChange(Condition, map);
			sortField = fieldChangeUtil.sortFieldChange(sortField, map);
			ConditionUtil conditionUtil=new ConditionUtil();
			String selectCondition = conditionUtil.getConditionStr(Condition);
			
			//用户标识中的单引号转义后再拼入SQL
			String safeUserID = userID == null ? null : userID.replace("'", "''");
			// Potential owners are stored as pipe-delimited IDs. Matching on |id| means user u7
			// matches |u3|u7| but does not match |u77|.
			String condition_1 = "( t.TASK_INST_OWNER is null and t.TASK_INST_POTENTIAL_OWNER like '%|"
					+ safeUserID+ "|%' )";
			String condition_2="( t.TASK_INST_OWNER = '" + safeUserID + "' or "
					+ condition_1 + ")";
			
			System.out.println("selectCondition>>>>>>>>>"+selectCondition);
			// The user condition is joined with AND inside outer parentheses. For example, the
			// filter "a or b" becomes "(a or b and (owner...))".
			if (selectCondition == null || "".equals(selectCondition)) {
				selectCondition = "(" + condition_2 + ")";
			} else {
				selectCondition = "(" + selectCondition + " and " + condition_2	+ ")";
			}
			
			DataOrderUtil dataOrderUtil=new DataOrderUtil();
			String selectSort=dataOrderUtil.getDataOrderStr(sortField);
			
			// The returned string is run below with createSQLQuery, so it is native SQL.
			String TASK_HQL = taskUtil.initTaskHql(selectSort, selectCondition);
			// The session is opened only after the SQL is built, so the finally block checks for
			// null in case an earlier step throws.
			session = HibernateUtils.openSession();
            Query query = session.createSQLQuery(TASK_HQL);
			if(DataScope != null){
				int startNum = DataScope.get("startNum");
				query.setFirstResult(startNum-1);
				query.setMaxResults(DataScope.get("endNum") - startNum + 1);
			} 
			List<Object[]> list = query.list();
			if(list.size() > 0){
				for (int i = 0; i < list.size(); i++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("URGENCY_STATUS", taskUtil.removeNullStr(list.get(i)[0]));
					jsonObject.put("PROCESS_TYPE", taskUtil.removeNullStr(list.get(i)[2]));
					jsonObject.put("PROCESS_NAME", taskUtil.removeNullStr(list.get(i)[3]));
					jsonObject.put("START_USER", taskUtil.removeNullStr(list.get(i)[4]));
					jsonObject.put("TASK_NAME", taskUtil.removeNullStr(list.get(i)[5]));
					jsonObject.put("PIID", taskUtil.removeNullStr(list.get(i)[8])); 
					jsonObject.put("PROCESS_STATUS", taskUtil.removeNullStr(list.get(i)[9])); 
					jsonObject.put("TIID", taskUtil.removeNullStr(list.get(i)[10])); 
					jsonObject.put("TASK_STATUS", taskUtil.removeNullStr(list.get(i)[12])); 
					String SYS_WARM_DAY = taskUtil.removeNullStr(list.get(i)[1]);
	 				String TASK_INST_OWNER = taskUtil.removeNullStr(list.get(i)[6]);
	 				String TASK_ARRIVE_DATETIME = taskUtil.removeNullStr(list.get(i)[7]);
					String TASK_INST_POTENTIAL_OWNER = taskUtil.removeNullStr(list.get(i)[11]);
					if(TASK_ARRIVE_DATETIME.indexOf(".") > 0)
	 					TASK_ARRIVE_DATETIME = TASK_ARRIVE_DATETIME.substring(0, TASK_ARRIVE_DATETIME.indexOf("."));
					jsonObject.put("TASK_ARRIVE_DATETIME", TASK_ARRIVE_DATETIME);
					// getOwner chooses between the owner and potential-owner columns, and then
					// every pipe is removed.
					jsonObject.put("TASK_OWNER", taskUtil.getOwner(TASK_INST_OWNER, TASK_INST_POTENTIAL_OWNER).replace("|", ""));
					jsonObject.put("TIMEOUT_STATUS", taskUtil.getTimeOutStatus(SYS_WARM_DAY, TASK_ARRIVE_DATETIME));
					
					array.put(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
 			throw new SOABPMException(e, "TaskInstanceException", getClass().getName()+"getTaskInstance()");
		}
		finally{
			if (session != null) {
				session.close();
			}
		}
		return array;
	}

	public JSONArray getHistoryOpinion(String userID, JSONObject Condition, Map<String,Integer> DataScope, List<Map<String,String>> sortField)throws SOABPMException{
		JSONArray array = new JSONArray();
		TaskUtil taskUtil=new TaskUtil();
		// Uses a history-opinion field map instead of the task map.
		Map<String, String > map=taskUtil.initHistoryOpinionMap();		
 		
		try {
			FieldChangeUtil fieldChangeUtil=new FieldChangeUtil();
			Condition = fieldChangeUtil.conditionfieldChange(Condition, map);
			sortField = fieldChangeUtil.sortFieldChange(sortField, map); 
		
			ConditionUtil conditionUtil=new ConditionUtil();
			String selectCondition = conditionUtil.getConditionStr(Condition);
			
			DataOrderUtil dataOrderUtil=new DataOrderUtil();
			String selectSort=dataOrderUtil.getDataOrderStr(sortField);
			
			
            String  H_O_SQL = taskUtil.initHistoryOpinionSql(selectSort, selectCondition);
            // Runs the main query. If it returns nothing, the alternate SQL is run with the same
            // filter, ordering and paging. Each run opens and closes its own session.
            array = fetchHistoryOpinion(taskUtil, H_O_SQL, DataScope);
            if(array.length() ==0){
            	//首次查询无结果时改用备用查询
            	String  H_O_A_SQL = taskUtil.initHistoryOpinionSql_A(selectSort, selectCondition);
            	array = fetchHistoryOpinion(taskUtil, H_O_A_SQL, DataScope);
            }
		} catch (JSONException e) {
 			throw new SOABPMException(e, "TaskInstanceException", getClass().getName()+"getHistoryOpinion()");
		}
		return array;
	}
	
		/**
		 * Runs one history-opinion SQL string with the same 1-based paging rule and maps seven
		 * positional columns. JSONException propagates to getHistoryOpinion, which wraps it. The
		 * session is closed in finally.
		 */
		private JSONArray fetchHistoryOpinion(TaskUtil taskUtil  , String H_O_SQL, Map<String,Integer> DataScope) throws JSONException{
		JSONArray array = new JSONArray();
		Session session = HibernateUtils.openSession();
		try {
        Query query = session.createSQLQuery(H_O_SQL);
		if(DataScope != null){
			int startNum = DataScope.get("startNum");
			query.setFirstResult(startNum-1);
			query.setMaxResults(DataScope.get("endNum") - startNum + 1);
		} 
		List<Object[]> list = query.list();
		if(list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("TASK_OWNER", taskUtil.removeNullStr(list.get(i)[0]));
				jsonObject.put("TASK_OPINION", taskUtil.removeNullStr(list.get(i)[1]));
				jsonObject.put("TASK_NAME", taskUtil.removeNullStr(list.get(i)[2]));
				jsonObject.put("TASK_FUNCTION_NAME", taskUtil.removeNullStr(list.get(i)[3])); 
				String TASK_HANDLE_DATETIME = taskUtil.removeNullStr(list.get(i)[4]);
					if(TASK_HANDLE_DATETIME.indexOf(".") > 0){
						TASK_HANDLE_DATETIME = TASK_HANDLE_DATETIME.substring(0, TASK_HANDLE_DATETIME.indexOf("."));
					}
				jsonObject.put("TASK_HANDLE_DATETIME", TASK_HANDLE_DATETIME);
				jsonObject.put("PIID", taskUtil.removeNullStr(list.get(i)[5])); 
				jsonObject.put("TKIID", taskUtil.removeNullStr(list.get(i)[6]));
				array.put(jsonObject); 
			}
		}
		} finally {
		if (session != null) {
			session.close();
		}
		}
		return array;
	}	

	/**
	 * Delegates to the DAO without adding any behavior.
	 */
	public JSONArray fetchBusinessTab(String userID, String PTID, String TIID) throws SOABPMException{
		JSONArray returnArray = TIDao.fetchBusinessTab(userID, PTID, TIID);
		return returnArray;
	}
	/**
	 * 新建任务实例
	 */
	public void createTaskInstance(Session session, String userID, String TIID, String ATID, String PIID,
			String AIID, String runName, String owner, String potentialOwner) throws SOABPMException{
		// Passes the caller's session through, so the new task row is written in the caller's
		// session.
		TIDao.createTaskInstance(session, userID, TIID, ATID, PIID, AIID, runName, owner, potentialOwner);
	}
	
	/**
	 * 新建任务实例（旧版）
	 * @return 
	 */
	public JSONArray createTaskInstance_old(Session session, String userID, String ATID, String PIID,
			String AIID, String runName, String owner, String potentialOwner) throws SOABPMException{
		JSONArray returnArray = new JSONArray();	
		return returnArray;
	}
	/**
	 * 转发给他人
	 */
	public JSONArray sendToOther(String userID, String PIID, String TIID, String targetUserID, String AOID,
			JSONObject saveData) throws SOABPMException{	
		// Forwards task TIID to targetUserID. First the AOID work item's pre-processing must
		// return status "true". Then the current task is copied as a new task owned by the target,
		// and the current task is marked forwarded. The handling data is saved, the multi-signer
		// counts are adjusted, and the transaction is committed. Any other status returns -1 with
		// the work item's message and does not commit.
		JSONArray returnValue = new JSONArray();
		Session session = HibernateUtils.openSession();
		WorkItemService workItemService = new WorkItemService(AOID);
		TaskInstanceManager taskManager = new TaskInstanceManager();
		// Every write below, including those done by taskManager, goes through this session and
		// its transaction.
		Transaction tx = session.beginTransaction();
		ActivityTemplateDAOImpl DAOImpl = new ActivityTemplateDAOImpl();
		String PTID = DAOImpl.getProcessTemplateIDByPIID(PIID);
		JSONObject obj;
		try {
			// Both user arguments of dealPostTask receive userID. Only the exact string "true" in
			// the first result's status counts as success.
			obj = workItemService.dealPostTask(session, userID, userID, PTID, PIID).getJSONObject(0);
			String postFlag = obj.getString("status");
			if ("true".equals(postFlag)) {

				String taskCurrentHQL = "from TaskInstanceBean a where a.taskInstanceID = :taskInstanceID";
				List<TaskInstanceBean> taskCurrentList = session.createQuery(taskCurrentHQL).setString("taskInstanceID", TIID).list();
				// TIID must name an existing task. An empty result throws
				// IndexOutOfBoundsException, which the JSONException catch does not handle.
				TaskInstanceBean task = taskCurrentList.get(0);
				//为转发目标人员新建任务
				String NEW_TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
				// The new task reuses the template, activity instance and name of the current
				// task. The target becomes the direct owner and no potential owners are set.
				taskManager.createTaskInstance(session, userID, NEW_TIID, task.getTaskTempID(), PIID,
						task.getActiveInstanceID(), task.getTaskInstanceName(), targetUserID, null);
				//当前待办,保存办理意见, 执行记录转发(已办)
				task.setTaskState(5);
				// State 5 marks the task as forwarded. callBackSendToOther later follows the
				// remark set below to find the forwarded task.
				task.setCompleteDate(new Date());
				//记录转发后的新任务ID
				task.setRemark(NEW_TIID);
				session.save(task);
				// Flushing writes the task update to the database before the DAO saves the
				// handling data in the same session.
				session.flush();
				taskManager.save(session, userID, PIID, TIID, saveData);
				//基于转发，更新多人签审信息
				PeopleSign sign = PeopleSignUtil.signMap.get(task.getActiveInstanceID());
				//判断是否是多人审批
				if(sign!=null&&userID!=null&&userID.equals(sign.getHandler())&&TIID.equals(sign.getTIID())){
					if("agree".equals(sign.getType())){
						sign.setAgree(sign.getAgree()-1);
					}else if("disagree".equals(sign.getType())){
						sign.setDisagree(sign.getDisagree()-1);
					}
					sign.setFlag(true);
					sign.setPass(false);
					sign.setBack(false);
					PeopleSignUtil.signMap.put(task.getActiveInstanceID(), sign);
					session.createQuery("update PeopleSign set agree=?,disagree=?,flag='1',pass='0',back='0',compelete='0' where ACTIVITY_ID=?")
					.setString(0, sign.getAgree()+"").setString(1, sign.getDisagree()+"")
					.setString(2, task.getActiveInstanceID()).executeUpdate();
				}
				returnValue.put(new JSONObject("{\"status\":\"0\",\"message\":\"转派成功\"}"));
				// Commit happens only on the success path.
				tx.commit();
			} else {
				//转发前置处理失败，返回失败信息
				returnValue.put(new JSONObject("{\"status\":\"-1\",\"message\":\"" + obj.getString("message") + "\"}"));
			}
		} catch (JSONException e) {
			// Rolls back and wraps only JSONException. Other exceptions leave the method without
			// this rollback, and the finally block still closes the session.
			tx.rollback();
 			throw new SOABPMException(e, "TaskInstanceException", getClass().getName()+".sendToOther");
 		}	
		finally{
			if(session != null){
				session.close();
			}
		}
		return returnValue;
	}
	
	/**
	 * 转发给他人;老版本
	 * @throws SOABPMException 
	 */
	public JSONArray sendToOther1(String userID, String PIID, String TIID, String targetUserID, String AOID,
			JSONObject saveData) throws SOABPMException{	
		// Performs the same forwarding steps as sendToOther, in a different order. It loads the
		// task before the transaction starts, looks up the template ID using this session, and
		// takes the new task ID from the TASK_INST_ID field of the array returned by
		// createTaskInstance_old. A SOABPMException is rolled back and rethrown unchanged.
		JSONArray returnValue = new JSONArray();
		boolean status = true;
		Session session = HibernateUtils.openSession();
		
		String taskCurrentHQL = "from TaskInstanceBean a where a.taskInstanceID = :taskInstanceID";
		List<TaskInstanceBean> taskCurrentList = session.createQuery(taskCurrentHQL).setString("taskInstanceID", TIID).list();
		// The task must exist. This load runs outside the try block, so its failures bypass the
		// rollback handlers.
		TaskInstanceBean task = taskCurrentList.get(0);
		WorkItemService workItemService = new WorkItemService(AOID);
		TaskInstanceManager taskManager = new TaskInstanceManager();
		Transaction tx = session.beginTransaction();	
		ActivityTemplateDAOImpl DAOImpl = new ActivityTemplateDAOImpl();
		JSONObject obj;
		try {
			String PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);
			obj = workItemService.dealPostTask(session, userID, userID, PTID, PIID).getJSONObject(0);
			String postFlag = obj.getString("status");
			if("true".equals(postFlag)){ 
				JSONArray array = taskManager.createTaskInstance_old(session, userID, task.getTaskTempID(), PIID, task.getActiveInstanceID(), task.getTaskInstanceName(), targetUserID, null);
				String otherTIID = array.getJSONObject(0).getString("TASK_INST_ID");
				task.setTaskState(5);
				task.setCompleteDate(new Date());
				//记录转发后的新任务ID
				task.setRemark(otherTIID);
				session.save(task);
				session.flush();
				//转发执行保存相关任务办理信息
				taskManager.save(session, userID, PIID, TIID, saveData);
				//基于转发，更新多人签审信息
				PeopleSign sign = PeopleSignUtil.signMap.get(task.getActiveInstanceID());
				//判断是否是多人审批
				if(sign!=null&&userID!=null&&userID.equals(sign.getHandler())&&TIID.equals(sign.getTIID())){
					if("agree".equals(sign.getType())){
						sign.setAgree(sign.getAgree()-1);
					}else if("disagree".equals(sign.getType())){
						sign.setDisagree(sign.getDisagree()-1);
					}
					sign.setFlag(true);
					sign.setPass(false);
					sign.setBack(false);
					PeopleSignUtil.signMap.put(task.getActiveInstanceID(), sign);
					session.createQuery("update PeopleSign set agree=?,disagree=?,flag='1',pass='0',back='0',compelete='0' where ACTIVITY_ID=?")
					.setString(0, sign.getAgree()+"").setString(1, sign.getDisagree()+"")
					.setString(2, task.getActiveInstanceID()).executeUpdate();
				}
				returnValue.put(new JSONObject("{\"status\":\"0\",\"message\":\"转派成功\"}"));
				tx.commit();
			}else{
				//转发前置处理失败，返回失败信息
				returnValue.put(new JSONObject("{\"status\":\"-1\",\"message\":\"" + obj.getString("message") + "\"}"));
			}
		} catch (SOABPMException e) {
			//回滚事务
			tx.rollback();
			// Rethrown as is, so callers see the original error code.
			throw e;
		} catch (JSONException e) {
			//回滚事务
			tx.rollback();
 			throw new SOABPMException(e, "TaskInstanceException", getClass().getName()+".sendToOther");  
		}finally{
			if(session != null){
				session.close();
			}
		}
		return returnValue;
	}

	/**
	 * 执行删除；
	 */
	public boolean delete(Session session ,String userID, String PIID, String TIID,String AOID) throws SOABPMException{
		// Delegates to the DAO inside the caller's session and returns its result.
		boolean flag = TIDao.delete(session, userID, PIID, TIID,AOID);
		return flag;
	}
	/**
	 * 任务认领
	 */
	public JSONArray ClaimTask(String userID, String PIID, String TIID, String TASK_OWNER) throws SOABPMException{
		JSONArray returnJson = new JSONArray();
		// Delegates to the DAO, which opens its own resources because no session is passed in.
		returnJson = TIDao.ClaimTask(userID, PIID, TIID, TASK_OWNER);
		return returnJson;
	}
	/**
	 * 执行完成
	 */
	public boolean complete(Session session, String userID, String PIID,
			String TIID) throws SOABPMException {
		// Delegates completion to the DAO inside the caller's session.
		boolean flag = TIDao.complete(session, userID, PIID, TIID);
		return flag;
	}
	
	/**
	 * 任务收回;移出当前已完成活动；
	 * @param session 
	 * @throws JSONException 
	 */
	public JSONArray callBack(String userID, String PIID, String TIID, Session session) throws SOABPMException, JSONException{
		
		/**校验已完成的任务及活动表是否保存有数据，若没有存储数据则提示不能进行收回操作**/
		//从历史意见表中获取最新完成的任务
		String hql = "from HistoryDealOpinionBean where instanceID= :instanceID and taskPeople= :taskPeople order by taskDealDate desc";
		// Finds the newest opinion this user recorded on the process, ordered by deal date
		// descending. The TIID argument is then replaced by that opinion's task, so the caller's
		// value is ignored.
		List<HistoryDealOpinionBean> list1 = session.createQuery(hql)
				.setString("instanceID", PIID).setString("taskPeople", userID).list();
		if(list1.size()==0){
			return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"该流程没有活动是由当前用户完成，不允许收回！\"}"));
		}
		//取最新完成的任务
		TIID = list1.get(0).getTaskInstanceID();
		
		//先处理转发任务的收回
		JSONArray jsonArray = callBackSendToOther(userID, PIID, TIID, session);
		// A forwarded task is recalled first. A non-empty result, whether success or refusal, ends
		// the method. An empty array means the task was not forwarded, so the normal recall
		// continues.
		if(jsonArray.length()>0){
			return jsonArray;
		}
		
		
		//根据流程ID从活动表中取得已完成的活动
		String currentHQL = "from ActiveInstanceBean where instanceID= :instanceID and activeState not in('1','2') order by endDate";
		// Completed activities are those in any state other than 1 or 2, in ascending end order.
		// The loop scans from the end for the latest one that is not type 5. If every activity is
		// type 5, activeInst keeps the blank bean created below.
		Query currentQuery = session.createQuery(currentHQL);
		currentQuery.setString("instanceID", PIID);
		List<ActiveInstanceBean> list = currentQuery.list();
		if(list.size()==0){
			return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"不存在活动，不允许收回！\"}"));
		}
		ActiveInstanceBean activeInst = new ActiveInstanceBean();
		for (int i=list.size()-1;i>=0;i--) {
			if(list.get(i).getActiveType() != 5){
				activeInst = list.get(i);
				break;
			}
		}
		String HQLTask = "select activeInstanceID from TaskInstanceBean t where t.taskInstanceID = :taskInstanceID";
		Query queryTask = session.createQuery(HQLTask);
		queryTask.setString("taskInstanceID", TIID);
		String activeInstanceID = "";
		try {
			// Any failure here is swallowed and leaves "". An empty ID never equals the activity's
			// ID, so the check below refuses the recall.
			activeInstanceID = (String) queryTask.list().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Recall is allowed only when the user's latest task belongs to the latest completed
		// activity that is not type 5. When that activity is type 6, a more specific message is
		// returned.
		if(!activeInstanceID.equals(activeInst.getActiveInstanceID())){
			//判断当前活动是否是异步子流程活动
			if(activeInst.getActiveType() == 6)
				return new JSONArray().put(new JSONObject("{\"status\":\"-1\",\"message\":\"最新完成活动为异步子流程活动，不允许收回！\"}"));
			else 
				return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"最新活动不是由当前用户完成，不允许收回！\"}"));
		}
		//判断是不是多人签审活动，若是则不允许收回
		if(activeInst.getActiveType() == 3){
			return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"最新完成活动为多人签审活动，不允许收回！\"}"));
		}
		
		//取出当前已完成活动后的一步活动信息
		String nextActiveHQL = "from ActiveInstanceBean a where a.instanceID = :instanceID and a.activeState in('1','2') order by a.startDate";
		// Activities in state 1 or 2 are treated as the step that followed. Recall requires at
		// least one of them, and every one must be in state 1, because state 2 means already
		// claimed.
		Query nextActiveQuery = session.createQuery(nextActiveHQL);
		nextActiveQuery.setString("instanceID", PIID);
		List<ActiveInstanceBean> nextActiveList = nextActiveQuery.list();
		try{
		if(nextActiveList.size()==0){
			return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"不存在活动，不允许收回！\"}"));
		}else{
			for(int i=0;i<nextActiveList.size();i++){
				int state=nextActiveList.get(i).getActiveState();
				if(state==2){
					return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"活动已申明，不允许收回！\"}"));
				}
			}
		}
		// The type of the earliest-started pending activity decides which recall branch runs: 4 is
		// parallel, 5 is refused, 6 is a child process, and any other type is an ordinary
		// activity.
		Integer type = nextActiveList.get(0).getActiveType();
		
		//调用节点配置的收回工作项
		String ATID = activeInst.getActiveTempID();
 		// Runs every work item named CallBack that is configured for the completed activity's
 		// template. The first result with status "false" aborts the recall with that message. A
 		// template with no map entry gives null, and the resulting NullPointerException is wrapped
 		// by the generic catch.
 		JSONArray array = ProcessConfig.activeFunctionMap.get(ATID);
 		JSONArray work = new JSONArray();
		for(int i=0;i<array.length();i++){
 			JSONObject obj = array.getJSONObject(i);
 			if("CallBack".equals(obj.getString("SYS_OP_NAME_EN"))){
 				WorkItemService workItemService = new WorkItemService(obj.getString("SYS_FUNCTION_ID"));
 				String PTID=null;
 				try {
 					// A failed lookup is ignored, and dealPostTask then receives a null template
 					// ID.
 					PTID = session.createQuery("select tempID from ProcessInstanceBean t where t.instanceID = :instanceID").
 							setString("instanceID",PIID).list().get(0).toString();
 				}catch (Exception e) {
				}
 	 			work = workItemService.dealPostTask(session, userID, userID, PTID, PIID);
 	 			if(work.length() > 0){
 	 				if("false".equals(work.getJSONObject(0).getString("status"))){
 	 					return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"" + work.getJSONObject(0).getString("message") + "\"}"));
 	 				}
 	 			}
			}
 		}
		
		//判断当前活动是不是并行活动
		if(type == 4){

			// Counts activity extensions of type '2' that are linked through SYS_ACTIVE_MULTI to
			// the completed activity's template. Any match refuses the recall. Otherwise every
			// pending parallel activity is removed.
			int count = session.createQuery("from ActiveExtend where SYS_ACTIVE_ID in(select SYS_ACTIVE_MULTI from ActiveExtend where SYS_ACTIVE_ID in(select activeTempID from ActiveInstanceBean where activeInstanceID=?)) and SYS_C_AVTIVE_TYPE='2'")
					.setString(0, activeInst.getActiveInstanceID()).list().size();
			if(count>0){
				return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"并行活动中存在异步子流程，不允许收回！\"}"));
			}
			callBackParallel(nextActiveList, session);
		}else if(type == 5){ //判断是不是非人工活动
			return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"非人工活动，不允许收回！\"}"));
		}else if(type == 6){
			//判断是否是异步子流程
			callBackSubProcess(nextActiveList.get(0), session);
		}else{
			//删除待办人
			session.createQuery("delete from TaskHandlerBean t where t.taskInstanceID in (select taskInstanceID from TaskInstanceBean where activeInstanceID=?)").
			setString(0,nextActiveList.get(0).getActiveInstanceID()).executeUpdate();	
			//删除当前活动对应的未办待办活动；保持流程整体数据量最小；
			String nextTaskHQL = "delete from TaskInstanceBean t where t.activeInstanceID = :activeInstanceID";
			// Handler rows are deleted first because their subquery finds task IDs by this
			// activity. Once the tasks below are deleted, that subquery would match nothing. The
			// activity itself is removed last.
			Query nextTaskQuery = session.createQuery(nextTaskHQL);
			nextTaskQuery.setString("activeInstanceID", nextActiveList.get(0).getActiveInstanceID());
 			nextTaskQuery.executeUpdate(); 
 			//删除当前活动
			session.delete(nextActiveList.get(0));
			// If the removed activity's template is the chosen target of a branch, the newest
			// instance of that branch's activity in this process is deleted as well.
			List<ActiveBranchcon> branchNextList = session.createQuery("from ActiveBranchcon where SYS_BRANCH_CHOOSE =?")
					.setString(0, nextActiveList.get(0).getActiveTempID()).list();
			if(branchNextList.size()>0){
				List<String> instList = session.createQuery("select activeInstanceID from ActiveInstanceBean where activeTempID =? and instanceID=? order by startDate desc")
						.setString(0, branchNextList.get(0).getSYS_ACTIVE_ID()).setString(1, PIID).list();
				if(instList.size()>0){
					session.createQuery("delete from ActiveInstanceBean where activeInstanceID=?").setString(0, instList.get(0)).executeUpdate();
				}
			}
		}
		//恢复已完成活动的状态
		String activeHQL = "update ActiveInstanceBean as a set a.activeState='2',a.endDate= :endDate where a.activeInstanceID = (select t.activeInstanceID from TaskInstanceBean t where t.taskInstanceID = :taskInstanceID)";
		// Returns the completed activity to state 2 and clears its end date. The activity is found
		// through TIID, the user's latest task, not through activeInst.
		Query activeQuery = session.createQuery(activeHQL);
		activeQuery.setDate("endDate", null);
		activeQuery.setString("taskInstanceID", TIID);
		activeQuery.executeUpdate();
		//更新任务表状态
		String taskHQL = "update TaskInstanceBean as t set t.taskState=2,t.completeDate= :completeDate where t.taskInstanceID = :taskInstanceID";
		// The recalled task returns to state 2 with no completion time, so it appears as the
		// user's open task again.
		Query taskQuery = session.createQuery(taskHQL);
		taskQuery.setDate("completeDate",null);
		taskQuery.setString("taskInstanceID", TIID);
		taskQuery.executeUpdate();
		//取出下一活动判断是不是并行活动
		List<ActiveExtend> extendList = session.createQuery("from ActiveExtend where SYS_ACTIVE_MULTI =?")
				.setString(0, activeInst.getActiveTempID()).list();
		//取出下一活动判断是不是分支活动
		List<ActiveBranchcon> branchList = session.createQuery("from ActiveBranchcon where SYS_BRANCH_CHOOSE =?")
				.setString(0, activeInst.getActiveTempID()).list();
		// If the completed template is referenced as SYS_ACTIVE_MULTI, every instance in this
		// process of the first such extension's activity is reset to state 2 with no end date. A
		// match found only in branchList changes nothing, because the branch rows were already
		// removed.
		if(extendList.size()>0){
			//多实例活动更新为初始状态
			session.createQuery("update ActiveInstanceBean as a set a.activeState='2',a.endDate=? where a.activeTempID =? and a.instanceID=?")
					.setDate(0, null).setString(1, extendList.get(0).getSYS_ACTIVE_ID()).setString(2, PIID).executeUpdate();
		}else if(branchList.size()>0){
			//对于分支来说，收回时只有一条路径，所以在之前已经对走其它路径的状态进行删除。
		}
		
		//办理监控信息表保存收回操作记录
		JSONObject data = new JSONObject();
		// The recall is recorded as a handling entry with an empty opinion, using the same
		// session.
		data.put("OPERATENAME", "收回");
		data.put("OPINION", "");
		TIDao.createDeal(session, userID, PIID, TIID, data);
		return (new JSONArray()).put(new JSONObject("{\"status\":\"0\",\"message\":\"收回成功！\"}"));
		
		}catch (JSONException e) { 
 			// JSONException and any other exception are wrapped. A SOABPMException is rethrown
 			// unchanged. These catches cover only the steps after the pending-activity query;
 			// earlier failures propagate directly.
 			e.printStackTrace();
 			throw new SOABPMException(e, "TaskInstanceException", getClass().getName()+".callBack");
 			}catch (SOABPMException e) { 
 				e.printStackTrace();
 	 			throw e;
 			}catch (Exception e) {  
 	 			e.printStackTrace();
 	 			throw new SOABPMException(e, "TaskInstanceException", getClass().getName()+".callBack");
 			}
	}
	
	/**
	 * 判断转发节点并收回转发出的任务
	 * @param session 
	 * @throws JSONException 
	 */
	private JSONArray callBackSendToOther(String userID, String PIID, String TIID, Session session) throws JSONException, SOABPMException{
		//根据任务ID取得任务
		String currentHQL = "from TaskInstanceBean where taskInstanceID= :taskInstanceID";
		// The task must exist, because get(0) throws otherwise. A non-null remark holds the ID of
		// the task this one was forwarded to. Recall continues only if exactly one task has that
		// ID.
		Query currentQuery = session.createQuery(currentHQL);
		currentQuery.setString("taskInstanceID", TIID);
		TaskInstanceBean taskInst = (TaskInstanceBean) currentQuery.list().get(0);
		if(taskInst.getRemark()!=null){
			List<TaskInstanceBean> list = session.createQuery("from TaskInstanceBean where taskInstanceID=?").setString(0, taskInst.getRemark())
					.list();
			if(list.size()==1){
				TaskInstanceBean task = list.get(0);
				//只能收回待办状态的任务
				if(task.getTaskState() == 2) return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"已申明，不允许收回！\"}"));
				else if(task.getTaskState() != 1) return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"不允许收回！\"}"));
				JSONArray array = null;
				//调用节点配置的收回工作项
				String ATID = taskInst.getTaskTempID();
		 		// Runs the CallBack work items of the forwarding task's template with the same
		 		// rules as callBack. A "false" status aborts before any row is changed.
		 		array = ProcessConfig.activeFunctionMap.get(ATID);
		 		JSONArray work = new JSONArray();
				for(int i=0;i<array.length();i++){
		 			JSONObject obj = array.getJSONObject(i);
		 			if("CallBack".equals(obj.getString("SYS_OP_NAME_EN"))){
		 				WorkItemService workItemService = new WorkItemService(obj.getString("SYS_FUNCTION_ID"));
		 				String PTID=null;
		 				try {
		 					PTID = session.createQuery("select tempID from ProcessInstanceBean t where t.instanceID = :instanceID").
		 							setString("instanceID",PIID).list().get(0).toString();
		 				} catch (Exception e) {
							e.printStackTrace();
						}
		 	 			work = workItemService.dealPostTask(session, userID, userID, PTID, PIID);
		 	 			if(work.length() > 0){
		 	 				if("false".equals(work.getJSONObject(0).getString("status"))){
		 	 					return (new JSONArray()).put(new JSONObject("{\"status\":\"-1\",\"message\":\"" + work.getJSONObject(0).getString("message") + "\"}"));
		 	 				}
		 	 			}
					}
		 		}
				//删除待办人
				session.createQuery("delete from TaskHandlerBean t where t.taskInstanceID=?").
				setString(0,taskInst.getRemark()).executeUpdate();	
				//删除待办
				session.createQuery("delete from TaskInstanceBean t where t.taskInstanceID=?").
				setString(0,taskInst.getRemark()).executeUpdate();	
				//更新任务表状态
				String taskHQL = "update TaskInstanceBean as t set t.taskState=2,t.completeDate= :completeDate where t.taskInstanceID = :taskInstanceID";
				Query taskQuery = session.createQuery(taskHQL);
				// completeDate is bound here with setString(null), where callBack uses
				// setDate(null).
				taskQuery.setString("completeDate",null);
				taskQuery.setString("taskInstanceID", TIID);
				taskQuery.executeUpdate();
				//基于转发，更新多人签审信息
				List<PeopleSign> signList = session.createQuery("from PeopleSign where TIID=?").setString(0, taskInst.getRemark()).list();
				if(signList.size()>0){
					PeopleSign sign = PeopleSignUtil.signMap.get(taskInst.getActiveInstanceID());
					sign.setHandler(userID);
					sign.setTIID(TIID);
					PeopleSignUtil.signMap.put(taskInst.getActiveInstanceID(), sign);
					session.createQuery("update PeopleSign set handler=?,TIID=? where ACTIVITY_ID=?")
					.setString(0, userID).setString(1, TIID)
					.setString(2, taskInst.getActiveInstanceID()).executeUpdate();
				}
				//办理监控信息表保存收回操作记录
				JSONObject data = new JSONObject();
				data.put("OPERATENAME", "收回");
				data.put("OPINION", "");
				TIDao.createDeal(session, userID, PIID, TIID, data);
				return (new JSONArray()).put(new JSONObject("{\"status\":\"0\",\"message\":\"收回成功！\"}"));
			}
		}
		// An empty array tells callBack the task was not forwarded.
		return new JSONArray();
	}
	
	/**
	 * 异步子流程收回
	 * @param activeInst
	 * @param session
	 */
	private void callBackSubProcess(ActiveInstanceBean activeInst, Session session){
		//获取异步子流程ID
		String subPIID = session.createQuery("select a.instanceID from ProcessInstanceBean a,ActiveInstanceExtendBean b,ActiveInstanceBean c where a.instanceID=b.attributeName "
				+ "and b.attributeValue=c.activeTempID and c.activeState='1' and a.parentInstanceID=c.instanceID and c.activeInstanceID=? and c.instanceID=?  order by a.startDate desc")
				.setString(0, activeInst.getActiveInstanceID()).setString(1, activeInst.getInstanceID()).list().get(0).toString();
		//删除异步子流程
		session.createQuery("delete from TaskHandlerBean where taskInstanceID in(select taskInstanceID from TaskInstanceBean where instanceID=?)").setString(0, subPIID).executeUpdate();	
		// The child process is the newest one whose ID is stored as attributeName of an extension
		// row. That row's attributeValue must be the template of the parent's state-1 activity,
		// and at least one child must exist. Handlers are deleted before tasks because their
		// subquery reads the task rows. The process row is deleted last.
		session.createQuery("delete from TaskInstanceBean where instanceID=?").setString(0, subPIID).executeUpdate();	
		session.createQuery("delete from ActiveInstanceBean where instanceID=?").setString(0, subPIID).executeUpdate();
		session.createQuery("delete from ActiveInstanceExtendBean where attributeName=?").setString(0, subPIID).executeUpdate();
		session.createQuery("delete from ProcessInstanceBean where instanceID=?").setString(0, subPIID).executeUpdate();	
		//删除异步子流程活动
		session.createQuery("delete from ActiveInstanceBean where activeInstanceID=?").setString(0, activeInst.getActiveInstanceID()).executeUpdate();	
		//删除分支活动
		List<ActiveBranchcon> branchNextList = session.createQuery("from ActiveBranchcon where SYS_BRANCH_CHOOSE =?")
				.setString(0, activeInst.getActiveTempID()).list();
		// If this activity's template is a branch target, the newest instance of the branch
		// activity is deleted too. After that, the parent process returns from state 6 to state 1;
		// a parent in any other state is left alone.
		if(branchNextList.size()>0){
			List<String> instList = session.createQuery("select activeInstanceID from ActiveInstanceBean where activeTempID =? and instanceID=? order by startDate desc")
					.setString(0, branchNextList.get(0).getSYS_ACTIVE_ID()).setString(1, activeInst.getInstanceID()).list();
			if(instList.size()>0){
				session.createQuery("delete from ActiveInstanceBean where activeInstanceID=?").setString(0, instList.get(0)).executeUpdate();
			}
		}
		//更新流程状态
		session.createQuery("update ProcessInstanceBean set instanceState = '1' where instanceID=? and instanceState='6'")
				.setString(0, activeInst.getInstanceID()).executeUpdate();
	}
	/**
	 * 并行收回
	 * @param nextActiveList
	 * @param session
	 */
	private void callBackParallel(List<ActiveInstanceBean> nextActiveList, Session session){
		//逐个收回并行活动
		for(int i=0;i<nextActiveList.size();i++){
			// Each pending activity is removed on its own: type 6 goes through the child-process
			// recall, and any other type has its handlers, tasks and activity row deleted in that
			// order.
			Integer type = nextActiveList.get(i).getActiveType();
			if(type == 6){
				//判断是否是异步子流程
				callBackSubProcess(nextActiveList.get(i), session);
			}else{
				//删除待办人
				session.createQuery("delete from TaskHandlerBean t where t.taskInstanceID in (select taskInstanceID from TaskInstanceBean where activeInstanceID=?)").
				setString(0,nextActiveList.get(i).getActiveInstanceID()).executeUpdate();	
				//删除当前活动对应的未办待办活动；保持流程整体数据量最小；
				String nextTaskHQL = "delete from TaskInstanceBean t where t.activeInstanceID = :activeInstanceID";
				Query nextTaskQuery = session.createQuery(nextTaskHQL);
				nextTaskQuery.setString("activeInstanceID", nextActiveList.get(i).getActiveInstanceID());
				nextTaskQuery.executeUpdate(); 
				//删除当前活动
				session.delete(nextActiveList.get(i));
			}
		}
	}

	public boolean advanceComplete(Session session, String userID, String PIID, int status) throws SOABPMException {
		// Delegates to the DAO inside the caller's session.
		boolean flag = TIDao.advanceComplete(session, userID, PIID, status);
		return flag;
	}

	/**
	 * 保存动态表单内容信息表
	 */
	public JSONArray save(Session session, String userID, String PIID, String TKIID, JSONObject data) throws SOABPMException{
		// Runtime exceptions from the DAO are wrapped. A SOABPMException passes through unchanged.
		try{
			JSONArray returnValue = TIDao.save(session, userID, PIID, TKIID, data);
			return returnValue;
		}catch(RuntimeException e){
			throw new SOABPMException(e, "TaskInstanceException", getClass().getName()+".save()");
		}
	}
	
	/**
	 * 当前任务的模板ID；
	 * @return String
	 */
	public String getTaskTempID(String userID, String PIID, String TIID) throws SOABPMException{
		// A SOABPMException from the DAO is wrapped in a new one labelled with this method.
		String taskTempID = "";
		try{
			taskTempID = TIDao.getTaskTempID(userID, PIID, TIID);
			return taskTempID;
		}catch(SOABPMException e){
			throw new SOABPMException(e, "TaskInstanceException", getClass().getName()+".getTaskTempID()");
		}
	}
	
	
}
