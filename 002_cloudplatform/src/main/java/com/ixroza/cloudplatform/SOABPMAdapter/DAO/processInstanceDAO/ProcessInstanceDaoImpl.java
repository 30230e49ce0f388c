/*
 * Hibernate data access for process instances: it creates instance rows, updates their name,
 * urgency and state, deletes them, records handling opinions, builds instance names from template
 * naming rules, and reads catalog entries and name clashes. Methods that take a Session run their
 * HQL on the caller's session and never begin or commit a transaction, so the caller owns the unit
 * of work. save, getProcessDirectory and isPINameExist instead open their own session through
 * HibernateUtils and close it in a finally block. Results come back as org.json arrays or objects,
 * and caught failures are rethrown as SOABPMException tagged with the class and method name.
 * Sequence-style names draw on a per-template counter held in ProcessInstanceCount.countMap.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO;

import com.ixroza.cloudplatform.SOABPMAdapter.entity.HistoryDealOpinionBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ProcessInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.process.ProcessInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessInstanceCount;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixroza.cloudplatform.SOABPMAdapter.util.ProcessInstanceStatus;

public class ProcessInstanceDaoImpl implements ProcessInstanceDao {

	/**
	 * Saves a new active instance on the caller's session and returns a one-element array with a
	 * map describing it. The ID is a random UUID with dashes removed and upper-cased, so it has 32
	 * hex characters. Nothing is flushed or committed here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JSONArray createProcessInstance(Session session,String userID, String PTID, String PIName,
			String parentProInstID)  throws SOABPMException
	{
		SimpleDateFormat formate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String processInstanceID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		String date = formate1.format(new Date());
	
		ProcessInstanceBean processInstance = new ProcessInstanceBean();
		processInstance.setInstanceID(processInstanceID);
		processInstance.setTempID(PTID);
		processInstance.setInstanceUrgency("2");
		processInstance.setInstanceName(PIName);
		processInstance.setParentInstanceID(parentProInstID);
		// A parent ID that is null, empty or the literal text "null" counts as no parent, so the
		// new instance becomes its own top instance. With a parent, the parent's top ID is copied
		// so every descendant points at the same root. If the parent row is not found, the top ID
		// is left unset.
		if(parentProInstID != null && !"".equals(parentProInstID) && !"null".equals(parentProInstID)){
			List<String> list = session.createQuery("select topInstanceID from ProcessInstanceBean where instanceID=?").setString(0, parentProInstID).list();
			if(list.size() > 0){
				processInstance.setTopInstanceID(list.get(0));
			}
		}else{
			processInstance.setTopInstanceID(processInstanceID);
		}
		processInstance.setInstanceState(ProcessInstanceStatus.ACTIVE);
		processInstance.setStarter(userID);
		processInstance.setStartDate(new Date());
		
		try {
			session.save(processInstance);
			
			// The returned map is built by hand rather than read back from the bean. It reports
			// urgency as an empty string even though the bean was given "2", and it shows the
			// start time formatted to milliseconds.
			Map<String,String> map = new HashMap<String,String>();
			map.put("PRO_INST_ID", processInstanceID);
			map.put("PRO_TEMP_ID", PTID);
			map.put("PRO_INST_NAME", PIName);
			map.put("PRO_INST_NO", "");
			map.put("PARENT_PRO_INST_ID", parentProInstID);
			map.put("TOP_PRO_INST_ID", processInstance.getTopInstanceID());
			map.put("PRO_INST_STATE", ProcessInstanceStatus.ACTIVE);
			map.put("PRO_INST_URGENCY", "");
			map.put("STARTER", userID);
			map.put("START_DATE", date);
			map.put("END_DATE", "");
			map.put("REMARK", "");
			
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(new JSONObject(map));
			
			return jsonArray;
			
		} catch (Exception e) {
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+"createProcessInstance()");
		}	
	}

	@Override
	public boolean delete(Session session,String userID,String PIID,String TIID,String AOID) throws SOABPMException
	{
		// The extension rows are deleted before the main instance row, inside the caller's
		// transaction. Any error thrown by either statement is wrapped. Otherwise the method
		// returns true even when no rows matched.
		String exHQL = "delete from ProcessInstanceExtendBean where instanceID =:PIID";
		String HQL = "delete from ProcessInstanceBean where instanceID =:PIID";
				
		//执行删除操作
		try{
			Query query = session.createQuery(exHQL);
			query.setString("PIID", PIID);
			query.executeUpdate();
			
			query = session.createQuery(HQL);
			query.setString("PIID", PIID);
			query.executeUpdate();
			
		}catch(RuntimeException e){
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+"delete()");
		}
		return true;
	}
	
	@Override
	public boolean updateProcessInfo(Session session,String userID,String PIID,JSONObject updateData) throws SOABPMException
	{
		boolean flag = false;
		
		//更新参数
		Query query = null;
	
		try {
			// getString throws JSONException when either key is missing, and that is caught below
			// and wrapped.
			String urgency     = updateData.getString("URGENCY");		//紧急程度
 	    	String processName = updateData.getString("PROCESSNAME");	//流程名称
			String HQL = "UPDATE ProcessInstanceBean set instanceUrgency = :urgency,instanceName = :processName WHERE instanceID = :PIID"; 		//更新语句
			query = session.createQuery(HQL);
			query.setString("urgency",urgency);
			query.setString("processName", processName);
			query.setString("PIID", PIID);
			
			query.executeUpdate();

			// i is the number of rows the update reported. The result is true only when it is
			// positive, so an unknown PIID yields false rather than an exception.
			int i = query.executeUpdate();	//返回值i：更新数据的记录数
			if(i>0){
				flag = true;
			}
		} 
		catch (RuntimeException e) {
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+".updateProcessInfo()");
		}
		catch(JSONException e){
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+".updateProcessInfo()");
		}

		return flag;
	}

	@Override
	public JSONArray save (String userID,String PIID,String TIID,String OPINION,String URGENCY,String PROCESSNAME,String AONAME) throws SOABPMException{
		
		JSONArray returnJson = new JSONArray();
		
		//创建保存意见参数
		String taskDealID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		String HQL = "select t.taskInstanceName from TaskInstanceBean t where t.taskInstanceID = :taskInstanceID";
		
		// Unlike most methods here, this one opens and closes its own session and transaction, so
		// the opinion is committed independently of any caller's work.
		Session session = HibernateUtils.openSession();
		Query query = session.createQuery(HQL);
		query.setString("taskInstanceID", TIID);
		List list = query.list();
		// If no task row matches TIID, list.get(0) throws IndexOutOfBoundsException before the try
		// block, so it reaches the caller unwrapped. A null task name becomes the text "null"
		// through string concatenation.
		String taskName = list.get(0)+"";
		
		HistoryDealOpinionBean history = new HistoryDealOpinionBean();
		history.setTaskDealID(taskDealID);		
		history.setTaskInstanceID(TIID);
		history.setInstanceID(PIID);
		history.setTaskName(taskName);
		history.setTaskPeople(userID);
		history.setTaskHandle(AONAME);	
		history.setTaskDealDate(new Date());
		history.setTaskDeal(OPINION);
		
		session.beginTransaction();
		Serializable result = null;
		try {
			result = session.save(history);
			session.getTransaction().commit();
		} catch (Exception e) {
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+"save()");
		}finally{
			if(session != null){
				session.close();
			}
		}
		
		try{
			//保存意见数据完成，返回操作结果，0成功；-1失败
			if(result==null){
				returnJson.put(new JSONObject("{\"status\":\"-1\",\"message\":\"保存数据失败\"}"));
			}else{
				returnJson.put(new JSONObject("{\"status\":\"0\",\"message\":\"保存数据成功\"}"));
			}
		}catch(JSONException e){
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+"save()");
		}
		return returnJson;
	}  
	
	/**
	 * Resolves a name in two lookups: the template row whose SYS_PROTEMP_ID equals PTID gives the
	 * display name and rule ID, then the rule row with that ID gives the rule's display value,
	 * which picks the format. If either lookup finds nothing, or the rule text matches no branch,
	 * the name is an empty string.
	 */
	@Override
	public JSONArray autoCreateDefaultPIName(Session session,String userID, String PTID, JSONArray protemp, JSONArray rule) throws SOABPMException
	{
		String PTName = "";				//流程模板名称
		String PROCESSNAMERULE = "";	//匹配好的模板命名规则ID
		String displayName = "";		//模板命名规则名称显示值
		JSONArray returnJson = new JSONArray();	//返回数值
		
		try{
			//返回流程名称
			for(int i=0;i<protemp.length();i++){
				JSONObject json = protemp.getJSONObject(i);
				if(PTID.equals(json.getString("SYS_PROTEMP_ID"))){
					PTName = json.getString("PROTEMP_DIS_NAME");
					PROCESSNAMERULE = json.getString("PROCESSNAMERULE");
					break;
				}
			}
			
			//获取规则名称
			for(int i=0;i<rule.length();i++){
				JSONObject json = rule.getJSONObject(i);
				// json.get returns an Object, so this match succeeds only when SYS_BPM_RULE_ID is
				// stored as a string equal to the rule ID.
				if(PROCESSNAMERULE.equals(json.get("SYS_BPM_RULE_ID"))){
					displayName = json.getString("DISPLAY_VALUE");
					break;
				}
			}
			
			String string = "";

			//根据流程命名规则生成流程名称			
			if("模板名+序号".equals(displayName)){
				// getAndAdd returns the counter before incrementing it. With the counter at 5, the
				// name is PTName+"5" and the counter becomes 6. If countMap holds no entry for
				// PTID, the resulting NullPointerException is wrapped below.
				int max = ProcessInstanceCount.countMap.get(PTID).getAndAdd(1);
				string = PTName+max;				
			}
			else if("模板名+年月".equals(displayName)){
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMM");
				String time = formate.format(new Date());
				string = PTName+time;				
			}
			else if("模板名+年月日".equals(displayName)){
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMMdd");
				String time = formate.format(new Date());
				string = PTName+time;				
			}
			else if("模板名+年月日时分秒".equals(displayName)){
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = formate.format(new Date());
				string = PTName+time;				
			}
			else if("部门+模板名+年月日".equals(displayName)){
				// The department prefix comes from the group lookup for userID and is placed
				// before the template name, for example gName+PTName+"20240131" with the day
				// format.
				String gName = new ProcessInstanceManager().getGroupName(userID);
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMMdd");
				String time = formate.format(new Date());
				string = gName+PTName+time;				
			}
			else if("部门+模板名+年月日时分秒".equals(displayName)){
				String gName = new ProcessInstanceManager().getGroupName(userID);
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = formate.format(new Date());
				string = gName+PTName+time;				
			}
			else if("无规则".equals(displayName)){
				string = "";
			}
			
			// The result is always a one-element array holding {"data": name}, even when the name
			// is empty.
			returnJson = (new JSONArray()).put((new JSONObject()).put("data", string));	
		}
		catch(Exception e){
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+"autoCreatePIName()");
		}

		return returnJson;
	}
	
	/**
	 * Follows the same template and rule lookups and branches as autoCreateDefaultPIName, without
	 * taking a session. The difference is in the sequence branch.
	 */
	@Override
	public JSONArray autoCreatePIName(String userID, String PTID, JSONArray protemp, JSONArray rule) throws SOABPMException
	{
		String PTName = "";				//流程模板名称
		String PROCESSNAMERULE = "";	//匹配好的模板命名规则ID
		String displayName = "";		//模板命名规则名称显示值
		JSONArray returnJson = new JSONArray();	//返回数值
		
		try{
			//返回流程名称
			for(int i=0;i<protemp.length();i++){
				JSONObject json = protemp.getJSONObject(i);
				if(PTID.equals(json.getString("SYS_PROTEMP_ID"))){
					PTName = json.getString("PROTEMP_DIS_NAME");
					PROCESSNAMERULE = json.getString("PROCESSNAMERULE");
					break;
				}
			}
			
			//获取规则名称
			for(int i=0;i<rule.length();i++){
				JSONObject json = rule.getJSONObject(i);
				if(PROCESSNAMERULE.equals(json.get("SYS_BPM_RULE_ID"))){
					displayName = json.getString("DISPLAY_VALUE");
					break;
				}
			}
			
			String string = "";
			System.out.println(PROCESSNAMERULE+":"+displayName);
			//根据流程命名规则生成流程名称			
			if("模板名+序号".equals(displayName)){
				// Here the pre-increment value is raised by one before use. With the counter at 5,
				// the name is PTName+"6", the counter becomes 6, and the next call yields
				// PTName+"7". For the same counter value, the name is one higher than the default
				// variant's.
				int max = ProcessInstanceCount.countMap.get(PTID).getAndAdd(1);
				string = PTName+(++max);				
			}
			else if("模板名+年月".equals(displayName)){
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMM");
				String time = formate.format(new Date());
				string = PTName+time;				
			}
			else if("模板名+年月日".equals(displayName)){
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMMdd");
				String time = formate.format(new Date());
				string = PTName+time;				
			}
			else if("模板名+年月日时分秒".equals(displayName)){
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = formate.format(new Date());
				string = PTName+time;				
			}
			else if("部门+模板名+年月日".equals(displayName)){
				String gName = new ProcessInstanceManager().getGroupName(userID);
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMMdd");
				String time = formate.format(new Date());
				string = gName+PTName+time;				
			}
			else if("部门+模板名+年月日时分秒".equals(displayName)){
				String gName = new ProcessInstanceManager().getGroupName(userID);
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = formate.format(new Date());
				string = gName+PTName+time;				
			}
			else if("无规则".equals(displayName)){
				string = "";
			}
			
			returnJson = (new JSONArray()).put((new JSONObject()).put("data", string));			
		}
		catch(Exception e){
			e.printStackTrace();
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+"autoCreatePIName()");
		}
		
		return returnJson;
	}
	
	/**
	 * Marks the instance completed and stamps endDate with the current time on the caller's
	 * session. It returns false when no row has PIID.
	 */
	@Override
	public boolean complete(Session session,String userID,String PIID,String TIID)  throws SOABPMException
	{
		boolean flag=false;
		int n=0;
		//更新语句
	   String HQL ="UPDATE ProcessInstanceBean set instanceState =:instanceState,endDate=:endDate WHERE instanceID = :PIID"; 
		try{
			Query query = session.createQuery(HQL);
			query.setString("PIID", PIID);
	        query.setString("instanceState", ProcessInstanceStatus.COMPLETED);
	        query.setTimestamp("endDate", new Date());
		    n = query.executeUpdate();
	        if(n!=0){
	        	flag=true;
	        	}
		}
		catch (RuntimeException e) {
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+"complete()");
		}
        return flag;
	}
	
	@Override
	public boolean advanceComplete(Session session,String userID,String PIID,int status)  throws SOABPMException
	{
		try{
			// Unlike complete, the state is bound as the integer passed in rather than a status
			// constant, so the caller chooses the final state. endDate is stamped with the current
			// time either way.
			String HQL = "UPDATE ProcessInstanceBean p set p.instanceState =:instanceState,endDate = :endDate WHERE p.instanceID = :instanceID";
			
			Query query = session.createQuery(HQL);
			query.setString("instanceID", PIID);
			query.setInteger("instanceState",status);
			query.setTimestamp("endDate",new Date());
			
			int n = query.executeUpdate();
			// A zero row count means no instance matched PIID. The method reports that as false
			// instead of throwing.
			if(n==0) return false;
			
		}catch(Exception e){
			e.printStackTrace();
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+"advanceComplete()");
		}
		return true;
	}
	
	@Override
	public JSONObject getProcessData(Session session,String userID,String PIID,String TIID) throws SOABPMException
	{
		// Reads urgency and name from the instance row, and the opinions this task saved under the
		// handle '保存意见'. If the instance row is missing, list.get(0) throws
		// IndexOutOfBoundsException, which the JSONException handler does not catch.
		String HQL  = "SELECT p.instanceUrgency, p.instanceName FROM ProcessInstanceBean p WHERE p.instanceID = :instanceID ";
		String HQL1 = "SELECT h.taskDeal FROM HistoryDealOpinionBean h " +
					  "WHERE h.instanceID = :instanceID AND h.taskInstanceID = :taskInstanceID AND h.taskHandle = '保存意见'";
		
		Query query = session.createQuery(HQL);
		query.setString("instanceID", PIID);
		List<Object[]> list = query.list();
		
		Query query1 = session.createQuery(HQL1);
		query1.setString("instanceID", PIID);
		query1.setString("taskInstanceID", TIID);
		List list1 = query1.list();
				
		JSONObject jsonObject = new JSONObject();
		try{
			//获取紧急程度
			String URGENCY = String.valueOf(list.get(0)[0]);
			// String.valueOf turns a null column into the text "null", which is then reported as
			// an empty string.
			if(URGENCY.equals("null")){
				jsonObject.put("URGENCY", "");
			}else{
				jsonObject.put("URGENCY", URGENCY);
			}
			
			//获取流程名称
			String PROCESSNAME = String.valueOf(list.get(0)[1]);
			if(PROCESSNAME.equals("null")){
				jsonObject.put("PROCESSNAME", "");
			}else{
				jsonObject.put("PROCESSNAME", PROCESSNAME);
			}
			
			//获取意见
			String OPINION = list1.toString();
			OPINION = OPINION.replace("[", "");
			OPINION = OPINION.replace("]", "");

			// This catches a single row whose opinion column is null, which prints as "[null]".
			if(OPINION.equals("null")){
				jsonObject.put("OPINION", "");
			}else{
				jsonObject.put("OPINION", OPINION);
			}	
			
		}catch(JSONException e){
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+"getProcessData()");
		}
			
		return jsonObject;
	}
	
	/**
	 * Returns the direct children of the catalog node whose parent ID is PIDvalue, one JSON object
	 * per row with the four columns renamed. No match yields an empty array.
	 */
	@Override
	public JSONArray getProcessDirectory(String userID,String PIDvalue) throws SOABPMException
	{
		JSONArray array = new JSONArray();
		JSONObject jsonObject;
		Transaction tx = null;
		String HQL = "SELECT p.catalogID, p.parentID, p.orgID, p.catalogNAME FROM ProcessCatalogBean p WHERE p.parentID = :parentID ";
		Session session = HibernateUtils.openSession();
		tx = session.beginTransaction();
		Query query = session.createQuery(HQL);
		query.setString("parentID", PIDvalue);
		// The query runs before the try block, so a Hibernate error here is not wrapped, and the
		// session opened above is not closed by the finally.
		List<Object[]> list = query.list();		
		try {
		for(int i = 0;i<list.size();i++){
			jsonObject = new JSONObject();	
			Object[] objs = list.get(i);
			jsonObject.put("SYS_CATALOG_ID", objs[0]);
			jsonObject.put("SYS_PARENT_ID", objs[1]);
			jsonObject.put("ORG_ID", objs[2]);
			jsonObject.put("PROCESS_CATALOG_NAME", objs[3]);
			array.put(jsonObject);
		}
		tx.commit();
		} catch (JSONException e) {
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+"getProcessDirectory()");
		}finally{
			if(session != null){
				session.close();
			}
		}
		return array;
	}
	
	/**
	 * Returns pName unchanged when no instance already uses it. Otherwise it returns pName plus an
	 * underscore and the first four characters of a random UUID, which are hex digits, for example
	 * "Leave_3f9a".
	 */
	@Override
	public String checkPIName(Session session,String pName) throws SOABPMException{
		
		String HQL = "select p.instanceName from ProcessInstanceBean p where p.instanceName = :instanceName";
		
		try{
			Query query = session.createQuery(HQL);
			query.setString("instanceName", pName);
			int count = query.list().size();
			if(count<=0){
				return pName;
			}else{
				// The suffixed name is not checked again against existing names.
				return pName +"_"+UUID.randomUUID().toString().substring(0, 4);
			}
		}catch(HibernateException e){
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+".checkPIName");
		}
	}
	
	//是否重名   true 重名   false 不重名   
	@SuppressWarnings("unchecked")
	@Override
	public boolean isPINameExist(String PIID,JSONObject saveData) throws SOABPMException
	{
		boolean flag=false;
		String queryString = "SELECT instanceID FROM ProcessInstanceBean WHERE instanceName = :processName";	
		// Opens a private session, which the finally block always closes, including on the early
		// returns.
		Session session = HibernateUtils.openSession();
		try{
			String processName = saveData.getString("PROCESSNAME");
			Query query = session.createQuery(queryString);
			query.setString("processName", processName);
			List<?> list = query.list();	
			// Only the first matching row is checked. A clash counts only when that row belongs to
			// an instance other than PIID, so renaming an instance to its own current name is not
			// reported as a duplicate.
			if(list.size()>0){
				String instanceID = (String)list.get(0);
				if(PIID.equals(instanceID)){	
					return flag;
				}else{
					flag=true;
					return flag;
				}

			}
		}catch(HibernateException e){
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+".isPINameExist");
		}catch(JSONException e){
			throw new SOABPMException(e,"ProcessInstanceException",getClass().getName()+".isPINameExist");
		}finally{
			if(session != null){
				session.close();
			}
		}
		// Reached only when no instance has that name, so the result is false.
		return flag;	

	}

}
