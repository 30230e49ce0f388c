/*
 * Runs workflow processes at run time for a front end that exchanges JSON: it lists catalogs,
 * templates, instances, tasks and form tabs, works out what follows the current activity, and
 * completes tasks in several variants that differ by sub-process, parallel container and parent
 * involvement. The next-activity methods (getNextActivity, doNext, getAdvanceCompleteInfo) return
 * one object holding status, data, flag and a DTO, and the caller passes that DTO back inside the
 * data argument of the matching nextFinish or advanceComplete method. Each completing method opens
 * its own Hibernate session and transaction, runs the operation's post-task hook before any
 * writes, and commits once at the end. The DTO and activityService fields are instance state
 * written by doNext, isSubProcess and getNextActivity and read back when results are assembled, so
 * a result depends on which of those calls ran before it on the same instance.
 */
package com.ixroza.cloudplatform.SOABPMAdapter;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO.ActivityTemplateDAO;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO.ActivityTemplateDAOImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDao;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDaoImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.taskInstanceDAO.TaskInstanceDao;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.taskInstanceDAO.TaskInstanceDaoImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.activityInstance.ActivityInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.ActivityService;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.MultiUserAuditActivity;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityTemplateUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.PeopleSignUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ActiveInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.PeopleSign;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ProcessInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.process.ProcessInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessInstanceCount;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessJSONUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.task.TaskInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.util.CheckProcessStartUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.ConditionUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.DataOrderUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.DataScopeUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.FieldChangeUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.SOABPMAdapter.util.ProcessFormRefeUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.workItem.WorkItemService;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.exception.SOABPMException;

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

public class SOARuntimeService {  
	/**
	 * Reassigned by every completing method with a WorkItemService built for that call's AOID, and
	 * that instance runs the operation's post-task hook. nextFinish5 also reassigns it per next
	 * activity, while nextFinish6 and advanceComplete3 use a local variable of the same name for
	 * the next activities' pre-task hooks.
	 */
	private WorkItemService workItemService;
	/**
	 * Set by getNextActivity and getAdvanceCompleteInfo; doNext calls isLastActivity and
	 * getParaActivityContainer on it without creating it, so doNext needs one of those callers to
	 * have assigned it first. getNextActivityConfigData also reads its NotManual and sub-process
	 * lists after calling getNextActivityConfig on it.
	 */
	private ActivityService activityService;
	/**
	 * Shared DAO for template and instance lookups; doNext swaps in a fresh instance before
	 * resolving the parent template, and FetchTaskFromTab uses its own local instance instead.
	 */
	private ActivityTemplateDAOImpl DAOImpl = new ActivityTemplateDAOImpl();
	/**
	 * Context for the follow-up completion call: containerID, parentPIID, subProcessActivityID and
	 * NotManual. doNext replaces it with an empty object on entry, while isSubProcess adds keys to
	 * whatever object is present at the time.
	 */
	private JSONObject DTO = new JSONObject();

/**
* 获取下一活动配置信息
* @param  String userID,String ATID,String PTID,String PIID,AOID
* @return flag  1：并行网关的活动未全部完成，模拟补充用户列表为空，return [{"status":"1","data":[],"message":"","flag":"1"}]
          2：非并行网关的活动，xml没有下一活动,return [{"status":"1","data":[],"message":"","flag":"2"}]
          3：并行网关的活动，完成后没有下一活动，return [{"status":"1","data":[],"message":"","flag":"3"}]
          4：并行网关的活动，完成父流程处的并行子流程处的下一个非子流程时，父流程有下一活动,[{"status":"1","data":[],"message":"","flag":"4","DTO":{}]
          5：非并行网关处的活动，完成下一活动存在时，return[{"status":"0","data":[],"message":"","flag":"5"}] 
          6：并行网关的活动，完成父流程处的并行子流程处的下一个非子流程时，父流程没有下一活动,
             return[{"status":0,"data":[],"message":"","flag":"6","DTO":{}]如果父流程存在选择网关，并走最短路径
          -1：流程跳转过程异常，[{"status":"-1","message":""}]
*/    
 public JSONArray getNextActivity(String userID,String ATID,String PTID,String PIID,String AOID,String TIID) throws Exception{
	// A fresh ActivityService is stored in the field because doNext, reached below, reads the
	// field instead of creating its own.
	activityService = new ActivityService();
	JSONArray returnData = new JSONArray();
	
	// Validation runs with a null session. Only the first element matters: status "true" lets the
	// next-activity lookup go ahead, and any other status is returned as status -1 with the
	// validation message.
	JSONArray validateData = executeValidate(null,userID,PIID,PTID,AOID);
	
	String flag = validateData.getJSONObject(0).getString("status");
	String message = validateData.getJSONObject(0).getString("message");
	if("true".equals(flag)){
		// An empty container ID means ATID is not inside a parallel branch, so doNext starts from
		// ATID with flag false; otherwise the container stands in for ATID once every branch is
		// complete.
		String containerID = activityService.getParaActivityContainer(PTID,ATID);
		if("".equals(containerID)){
			returnData = doNext(userID, ATID, PTID,  PIID, AOID, TIID, false);
		}else{
			// For example, if ATID sits in container C and C's other branch is still open in PIID,
			// isAllComplete is false and no next activity is computed; the caller only gets flag 3
			// or flag 1 with an empty data array.
			boolean complateFlag = DAOImpl.isAllComplete(containerID, PIID);
			if(complateFlag){
				// Passing true makes doNext write containerID into the DTO, which nextFinish2 and
				// nextFinish5 later use to complete the container's own activity instance.
				returnData = doNext(userID, containerID, PTID,  PIID, AOID, TIID, true);
			}else{
                // isSubProcess both tests whether the parent waits on this instance and, when it
                // does, adds parentPIID and subProcessActivityID to the DTO put below. The flag 3
                // result therefore carries parent context, and the flag 1 result carries only what
                // the DTO already held.
                if(isSubProcess(PIID)){
                    JSONObject json = new JSONObject();
                    json.put("status", "1");
                    json.put("data", new JSONArray());
                    json.put("message", "");
                    json.put("flag", "3");
                    json.put("DTO", DTO);
                    returnData.put(json);
                }else{
                    JSONObject json = new JSONObject();
                    json.put("status", "1");
                    json.put("data", new JSONArray());
                    json.put("message", "");
                    json.put("flag", "1");
                    json.put("DTO", DTO);
                    returnData.put(json);
                }
				
			}
		}
	}else{
		 // Validation failure returns status -1 without a flag, data or DTO.
		 JSONObject json = new JSONObject();
		 json.put("status", "-1");
		 json.put("message", message);
		 returnData.put(json);  
	}
	return returnData;
}


   /**
  *   获取流程分类
  *   @param   String userID, PIDvalue,fetchType
  */
  public JSONArray getProcessDirectory(String userID, String PIDvalue, String fetchType) throws SOABPMException {
	  // Converts catalog rows into tree nodes. fetchType must not be null because equals is called
	  // on it; any value other than "root" or "child" leaves jsonArray empty, so an empty array is
	  // returned.
	  JSONArray resultJson = new JSONArray();
	  JSONArray jsonArray = new JSONArray();
	  ProcessInstanceManager instanceManager = new ProcessInstanceManager();
	  try { 
	   if ((fetchType.equals("root"))) {
	    // The root level is requested with the parent ID "0"; "child" passes the caller's PIDvalue
	    // as the parent.
	    jsonArray = instanceManager.getProcessDirectory(userID, "0");
	   } else if ((fetchType.equals("child"))) {
	    jsonArray = instanceManager.getProcessDirectory(userID, PIDvalue);
	   }
	   // Each row is renamed to tree keys: SYS_CATALOG_ID fills both TREE_CID and LIST_R_ID,
	   // SYS_PARENT_ID fills TREE_PID and PROCESS_CATALOG_NAME fills TREE_SHOWNAME.
	   for (int i = 0; i < jsonArray.length(); i++) {
	    JSONObject obj = new JSONObject();
	    obj.put("TREE_CID", jsonArray.getJSONObject(i).get("SYS_CATALOG_ID"));
	    obj.put("TREE_PID", jsonArray.getJSONObject(i).get("SYS_PARENT_ID"));
	    obj.put("TREE_SHOWNAME", jsonArray.getJSONObject(i).get("PROCESS_CATALOG_NAME"));
	    obj.put("LIST_R_ID", jsonArray.getJSONObject(i).get("SYS_CATALOG_ID"));
	    resultJson.put(obj);
	  }
	   return resultJson;
	 } catch (SOABPMException e) {
	throw new SOABPMException(e,"SOARuntimeServiceException",
			this.getClass().getName()+".getProcessDirectory()");
	}catch (JSONException e) {
		throw new SOABPMException(e,"SOARuntimeServiceException",
				this.getClass().getName()+".getProcessDirectory()");
	}
  }


  /**
   * 获取流程模板
   * @param   String userID, JSON Condition, Map<String, Integer> DataScope, List <Map<String, String>> sortField 
   */ 
  public JSONArray getProcessTemplate(String userID, JSONObject Condition, Map<String, Integer> DataScope,List<Map<String, String>> sortField) throws SOABPMException {        
	  // Filtering, scope and sort are handled entirely by ProcessInstanceManager; no fields are
	  // renamed here.
	  ProcessInstanceManager manager = new ProcessInstanceManager();
	  JSONArray array = manager.getProcessTemplate(userID, Condition, DataScope, sortField);
	  return array;
  }
    
    
  public JSONArray getProcessTemplate_old(String userID, JSONObject Condition, Map<String, Integer> DataScope, List<Map<String, String>> sortField) throws SOABPMException{
		JSONArray array = new JSONArray();
        try {
             // Queries the template table directly through the data-object layer rather than
             // through ProcessInstanceManager.
             DataObjectAccessInterface dataObject = DataObjectFactory.createObject("SOA_BPM_TEMPLATE_T");
             FieldChangeUtil fieldChangeUtil = new FieldChangeUtil();
             Map<String, String> map = new HashMap<String, String>();
             // Keys are the names callers use in Condition and sortField, and values are the table
             // columns they are rewritten to before conditions and orders are built. CREATE_DATE
             // maps to itself.
             map.put("PROCESS_TEMPLATE_ID", "SYS_PROTEMP_ID");
             map.put("PROCESS_TEMPLATE_NAME", "PROTEMP_DIS_NAME");
             map.put("TREE_R_ID", "SYS_CATALOG_ID");
             map.put("CREATE_DATE", "CREATE_DATE");
             JSONObject cond = fieldChangeUtil.conditionfieldChange(Condition, map);
             List<Map<String, String>> sortFields = fieldChangeUtil.sortFieldChange(sortField, map);
             ConditionUtil conditionUtil = new ConditionUtil();
             AbstractCondition condition = conditionUtil.getCondition(cond);
             AbstractCondition userCondition = conditionUtil.getUserCondition(userID);
             AbstractCondition mainCondition = null;
             // Both branches AND together the user condition, USE_WORK_STATE equal to "2" and
             // PROTEMP_STATE equal to "1". The caller's condition is added only when ConditionUtil
             // produced one from the rewritten JSON.
             if(condition == null){
            	mainCondition = new LogicCondition(LogicConditionType.and);
           		((LogicCondition) mainCondition).add(userCondition);
           		((LogicCondition) mainCondition).add(new BaseCondition("USE_WORK_STATE", CompareOperatorType.equals,"2"));
           		((LogicCondition) mainCondition).add(new BaseCondition("PROTEMP_STATE", CompareOperatorType.equals,"1"));
             }else{
            	mainCondition = new LogicCondition(LogicConditionType.and);
           		((LogicCondition) mainCondition).add(userCondition);
           		((LogicCondition) mainCondition).add(new BaseCondition("USE_WORK_STATE", CompareOperatorType.equals,"2"));
           		((LogicCondition) mainCondition).add(new BaseCondition("PROTEMP_STATE", CompareOperatorType.equals,"1"));
        		((LogicCondition) mainCondition).add(condition);
             }
             DataOrderUtil dataOrderUtil = new DataOrderUtil();
             // Sort fields already carry column names, so DataOrderUtil receives them without
             // further mapping.
             DataOrder[] dataOrder = dataOrderUtil.getDataOrder(sortFields);
             DataScopeUtil dataScopeUtil = new DataScopeUtil();
             DataScope dataScope = dataScopeUtil.getDataScope(DataScope);
             JSONArray json = dataObject.fetch(userID, "SOA_BPM_TEMPLATE_T", mainCondition, dataScope, dataOrder);
             
             // Rows are mapped back to caller names, and PROTEMP_VERSION is added even though it
             // has no entry in the map above.
             for(int i = 0; i < json.length(); i++){
                JSONObject obj = new JSONObject();
                obj.put("PROCESS_TEMPLATE_ID", json.getJSONObject(i).get("SYS_PROTEMP_ID"));
                obj.put("PROCESS_TEMPLATE_NAME", json.getJSONObject(i).get("PROTEMP_DIS_NAME"));
                obj.put("TREE_R_ID", json.getJSONObject(i).get("SYS_CATALOG_ID"));
                obj.put("PROTEMP_VERSION", json.getJSONObject(i).get("PROTEMP_VERSION"));
                array.put(obj);
             }
             return array;
        } catch (Exception e) {
			throw new SOABPMException(e, "SOARuntimeServiceException",
					this.getClass().getName() + ".fetchBusinessTab()");
		}
	}

    
	  /** 
	   * 前台获取业务办理入口
	   * @param userID, PIID,TIID
	   */
        public JSONArray fetchBusinessTab(String userID, String PIID, String TIID) throws SOABPMException {       
      	  // Builds the tabs shown for a task: first the forms configured for the task's activity,
      	  // then a fixed task-processing tab.
      	  JSONArray jsonArray = new JSONArray();
      	  try {
      		  TaskInstanceManager instanceManager = new TaskInstanceManager();
      		  ProcessFormRefeUtil processFormRefeUtil = new ProcessFormRefeUtil();
      		  // Resolves the activity template of TIID; its configured forms are keyed by that ID
      		  // in ProcessConfig.activeFormMap, and a missing or empty entry just skips the loop.
      		  String activeId = instanceManager.getTaskTempID(userID, PIID, TIID);
      		  String preURL = SystemPara.getParaByKey("DynamicuiUrl");
      		  JSONArray json = ProcessConfig.activeFormMap.get(activeId);
      		  if(json != null && json.length() > 0){
      			  for(int i=0;i<json.length();i++){
          			  JSONObject jsonObject = new JSONObject();
          			  jsonObject.put("NO", json.getJSONObject(i).getString("SYS_FORM_ORDER"));
          			  jsonObject.put("TASK_UI_NAME", json.getJSONObject(i).getString("SYS_FORM_NAME"));
          			  String r_piid = "";
          			  String refe = json.getJSONObject(i).getString("SYS_FORM_REFE");
          			  String refe_value = json.getJSONObject(i).getString("SYS_FORM_REFE_VALUE");
          			  // SYS_FORM_REFE "1" binds the form to this PIID and "2" resolves a related
          			  // instance through ProcessFormRefeUtil using SYS_FORM_REFE_VALUE. Any other
          			  // value leaves r_piid empty, so the URL ends in "R_PIID=" with nothing after
          			  // it.
          			  if(refe.equals("1")){
          				  r_piid = PIID;
          			  }else if(refe.equals("2")){
          				  r_piid = processFormRefeUtil.getReltionPIID(PIID, refe_value);
          			  }
          			  String task_ui_url = "";
          			  // Type "1" forms append SYS_FORM_APP to the DynamicuiUrl parameter, always
          			  // joined by "&R_PIID=". Other types take SYS_FORM_URL as is: "page.jsp"
          			  // becomes "page.jsp?R_PIID=X" and "page.jsp?a=1" becomes
          			  // "page.jsp?a=1&R_PIID=X".
          			  if(json.getJSONObject(i).getString("SYS_FORM_TYPE").equals("1")){
          				  task_ui_url = preURL + json.getJSONObject(i).getString("SYS_FORM_APP") + "&R_PIID=" + r_piid;
          			  }else{
          				  task_ui_url = json.getJSONObject(i).getString("SYS_FORM_URL");
          				  if(task_ui_url.indexOf("?") > 0 ){
          					  task_ui_url += "&R_PIID=" + r_piid;
          				  }else{
          					  task_ui_url += "?R_PIID=" + r_piid;
          				  }
          			  }
          			  jsonObject.put("TASK_UI_URL", task_ui_url);
          			  jsonArray.put(jsonObject);
          		  }
      		  }
      		  // The task-processing tab is appended after the form loop even when no forms are
      		  // configured, so a successful call never returns an empty array.
      		  String ProcessUrl =  SystemPara.getParaByKey("ProcessUrl");
      		  JSONObject TaskjsonObject = new JSONObject();
    		  TaskjsonObject.put("TASK_UI_NAME", "任务处理");
    		  TaskjsonObject.put("TASK_UI_URL",ProcessUrl +"TaskFunction");
    		  TaskjsonObject.put("NO", "TaskFunction");
    		  jsonArray.put(TaskjsonObject);
      		  return jsonArray;
      	  } catch (JSONException e) {
      		  throw new SOABPMException(e,"SOARuntimeServiceException",this.getClass().getName()+".fetchBusinessTab()");
      	  } catch (SOABPMException e) {
      		throw new SOABPMException(e,"SOARuntimeServiceException",this.getClass().getName()+".fetchBusinessTab()");
      	}
        }
        
