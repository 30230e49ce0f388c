/*
 * Connects the abstract process-engine contract to a remote BPM server: APICaller sends the REST
 * calls and returns raw JSON text, or "" on failure, while the shared DataAccesser keeps local
 * records of instances, tasks, owners and opinion history in step. Per-step settings are fetched
 * by maintenancExtendedAttribute and cached in the static extendedAttribute map by the task's
 * bpdid, each reader loading a missing entry under its own lock. finish routes an action type to a
 * handler; Agree, Next and deferred Disagree go through commonFinish, which picks a completion
 * path from the cached next-node type. Most replies are one-element arrays with "status" and
 * "message".
 */
package com.ixroza.cloudplatform.processEngine;

import com.ixroza.cloudplatform.AbstractProcessEngine;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.IBMBPMAdapter.APICaller;
import com.ixroza.cloudplatform.IBMBPMAdapter.DataAccesser;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool.Configration;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool.IBMRuntimeService;
import com.ixroza.cloudplatform.exception.IBMBPMException;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only per-instance state is the APICaller; the accessor, locks and attribute cache are
 * static, so the fresh instances created by agree, next, disAgree and getBackTaskId share the same
 * cache and database accessor as the caller.
 */
public class IBMBPMProcessEngine extends AbstractProcessEngine {

	/**
	 * Static so that the static saveData helper can reach the same accessor as the instance
	 * methods.
	 */
	static DataAccesser dataAccesser = new DataAccesser();

	/**
	 * Instance-level REST wrapper through which every remote call in the instance methods goes;
	 * the static template lookup builds its own.
	 */
	private APICaller workflow = new APICaller();
	/**
	 * Resource path handed to Configration in fetchBusinessTab, which rereads the "tabUrl" and
	 * "instanceChart" settings on every call.
	 */
	private static final String FILE_PATH = "/IbmBpmConfig.properties";
	/**
	 * Monitors for the load-on-miss of extendedAttribute, and for lock_sendback and
	 * lock_sendbypass, for the process-detail read. Each is a separate new String object, so a
	 * lock only serializes callers of the method that uses it; two different methods can load the
	 * same bpdid at once, and the later put replaces the earlier map.
	 */
	private static String lock_getNextActivityInfo = new String();
	private static String lock_getAgreeActivityInfo = new String();
	private static String lock_getDisAgreeActivityInfo = new String();
	private static String lock_fetchBusinessTab = new String();
	private static String lock_fetchTaskOptBtn = new String();

	private static String lock_getTransferActivityInfo = new String();
	private static String lock_commonFinish = new String();
	private static String lock_finish_branch = new String();
	private static String lock_sendbypass = new String();
	private static String lock_sendback = new String();
	/**
	 * Key is the bpdid that queryBpdid returns for a task; the value maps the nine names written
	 * in maintenancExtendedAttribute ("tab", "button", "currentNodeType", "nextNodeType",
	 * "branchInfo", "countersignRule", "participant", "prePost", "bpdId") to the raw JSON text the
	 * server returned, which readers later parse through data.resultMap. Nothing in this class
	 * removes entries, so a loaded bpdid keeps its settings for the life of the class.
	 */
	private static Map<String, HashMap<String,String>> extendedAttribute = Collections.synchronizedMap(new HashMap<String,HashMap<String,String>>());

	/**
	 * Builds the top level of the template tree with one node per category, where a template's
	 * category is the text before the first "---" in its "display" value, or the uncategorized
	 * label when there is none. For example displays "HR---Leave", "HR---Travel" and "Misc" give
	 * two nodes, "HR" and the uncategorized label, each with TREE_PID "0" and its name repeated as
	 * id, display name and list id. Node order follows HashSet iteration, not template order.
	 */
	@Override
	public JSONArray fetchProcessDirectory(String userID, String userPwd,
			String PIDvalue, String fetchType) throws SOABPMException {
		String rootName = "";
		JSONArray rels = new JSONArray();
		JSONArray ptarray = new JSONArray();
		Set<String> set = new HashSet<String>();
		try {
			ptarray = fetchProcessTemplate(userID, userPwd);
			// Failures from the static lookup come back as a one-element array whose object has
			// "message", so the first element tells an error reply from real templates.
			if (ptarray.getJSONObject(0).has("message")) {
				return ptarray;
			}
			for (int i = 0; i < ptarray.length(); i++) {
				// split yields a single element exactly when "---" does not occur: "Misc" gives
				// ["Misc"], while "HR---Leave" gives ["HR", "Leave"].
				if (ptarray.getJSONObject(i).getString("display").split("---").length == 1) {
					rootName = "未分类";
					set.add(rootName );
				} else {
					rootName = ptarray.getJSONObject(i).getString("display")
							.split("---")[0];
					set.add(rootName );
				}
			}
			// Each node reads the same index of the set's array for all four fields; the set is
			// not modified inside the loop, so the index keeps pointing at the same name.
			for (int j = 0; j < set.size(); j++) {
				JSONObject child = new JSONObject();
				child.put("TREE_CID", set.toArray()[j]);
				child.put("TREE_PID", "0");
				child.put("TREE_SHOWNAME", set.toArray()[j]);
				child.put("LIST_R_ID", set.toArray()[j]);
				rels.put(child);
			}
		} catch (Exception e) {
			throw new SOABPMException(e, "ProcessInstanceException",
					getClass().getName() + ".startProcess()");
		}
		System.out.println(rels);
		return rels;
	}

	/**
	 * Shared template query: returns the server's data.exposedItemsList on status "200", otherwise
	 * a one-element message array holding a server-error text for an empty reply, a no-permission
	 * text for an empty list, or the server's errorMessage, read under "Data" with a capital D,
	 * for any other status.
	 */
	private static JSONArray fetchProcessTemplate(String userID, String userPwd)
			throws Exception {
		System.out.println("获取流程模板通用方法");
		APICaller workflow = new APICaller();
		String processTemplate = workflow.queryProcessTemplates(userID,
				userPwd);
		System.out.println("processTemplate::::" + processTemplate);
		// APICaller signals a failed call with an empty string; the same check comes before every
		// parse of a server reply in this class.
		if ("".equals(processTemplate)) {
			return new JSONArray(
					"[{\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
		}

		// The reply envelope carries "status" as text; only "200" counts as success here and in
		// the other reply checks of this class.
		JSONObject ptobject = new JSONObject(processTemplate);
		if ("200".equals(ptobject.getString("status"))) {
			JSONArray ptarray = ptobject.getJSONObject("data").getJSONArray(
					"exposedItemsList");
			if (null != ptarray && ptarray.length() > 0) {

				return ptarray;
			} else {
				return new JSONArray("[{\"message\":\"您没有权限查看流程模板\"}]");
			}
		} else {
			return new JSONArray("[{\"message\":\""
					+ ptobject.getJSONObject("Data").getString("errorMessage")
					+ "\"}]");
		}

	}

	/**
	 * Lists templates for one category, one entry per snapshot, optionally paged. Condition
	 * "value" selects the category and an empty value means all; each kept template gains
	 * PROCESS_TEMPLATE_NAME, PROCESS_TEMPLATE_ID in the form "snapshotID,itemID" that startProcess
	 * splits, PROTEMP_VERSION and an empty TREE_R_ID.
	 */
	@Override
	public JSONArray fetchProcessTemplate(String userID, String userPwd,
			JSONObject Condition, Map<String, Integer> dataScope,
			List<Map<String, String>> sortField) throws SOABPMException {
		System.out.println("获取流程模板");
		System.out.println("userID" + userID);
		JSONArray ptarray = new JSONArray();
		JSONArray rePTarray = new JSONArray();
		JSONArray return_jArray = new JSONArray();
		Set<String> set = new HashSet<String>();
		String conditValue = "";
		try {
			// A "field" of PROCESS_TEMPLATE_ID is answered without any server call: the reply is
			// one object whose "ID" is empty.
			if (Condition.has("field")) {
				if (Condition.get("field").equals("PROCESS_TEMPLATE_ID")) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("ID", "");
					rePTarray.put(jsonObject);
					return rePTarray;
				}
			}
			if (Condition.has("value")) {
				conditValue = Condition.getString("value");
			}

			ptarray = fetchProcessTemplate(userID, userPwd);
			JSONArray jArray2 = ptarray;
			// The first pass gathers distinct snapshot ids; the second keeps only the first
			// template seen for each id, so templates with snapshots S1, S1 and S2 reduce to two
			// entries, output in the set's iteration order.
			for (int i = 0; i < jArray2.length(); i++) {
				JSONObject jsonObject = jArray2.getJSONObject(i);
				String id = jsonObject.getString("snapshotID");
				set.add(id);
			}
			for (int i = 0; i < set.size(); i++) {
				String idStr = (String) set.toArray()[i];
				for (int j = 0; j < jArray2.length(); j++) {
					JSONObject jsonObject = jArray2.getJSONObject(j);
					String id = jsonObject.getString("snapshotID");
					if (id.equals(idStr)) {
						return_jArray.put(jsonObject);
						break;
					}
				}
			}
			if (return_jArray.getJSONObject(0).has("message")) {
				return return_jArray;
			}
			for (int i = 0; i < return_jArray.length(); i++) {

				JSONObject ptobject = return_jArray.getJSONObject(i);
				String display = ptobject.getString("display"); 

				// A template matches when no category was given, when its text before "---" equals
				// the value, or when the value is the uncategorized label and the display has no
				// "---". With value "HR", "HR---Leave" matches and "Misc" does not.
				if ("".equals(conditValue) || conditValue.equals(display.split("---")[0]) || ("未分类".equals(conditValue) && display.split("---").length==1)) {
					// A template lacking one of the three source fields still goes into the
					// result, keeping whichever added fields were set before the failure.
					try {
						ptobject.put("PROCESS_TEMPLATE_NAME",
								ptobject.getString("processAppName"));
						ptobject.put("PROCESS_TEMPLATE_ID",
								ptobject.getString("snapshotID") + ","
										+ ptobject.getString("itemID"));
						ptobject.put("PROTEMP_VERSION",
								ptobject.getString("snapshotName"));
					} catch (Exception e) {

					}

					ptobject.put("TREE_R_ID", "");
					rePTarray.put(ptobject);

				}
			}

			JSONArray retData = new JSONArray();
			// Paging is 1-based and inclusive: index i is kept when startNum-1 <= i < endNum, so
			// startNum 3 and endNum 5 keep positions 2, 3 and 4. A non-empty dataScope must hold
			// both keys, since a missing one unboxes null and the NullPointerException is wrapped
			// by the outer catch.
			if (dataScope != null && dataScope.size() > 0) {
				Integer startNum = dataScope.get("startNum");
				Integer endNum = dataScope.get("endNum");
				for (int i = 0; i < rePTarray.length(); i++) {
					if (i >= startNum - 1 && i < endNum) {
						retData.put(rePTarray.getJSONObject(i));
					}
				}
				return retData;
			}
			return rePTarray;
		} catch (Exception e) {
			System.out.println("1111111111111---1111111111111111");
			throw new SOABPMException(e, "ProcessInstanceException", getClass()
					.getName() + "fetchProcessTemplate()");
		}
	}

