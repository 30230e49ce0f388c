/*
 * Adapts the abstract process-engine contract to an SOA workflow runtime. Most methods build a
 * fresh SOARuntimeService, forward the caller's arguments to it, and return its JSONArray
 * unchanged. userPwd is forwarded only when a process is started. Methods that act on an existing
 * task instance first call CheckStateUtil.checkTaskInstState and return its array whenever it is
 * non-null. startProcess, save and initTaskFunctionFormData open their own Hibernate session and
 * transaction and close the session in a finally block. Results are arrays whose first object
 * carries a "status" key, where "-1" marks a refused request.
 */
package com.ixroza.cloudplatform.processEngine;

import com.ixroza.cloudplatform.AbstractProcessEngine;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO.ActivityTemplateDAOImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDao;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDaoImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.SOAManagerService;
import com.ixroza.cloudplatform.SOABPMAdapter.SOARuntimeService;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.MultiUserAuditActivity;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityTemplateUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.process.ProcessInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessJSONUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.task.TaskInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.util.CheckStateUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.SOABPMAdapter.workItem.WorkItemService;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对SOA引擎获取流程数据，提取工单数据处理的入口类；
 */
public class SOABPMProcessEngine extends AbstractProcessEngine {

	/**
	 * Assigned a new instance by startProcess, fetchTaskOptBtn and the next/back/dump activity
	 * lookups before each use, so it only ever holds the object from the most recent such call.
	 */
	private SOARuntimeService runtimeService;
	/**
	 * Like runtimeService, this is replaced with a new DAO at the start of each method that needs
	 * template IDs.
	 */
	private ActivityTemplateDAOImpl daoImpl;

	@Override
	/**
	 * 调用SOA引擎获取流程目录
	 */
	public JSONArray fetchProcessDirectory(String userID, String userPwd, String PIDvalue,
			String fetchType) throws SOABPMException {
		// A pass-through to the runtime service; the password is not used.
		SOARuntimeService service = new SOARuntimeService();
		JSONArray mainJson = service.getProcessDirectory(userID, PIDvalue, fetchType);
		return mainJson;
	}