        /** 
         *     获取流程实例
         *     @param   String userID, JSON Condition, Map<String, Integer> DataScope, List <Map<String, String>> sortField 
         *     @return  page  当前页码
         *                   PAGE   总页数
         *                   COUNT   总记录数
         *                   DATE     实际数据
         *                   PRO_INST_ID   流程实例ID
         *                   PRO_INST_NAME  流程实例名称
         *                   ID        流程模板ID
         *                   NAME     流程模板名称
         *                   TASK_ID     任务实例ID
         *                   TASK_NAME    任务实例名称
         *                   TASK_OWNER   任务办理人
         *                   TASK_CREATE_TIME   任务产生时间    
         */
          public JSONArray getProcessInstance(String userID, JSONObject Condition, Map<String, Integer> DataScope, List <Map<String, String>> sortField) throws SOABPMException {        
        	  ProcessInstanceManager manager = new ProcessInstanceManager();
        	  // Paging, filtering and the result fields listed above come from
        	  // ProcessInstanceManager; this method only delegates.
        	  JSONArray array = manager.getProcessInstance(userID, Condition, DataScope, sortField);
        	  return array;
          }
          
          
         /** 
        	 * 获取任务实例
        	 * @param   String userID, JSON Condition, Map<String, Integer> DataScope, List <Map<String, String>> sortField 
        	 * @return  page     当前页码
                          PAGE   总页数
                          COUNT   总记录数
                          DATE     实际数据 
                          PIID     流程实例ID
                          PRO_INST_NAME     流程实例名称
                          TIID     任务实例ID
                          TKIID    任务实例名称
                          TASK_OWNER   任务办理人
                          TASK_CREATE_TIME   任务产生时间
        	 */
        	  public JSONArray getTaskInstance(String userID, JSONObject Condition, Map<String, Integer> DataScope, List <Map<String, String>> sortField) throws SOABPMException {      
            	  TaskInstanceManager manager = new TaskInstanceManager();
            	  // TaskInstanceManager builds the result; nothing is reshaped here.
            	  JSONArray array = manager.getTaskInstance(userID, Condition, DataScope, sortField);
        		  return array;
        	  }

            /** 
         	 * 获取我的任务
         	 * @param   String userID, JSON Condition, Map<String, Integer> DataScope, List <Map<String, String>> sortField 
         	 * @return  page  当前页码
                              PAGE   总页数
                              COUNT   总记录数
                              DATE     实际数据   
                              PIID   流程实例ID
                              PROCESS_NAME     流程实例名称
                              PROCESS_TEMPLATE_NAME   流程模板名称
           	                  TIID   任务实例ID
            	              TASK_NAME 任务实例名称
                              CREATE_TIME  任务产生时间
           	                  EXECUTOR  任务执行人     
         	 */
         	  public JSONArray getTodoTaskInstance(String userID, JSONObject Condition, Map<String, Integer> DataScope, List <Map<String, String>> sortField) throws SOABPMException {      	 
         		  TaskInstanceManager manager = new TaskInstanceManager();
         		  // Delegates to the to-do query of TaskInstanceManager, which selects the tasks
         		  // for userID.
         		  JSONArray array = manager.getTodoTaskInstance(userID, Condition, DataScope, sortField);
         		  return array;
         	  }
         	  
         	  
	        /** 
	        * 查看历史意见
            * @param    String userID, JSON Condition, Map<String, Integer> DataScope, List <Map<String, String>> sortField
	        */
	      public JSONArray getHistoryOpinion(String userID, JSONObject Condition, Map<String, Integer> DataScope, List <Map<String, String>> sortField) throws SOABPMException {  
	    	  TaskInstanceManager manager = new TaskInstanceManager();   	  
	    	  // Opinion history comes from TaskInstanceManager with the caller's condition, scope
	    	  // and sort applied unchanged.
	    	  JSONArray array = manager.getHistoryOpinion(userID, Condition, DataScope, sortField);
	    	  return array;
	      }


	    /**
	     * 获取活动下操作配置信息（不含撤回和下发范围操作）
	     * @param ATID
		 * @return data  NO、TASK_BTN_ID、TASK_BTN_NAME、TASK_BTN_TYPE
		 */
		public JSONArray getActivityOperateID(String ATID) throws SOABPMException{
			// ATID needs an entry in activeFunctionMap, because data.length() is called on the
			// value without a null check.
			JSONArray data = ProcessConfig.activeFunctionMap.get(ATID);
			JSONArray newData = new JSONArray();
			int j = 1;
			try{
				for(int i = 0; i < data.length(); i++){
					JSONObject json = data.getJSONObject(i);
					// Keeps only operations with IS_USE "1" and drops the CallBack and IssueRange
					// operations, so those two never reach the button list.
					if("1".equals(json.getString("IS_USE")) && !"CallBack".equals(json.getString("SYS_OP_NAME_EN"))
							&& !"IssueRange".equals(json.getString("SYS_OP_NAME_EN"))){
						String showName = json.getString("SYS_SHOW_NAME");
						// Both the text "null" and an empty string count as a missing display
						// name, and then the SYS_OP_NAME_ZH name is used.
						if("null".equals(showName) || "".equals(showName)){
							showName = json.getString("SYS_OP_NAME_ZH");
						}
						JSONObject newJson = new JSONObject();
						// NO counts only kept entries from 1 upward. For example, operations [A
						// used, B CallBack, C used] give A NO 1 and C NO 2.
						newJson.put("NO",j);
						newJson.put("TASK_BTN_ID", json.getString("SYS_FUNCTION_ID"));
						newJson.put("TASK_BTN_NAME", showName);
						newJson.put("TASK_BTN_TYPE", json.getString("SYS_OP_NAME_EN"));
						j++;
						newData.put(newJson);
					}
				}
				return newData;
			}catch (JSONException e) {
				throw new SOABPMException(e, "JSONException",
						this.getClass().getName() + "getActivityOperateID()");
			}
		}


	/**
	 * 前置任务处理
	 * @param userID
	 * @param PIID
	 * @param AOID
	 */
	public boolean exePreTask(Session session, String userID, String PIID, String AOID) throws SOABPMException {
		// The same userID is passed as both user arguments to the hook, and PTID is looked up
		// through the caller's session. The method returns true whenever the hook returns
		// normally; failure can only surface as an exception.
		WorkItemService workItemService = new WorkItemService(AOID);
		workItemService.dealPreTask(session,userID, userID, DAOImpl.getProcessTemplateIDByPIID(session, PIID), PIID);
		return true;
	}
	
	/**
	 * 后置任务处理
	 * @param userID
	 * @param PIID
	 * @param AOID
	 */
	public boolean exePostTask(Session session, String userID, String PIID, String AOID) throws SOABPMException {
		WorkItemService workItemService = new WorkItemService(AOID);
		// Mirrors exePreTask but runs the post-task hook; its result array is discarded and true
		// is returned.
		workItemService.dealPostTask(session,userID, userID, DAOImpl.getProcessTemplateIDByPIID(session, PIID), PIID);
		return true;
	}


	/**
	 * 业务校验处理
	 * @param userID
	 * @param PIID
	 * @param PTID
	 * @param AOID
	 */
	public JSONArray exeValidateTask(Session session, String userID, String PIID,
			String PTID, String AOID) throws SOABPMException {
		JSONArray data = new JSONArray();
		// The array comes straight from the AOID's validation hook. Callers such as
		// getNextActivity read status and message from its first element.
		WorkItemService workItemService = new WorkItemService(AOID);
		data = workItemService.dealValidate(session,userID, userID, PTID, PIID);
		return data;
	}
	
	/**
	 * 根据页面出现的按钮名称获取操作ID
	 * @param ATID
	 * @param operateName ：按钮英文名称
	 */
	public String getAOID(String ATID,String operateName) throws JSONException{
		
		String operateID = "";
		// Scans the functions configured for ATID for the entry whose SYS_OP_NAME_EN equals
		// operateName and returns its SYS_FUNCTION_ID.
		JSONArray data = ProcessConfig.activeFunctionMap.get(ATID);
		operateID = ActivityTemplateUtil.getValue(data, operateName, "SYS_OP_NAME_EN", "SYS_FUNCTION_ID");
		return operateID;
	}
	

	/**
	 * 执行业务对象数据校验
	 * @param session
	 * @param userID
	 * @param PIID
	 * @param PTID
	 * @param AOID
	 */
	public JSONArray executeValidate(Session session,String userID,String PIID,
			String PTID, String AOID) throws SOABPMException, JSONException {

		// Thin wrapper kept as the entry used by getNextActivity; it adds nothing to
		// exeValidateTask.
		JSONArray data = exeValidateTask(session,userID, PIID, PTID, AOID);
		return data;
	}

	/**
	 * 获取回退活动列表
	 * @param activityTempID
	 * @param PTID
	 * @param PIID
	 */
	public JSONArray getBackActivity(String activityTempID,String PTID,
			String PIID) throws Exception {
		JSONArray data = null;
		ActivityService service = new ActivityService();
		// The back-activity list is computed entirely by ActivityService for this template,
		// process and instance.
		data = service.getBackActivityConfig(activityTempID, PTID, PIID);
		return data;
	}
	
	/**
	 *获取转授活动列表
	 * @param activityTempID
	 * @param activityType
	 * @param userID
	 * @param PTID
	 * @param PIID
	 */
	public JSONArray getDumpActivity(String activityTempID,
			String activityType, String userID,String PTID, 
			String PIID) throws JSONException, Exception{
		JSONArray data = null;
		ActivityService service = new ActivityService();
		// activityType is not forwarded; ActivityService receives the template ID, userID, PTID
		// and PIID.
		data = service.getDumpActivityConfig(activityTempID, userID, PTID, PIID);
		return data;
	}