	/**
	 * Starts an instance named PIName from a PIID of the form "snapshotID,itemID". The text after
	 * the first '.' of the snapshot id, or the whole id when there is none, scopes the
	 * duplicate-name lookup: "2064.abc" gives "abc". On a timeout or a non-200 reply the name is
	 * looked up again, and if an instance by that name now exists the caller is recorded as
	 * starter and success is reported with that id; a 200 reply takes the new piid from the first
	 * task in data.tasks.
	 */
	@Override
	public JSONArray startProcess(String userID, String userPwd, String PIID,
			String PIName) throws SOABPMException {
		System.out.println("启动流程");
		System.out.println("userID-----" + userID);
		// PIID must contain a comma; otherwise startPara[1] throws ArrayIndexOutOfBoundsException,
		// which is not one of the caught types.
		String[] startPara = PIID.split(",");
		String SnopshotID = startPara[0];
		String ItemID = startPara[1];
		int len = SnopshotID.indexOf('.');

		long time1 = System.currentTimeMillis();
		// 首先验证是否存在相同的流程名称
		String sameNamePIID = dataAccesser.existsSameInstanceName(PIName,
				SnopshotID.substring(len + 1, SnopshotID.length()));
		// A non-empty id means the local store already has an instance with this name, so the
		// start is refused with status -1.
		if(!"".equals(sameNamePIID)){
			try {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"您输入的流程名称重复，请重新输入！\"}]");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		long time2 = System.currentTimeMillis();
		System.out.println("查询数据库的时间：" + (time2 - time1));
		JSONArray reSParray = new JSONArray();
		JSONObject reSPobject = new JSONObject();
		JSONObject messageobject = new JSONObject();
		String piid = "";
		String startProcess = "";

		try {

			long time3 = System.currentTimeMillis();
			// Item and snapshot ids go to the wrapper separately, and PIName becomes the instance
			// name on the server.
			startProcess = workflow.startProcess(ItemID, SnopshotID, userID,
					userPwd, PIName);
			long time4 = System.currentTimeMillis();
			System.out.println("返回：：：" + startProcess);
			System.out.println("调用接口的时间：" + (time4 - time3));
			// An empty reply means the call failed outright, so no name recheck is done on this
			// path.
			if ("".equals(startProcess)) {
				return new JSONArray(
						"[{\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\",\"status\":\"-1\"}]");
			} else if ("ibm_timeout".equals(startProcess)) {
				sameNamePIID = dataAccesser.existsSameInstanceName(PIName,
						SnopshotID.substring(len + 1, SnopshotID.length()));
				if (!"".equals(sameNamePIID)) {
					dataAccesser.saveInstanceAndStarter(sameNamePIID, userID);
					return new JSONArray(
							"[{\"status\":\"0\",\"message\":\"启动成功！\",\"newPIID\":\""
									+ sameNamePIID + "\"}]");
				} else {
					return new JSONArray(
							"[{\"message\":\"IBM BPM服务器繁忙，请重试或联系管理员！\",\"status\":\"-1\"}]");
				}
			} else {
				JSONObject spobject = new JSONObject(startProcess);
				// data.tasks[0] is read only on status "200"; an empty tasks array throws
				// JSONException, which is wrapped as a JSONException-type SOABPMException.
				if ("200".equals(spobject.getString("status"))) {
					// 获取第一个待办的piid
					JSONObject task = spobject.getJSONObject("data")
							.getJSONArray("tasks").getJSONObject(0);
					messageobject.put("message", "启动成功");
					messageobject.put("status", "0");
					piid = task.getString("piid");
					messageobject.put("newPIID", piid);
					reSParray.put(messageobject);
					long time5 = System.currentTimeMillis();
					System.out.println("当前用户名" + userID);
					// Recording the starter ties the new piid to the user in the local store; the
					// two recovery paths make the same call with the id they found.
					dataAccesser.saveInstanceAndStarter(piid, userID);
					long time6 = System.currentTimeMillis();
					System.out.println("存启动者的时间：" + (time6 - time5));
					System.out.println("总时间的时间：" + (time6 - time1));
				} else {
					// A failed start still counts as a success when an instance with the requested
					// name exists afterwards; only when none exists is the server's errorMessage
					// passed back.
					sameNamePIID = dataAccesser.existsSameInstanceName(PIName,
							SnopshotID.substring(len + 1, SnopshotID.length()));
					if ("".equals(sameNamePIID)) {
						reSPobject.put("status", "-1");
						reSPobject.put("message",
								spobject.getJSONObject("Data").getString(
										"errorMessage"));
						reSParray.put(reSPobject);
					} else {
						System.out.println("sameNamePIID:::" + sameNamePIID);
						dataAccesser.saveInstanceAndStarter(sameNamePIID, userID);
						return new JSONArray(
								"[{\"status\":\"0\",\"message\":\"启动成功！\",\"newPIID\":\""
										+ sameNamePIID + "\"}]");
					}
				}
			}

		} catch (IBMBPMException e) {
			throw new SOABPMException(e, "ProcessInstanceException", getClass()
					.getName() + ".startProcess()");
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".startProcess()");
		}
		return reSParray;
	}

	/**
	 * Both branches read page bounds from dataScope, 0 and 0 when it is null, and query the local
	 * store rather than the server. Condition must hold a "conditions" array with at least two
	 * objects, the second having its own "conditions" array.
	 */
	@Override
	public JSONArray fetchTaskInstance(String userID, String userPwd,
			JSONObject Condition, Map<String, Integer> dataScope,
			List<Map<String, String>> sortField) throws SOABPMException {
		long a = System.currentTimeMillis();
		System.out.println("查询待办");
		try {
			JSONObject jObject2 = (JSONObject) Condition.getJSONArray(
					"conditions").get(1);

			// Exactly four sub-conditions select the filtered query with the full Condition; any
			// other count lists the user's tasks unfiltered.
			int conditionLength = jObject2.getJSONArray("conditions").length();
			// 如果是进行高级查询
			if (conditionLength == 4) {
				int startNum = 0, endNum = 0;
				if (null != dataScope) {
					startNum = dataScope.get("startNum");
					endNum = dataScope.get("endNum");
				}

				long b = System.currentTimeMillis();
				System.out.println("b-a=" + (b - a));
				return dataAccesser.fetchTaskInstanceByCondition(Condition,
						userID, startNum, endNum);
			} else {
				// 根据userID 查询待办任务
				int startNum = 0, endNum = 0;
				if (null != dataScope) {
					startNum = dataScope.get("startNum");
					endNum = dataScope.get("endNum");
				}
				long c = System.currentTimeMillis();
				System.out.println("c-a=" + (c - a));
				return dataAccesser.queryTaskInstance(userID, startNum, endNum);
			}
		} catch (Exception e) {
			throw new SOABPMException(e, "TaskInstanceException", getClass()
					.getName() + ".fetchTaskInstance()");
		}
	}

