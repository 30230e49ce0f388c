/*
 * Works out routing inside a process template from the static configuration maps in ProcessConfig.
 * getNextActivityConfig looks up the type code of the current activity and dispatches to an
 * ActivityFactory template. For branch (type 5) and sub-process (type 6) activities it recurses
 * into the next activity, and it collects side results in the two lists held by this instance.
 * Other methods answer send-back and bypass ("SendByPass") requests. Each reads a rule number from
 * the activity's function settings through getRule and then walks the join rows (SYS_START_ID to
 * SYS_END_ID) either forwards or backwards. Status results go back as one-element JSONArrays
 * holding "status" and "message".
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate;

import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO.ActivityTemplateDAOImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityFactory;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityTemplateUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.bean.ActivityBean;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.ExecutorService;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityService {
	/**
	 * Assigned only inside getBackActivityConfig, so isComplete needs this set beforehand, either
	 * by that call or directly through this public field.
	 */
	public ActivityTemplateDAOImpl daoImpl;
	/**
	 * Both lists only grow: the type 4, 5 and 6 cases append to them, including in recursive
	 * calls, and nothing in this class clears them, so a reused instance keeps earlier results.
	 */
	private List<JSONObject> subProList = new ArrayList<JSONObject>(); // 记录该流程及后续流程全部子流程节点的第一个活动
	private List<JSONObject> notManualList = new ArrayList<JSONObject>(); // 记录该流程及后续流程全部不需人为执行的活动

	public List<JSONObject> getSubProList() {
		return subProList;
	}

	public void setSubProList(List<JSONObject> subProList) {
		this.subProList = subProList;
	}

	public List<JSONObject> getNotManualList() {
		return notManualList;
	}

	public void setNotManualList(List<JSONObject> notManualList) {
		this.notManualList = notManualList;
	}

	/**
	 * Dispatches on the type code of ATID. Codes 1 to 3 share template 1 and return its data. Code
	 * 4 also merges the template's not-manual activities. Code 5 evaluates the branch and recurses
	 * into the chosen activity. Code 6 records the sub-process's first executor and recurses into
	 * the next activity if there is one. Any other numeric code matches no case and returns the
	 * empty array. A non-numeric code makes Integer.parseInt throw NumberFormatException, which
	 * neither catch clause handles.
	 */
	public JSONArray getNextActivityConfig(String userID, String ATID, String PTID, String PIID) throws SOABPMException {

		String newATID = "";
		JSONObject json = new JSONObject();
		JSONArray returnValue = new JSONArray();
		ActivityBean bean = new ActivityBean();

		AbstractActivity activity = null;
		try {
			String nextActivityType = ActivityTemplateUtil.getActivityType(ATID, PTID);

			int type = 1;
			type = Integer.parseInt(nextActivityType);

			
			JSONArray array1;
			
			switch (type) {
			case 1:
			case 2:
			case 3:
				activity = ActivityFactory.createActivity(1);
				bean = activity.getNextActivityConfig(userID, ATID, PTID, PIID);
				returnValue =bean.getData();
			
				break;
			case 4:
				activity = ActivityFactory.createActivity(4);
				bean = activity.getNextActivityConfig(userID, ATID, PTID, PIID);

				manualListMerge(notManualList, bean.getNotManualList());
				returnValue =bean.getData();
			
				break;
			case 5:
				activity = ActivityFactory.createActivity(5);
				// A failure while evaluating the branch is not thrown. It comes back as a
				// "brachErr" status object saying the variables could not be read and the business
				// table should be checked for this instance's data.
				try {
					bean = activity.getNextActivityConfig(userID, ATID, PTID, PIID);
					manualListMerge(notManualList, bean.getNotManualList());
				} catch (SOABPMException e) {
						json.put("status", "brachErr");
						json.put("message", "计算分支走向时，获取变量信息异常，请检查业务表中是否存在该实例的数据");
						
						returnValue =returnValue.put(json);
						array1 =returnValue;
						return array1;
					
				}
				 newATID=bean.getNextActivityID();
					// An empty next-activity ID means no branch condition matched, so the caller
					// gets a "brachErr" object instead of a recursive result.
					if (newATID != null && "".equals(newATID)) {
						json.put("status", "brachErr");
						json.put("message", "分支条件不满足，请检查业务表单中的PIID是否存在和分支走向规则");
						returnValue =returnValue.put(json);
						return returnValue;
					}
				// The recursion's result replaces returnValue, so the caller sees the data of the
				// activity reached after the branch and not the branch itself.
				returnValue = getNextActivityConfig(userID, bean.getNextActivityID(), PTID, PIID);
			
				break;
			case 6:
				activity = ActivityFactory.createActivity(6);
				bean = activity.getNextActivityConfig(userID, ATID, PTID, PIID);
				manualListMerge(notManualList, bean.getNotManualList());
				
				// Added before recursing, so with nested sub-processes the entries appear in the
				// order they were met along the path.
				subProList.add(bean.getSubProFirstActExecutor());
				newATID = bean.getNextActivityID();
				if (newATID != null && !"".equals(newATID)) {// 存在下一环节时，从下一环节继续递归寻找手工执行节点
					returnValue = getNextActivityConfig(userID, bean.getNextActivityID(), PTID, PIID);
				}
				
				// With no next activity returnValue stays empty, and the result lives only in
				// subProList.
				break;
			}
		} catch (SOABPMException s) {
			throw s;
		} catch (JSONException e) {
			// Only JSON errors from building the status objects reach this wrapper;
			// SOABPMException is passed on unchanged above.
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "advanceComplete()");
		}

		return returnValue;
	}
	
	/**
	 * Asks the DAO for the completion status of activity instance AIID; only the code "5" counts
	 * as complete, and any other value, including an empty one, gives false.
	 */
	public boolean isComplete(String AIID) throws SOABPMException{
		String status="";
			status=daoImpl.getActivityInstanceCompleteStatus(AIID);
			
			if ("5".equals(status)) 
				return true;
			 
			return false;
		
	}
	/**
	 * The SendBack rule picks the query, defaulting to "1". Rule 1 passes no target. Rule 2 passes
	 * the configured target activities. Rule 3 passes the chain of earlier activities and keeps
	 * only the first row returned; if there are none it repeats the rule 1 query. Any other number
	 * returns a failure message, and a non-numeric rule throws NumberFormatException.
	 */
	public JSONArray getBackActivityConfig(String ATID, String PTID,String PIID) throws JSONException, SOABPMException {
		int backRule = Integer.parseInt(getRule(ATID, "SendBack", "1"));
		JSONArray data = new JSONArray();
		
		// Replaced on every call, which also sets up the field that isComplete relies on.
		daoImpl = new ActivityTemplateDAOImpl();

		switch (backRule) {
		case 1:
			data = daoImpl.getBackInfo(PTID, PIID, ATID, null);
			break;
		case 2:
			String targetID = getTargetBackActivities(ATID);
			data = daoImpl.getBackInfo(PTID, PIID, ATID, targetID);
			break;
		case 3:
			data = daoImpl.getBackInfo(PTID, PIID, ATID, getLastActivity(PTID, ATID)); // 获取本流程业务数据
			if (data.length() > 0) {
				data = new JSONArray().put(data.getJSONObject(0));// 默认只取最近操作环节数据
			} else {
				data = daoImpl.getBackInfo(PTID, PIID, ATID, null); // 获取子流程数据
			}
			break;
		default:
			return new JSONArray().put(new JSONObject("{\"message\":\"获取回退活动失败\"}"));
		}
		return data;
	}

	/**
	 * Passes the activity's function settings to getValue with the SendBack operation name and
	 * returns the SYS_ATTRIBUTE_VALUE text as configured.
	 */
	public String getTargetBackActivities(String ATID) throws JSONException {
		JSONArray data = ProcessConfig.activeFunctionMap.get(ATID);
		String activities = ActivityTemplateUtil.getValue(data, "SendBack",
				"SYS_OP_NAME_EN", "SYS_ATTRIBUTE_VALUE");
		return activities;
	}

	/**
	 * Reads the configured SendByPass value in the same way and splits it on commas, so "A2,A5"
	 * gives ["A2","A5"]. Arrays.asList returns a fixed-size list, which getActivitiesExecutor only
	 * iterates.
	 */
	public List<String> getTargetDumpActivities(String ATID) throws JSONException {
		List<String> activitiesList = new ArrayList<String>();
		JSONArray data = ProcessConfig.activeFunctionMap.get(ATID);
		String activities = ActivityTemplateUtil.getValue(data, "SendByPass",
				"SYS_OP_NAME_EN", "SYS_ATTRIBUTE_VALUE");

		activitiesList = Arrays.asList(activities.split(","));
		return activitiesList;
	}

	/**
	 * Collects every activity reachable forwards from ATID through the join rows of PTID. It then
	 * drops duplicates and removes the types filtered out by excludeNotManualActivity.
	 */
	public List<String> getAllDumpActivities(String ATID, String PTID) throws JSONException {
		List<String> activitiesList = new ArrayList<String>();
		JSONArray data = ProcessConfig.activeJoinMap.get(PTID);
		
		System.out.println("data>>>>>>>>>>" + data);
		getNextActivity(data, ATID, PTID, activitiesList);
		
		// Branch expansion can reach the same activity along several paths. A LinkedHashSet
		// removes the repeats and keeps first-seen order, so [A3,A4,A3] becomes [A3,A4].
		Set<String> set = new LinkedHashSet<>(activitiesList);
		activitiesList.clear();
		activitiesList.addAll(set);

		excludeNotManualActivity(activitiesList, PTID);
		return activitiesList;
	}

	/**
	 * Each pass of the outer loop advances at most one step: it finds the join row starting at the
	 * current ATID, appends that row's SYS_END_ID and moves on. This caps a straight walk at
	 * data.length() steps. When the current activity has type "5" and a scanned row does not start
	 * at it, each SYS_BRANCH_CHOOSE target from activeBranchconMap is walked recursively into the
	 * same list instead.
	 */
	private void getNextActivity(JSONArray data, String ATID, String PTID, List<String> list) throws JSONException {
		String newATID = "";
		String type = "1";
		for (int index = 0; index < data.length(); index++) {
			outloop: for (int i = 0; i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);
				type = ActivityTemplateUtil.getActivityType(ATID, PTID);

				if (ATID.equals(json.getString("SYS_START_ID"))) {
					newATID = json.getString("SYS_END_ID");

					type = ActivityTemplateUtil.getActivityType(newATID, PTID);
					list.add(newATID);
					ATID = newATID;
					break outloop;
				}
				if ("5".equals(type)) {
					JSONArray newData = ProcessConfig.activeBranchconMap.get(ATID);
					for (int j = 0; j < newData.length(); j++) {
						JSONObject json1 = newData.getJSONObject(j);
						String tempATID = json1.getString("SYS_BRANCH_CHOOSE");
						getNextActivity(data, tempATID, PTID, list);
					}
					// The branch targets have already continued the walk, so this level stops
					// rather than following the branch activity's own joins.
					return;
				}
			}
		}
	}

	/**
	 * Removes from list each activity of PTID whose type makes isManualActivity return true (codes
	 * 3 to 6). Codes 1 and 2, and IDs missing from activeBasicMap, are kept. List.remove drops one
	 * occurrence, which is enough after the de-duplication above, and the list must be mutable.
	 */
	public void excludeNotManualActivity(List<String> list, String PTID) throws JSONException {
		JSONArray data = ProcessConfig.activeBasicMap.get(PTID);
		for (int i = 0; i < data.length(); i++) {
			JSONObject json = data.getJSONObject(i);
			String ATID = json.getString("SYS_ACTIVE_ID");
			String type = json.getString("SYS_ACTIVE_TYPE");
			if (list.contains(ATID) && isManualActivity(type)) {
				list.remove(ATID);
			}
		}
	}

	/**
	 * Returns true for the codes "3", "4", "5" and "6", and false for "1", "2", null or anything
	 * else.
	 */
	public boolean isManualActivity(String type) {
		if ("4".equals(type) || "5".equals(type)
				|| "6".equals(type)) {
			return true;
		} else if ("3".equals(type)) {
			return true;
		}

		return false;
	}

	/**
	 * A non-empty list yields one executor per activity, in list order, wrapped as a single object
	 * {"status":"0","data":[...]}. An empty list yields a single status "-1" object asking for the
	 * template to be fixed. Both cases return a one-element array.
	 */
	public JSONArray getActivitiesExecutor(List<String> activitiesList, String userID, String PTID, String PIID)
			throws Exception {
		ExecutorService service = new ExecutorService();
		JSONObject json = new JSONObject();
		JSONArray executors = new JSONArray();

		if (activitiesList.size() > 0) {
			for (String ATID : activitiesList) {
				executors.put(service.execute(userID, PTID, PIID, ATID));
			}
			json.put("status", "0");
			json.put("data", executors);

			return new JSONArray().put(json);
		} else {
			json.put("status", "-1");
			json.put("message", "获取特送活动失败，请修改流程模板配置或联系管理员");
		
			executors.put(json);
			System.out.println("executors:"+executors);
			return executors;
		}
	}

	/**
	 * The SendByPass rule, defaulting to "1", chooses between every reachable activity (1) and the
	 * configured list (2). Any other number returns the same "-1" failure shape as an empty
	 * activity list.
	 */
	public JSONArray getDumpActivityConfig(String ATID, String userID, String PTID, String PIID) throws JSONException,
			Exception {
		System.out.println("getDumpActivityConfig ATID:" + ATID + ",userID:" + userID + ",PTID:" + PTID + ",PIID:" + PIID);
		int dumpRule = 1;
		String rule = getRule(ATID, "SendByPass", "1");
		dumpRule = Integer.parseInt(rule);
		System.out.println("dumpRule:" + dumpRule);
		switch (dumpRule) {
		case 1:
			return getActivitiesExecutor(getAllDumpActivities(ATID, PTID), userID, PTID, PIID);
		case 2:
			return getActivitiesExecutor(getTargetDumpActivities(ATID), userID, PTID, PIID);
		default:
			JSONObject json = new JSONObject();
			json.put("status", "-1");
			json.put("message", "获取特送活动失败，请修改流程模板配置或联系管理员");
			return new JSONArray().put(json);
		}
	}

	/**
	 * Scans the function settings of ATID for rows whose SYS_OP_NAME_EN equals optName, and the
	 * last match's SYS_ATTRIBUTE_TYPE wins. A row that cannot be read is printed and skipped. No
	 * match, an empty value or the text "null" falls back to defaultRule, so with no SendBack row
	 * getRule(A1,"SendBack","1") returns "1".
	 */
	public String getRule(String ATID, String optName, String defaultRule) {
		System.out.println("getRule ATID:" + ATID + ",optName:" + optName + ",defaultRule:" + defaultRule);
		JSONArray data = ProcessConfig.activeFunctionMap.get(ATID);
		System.out.println("getRule data:" + data);
		String rule = "";
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject json = data.getJSONObject(i);
				if (optName.equals(json.getString("SYS_OP_NAME_EN"))) {
					rule = json.getString("SYS_ATTRIBUTE_TYPE");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		System.out.println("getRule rule:" + rule);
		if ("".equals(rule) || "null".equals(rule)) {
			rule = defaultRule;
		}
		return rule;
	}

	/**
	 * Always uses template 4, whatever the actual type of ATID.
	 */
	public JSONArray getParaNextActivity(String userID, String ATID, String PTID, String PIID) throws SOABPMException {
		ActivityBean bean = new ActivityBean();
		AbstractActivity activity = ActivityFactory.createActivity(4);
		bean = activity.getNextActivityConfig(userID, ATID, PTID, PIID);
		return bean.getData();
	}

	public JSONArray getSubProcssActivity(String userID, String ATID, String PTID, String PIID) throws SOABPMException {
		return null;
	}

	/**
	 * Returns the IDs of all type "4" activities of PTID in configuration order; an empty list
	 * means the process has none.
	 */
	public List<String> isInParaContainer(String PTID) throws JSONException {
		JSONArray data = ProcessConfig.activeBasicMap.get(PTID);
		List<String> paraActivities = new ArrayList<String>();
		System.out.println(">>>>>>>>>>>>>>>>>>>>>data : " + data);
		for (int i = 0; i < data.length(); i++) {
			JSONObject json = data.getJSONObject(i);

			if ("4".equals(json.getString("SYS_ACTIVE_TYPE"))) {
				paraActivities.add(json.getString("SYS_ACTIVE_ID"));
			}
		}
		return paraActivities;
	}

	/**
	 * Returns the first type "4" activity whose extend settings list ATID in SYS_ACTIVE_MULTI, or
	 * "" when no container lists it.
	 */
	public String getParaActivityContainer(String PTID, String ATID) throws JSONException {
		List<String> paraActivities = isInParaContainer(PTID);
		String containerID = "";
		for (String str : paraActivities) {
			if (isContains(ATID, str)) {
				containerID = str;
				break;
			}
		}
		return containerID;
	}

	/**
	 * Gathers the SYS_ACTIVE_MULTI value of every extend row of paraATID and tests whether ATID is
	 * among them.
	 */
	public boolean isContains(String ATID, String paraATID) throws JSONException {
		JSONArray data = ProcessConfig.activeExtendMap.get(paraATID);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject json = data.getJSONObject(i);
			list.add(json.getString("SYS_ACTIVE_MULTI"));
		}

		if (list.contains(ATID)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as one join row of PTID has ATID as its SYS_START_ID, meaning ATID has
	 * an outgoing join.
	 */
	public boolean isLastActivity(String PTID, String ATID) throws JSONException {
		boolean flag = false;
		JSONArray data = ProcessConfig.activeJoinMap.get(PTID);

		for (int i = 0; i < data.length(); i++) {
			JSONObject json = data.getJSONObject(i);
			if (ATID.equals(json.getString("SYS_START_ID"))) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Walks backwards through predecessors with find, stopping on "" or "START", for at most 100
	 * steps so that cyclic joins cannot loop forever. With joins START→A1, A1→A2 and A2→A3,
	 * calling it for A3 gives "A2,A1," with a trailing comma, and calling it for A1 gives "".
	 */
	public String getLastActivity(String PTID, String ATID) throws JSONException {
		StringBuffer sb = new StringBuffer();
		JSONArray data = ProcessConfig.activeJoinMap.get(PTID);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 100; i++) {
			String newID = find(data, ATID);

			if ("".equals(newID) || "START".equals(newID)) {
				break;
			}

			list.add(newID);
			ATID = newID;
		}

		for (String str : list) {
			sb.append(str + ",");
		}
		return sb.toString();
	}

	/**
	 * Uses getValue to match ATID against SYS_END_ID and return SYS_START_ID, which
	 * getLastActivity uses as the predecessor of ATID.
	 */
	public String find(JSONArray data, String ATID) throws JSONException {
		return ActivityTemplateUtil.getValue(data, ATID, "SYS_END_ID",
				"SYS_START_ID");
	}

	/**
	 * Appends beanList to list in order; beanList must not be null.
	 */
	private void manualListMerge(List<JSONObject> list, List<JSONObject> beanList) {
		for (JSONObject json : beanList) {
			list.add(json);
		}
	}

	/**
	 * Appends every element of list to the caller's data array in place.
	 */
	public void listToJSONArray(JSONArray data, List<JSONObject> list) {
		for (JSONObject json : list) {
			data.put(json);
		}
	}
}