	/**
	 * 跳转等操作，获取下一活动信息
	 * @param userID
	 * @param ATID
	 * @param PTID
	 * @param PIID
	 * @param AOID
	 * @param TIID
	 * @param flag true：ATID为并行网关容器ID
	 * @return	（flag 2：无下一活动；3：父流程并行活动未全部完成；4：父流程无下一活动；
	 *          5：存在下一活动；6：父流程存在下一活动；status -1：分支异常）
	 */
	public JSONArray doNext(String userID,String ATID,String PTID,
			String PIID,String AOID, String TIID,boolean flag)throws Exception {
		// Only RuntimeException is wrapped at the end; JSONException and SOABPMException propagate
		// as thrown.
		try{
		boolean lastFlag = false;
		// The DTO is replaced first so keys from earlier calls do not leak into this result; with
		// flag true ATID is the container ID and is recorded for the completion step.
		DTO = new JSONObject();
		if(flag==true){
			DTO.put("containerID",ATID);
		}
		JSONArray returnData = new JSONArray();		
		JSONArray data = new JSONArray();
		// activityService.isLastActivity returning true leads to the branch that finds and
		// configures the next activity in this process, and false is treated as no next activity
		// here, which is when the parent is examined.
		lastFlag = activityService.isLastActivity(PTID, ATID);
		if(!lastFlag){
			String parentPIID = DAOImpl.getParentPIID(PIID);
			// An empty parent ID means a top-level process, so flag 2 is returned with an empty
			// data array.
			if("".equals(parentPIID)){
				JSONObject jsonData = new JSONObject();
				jsonData.put("status", "1");
				jsonData.put("data", new JSONArray());
				jsonData.put("message", "");
				jsonData.put("flag", "2");
				jsonData.put("DTO", DTO);
				returnData.put(jsonData);
				return returnData;
			}else{
				String status = DAOImpl.getProcessStatus(parentPIID);
				// The parent is only advanced while its status is SUBPROCESS_ACTIVE, meaning it
				// waits on this child; any other status returns flag 2 at the bottom of this
				// branch.
				if(ProcessInstanceStatus.SUBPROCESS_ACTIVE.equals(status)){
					// activityID is the parent's activity that launched this child, and the parent
					// template is resolved from it, not from parentPIID.
					String activityID = DAOImpl.getSubProActivityID(PIID);
					DAOImpl = new ActivityTemplateDAOImpl();
					String parentPTID = DAOImpl.getPTIDByATID(activityID);
					String containerID = activityService.getParaActivityContainer(parentPTID, activityID);
					// In the parent there are three outcomes when the launching activity sits in a
					// container: all branches done with a next activity gives flag 6, all done
					// without one gives flag 4, and open branches give flag 3.
					if(!"".equals(containerID)){
						boolean complateFlag = DAOImpl.isAllComplete(containerID,parentPIID);
						if(complateFlag){
							boolean isParentLastFlag = activityService.isLastActivity(parentPTID, containerID);
							if(isParentLastFlag){
								// For example, with container C in the parent, the next activity
								// of C is configured against parentPIID, so the new activities
								// belong to the parent instance.
								String nextActivityID =  ActivityTemplateUtil.findNextActivityID(containerID, parentPTID);
								ActivityService service = new ActivityService();
								data = service.getNextActivityConfig(userID, nextActivityID, parentPTID, parentPIID);
								if(data.length()>0){
									JSONObject statusJson = data.getJSONObject(0);
									// A first element with status "brachErr" comes from
									// getNextActivityConfig and is turned into status -1 with its
									// message and no flag.
									if(statusJson.has("status")&&"brachErr".equals(statusJson.getString("status"))){
										JSONObject jsonData = new JSONObject();
										jsonData.put("status", "-1");
										jsonData.put("message",data.getJSONObject(0).getString("message"));
										returnData.put(jsonData);
										return returnData;
									}
								}
								JSONArray dtoData = new JSONArray();
								// Activities the next-activity lookup marks as not handled
								// manually go into DTO.NotManual for
								// createNotManualActivityInstance, and the sub-process entries are
								// appended after the ordinary entries in data.
								service.listToJSONArray(dtoData, service.getNotManualList());
								DTO.put("NotManual", dtoData);
								if(service.getSubProList().size()>0){
									for(int i=0;i<service.getSubProList().size();i++){
										data.put(service.getSubProList().get(i));
									}
								}
								JSONObject jsonData = new JSONObject();
								jsonData.put("status", "0");
								jsonData.put("data", data);
								jsonData.put("message", "");
								// Flag 6 hands parentPIID, subProcessActivityID and containerID to
								// the completion step, which creates the next activities in the
								// parent and completes the child.
								jsonData.put("flag", "6");
								DTO.put("parentPIID", parentPIID);
								DTO.put("subProcessActivityID", activityID);
								DTO.put("containerID", containerID);
								jsonData.put("DTO", DTO);
								returnData.put(jsonData);
								return returnData;
							}else{
								// Flag 4 means the container is finished but the parent has no
								// further activity, and the DTO lets the completion step close the
								// parent as well.
								JSONObject jsonData = new JSONObject();
								jsonData.put("status", "1");
								jsonData.put("data",new JSONArray());
								jsonData.put("message","");
								jsonData.put("flag", "4");
								DTO.put("parentPIID", parentPIID);
								DTO.put("subProcessActivityID", activityID);
								DTO.put("containerID", containerID);
								jsonData.put("DTO",DTO);
								returnData.put(jsonData);
								return returnData;
							}
						}else{
							// Other parallel branches of the parent are still open, so only the
							// DTO context is returned and no next activity is configured.
							JSONObject newJson = new JSONObject();
							newJson.put("status", "1");
							newJson.put("data",new JSONArray());
							newJson.put("message","");
							newJson.put("flag", "3");
							DTO.put("parentPIID", parentPIID);
							DTO.put("subProcessActivityID", activityID);
							DTO.put("containerID", containerID);
							newJson.put("DTO",DTO);
							returnData.put(newJson);
							return returnData;
						}
					}else{
						// The launching activity is not in a container, so its own successor in
						// the parent is configured; unlike the container branch, containerID is
						// not added to the DTO here.
						boolean isLastFlag = activityService.isLastActivity(parentPTID, activityID);
						if(isLastFlag){
							String nextActivityID =  ActivityTemplateUtil.findNextActivityID(activityID, parentPTID);
							ActivityService service = new ActivityService();
							data = service.getNextActivityConfig(userID, nextActivityID, parentPTID, parentPIID);
							if(data.length()>0){
								JSONObject statusJson = data.getJSONObject(0);
								if(statusJson.has("status")&&"brachErr".equals(statusJson.getString("status"))){
									JSONObject jsonData = new JSONObject();
									jsonData.put("status", "-1");
									jsonData.put("message",data.getJSONObject(0).getString("message"));
									returnData.put(jsonData);
									return returnData;
								}
							}
							JSONArray dtoData = new JSONArray();
							service.listToJSONArray(dtoData, service.getNotManualList());
							if(service.getSubProList().size()>0){
								for(int i=0;i<service.getSubProList().size();i++){
									data.put(service.getSubProList().get(i));
								}
							}
							JSONObject jsonData = new JSONObject();
							jsonData.put("status", "0");
							jsonData.put("data", data);
							jsonData.put("message", "");
							jsonData.put("flag", "6");
							DTO.put("parentPIID", parentPIID);
							DTO.put("subProcessActivityID", activityID);
							DTO.put("NotManual", dtoData);
							jsonData.put("DTO", DTO);
							returnData.put(jsonData);
							return returnData;
						}else{
							JSONObject jsonData = new JSONObject();
							jsonData.put("status", "1");
							jsonData.put("data",new JSONArray());
							jsonData.put("message","");
							jsonData.put("flag", "4");
							DTO.put("parentPIID", parentPIID);
							DTO.put("subProcessActivityID", activityID);
							jsonData.put("DTO",DTO);
							returnData.put(jsonData);
							return returnData;
						}
					}
				}else{
					JSONObject jsonData = new JSONObject();
					jsonData.put("status", "1");
					jsonData.put("data",new JSONArray());
					jsonData.put("message","");
					// Returns an empty data array with the DTO as it stands after the reset above.
					jsonData.put("flag", "2");// 父流程未处于等待子流程状态
					jsonData.put("DTO", DTO);
					returnData.put(jsonData);
					return returnData;
				}
			   
			}
		}else{
			// This process has a following activity, so it is configured for the same PTID and
			// PIID and returned as flag 5. The DTO keeps containerID when flag was true.
			String nextActivityID =  ActivityTemplateUtil.findNextActivityID(ATID, PTID);
			ActivityService service = new ActivityService();
			data = service.getNextActivityConfig(userID, nextActivityID, PTID, PIID);
			if(data.length()>0){
				JSONObject statusJson = data.getJSONObject(0);
				if(statusJson.has("status")&&"brachErr".equals(statusJson.getString("status"))){
					JSONObject jsonData = new JSONObject();
					jsonData.put("status", "-1");
					jsonData.put("message",data.getJSONObject(0).getString("message"));
					returnData.put(jsonData);
					return returnData;
				}
			}
			JSONArray dtoData = new JSONArray();
			service.listToJSONArray(dtoData, service.getNotManualList());
			DTO.put("NotManual", dtoData);
			if(service.getSubProList().size()>0){
				for(int i=0;i<service.getSubProList().size();i++){
					data.put(service.getSubProList().get(i));
				}
			}
			JSONObject jsonData = new JSONObject();
			jsonData.put("status", "0");
			jsonData.put("data", data);
			jsonData.put("message", "");
			jsonData.put("flag", "5");
			jsonData.put("DTO", DTO);
			returnData.put(jsonData);
			return returnData;
		}
		}catch(RuntimeException e){
			e.printStackTrace();
			throw new SOABPMException(e,"ActivityException",
					this.getClass().getName()+"doNext()");
		}
		
	}
     

	/**
	 * 完成
	 * @param userID，
	 * @param PIID，
	 * @param TKIID
	 * @param AOID
	 * @param AOType
	 * @param finishType
	 * @param data 由getActivityConfig方法获取
	 * 
	 * @return (status 0 成功  ,-1 失败)
	 */
	