	@Override
	/**
	 * 调用SOA引擎获取流程模板信息
	 */
	public JSONArray fetchProcessTemplate(String userID, String userPwd, JSONObject Condition,
			Map<String, Integer> dataScope, List<Map<String, String>> sortField)
					throws SOABPMException {
		SOARuntimeService service = new SOARuntimeService();
		JSONArray mainObj = service.getProcessTemplate(userID, Condition, dataScope, sortField);
		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎启动流程
	 */
	public JSONArray startProcess(String userID, String userPwd, String PTID, String PIName)
			throws SOABPMException {
		// The start time feeds the elapsed-time line printed just before the method returns.
		long start = System.currentTimeMillis();
		ProcessInstanceDao dao = new ProcessInstanceDaoImpl();

		//判别当前流程是否是制定中，已终止的
		ProcessJSONUtil.checkProcess(PTID);

		JSONArray returnArray = new JSONArray();
		Transaction tx = null;
		Map<String, String> map = new HashMap<String, String>();

		runtimeService = new SOARuntimeService();
		// Rejects a null name, the literal text "null" and whitespace-only names. In those cases
		// the method returns a single status "-1" object and opens no session.
		if (PIName != null && !"null".equals(PIName) && PIName.trim().length() > 0) {
			// The session and transaction exist only on this branch, and the finally block below
			// releases them.
			Session session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			String status = "-1";
			try {
			// The name check and the engine start both run while the shared
			// ProcessConfig.startProcessLock is held, so callers using that lock cannot interleave
			// between the two steps.
			synchronized (ProcessConfig.startProcessLock) {
				String newPIName = dao.checkPIName(session, PIName);
				// checkPIName returns a name for the session. The process starts only when that
				// name equals the requested one; any other value is reported as a duplicate name.
				if (PIName.equals(newPIName)) {
					returnArray = runtimeService.startProcess(session, userID, userID, userPwd, PTID,
							PIName, null);
				} else {
					map.put("status", "-1");
					map.put("message", "存在相同的流程名称，请修改流程名！");
					returnArray.put(new JSONObject(map));
				}
			}
				// The first element's status decides the outcome: "-1" (including the
				// duplicate-name case) rolls back, and any other value commits. An empty array
				// makes getJSONObject(0) throw JSONException, which is handled below.
				status = returnArray.getJSONObject(0).getString("status");
				if ("-1".equals(status)) {
					if (tx != null) {
						tx.rollback();
					}
				} else {
					tx.commit();
				}
			} catch (JSONException e) {
				// A JSON parse failure rolls back and is rethrown wrapped, tagged with this
				// method's name.
				if (tx != null) {
					tx.rollback();
				}
				throw new SOABPMException(e, "ProcessInstanceException",
						getClass().getName() + ".startProcess()");
			} finally {
				// Catches a transaction left open by an unchecked exception that bypassed both
				// commit and the JSONException handler.
				if (tx != null && tx.isActive()) {
					tx.rollback();
				}
				if (session != null) {
					session.close();
				}
			}
		} else {
			map.put("status", "-1");
			map.put("message", "流程实例名不能为空！");
			returnArray.put(new JSONObject(map));
		}
		long end = System.currentTimeMillis();
		// Prints the whole call's duration in milliseconds to standard output.
		System.out.println("startProcess take time all>>>>>>" + (end - start));
		return returnArray;
	}

	@Override
	/**
	 * 调用SOA引擎获取工单实例数据
	 */
	public JSONArray fetchTaskInstance(String userID, String userPwd, JSONObject Condition,
			Map<String, Integer> dataScope, List<Map<String, String>> sortField)
					throws SOABPMException {
		SOARuntimeService service = new SOARuntimeService();
		// Condition, dataScope and sortField are passed through untouched, so filtering, paging
		// and ordering are decided by the runtime service.
		JSONArray mainObj = service.getTaskInstance(userID, Condition, dataScope, sortField);
		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎获取待办的工单实例数据
	 */
	public JSONArray fetchTodoTaskInstance(String userID, String userPwd, JSONObject Condition,
			Map<String, Integer> dataScope, List<Map<String, String>> sortField)
					throws SOABPMException {
		SOARuntimeService service = new SOARuntimeService();
		// Same delegation as fetchTaskInstance, but returns only the instances awaiting action.
		JSONArray mainObj = service.getTodoTaskInstance(userID, Condition, dataScope, sortField);

		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎取回工单
	 */
	public JSONArray callBack(String userID, String userPwd, String PIID, String TIID)
			throws SOABPMException {
		SOARuntimeService service = new SOARuntimeService();
		// Delegates the withdrawal of a task to the runtime service using the process and task
		// instance IDs.
		JSONArray mainObj = service.callBack(userID, PIID, TIID);
		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎获取流程实例数据
	 */
	public JSONArray fetchProcessInstance(String userID, String userPwd, JSONObject Condition,
			Map<String, Integer> dataScope, List<Map<String, String>> sortField)
					throws SOABPMException {
		SOARuntimeService service = new SOARuntimeService();
		JSONArray mainObj = service.getProcessInstance(userID, Condition, dataScope, sortField);
		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎领取工单
	 */
	public JSONArray claimTask(String userID, String userPwd, String PIID, String TIID,
			String TASK_OWNER) throws SOABPMException {
		SOARuntimeService service = new SOARuntimeService();
		// TASK_OWNER is passed straight through as the claiming owner.
		JSONArray mainObj = service.claimTask(userID, PIID, TIID, TASK_OWNER);
		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎获取内嵌页面自定义页签，自定义ViewID等信息
	 */
	public JSONArray fetchBusinessTab(String userID, String userPwd, String PIID, String TKIID)
			throws SOABPMException {
		SOARuntimeService service = new SOARuntimeService();
		// Delegates to the runtime service to look up the embedded-page tabs and view IDs for this
		// task.
		JSONArray mainObj = service.fetchBusinessTab(userID, PIID, TKIID);
		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎获取环节上的操作按钮信息
	 */
	public JSONArray fetchTaskOptBtn(String userID, String userPwd, String PIID, String TKIID)
			throws SOABPMException {
		JSONArray optBtnData = null;

		// Resolves the task instance ID to its activity template ID, then asks the runtime service
		// for that template's operations. userID and PIID are not used.
		daoImpl = new ActivityTemplateDAOImpl();
		String activityTempID = daoImpl.getActivityTemplateIDByTIID(TKIID);

		runtimeService = new SOARuntimeService();
		optBtnData = runtimeService.getActivityOperateID(activityTempID);
		System.out.println("<<<<<<<<<<<<<<<<<<<   " + optBtnData);

		return optBtnData;
	}

	@Override
	/**
	 * 调用SOA引擎获取历史意见数据
	 */
	public JSONArray fetchHistoryOpinion(String userID, String userPwd, JSONObject Condition,
			Map<String, Integer> dataScope, List<Map<String, String>> sortField)
					throws SOABPMException {
		SOARuntimeService service = new SOARuntimeService();
		JSONArray mainObj = service.getHistoryOpinion(userID, Condition, dataScope, sortField);
		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎获取下一环节信息
	 */
	public JSONArray getNextActivityInfo(String userID, String userPwd, String PIID, String TKIID,
			String AOID) throws SOABPMException {
		JSONArray returnValue = null;
		daoImpl = new ActivityTemplateDAOImpl();
		try {
			// The process template is found from the process instance. When no template is found,
			// the method returns null rather than an empty array.
			String PTID = daoImpl.getProcessTemplateIDByPIID(PIID);
			if (PTID != null) {
				System.out.println("SOABPMProcessEngine>>>>>>>>>>>>>>>>>> = " + TKIID);
				String activityTempID = daoImpl.getActivityTemplateIDByTIID(TKIID);
				runtimeService = new SOARuntimeService();
				returnValue = runtimeService.getNextActivity(userID, activityTempID, PTID, PIID, AOID,
						TKIID);
			}
			return returnValue;

		} catch (SOABPMException e) {
			// Engine exceptions pass through unchanged; any other exception is wrapped so callers
			// only see SOABPMException.
			throw e;
		} catch (Exception e) {
			throw new SOABPMException(e, "ProcessInstanceException",
					getClass().getName() + ".getNextActivityInfo()");
		}
	}

	@Override
	/**
	 * 调用SOA引擎获取回退环节信息
	 */
	public JSONArray getBackActivityInfo(String userID, String userPwd, String PIID, String TKIID,
			String AOID) throws SOABPMException {
		JSONArray array;
		// A non-null result from the state check short-circuits the lookup and is returned as is.
		if ((array = CheckStateUtil.checkTaskInstState(TKIID)) != null) {
			return array;
		}

		JSONArray returnValue = new JSONArray();
		JSONObject json = new JSONObject();
		daoImpl = new ActivityTemplateDAOImpl();
		try {
			String PTID = daoImpl.getProcessTemplateIDByPIID(PIID);
			// When PTID is null, json stays empty and the caller receives an array holding one
			// empty object.
			if (PTID != null) {
				// 活动模板ID
				String activityTempID = daoImpl.getActivityTemplateIDByTIID(TKIID);

				// Finds the activity type by matching activityTempID against SYS_ACTIVE_ID in this
				// template's cached activity list and reading SYS_ACTIVE_TYPE.
				String activityType = ActivityTemplateUtil.getValue(
						ProcessConfig.activeBasicMap.get(PTID), activityTempID, "SYS_ACTIVE_ID",
						"SYS_ACTIVE_TYPE");
				runtimeService = new SOARuntimeService();
				// Rollback is allowed only when the validation's first result has status "true";
				// otherwise its message is appended to the refusal text.
				JSONArray validateData = runtimeService.executeValidate(null, userID, PIID, PTID, AOID);
				String flag = validateData.getJSONObject(0).getString("status");
				String message = validateData.getJSONObject(0).getString("message");

				if ("true".equals(flag)) {
					JSONArray data = runtimeService.getBackActivity(activityTempID, PTID, PIID);

					// 类型为3的环节只保留第一条回退环节
					if ("3".equals(activityType)) {
						// For an activity of type "3", a candidate list of, say, three entries is
						// cut down to its first entry only. An empty list throws JSONException
						// here, which the generic handler wraps.
						data = new JSONArray().put(data.getJSONObject(0));
					}

					// Success is reported as status "0" with the candidates under "data", unlike
					// the "-1" failure shape.
					json.put("status", "0");
					json.put("data", data);
				} else {
					json.put("status", "-1");
					json.put("message", "验证不通过，不允许回退:" + message);
				}
			}
		} catch (SOABPMException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Sets the failure status on json before the original exception is rethrown
				// wrapped.
				json.put("status", "-1");
				json.put("message", "获取回退信息失败");
			} catch (JSONException e1) {
				throw new SOABPMException(e1, "ProcessInstanceException",
						getClass().getName() + "getBackActivityInfo()");
			}
			throw new SOABPMException(e, "ProcessInstanceException",
					getClass().getName() + "getBackActivityInfo()");
		}

		return returnValue.put(json);
	}

	@Override
	/**
	 * 调用SOA引擎获取特送环节信息
	 */
	public JSONArray getDumpActivityInfo(String userID, String userPwd, String PIID, String TKIID,
			String AOID) throws SOABPMException {
		// Logs the request identifiers to standard output.
		System.out.println("userID:" + userID + ",PIID:" + PIID + "TKIID:" + TKIID + ",AOID:" + AOID);
		JSONArray array;
		// A non-null result from the task-instance state check is returned before any lookup.
		if ((array = CheckStateUtil.checkTaskInstState(TKIID)) != null) {
			return array;
		}

		JSONArray returnValue = new JSONArray();
		JSONObject json = new JSONObject();
		daoImpl = new ActivityTemplateDAOImpl();
		try {
			String PTID = daoImpl.getProcessTemplateIDByPIID(PIID);
			if (PTID != null) {
				// 不为空，验证不通过不能特送,往下执行
				runtimeService = new SOARuntimeService();
				// Unlike getBackActivityInfo, validation runs before the activity template is
				// resolved, so a refused request needs no template lookup.
				JSONArray validateData = runtimeService.executeValidate(null, userID, PIID, PTID, AOID);
				String flag = validateData.getJSONObject(0).getString("status");
				String message = validateData.getJSONObject(0).getString("message");

				if ("true".equals(flag)) {
					String activityTempID = daoImpl.getActivityTemplateIDByTIID(TKIID);
					System.out.println("getDumpActivityInfo activityTempID:" + activityTempID);
					String activityType = ActivityTemplateUtil.getValue(
							ProcessConfig.activeBasicMap.get(PTID), activityTempID, "SYS_ACTIVE_ID",
							"SYS_ACTIVE_TYPE");
					System.out.println("getDumpActivityInfo activityType:" + activityType);
					// On success, the engine's array replaces returnValue entirely, and json is
					// never added to it.
					runtimeService = new SOARuntimeService();
					// 特送环节信息根据验证参数进行获取
					returnValue = runtimeService.getDumpActivity(activityTempID, activityType, userID, PTID,
							PIID);
				} else {
					json.put("status", "-1");
					json.put("message", message);
					returnValue.put(json);
				}
			} else {
				// A missing process template gets an explicit "-1" message here, whereas
				// getBackActivityInfo returns an empty object in that case.
				json.put("status", "-1");
				json.put("message", "无法获取流程模板ID，特送失败");
				returnValue.put(json);
			}

			return returnValue;
		} catch (SOABPMException e) {
			throw e;
		} catch (Exception e) {
			throw new SOABPMException(e, "ProcessInstanceException",
					getClass().getName() + "getDumpActivityInfo()");
		}
	}

	@Override
	/**
	 * 调用SOA引擎执行删除操作
	 */
	public JSONArray delete(String userID, String userPwd, String PIID, String TIID, String AOID)
			throws SOABPMException {
		JSONArray array;
		// Deletion is refused whenever the task-instance state check returns an array.
		if ((array = CheckStateUtil.checkTaskInstState(TIID)) != null) {
			return array;
		}
		// This empty array is replaced by the service's result on the next line.
		JSONArray mainObj = new JSONArray();
		SOARuntimeService service = new SOARuntimeService();
		mainObj = service.delete(userID, PIID, TIID, AOID);
		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎获取同意分支选择数据
	 */
	public JSONArray getAgreeActivityInfo(String userID, String userPwd, String PIID, String TIID,
			String AOID) throws SOABPMException {

		SOARuntimeService service = new SOARuntimeService();
		// The agree-branch choices are fetched from the runtime service by process instance, task
		// and operation ID.
		JSONArray mainObj = service.getAgreeActivityInfo(userID, PIID, TIID, AOID);
		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎获取不同意分支选择数据
	 */
	public JSONArray getDisAgreeActivityInfo(String userID, String userPwd, String PIID,
			String TKIID, String AOID) throws SOABPMException {
		SOARuntimeService service = new SOARuntimeService();
		// Mirrors getAgreeActivityInfo for the disagree branch.
		JSONArray mainObj = service.getDisAgreeActivityInfo(userID, PIID, TKIID, AOID);
		return mainObj;
	}

	@Override
	/**
	 * 调用SOA引擎执行送同事，同意，不同意，终止及提交下一环节等操作
	 */
	public JSONArray finish(String userID, String userPwd, String PIID, String TKIID, String AOID,
			String AOType, String finishType, JSONObject data, JSONObject saveData) throws SOABPMException {
		// Dispatches on AOType, and for termination and normal submission also on the numeric
		// finishType.
		System.out.println("AOType::" + AOType);

		JSONArray array; //校验工单实例状态
		// Every finish action is blocked whenever the state check returns an array.
		if ((array = CheckStateUtil.checkTaskInstState(TKIID)) != null) {
			return array;
		}

		// The colleague to send to is read from data.data[0].executor. A malformed payload is only
		// printed, after which control falls through to return null.
		if ("SendToOther".equals(AOType)) {
			try {
				System.out.println("executor:::"
						+ data.getJSONArray("data").getJSONObject(0).getString("executor"));
				return new TaskInstanceManager().sendToOther(userID, PIID, TKIID, data.getJSONArray(
						"data").getJSONObject(0).getString("executor"), AOID, saveData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("Agree".equals(AOType) || "Disagree".equals(AOType)) {
			// Both the agree and disagree decisions are delegated to MultiUserAuditActivity with
			// all arguments.
			return new MultiUserAuditActivity().finish(userID, PIID, TKIID, AOID, AOType,
					finishType, data, saveData);
		} else if ("Terminate".equals(AOType)) { //终止
			SOARuntimeService service = new SOARuntimeService();
			// finishType must parse as an integer, otherwise NumberFormatException propagates.
			// Values 1 to 4 select advanceComplete1 to advanceComplete4; any other number falls
			// out of the switch.
			int type = Integer.parseInt(finishType);
			switch (type) {
				case 1:
					return service.advanceComplete1(userID, PIID, TKIID, AOID, AOType, finishType,
							data, saveData);
				case 2:
					return service.advanceComplete2(userID, PIID, TKIID, AOID, AOType, finishType,
							data, saveData);
				case 3:
					return service.advanceComplete3(userID, PIID, TKIID, AOID, AOType, finishType,
							data, saveData);
				case 4:
					return service.advanceComplete4(userID, PIID, TKIID, AOID, AOType, finishType,
							data, saveData);
				default:
					break;
			}
		} else {
			SOARuntimeService service = new SOARuntimeService();
			// Any AOType not matched above is treated as a normal submission. Values 1 to 6 select
			// nextFinish1 to nextFinish6, so for example "5" calls nextFinish5.
			int type = Integer.parseInt(finishType);
			switch (type) {
				case 1:
					return service.nextFinish1(userID, PIID, TKIID, AOID, AOType, finishType, data,
							saveData);
				case 2:
					return service.nextFinish2(userID, PIID, TKIID, AOID, AOType, finishType, data,
							saveData);
				case 3:
					return service.nextFinish3(userID, PIID, TKIID, AOID, AOType, finishType, data,
							saveData);
				case 4:
					return service.nextFinish4(userID, PIID, TKIID, AOID, AOType, finishType, data,
							saveData);
				case 5:
					return service.nextFinish5(userID, PIID, TKIID, AOID, AOType, finishType, data,
							saveData);
				case 6:
					return service.nextFinish6(userID, PIID, TKIID, AOID, AOType, finishType, data,
							saveData);
				default:
					break;
			}
		}

		// Reached only when SendToOther hits a JSON error or finishType has no matching case.
		return null;
	}

	@Override
	/**
	 * 调用引擎执行工单保存操作
	 */
	public JSONArray save(String userID, String userPwd, String PIID, String TKIID, JSONObject data)
			throws SOABPMException {
		TaskInstanceManager manager = new TaskInstanceManager();
		JSONArray returnValue = new JSONArray();
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// The manager writes through the supplied session, and the commit happens only after
			// it returns.
			returnValue = manager.save(session, userID, PIID, TKIID, data);
			tx.commit();
		} catch (RuntimeException e) {
			// Only unchecked exceptions trigger the rollback; they are rethrown wrapped, and the
			// session is closed either way.
			tx.rollback();
			throw new SOABPMException(e, "TaskInstanceException", getClass().getName() + "save()");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return returnValue;
	}

	@Override
	/**
	 * 调用引擎自动生成流程实例名称
	 */
	public JSONArray autoCreatePIName(String userID, String userPwd, String PTID)
			throws SOABPMException {

		// Name generation is delegated entirely to the runtime service, keyed by user and process
		// template.
		SOARuntimeService service = new SOARuntimeService();
		JSONArray mainObj = service.autoCreatePIName(userID, PTID);

		return mainObj;
	}

	/**
	 * 终止
	 * @param userID
	 * @param userPwd
	 * @param PIID
	 * @param TKIID
	 * @param AOID
	 * @return returnArray
	 * @throws SOABPMException
	 */
	@Override
	public JSONArray advanceComplete(String userID, String userPwd, String PIID, String TKIID,
			String AOID) throws SOABPMException {
		JSONArray returnArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			// The validator is built for the requested operation and checks termination against
			// the process template resolved from PIID.
			WorkItemService workItemService = new WorkItemService(AOID);
			ActivityTemplateDAOImpl DAOImpl = new ActivityTemplateDAOImpl();
			String PTID = DAOImpl.getProcessTemplateIDByPIID(PIID);
			JSONArray dealValidateArray = workItemService.dealValidate(null, userID, null, PTID, PIID);
			JSONObject dealValidateObj = dealValidateArray.getJSONObject(0);
			// A "false" status stops here with that validation's message under status "-1"; any
			// other status continues to build the termination info.
			if (dealValidateObj.getString("status").equals("false")) { //不能终止
				json.put("status", "-1");
				json.put("message", dealValidateObj.getString("message"));
				returnArray.put(json);
				return returnArray;
			}

			SOARuntimeService soaRuntimeService = new SOARuntimeService();
			// The runtime service's object replaces the empty json, and that object becomes the
			// single result.
			json = soaRuntimeService.getAdvanceCompleteInfo(userID, PIID, PTID, TKIID);
			returnArray.put(json);
		} catch (SOABPMException s) {
			throw s;
		} catch (JSONException e) {
			throw new SOABPMException(e, "ProcessInstanceException", getClass().getName()
					+ "advanceComplete()");
		}

		return returnArray;
	}

	/**
	 * 初始化字段值
	 * @param userID
	 * @param userPwd
	 * @param PIID
	 * @param TIID
	 * @return returnArray
	 * @throws SOABPMException
	 */
	@Override
	public JSONArray initTaskFunctionFormData(String userID, String userPwd, String PIID, String TIID)
			throws SOABPMException {

		Session session = null;
		Transaction tx = null;
		JSONObject json = new JSONObject();
		try {
			// The process data is read inside a session transaction. Only SOABPMException rolls it
			// back, and the session is always closed afterwards.
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			ProcessInstanceManager process = new ProcessInstanceManager();
			json = process.getProcessData(session, userID, PIID, TIID);

		} catch (SOABPMException s) {
			if (tx != null) {
				tx.rollback();
			}
			throw s;
		} finally {
			if (session != null) {
				session.close();
			}
		}

		// Wraps the single data object so the return type matches the other engine calls.
		JSONArray returnArray = new JSONArray();
		returnArray.put(json);
		return returnArray;
	}

	/**
	 * 抽取送同事验证方法
	 * @param userID
	 * @param userPwd
	 * @param PIID
	 * @param TKIID
	 * @param AOID
	 * @return 验证结果
	 * @throws SOABPMException
	 */
	@Override
	public JSONArray getTransferActivityInfo(String userID, String userPwd, String PIID,
			String TKIID, String AOID) throws SOABPMException {
		JSONArray array;
		// Applies the same task-state guard as the other task actions.
		if ((array = CheckStateUtil.checkTaskInstState(TKIID)) != null) {
			return array;
		}
		WorkItemService service = new WorkItemService(AOID);
		ActivityTemplateDAOImpl DAOImpl = new ActivityTemplateDAOImpl();
		String PTID = DAOImpl.getProcessTemplateIDByPIID(PIID);
		// Returns the send-to-colleague validation result itself rather than a list of candidate
		// activities.
		return service.dealValidate(null, userID, null, PTID, PIID);

	}

	//工单归档阶段，删除归档库的流程实例
	@Override
	public JSONArray deleteArchiveProcess(String userID, String PIID) throws SOABPMException {
		// Delegates to the manager service to delete the process instance from the archive store.
		return new SOAManagerService().deleteArchiveProcess(userID, PIID);
	}

	@Override
	/**
	 * 调用引擎按流程实例获取页签中的工单数据
	 */
	public JSONArray FetchTaskFromTab(String userID, String userPwd,String PIID) throws SOABPMException {

		SOARuntimeService service = new SOARuntimeService();
		// Looks up the tab's tasks by process instance ID alone; the password is not passed on.
		JSONArray mainObj = service.FetchTaskFromTab(userID,PIID);

		return mainObj;
	}
}