	/**
	 * Recalls a task by moving the process token back. It refuses when the live step is still the
	 * first task's step, when existsCallBackOwner fails or when only one task exists. Otherwise it
	 * picks the last back candidate, requires that the caller handled it and that its first
	 * outgoing line leads to the live step, moves the token, updates the owner and records
	 * "Callback" history.
	 */
	@Override
	public JSONArray callBack(String userID, String userPwd, String PIID,
			String TKIID) throws SOABPMException {
		System.out.println("收回");
		JSONArray taskInfo = new JSONArray();
		try {
			// Every recall decision is made from this one detail read: its task list, execution
			// tree and diagram.
			String task = workflow.processDetail(PIID, userID, userPwd);
			if ("".equals(task)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}

			JSONObject jsonObject1 = new JSONObject(task);
			if ("200".equals(jsonObject1.getString("status"))) {
				JSONArray jsonArray = jsonObject1.getJSONObject("data")
						.getJSONArray("tasks");
				JSONObject myjObject = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					myjObject = jsonArray.getJSONObject(i);
					if (TKIID.equals(myjObject.getString("tkiid"))) {
						break;
					}
				}
				// The first child of executionTree.root is taken as the live token and its
				// flowObjectId as the current step; only index 0 is read.
				JSONArray jsonArray2 = jsonObject1.getJSONObject("data")
						.getJSONObject("executionTree").getJSONObject("root")
						.getJSONArray("children");
				JSONObject myjObject2 = jsonArray2.getJSONObject(0);
				String tokenId = myjObject2.getString("tokenId");

				String now_bpdId = myjObject2.getString("flowObjectId");
				if (!myjObject2.getString("flowObjectId").equals(
						jsonArray.getJSONObject(0).getString("flowObjectID"))) {
					// existsCallBackOwner, given the instance and current step, decides whether
					// recall is possible at all; when false the generic cannot-recall reply is
					// returned.
					if (dataAccesser.existsCallBackOwner(PIID,
							myjObject2.getString("flowObjectId"))) {
						if (jsonArray.length() != 1) {
							JSONObject jsonObject2 = new JSONObject(task);
							JSONArray jsonStepArray = jsonObject2
									.getJSONObject("data")
									.getJSONObject("diagram")
									.getJSONArray("step");
							JSONObject myjStepObject = null;
							JSONArray jArray = new JSONArray();
							JSONObject jObject = new JSONObject();
							JSONArray jArray_huiqian = new JSONArray();
							JSONObject jObject_huiqian = new JSONObject();
							// One pass over the diagram collects the ids of steps whose name
							// carries the countersign marker "(会签)" and keeps the lines of a
							// gateway with two or more lines; when several such gateways exist,
							// only the last one's lines remain.
							for (int x = 0; x < jsonStepArray.length(); x++) {
								myjStepObject = jsonStepArray.getJSONObject(x);
								if (myjStepObject.getString("name").indexOf(
										"(会签)") >= 0) {
									jObject_huiqian = new JSONObject();
									jObject_huiqian.put("id", myjStepObject
											.getString("ID"));
									jArray_huiqian.put(jObject_huiqian);
								}
								if ("gateway".equals(myjStepObject
										.getString("type"))
										&& (myjStepObject.getJSONArray("lines")
												.length()) >= 2) {
									jArray = myjStepObject
											.getJSONArray("lines");
									System.out.println(myjStepObject
											.getJSONArray("lines"));
								}
							}
							for (int y = 0; y < jArray.length(); y++) {
								jObject = jArray.getJSONObject(y);
							}
							String bpdid = "";
							int currentID = 0, beforeID = 0;
							// bpdid becomes the step of the task whose tkiid equals TKIID. Ids are
							// compared as integers, so a non-numeric id throws
							// NumberFormatException, which the outer catch wraps.
							for (int i = 0; i < jsonArray.length(); i++) {

								currentID = Integer.parseInt(TKIID);
								beforeID = Integer.parseInt(jsonArray
										.getJSONObject(i).getString("tkiid"));

								if (beforeID == currentID) {
									bpdid = jsonArray.getJSONObject(i)
											.getString("flowObjectID");
								}
							}
							// Candidates are tasks with a smaller tkiid at a different step than
							// the current task. With countersign steps present, a candidate must
							// also differ from the countersign step being checked, and the task
							// list is scanned once per such step, so one task can be added more
							// than once.
							if (jArray_huiqian.length() != 0) {
								System.out
										.println("jArray_huiqian.length()!=0");
								myjObject = null;
								for (int a = 0; a < jArray_huiqian.length(); a++) {
									JSONObject jObject2 = jArray_huiqian
											.getJSONObject(a);
									for (int i = 0; i < jsonArray.length(); i++) {
										myjObject = jsonArray.getJSONObject(i);
										beforeID = Integer.parseInt(jsonArray
												.getJSONObject(i).getString(
														"tkiid"));
										if (beforeID < currentID
												&& !bpdid.equals(jsonArray
														.getJSONObject(i)
														.getString(
																"flowObjectID"))
												&& !myjObject.getString(
														"flowObjectID").equals(
														jObject2
																.getString("id"))) {

											String atid = myjObject
													.getString("flowObjectID");
											int flag = 0;
											for (int y = 0; y < jArray.length(); y++) {
												jObject = jArray
														.getJSONObject(y);
												if (atid.equals(jObject
														.getString("to"))) {
													flag = 1;
												}
											}

											// A candidate that a kept gateway line points to ends
											// this pass: break leaves the task loop, so tasks
											// after it in the list are not considered for the
											// current countersign step.
											if (flag == 1) {
												break;
											} else {
												JSONObject task2 = new JSONObject();
												task2.put("TIID",
														String.valueOf(beforeID));
												task2.put("ATID", atid);
												System.out.println("要回退的节点id："
														+ atid);
												task2.put("TINAME", jsonArray
														.getJSONObject(i)
														.getString("name"));
												task2.put(
														"OWNER",
														dataAccesser
																.queryBackOwner_back(
																		atid,
																		PIID));
												task2.put("OPTNAME", "");
												taskInfo.put(task2);
												flag = 0;
											}
										}
									}
								}
							} else {
								for (int i = 0; i < jsonArray.length(); i++) {
									myjObject = jsonArray.getJSONObject(i);
									beforeID = Integer.parseInt(jsonArray
											.getJSONObject(i).getString("tkiid"));
									if (beforeID < currentID
											&& !bpdid.equals(jsonArray
													.getJSONObject(i)
													.getString("flowObjectID"))) {
										String atid = myjObject
												.getString("flowObjectID");
										int flag = 0;

										for (int y = 0; y < jArray.length(); y++) {
											jObject = jArray.getJSONObject(y);
											if (atid.equals(jObject
													.getString("to"))) {
												flag = 1;
											}
										}
										// Same stop rule as the countersign case; only this path
										// also stores the task id under "tkid".
										if (flag == 1) {
											break;
										}else{
											JSONObject task2 = new JSONObject();
											task2.put("TIID",
													String.valueOf(beforeID));
											task2.put("ATID", atid);
											System.out.println("要回退的节点id："
													+ atid);
											task2.put("TINAME", jsonArray
													.getJSONObject(i)
													.getString("name"));
											task2.put(
													"OWNER",
													dataAccesser
															.queryBackOwner_back(
																	atid,
																	PIID));
											task2.put("OPTNAME", "");
											task2.put("tkid", jsonArray
													.getJSONObject(i)
													.getString("tkiid"));
											taskInfo.put(task2);
											flag = 0;
										}
										
									}
								}
							}

							System.out.println("taskInfo..::" + taskInfo);
							String target = "";
							String tkid = "";
							// The last collected candidate is the recall target; when none was
							// collected, index -1 throws JSONException and the call fails with a
							// wrapped exception.
							int len = taskInfo.length();
							target = taskInfo.getJSONObject(len - 1).getString(
									"ATID");
							tkid = taskInfo.getJSONObject(len - 1).getString(
									"TIID");

							// Looks up who handled the candidate task at that step; only that user
							// may recall.
							String before_user = dataAccesser
									.queryBackOwner_callback(PIID, tkid, target);

							if (userID.equals(before_user)) {
								// Example: for candidate step B whose first line goes to C, recall
								// is allowed while the token sits at C and refused once the
								// process has moved on to D.
								if (!callBack_condition(now_bpdId, target,
										jsonStepArray)) {
									System.out
											.println("不能收回......因为目标节点的下一节点非当前节点........");
									return new JSONArray(
											"[{\"status\":\"-1\",\"message\":\"不能收回！\"}]");
								}
								String task1 = workflow.moveToken(PIID,
										tokenId, target);
								if ("".equals(task1)) {
									return new JSONArray(
											"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
								}
								JSONObject jsonObject3 = new JSONObject(task1);
								// Only a 200 reply updates the owner and writes history; the saved
								// record carries urgency "2", the recall operation name and empty
								// process name and opinion.
								if ("200".equals(jsonObject3.getString("status"))) {
									JSONObject savaData = new JSONObject(
											"{\"URGENCY\":\"2\",\"OPERATENAME\":\"收回\",\"PROCESSNAME\":\"\",\"OPINION\":\"\"}");
									dataAccesser.modifyCallBackOwner(PIID,
											before_user, target);
									saveData(userID, PIID, TKIID, savaData,
											"Callback");

									return new JSONArray(
											"[{\"status\" :\"0\" ,\"message\":\"收回成功\"}]");
								} else {
									return new JSONArray(
											"[{\"status\" :\"-1\" ,\"message\":\"收回失败\"}]");
								}
							} else

							{
								return new JSONArray(
										"[{\"status\" :\"-1\" ,\"message\":\"不能收回此任务！\"}]");
							}

						} else {
							return new JSONArray(
									"[{\"status\":\"-1\",\"message\":\"不能收回！\"}]");
						}
					} else {
						return new JSONArray(
								"[{\"status\" :\"-1\" ,\"message\":\"不能收回此任务！\"}]");
					}
				} else {
					return new JSONArray(
							"[{\"status\" :\"-1\" ,\"message\":\"不能收回此任务！\"}]");
				}
			} else {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"不能收回此任务！\"}]");
			}
		} catch (Exception e) {
			throw new SOABPMException(e, "TaskInstanceException", getClass()
					.getName() + ".callBack()");
		}

	}

	/**
	 * Returns true only when the step whose ID equals before_bpdid has a first line whose "to"
	 * equals now_bpdid; a step with several outgoing lines is judged by lines[0] alone. If no step
	 * matches or reading it throws, to_bpdid stays "" and the result is false for any non-empty
	 * now_bpdid.
	 */
	public boolean callBack_condition(String now_bpdid, String before_bpdid,
			JSONArray jsonStepArray) {
		System.out.println("之前的节点id........." + before_bpdid);
		System.out.println("当前节点id........." + now_bpdid);
		String to_bpdid = "";

		try {
			JSONObject myjStepObject;
			for (int x = 0; x < jsonStepArray.length(); x++) {
				myjStepObject = jsonStepArray.getJSONObject(x);
				if (before_bpdid.equals(myjStepObject.getString("ID"))) {
					to_bpdid = myjStepObject.getJSONArray("lines")
							.getJSONObject(0).getString("to");
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("to_bpdid........." + to_bpdid);

		if (!to_bpdid.equals(now_bpdid)) {
			return false;
		}
		return true;

	}

	/**
	 * Lists archived instances from the local store with the same dataScope paging as the task
	 * queries.
	 */
	@Override
	public JSONArray fetchProcessInstance(String userID, String userPwd,
			JSONObject Condition, Map<String, Integer> dataScope,
			List<Map<String, String>> sortField) throws SOABPMException {
		System.out.println("获取归档");
		try {
			JSONObject jObject2 = (JSONObject) Condition.getJSONArray(
					"conditions").get(1);
			int startNum = 0, endNum = 0;
			if (null != dataScope) {
				startNum = dataScope.get("startNum");
				endNum = dataScope.get("endNum");
			}
			// When the second condition has its own "conditions", the filtered query runs with the
			// user id; otherwise all instances are paged without regard to the user.
			if (jObject2.has("conditions")) {
				return dataAccesser.fetchProcessInstanceByCondition(Condition,
						userID, startNum, endNum);
			} else {

				return dataAccesser.getProcessInstances(startNum, endNum);
			}
		} catch (JSONException e) {
			throw new SOABPMException(e, "TaskInstanceException", getClass()
					.getName() + ".fetchProcessInstance()");
		}
	}

	/**
	 * Claims task AIID for the caller on the server; PIID and task_owner are not used. Status
	 * "200" becomes "0", anything else "-1".
	 */
	@Override
	public JSONArray claimTask(String userID, String userPwd, String PIID,
			String AIID, String task_owner) throws SOABPMException {
		System.out.println("申领任务");
		JSONArray claimArray = new JSONArray();
		try {
			String tasks = workflow.claimTask(userID, userPwd, AIID);
			if ("".equals(tasks)) {
				return new JSONArray(
						"[{\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			JSONObject tobject = new JSONObject(tasks);
			if (tobject.getString("status").equals("200")) {
				claimArray = new JSONArray("[{\"message\":\"已申明\",\"status\":\"0\"}]");
			} else {
				claimArray = new JSONArray(
						"[{\"message\":\"申明失败，请重试或联系管理员\",\"status\":\"-1\"}]");
			}

		} catch (IBMBPMException e) {
			throw new SOABPMException(e, "TaskInstanceException", getClass()
					.getName() + ".claimTask()");
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".claimTask()");
		}
		return claimArray;
	}

	/**
	 * Returns the step's business tabs from the cached "tab" setting, a JSON array held as text at
	 * data.resultMap.tab, and appends two fixed tabs: the instance chart at instanceChart + PIID
	 * and the task-handling page at tabUrl. With three configured tabs the added ones get NO 4 and
	 * 5.
	 */
	@Override
	public JSONArray fetchBusinessTab(String userID, String userPwd,
			String PIID, String TKIID) throws SOABPMException {
		JSONArray tabArray = new JSONArray();
		// The configuration is reread on every call; both values serve only as URL prefixes below.
		Configration conf = new Configration(FILE_PATH);
		String tabUrl = conf.getValue("tabUrl");
		String instanceChart = conf.getValue("instanceChart");
		String tabStr = "";
		String results = "";
		int tabLength = 0;
		try {
			// 首先调用数据库 根据TKIID查询获取bpdid
			String bpdid = dataAccesser.queryBpdid(TKIID);
			// Loads this bpdid's settings once; a server failure during the load becomes a
			// SOABPMException and nothing is cached for that bpdid.
			synchronized (lock_fetchBusinessTab) {

				if (!extendedAttribute.containsKey(bpdid)) {
					try {

						maintenancExtendedAttribute(userID, userPwd, bpdid,
								PIID, TKIID);
					} catch (IBMBPMException e) {
						throw new SOABPMException(e, "TaskInstanceException",
								getClass().getName() + ".getNextActivityInfo()");
					}
				}
			}

			// Read outside the lock; the entry is present because the block above either found or
			// stored it, and nothing removes entries.
			tabStr = extendedAttribute.get(bpdid).get("tab");

			JSONObject tobject = new JSONObject(tabStr);
			results = tobject.getJSONObject("data").getJSONObject("resultMap")
					.getString("tab");

			tabArray = new JSONArray(results);
			tabLength = tabArray.length();
			// 在获取到的数据后加一条流程实例图
			JSONObject jo1 = new JSONObject();
			jo1.put("TASK_UI_URL", instanceChart + PIID);
			jo1.put("TASK_UI_NAME", "流程实例图");
			jo1.put("NO", (tabLength + 1));
			tabArray.put(jo1);
			// 在获取到的数据后加一条任务处理tab
			JSONObject jo = new JSONObject();
			jo.put("TASK_UI_URL", tabUrl);
			jo.put("TASK_UI_NAME", "任务处理");
			jo.put("NO", (tabLength + 2));
			tabArray.put(jo);// 为当前用户添加任务处理
			return tabArray;
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".fetchBusinessTab()");
		}
	}

	/**
	 * Same cache read as fetchBusinessTab, returning the JSON array stored as text at
	 * data.resultMap.button of the "button" setting.
	 */
	@Override
	public JSONArray fetchTaskOptBtn(String userID, String userPwd,
			String PIID, String TKIID) throws SOABPMException {
		JSONArray buttonArray = new JSONArray();
		String buttonStr = "";
		String bpdid = "";
		try {
			bpdid = dataAccesser.queryBpdid(TKIID);

		
			synchronized (lock_fetchTaskOptBtn) {

				if (!extendedAttribute.containsKey(bpdid)) {
					try {

						maintenancExtendedAttribute(userID, userPwd, bpdid,
								PIID, TKIID);
					} catch (IBMBPMException e) {
						throw new SOABPMException(e, "TaskInstanceException",
								getClass().getName() + ".getNextActivityInfo()");
					}
				}
			}
			buttonStr = extendedAttribute.get(bpdid).get("button");

			JSONObject tobject = new JSONObject(buttonStr);

			String results = tobject.getJSONObject("data")
					.getJSONObject("resultMap").getString("button");
			System.out.println(results);
			buttonArray = new JSONArray(results);

		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".fetchTaskOptBtn()");
		}

		return buttonArray;
	}

	@Override
	public JSONArray fetchHistoryOpinion(String userID, String userPwd,
			JSONObject Condition, Map<String, Integer> dataScope,
			List<Map<String, String>> sortField) throws SOABPMException {
		System.out.println("查询历史处理意见");
		int startNum = 0, endNum = 0;
		try {
			// 条件以PII字段开头时按条件查询
			if (Condition.toString()
					.startsWith("{\"conditions\":[{\"field\":\"PII")) {
				// Taken when the serialized Condition starts with a "conditions" array whose first
				// field begins with "PII": that first condition's value is the instance id and the
				// whole Condition filters the query.
				JSONArray cArray = Condition.getJSONArray("conditions");
				JSONObject jo = (JSONObject) cArray.get(0);

				// 进入有条件查询
				System.out.println("进入条件查询");
				if (null != dataScope) {
					startNum = dataScope.get("startNum");
					endNum = dataScope.get("endNum");
				}
				return dataAccesser.fetchHistoryOpinionByCondition(Condition,
						jo.getString("value"), startNum, endNum);
			} else {
				// Otherwise Condition's top-level "value" is the instance id and results are only
				// paged.
				String piid = Condition.getString("value");
				if (null != dataScope) {
					startNum = dataScope.get("startNum");
					endNum = dataScope.get("endNum");
				}
				return dataAccesser.queryHistoryOpinion(piid, startNum, endNum);
			}
		} catch (Exception e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".fetchHistoryOpinion()");
		}
	}

	/**
	 * Makes sure the step settings are cached, then hands the whole settings map for the task's
	 * bpdid to IBMRuntimeService, which builds the next-step reply; AOID is not used.
	 */
	@Override
	public JSONArray getNextActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String AOID) throws SOABPMException {
		System.out.println("获取下一步信息");
		// 首先查询数据库获得bpdid

		IBMRuntimeService ibmws = new IBMRuntimeService();
		String bpdid = dataAccesser.queryBpdid(TKIID);
		// Only the cache fill is locked; the delegate call runs outside it.
		synchronized (lock_getNextActivityInfo) {

			if (!extendedAttribute.containsKey(bpdid)) {
				try {

					maintenancExtendedAttribute(userID, userPwd, bpdid, PIID,
							TKIID);
				} catch (IBMBPMException e) {
					throw new SOABPMException(e, "TaskInstanceException",
							getClass().getName() + ".getNextActivityInfo()");
				}
			}
		}

		return ibmws.getNextActivityInfo(userID, userPwd, PIID, TKIID,
				extendedAttribute.get(bpdid));
	}

	/**
	 * Lists steps the task can be sent back to as [{"status":"0","data":[...]}], entries holding
	 * TIID, ATID, TINAME, OWNER and an empty OPTNAME. Candidates are tasks with a smaller tkiid
	 * than TKIID at a different step; a task at a step that a multi-line gateway points to is
	 * skipped, and the list is reduced to one entry per step. A process with a single task cannot
	 * go back.
	 */
	@Override
	public JSONArray getBackActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String AOID) throws SOABPMException {
		System.out.println("获取回退信息");
		JSONArray taskInfo = new JSONArray();
		JSONArray return_jArray1 = new JSONArray();
		JSONArray jArray = new JSONArray();
		JSONArray jArray_lines = new JSONArray();
		JSONObject jObject = new JSONObject();
		JSONArray jArray_huiqian = new JSONArray();
		JSONObject jObject_huiqian = new JSONObject();
		String bpdid = "";
		int currentID = 0, beforeID = 0;
		try {
			String task = workflow.processDetail(PIID, userID, userPwd);
			if ("".equals(task)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			JSONObject jsonObject1 = new JSONObject(task);
			JSONObject myjObject = null;
			if ("200".equals(jsonObject1.getString("status"))) {
				JSONArray jsonArray = jsonObject1.getJSONObject("data")
						.getJSONArray("tasks");
				if (jsonArray.length()==1) {
					return new JSONArray("[{\"status\":\"-1\",\"message\":\"不能回退！\"}]");
				}
				JSONObject jsonObject2 = new JSONObject(task);
				JSONArray jsonStepArray = jsonObject2.getJSONObject("data")
						.getJSONObject("diagram").getJSONArray("step");

				JSONObject myjStepObject = null;
				// The "to" of every line of every gateway with two or more lines is gathered into
				// jArray_lines, so a target of any such gateway is excluded, not only of the last
				// one.
				for (int x = 0; x < jsonStepArray.length(); x++) {
					myjStepObject = jsonStepArray.getJSONObject(x);
					if (myjStepObject.getString("name").indexOf("(会签)") >= 0) {
						jObject_huiqian = new JSONObject();
						jObject_huiqian.put("id", myjStepObject
								.getString("ID"));
						jArray_huiqian.put(jObject_huiqian);
					}
					if ("gateway".equals(myjStepObject.getString("type"))
							&& (myjStepObject.getJSONArray("lines").length()) >= 2) {
						jArray = myjStepObject.getJSONArray("lines");

						JSONObject jObject_lines = null;
						for (int y = 0; y < jArray.length(); y++) {
							jObject_lines = new JSONObject();
							jObject_lines.put("to", myjStepObject
									.getJSONArray("lines").getJSONObject(y)
									.getString("to"));
							System.out.println(jObject_lines);
							jArray_lines.put(jObject_lines);
						}
					}
				}
				for (int y = 0; y < jArray.length(); y++) {
					jObject = jArray.getJSONObject(y);
				}

				// The matching task's step becomes bpdid, which keeps candidates at the current
				// step out of the list.
				for (int i = 0; i < jsonArray.length(); i++) {

					currentID = Integer.parseInt(TKIID);
					beforeID = Integer.parseInt(jsonArray.getJSONObject(i)
							.getString("tkiid"));
					System.out.println(currentID + "," + beforeID);
					if (beforeID == currentID) {
						bpdid = jsonArray.getJSONObject(i).getString(
								"flowObjectID");
					}
				}

				if (jArray_huiqian.length() != 0) {
					System.out.println("jArray_huiqian.length()!=0");
					myjObject = null;
					for (int a = 0; a < jArray_huiqian.length(); a++) {
						JSONObject jObject2 = jArray_huiqian.getJSONObject(a);
						for (int i = 0; i < jsonArray.length(); i++) {
							myjObject = jsonArray.getJSONObject(i);
							beforeID = Integer.parseInt(jsonArray
									.getJSONObject(i).getString("tkiid"));
							// With countersign steps the task list is scanned once per such step,
							// leaving out candidates at that step; a task at another step can be
							// added once per countersign step, and the de-duplication below
							// removes the repeats.
							if (beforeID < currentID
									&& !bpdid.equals(jsonArray.getJSONObject(i)
											.getString("flowObjectID"))
									&& !myjObject.getString("flowObjectID")
											.equals(jObject2.getString("id"))) {

								String atid = myjObject
										.getString("flowObjectID");
								int flag = 0;
								for (int y = 0; y < jArray_lines.length(); y++) {
									jObject = jArray_lines.getJSONObject(y);
									if (atid.equals(jObject.getString("to"))) {
										flag = 1;
									}
								}

								// A gateway target is skipped and the scan continues, unlike
								// callBack, which stops at the first one.
								if (flag == 1) {
									flag = 0;
								} else {
									JSONObject task2 = new JSONObject();
									task2.put("TIID", String.valueOf(beforeID));
									task2.put("ATID", atid);
									System.out.println("要回退的节点id：" + atid);
									task2.put("TINAME", jsonArray
											.getJSONObject(i).getString("name"));
									task2.put("OWNER", dataAccesser
											.queryBackOwner_back(atid, PIID));
									task2.put("OPTNAME", "");
									taskInfo.put(task2);
									flag = 0;
								}
							}
						}
					}
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						myjObject = jsonArray.getJSONObject(i);
						beforeID = Integer.parseInt(jsonArray.getJSONObject(i)
								.getString("tkiid"));
						if (beforeID < currentID
								&& !bpdid.equals(jsonArray.getJSONObject(i)
										.getString("flowObjectID"))) {
							String atid = myjObject.getString("flowObjectID");
							int flag = 0;
							for (int y = 0; y < jArray_lines.length(); y++) {
								jObject = jArray_lines.getJSONObject(y);
								System.out.println("atid:::" + atid);
								if (atid.equals(jObject.getString("to"))) {
									flag = 1;
								}
							}
							if (flag == 1) {
								flag = 0;
							} else {
								JSONObject task2 = new JSONObject();
								task2.put("TIID", String.valueOf(beforeID));
								task2.put("ATID", atid);
								System.out.println("要回退的节点id：" + atid);
								task2.put("TINAME", jsonArray.getJSONObject(i)
										.getString("name"));
								task2.put("OWNER", dataAccesser
										.queryBackOwner_back(atid, PIID));
								task2.put("OPTNAME", "");
								taskInfo.put(task2);
								flag = 0;
							}
						}
					}
				}

				// Keeps the first entry per ATID; output follows the HashSet's iteration order,
				// and getBackTaskId takes the last element in that order. Entries for steps A, B,
				// A reduce to one A and one B.
				JSONArray jArray2 = new JSONArray();

				Set<String> set = new HashSet<String>();
				try {
					jArray2 = taskInfo;

					for (int i = 0; i < jArray2.length(); i++) {
						JSONObject jsonObject = jArray2.getJSONObject(i);
						String id = jsonObject.getString("ATID");
						set.add(id);
					}
					System.out.println(set.size());
					for (int i = 0; i < set.size(); i++) {
						String idStr = (String) set.toArray()[i];
						for (int j = 0; j < jArray2.length(); j++) {
							JSONObject jsonObject = jArray2.getJSONObject(j);
							String id = jsonObject.getString("ATID");
							if (id.equals(idStr)) {
								return_jArray1.put(jsonObject);
								break;
							}
						}
					}
					System.out.println(return_jArray1);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			} else {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"获取该流程详细信息失败！\"}]");
			}
		} catch (IBMBPMException e) {
			throw new SOABPMException(e, "TaskInstanceException", getClass()
					.getName() + ".getBackActivityInfo()");
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".getBackActivityInfo()");
		}

		try {

			// The list is wrapped by text concatenation and reparsed into the status "0" envelope.
			String tkInfo = "[{\"status\":\"0\",\"data\":"
					+ return_jArray1.toString() + "}]";
			return_jArray1 = new JSONArray(tkInfo);
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".getBackActivityInfo()");
		}
		return return_jArray1;
	}

	/**
	 * Gathers the activity steps the live token may be sent to directly and passes them, with the
	 * token id, to IBMRuntimeService. A step qualifies when it is an activity other than the
	 * current step, has no countersign marker in its name and, if the diagram has a gateway with
	 * two or more lines, is not an activity the last such gateway points to. On a non-200 reply an
	 * empty list and empty token are passed on.
	 */
	@Override
	public JSONArray getDumpActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String AOID) throws SOABPMException {
		System.out.println("获取特送");
		String tokenId = "";
		JSONArray tasklistArray = new JSONArray();
		String task = "";
		try {
			task = workflow.processDetail(PIID, userID, userPwd);
			if ("".equals(task)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			JSONObject jsonObject2 = new JSONObject(task);
			if ("200".equals(jsonObject2.getString("status"))) {

				// Token id and current step come from the first child of executionTree.root, as in
				// callBack.
				JSONArray jsonArray2 = jsonObject2.getJSONObject("data")
						.getJSONObject("executionTree").getJSONObject("root")
						.getJSONArray("children");
				JSONObject myjObject2 = jsonArray2.getJSONObject(0);
				tokenId = myjObject2.getString("tokenId");

				String flowObjectId = myjObject2.getString("flowObjectId");

				JSONArray jsonStepArray = jsonObject2.getJSONObject("data")
						.getJSONObject("diagram").getJSONArray("step");

				JSONObject myjStepObject = null;
				int flag = 0;
				JSONArray jArray = new JSONArray();
				JSONObject jObject = new JSONObject();
				for (int x = 0; x < jsonStepArray.length(); x++) {
					myjStepObject = jsonStepArray.getJSONObject(x);
					if ("gateway".equals(myjStepObject.getString("type"))
							&& (myjStepObject.getJSONArray("lines").length()) >= 2) {
						jArray = myjStepObject.getJSONArray("lines");
						System.out.println(myjStepObject.getJSONArray("lines"));
					}
				}

				int flag2 = 0;
				JSONArray conpareTaskaArray = new JSONArray();

				// conpareTaskaArray receives the ids of activity steps, other than the current
				// one, that appear as a "to" of the kept gateway lines.
				for (int i = 0; i < jsonStepArray.length(); i++) {
					myjStepObject = jsonStepArray.getJSONObject(i);
					if ("activity".equals(myjStepObject.getString("type"))) {
						int a = myjStepObject.getString("lines").indexOf("b");
						int b = myjStepObject.getString("lines").indexOf(",");

						if (flowObjectId.equals(myjStepObject
								.getString("ID"))) {
							flag = 1;
						}

						if (flag != 1) {
							String atid = myjStepObject.getString("ID");
							for (int q = 0; q < jArray.length(); q++) {
								jObject = jArray.getJSONObject(q);
								if (atid.equals(jObject.getString("to"))) {
									JSONObject conpareTaskObject = new JSONObject();
									conpareTaskObject.put("id",
											jObject.getString("to"));
									conpareTaskaArray.put(conpareTaskObject);
									flag2 = 1;
								} else {
									flag2 = 0;
								}
							}
						}
					}
					flag = 0;

				}
				// 封装节点信息
				JSONObject tasklistObject = null;
				for (int i = 0; i < jsonStepArray.length(); i++) {
					myjStepObject = jsonStepArray.getJSONObject(i);
					if (myjStepObject.getString("name").indexOf("(会签)") >= 0) {
						continue;
					}

					if ("activity".equals(myjStepObject.getString("type"))) {
						// Without a multi-line gateway every other activity step is listed here,
						// and the loop below adds nothing because the compare list is then empty.
						if (jArray.length() == 0
								&& !myjStepObject.getString("ID").equals(
										flowObjectId)) {
							tasklistObject = new JSONObject();
							System.out.println("进入封装节点信息if");
							tasklistObject.put("name",
									myjStepObject.getString("name"));
							tasklistObject.put("activityTID",
									myjStepObject.getString("ID"));
							tasklistArray.put(tasklistObject);
						}
						System.out.println("activity.........");
						int a = myjStepObject.getString("lines").indexOf("b");
						int b = myjStepObject.getString("lines").indexOf(",");
						JSONObject tasks = null;
						int f = 0;
						// f counts compare entries that do not match this step; a match breaks at
						// once, so a step is added only when no entry matches. With list [X, Y],
						// step Z gives f 1 then 2, equal to the length, so Z is added, while step
						// X breaks and is skipped. With a gateway present but an empty list, no
						// step is added.
						for (int z = 0; z < conpareTaskaArray.length(); z++) {
							tasks = conpareTaskaArray.getJSONObject(z);
							if (tasks.getString("id").equals(
									myjStepObject.getString("ID"))) {
								f = 0;
								break;
							}

							if (!myjStepObject.getString("ID").equals(
									flowObjectId)) {
								f++;
								if (f == conpareTaskaArray.length()) {
									tasklistObject = new JSONObject();
									tasklistObject.put("name",
											myjStepObject.getString("name"));
									tasklistObject.put("activityTID",
											myjStepObject.getString("ID"));
									tasklistArray.put(tasklistObject);

									break;

								}
							}
						}
					}

				}

			}
		} catch (IBMBPMException e) {
			throw new SOABPMException(e, "TaskInstanceException", getClass()
					.getName() + ".getDumpActivityInfo()");
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".getDumpActivityInfo()");
		}
		// The runtime service builds the final reply from the candidate steps and token id.
		IBMRuntimeService ibmws = new IBMRuntimeService();
		return ibmws.getDumpActivityInfo(userID, userPwd, PIID, TKIID,
				tasklistArray, tokenId);

	}

	/**
	 * Marks the task and then the instance as deleted in the local store before asking the server
	 * to delete the instance; if a local update fails, the server is not called and any earlier
	 * local change is reverted. The reply's "data" is read as text and parsed again, and only
	 * executionState "Deleted" counts as success, after which the starter record is removed.
	 */
	@Override
	public JSONArray delete(String userID, String userPwd, String PIID,
			String TKIID, String AOID) throws SOABPMException {
		System.out.println("删除实例");
		System.out.println("TKIID" + TKIID);
		try {
			if (dataAccesser.modifyTaskStatus(TKIID)) {
				System.out.println("---------1---------");
				if (dataAccesser.modifyInstanceStatus(PIID)) {
					System.out.println("-----------2-------------");
					// Server deletion is attempted only after both local updates reported success.
					String task2 = workflow.deleteProcess(PIID);
					if ("".equals(task2)) {
						return new JSONArray(
								"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
					}
					JSONObject jsonObject2 = new JSONObject(task2);
					String state = jsonObject2.getString("data");
					JSONObject stateObject = new JSONObject(state);
					String executionState = stateObject
							.getString("executionState");
					if ("Deleted".equals(executionState)) {
						dataAccesser.deleteStarter(PIID);
						System.out.println("删除成功！！！！！");
						return new JSONArray(
								"[{\"status\":\"0\",\"message\":\"删除成功！\"}]");

					} else {
						System.out.println("1111111111111111111111");
						// Any state other than "Deleted" restores both local statuses, matching
						// the instance still present on the server.
						dataAccesser.re_modifyTaskStatus(TKIID);
						dataAccesser.re_modifyInstanceStatus(PIID);
						return new JSONArray(
								"[{\"status\":\"-1\",\"message\":\"删除失败！\"}]");

					}
				} else {
					dataAccesser.re_modifyTaskStatus(TKIID);
					return new JSONArray(
							"[{\"status\":\"-1\",\"message\":\"删除失败！\"}]");
				}
			} else {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"删除失败！\"}]");
			}

		} catch (IBMBPMException e) {
			// Server and parse errors also restore both statuses before the exception is wrapped.
			dataAccesser.re_modifyTaskStatus(TKIID);
			dataAccesser.re_modifyInstanceStatus(PIID);
			throw new SOABPMException(e, "TaskInstanceException", getClass()
					.getName() + ".delete()");
		} catch (JSONException e) {
			dataAccesser.re_modifyTaskStatus(TKIID);
			dataAccesser.re_modifyInstanceStatus(PIID);
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".delete()");
		}

	}

	/**
	 * Decides whether an agree vote completes a countersign. The cached rule is a fraction; the
	 * store reports the participant count and prior agrees, and the current vote is added. While
	 * agree/count stays below the rule, IBMRuntimeService is called in "agree" mode; once it
	 * reaches the rule, querySurplusTask runs and the mode is empty. With zero participants an
	 * empty array is returned.
	 */
	@Override
	public JSONArray getAgreeActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String AOID) throws SOABPMException {

		System.out.println("会签---获取同意");
		IBMRuntimeService ibmws = new IBMRuntimeService();
		JSONObject jObject2 = new JSONObject();
		String countersignRule = "";
		try {
			String bpdid = dataAccesser.queryBpdid(TKIID);

			synchronized (lock_getAgreeActivityInfo) {

				if (!extendedAttribute.containsKey(bpdid)) {
					try {

						maintenancExtendedAttribute(userID, userPwd, bpdid,
								PIID, TKIID);
					} catch (IBMBPMException e) {
						throw new SOABPMException(e, "TaskInstanceException",
								getClass().getName() + ".getNextActivityInfo()");
					}
				}
			}
			// "countersignRule" holds the threshold as text at data.resultMap.countersignRule; a
			// non-numeric value throws NumberFormatException, which is not caught here.
			countersignRule = extendedAttribute.get(bpdid).get(
					"countersignRule");

			JSONObject jObject = new JSONObject(countersignRule);
			String results = jObject.getJSONObject("data")
					.getJSONObject("resultMap")
					.getString("countersignRule");

			float count = Float.parseFloat(results);
			jObject2 = dataAccesser
					.queryTaskInfoByCondition(PIID, TKIID, "Agree");
			// Both counts arrive as text; since agree and count2 are floats, agree / count2 is a
			// true fraction rather than integer division.
			float count2 = Integer.parseInt(jObject2.getString("count"));
			float agree = Integer.parseInt(jObject2
					.getString("agreeOrDisagreecount")) + 1;
			if (count2!=0) {
				System.out.println("agree/count2::::::::::" + agree / count2);
				// Example: rule 0.5 with four participants and one prior agree gives 2/4 = 0.5,
				// not below 0.5, so this vote reaches the threshold; with no prior agree, 1/4 =
				// 0.25 stays in "agree" mode.
				if (agree / count2 < count) {
					return ibmws.getAgreeActivityInfo(userID, userPwd, PIID,
							TKIID, "agree", extendedAttribute.get(bpdid));

				} else {
					dataAccesser.querySurplusTask(userID, userPwd, PIID, TKIID);
					return ibmws.getAgreeActivityInfo(userID, userPwd, PIID,
							TKIID, "", extendedAttribute.get(bpdid));

				}
			}
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".getAgreeActivityInfo()");
		}
		return new JSONArray();
	}

	/**
	 * Chooses the disagree mode for a countersign step from the cached rule, the participant count
	 * and prior disagrees plus this vote. "disAgree" is used only when the disagree count hits one
	 * exact value; every other count gives "disAgree1".
	 */
	@Override
	public JSONArray getDisAgreeActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String AOID) throws SOABPMException {

		System.out.println("会签---获取不同意");
		JSONObject jObject2 = new JSONObject();
		String task2 = "";
		String tokenId = "";
		float count = 0;
		int count2 = 0;
		int disagree = 0;

		String countersignRule = "";
		try {
			task2 = workflow.processDetail(PIID, userID, userPwd);
			if ("".equals(task2)) {
				return new JSONArray(
						"[{\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			JSONObject jsonObject3 = new JSONObject(task2);
			if ("200".equals(jsonObject3.getString("status"))) {
				JSONArray jsonArray2 = jsonObject3.getJSONObject("data")
						.getJSONObject("executionTree").getJSONObject("root")
						.getJSONArray("children");
				JSONObject myjObject2 = jsonArray2.getJSONObject(0);
				tokenId = myjObject2.getString("tokenId");

			}
		} catch (IBMBPMException e) {
			throw new SOABPMException(e, "TaskInstanceException", getClass()
					.getName() + ".getDisAgreeActivityInfo()");
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".getDisAgreeActivityInfo()");
		}

		try {
			String bpdid = dataAccesser.queryBpdid(TKIID);

			synchronized (lock_getDisAgreeActivityInfo) {

				if (!extendedAttribute.containsKey(bpdid)) {
					try {

						maintenancExtendedAttribute(userID, userPwd, bpdid,
								PIID, TKIID);
					} catch (IBMBPMException e) {
						throw new SOABPMException(e, "TaskInstanceException",
								getClass().getName() + ".getNextActivityInfo()");
					}
				}
			}
			countersignRule = extendedAttribute.get(bpdid).get(
			"countersignRule");
			JSONObject jObject = new JSONObject(countersignRule);

			String results = jObject.getJSONObject("data")
					.getJSONObject("resultMap").getString("countersignRule");
			
			// count is the rule fraction, count2 the participant total, and disagree includes the
			// current vote.
			count = Float.parseFloat(results);
			jObject2 = dataAccesser.queryTaskInfoByCondition(PIID, TKIID,
					"Disagree");
			count2 = Integer.parseInt(jObject2.getString("count"));
			disagree = Integer.parseInt(jObject2
					.getString("agreeOrDisagreecount")) + 1;

			if (count2 != 0) {
				// The exact value depends on whether rule × participants is whole. Not whole:
				// count2 - ceil(product), so rule 0.5 with five participants gives 2.5, ceil 3,
				// and the second disagree selects "disAgree". Whole: count2 - product + 1, so rule
				// 0.5 with four gives 2.0 and the third disagree selects "disAgree".
				if (Math.floor(count * count2) - count * count2 != 0) {

					if (disagree == count2 - Math.ceil(count * count2)) {
						IBMRuntimeService ibmws = new IBMRuntimeService();
						return ibmws.getDisAgreeActivityInfo(userID, userPwd,
								PIID, TKIID, "disAgree",
								extendedAttribute.get(bpdid));
					} else {
						IBMRuntimeService ibmws = new IBMRuntimeService();
						return ibmws.getDisAgreeActivityInfo(userID, userPwd,
								PIID, TKIID, "disAgree1",
								extendedAttribute.get(bpdid));
					}
				} else {
					System.out.println(count2 - count * count2 + 1);
					if (disagree == (count2 - count * count2 + 1)) {
						System.out.println(disagree == count2
								- Math.ceil(count * count2));
						IBMRuntimeService ibmws = new IBMRuntimeService();
						return ibmws.getDisAgreeActivityInfo(userID, userPwd,
								PIID, TKIID, "disAgree",
								extendedAttribute.get(bpdid));

					} else {
						IBMRuntimeService ibmws = new IBMRuntimeService();
						return ibmws.getDisAgreeActivityInfo(userID, userPwd,
								PIID, TKIID, "disAgree1",
								extendedAttribute.get(bpdid));

					}
				}
			}
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".getDisAgreeActivityInfo()");
		}
		// Reached when the store reports zero participants.
		return new JSONArray();

	}

	/**
	 * Only makes sure the step settings are cached and then reports success; any failure,
	 * including a cache-load failure, yields status "false" rather than "-1".
	 */
	@Override
	public JSONArray getTransferActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String AOID) throws SOABPMException {
		System.out.println("获取转派活动信息");

		try {
			String bpdid = dataAccesser.queryBpdid(TKIID);
			synchronized (lock_getTransferActivityInfo) {

				if (!extendedAttribute.containsKey(bpdid)) {
					try {

						maintenancExtendedAttribute(userID, userPwd, bpdid,
								PIID, TKIID);
					} catch (IBMBPMException e) {
						throw new SOABPMException(e, "TaskInstanceException",
								getClass().getName() + ".getNextActivityInfo()");
					}
				}
			}

			return new JSONArray(
					"[{\"status\":\"0\",\"message\":\"转派成功！\"}]");

		} catch (Exception e) {
			try {
				return new JSONArray(
						"[{\"status\":\"false\",\"message\":\"转派失败！\"}]");
			} catch (JSONException e1) {
				throw new SOABPMException(e, "JSONException", getClass()
						.getName() + ".getTransferActivityInfo()");
			}
		}

	}

	/**
	 * Dispatches on AOType to one handler; an unknown type returns an empty array. terminateTask,
	 * sendByPass and sendToOther catch their own errors, so only the other handlers can throw.
	 */
	@Override
	public JSONArray finish(String userID, String userPwd, String PIID,
			String TKIID, String AOID, String AOType, String finishType,
			JSONObject data, JSONObject saveData) throws SOABPMException {
		System.out.println("完成公共方法");

		JSONArray reJSONarray = new JSONArray();
		if ("Terminate".equals(AOType)) {

			reJSONarray = terminateTask(userID, userPwd, PIID, TKIID, AOID,
					finishType, data, saveData);

		}
		if ("SendByPass".equals(AOType)) {

			reJSONarray = sendByPass(userID, userPwd, PIID, TKIID, AOID,
					finishType, data, saveData);

		}
		if ("SendToOther".equals(AOType)) {
			reJSONarray = sendToOther(userID, userPwd, PIID, TKIID, AOID,
					finishType, data, saveData);

		}
		if ("SendBack".equals(AOType)) {
			reJSONarray = sendBack(userID, userPwd, PIID, TKIID, AOID,
					finishType, data, saveData);

		}
		if ("Agree".equals(AOType)) {
			reJSONarray = agree(userID, userPwd, PIID, TKIID, AOID, finishType,
					data, saveData);

		}
		if ("Disagree".equals(AOType)) {
			reJSONarray = disAgree(userID, userPwd, PIID, TKIID, AOID,
					finishType, data, saveData);
		}
		if ("Next".equals(AOType)) {
			reJSONarray = next(userID, userPwd, PIID, TKIID, AOID, finishType,
					data, saveData);
		}

		return reJSONarray;
	}

	// 同意
	public JSONArray agree(String userID, String userPwd, String PIID,
			String TKIID, String AOID, String finishType, JSONObject data,
			JSONObject saveData) throws SOABPMException {
		// The new engine shares the static cache, locks and accessor, so delegating through it
		// reaches the same state as this instance.
		IBMBPMProcessEngine pe = new IBMBPMProcessEngine();
		return pe.commonFinish(userID, userPwd, PIID, TKIID, saveData, data,
				"Agree");

	}

	// 不同意
	public JSONArray disAgree(String userID, String userPwd, String PIID,
			String TKIID, String AOID, String finishType, JSONObject data,
			JSONObject saveData) throws SOABPMException {
		// With finishType "0" the task goes straight back: "Disagree" history is saved, the target
		// is the last entry from getBackActivityInfo, the token read first is moved there and the
		// back owner updated. Any other finishType completes the task through commonFinish. An
		// error in the first detail read is only printed, leaving the token id empty.
		String task2 = "";
		String tokenId = "";
		try {
			task2 = workflow.processDetail(PIID, userID, userPwd);
			if ("".equals(task2)) {
				return new JSONArray(
						"[{\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			JSONObject jsonObject3 = new JSONObject(task2);
			if ("200".equals(jsonObject3.getString("status"))) {
				JSONArray jsonArray2 = jsonObject3.getJSONObject("data")
						.getJSONObject("executionTree").getJSONObject("root")
						.getJSONArray("children");
				JSONObject myjObject2 = jsonArray2.getJSONObject(0);

				tokenId = myjObject2.getString("tokenId");
				System.out.println("tokenId.......zheli...." + tokenId);
			}
		} catch (IBMBPMException e) {
			try {
				throw new SOABPMException(e, "TaskInstanceException", getClass()
						.getName() + ".finish()");
			} catch (SOABPMException e1) {
				e1.printStackTrace();
			}
		} catch (JSONException e) {
			try {
				throw new SOABPMException(e, "JSONException", getClass()
						.getName() + ".finish()");
			} catch (SOABPMException e1) {
				e1.printStackTrace();
			}
		}
		if (finishType.equals("0")) {
			// History is written before the token move, so a failed move still leaves the disagree
			// record.
			saveData(userID, PIID, TKIID, saveData, "Disagree");
			String disAgreetokenId = "";
			String disAgreeTask = "";
			try {
				disAgreeTask = workflow.processDetail(PIID, userID, userPwd);
				if ("".equals(disAgreeTask)) {
					return new JSONArray(
							"[{\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
				}
				JSONObject jsonObject3 = new JSONObject(disAgreeTask);
				if ("200".equals(jsonObject3.getString("status"))) {

					JSONArray jsonArray2 = jsonObject3.getJSONObject("data")
							.getJSONObject("executionTree").getJSONObject("root")
							.getJSONArray("children");
					JSONObject myjObject2 = jsonArray2.getJSONObject(0);
					disAgreetokenId = myjObject2.getString("tokenId");
				}
			} catch (IBMBPMException e) {
				throw new SOABPMException(e, "TaskInstanceException", getClass()
						.getName() + ".disAgree()");
			} catch (JSONException e) {
				throw new SOABPMException(e, "JSONException", getClass()
						.getName() + ".disAgree()");
			}
			String disAgreetarget = getBackTaskId(userID, userPwd, PIID, TKIID);
			try {
				// An empty target means getBackTaskId found no back step or got an error reply.
				if ("".equals(disAgreetarget)) {
					return new JSONArray(
							"[{\"status\":\"-1\",\"message\":\"回退失败！\"}]");
				}
				String moveResult = workflow.moveToken(PIID, tokenId, disAgreetarget);
				if ("".equals(moveResult)
						|| !"200".equals(new JSONObject(moveResult).getString("status"))) {
					return new JSONArray(
							"[{\"status\":\"-1\",\"message\":\"回退失败！\"}]");
				}
			} catch (IBMBPMException e) {
				throw new SOABPMException(e, "TaskInstanceException", getClass()
						.getName() + ".disAgree()");
			} catch (JSONException e) {
				throw new SOABPMException(e, "JSONException", getClass()
						.getName() + ".disAgree()");
			}

			// The owner update runs only after the move returned status "200".
			dataAccesser.modifyBackOwner(userID, userPwd, disAgreetarget,
					TKIID, PIID);
			JSONArray array = new JSONArray();
			JSONObject jsonObject2 = new JSONObject();
			try {
				jsonObject2.put("status", "0");
				jsonObject2
						.put("message",
								"http://127.0.0.1:8888/BPMOperationCenter.html?gwt.codesvr=127.0.0.1:9997&UIID=Gtask");
			} catch (JSONException e) {
				throw new SOABPMException(e, "JSONException", getClass()
						.getName() + ".disAgree()");
			}
			array.put(jsonObject2);
			return array;
		} else {
			IBMBPMProcessEngine pe = new IBMBPMProcessEngine();
			return pe.commonFinish(userID, userPwd, PIID, TKIID, saveData, data,
					"Disagree");
		}

	}

	// 提交下一步
	public JSONArray next(String userID, String userPwd, String PIID,
			String TKIID, String AOID, String finishType, JSONObject data,
			JSONObject saveData) throws SOABPMException {
		// Delegates to commonFinish with action type "Next" on a fresh engine that shares the
		// static state.
		IBMBPMProcessEngine pe = new IBMBPMProcessEngine();
		return pe.commonFinish(userID, userPwd, PIID, TKIID, saveData, data,
				"Next");

	}

	// 回退

	public JSONArray sendBack(String userID, String userPwd, String PIID,
			String TKIID, String AOID, String finishType, JSONObject data,
			JSONObject saveData) throws SOABPMException {
		// Moves the token to the user's chosen step, the ATID of the first entry in data.data.
		// Errors in the detail read are printed and leave tokenId empty, and the move is then
		// attempted with that empty token.
		String task2 = "";
		String tokenId = "";
		try {
			// The lock covers only the detail read: concurrent send-backs read details one at a
			// time but move tokens in parallel.
			synchronized (lock_sendback) {
				task2 = workflow.processDetail(PIID, userID, userPwd);
			}
			if ("".equals(task2)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			JSONObject jsonObject3 = new JSONObject(task2);
			if ("200".equals(jsonObject3.getString("status"))) {
				JSONArray jsonArray2 = jsonObject3.getJSONObject("data")
						.getJSONObject("executionTree").getJSONObject("root")
						.getJSONArray("children");
				JSONObject myjObject2 = jsonArray2.getJSONObject(0);

				tokenId = myjObject2.getString("tokenId");
			}
		} catch (IBMBPMException e) {
			try {
				throw new SOABPMException(e, "TaskInstanceException", getClass()
						.getName() + ".finish()");
			} catch (SOABPMException e1) {
				e1.printStackTrace();
			}
		} catch (JSONException e) {
			try {
				throw new SOABPMException(e, "JSONException", getClass()
						.getName() + ".finish()");
			} catch (SOABPMException e1) {
				e1.printStackTrace();
			}
		}
		JSONArray array = new JSONArray();
		String task3 = "";
		try {
			JSONArray list = data.getJSONArray("data");
			String target = list.getJSONObject(0).getString("ATID");

			task3 = workflow.moveToken(PIID, tokenId, target);
			if ("".equals(task3)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			JSONObject jsonObject4 = new JSONObject(task3);
			// "SendBack" history and the back-owner update follow only a 200 reply; any other
			// status leaves both untouched.
			if ("200".equals(jsonObject4.getString("status"))) {
				
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("status", "0");
				jsonObject2.put("message","http://127.0.0.1:8888/BPMOperationCenter.html?gwt.codesvr=127.0.0.1:9997&UIID=Gtask");
				array.put(jsonObject2);
				saveData(userID, PIID, TKIID, saveData, "SendBack");
				dataAccesser.modifyBackOwner(userID, userPwd, target, TKIID,
						PIID);
				return array;
			} else {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"回退失败！\"}]");
			}

		} catch (IBMBPMException e) {

			throw new SOABPMException(e, "TaskInstanceException", getClass()
					.getName() + ".sendBack()");

		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".sendBack()");
		}
	}

	// 特送
	public JSONArray sendByPass(String userID, String userPwd, String PIID,
			String TKIID, String AOID, String finishType, JSONObject data,
			JSONObject saveData) {
		// Like sendBack, moves the token to data.data[0].ATID, then records "SendByPass" history
		// and hands the instance to that entry's "executor" via modifySendByPassOwner. Every
		// exception is printed, so the caller gets a status reply or, after an error, an empty
		// array.
		System.out.println("sendByPass--------------------");
		String task2 = "";
		String tokenId = "";
		try {
			long a1 = System.currentTimeMillis();

			synchronized (lock_sendbypass) {
				task2 = workflow.processDetail(PIID, userID, userPwd);
			}
			long a2 = System.currentTimeMillis();
			System.out.println("查询流程详细信息：：：" + (a2 - a1));

			if ("".equals(task2)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			JSONObject jsonObject3 = new JSONObject(task2);
			if ("200".equals(jsonObject3.getString("status"))) {
				JSONArray jsonArray2 = jsonObject3.getJSONObject("data")
						.getJSONObject("executionTree").getJSONObject("root")
						.getJSONArray("children");
				JSONObject myjObject2 = jsonArray2.getJSONObject(0);
				tokenId = myjObject2.getString("tokenId");
			}
		} catch (IBMBPMException e) {
			try {
				throw new SOABPMException(e, "TaskInstanceException", getClass()
						.getName() + ".finish()");
			} catch (SOABPMException e1) {
				e1.printStackTrace();
			}
		} catch (JSONException e) {
			try {
				throw new SOABPMException(e, "JSONException", getClass()
						.getName() + ".finish()");
			} catch (SOABPMException e1) {
				e1.printStackTrace();
			}
		}
		JSONArray array = new JSONArray();
		String task3 = "";
		try {
			JSONArray jaArray = data.getJSONArray("data");
			JSONObject jObject = jaArray.getJSONObject(0);
			JSONArray list = data.getJSONArray("data");
			String target = list.getJSONObject(0).getString("ATID");
			long a3 = System.currentTimeMillis();
			task3 = workflow.moveToken(PIID, tokenId, target);
			long a4 = System.currentTimeMillis();
			System.out.println("移动标记的时间" + (a4 - a3));
			if ("".equals(task3)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			JSONObject jsonObject4 = new JSONObject(task3);
			if ("200".equals(jsonObject4.getString("status"))) {
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("status", "0");
				jsonObject2
						.put("message",
								"http://127.0.0.1:8888/BPMOperationCenter.html?gwt.codesvr=127.0.0.1:9997&UIID=Gtask");
				array.put(jsonObject2);
				try {
					long a5 = System.currentTimeMillis();
					saveData(userID, PIID, TKIID, saveData, "SendByPass");
					long a6 = System.currentTimeMillis();
					System.out.println("存储历史处理意见的时间："+(a6-a5));

				} catch (SOABPMException e) {
					e.printStackTrace();
				}
				long a7 = System.currentTimeMillis();
				// Runs even when the history write failed, since that exception is only printed.
				dataAccesser.modifySendByPassOwner(PIID,
						jObject.getString("executor"));
				long a8 = System.currentTimeMillis();
				System.out.println("修改用户信息的时间："+(a8-a7));
			} else {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"特送失败！\"}]");
			}
		} catch (JSONException e) {
			e.printStackTrace();

		} catch (IBMBPMException e) {

			e.printStackTrace();
		}

		return array;

	}

	// 可发送至选定环节
	public JSONArray sendToOther(String userID, String userPwd, String PIID,
			String TKIID, String AOID, String finishType, JSONObject data,
			JSONObject saveData) {
		// Reassigns the task in the local store to the executor in data.data[0], stamping the
		// current time as "yyyy-MM-dd HH:mm:ss"; no server call is made.
		System.out.println("SendToOther-------------------");

		JSONArray array = new JSONArray();

		try {
			JSONArray jaArray = data.getJSONArray("data");
			JSONObject jObject = jaArray.getJSONObject(0);
			String sendto=jObject.getString("executor");
			// Assigning the task to the caller is refused before any store change.
			if(sendto.equals(userID)){
				return new JSONArray("[{\"status\":\"-1\",\"message\":\"不能转派给自己！\"}]");
			}
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
			Date nowTime = new java.util.Date();
			String handle_time = df.format(nowTime);
			int result = dataAccesser.modifyTaskOwner(sendto,TKIID,handle_time);
			System.out.println(data.getJSONArray("data").get(0).toString());
			// Only a return of exactly 1 from modifyTaskOwner leads to the success reply and
			// "SendToOther" history; any other value yields an empty array.
			if(result == 1){
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("status", "0");
				jsonObject2
						.put("message",
								"http://127.0.0.1:8888/BPMOperationCenter.html?gwt.codesvr=127.0.0.1:9997&UIID=Gtask");
				array.put(jsonObject2);
				try {
					saveData(userID, PIID, TKIID, saveData, "SendToOther");
				} catch (SOABPMException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return array;
	}

	// 终止任务
	public JSONArray terminateTask(String userID, String userPwd, String PIID,
			String TKIID, String AOID, String finishType, JSONObject data,
			JSONObject saveData) {
		// Terminates the instance on the server, checks that a detail read still answers, and
		// counts data.executionState "Terminated" in the terminate reply as success. Success
		// archives the instance with recSaveData, removes the starter, saves "Terminate" history
		// and deletes the instance on the server, ignoring that reply. Any other state gives a
		// no-permission reply; exceptions are printed and whatever was built is returned.
		System.out.println("terminateTask");
		JSONArray array = new JSONArray();
		
		JSONObject jsonObject2 = new JSONObject();
		
		try {
			String terminateString = workflow.terminateProcess(PIID);
			if ("".equals(terminateString)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			System.out.println(terminateString);
			String task =workflow.processDetail(PIID, userID, userPwd);
			if ("".equals(task)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}
			System.out.println(terminateString);
			// Success is judged from the terminate reply, not from the detail read just above.
			JSONObject jsonObject = new JSONObject(terminateString);
			if (jsonObject.getJSONObject("data").get("executionState")
					.equals("Terminated")) {
				System.out.println("终止成功！");
				// Archiving comes before the server delete, so the local records exist even if the
				// delete fails.
				JSONArray jArray = dataAccesser.queryInfoById(PIID, TKIID,
						"Terminate");
				dataAccesser.recSaveData(jArray, PIID);
				dataAccesser.deleteStarter(PIID);
				try {
					jsonObject2.put("status", "0");
					jsonObject2
							.put("message",
									"http://127.0.0.1:8888/BPMOperationCenter.html?gwt.codesvr=127.0.0.1:9997&UIID=Gtask");
					array.put(jsonObject2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					saveData(userID, PIID, TKIID, saveData, "Terminate");
				} catch (SOABPMException e) {
					e.printStackTrace();
				}
				// Runs last, after the local archive and history writes.
				workflow.deleteProcess(PIID);

			} else {
				System.out.println("终止失败！");
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"您没有权限终止！\"}]");
			}
		} catch (IBMBPMException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;

	}

	@Override
	public JSONArray save(String userID, String userPwd, String PIID,
			String TKIID, JSONObject data) throws SOABPMException {
		try {
			// Type "Sava" is not "saveHistory", so saveData takes its non-history lookup; any
			// failure becomes a status -1 reply rather than a thrown exception.
			saveData(userID, PIID, TKIID, data, "Sava");
			return new JSONArray(
					"[{\"status\":\"0\",\"message\":\"保存成功！\"}]");

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"保存失败！\"}]");
			} catch (JSONException e1) {
				throw new SOABPMException(e, "JSONException", getClass()
						.getName() + ".save()");
			}
		}
	}

	/**
	 * Returns one object whose "data" is a single space, whatever PTID is.
	 */
	@Override
	public JSONArray autoCreatePIName(String userID, String userPwd,
			String PTID) throws SOABPMException {
		System.out.println("PTID" + PTID);
		JSONArray data = new JSONArray();
		JSONObject dataJo = new JSONObject();
		try {
			dataJo.put("data", " ");
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".autoCreatePIName()");
		}
		data.put(dataJo);
		return data;
	}

	/**
	 * Always answers that the process has no parent and may be terminated, with status and flag
	 * "1"; nothing is checked.
	 */
	@Override
	public JSONArray advanceComplete(String userID, String userPwd,
			String PIID, String TKIID, String AOID) throws SOABPMException {
		JSONArray reArray = new JSONArray();
		try {
			JSONObject jObject2 = new JSONObject();
			JSONObject jObject = new JSONObject();
			jObject.put("message", "当前流程无父流程");

			jObject2.put("status", "1");
			jObject2.put("flag", "1");
			jObject2.put("message", "可以终止");
			jObject2.put("DTO", jObject);
			reArray.put(jObject2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reArray;
	}

	/**
	 * Prefills the task form with urgency "2", the instance name, and a stored opinion when the
	 * caller qualifies.
	 */
	@Override
	public JSONArray initTaskFunctionFormData(String userID, String userPwd,
			String PIID, String TIID) throws SOABPMException {
		String instanceName = dataAccesser.queryInstanceName(PIID);
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("URGENCY", "2");
		    // Only the text after the first ':' is shown: "12:Leave request" gives "Leave
		    // request"; a name without ':' is used whole.
		    if (instanceName.indexOf(':') >= 0) {
				int colonIndex = instanceName.indexOf(':');
				jsonObject
						.put("PROCESSNAME", instanceName.substring((colonIndex + 1),instanceName.length()));
			} else {
				jsonObject.put("PROCESSNAME", instanceName);
		    }
		    	
		    // queryBackOwner must name the caller, and then either queryBackOwner_notSTO or
		    // queryBackOwner_saveOpinion must too, before the stored opinion is loaded; every
		    // other case leaves it empty.
		    if(!userID.equals(dataAccesser.queryBackOwner(PIID,TIID))){
		    	jsonObject.put("OPINION", "");
		    }else{
		    	if(userID.equals(dataAccesser.queryBackOwner_notSTO(PIID,TIID))){
		    		jsonObject.put("OPINION", dataAccesser.queryOpinion(PIID,TIID,userID));
		    	}else if(userID.equals(dataAccesser.queryBackOwner_saveOpinion(PIID,TIID))){
		    		jsonObject.put("OPINION", dataAccesser.queryOpinion(PIID,TIID,userID));
		    	}else{
		    		jsonObject.put("OPINION", "");
		    	}

		    }
		   
		} catch (JSONException e) {
			throw new SOABPMException(e, "JSONException", getClass().getName()
					+ ".initTaskFunctionFormData()");
		}
		JSONArray returnArray = new JSONArray();
		returnArray.put(jsonObject);
		return returnArray;
	}

	/**
	 * Upserts one history row per instance and task. For type "saveHistory" the existence check is
	 * queryTaskHistory; for every other type it is queryTaskHistory_notHistory. A count below 1
	 * inserts a row, otherwise the row is updated with the new data and type.
	 */
	public static void saveData(String userID, String PIID, String TKIID,
			JSONObject saveData, String type) throws SOABPMException {
		System.out.println("进入saveData...............");

		// This count decides only the "saveHistory" branch.
		int size = dataAccesser.queryTaskHistory(PIID, TKIID);
		if ("saveHistory".equals(type)) {
			if (size < 1) {

				dataAccesser
						.saveHistory_insert(userID, PIID, TKIID, saveData,
								type);// 不存在则插入
			} else {
				dataAccesser.saveHistory_update(userID, PIID, TKIID, saveData,
						type);// 存在则修改
			}
		} else {
			int size2 = dataAccesser.queryTaskHistory_notHistory(PIID, TKIID);
			if (size2 < 1) {

				dataAccesser
						.saveHistory_insert(userID, PIID, TKIID, saveData,
								type);// 不存在则插入
			} else {
				dataAccesser.saveHistory_update(userID, PIID, TKIID, saveData,
						type);// 存在则修改
			}
		}
	}

	/**
	 * Lists to-do tasks from the local store. Condition.length() counts top-level keys, so any
	 * non-empty Condition takes the filtered query; an empty one lists the user's tasks, and an
	 * SQLException there is printed and an empty array returned.
	 */
	@Override
	public JSONArray fetchTodoTaskInstance(String userID, String userPwd,
			JSONObject Condition, Map<String, Integer> dataScope,
			List<Map<String, String>> sortField) throws SOABPMException {
		// 调用数据库查询
		System.out.println("fetchTodoTaskInstance-----------");
		System.out.println("Condition.........."+Condition);
		JSONArray reJSONArray = new JSONArray();
		int conditionLength = Condition.length();
		int startNum = 0, endNum = 0;
			if (conditionLength != 0) {
				System.out.println("进入条件查询");
				if (null != dataScope) {
					startNum = dataScope.get("startNum");
					endNum = dataScope.get("endNum");
				}
				return dataAccesser.fetchTodoTaskInstanceByCondition(Condition,
						userID, startNum, endNum);
			} else {
				if (null != dataScope) {
					startNum = dataScope.get("startNum");
					endNum = dataScope.get("endNum");
				}
				try {
					return dataAccesser.queryTodoTaskInstance(userID, startNum,
							endNum);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return reJSONArray;

	}

	/**
	 * Completes a task toward its next step. The cached "nextNodeType" picks the path: "00" the
	 * last node, "03" parallel, "31" a branch decided by a web service, anything else the common
	 * completion. The executor parameter maps each ATID in data.data to an array of executors
	 * split on commas, with "admin" appended unless the type is "02". A failed settings load
	 * returns a server-error reply.
	 */
	public JSONArray commonFinish(String userID, String userPwd, String PIID,
			String TKIID, JSONObject saveData, JSONObject data,
			String optionType) {

		JSONObject parameter = new JSONObject();
		JSONArray returnJsonArray = new JSONArray();
		// 首先查询数据库获得bpdid
		String bpdid = dataAccesser.queryBpdid(TKIID);
		JSONArray ja = new JSONArray();
		String nextNodeType = "";
		String nextNode = "";
		String exes = "";
		try {
			// Only the load-on-miss is locked; the entry read afterwards is not.
			synchronized (lock_commonFinish) {
				if (!extendedAttribute.containsKey(bpdid)) {
					try {
						maintenancExtendedAttribute(userID, userPwd, bpdid,
								PIID, TKIID);

					} catch (IBMBPMException e) {

						e.printStackTrace();
						return new JSONArray(
								"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
					}

				}
			}
			nextNode = extendedAttribute.get(bpdid).get("nextNodeType");
			JSONObject nextNodeObject = new JSONObject(nextNode);
			nextNodeType = nextNodeObject.getJSONObject("data")
					.getJSONObject("resultMap").getString("nextNodeType");
		} catch (JSONException e4) {

			// A parse failure leaves nextNodeType empty, so the common completion path is taken.
			e4.printStackTrace();
		}

		JSONObject obj;
		try {
			JSONArray datas = data.getJSONArray("data");
			for (int i = 0; i < datas.length(); i++) {
				obj = (JSONObject) datas.get(i);
				String ATID = obj.getString("ATID");

				String execetor = obj.getString("executor");
				System.out.println(execetor);
				// Example: ATID "S1" with executor "u1,u2" yields "S1": ["u1","u2"] for type "02"
				// and ["u1","u2","admin"] otherwise. A later entry with the same ATID replaces the
				// earlier one.
				if (nextNodeType.equals("02")) {
					exes = "[\"" + execetor.replace(",", "\",\"") + "\"]";
				} else {
					exes = "[\"" + execetor.replace(",", "\",\"")
							+ "\",\"admin\"]";
				}
				// The executor list is built as JSON text and parsed, so a single "u1" becomes
				// ["u1","admin"] when the type is not "02".
				ja = new JSONArray(exes);
				parameter.put(ATID, ja);
			}
		} catch (JSONException e2) {

			e2.printStackTrace();
		}

		// finish_lastNode receives the settings map itself because it reads currentNodeType and
		// bpdId from it.
		if (nextNodeType.equals("00")) {// 如果下一环节是最后一个节点，则直接完成
			returnJsonArray = finish_lastNode(userID, userPwd, PIID, TKIID,
					saveData, data, optionType, extendedAttribute.get(bpdid));
		} else if (nextNodeType.equals("03")) {// 并行
			 returnJsonArray = finish_parallel(userID, userPwd, PIID, TKIID,
			 saveData, data, optionType ,parameter);
		} else if (nextNodeType.equals("31")) {
			 returnJsonArray = finish_branch(userID, userPwd, PIID, TKIID,
			 saveData, data, optionType, parameter);
		} else {
			returnJsonArray = finish_common(userID, userPwd, PIID, TKIID,
					saveData, data, optionType, parameter);
		}

		return returnJsonArray;

	}

	/**
	 * Sends the executor parameter with the completion request. Status 200 gives the success reply
	 * and history of the given action type; 201 and 202 map to failure texts for the pre-task and
	 * post-task, and any other status to a general failure. Exceptions are printed and yield an
	 * empty array.
	 */
	public JSONArray finish_common(String userID, String userPwd, String PIID,
			String TKIID, JSONObject saveData, JSONObject data,
			String optionType, JSONObject parameter) {
		System.out.println("同意-----------------------------");
		JSONArray result = new JSONArray();
		try {

			// The parameter object goes as JSON text; an empty data list sends {}.
			String task = workflow.finishTask(PIID, TKIID,
					parameter.toString(), userID, userPwd);
			if ("".equals(task)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}

			JSONObject jsonObject = new JSONObject(task);
			if ("200".equals(jsonObject.getString("status"))) {
				JSONArray array = new JSONArray();
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("status", "0");
				jsonObject2
						.put("message",
								"http://127.0.0.1:8888/BPMOperationCenter.html?gwt.codesvr=127.0.0.1:9997&UIID=Gtask");
				array.put(jsonObject2);

				saveData(userID, PIID, TKIID, saveData, optionType);
				System.out.println("下一步返回的参数+++++"+array);
				return array;

			} else if ("201".equals(jsonObject.getString("status"))) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"前置任务失败！\"}]");
			} else if ("202".equals(jsonObject.getString("status"))) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"后置任务失败！\"}]");
			} else {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"任务失败！\"}]");
			}
		} catch (IBMBPMException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (SOABPMException e) {

			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Completes the final task and saves history; the parameter named extendedAttribute is the
	 * step's settings map and hides the static cache. For current node types "211" and "231", the
	 * settings' bpdId holds two comma-separated step ids and the instance is archived only when
	 * both history counts are equal; other types archive at once. Archiving copies records with
	 * recSaveData, removes the starter and deletes the instance on the server.
	 */
	public JSONArray finish_lastNode(String userID, String userPwd,
			String PIID, String TKIID, JSONObject saveData, JSONObject data,
			String optionType, HashMap<String, String> extendedAttribute) {
		JSONArray result = new JSONArray();
		try {

			// The last node takes no executor parameter, so an empty string is sent.
			String task = workflow.finishTask(PIID, TKIID, "", userID, userPwd);
			if ("".equals(task)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}

			JSONObject jsonObject = new JSONObject(task);
			if ("200".equals(jsonObject.getString("status"))) {
				JSONArray array = new JSONArray();
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("status", "0");
				jsonObject2
						.put("message",
								"http://127.0.0.1:8888/BPMOperationCenter.html?gwt.codesvr=127.0.0.1:9997&UIID=Gtask");
				array.put(jsonObject2);

				saveData(userID, PIID, TKIID, saveData, optionType);
				String currentNode = extendedAttribute.get("currentNodeType");
				System.out.println("当前节点类型为：：：：：" + currentNode);
				JSONObject tobject = new JSONObject(currentNode);
				String currentNodeType = tobject.getJSONObject("data")
						.getJSONObject("resultMap")
						.getString("currentNodeType");
				System.out.println("currentNodeType:::" + currentNodeType);
				if (currentNodeType.equals("211")
						|| currentNodeType.equals("231")) {
					String bpdId = extendedAttribute.get("bpdId");
					System.out.println("bpdId::::" + bpdId);
					JSONObject BPDID = new JSONObject(bpdId);
					String bpd_id = BPDID.getJSONObject("data")
							.getJSONObject("resultMap").getString("bpdId");
					// bpdId must hold at least two ids; with one, bpd_ids[1] throws
					// ArrayIndexOutOfBoundsException, which none of the catches here handles.
					String[] bpd_ids = bpd_id.split(",");
					int selfStatistic = dataAccesser.queryHistoryStatistic(
							PIID, bpd_ids[0]);
					System.out.println("selfStatistic:" + selfStatistic);
					int otherStatistic = dataAccesser.queryHistoryStatistic(
							PIID, bpd_ids[1]);
					System.out.println("otherStatistic:" + otherStatistic);
					// Example: counts 2 and 2 archive the instance; 2 and 1 leave it in place.
					if (selfStatistic == otherStatistic) {

						JSONArray jArray = dataAccesser.queryInfoById(PIID,
								TKIID, "");
						dataAccesser.recSaveData(jArray, PIID);
						dataAccesser.deleteStarter(PIID);
						workflow.deleteProcess(PIID);
					}

				} else {

					JSONArray jArray = dataAccesser.queryInfoById(PIID, TKIID,
							"");
					dataAccesser.recSaveData(jArray, PIID);
					dataAccesser.deleteStarter(PIID);
					workflow.deleteProcess(PIID);
				}
				JSONArray array2 = new JSONArray();
				JSONObject jsonObject3 = new JSONObject();
				jsonObject3.put("status", "0");
				jsonObject3
						.put("message",
								"http://127.0.0.1:8888/BPMOperationCenter.html?gwt.codesvr=127.0.0.1:9997&UIID=Gtask");
				array2.put(jsonObject3);
				return array2;

			} else {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"任务失败！\"}]");
			}
		} catch (IBMBPMException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (SOABPMException e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Same flow as finish_common, except that on 201 and 202 the server's own message is passed
	 * back and any other status reports a connection problem.
	 */
	public JSONArray finish_parallel(String userID, String userPwd,
			String PIID, String TKIID, JSONObject saveData, JSONObject data,
			String optionType, JSONObject parameter) {
		JSONArray result = new JSONArray();
		try {
			System.out.println("进入nextNodeType.equals(\"03\")");
			String task = workflow.finishTask(PIID, TKIID,
					parameter.toString(), userID, userPwd);
			if ("".equals(task)) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
			}

			System.out.println("task................." + task);
			JSONObject jsonObject = new JSONObject(task);
			System.out.println("status......*****......."
					+ jsonObject.getString("status"));
			if ("200".equals(jsonObject.getString("status"))) {
				JSONArray array = new JSONArray();
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("status", "0");
				jsonObject2
						.put("message",
								"http://127.0.0.1:8888/BPMOperationCenter.html?gwt.codesvr=127.0.0.1:9997&UIID=Gtask");
				array.put(jsonObject2);

				saveData(userID, PIID, TKIID, saveData, optionType);
				return array;

			} else if ("201".equals(jsonObject.getString("status"))) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\""
								+ jsonObject.getString("message") + "\"}]");
			} else if ("202".equals(jsonObject.getString("status"))) {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\""
								+ jsonObject.getString("message") + "\"}]");
			} else {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"服务连接异常！\"}]");
			}
		} catch (IBMBPMException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (SOABPMException e) {

			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Asks a web service, named at data.resultMap.branchInfoWS of the cached "branchInfo", whether
	 * the branch is "YES" or "NO", then completes the task with that option added to the executor
	 * parameter. Any other answer is returned as the failure message. A failure while loading
	 * settings is printed and leaves the service name empty.
	 */
	public JSONArray finish_branch(String userID, String userPwd, String PIID,
			String TKIID, JSONObject saveData, JSONObject data,
			String optionType, JSONObject parameter) {

		JSONArray result = new JSONArray();
		IBMRuntimeService ib = new IBMRuntimeService();
		String branchFuntion = "";
		String branchInfo = "";
		try {
			String bpdid = dataAccesser.queryBpdid(TKIID);
			synchronized (lock_finish_branch) {
				if (!extendedAttribute.containsKey(bpdid)) {
					maintenancExtendedAttribute(userID, userPwd, bpdid, PIID,
							TKIID);
				}
			}
			branchInfo = extendedAttribute.get(bpdid).get("branchInfo");
			JSONObject jo = new JSONObject(branchInfo);
			branchFuntion = jo.getJSONObject("data").getJSONObject("resultMap")
					.getString("branchInfoWS");
		} catch (IBMBPMException e1) {
			e1.printStackTrace();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			// The first element of the service reply carries the decision in its "data" field.
			JSONArray infoArray = ib.callWebService("", branchFuntion, "",
					PIID, userID, userPwd);
			JSONObject infoObject = infoArray.getJSONObject(0);
			String typeString = infoObject.getString("data");
			System.out.println("typeString........." + typeString);
			// The option is spliced in before the first '}' of the parameter text:
			// {"S1":["u1","admin"]} becomes {"S1":["u1","admin"],"option":"YES"}.
			int len = parameter.toString().indexOf('}');
			String task = "";
			if ("YES".equals(typeString)) {
				task = workflow.finishTask(PIID, TKIID, parameter.toString()
						.substring(0, len)
						+ ",\"option\":\"YES\"}", userID, userPwd);
				if ("".equals(task)) {
					return new JSONArray(
							"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
				}
			} else if ("NO".equals(typeString)) {
				task = workflow.finishTask(PIID, TKIID, parameter.toString()
						.substring(0, len)
						+ ",\"option\":\"NO\"}", userID, userPwd);
				if ("".equals(task)) {
					return new JSONArray(
							"[{\"status\":\"-1\",\"message\":\"IBM BPM服务器出现异常，请重试或联系管理员！\"}]");
				}

			} else {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"" + typeString
								+ "\"}]");
			}
			System.out.println("para.toString()..."+parameter.toString());
			JSONObject jsonObject = new JSONObject(task);
			// On 200 the history is saved with the given action type; any exception in this block
			// is printed and an empty array returned.
			if ("200".equals(jsonObject.getString("status"))) {
				JSONArray array = new JSONArray();
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("status", "0");
				jsonObject2
						.put("message",
								"http://127.0.0.1:8888/BPMOperationCenter.html?gwt.codesvr=127.0.0.1:9997&UIID=Gtask");
				array.put(jsonObject2);
				saveData(userID, PIID, TKIID, saveData, optionType);
				return array;

			} else {
				return new JSONArray(
						"[{\"status\":\"-1\",\"message\":\"任务失败！\"}]");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the ATID of the last entry in getBackActivityInfo's data list, or "" when that reply
	 * is an error object without "data", the list is empty, or the call throws.
	 */
	public String getBackTaskId(String userId, String pwd, String piid,
			String tkid) {
		String target = "";
		JSONArray jsonArray = new JSONArray();
		JSONArray jsonArray2 = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		IBMBPMProcessEngine pe = new IBMBPMProcessEngine();
		try {
			jsonArray = pe.getBackActivityInfo(userId, pwd, piid, tkid, null);

			jsonObject = jsonArray.getJSONObject(0);
			jsonArray2 = jsonObject.getJSONArray("data");
			jsonObject2 = jsonArray2.getJSONObject(jsonArray2.length() - 1);
			target = jsonObject2.getString("ATID");
		} catch (SOABPMException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return target;

	}

	/**
	 * Fetches each step setting for the task from the server in turn and stores them as one map
	 * under bpdId, replacing any earlier entry. If a fetch throws IBMBPMException the method stops
	 * before the put, so no partial map is cached. Every caller invokes it inside its own lock.
	 */
	public void maintenancExtendedAttribute(String userID, String userPwd,
			String bpdId, String PIID, String TKIID) throws IBMBPMException {
		System.out.println("初始化扩展属性------------");
		HashMap<String, String> attributeMap = new HashMap<String, String>();
		// 必要接口
		attributeMap.put("tab", workflow.fetchBusinessTab(userID, userPwd,
				PIID, TKIID));
		// The tab setting is requested a second time here only to print it.
		System.out.println(workflow.fetchBusinessTab(userID, userPwd, PIID,
				TKIID));
		attributeMap.put("button", workflow.fetchTaskOptBtn(userID, userPwd,
				PIID, TKIID));
		attributeMap.put("currentNodeType", workflow.fetchCurrentNodeType(
				userID, userPwd, PIID, TKIID));

		attributeMap.put("nextNodeType", workflow.fetchNextNodeType(userID,
				userPwd, PIID, TKIID));

		attributeMap.put("branchInfo", workflow.fetchBranchInfo(userID,
				userPwd, PIID, TKIID));

		attributeMap.put("countersignRule", workflow.fetchCountersignRule(
				userID, userPwd, PIID, TKIID));

		attributeMap.put("participant", workflow.fetchParticipant(userID,
				userPwd, PIID, TKIID));
		System.out.println("此时的参数为：：："+attributeMap.get("participant"));

		attributeMap.put("prePost", workflow.fetchprePost(userID, userPwd,
				PIID, TKIID));
		
		attributeMap.put("bpdId", workflow.fetchBpdId(userID, userPwd,
				PIID, TKIID));

		extendedAttribute.put(bpdId, attributeMap);
	}

	/**
	 * Deletes an archived instance from the local store only; no server call is made.
	 */
	@Override
	public JSONArray deleteArchiveProcess(String userID, String PIID)
			throws SOABPMException {
		System.out.println("进入删除归档方法.........");
		// 调用数据库中方法
		try {
			if (dataAccesser.deleteArchiveProcess(PIID)) {
				return new JSONArray("[{\"status\":\"0\",\"message\":\"删除成功！\"}]");
			} else {
				return new JSONArray("[{\"status\":\"-1\",\"message\":\"删除失败！\"}]");
			}

		} catch (JSONException e) {
			throw new SOABPMException(e, "ProcessInstanceException", getClass()
					.getName() + "deleteArchiveProcess()");
		}
	}

	/**
	 * Returns a single tab whose URL is the system parameter "ProcessUrl" followed by
	 * "HistoryOption2"; piid is not used.
	 */
	@Override
	public JSONArray FetchTaskFromTab(String userID, String userPwd, String piid)
			throws SOABPMException {
		JSONArray array = new JSONArray();
		try {
			String url = SystemPara.getParaByKey("ProcessUrl")+"HistoryOption2";
			JSONObject obj = new JSONObject();
			obj.put("NO", "1");
			obj.put("TASK_UI_NAME", "任务处理意见");
			obj.put("TASK_UI_URL", url);
			array.put(obj);
			return array;
		} catch (JSONException e) {
			throw new SOABPMException(e, "ProcessInstanceException",
					getClass().getName()
							+ "FetchTaskFromTab()");
		}

	}

}