	/*{"data":[
		               {
		                "ATID":
				    	"executor":
				    },
				    {
						"ATID":
				    	"executor":
				    }
		           ]}
	 */
	public JSONArray nextFinish1(String userID, String PIID,
			String TKIID, String AOID, String AOType, String finishType,
			JSONObject data,JSONObject saveData) throws SOABPMException {

		// Completes the current task and its activity instance without creating any next activity;
		// the post-task hook must succeed first and all writes share one transaction.
		JSONObject json = new JSONObject();
		JSONArray returnData = new JSONArray();
		workItemService = new WorkItemService(AOID);
		TaskInstanceManager taskManager = new TaskInstanceManager();
		ActivityInstanceManager activityManager = new ActivityInstanceManager();
		String PTID = "";
		Session session = null;
		Transaction tx = null;
		try {
			// The duplicate-name check runs before a session is opened, so a rejected name leaves
			// no transaction behind.
			if (new ProcessInstanceDaoImpl().isPINameExist(PIID, saveData)) {
				json.put("status", "-1");
				json.put("message", "流程实例名称重复，请修改流程实例名称");
				returnData.put(json);
				return returnData;
			}
			
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			
			PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);
			
			// executor of the first entry in data.data is passed to the post hook; a missing or
			// malformed entry leaves it null, because the exception is swallowed.
			String selectUser = null;
			try{
				selectUser = data.getJSONArray("data").getJSONObject(0).getString("executor");
			}catch(Exception e){
			}
			// Only the first element of the hook result is read, and status "true" lets completion
			// go ahead.
			JSONObject postReturnData = workItemService.dealPostTask(session,userID,selectUser,PTID,PIID).getJSONObject(0);
			String workItemFlag = postReturnData.getString("status");
			if("true".equals(workItemFlag)){
				// An empty activity instance ID returns status -1 before commit, and the finally
				// block closes the session.
				String AIID = DAOImpl.getAIIDByTIID(TKIID);
				if("".equals(AIID)){
					json.put("status",  "-1");
					json.put("message",  "获取活动实例ID失败");
					returnData.put(json);
					return returnData;
				}
				// Order is task completion, then saving the form data against that task, then the
				// activity instance, and commit only after all three.
				taskManager.complete(session,userID, PIID, TKIID);
				taskManager.save(session,userID, PIID, TKIID, saveData);
				activityManager.complete(session,userID, PIID, AIID);
					json.put("status", "0");
					json.put("message", "完成成功");
					returnData.put(json);
					tx.commit();
					return returnData;
			}else{
				json.put("status", "-1");
				json.put("message",postReturnData.getString("message"));
				returnData.put(json);
				return returnData;
			}	
			
		} catch (JSONException e) {
			// Only JSONException and HibernateException trigger rollback here; other exceptions
			// leave through the finally block, which still closes the session.
			if (tx!=null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ActivityException",
					this.getClass().getName() + ".nextFinish1()");
		} catch (HibernateException e) {
			if (tx!=null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ActivityException",
					this.getClass().getName() + ".nextFinish1()");
		} finally{
			if (session!=null) {
				session.close();
			}
		}
	}
	
	
	
	/**
	 * 完成 -起草任务-终止本子流程
	 * @param userID，
	 * @param PIID，
	 * @param TKIID
	 * @param AOID
	 * @param AOType
	 * @param finishType
     * @param data  由getActivityConfig方法获取
	 * @return (status 0 成功  ,-1 失败)
	 */
	/*{"data":[
		               {
		                "ATID":
				    	"executor":
				    },
				    {
						"ATID":
				    	"executor":
				    }
		           ]}
	 * 
	 */
	public JSONArray nextFinish2(String userID, String PIID, String TKIID,String AOID, String AOType, String finishType, 
			JSONObject data,JSONObject saveData)
			throws SOABPMException {
		// Completes the current task and activity and then completes and archives this process
		// instance itself, after first closing a parallel container when the DTO names one.
		JSONObject returnJson = new JSONObject();
		JSONArray returnData = new JSONArray();
		workItemService = new WorkItemService(AOID);
		Session session = null;
		Transaction tx = null;
		TaskInstanceManager taskManager = new TaskInstanceManager();
		ActivityInstanceManager activityManager = new ActivityInstanceManager();
        ProcessInstanceManager processManager = new ProcessInstanceManager();
		
		try {
			if (new ProcessInstanceDaoImpl().isPINameExist(PIID, saveData)) {
				returnJson.put("status", "-1");
				returnJson.put("message", "流程实例名称重复，请修改流程实例名称");
				returnData.put(returnJson);
				return returnData;
			}
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			String PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);
			// containerID in the DTO comes from doNext with flag true; its activity instance is
			// looked up by the container's ATID within PIID and completed before the task itself.
			if (data.has("DTO")) {
				JSONObject json = data.getJSONObject("DTO");
				if (json.has("containerID")) {
					String containerID = json.getString("containerID");
					String containerAIID = DAOImpl.getAIIDByATID(containerID,
							PIID);// 此处并发网关使用容器ATID
					// 完成并发网关的活动实例
					activityManager
							.complete(session, userID, PIID, containerAIID);

				}
			}
			String selectUser = null;
			try{
				selectUser = data.getJSONArray("data").getJSONObject(0).getString("executor");
			}catch(Exception e){
			}
			// The post hook runs after the container completion, inside the same transaction, so a
			// failing hook rolls that completion back too.
			JSONObject postReturnData = workItemService.dealPostTask(session,userID,selectUser,PTID,PIID).getJSONObject(0);
			String workItemFlag = postReturnData.getString("status");
			if("true".equals(workItemFlag)){
				String AIID = DAOImpl.getAIIDByTIID(TKIID);
				if("".equals(AIID)){
					if (tx!=null) {
						tx.rollback();
					}
					returnJson.put("status", "-1");
					returnJson.put("message", "获取活动实例ID失败");
					returnData.put(returnJson);
					return returnData;
				}
				taskManager.complete(session,userID, PIID, TKIID);
				taskManager.save(session,userID, PIID, TKIID, saveData);
				// Pushes the pending task updates to the database within the transaction before
				// the activity and process completion steps run.
				session.flush();
				activityManager.complete(session,userID, PIID, AIID);
				// 完成本子流程
				processManager.complete(session,userID, PIID, TKIID);
				// 归档本子流程
					processManager.archiveProcess(PIID,session);
					returnJson.put("status", "0");
					returnJson.put("message", "完成成功");
					returnData.put(returnJson);
					tx.commit();
					return returnData;
			}else{
				if (tx!=null) {
					tx.rollback();
				}
				returnJson.put("status", "-1");
				returnJson.put("message",postReturnData.getString("message"));
				returnData.put(returnJson);
				return returnData;
			}
		} catch (JSONException e) {
			if (tx!=null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ActivityException",
					this.getClass().getName() + ".nextFinish2()");
		} catch (RuntimeException e) {
			if (tx!=null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ActivityException",
					this.getClass().getName() + ".nextFinish2()");
		} finally{
			if (session!=null) {
				session.close();
			}
		}
	}
	
	
	/**
	 * 完成  -完成&跳转-本子流程
	 * @param userID，
	 * @param PIID，
	 * @param TKIID
	 * @param AOID
	 * @param AOType
	 * @param finishType
     * @param data 由getActivityConfig方法获取
     *{"ATID":"ATID元素ID"
     *"executor":"执行人（完成&发送时取值）"
     *}
	 * @return (status 0 成功  ,-1 失败)
	 */
   public JSONArray nextFinish3(String userID, String PIID, String TKIID, String AOID, String AOType, String finishType, 
		   JSONObject data,JSONObject saveData) throws SOABPMException{
	      
        // Completes this child's task and activity, completes the parent activity that launched
        // it, and then completes and archives the child. data must contain a DTO with parentPIID
        // and subProcessActivityID, as doNext returns for flags 3, 4 and 6.
        JSONObject returnJson = new JSONObject();
        JSONArray returnData = new JSONArray();
        workItemService = new WorkItemService(AOID);
        ProcessInstanceManager processManager = new ProcessInstanceManager();
        TaskInstanceManager taskManager = new TaskInstanceManager();
        ActivityInstanceManager activityManager = new ActivityInstanceManager();
        String PTID = "";
        Session session = null;
        Transaction tx = null;
		
 		try {
 			if (new ProcessInstanceDaoImpl().isPINameExist(PIID, saveData)) {
				returnJson.put("status", "-1");
				returnJson.put("message", "流程实例名称重复，请修改流程实例名称");
				returnData.put(returnJson);
				return returnData;
			}
 			session = HibernateUtils.openSession();
 			tx = session.beginTransaction();
 			PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);
 			
			String selectUser = null;
			try{
				selectUser = data.getJSONArray("data").getJSONObject(0).getString("executor");
			}catch(Exception e){}
			// Unlike nextFinish2, this hook's failure returns status -1 without an explicit
			// rollback; the finally block closes the session with nothing committed.
			JSONObject postReturnData = workItemService.dealPostTask(session,userID,selectUser,PTID,PIID).getJSONObject(0);
			String workItemFlag = postReturnData.getString("status");
			if("true".equals(workItemFlag)){
				String AIID = DAOImpl.getAIIDByTIID(TKIID);
 				if("".equals(AIID)){
 					if (tx!=null) {
 						tx.rollback();
				}
 					returnJson.put("status", "-1");
 					returnJson.put("message", "获取活动实例ID失败");
					returnData.put(returnJson);
					return returnData;
 				}
				taskManager.complete(session,userID, PIID, TKIID);
				taskManager.save(session,userID, PIID, TKIID, saveData);
				activityManager.complete(session,userID, PIID, AIID);
 				//通知父流程提前完成子流程活动
					JSONObject  json = data.getJSONObject("DTO");
					String parentPIID = json.getString("parentPIID");
					String subProcessActivityID = json.getString("subProcessActivityID");
					// The parent's launching activity instance is found by its template ID within
					// parentPIID.
					String subProcessActivityAIID = DAOImpl.getAIIDByATID(subProcessActivityID,parentPIID);
					String containerID = "";
					if (json.has("containerID")) {
						containerID = json.getString("containerID");
						
					}
					activityManager.complete(session,userID, parentPIID, subProcessActivityAIID);
					// The parent goes back to ACTIVE only when a containerID was passed and
					// isUpdateParentStatus reports every sub-process in that container complete;
					// without a containerID the parent's status is not changed here.
					if(!"".equals(containerID)&& isUpdateParentStatus(containerID, parentPIID)){
						DAOImpl.changeProcessStatus(session,parentPIID,ProcessInstanceStatus.ACTIVE);
					}
				// 完成本子流程
				processManager.complete(session,userID, PIID, TKIID);
				// 归档本子流程
					processManager.archiveProcess(PIID,session);
					// Commit happens before the success JSON is built, and the result is returned
					// after the finally block closes the session.
					tx.commit();
					returnJson.put("status", "0");
					returnJson.put("message", "完成成功");
					returnData.put(returnJson);
			}else{
				returnJson.put("status", "-1");
				returnJson.put("message",postReturnData.getString("message"));
				returnData.put(returnJson);
			} 
			
		} catch (JSONException e) {
			if (tx!=null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ActivityException",
					this.getClass().getName() + ".nextFinish3()");
		} finally{
			if (session!=null) {
				session.close();
			}
		}
 		return returnData;
   }
	
	
	
	/**
	 * 完成 -完成&跳转-父流程
	 * @param userID，
	 * @param PIID，
	 * @param TKIID
	 * @param AOID
	 * @param AOType
	 * @param finishType
     * @param data  由getActivityConfig方法获取
     *
	 * @return (status 0 成功  ,-1 失败)
	 */	
	public JSONArray nextFinish4(String userID, String PIID, String TKIID,String AOID, String AOType, String finishType, 
			JSONObject data,JSONObject saveData) throws SOABPMException {
		// Completes this child and then the parent: child task and activity, the parent's
		// launching activity and its parallel container, then completion and archiving of the
		// child followed by the parent. This follows the flag 4 result of doNext.
		JSONObject returnJson = new JSONObject();
        JSONArray returnData = new JSONArray();
        workItemService = new WorkItemService(AOID);
        ProcessInstanceManager processManager = new ProcessInstanceManager();
        TaskInstanceManager taskManager = new TaskInstanceManager();
        ActivityInstanceManager activityManager = new ActivityInstanceManager();
        String PTID = "";
        Session session = null;
        Transaction tx = null;
        try {
        	if (new ProcessInstanceDaoImpl().isPINameExist(PIID, saveData)) {
				returnJson.put("status", "-1");
				returnJson.put("message", "流程实例名称重复，请修改流程实例名称");
				returnData.put(returnJson);
				return returnData;
			}
        	session = HibernateUtils.openSession();
        	tx = session.beginTransaction();
        	PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);

			String selectUser = null;
			try{
				selectUser = data.getJSONArray("data").getJSONObject(0).getString("executor");
			}catch(Exception e){
			}
			JSONObject postReturnData = workItemService.dealPostTask(session,userID,selectUser,PTID,PIID).getJSONObject(0);
			String workItemFlag = postReturnData.getString("status");
			if("true".equals(workItemFlag)){		
				// When the DTO has a containerID, that container's activity instance is looked up
				// within the parent instance and completed.
				if (data.has("DTO")) {
					JSONObject dtoJSON = data.getJSONObject("DTO");
					if (dtoJSON.has("containerID")) {
						String containerID = dtoJSON.getString("containerID");
						String parentPIID = dtoJSON.getString("parentPIID");
						String containerAIID = DAOImpl.getAIIDByATID(containerID,parentPIID);
						activityManager.complete(session,userID, PIID, containerAIID);
					}
				}	
				
				
				String AIID = DAOImpl.getAIIDByTIID(TKIID);
 				if("".equals(AIID)){
 					if (tx!=null) {
 						tx.rollback();
				}
 					returnJson.put("status", "-1");
 					returnJson.put("message", "获取活动实例ID失败");
					returnData.put(returnJson);
					return returnData;
 				}
				taskManager.complete(session,userID, PIID, TKIID);
				taskManager.save(session,userID, PIID, TKIID, saveData);
				activityManager.complete(session,userID, PIID, AIID);
 				//通知父流程提前完成子流程活动
					JSONObject  json = data.getJSONObject("DTO");
					String parentPIID = json.getString("parentPIID");
					// The parent template is read through the session, and the container is worked
					// out again from that template instead of from the DTO.
					String parentPTID = DAOImpl.getProcessTemplateIDByPIID(session,parentPIID);
					String subProcessActivityID = json.getString("subProcessActivityID");
					String subProcessActivityAIID = DAOImpl.getAIIDByATID(subProcessActivityID,parentPIID);
					String containerID = new ActivityService().getParaActivityContainer(parentPTID, subProcessActivityID);
					if(!"".equals(containerID)){
						// Every parallel activity of the container in the parent is closed before
						// the launching activity, so the parent can be completed as a whole.
						DAOImpl.complateParallelActivity(session,containerID,parentPIID);
					}
					activityManager.complete(session,userID, parentPIID, subProcessActivityAIID);
				// 完成本子流程
				processManager.complete(session,userID, PIID, TKIID);
				// 归档本子流程
					processManager.archiveProcess(PIID,session);
				// 完成父流程
					processManager.complete(session,userID, parentPIID, TKIID);
					// The parent is archived in the same transaction as the child, so a later
					// failure before commit undoes both.
					processManager.archiveProcess(parentPIID,session);	
					tx.commit();
					returnJson.put("status", "0");
					returnJson.put("message", "完成成功");
					returnData.put(returnJson);
					return returnData;
			}else{
				returnJson.put("status", "-1");
				returnJson.put("message",postReturnData.getString("message"));
				returnData.put(returnJson);
				return returnData;
			}	
		} catch (JSONException e) {
			if (tx!=null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ActivityException",
					this.getClass().getName() + ".nextFinish4()");
		} finally{
			if (session!=null) {
				session.close();
			}
		}
	}
	
	
	
	/**
	 * 完成 该 普通 任务- 完成&发送 
	 * @param userID，
	 * @param PIID，
	 * @param TKIID
	 * @param AOID
	 * @param AOType
	 * @param finishType
     * @param data 由getActivityConfig方法获取
     *[
      {
	       "ATID":"下一活动ID",
	       "executor":"执行人"
       }
      ]}
     * 
	 * @return (status 0 成功  ,-1 失败)
	 */
	/*{"data":[
		               {
		                "ATID":
				    	"executor":
				    },
				    {
						"ATID":
				    	"executor":
				    }
		           ]}
	 */
	public JSONArray nextFinish5(String userID, String PIID, String TKIID,
			String AOID, String AOType, String finishType, JSONObject data,JSONObject saveData) throws SOABPMException {
		// lastFlag becomes true only when data.data holds exactly one entry and it starts a
		// sub-process of type "2" that is the last activity of PTID; then this process is
		// completed and archived after the loop.
		boolean lastFlag = false;
		JSONObject returnJson = new JSONObject();
	    JSONArray returnData = new JSONArray();
	    workItemService = new WorkItemService(AOID);
	    ProcessInstanceDao processDao = new ProcessInstanceDaoImpl();
	    ProcessInstanceManager processManager = new ProcessInstanceManager();
	    TaskInstanceManager taskManager = new TaskInstanceManager();
	    ActivityInstanceManager activityManager = new ActivityInstanceManager();
	    String PTID = "";
		Session session = null;
	    Transaction tx = null;
	    try {
	    	if (new ProcessInstanceDaoImpl().isPINameExist(PIID, saveData)) {
	    		returnJson.put("status", "-1");
				returnJson.put("message", "流程实例名称重复，请修改流程实例名称");
				returnData.put(returnJson);
				return returnData;
			}
	    	session = HibernateUtils.openSession();
	    	tx = session.beginTransaction();
			PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);
	    	// The activity instance ID is resolved before the post hook and completed right after
	    	// the task.
	    	String AIID = DAOImpl.getActivityInstanceIDByTIID(TKIID);
	    	String selectUser = null;
			try{
				selectUser = data.getJSONArray("data").getJSONObject(0).getString("executor");
			}catch(Exception e){
			}
			JSONObject postReturnData = workItemService.dealPostTask(session,userID,selectUser,PTID,PIID).getJSONObject(0);
			String postFlag = postReturnData.getString("status");
			if ("true".equals(postFlag)) {
				// 完成普通任务
				taskManager.complete(session,userID, PIID, TKIID);
				taskManager.save(session,userID, PIID, TKIID, saveData);
				activityManager.complete(session,userID, PIID, AIID);
				// "未人工处理"审批活动处理
				// 创建“未人工处理”审批活动实例并直接完成
				JSONObject  DTOData = data.getJSONObject("DTO");
				if(DTOData.has("NotManual")){
					// NotManual activities are created in this same process and template, as
					// configured by doNext for flag 5.
					createNotManualActivityInstance(session,userID, DTOData.getJSONArray("NotManual"), PTID, PIID);
				}
				// 完成并发网关的活动实例
				if(DTOData.has("containerID")){
					String containerID = DTOData.getString("containerID");
					String containerAIID = DAOImpl.getAIIDByATID(containerID,
							PIID);// 此处并发网关使用容器ATID
					activityManager.complete(session,userID, PIID, containerAIID);
				} 
				// 创建下一活动实例
				JSONArray array1 = data.getJSONArray("data");
				int length = array1.length();
				for (int i = 0; i < length; i++) {
					JSONObject json = array1.getJSONObject(i);
					String ATID = json.getString("ATID");
					// getNewAOID resolves the "Next" operation of the target activity, and its
					// pre-task hook runs with the executor taken from the first entry, whichever
					// entry is being processed.
					String newAOID = ActivityTemplateUtil.getNewAOID(ATID,"Next");
					workItemService = new WorkItemService(newAOID);
					JSONObject preReturnData = workItemService.dealPreTask(session,userID,selectUser,PTID,PIID).getJSONObject(0);
					String preFlag = preReturnData.getString("status");
					if ("false".equals(preFlag)) {
						if (tx!=null) {
							tx.rollback();
						}
						returnJson.put("status", "-1");
						returnJson.put("message",preReturnData.getString("message"));
						returnData.put(returnJson);
						return returnData;
					}
					// 如果下一活动是本子流程，则由子流程启动
					if (json.has("subProcessID") && !"null".equals(json.getString("subProcessID"))) {
						String subPIID = "";
						JSONArray startData = new JSONArray();
						String subATID = json.getString("subProcessID");
						String executor = json.getString("executor");
						// The child template is the SYS_C_ACTIVE_ID of the activeExtendMap row
						// whose SYS_ACTIVE_ID equals subATID.
						String subPTID = ActivityTemplateUtil.getValue(ProcessConfig.activeExtendMap.get(subATID),
										subATID, "SYS_ACTIVE_ID", "SYS_C_ACTIVE_ID");
						boolean flag = false;
						// The user must be allowed to start the child template. The generated
						// default name is passed through checkPIName before startProcess runs in
						// this session with PIID as parent, and status "0" in the result means the
						// child was created.
						if(new CheckProcessStartUtil().checkStarter(session, subPTID, userID)){
							String PIName = processManager.autoCreateDefaultPIName(session,userID, subPTID).getJSONObject(0).getString("data");
							PIName = processDao.checkPIName(session, PIName);
							startData = startProcess(session,userID,executor,"",subPTID,PIName, PIID);
							flag = startData.getJSONObject(0).getString("status").equals("0") ? true : false;
						}else{
							// The permission and start failures return status -1 without an
							// explicit rollback; the finally block closes the session and nothing
							// is committed.
							returnJson.put("status", "-1");
							returnJson.put("message","您没有启动子流程的权限，启动子流程失败。");
							returnData.put(returnJson);
							return returnData;
						}	
						if(!flag){
							returnJson.put("status", "-1");
							returnJson.put("message", "子流程启动失败");
							returnData.put(returnJson);
							return returnData;
						}
						String subProcessType = ActivityTemplateUtil.getSubProcessType(subATID);
						String activityName = ActivityTemplateUtil.getActivityName(subATID, PTID);
						// An activity instance for the sub-process activity is created in this
						// process with status "1", whatever the sub-process type.
						JSONArray subReturnData = activityManager.createActivityInstance(session, userID, activityName, subATID, PIID, "1");
						String subProAIID = subReturnData.getJSONObject(0).getString("ACTIVITY_ID");
						// 完成“启动子流程”审批节点活动实例
						if("2".equals(subProcessType)){
							if(length==1){
								lastFlag = isLastActivity(PTID, subATID);
							}
							activityManager.complete(session,userID, PIID, subProAIID);
						}else{
							DAOImpl.changeProcessStatus(session,PIID, ProcessInstanceStatus.SUBPROCESS_ACTIVE);
						}
						subPIID = startData.getJSONObject(0).getString("newPIID");
						// Records the link between the launching activity instance and the new
						// child instance, using the newPIID returned by startProcess.
						DAOImpl.activeExtendsSave(session,subProAIID, subPIID, subATID);
					}else{
						String type = ActivityTemplateUtil.getActivityType(
						ATID, PTID);
						String ActiveName = ActivityTemplateUtil.getActivityName(ATID, PTID);
						String executorsStr = json.getString("executor");
						// executor holds comma-separated user IDs, and the first one owns the new
						// activity instance.
						String[] executors = executorsStr.split(",");
						JSONArray activityData = activityManager.createActivityInstance(session, executors[0], ActiveName, ATID, PIID, "1");
						String activityInstanceID = activityData.getJSONObject(0).getString("ACTIVITY_ID");
						// A task ID is the UUID's 32 hex digits with dashes removed, upper-cased.
						String TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
						// Type "3" creates one task per executor and a PeopleSign with the
						// executor count, stored both in the static signMap and through the
						// session. For example, "u1,u2,u3" gives total 3 and three tasks, each
						// with a fresh TIID.
						if("3".equals(type)){
							int total = executors.length;
							PeopleSign sign = new PeopleSign();
							sign.setTotal(total);
							PeopleSignUtil.signMap.put(activityInstanceID, sign);
							PeopleSignUtil.save(activityInstanceID, sign,session);
							for(String executor:executors){
								TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
								taskManager.createTaskInstance(session,userID, TIID, ATID, PIID, activityInstanceID, ActiveName, executor, null);
							}
						}else if("2".equals(type)){
							// Type "2" creates one task with no owner and a pipe-wrapped candidate
							// list: "u1,u2" becomes "|u1|,|u2|".
							String newExecutors = "|"+executorsStr.replaceAll(",", "|,|")+"|";
							taskManager.createTaskInstance(session,userID, TIID, ATID, PIID, activityInstanceID, ActiveName, null, newExecutors);
						}else{
							// Any other activity type gets a single task for the first executor;
							// the rest of the list is ignored.
							taskManager.createTaskInstance(session,userID, TIID, ATID, PIID, activityInstanceID, ActiveName, executors[0], null);
						}
					}
				}			
		      //获取下一活动节点模板ID为空，本子流程归档处理    
		      if(lastFlag)
		      {
		      // The current TKIID is passed when the process itself is completed.
		      processManager.complete(session,userID, PIID, TKIID);
			  processManager.archiveProcess(PIID,session);
			  }
			  tx.commit();
				returnJson.put("status", "0");
				returnJson.put("message", "完成成功");
				returnData.put(returnJson);
				return returnData;
			}else{
				returnJson.put("status", "-1");
				returnJson.put("message",postReturnData.getString("message"));
				returnData.put(returnJson);
				return returnData;
			}
		} catch (JSONException e) {
			if (tx!=null) {
				tx.rollback();
			}
			e.printStackTrace();
			throw new SOABPMException(e, "ActivityException",
					this.getClass().getName() + ".nextFinish5()");
		} finally{
			if (session!=null) {
				session.close();
			}
		}
	}
	
	
		/**
		 * 完成-完成&发送-父流程
		 * @param userID，
		 * @param PIID，
		 * @param TKIID
		 * @param AOID
		 * @param AOType
		 * @param finishType
		 * @param data 由getActivityConfig方法获取
		 * 
		 * @param saveData save()方法传递过来的JSONobject 表单数据
		 * @return (status 0 成功  ,-1 失败)
		 */
	 public JSONArray nextFinish6(String userID, String PIID, String TKIID, String AOID, String AOType, String finishType, 
			 JSONObject data,JSONObject saveData) throws SOABPMException {
		// Completes the child's last task and moves the parent on: next activities are created in
		// the parent, then the child is completed and archived, and the parent as well when its
		// lone new activity was a completed sub-process with nothing after it. It follows the flag
		// 6 result of doNext.
		boolean lastFlag = false;
		JSONObject returnJson = new JSONObject();
	    JSONArray returnData = new JSONArray();
	    this.workItemService = new WorkItemService(AOID);
	    ProcessInstanceManager processManager = new ProcessInstanceManager();
	    TaskInstanceManager taskManager = new TaskInstanceManager();
	    ActivityInstanceManager activityManager = new ActivityInstanceManager();
	    String PTID = "";
		Session session = null;
	    Transaction tx = null;
	    try {
	    	if (new ProcessInstanceDaoImpl().isPINameExist(PIID, saveData)) {
	    		returnJson.put("status", "-1");
				returnJson.put("message", "流程实例名称重复，请修改流程实例名称");
				returnData.put(returnJson);
				return returnData;
			}
	    	session = HibernateUtils.openSession();
	    	tx = session.beginTransaction();
			PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);
	   
			String selectUser = null;
			try{
				selectUser = data.getJSONArray("data").getJSONObject(0).getString("executor");
			}catch(Exception e){
			}
			// The post hook runs against the child's template and instance even though the new
			// work goes to the parent.
			JSONObject postReturnData = workItemService.dealPostTask(session,userID,selectUser,PTID,PIID).getJSONObject(0);
			String workItemFlag = postReturnData.getString("status");
			if ("true".equals(workItemFlag)) {
				//完成父流程提前完成子流程活动，子流程直接完成
				if (data.has("DTO")) {
				JSONObject dtoJSON = data.getJSONObject("DTO");
				if (dtoJSON.has("containerID")) {
					String containerID = dtoJSON.getString("containerID");
					String containerAIID = DAOImpl.getAIIDByATID(containerID,dtoJSON.getString("parentPIID"));
					// The container is looked up in the parent instance named by the DTO and
					// completed before the child's own task.
					activityManager.complete(session,userID, PIID, containerAIID);
					  
				   }
			     }
			  
				String AIID = DAOImpl.getAIIDByTIID(TKIID);
				if("".equals(AIID)){
					if (tx!=null) {
						tx.rollback();
					}
					returnJson.put("status", "-1");
					returnJson.put("message", "获取活动实例ID失败");
					returnData.put(returnJson);
					return returnData;
				}
				taskManager.complete(session,userID, PIID, TKIID);
				// The task completion is flushed before the form data is saved against the same
				// task.
				session.flush();
				taskManager.save(session,userID, PIID, TKIID, saveData);
				activityManager.complete(session,userID, PIID, AIID);
				//完成父流程提前完成子流程活动，子流程直接完成
					JSONObject json = data.getJSONObject("DTO");
					String parentPIID = json.getString("parentPIID");
					String parentPTID = DAOImpl.getProcessTemplateIDByPIID(session,parentPIID);
					String subProcessActivityID = json.getString("subProcessActivityID");
					String subProcessActivityAIID = DAOImpl.getAIIDByATID(subProcessActivityID,parentPIID);
					activityManager.complete(session,userID, parentPIID, subProcessActivityAIID);
					// The parent is set ACTIVE at once; a non-type "2" sub-process created below
					// sets it back to SUBPROCESS_ACTIVE.
					DAOImpl.changeProcessStatus(session,parentPIID,ProcessInstanceStatus.ACTIVE);
					
					JSONArray array1 = data.getJSONArray("data");
					
					// 创建“未人工处理”审批活动实例并直接完成
					JSONObject  DTOData = data.getJSONObject("DTO");
					if(DTOData.has("NotManual")){
						// NotManual activities belong to the parent here, so they are created with
						// the parent's template and instance.
						createNotManualActivityInstance(session,userID, DTOData.getJSONArray("NotManual"), parentPTID, parentPIID);
					}
					
					int length = array1.length();
					for (int i = 0; i < length; i++) {
						JSONObject actJson = array1.getJSONObject(i);
						// The pre-task hook runs only for entries with an ATID; entries without
						// one skip it.
						if(actJson.has("ATID")){
							String ATID = actJson.getString("ATID");
							String nextAOID  =  ActivityTemplateUtil.getNewAOID(ATID, "Next");
							WorkItemService workItemService = new WorkItemService(nextAOID);
							JSONObject preReturnData = workItemService.dealPreTask(session,userID,selectUser,parentPTID,parentPIID).getJSONObject(0);
							String preFlag = preReturnData.getString("status");
							if ("false".equals(preFlag)) {
								if (tx!=null) {
									tx.rollback();
								}
								returnJson.put("status", "-1");
								returnJson.put("message",preReturnData.getString("message"));
								returnData.put(returnJson);
								return returnData;
							}
						}
						
						// 如果下一活动是本子流程
						if (actJson.has("subProcessID") && !"null".equals(actJson.getString("subProcessID"))) {
							String subATID = actJson.getString("subProcessID");
							String subPTID = ActivityTemplateUtil.getValue(ProcessConfig.activeExtendMap.get(subATID),
											          subATID, "SYS_ACTIVE_ID", "SYS_C_ACTIVE_ID");
							String executor = actJson.getString("executor");
							boolean flag = false;
							JSONArray startData = new JSONArray();
							if(new CheckProcessStartUtil().checkStarter(session, subPTID, userID)){
								String PIName = processManager.autoCreateDefaultPIName(session,userID, subPTID).getJSONObject(0).getString("data");
								PIName = new ProcessInstanceDaoImpl().checkPIName(session, PIName);
								startData = startProcess(session,userID,executor,"",subPTID,PIName, parentPIID);
								flag = startData.getJSONObject(0).getString("status").equals("0") ? true : false;
							}else{
								returnJson.put("status", "-1");
								returnJson.put("message","您没有启动子流程的权限，启动子流程失败。");
								returnData.put(returnJson);
								return returnData;
							}
							if(!flag){
								returnJson.put("status", "-1");
								returnJson.put("message", "子流程启动失败");
								returnData.put(returnJson);
								return returnData;
							} 
							String subProcessType = ActivityTemplateUtil.getSubProcessType(subATID);
							String activityName = ActivityTemplateUtil.getActivityName(subATID, parentPTID);
							JSONArray subReturnData = activityManager.createActivityInstance(session, userID, activityName, subATID, parentPIID, "1");
							String subProAIID = subReturnData.getJSONObject(0).getString("ACTIVITY_ID");				
							// 完成“启动子流程”审批节点活动实例
							if("2".equals(subProcessType)){
								activityManager.complete(session,userID, parentPIID, subProAIID);
								if(length==1){
									lastFlag = isLastActivity(parentPTID, subATID);
								}
							}else{
								DAOImpl.changeProcessStatus(session,parentPIID, ProcessInstanceStatus.SUBPROCESS_ACTIVE);
							}
							String subPIID = startData.getJSONObject(0).getString("newPIID");
							DAOImpl.activeExtendsSave(session,subProAIID, subPIID, subATID);
						}else{
							String ATID = actJson.getString("ATID");
							// The activity type is read with the template that owns ATID, while
							// the name is read with the parent template.
							String tempPTID = DAOImpl.getPTIDByATID(ATID);
							String type = ActivityTemplateUtil.getActivityType(ATID, tempPTID);
							String ActiveName = ActivityTemplateUtil.getActivityName(ATID, parentPTID);
							String executorsStr = actJson.getString("executor");
							String[] executors = executorsStr.split(",");
							JSONArray activityData = activityManager.createActivityInstance(session, executors[0], ActiveName, ATID, parentPIID, "1");
							String activityInstanceID = activityData.getJSONObject(0).getString("ACTIVITY_ID");
							String TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
							if("3".equals(type)){
								int total = executors.length;
								PeopleSign sign = new PeopleSign();
								sign.setTotal(total);
								PeopleSignUtil.signMap.put(activityInstanceID, sign);
								PeopleSignUtil.save(activityInstanceID, sign,session);
								for(String executor:executors){
									TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
									taskManager.createTaskInstance(session,userID, TIID, ATID, parentPIID, activityInstanceID, ActiveName, executor, null);
							   }
							}else if("2".equals(type)){
								String newExecutors = "|"+executorsStr.replaceAll(",", "|,|")+"|";
								taskManager.createTaskInstance(session,userID, TIID, ATID, parentPIID, activityInstanceID, ActiveName, null, newExecutors);
							}else{
								taskManager.createTaskInstance(session,userID, TIID, ATID, parentPIID, activityInstanceID, ActiveName, executors[0], null);
							}
						}
					}
				// 完成本子流程
					processManager.complete(session,userID, PIID, TKIID);
				// 归档本子流程
					processManager.archiveProcess(PIID,session);
					//完成父流程
					if(lastFlag){
					// The parent is completed with an empty task ID, as no parent task triggered
					// it.
					processManager.complete(session,userID, parentPIID, "");
					processManager.archiveProcess(parentPIID,session);
					}
					tx.commit();
					returnJson.put("status", "0");
					returnJson.put("message", "完成成功");
					returnData.put(returnJson);
					return returnData;
		    }else{
				returnJson.put("status", "-1");
				returnJson.put("message",postReturnData.getString("message"));
				returnData.put(returnJson);
				return returnData;
			}	
	     } catch (JSONException e) {
    		if (tx!=null) {
    			tx.rollback();
		 	}
    		e.printStackTrace();
    		throw new SOABPMException(e, "ActivityException",
    			this.getClass().getName() + ".nextFinish6()");
    	    } finally{
    		if (session!=null) {
    			session.close();
		    }
		  }
	 }
	 
	 /**
		 * 删除流程
		 * @param   ：userID
		 * @param   ：PIID
		 * @param   ：TIID
		 * @param   ：AOID
		 * @return  ：status 0：删除成功
		 * 			-1：删除失败
		 */
		
		public JSONArray delete(String userID, String PIID, String TIID, String AOID) throws SOABPMException {
			// Deletion runs the AOID's validation and post hooks, refuses while child or parallel
			// work exists, then marks the process, its open activities and its open tasks as ended
			// and records a "删除" deal entry, all in one transaction.
			JSONArray returnJson = new JSONArray();
			JSONObject obj = new JSONObject();
			Session session = null;
			Transaction tx = null;
			try{
				session = HibernateUtils.openSession();
				tx = session.beginTransaction();
				ActivityTemplateDAO activityDao = new ActivityTemplateDAOImpl();
		    	String PTID = activityDao.getProcessTemplateIDByPIID(session, PIID);
		    	
		    	workItemService = new WorkItemService(AOID);
		    	JSONArray returnData = workItemService.dealValidate(session,userID, userID, PTID, PIID);
		    	JSONObject json = returnData.getJSONObject(0);
		    	String status = json.getString("status");
		    	
		    	if(status.equals("true")){
					JSONObject postReturnData = workItemService.dealPostTask(session,userID, userID, PTID, PIID).getJSONObject(0);
					String workItemFlag = postReturnData.getString("status");
					if("true".equals(workItemFlag)){
						//判断是该流程是否有子流程 
						//判断是否为并行子流程
						//判断流程是父流程的子流程处于（重启、归档、完成、暂停）
						int num = session.createQuery("from ProcessInstanceBean where parentInstanceID=?").setString(0, PIID).list().size();
						if(num>0){
							obj.put("status", "-1");
							obj.put("message", "该流程存在子流程，不允许删除。");
							tx.rollback();
							// JSONArray.put returns the array itself, so the one-element array
							// holding obj is returned.
							return returnJson.put(obj);
						}
						String temp = PIID;
						// The subquery picks this instance's parent; a non-empty result means PIID
						// is a child.
						List<ProcessInstanceBean> list = session.createQuery("from ProcessInstanceBean where instanceID = (select parentInstanceID from ProcessInstanceBean where instanceID=?)").setString(0, temp).list();
						if(list.size()!=0){//是子流程
							temp = list.get(0).getInstanceID();
							// Finds the parent's activity instances that have an extend record
							// whose attributeName equals PIID.
							List<ActiveInstanceBean> list1 = session.createQuery("from ActiveInstanceBean where instanceID=? and activeInstanceID in (select activeInstanceID from ActiveInstanceExtendBean where attributeName=?)").setString(0, temp).setString(1, PIID).list();
							Integer state;
							// Only when such an activity exists with state 5 does a child reach
							// the deletion below; every other path in this block ends in status -1
							// with rollback.
							if(list1.size()<=0||(state=list1.get(0).getActiveState())!=5){//不是归档的子流程
								num = session.createQuery("from ProcessInstanceBean where parentInstanceID=? and instanceID<>?").setString(0, PIID).setString(1, temp).list().size();
								if(num>0){//上级流程已存在其他子流程
									obj.put("status", "-1");
									obj.put("message", "该流程的上级流程已存在其他子流程，不允许删除。");
									tx.rollback();
									return returnJson.put(obj);
								}
								//是并行子流程
								num = session.createQuery("from ActiveInstanceBean where instanceID=? and activeType='4' and activeState in('1','2')").setString(0, temp).list().size();
								if(num>0){
									obj.put("status", "-1");
									obj.put("message", "该流程为父流程中的并行子流程，不允许删除。");
									tx.rollback();
									return returnJson.put(obj);
								}
								obj.put("status", "-1");
								obj.put("message", "该流程是子流程，不允许删除。");
								tx.rollback();
								return returnJson.put(obj);
							}
						}else{//不是子流程没有父流程
							// A top-level instance is refused while its own type '4' activities
							// are in state '1' or '2'.
							num = session.createQuery("from ActiveInstanceBean where instanceID=? and activeType='4' and activeState in('1','2')").setString(0, temp).list().size();
							if(num>0){
								obj.put("status", "-1");
								obj.put("message", "该流程存在运行中的并行活动，不允许删除。");
								tx.rollback();
								return returnJson.put(obj);
							}
						}
						
						// One timestamp is shared by the process, activity and task end stamps so
						// they match exactly.
						Date date = new Date();
			    		session.createQuery("update ProcessInstanceBean set instanceState=?,endDate=? where instanceID=?").setString(0, ProcessInstanceStatus.DELETED).setTimestamp(1, date).setString(2, PIID).executeUpdate();
			    		// Only activities in states '1', '2' or '3' are moved to "6"; finished
			    		// ones keep their state and end date.
			    		session.createQuery("update ActiveInstanceBean set activeState=?,endDate=? where instanceID=? and activeState in('1','2','3')").setString(0, "6").setTimestamp(1, date).setString(2, PIID).executeUpdate();
			    		//完成任务实例
			    		String HQL = "update TaskInstanceBean t set t.taskState =:taskState,completeDate= :completeDate WHERE t.instanceID = :instanceID and t.taskState in('1','2','3')";
			    		Query query = session.createQuery(HQL);    		
			    		query.setString("instanceID", PIID);
			    		query.setTimestamp("completeDate", date);
			    		query.setInteger("taskState", 6);//撤销
			    		query.executeUpdate();
			    		TaskInstanceDao TIDao = new TaskInstanceDaoImpl();
			    		JSONObject data = new JSONObject();
			    		data.put("OPERATENAME", "删除");
			    		data.put("OPINION", "");
			    		// The deal record is written in the same transaction, so a failure here
			    		// rolls back the state updates too.
			    		TIDao.createDeal(session, userID, PIID, TIID, data);
			    		tx.commit();
			    		obj.put("status", "0");
						obj.put("message", "删除流程成功");
						return returnJson.put(obj);					
					}else{
						// A failed post hook returns status -1 without an explicit rollback; the
						// finally block closes the session without a commit.
						JSONObject obj1 = new JSONObject();
						obj1.put("status", "-1");
						obj1.put("message",postReturnData.getString("message"));
						returnJson.put(obj1);
					}
		    	}else{
		    		String message = json.getString("message");
		    		JSONObject obj1 = new JSONObject();
		    		obj1.put("status", "-1");
					obj1.put("message", message);
					returnJson.put(obj1);
		    	}
				return returnJson;
			}catch(SOABPMException e){
				if(tx!=null){
					tx.rollback();
				}
				throw e;
			}catch(Exception e){
				if(tx!=null){
					tx.rollback();
				}
				e.printStackTrace();
				throw new SOABPMException(e, "ProcessInstanceException",
						this.getClass().getName()+".delete()");
			}finally{
				if(session != null){
					session.close();
				}
			}
		}
	
		/**
		 * 获取组合会签活动的操作按钮
		 * @param userID
		 * @param PIID
		 * @param TIID
		 * @param AOID
		 * @return
		 * @throws SOABPMException
		 */
		public JSONArray getAgreeActivityInfo(String userID,String PIID,String TIID,String AOID) throws SOABPMException {
		
		MultiUserAuditActivity activity = new MultiUserAuditActivity();
		 // Passes null for both arguments after userID; the button data is built entirely by
		 // MultiUserAuditActivity.
		 JSONArray json = activity.getAgreeActivityInfo(userID,null, null, PIID, TIID, AOID);
		 return json;
	}

	    
	    /**
	     * 获取组合会签活动的操作按钮
	     * @param userID
	     * @param PIID
	     * @param TIID
	     * @param AOID
	     * @return
	     * @throws SOABPMException
	     */
		public JSONArray getDisAgreeActivityInfo(String userID,
				String PIID,String TIID,String AOID) throws SOABPMException {	
			
			MultiUserAuditActivity activity = new MultiUserAuditActivity();
			// Same call shape as getAgreeActivityInfo, but asks for the disagree variant of the
			// buttons.
			JSONArray json = activity.getDisAgreeActivityInfo(userID,null, null, PIID, TIID, AOID);
			return json;
		} 
		
		
		/**
		 * 自动生成流程实例名称
		 * @param userID
		 * @param PTID
		 * @return
		 * @throws SOABPMException
		 */
		public JSONArray autoCreatePIName(String userID, String PTID)
				throws SOABPMException {
			ProcessInstanceManager process = new ProcessInstanceManager();
			// Name generation is done by ProcessInstanceManager; this entry opens no session.
			JSONArray json = process.autoCreatePIName(userID, PTID);
			return json;
		}
		
		
		/**
		 * 自由领取
		 * @param userID
		 * @param PIID
		 * @param TIID
		 * @param TASK_OWNER
		 * @return
		 * @throws SOABPMException
		 */
		public JSONArray claimTask(String userID, String PIID, String TIID, String TASK_OWNER)
				throws SOABPMException {
			
			TaskInstanceManager tim = new TaskInstanceManager();
			// The claim is done by TaskInstanceManager.ClaimTask with the given TASK_OWNER; no
			// transaction is opened here.
			JSONArray json = tim.ClaimTask(userID,PIID,TIID,TASK_OWNER);
			return json;
		}
		
		
		/**
		 * 判断是否是子流程
		 * @param PIID
		 * @return 
		 * @throws SOABPMException
		 * @throws JSONException
		 */
		public boolean isSubProcess(String PIID) throws SOABPMException, JSONException{
			// Besides answering the question, a positive result writes parentPIID and
			// subProcessActivityID into the DTO field, which getNextActivity then returns in its
			// flag 3 result.
			String parentPIID = DAOImpl.getParentPIID(PIID);
			String status = DAOImpl.getProcessStatus(parentPIID);
			if (ProcessInstanceStatus.SUBPROCESS_ACTIVE.equals(status)) {
				DTO.put("parentPIID", parentPIID);
				String subProcessActivityID = DAOImpl.getSubProActivityID(PIID);
				DTO.put("subProcessActivityID", subProcessActivityID);
				return true;
			} else {
				return false;
				}
		}
		
		
		/**
		 * 撤回
		 * @param   ：userID
		 * @param   ：PIID
		 * @param   ：TIID
		 * @return  ：成功 失败
		 */
		public JSONArray callBack(String userID,String PIID, String TIID)
		throws SOABPMException {
			// The session and transaction are opened outside the try, so a failure while opening
			// them propagates unwrapped and no rollback is tried.
			Session session = HibernateUtils.openSession();
			Transaction tx = session.beginTransaction();
			try{
				TaskInstanceManager taskManager = new TaskInstanceManager();
				// The callback runs entirely within this transaction and commits only if
				// TaskInstanceManager returns normally.
				JSONArray array = taskManager.callBack(userID, PIID, TIID, session);
				tx.commit();
				return array;
			}catch(SOABPMException e){
				tx.rollback();
				throw e;
			}catch(Exception e){
				tx.rollback();
				throw new SOABPMException(e,
						"SOARuntimeService",this.getClass().getName() + ".callBack");
			}finally{
				if(session!=null){
					session.close();
				}
			}
		}
		
		
	  /** 
	   * System新增Process方法
	   * 
	   * @param session, userID, firstTaskUser, userPwd, PTID,PIName, parentProInstID
	   * @return newPIID 新生成的流程实例ID
	   * @throws SOABPMException 
	   */
	  public JSONArray startProcess(Session session, String userID, String firstTaskUser, String userPwd, String PTID, String PIName, String parentProInstID) throws SOABPMException {
			// Creates a process instance, its first activity instance and a task for firstTaskUser
			// inside the caller's session; it never commits, so the caller's transaction decides
			// whether the new process survives.
			String newPIID = "";
		  //判断流程模板是否可用
		    ProcessJSONUtil.checkProcess(PTID);
		    HashMap<String, String> map = new HashMap<String, String>();
		    int status = 0;
		    JSONArray returnArray = new JSONArray();
		    try {
		      ProcessInstanceManager process = new ProcessInstanceManager();
		      // Without a usable name, the template's display name is followed by the date as
		      // yyyyMMdd and the counter plus one. For example, a counter at 4 yields suffix 5
		      // after the eight date digits and leaves the counter at 5. countMap needs an entry
		      // for PTID.
		      if (PIName == null || "null".equals(PIName) || "".equals(PIName)) {//无自定义PIName时
		    	  for(int i=0;i<ProcessConfig.template.length();i++){
		    		  JSONObject obj = ProcessConfig.template.getJSONObject(i);
		    		  if(PTID.equals(obj.getString("SYS_PROTEMP_ID"))){
		    			  SimpleDateFormat formate = new SimpleDateFormat("yyyyMMdd");
			    		  int count = ProcessInstanceCount.countMap.get(PTID).getAndAdd(1);
			    		  String ID = "";
			    		  ID = formate.format(new Date()) + (count+1);
			    		  PIName = obj.getString("PROTEMP_DIS_NAME")+ID;  
		    		  }
		    	  }
		      }
		      JSONArray addProSource = process.createProcessInstance(session,userID, PTID, PIName, parentProInstID);
		      
		      String sysEndID = null;
		      String proInstID = addProSource.getJSONObject(0).getString("PRO_INST_ID");
		      newPIID = proInstID;//子流程返回的newPIID，用于父流程通知子流程完成
		      // The first activity is the SYS_END_ID of the join row whose SYS_START_ID is
		      // "START"; with several such rows the last one wins, and with none sysEndID stays
		      // null.
		      JSONArray json = ProcessConfig.activeJoinMap.get(PTID);//json.activeJoin
		      for(int i=0;i<json.length();i++){
		    	  if(json.getJSONObject(i).getString("SYS_START_ID").equals("START")){
		    		  sysEndID = json.getJSONObject(i).getString("SYS_END_ID");
		    	  }
		      }
		      
		      new ActivityTemplateUtil();
		      String sysActiveName = ActivityTemplateUtil.getActivityName(sysEndID, PTID);
		      JSONArray jsonType = ProcessConfig.activeBasicMap.get(PTID);
		      String activityStatus = null;
		      // The SYS_ACTIVE_TYPE of the first activity is passed as the status argument when
		      // its activity instance is created.
		      for(int i=0;i<jsonType.length();i++){
		    	  if(jsonType.getJSONObject(i).getString("SYS_ACTIVE_ID").equals(sysEndID)){
		    		  activityStatus = jsonType.getJSONObject(i).getString("SYS_ACTIVE_TYPE");
		    	  }
		      }

		      ActivityInstanceManager activity = new ActivityInstanceManager();
		      JSONArray addActiveSource = activity.createActivityInstance(session, userID, sysActiveName, sysEndID, proInstID,activityStatus);
		      
		      String activityID = addActiveSource.getJSONObject(0).getString("ACTIVITY_ID");

		      String TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		      TaskInstanceManager task = new TaskInstanceManager();
		      //人员
		      task.createTaskInstance(session, firstTaskUser, TIID, sysEndID, proInstID, activityID, sysActiveName, firstTaskUser, null);
		      
		    }
		    catch (JSONException e) {
		      // JSON errors and any exception other than SOABPMException become a status -1 array
		      // instead of an exception, so callers must check status "0" themselves.
		      e.printStackTrace();
		      map.put("status", "-1");
		      map.put("message", "启动流程时JSON转换异常");
		      returnArray.put(new JSONObject(map));
		      return returnArray;
		    }
		    catch (SOABPMException e) {
		      throw e;
		    }
		    catch (Exception s) {
		      s.printStackTrace();
		      map.put("status", "-1");
		      map.put("message", "启动流程时发生异常");
		      returnArray.put(new JSONObject(map));
		      return returnArray;
		    }
		    
		    if (status == 0) {
		      map.put("status", "0");
		      map.put("message", "启动成功");
		      // newPIID is what callers pass to activeExtendsSave to link the launching activity
		      // to the new child.
		      map.put("newPIID",newPIID);
		      // The flush writes the new process, activity and task rows within the caller's
		      // transaction before returning.
		      session.flush();
		      returnArray.put(new JSONObject(map));
		      session.flush();
		    }
		    else {
		      map.put("status", "-1");
		      map.put("message", "启动流程时发生异常！");
		      returnArray.put(new JSONObject(map));
		    }
		    return returnArray;
	  }
	  
	  
		/**
		 * 创建“未人工处理”审批活动实例并直接完成时调用
		 * @param userID
		 * @param data 
		 * @param PTID 父流程模板ID
		 * @param PIID 子流程实例ID
		 * @throws SOABPMException
		 */
      public void createNotManualActivityInstance(Session session,String userID, JSONArray data,String PTID,String PIID) throws SOABPMException{	   
		// Each entry's ATID is typed against PTID: type "5" gets an activity instance with status
		// "5" that is completed right away, type "4" gets one with status "1" that stays open, and
		// other types are skipped. An empty array does nothing.
		try{
			ActivityInstanceManager instanceManager = new ActivityInstanceManager();
			for(int i=0;i<data.length();i++){
				JSONObject json = data.getJSONObject(i);
				String ATID = json.getString("ATID");
				String type = ActivityTemplateUtil.getActivityType(ATID, PTID);
				String activityName = ActivityTemplateUtil.getActivityName(ATID, PTID);
				if("5".equals(type)){
					JSONArray returnData = instanceManager.createActivityInstance(session, userID, activityName, ATID, PIID, "5");
					String AIID = returnData.getJSONObject(0).getString("ACTIVITY_ID");
					instanceManager.complete(session,userID, PIID, AIID);
				}else if("4".equals(type)){
					instanceManager.createActivityInstance(session, userID, activityName, ATID, PIID, "1");
				}
			}
			return;
		}catch (JSONException e) {
			throw new SOABPMException(e, "ProcessInstanceException",
					this.getClass().getName() + "advanceComplete()");
		}catch (SOABPMException e) {
			throw e;
		}
      }
		
	  /** 
	   * 完成并启动父流程下一活动时前台获取到的Json串
	   * 
	   * @param userID, PIID,PTID,TKIID
	   * @return json
	   * @throws SOABPMException 
	   */
	public JSONObject getAdvanceCompleteInfo(String userID, String PIID,
			String PTID, String TKIID) throws SOABPMException {
		// The flags here differ from doNext: 1 means no waiting parent, 2 means other parallel
		// branches of the parent are open, 3 means the parent's next activity is configured, and 4
		// means the parent has no next activity and is archived. Status -1 means the task is
		// parallel or the branch lookup failed.
		JSONObject json = new JSONObject();
		// 判断所选的流程及其父流程都没有并行活动还没完成
		activityService = new ActivityService();
		try {
			String ATID = DAOImpl.getActivityTemplateIDByTIID(TKIID);
			ActivityService activityService = new ActivityService();
			String containerID = activityService.getParaActivityContainer(PTID, ATID);// 判断当前活动是否属于某个并行分支,不属于返回空""
			// Tasks inside a parallel branch of this process cannot be completed early, and this
			// is reported as status -1.
			if (!containerID.equals("")) {
				json.put("status", "-1");
				json.put("message", "该任务属于并行活动，不允许提前完成！");
			} else {
				String parentPIID = DAOImpl.getParentPIID(PIID);
				String status = DAOImpl.getProcessStatus(parentPIID);
				if (ProcessInstanceStatus.SUBPROCESS_ACTIVE.equals(status)) {
					String parentATID = DAOImpl.getSubProActivityID(PIID);// 父流程调用子流程的活动ATID
					Session session = null;
					
					String parentPTID = "";
					// A session is opened only to read the parent template; any failure is
					// swallowed and leaves parentPTID empty.
					try{
						session = HibernateUtils.openSession();
						parentPTID = DAOImpl.getProcessTemplateIDByPIID(session,parentPIID);
					}catch(Exception e){
					}finally{
						if (session!=null) {
							session.close();
						}
					}
					String parent_CID = activityService.getParaActivityContainer(parentPTID, parentATID);// 判断父流程当前活动是否属于某个并行分支,不属于返回空""
					// 传递给后续完成操作的参数
					JSONObject DTO = new JSONObject();
					DTO.put("parentPIID", parentPIID);
					DTO.put("parentATID", parentATID);
					DTO.put("parentPTID", parentPTID);
					DTO.put("parent_CID", parent_CID);
					if (!parent_CID.equals("")) {
					// 判断父流程并行网关处其他的并行活动都已经完成（检测非子流程的活动）
						boolean complateFlag = DAOImpl.isAllComplete(parent_CID,parentPIID);
						if (complateFlag) {
							// When every parallel branch is done, the container, not the launching
							// activity, is used to find the parent's next step.
							boolean isParentLastFlag = activityService.isLastActivity(parentPTID, parent_CID);
							if (isParentLastFlag) {
							// 后台自动获取父流程下一活动配置
								json = getNextActivityConfigData(userID, parent_CID, parentPTID, parentPIID, DTO);
							} else {
								json.put("status", "1");
								json.put("data", new JSONArray());
								json.put("message","完成父流程活动节点，父流程归档");
								json.put("flag", "4");
								json.put("DTO", DTO);
							}
						} else {
						// 并行网关处还有其他未完成的并行活动
							json.put("status", "1");
							json.put("data", new JSONArray());
							json.put("message","完成父流程活动节点");
							json.put("flag", "2");
							json.put("DTO", DTO);
						}
					} else {// 父流程当前活动不属于某个并行分支
						// Without a container, the launching activity's own successor in the
						// parent decides between flag 3 and flag 4.
						boolean isLastFlag = activityService.isLastActivity(parentPTID, parentATID);
						if (isLastFlag) {
							json = getNextActivityConfigData(userID,parentATID, parentPTID, parentPIID, DTO);
						} else {
							json.put("status", "1");
							json.put("data", new JSONArray());
							json.put("message","完成父流程活动节点，父流程归档");
							json.put("flag", "4");
							json.put("DTO", DTO);
						}
					}
				} else {
					// 当前流程无父流程
					json.put("status", "1");
					json.put("data", new JSONArray());
					json.put("message", "当前流程无父流程");
					json.put("flag", "1");
                    // The no-parent result also carries a DTO holding only the message.
                    JSONObject DTO = new JSONObject();
                    DTO.put("message", "当前流程无父流程");
                    json.put("DTO", DTO);
				}
			}
			return json;
		} catch (SOABPMException s) {
			throw s;
		} catch (JSONException e) {
			throw new SOABPMException(e, "ProcessInstanceException",
					this.getClass().getName() + "advanceComplete()");
		}
	}
	
	/**
	 * 获取父流程下一活动配置信息
	 * flag 3：父流程生成下一活动
	 * @param userID
	 * @param parent_CID
	 * @param parentPTID
	 * @param parentPIID
	 * @param DTO
	 */
	private JSONObject getNextActivityConfigData(String userID,
			String parent_CID, String parentPTID, String parentPIID,
			JSONObject DTO) throws SOABPMException {
		// Configures the parent's next activity after parent_CID and returns flag 3, storing
		// nextATID and NotManual in the given DTO; this path does not go through doNext.
		JSONObject json = new JSONObject();
		try {
			String nextATID = ActivityTemplateUtil.findNextActivityID(
					parent_CID, parentPTID);
			DTO.put("nextATID", nextATID);
			JSONArray nextActivityConfigData = activityService
					.getNextActivityConfig(userID, nextATID, parentPTID,
							parentPIID);
			// An empty config result is replaced by an empty object, so the branch-error check
			// does not fail on an empty array.
			JSONObject statusJson = nextActivityConfigData.length()>0 ? nextActivityConfigData.getJSONObject(0) : new JSONObject();
			if(statusJson.has("status")&&"brachErr".equals(statusJson.getString("status"))){
				json.put("status", "-1");
				json.put("message",nextActivityConfigData.getJSONObject(0).getString("message"));
				return json;
			}
			JSONArray dtoData = new JSONArray();
			activityService.listToJSONArray(dtoData, activityService.getNotManualList());
			DTO.put("NotManual", dtoData);
			// Sub-process entries from the field's ActivityService are appended after the ordinary
			// next-activity entries.
			if(activityService.getSubProList().size()>0){
				for(int i=0;i<activityService.getSubProList().size();i++){
					nextActivityConfigData.put(activityService.getSubProList().get(i));
				}
			}
			json.put("status", "0");
			json.put("data", nextActivityConfigData);
			json.put("message", "完成父流程活动节点，父流程生成下一活动");
			json.put("flag", "3");// 最后一个活动完成，不走doNext
			json.put("DTO", DTO);
			return json;
		} catch (JSONException e) {
			throw new SOABPMException(e, "ProcessInstanceException",
					this.getClass().getName() + "advanceComplete()");
		}
	}
	
	
	/** 
	   * 完成:终止本子流程、不做业务处理
	   * 
	   * @param userID, PIID, TKIID, saveData(data+业务数据)
	   * @return 
	   * @throws SOABPMException 
	   */
	public JSONArray advanceComplete1(String userID, String PIID, String TKIID, String AOID, String AOType,String finishType,
			JSONObject data, JSONObject saveData) throws SOABPMException {
		// Completes this process itself after the post hook succeeds, touching no parent or next
		// activity.
		JSONArray returnArray = new JSONArray();
	    JSONObject json = new JSONObject();
	    Session session = null;
	    Transaction tx = null;
	     try {
	    	 session = HibernateUtils.openSession();
	    	 tx = session.beginTransaction();
	    	 workItemService = new WorkItemService(AOID); 
	    	 String PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);//获取PTID
		     // userID is passed as both user arguments; status "false" is rolled back and returned
		     // as -1.
		     JSONArray dealPostTaskArray = workItemService.dealPostTask(session,userID,userID,PTID, PIID);//执行后处理
		     JSONObject dealPostTaskObj = dealPostTaskArray.getJSONObject(0);
		     if(dealPostTaskObj.getString("status").equals("false")){
		    	json.put("status", "-1");
		    	json.put("message", dealPostTaskObj.getString("message"));
				if (tx!=null) {
					tx.rollback();
				}
	    	 }else{
			    ProcessInstanceManager process = new ProcessInstanceManager();
			    // completeSelfProcess receives the form data and task ID and finishes the instance
			    // in this transaction.
			    process.completeSelfProcess(session,userID, PIID, TKIID, saveData);
		    	json.put("status", "0");
		    	json.put("message", "终止流程成功");
		    	tx.commit();
	    	}
	        
	 } catch (SOABPMException s) {
	   if (tx!=null) {
		   tx.rollback();
	 }
		s.printStackTrace();
	   throw s;
	 } 
	   catch (Exception e) {
	    if (tx!=null) {
		   tx.rollback();
	 }
		   e.printStackTrace();
	   throw new SOABPMException(e, "ProcessInstanceException",
			   this.getClass().getName() + "advanceComplete()");
	 } finally{
		 if (session!=null) {
			 session.close();
		 }
	 }
	 // The result is added after the finally block, so a failed hook and a success both return a
	 // one-element array.
	 returnArray.put(json);
	return returnArray;
		}
    
	
	 /** 
	   * 完成:终止本子流程、通知父流程-完成调用子流程活动并提前完成本子流程、结束父流程该调用子流程活动
	   * 
	   * @param userID, PIID, TKIID, saveData(data+业务数据)
	   * @return 
	   * @throws SOABPMException 
	   */
	public JSONArray advanceComplete2(String userID, String PIID, String TKIID, String AOID, String AOType,String finishType,
			JSONObject data, JSONObject saveData) throws SOABPMException {
		// Completes this process, then the parent activity that launched it, and puts the parent
		// back to ACTIVE. data.DTO must come from getAdvanceCompleteInfo.
		JSONArray returnArray = new JSONArray();
	    JSONObject json = new JSONObject();
	    Session session = null;
	    Transaction tx = null;
	    try {
	    	session = HibernateUtils.openSession();
	    	tx = session.beginTransaction();
	    	workItemService = new WorkItemService(AOID);
		    String PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);//获取PTID
		    JSONArray dealPostTaskArray = workItemService.dealPostTask(session,userID, userID,PTID, PIID);//执行后处理
		    JSONObject dealPostTaskObj = dealPostTaskArray.getJSONObject(0);
		    if(dealPostTaskObj.getString("status").equals("false")){
			    json.put("status", "-1");
			    json.put("message", dealPostTaskObj.getString("message"));
			    if (tx!=null) {
			    	tx.rollback();
		 	    }
		    }else{
			    ProcessInstanceManager process = new ProcessInstanceManager();
			    process.completeSelfProcess(session,userID, PIID, TKIID, saveData);
			    JSONObject DTOObj = data.getJSONObject("DTO");
			    String parentPIID = DTOObj.getString("parentPIID");
			    String parentATID = DTOObj.getString("parentATID");
			    String parent_CID = DTOObj.getString("parent_CID");
			    // The launching activity instance is found by parentATID inside parentPIID.
			    String parentAIID = DAOImpl.getAIIDByATID(parentATID,parentPIID);//获取父流程调用子流程活动的AIID
			    ActivityInstanceManager activityManager = new ActivityInstanceManager();
			    activityManager.complete(session,userID, parentPIID, parentAIID);//完成该活动
			    // With a container, the parent becomes ACTIVE only once isUpdateParentStatus
			    // reports every sub-process in it complete; without one it is reactivated at once.
			    if (!"".equals(parent_CID)) {
		        	if(isUpdateParentStatus(parent_CID,parentPIID)){
				      DAOImpl.changeProcessStatus(session,parentPIID,ProcessInstanceStatus.ACTIVE);//改变父流程的活动的递进流程状态为运行
	             	}
			    } else {
			    	DAOImpl.changeProcessStatus(session,parentPIID,ProcessInstanceStatus.ACTIVE);//改变父流程的活动的递进流程状态为运行
			    }
			    json.put("status", "0");
			    json.put("message", "【父流程完成启子流程活动、子流程提前完成】成功");
			    tx.commit();
		     }
	 } catch (SOABPMException s) {
		   if (tx!=null) {
			   tx.rollback();
		 }
			   throw s;
	 } 
		 catch (JSONException e) {
		   if (tx!=null) {
			   tx.rollback();
		 }
			   throw new SOABPMException(e, "ProcessInstanceException",
					   this.getClass().getName() + "advanceComplete()");
	 } finally{
		 if (session!=null) {
			 session.close();
		 }
	 }
	 returnArray.put(json);
	 return returnArray;
	}
	
	 /** 
	   * 完成-完成&生成下一步-子流程:终止本子流程、通知父流程-完成调用子流程活动并提前完成本子流程、通知父流程-生成下一活动（生成自身ATID跳转活动）
	   * 
	   * @param userID, PIID, TKIID, saveData(data+业务数据)
	   * @return 
	   * @throws SOABPMException 
	   */
	public JSONArray advanceComplete3(String userID, String PIID, String TKIID, String AOID, String AOType,String finishType,
			JSONObject data, JSONObject saveData) throws SOABPMException {		
	   // Extends advanceComplete2 by also creating the next activities chosen in data.data inside
	   // the parent, in the same way as nextFinish6. It follows the flag 3 result of
	   // getAdvanceCompleteInfo.
	   JSONArray returnArray = new JSONArray();
	   JSONObject json = new JSONObject();
       Session session = null;
       Transaction tx = null;
       ProcessInstanceManager processManager = new ProcessInstanceManager();
       TaskInstanceManager taskManager = new TaskInstanceManager();
       ActivityInstanceManager activityManager = new ActivityInstanceManager();
       workItemService = new WorkItemService(AOID);
		 try {
			 session = HibernateUtils.openSession();
			 tx = session.beginTransaction();
			 String PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);//获取PTID
			 JSONArray dealPostTaskArray = workItemService.dealPostTask(session,userID, userID,PTID, PIID);//执行后处理
			 JSONObject dealPostTaskObj = dealPostTaskArray.getJSONObject(0);
			 if(dealPostTaskObj.getString("status").equals("false")){
			    json.put("status", "-1");
			    json.put("message", dealPostTaskObj.getString("message"));
			    if (tx!=null) {
			    	tx.rollback();
				}
			 }else{
				ProcessInstanceManager process = new ProcessInstanceManager();
			    process.completeSelfProcess(session,userID, PIID, TKIID, saveData);
			    JSONObject DTOObj = data.getJSONObject("DTO");
			    String parentPIID = DTOObj.getString("parentPIID");
			    String parentPTID = DTOObj.getString("parentPTID");
			    String parentATID = DTOObj.getString("parentATID");
			    String parent_CID = DTOObj.getString("parent_CID");
			    String parentAIID = DAOImpl.getAIIDByATID(parentATID,parentPIID);//获取父流程调用子流程活动的AIID
			    // A non-empty parent_CID means the container's own activity instance, looked up in
			    // the parent, is completed as well.
			    if (!"".equals(parent_CID)) {
			    	String containerAIID = DAOImpl.getAIIDByATID(parent_CID,parentPIID);
			    	activityManager.complete(session,userID, PIID, containerAIID);
			    }
			    if(DTOObj.has("NotManual")){
			    	// NotManual activities are created in the parent, using parentPTID and
			    	// parentPIID from the DTO.
			    	createNotManualActivityInstance(session,userID, DTOObj.getJSONArray("NotManual"), parentPTID, parentPIID);
			    }
			    activityManager.complete(session,userID, parentPIID, parentAIID);//完成该活动		   
			    if (!"".equals(parent_CID)) {
		        	if(isUpdateParentStatus(parent_CID,parentPIID)){
				      DAOImpl.changeProcessStatus(session,parentPIID,ProcessInstanceStatus.ACTIVE);//改变父流程的活动的递进流程状态为运行
	             	}
			    } else {
			    	DAOImpl.changeProcessStatus(session,parentPIID,ProcessInstanceStatus.ACTIVE);//改变父流程的活动的递进流程状态为运行
			    }
			  
			   
			    JSONArray array = data.getJSONArray("data");
		 		for (int i = 0; i < array.length(); i++) {
		 			JSONObject actJson = array.getJSONObject(i);
		 			if(actJson.has("ATID")){
						String ATID = actJson.getString("ATID");
						String nextAOID  =  ActivityTemplateUtil.getNewAOID(ATID, "Next");
						WorkItemService workItemService = new WorkItemService(nextAOID);
						// Each next activity's pre-task hook runs against the parent; status
						// "false" rolls back everything, including the completion of this process.
						JSONObject preReturnData = workItemService.dealPreTask(session,userID, userID,parentPTID, parentPIID).getJSONObject(0);
						String preFlag = preReturnData.getString("status");
						if ("false".equals(preFlag)) {
							if (tx!=null) {
								tx.rollback();
							}
							json.put("status", "-1");
							json.put("message", preReturnData.getString("message"));
							returnArray.put(json);
							return returnArray;
						}
					}
		 			if (actJson.has("subProcessID") && !"null".equals(actJson.getString("subProcessID"))) {
		 				String subATID = actJson.getString("subProcessID");
		 				String subPTID = ActivityTemplateUtil.getValue(ProcessConfig.activeExtendMap.get(subATID),
		 								subATID, "SYS_ACTIVE_ID", "SYS_C_ACTIVE_ID");
		 				String executor = actJson.getString("executor");
		 				boolean flag = false;
		 				JSONArray startData = new JSONArray();
		 				if(new CheckProcessStartUtil().checkStarter(session, subPTID, userID)){
		 					String PIName = processManager.autoCreateDefaultPIName(session,userID, subPTID).getJSONObject(0).getString("data");
		 					PIName = new ProcessInstanceDaoImpl().checkPIName(session, PIName);
		 					startData = startProcess(session,userID,executor,"",subPTID,PIName, parentPIID);
		 					flag = startData.getJSONObject(0).getString("status").equals("0") ? true : false;
		 				}else{
		 					json.put("status", "-1");
		 					json.put("message","您没有启动子流程的权限，启动子流程失败。");
		 					// Unlike the nextFinish methods, the permission and start failures
		 					// here roll back before returning.
		 					tx.rollback();
		 					returnArray.put(json);
		 					return returnArray;
		 				}
		 				if(!flag){
		 					json.put("status", "-1");
		 					json.put("message", "子流程启动失败");
		 					tx.rollback();
		 					returnArray.put(json);
		 					return returnArray;
		 				} 
		 				String subProcessType = ActivityTemplateUtil.getSubProcessType(subATID);
		 				String activityName = ActivityTemplateUtil.getActivityName(subATID, parentPTID);
		 				JSONArray subReturnData = activityManager.createActivityInstance(session, userID, activityName, subATID, parentPIID, "1");
		 				String subProAIID = subReturnData.getJSONObject(0).getString("ACTIVITY_ID");				
		 				if("2".equals(subProcessType)){
						activityManager.complete(session,userID, parentPIID, subProAIID);
						}else{
						// A child that does not complete at once puts the parent back into
						// SUBPROCESS_ACTIVE after it was set ACTIVE above.
						DAOImpl.changeProcessStatus(session,parentPIID, ProcessInstanceStatus.SUBPROCESS_ACTIVE);
						}
		 				String subPIID = startData.getJSONObject(0).getString("newPIID");
		 				DAOImpl.activeExtendsSave(session,subProAIID, subPIID, subATID);
		 			}else{
		 				String ATID = actJson.getString("ATID");
		 				String tempPTID = DAOImpl.getPTIDByATID(ATID);
		 				String type = ActivityTemplateUtil.getActivityType(ATID, tempPTID);
		 				String ActiveName = ActivityTemplateUtil.getActivityName(ATID, parentPTID);
		 				String executorsStr = actJson.getString("executor");
		 				String[] executors = executorsStr.split(",");
		 				JSONArray activityData = activityManager.createActivityInstance(session, executors[0], ActiveName, ATID, parentPIID, "1");
		 				String activityInstanceID = activityData.getJSONObject(0).getString("ACTIVITY_ID");
		 				// Task IDs are uppercase, dash-free UUIDs, and type "3" replaces this one
		 				// with a fresh ID per executor.
		 				String TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		 				if("3".equals(type)){
		 					int total = executors.length;
		 					PeopleSign sign = new PeopleSign();
		 					sign.setTotal(total);
		 					PeopleSignUtil.signMap.put(activityInstanceID, sign);
		 					PeopleSignUtil.save(activityInstanceID, sign,session);
		 					for(String executor:executors){
		 						TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		 						taskManager.createTaskInstance(session,userID, TIID, ATID, parentPIID, activityInstanceID, ActiveName, executor, null);
		 				   }
		 				}else if("2".equals(type)){
		 					String newExecutors = "|"+executorsStr.replaceAll(",", "|,|")+"|";
		 					taskManager.createTaskInstance(session,userID, TIID, ATID, parentPIID, activityInstanceID, ActiveName, null, newExecutors);
		 				}else{
		 					taskManager.createTaskInstance(session,userID, TIID, ATID, parentPIID, activityInstanceID, ActiveName, executors[0], null);
		 				}
		 			}
		 		}   
		 		tx.commit();
				// json is empty at this point on success, since every failure path above returned
				// early, so the success message is set after the commit.
				if(json.length() == 0){
					 json.put("status", "0");
				     json.put("message", "【父流程完成启子流程活动、父流程生成下一步、子流程提前完成】成功");
				} 
			}
      } catch (SOABPMException s) {
  	   if (tx!=null) {
  		   tx.rollback();
        }
      	   throw s;
       } 
  		 catch (JSONException e) {
  			 e.printStackTrace();
  		   if (tx!=null) {
  			   tx.rollback();
        }
  			   throw new SOABPMException(e, "ProcessInstanceException",
  					   this.getClass().getName() + "advanceComplete()");
       } finally{
  		 if (session!=null) {
  			 session.close();
  		 }
      }
       returnArray.put(json);
	   return returnArray;
}
   

	 /** 
	   * 完成-完成&归档子流程-子流程:终止本子流程、通知父流程-完成调用子流程活动并提前完成本子流程、通知父流程-归档父流程（生成父流程活动节点）
	   * 
	   * @param userID, PIID, TKIID, saveData(data+业务数据)
	   * @return 
	   * @throws SOABPMException 
	   */
	public JSONArray advanceComplete4(String userID, String PIID, String TKIID, String AOID, String AOType,String finishType,
			JSONObject data, JSONObject saveData) throws SOABPMException {
		// Completes this process and then completes and archives the parent, which follows the
		// flag 4 result of getAdvanceCompleteInfo.
		JSONArray returnArray = new JSONArray();
	    JSONObject json = new JSONObject();
	    Session session = null;
	    Transaction tx = null;		
	    ProcessInstanceManager processManager = new ProcessInstanceManager();
        ActivityInstanceManager activityManager = new ActivityInstanceManager();
		this.workItemService = new WorkItemService(AOID);
	    try {
	    	 session = HibernateUtils.openSession();
	    	 tx = session.beginTransaction();
	    	 workItemService = new WorkItemService(AOID);
		     String PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);//获取PTID
		     JSONArray dealPostTaskArray = workItemService.dealPostTask(session,userID, userID,PTID, PIID);//执行后处理
		     JSONObject dealPostTaskObj = dealPostTaskArray.getJSONObject(0);
		     if(dealPostTaskObj.getString("status").equals("false")){
			    json.put("status", "-1");
			    json.put("message", dealPostTaskObj.getString("message"));
			    if (tx!=null) {
			    	tx.rollback();
			    }
			 }else{
			    ProcessInstanceManager process = new ProcessInstanceManager();
			    process.completeSelfProcess(session,userID, PIID, TKIID, saveData);
			    JSONObject DTOObj = data.getJSONObject("DTO");
			    String parentPIID = DTOObj.getString("parentPIID");
			    String parentATID = DTOObj.getString("parentATID");
			    String parent_CID = DTOObj.getString("parent_CID");
			    String parentAIID = DAOImpl.getAIIDByATID(parentATID,parentPIID);//获取父流程调用子流程活动的AIID
			    if (!"".equals(parent_CID)) {
			    	// The container's activity instance is found in the parent instance before the
			    	// launching activity is completed.
			    	String containerAIID = DAOImpl.getAIIDByATID(parent_CID,parentPIID);
			    	activityManager.complete(session,userID, PIID, containerAIID);
			    }
			    if(DTOObj.has("NotManual")){
			    	// NotManual activities are created with this process's own PTID and PIID here,
			    	// not the parent's.
			    	createNotManualActivityInstance(session,userID, DTOObj.getJSONArray("NotManual"), PTID, PIID);
			    }
			    activityManager.complete(session,userID, parentPIID, parentAIID);//完成该活动
			    // The current TKIID is passed when completing the parent, and archiving follows in
			    // the same transaction.
			    processManager.complete(session,userID, parentPIID, TKIID);//完成父流程
			    processManager.archiveProcess(parentPIID, session);//归档父流程
			   
			    tx.commit();
			    if(json.length() == 0){
					 json.put("status", "0");
				     json.put("message", "【父流程完成启子流程活动、父流程归档、子流程提前完成】成功");
				} 
		     }
		     
	 } catch (SOABPMException s) {
		   if (tx!=null) {
			   tx.rollback();
		 }
			   throw s;
	   } 
		 catch (JSONException e) {
		   if (tx!=null) {
			   tx.rollback();
		 }
			   throw new SOABPMException(e, "ProcessInstanceException",
					   this.getClass().getName() + "advanceComplete()");
	   } finally{
		 if (session!=null) {
			 session.close();
		 }
	  }
	  returnArray.put(json);
	  return returnArray;
	}
	
	
	/**
	 * 判断是不是最后一个并行活动
	 * @param containerID
	 * @param PIID
	 * @return 
	 * @throws JSONException
	 */
	public boolean isUpdateParentStatus(String containerID,String PIID) throws JSONException, SOABPMException{
		// Lists the parallel elements of the container and asks the DAO whether every sub-process
		// among them is complete in PIID. For example, a container with elements A and B is true
		// only when both are complete.
		List<String> list = ActivityTemplateUtil.getParallelElement(containerID);
		ActivityTemplateDAO dao = new ActivityTemplateDAOImpl();
		return dao.isAllSubProcessComplete(PIID, list);
	}
	
	
	/**
	 * 判断是不是最后一个非系统环节活动
	 * @param PTID
	 * @param ATID
	 * @return 
	 */
	public boolean isLastActivity(String PTID,String ATID){
		// True when findNextActivityID yields null or an empty ID, false when one exists; a
		// JSONException during the lookup also gives false.
		String nextActivityID =  null;
		try {
			nextActivityID = ActivityTemplateUtil.findNextActivityID(ATID, PTID);
			if(nextActivityID == null || "".equals(nextActivityID)){
				return true;	
			}else{
				return false;
			}		
		} catch (JSONException e) {
				return false;
		}
	}
	
	
   /**
    * Builds the process-level tabs: an opinion-history tab first, then every form configured for
    * the instance's template in ProcessConfig.formMap, with URLs built as in fetchBusinessTab.
    */
   public JSONArray FetchTaskFromTab(String userID,String PIID) throws SOABPMException {       
	  JSONArray jsonArray = new JSONArray();
	  // This local DAO shadows the field, so the shared instance is not touched here.
	  ActivityTemplateDAOImpl DAOImpl = new ActivityTemplateDAOImpl();
	  ProcessFormRefeUtil processFormRefeUtil = new ProcessFormRefeUtil();
	  try {
		  JSONObject TaskjsonObject = new JSONObject();
		  TaskjsonObject.put("TASK_UI_NAME", "任务处理意见");
		  String ProcessUrl =  SystemPara.getParaByKey("ProcessUrl");
		  TaskjsonObject.put("TASK_UI_URL",ProcessUrl +"HistoryOption2");
		  TaskjsonObject.put("NO", "HistoryOption2");
		  jsonArray.put(TaskjsonObject);
		  String preURL = SystemPara.getParaByKey("DynamicuiUrl");
		  // This overload resolves the template from PIID alone, with no session passed in.
		  String PTID = DAOImpl.getProcessTemplateIDByPIID(PIID);
		  JSONArray json = ProcessConfig.formMap.get(PTID);
		  if(json != null && json.length() > 0){
			  for(int i=0;i<json.length();i++){
    			  JSONObject jsonObject = new JSONObject();
    			  jsonObject.put("NO", json.getJSONObject(i).getString("SYS_FORM_ORDER"));
    			  jsonObject.put("TASK_UI_NAME", json.getJSONObject(i).getString("SYS_FORM_NAME"));
    			  String r_piid = "";
    			  String refe = json.getJSONObject(i).getString("SYS_FORM_REFE");
    			  String refe_value = json.getJSONObject(i).getString("SYS_FORM_REFE_VALUE");
    			  // SYS_FORM_REFE "1" uses PIID, "2" resolves a related instance, and any other
    			  // value leaves R_PIID empty.
    			  if(refe.equals("1")){
    				  r_piid = PIID;
    			  }else if(refe.equals("2")){
    				  r_piid = processFormRefeUtil.getReltionPIID(PIID, refe_value);
    			  }
    			  String task_ui_url = "";
    			  if(json.getJSONObject(i).getString("SYS_FORM_TYPE").equals("1")){
    				  task_ui_url = preURL + json.getJSONObject(i).getString("SYS_FORM_APP") + "&R_PIID=" + r_piid;
    			  }else{
    				  task_ui_url = json.getJSONObject(i).getString("SYS_FORM_URL");
    				  // A "?" found after the first character makes the parameter start with "&";
    				  // otherwise "?" is used, the same rule fetchBusinessTab applies.
    				  if(task_ui_url.indexOf("?") > 0 ){
    					  task_ui_url += "&R_PIID=" + r_piid;
    				  }else{
    					  task_ui_url += "?R_PIID=" + r_piid;
    				  }
    			  }
    			  jsonObject.put("TASK_UI_URL", task_ui_url);
    			  jsonArray.put(jsonObject);
    		  }
		  }
		 return jsonArray;
	  } catch (JSONException e) {
		  throw new SOABPMException(e,"SOARuntimeServiceException",this.getClass().getName()+".FetchTaskFromTab()");
	  }
    }
}
