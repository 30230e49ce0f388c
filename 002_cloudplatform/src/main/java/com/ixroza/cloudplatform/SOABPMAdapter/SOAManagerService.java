/*
 * Backs process, activity, task and template management: the fetch methods read data-object views
 * through DataObjectFactory, limit non-administrators with a manager condition and reshape rows,
 * turning numeric codes into Chinese labels. The Hibernate methods open a session per call, do
 * their HQL work in one transaction and answer with a JSONArray holding status "0" or "-1" and a
 * message. Checks come paired with actions, such as getSuspendTaskInfo with suspendTask, and each
 * action assumes its check passed. Suspending stores prior states in the extend tables under
 * attribute "暂挂" and sets state 3; resuming copies them back and deletes those rows.
 */
package com.ixroza.cloudplatform.SOABPMAdapter;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ActiveInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ActiveInstanceExtendBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ProcessInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceExtendBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskSuspendResumeBean;
import com.ixroza.cloudplatform.SOABPMAdapter.processManageCenter.ProcessManageAdvanceComplete;
import com.ixroza.cloudplatform.SOABPMAdapter.processManageCenter.ProcessManageDeleteProcess;
import com.ixroza.cloudplatform.SOABPMAdapter.util.ConditionUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.DataOrderUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.DataScopeUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.exception.SOABPMException;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.text.SimpleDateFormat;
import java.util.Date;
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

public class SOAManagerService {
	/**
	 * One helper per service object, used by both advanceCompleteManage and advanceFinishManage,
	 * so any state it keeps is shared by all calls on the same SOAManagerService.
	 */
	ProcessManageAdvanceComplete advanceComplete = new ProcessManageAdvanceComplete();

	/**
	 * 流程管理中心,fetch方法,获取流程实例信息
	 * 
	 * @param userID
	 *            用户号
	 * @param userPwd
	 *            用户密码
	 * @param Condition
	 *            service condition
	 * @param DataScope
	 *            数据窗口参数
	 * @return 流程实例信息
	 * @throws SOAException
	 * @throws DataObjectAccessException
	 * @throws JSONException
	 */
	public JSONArray fetchProcessInstanceManager(String userID, String userPwd, JSONObject Condition, Map<String, Integer> dataScope, List<Map<String, String>> sortField) throws JSONException, SOAException,
			DataObjectAccessException {
		JSONArray array = new JSONArray();
		// The same view name is passed again to fetch below, so both places must change together.
		DataObjectAccessInterface dataObject = DataObjectFactory.createObject("V_SOABPM_PROCESS_MANAGE");
		DataOrderUtil dataOrderUtil = new DataOrderUtil();
		// sortField becomes the ORDER BY list and the dataScope map becomes the row window; both
		// are handed unchanged to fetch.
		DataOrder[] dataOrder = dataOrderUtil.getDataOrder(sortField);
		DataScopeUtil dataScopeUtil = new DataScopeUtil();
		DataScope dataScopes = dataScopeUtil.getDataScope(dataScope);
		ConditionUtil conditionUtil = new ConditionUtil();
		// getCondition may return null, which the branches below treat as no caller filter.
		AbstractCondition condition = conditionUtil.getCondition(Condition);
		AbstractCondition mainCondition = null;
		// The user ID is compared with the system parameter under key "superAdministrator"; userID
		// must not be null or equals throws. The administrator gets only the caller's condition,
		// which may be null so fetch runs unfiltered. Any other user always gets
		// getManagerUserCondition, ANDed with the caller's condition when one exists; without a
		// caller condition the manager condition is used alone.
		if (userID.equals(SystemPara.getParaByKey("superAdministrator"))) {
			if (condition != null) {
				mainCondition = condition;
			}
		} else {
			AbstractCondition userCondition = conditionUtil.getManagerUserCondition(userID);
			if (condition != null) {
				mainCondition = new LogicCondition(LogicConditionType.and);
				((LogicCondition) mainCondition).add(userCondition);
				((LogicCondition) mainCondition).add(condition);
			} else {
				mainCondition = userCondition;
			}
		}
		JSONArray json = dataObject.fetch(userID, "V_SOABPM_PROCESS_MANAGE", mainCondition, dataScopes, dataOrder);
		// Each row is rebuilt with a fixed column list, so a column added to the view does not
		// reach the caller until it is copied here.
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = new JSONObject();
			obj.put("PRO_INST_ID", json.getJSONObject(i).get("PRO_INST_ID"));
			obj.put("PRO_INST_NAME", json.getJSONObject(i).get("PRO_INST_NAME"));
			obj.put("SYS_PROTEMP_ID", json.getJSONObject(i).get("SYS_PROTEMP_ID"));
			obj.put("PROTEMP_DIS_NAME", json.getJSONObject(i).get("PROTEMP_DIS_NAME"));
			// 流程实例状态
			String s = "";
			s = json.getJSONObject(i).get("PRO_INST_STATE").toString();
			// Maps the numeric state to a label, for example "3" becomes "已暂挂". Any other number
			// gives an empty string, while a non-numeric value throws NumberFormatException out of
			// the method and the whole result is lost.
			switch (Integer.parseInt(s)) {
				case 1:
					s = "正在运行";
					break;
				case 2:
					s = "已完成";
					break;
				case 3:
					s = "已暂挂";
					break;
				case 4:
					s = "已终止";
					break;
				case 5:
					s = "已删除";
					break;
				case 6:
					s = "子流程运行中";
					break;
				default:
					s = "";
					break;
			}
			obj.put("PRO_INST_STATE", s);
			obj.put("START_DATE", json.getJSONObject(i).get("START_DATE"));
			obj.put("PARENT_PRO_INST_ID", json.getJSONObject(i).get("PARENT_PRO_INST_ID"));
			obj.put("PARENT_PRO_INST_NAME", json.getJSONObject(i).get("PARENT_PRO_INST_NAME"));
			obj.put("TOP_PRO_INST_ID", json.getJSONObject(i).get("TOP_PRO_INST_ID"));
			obj.put("TOP_PRO_INST_NAME", json.getJSONObject(i).get("TOP_PRO_INST_NAME"));
			array.put(obj);
		}
		return array;
	}

	/**
	 * 流程定义中心,fetch方法,获取流程模板信息
	 */
	public JSONArray fetchProcessTemplate(String userID, String userPwd, JSONObject Condition, Map<String, Integer> DataScope,List<Map<String, String>> sortField) throws SOAException, DataObjectAccessException, JSONException {
		JSONArray array = new JSONArray();
		// Unlike the process fetch, every caller, the administrator included, always gets the
		// fixed filters USE_WORK_STATE equals "2" and PROTEMP_STATE equals "1". Non-administrators
		// also get the manager condition first, and the caller's condition, when present, is
		// appended last to the same AND group.
		DataObjectAccessInterface dataObject = DataObjectFactory.createObject("SOA_BPM_TEMPLATE_T");
		ConditionUtil conditionUtil = new ConditionUtil();
		AbstractCondition condition = conditionUtil.getCondition(Condition);
		AbstractCondition mainCondition = null;
		System.out.println("admin-------------------"+SystemPara.getParaByKey("superAdministrator"));
		if(userID.equals(SystemPara.getParaByKey("superAdministrator"))){
			if(condition == null){
				mainCondition = new LogicCondition(LogicConditionType.and);
				((LogicCondition)mainCondition).add(new BaseCondition("USE_WORK_STATE", CompareOperatorType.equals,"2"));
				((LogicCondition)mainCondition).add(new BaseCondition("PROTEMP_STATE", CompareOperatorType.equals, "1"));
			}else{
				mainCondition = new LogicCondition(LogicConditionType.and);
				((LogicCondition)mainCondition).add(new BaseCondition("USE_WORK_STATE", CompareOperatorType.equals,"2"));
				((LogicCondition)mainCondition).add(new BaseCondition("PROTEMP_STATE", CompareOperatorType.equals, "1"));
				((LogicCondition)mainCondition).add(condition);
			}
		}else{
			AbstractCondition userCondition = conditionUtil.getManagerUserCondition(userID);
			if(condition == null){
				mainCondition = new LogicCondition(LogicConditionType.and);
				((LogicCondition)mainCondition).add(userCondition);
				((LogicCondition)mainCondition).add(new BaseCondition("USE_WORK_STATE", CompareOperatorType.equals,"2"));
				((LogicCondition)mainCondition).add(new BaseCondition("PROTEMP_STATE", CompareOperatorType.equals, "1"));
			}else{
				mainCondition = new LogicCondition(LogicConditionType.and);
				((LogicCondition)mainCondition).add(userCondition);
				((LogicCondition)mainCondition).add(new BaseCondition("USE_WORK_STATE", CompareOperatorType.equals,"2"));
				((LogicCondition)mainCondition).add(new BaseCondition("PROTEMP_STATE", CompareOperatorType.equals, "1"));
				((LogicCondition)mainCondition).add(condition);
			}
		}
		DataOrderUtil dataOrderUtil = new DataOrderUtil();
		DataOrder[] dataOrder = dataOrderUtil.getDataOrder(sortField);
		DataScopeUtil dataScopeUtil = new DataScopeUtil();
		DataScope dataScope = dataScopeUtil.getDataScope(DataScope);
		// Paging and sort order are built only after the filter, but fetch receives all three
		// together, so the order of these steps does not matter.
		JSONArray json = dataObject.fetch(userID, "SOA_BPM_TEMPLATE_T", mainCondition, dataScope, dataOrder);
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = new JSONObject();
			obj.put("SYS_PROTEMP_ID", json.getJSONObject(i).get("SYS_PROTEMP_ID"));
			obj.put("PROTEMP_DIS_NAME", json.getJSONObject(i).get("PROTEMP_DIS_NAME"));
			obj.put("PROTEMP_VERSION", json.getJSONObject(i).get("PROTEMP_VERSION"));
			// An empty timestamp is copied through as it is. Otherwise the value is parsed as
			// milliseconds since the epoch and printed as "yyyy-MM-dd HH:mm:ss" in the JVM's
			// default time zone; for example 1000 prints one second past the epoch. A non-numeric
			// value throws NumberFormatException and aborts the whole fetch.
			if (json.getJSONObject(i).get("SYS_TIMESTAMP").toString().length() == 0|| json.getJSONObject(i).get("SYS_TIMESTAMP").toString().isEmpty()) {
				obj.put("SYS_TIMESTAMP", json.getJSONObject(i).get("SYS_TIMESTAMP"));
			} else {
				long var = Long.parseLong(json.getJSONObject(i).get("SYS_TIMESTAMP") + "");
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				obj.put("SYS_TIMESTAMP", format.format(new Date(var)));
			}
			array.put(obj);
		}
		return array;
	}

	/**
	 * fetch方法,获取流程活动实例信息
	 * 
	 * @param userID
	 *            用户号
	 * @param userPwd
	 *            用户密码
	 * @param Condition
	 *            service condition
	 * @param DataScope
	 *            数据窗口参数
	 * @return 流程活动实例信息
	 * @throws SOAException
	 * @throws DataObjectAccessException
	 * @throws JSONException
	 */
	public JSONArray fetchActivityInstance(String userID, String userPwd, JSONObject Condition, Map<String, Integer> DataScope, List<Map<String, String>> sortField) throws SOAException,
			DataObjectAccessException, JSONException {
		JSONArray array = new JSONArray();
		// No administrator check and no manager condition here: every caller sees whatever rows
		// the caller's condition alone selects.
		DataObjectAccessInterface dataObject = DataObjectFactory.createObject("V_SOABPM_ACTIVITY_MANAGE");
		ConditionUtil conditionUtil = new ConditionUtil();
		AbstractCondition condition = conditionUtil.getCondition(Condition);
		AbstractCondition mainCondition = null;
		// The single caller condition is wrapped in a one-member AND group; without one,
		// mainCondition stays null.
		if (condition != null) {
			mainCondition = new LogicCondition(LogicConditionType.and);
			((LogicCondition) mainCondition).add(condition);
		}
		DataOrderUtil dataOrderUtil = new DataOrderUtil();
		DataOrder[] dataOrder = dataOrderUtil.getDataOrder(sortField);
		DataScopeUtil dataScopeUtil = new DataScopeUtil();
		DataScope dataScope = dataScopeUtil.getDataScope(DataScope);
		JSONArray json = new JSONArray();
		// Both branches call the same fetch; the null branch just passes no filter, so every
		// activity row in the view comes back within the scope.
		if (mainCondition == null) {
			json = dataObject.fetch(userID, "V_SOABPM_ACTIVITY_MANAGE", null, dataScope, dataOrder);
		} else {
			json = dataObject.fetch(userID, "V_SOABPM_ACTIVITY_MANAGE", mainCondition, dataScope, dataOrder);
		}
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = new JSONObject();
			obj.put("ACTIVITY_ID", json.getJSONObject(i).get("ACTIVITY_ID"));
			obj.put("ACTIVITY_NAME", json.getJSONObject(i).get("ACTIVITY_NAME"));
			// 活动类型
			String str = "";
			str = json.getJSONObject(i).get("ACTIVITY_TYPE").toString();
			// Activity types 1 to 6 get labels; type 3 is the multi-person sign-off type that
			// getSuspendTaskInfo and manyPeopleActiveID single out. An unknown number keeps its
			// digits, for example "7" stays "7", while a non-numeric value throws.
			switch (Integer.parseInt(str)) {
				case 1:
					str = "普通活动";
					break;
				case 2:
					str = "多人活动";
					break;
				case 3:
					str = "多人签审活动";
					break;
				case 4:
					str = "并行";
					break;
				case 5:
					str = "分支";
					break;
				case 6:
					str = "子流程";
					break;
				default:
					break;
			}
			obj.put("ACTIVITY_TYPE", str);
			// 活动状态
			String s = "";
			s = json.getJSONObject(i).get("ACTIVITY_STATE").toString();
			// Activity states 1 to 6 get labels, with the same fallback as the type: unknown
			// numbers keep their digits. State 5 is the completed state getDelInfo looks for, and
			// 3 is the suspended state the suspend methods write.
			switch (Integer.parseInt(s)) {
				case 1:
					s = "已就绪";
					break;
				case 2:
					s = "已申明";
					break;
				case 3:
					s = "已暂挂";
					break;
				case 4:
					s = "已终止";
					break;
				case 5:
					s = "已完成";
					break;
				case 6:
					s = "已删除";
					break;
				default:
					break;
			}
			obj.put("ACTIVITY_STATE", s);
			obj.put("START_DATE", json.getJSONObject(i).get("START_DATE"));
			obj.put("TASK_INST_OWNER", json.getJSONObject(i).get("TASK_INST_OWNER"));
			obj.put("TASK_STARTER",  json.getJSONObject(i).get("TASK_STARTER"));
			obj.put("TASK_INST_POTENTIAL_OWNER", json.getJSONObject(i).get("TASK_INST_POTENTIAL_OWNER") );
			obj.put("PRO_INST_ID", json.getJSONObject(i).get("PRO_INST_ID"));
			array.put(obj);
		}
		return array;
	}

	/**
	 * 任务管理中心,fetch方法,获取任务实例的信息
	 * 
	 * @param userID
	 *            用户号
	 * @param userPwd
	 *            用户密码
	 * @param Condition
	 *            service condition
	 * @param DataScope
	 *            数据窗口参数
	 * @return 任务实例信息
	 * @throws JSONException
	 * @throws SOAException
	 * @throws DataObjectAccessException
	 */
	public JSONArray fetchTaskInstanceManager(String userID, String userPwd, JSONObject Condition, Map<String, Integer> dataScope, List<Map<String, String>> sortField) throws JSONException, SOAException, DataObjectAccessException {
		JSONArray array = new JSONArray();
		DataObjectAccessInterface dataObject = DataObjectFactory.createObject("V_SOABPM_TASK_MANAGE");
		DataOrderUtil dataOrderUtil = new DataOrderUtil();
		DataOrder[] dataOrder = dataOrderUtil.getDataOrder(sortField);
		DataScopeUtil dataScopeUtil = new DataScopeUtil();
		DataScope dataScopes = dataScopeUtil.getDataScope(dataScope);
		ConditionUtil conditionUtil = new ConditionUtil();
		AbstractCondition condition = conditionUtil.getCondition(Condition);
		AbstractCondition mainCondition = null;
		// Same visibility rule as fetchProcessInstanceManager: the administrator sees everything
		// the caller's condition allows, everyone else is also limited by getManagerUserCondition.
		if (userID.equals(SystemPara.getParaByKey("superAdministrator"))) {
			if (condition != null) {
				mainCondition = condition;
			}
		} else {
			AbstractCondition userCondition = conditionUtil.getManagerUserCondition(userID);
			if (condition != null) {
				mainCondition = new LogicCondition(LogicConditionType.and);
				((LogicCondition) mainCondition).add(userCondition);
				((LogicCondition) mainCondition).add(condition);
			} else {
				mainCondition = userCondition;
			}
		}
		JSONArray json = dataObject.fetch(userID, "V_SOABPM_TASK_MANAGE", mainCondition, dataScopes, dataOrder);
		for(int i = 0; i < json.length(); i++) {
			// Each row is converted inside its own try block. Any failure, such as a missing
			// column or a TASK_TIMEOUT that is not a number, drops only that row and the loop
			// moves on, so the result can be shorter than the fetched rows with no error reported.
			try {
				JSONObject obj = new JSONObject();
				obj.put("TASK_INST_ID", json.getJSONObject(i).get("TASK_INST_ID"));
				obj.put("TASK_INST_NAME", json.getJSONObject(i).get("TASK_INST_NAME"));
				String s = "";
				// getInt accepts a number or a numeric string; states 1 to 8 get labels, and
				// anything else becomes an empty string.
				int state = json.getJSONObject(i).getInt("TASK_STATE");
				switch (state) {
					case 1:
						s = "已就绪";
						break;
					case 2:
						s = "已申明";
						break;
					case 3:
						s = "已暂挂";
						break;
					case 4:
						s = "已终止";
						break;
					case 5:
						s = "已完成";
						break;
					case 6:
						s = "已删除";
						break;
					case 7:
						s = "超期";
						break;
					case 8:
						s = "自动完成";
						break;
					default:
						s = "";
						break;
				}
				obj.put("TASK_STATE", s);
				obj.put("PRO_INST_ID", json.getJSONObject(i).get("PRO_INST_ID"));
				obj.put("PRO_INST_NAME", json.getJSONObject(i).get("PRO_INST_NAME"));
				obj.put("TASK_INST_OWNER", json.getJSONObject(i).get("TASK_INST_OWNER"));
				obj.put("TASK_STARTER",  json.getJSONObject(i).get("TASK_STARTER"));
				obj.put("ARRIVE_DATE", json.getJSONObject(i).get("ARRIVE_DATE"));
				String isPass = "";
				isPass = json.getJSONObject(i).get("TASK_TIMEOUT").toString();
				// TASK_TIMEOUT "0" becomes "否" and "1" becomes "是"; another number keeps its
				// digits, for example "2" stays "2".
				switch (Integer.parseInt(isPass)) {
					case 0:
						isPass = "否";
						break;
					case 1:
						isPass = "是";
						break;
					default:
						break;
				}
				obj.put("TASK_TIMEOUT", isPass);
				array.put(obj);
			} catch (Exception e) {
				continue;
			}
		}
		return array;
	}

	/**
	 * 流程管理中心,流程暂挂方法,判断流程能否暂挂
	 * 
	 * @param userID
	 *            用户名
	 * @param userPwd
	 *            用户密码
	 * @param proInstID
	 *            流程实例ID
	 * @return
	 * @throws SOABPMException
	 */
	public JSONArray getSuspendProcessInfo(String userID, String userPwd, String proInstID) throws SOABPMException {
		JSONObject returnObj = new JSONObject();
		JSONArray returnJson = new JSONArray();
		Session session = null;
		Transaction tx = null;
		try {
			// Read-only check: the transaction is committed without writes, and any exception,
			// including one from the queries, is wrapped in SOABPMException. The session is closed
			// in every case.
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// 根据流程实例ID查询流程实例表
			String HQL1 = "from ProcessInstanceBean p where p.instanceID=:instanceID";
			Query query1 = session.createQuery(HQL1);
			query1.setString("instanceID", proInstID);
			List list = query1.list();
			if (list.size() == 0) {
				returnObj.put("status", "-1");
				returnObj.put("message", "该流程不存在，不能被暂挂！");
				returnJson.put(returnObj);
			} else {
				ProcessInstanceBean processInstance = (ProcessInstanceBean) list.get(0);// 获取流程实例信息
				// Only an instance whose state equals ProcessInstanceStatus.ACTIVE may go on; for
				// the rest the message is picked from the parsed numeric state, with a general
				// refusal for unlisted values.
				if (!ProcessInstanceStatus.ACTIVE.equals(processInstance.getInstanceState())) {// 判断流程状态是否不为1，不为1,不能被暂挂
					String string = "";
					int state = Integer.parseInt(processInstance.getInstanceState());
					switch (state) {
						case 2:
							string = "该流程已完成,不能暂挂！";
							break;
						case 3:
							string = "该流程已暂挂,不能重复暂挂！";
							break;
						case 4:
							string = "该流程已终止,不能暂挂！";
							break;
						case 5:
							string = "该流程已删除,不能暂挂！";
							break;
						case 6:
							string = "该流程有同步子流程运行中,不能暂挂！";
							break;
						default:
							string = "该流程不能暂挂！";
							break;
					}
					returnObj.put("status", "-1");
					returnObj.put("message", string);
					returnJson.put(returnObj);
				} else {
					// 流程状态为正在运行,查询是否有暂挂活动
					String HQL3 = "FROM ActiveInstanceBean a where a.instanceID=:instanceID and activeState=3";
					Query query3 = session.createQuery(HQL3);
					query3.setString("instanceID", proInstID);
					List list3 = query3.list();
					if(list3.size() != 0){
						returnObj.put("status", "-1");
						returnObj.put("message", "该流程的任务已被暂挂，故不能暂挂！");
						returnJson.put(returnObj);
					}else{
						returnObj.put("status", "0");
						returnObj.put("message", "能暂挂！");
						returnJson.put(returnObj);
					}
				}
			}
			tx.commit();
		} catch (Exception e) {
			throw new SOABPMException(e, "ProcessInstanceException", "SOAManagerService.getSuspendProcessInfo()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}

	/**
	 * 主流程暂挂功能
	 * 
	 * @param userID
	 *            用户名
	 * @param userPwd
	 *            用户密码
	 * @param proInstID
	 *            流程实例ID
	 * @return 执行信息
	 * @throws SOABPMException
	 */
	public JSONArray suspendProcess(String userID, String userPwd, String proInstID) throws SOABPMException {
		// Does not recheck the process state; callers are expected to call getSuspendProcessInfo
		// first and proceed only on status "0".
		JSONArray returnJson = new JSONArray();
		String proinstId=proInstID;
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// 将流程实例的运行状态修改为暂挂3
			String HQL2 = "UPDATE ProcessInstanceBean set instanceState=:instanceState where instanceID=:instanceID";
			Query query2 = session.createQuery(HQL2);
			query2.setString("instanceState", ProcessInstanceStatus.SUSPENDED);
			query2.setString("instanceID", proinstId);
			query2.executeUpdate();
			// 将活动的暂挂
			returnJson = changeActivityState(session,proinstId);
			tx.commit();
		} catch (JSONException json) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(json, "ProcessInstanceException", "SOAManagerService.suspendProcessInst()");
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ProcessInstanceException", "SOAManagerService.suspendProcessInst()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}

	/**
	 * 流程管理中心,暂挂流程时,将流程实例中2个运行状态活动暂挂
	 * 
	 * @param session
	 * @param proInstId
	 *            流程实例ID
	 * @throws JSONException
	 */
	public JSONArray changeActivityState(Session session, String proInstId) throws JSONException {
		// Runs inside the caller's session and transaction and never commits or rolls back itself;
		// suspendProcess owns the transaction. Only activities in state 1 or 2 of the given
		// instance are touched.
		JSONObject returnObj = new JSONObject();
		JSONArray returnJson = new JSONArray();
		// 根据流程实例ID查询活动实例表
		String HQL3 = "FROM ActiveInstanceBean a where a.instanceID=:instanceID and activeState in (1,2)";
		Query query3 = session.createQuery(HQL3);
		query3.setString("instanceID", proInstId);
		List list = query3.list();
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				ActiveInstanceBean active = (ActiveInstanceBean) list.get(i);
				// This ID keys the activity's extend row saved after the task loop.
				String id = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
				// 根据活动ID查询任务实例
				String HQL6 = "from TaskInstanceBean t where t.activeInstanceID=:AIID";
				Query query6 = session.createQuery(HQL6);
				query6.setString("AIID", active.getActiveInstanceID());
				List list6 = query6.list();
				if (list6.size() != 0) {
					for (int j = 0; j < list6.size(); j++) {
						// A fresh key per task, shared by that task's extend row and its
						// suspend/resume record so the two can be matched later.
						String taskExtendId = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
						TaskInstanceBean task = (TaskInstanceBean) list6.get(j);
						// Only tasks in state 1 or 2 get their prior state saved, and the bulk
						// update below uses the same filter, so every task moved to 3 has a saved
						// value for resume. Example: tasks in states 2 and 5 give one extend row
						// holding "2" and only the first task becomes 3.
						if (task.getTaskState() == 1 || task.getTaskState() == 2) {
							TaskInstanceExtendBean tieb = new TaskInstanceExtendBean();
							tieb.setTaskExtendID(taskExtendId);
							tieb.setTaskInstanceID(task.getTaskInstanceID());
							tieb.setAttributeName("暂挂");
							tieb.setAttributeValue(task.getTaskState().toString());
							session.save(tieb);
							TaskSuspendResumeBean tsrb = new TaskSuspendResumeBean();
							tsrb.setSuspendTimeID(taskExtendId);
							tsrb.setSuspendDate(new Date());
							tsrb.setTaskInstanceID(task.getTaskInstanceID());
							session.save(tsrb);
						}
					}
					String HQL4 = "UPDATE TaskInstanceBean set taskState=:taskState where activeInstanceID=:AIID and taskState in (1,2)";
					Query query4 = session.createQuery(HQL4);
					query4.setInteger("taskState", 3);
					query4.setString("AIID", active.getActiveInstanceID());
					query4.executeUpdate();
				}
				// The activity's prior state, 1 or 2 by the query above, is saved before it is
				// overwritten with 3; resumeProcessInst and resumeTask copy this value back.
				ActiveInstanceExtendBean aieb = new ActiveInstanceExtendBean();
				aieb.setActiveExtendID(id);
				aieb.setActiveInstanceID(active.getActiveInstanceID());
				aieb.setAttributeName("暂挂");
				aieb.setAttributeValue(active.getActiveState().toString());
				session.save(aieb);
				String HQL5 = "UPDATE ActiveInstanceBean set activeState=:activeState where activeInstanceID=:AIID";
				Query query5 = session.createQuery(HQL5);
				query5.setInteger("activeState", 3);
				query5.setString("AIID", active.getActiveInstanceID());
				query5.executeUpdate();
			}
			// Success only says at least one activity was found; it is reported whether or not any
			// of its tasks changed.
			returnObj.put("status", "0");
			returnObj.put("message", "暂挂成功！");
			returnJson.put(returnObj);
		} else {
			returnObj.put("status", "-1");
			returnObj.put("message", "暂挂失败！");
			returnJson.put(returnObj);
		}
		return returnJson;
	}

	/**
	 * 流程管理中心,流程恢复方法,判断流程能否被恢复
	 * 
	 * @param userID
	 *            用户名
	 * @param userPwd
	 *            用户密码
	 * @param proInstID
	 *            流程实例ID
	 * @return
	 * @throws SOABPMException
	 */
	public JSONArray getResumeProcessInfo(String userID, String userPwd, String proInstID) throws SOABPMException {
		// Checks the process state alone; it does not look at activities or tasks, so
		// resumeProcessInst must handle a process with no suspended activities.
		JSONObject returnObj = new JSONObject();
		JSONArray returnJson = new JSONArray();
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// 根据流程实例ID查询流程实例表
			String HQL1 = "from ProcessInstanceBean p where p.instanceID=:instanceID";
			Query query1 = session.createQuery(HQL1);
			query1.setString("instanceID", proInstID);
			List list = query1.list();
			if (list.size() == 0) {
				returnObj.put("status", "-1");
				returnObj.put("message", "该流程不存在，不能被恢复！");
				returnJson.put(returnObj);
			} else {
				ProcessInstanceBean processInstance = (ProcessInstanceBean) list.get(0);
				if (!ProcessInstanceStatus.SUSPENDED.equals(processInstance.getInstanceState())) {
					returnObj.put("status", "-1");
					returnObj.put("message", "该流程不处于暂挂状态，不能被恢复！");
					returnJson.put(returnObj);
				} else {
					returnObj.put("status", "0");
					returnObj.put("message", "能被恢复！");
					returnJson.put(returnObj);
				}
			}
			tx.commit();
		} catch (Exception e) {
			throw new SOABPMException(e, "ProcessInstanceException", "SOAManagerService.getResumeProcessInfo()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}

	/**
	 * 主流程恢复功能
	 * 
	 * @param userID
	 *            用户名
	 * @param userPwd
	 *            用户密码
	 * @param proInstID
	 *            流程实例ID
	 * @return 执行信息
	 * @throws SOABPMException
	 */
	public JSONArray resumeProcessInst(String userID, String userPwd, String proInstID) throws SOABPMException {
		// Expects getResumeProcessInfo to have returned "0"; the state is not rechecked here.
		JSONObject returnObj = new JSONObject();
		JSONArray returnJson = new JSONArray();
		String proinstId=proInstID;
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// 将流程实例的运行状态修改为1
			String HQL2 = "UPDATE ProcessInstanceBean set instanceState=:instanceState where instanceID=:instanceID";
			Query query2 = session.createQuery(HQL2);
			query2.setString("instanceState", ProcessInstanceStatus.ACTIVE);
			query2.setString("instanceID", proinstId);
			query2.executeUpdate();
			// 根据流程实例ID查询活动实例表
			String HQL3 = "FROM ActiveInstanceBean a where a.instanceID=:instanceID and activeState=3";
			Query query3 = session.createQuery(HQL3);
			query3.setString("instanceID", proinstId);
			List list3 = query3.list();
			// With no activity in state 3 the reply is "-1", but the process state change above is
			// still committed.
			if (list3.size() != 0) {
				for (int i = 0; i < list3.size(); i++) {
					ActiveInstanceBean active = (ActiveInstanceBean) list3.get(i);
					// The saved state is read back from the extend row through a subquery, so this
					// update must run before the delete below; swapping them would leave no value
					// to restore. The subquery is keyed only on the activity ID.
					String HQL4 = "UPDATE ActiveInstanceBean set activeState=(select attributeValue from ActiveInstanceExtendBean where activeInstanceID =:AIID) where activeInstanceID=:AIID";
					Query query41 = session.createQuery(HQL4);
					query41.setString("AIID", active.getActiveInstanceID());
					query41.executeUpdate();

					// The delete is keyed only on the activity ID, so it removes every extend row
					// of the activity, including any row getDelInfo would later look up by
					// attributeName.
					String HQL10 = "delete ActiveInstanceExtendBean where activeInstanceID =:AIID";
					Query query10 = session.createQuery(HQL10);
					query10.setString("AIID", active.getActiveInstanceID());
					query10.executeUpdate();
					// 根据活动ID查询任务实例
					String HQL6 = "from TaskInstanceBean t where t.activeInstanceID=:AIID";
					Query query61 = session.createQuery(HQL6);
					query61.setString("AIID", active.getActiveInstanceID());
					List list6 = query61.list();
					if (list6.size() != 0) {
						for (int m = 0; m < list6.size(); m++) {
							TaskInstanceBean task = (TaskInstanceBean) list6.get(m);
							// Only tasks still in state 3 are restored. Restore first, then record
							// the resume time in TaskSuspendResumeBean, then delete the task's
							// extend rows, because the restore reads the extend row.
							if (task.getTaskState() == 3) {
								String HQL8 = "UPDATE TaskInstanceBean set taskState=(select attributeValue from TaskInstanceExtendBean where taskInstanceID =:TIID) where taskInstanceID=:TIID";
								Query query8 = session.createQuery(HQL8);
								query8.setString("TIID", task.getTaskInstanceID());
								query8.executeUpdate();
								String HQL9 = "UPDATE TaskSuspendResumeBean set resumeDate=:resumeDate where taskInstanceID=:TIID and resumeDate=null";
								Query query91 = session.createQuery(HQL9);
								query91.setTimestamp("resumeDate", new Date());
								query91.setString("TIID", task.getTaskInstanceID());
								query91.executeUpdate();
								String HQL11 = "delete TaskInstanceExtendBean where taskInstanceID =:TIID";
								Query query111 = session.createQuery(HQL11);
								query111.setString("TIID", task.getTaskInstanceID());
								query111.executeUpdate();
							}
						}
					}
				}
				returnObj.put("status", "0");
				returnObj.put("message", "恢复成功！");
				returnJson.put(returnObj);
				tx.commit();
			} else {
				returnObj.put("status", "-1");
				returnObj.put("message", "恢复失败！");
				returnJson.put(returnObj);
				tx.commit();
			}
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ProcessInstanceException", "SOAManagerService.resumeProcessInst()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}
	
	/**
	 * 流程管理中心
	 * 超级管理员
	 * 高级完成
	 * 
	 * @param userID
	 * @param userPwd
	 * @param PIID
	 *          流程实例ID
	 * @return 部分参与者操作的选择
	 * @throws SOABPMException
	 */
	public JSONArray advanceCompleteManage(String userID, String userPwd, String PIID,String PTID) throws SOABPMException {
		JSONArray arr = new JSONArray();
		JSONObject json = new JSONObject();
		// getInfo's single object is wrapped in an array so the reply has the same JSONArray shape
		// as the other methods.
		json = advanceComplete.getInfo(userID, PIID,PTID);
		arr.put(json);
		return arr;
	}

	/**
	 * 流程管理中心
	 * 超级管理员
	 * 高级完成除签审外
	 * @param userID
	 *            用户名
	 * @param userPwd
	 *            用户密码
	 * @param PIID
	 *            流程实例ID
	 * @param PTID
	 *            流程模板ID
	 * @param finishType
	 *            拆单操作类型
	 * @param data
	 *            拆单操作的参数
	 * @return 执行信息
	 * @throws SOABPMException
	 */
	public JSONArray advanceFinishManage(String userID, String userPwd, String PIID,
			String PTID, String finishType, JSONObject data) throws SOABPMException {
		// finishType must be a decimal string; a non-numeric value throws NumberFormatException
		// unwrapped. Values 1 to 4 pick the matching advanced-completion variant, and any other
		// number returns null instead of a status object.
		int type = Integer.parseInt(finishType);
		switch (type) {
			case 1:
				return advanceComplete.proManageAdvanceComplete1(userID, PIID);
			case 2:
				return advanceComplete.proManageAdvanceComplete2(userID, PIID, data);
			case 3:
				return advanceComplete.proManageAdvanceComplete3(userID, PIID, PTID, data);
			case 4:
				return advanceComplete.proManageAdvanceComplete4(userID, PIID, PTID, data);
		}
		return null;
	}
	
	/**
	 * 流程管理中心,判断流程能否删除
	 * 
	 * @param userID
	 * @param PIID
	 * @param PTID
	 * @throws SOABPMException
	 */
	public JSONArray getDelInfo(String userID, String PIID, String PTID) throws SOABPMException {
		JSONArray returnJson = new JSONArray();
		JSONObject json = new JSONObject();
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// This query is reused below with the parent instance ID bound to the same parameter.
			String hql = "FROM ProcessInstanceBean WHERE instanceID=:PIID";
			Query query = session.createQuery(hql);
			query.setString("PIID", PIID);
			List<?> list = query.list();
			if (list.size() == 0) {
				json.put("status", "-1");
				json.put("message", "该流程不存在，无法删除！");
				returnJson.put(json);
			} else {
				ProcessInstanceBean proBean = (ProcessInstanceBean) list.get(0);
				String state = proBean.getInstanceState();
				// Running, suspended and sub-process-running instances are refused outright; other
				// states go on to the parent check.
				if (ProcessInstanceStatus.ACTIVE.equals(state)||ProcessInstanceStatus.SUSPENDED.equals(state)||ProcessInstanceStatus.SUBPROCESS_ACTIVE.equals(state)) {//处于流程运行"1"、暂挂"3"、子流程运行中"6"状态时不能删除
					json.put("status", "-1");
					String s = "";
					// The message comes from the parsed state; a state that passed the check above
					// but is not 1, 3 or 6 leaves the message empty.
					switch(Integer.parseInt(state))
					{
						case 1:s="流程正在运行,不能删除！";break;
						case 3:s="流程已被暂挂,不能删除！";break;
						case 6:s="子流程运行中,不能删除！";break;
					}
					json.put("message", s);
					returnJson.put(json);
				} else {
					// Deletion is allowed when there is no parent ID, the parent row is gone, the
					// parent is COMPLETED or TERMINATED, or no link row exists yet. Otherwise the
					// linked parent activity decides: state 5 allows deletion, anything else
					// refuses. Example: parent running and linked activity in state 2 gives flag
					// false and the refusal message.
					boolean flag = true;//父流程实例不存在或处于完成、终止状态时可以删除；否则根据父流程关联活动的状态判断
					String PPIID = proBean.getParentInstanceID();//获取父流程实例ID
					if(PPIID == null){
						flag = true;//父流程实例为空
					}else{
						Query query2 = session.createQuery(hql);
						query2.setString("PIID", PPIID);
						List<?> list2 = query2.list();
						if(list2.size() == 0){//若父流程实例id有值但该记录不存在
							flag = true;//父流程实例已删除，父流程实例id有值
						}else{
							ProcessInstanceBean pProBean = (ProcessInstanceBean) list2.get(0);
							String pState = pProBean.getInstanceState();
							if(ProcessInstanceStatus.COMPLETED.equals(pState) || ProcessInstanceStatus.TERMINATED.equals(pState)){//父流程实例的状态为“2”完成或“4”终止
								 flag = true;//父流程已完成或终止
							}else{
								//用父子流程关联活动的状态是否等于“5”已完成来判断
								String hql5 = "from ActiveInstanceExtendBean aeb where aeb.attributeName=:PIID";
								Query query5 = session.createQuery(hql5);
								query5.setString("PIID", PIID);
								List list5 = query5.list();
								if(list5.size()==0){//流程实例尚未调用回调接口
									  flag = true;
								}else{//流程实例已调用回调接口
									ActiveInstanceExtendBean aeb = (ActiveInstanceExtendBean) list5.get(0);
									String PAIID = aeb.getActiveInstanceID();
									String sHql = "from ActiveInstanceBean where activeInstanceID=:activeInstanceID";//获取其在父流程的关联活动实例，判断其状态是否完成；
									Query q1 = session.createQuery(sHql);
									q1.setString("activeInstanceID",PAIID);
									List lists = q1.list();
									// Assumes the linked parent activity still exists; an empty
									// result makes get(0) throw.
									ActiveInstanceBean aib1 =(ActiveInstanceBean)lists.get(0);
									int status =aib1.getActiveState();//获取父流程关联活动状态
									if(status == 5){//子流程回调父流程活动完成
										 flag = true;
									}else{
										 flag = false;//子流程回调父流程活动未完成
									}
								}
							}
						}
					}
					if(flag){
						json.put("status", "0");
						json.put("message", "可以进行删除！");
						returnJson.put(json);
					}else{
						json.put("status", "-1");
						json.put("message", "该流程的父流程正在运行中,不能删除！");
						returnJson.put(json);
					}
				}
			}
			// Read-only check committed without writes. Only JSONException is wrapped in
			// SOABPMException; other runtime exceptions leave the method as they are, after the
			// session is closed.
			tx.commit();
		} catch (JSONException e) {
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "getDelInfo()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}
	
	/**
	 * 流程管理中心删除流程
	 * 
	 * @param userID
	 * @param PIID
	 * @param PTID
	 * @throws SOABPMException
	 */
	public JSONArray deleteManage(String userID, String PIID, String PTID) throws SOABPMException {
		// Expects getDelInfo to have returned "0"; the parent and state checks are not repeated
		// here.
		ProcessManageDeleteProcess deleteProcess = new ProcessManageDeleteProcess();
		JSONArray returnJson = new JSONArray();
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			Object instanceState = "";
			try {
				// If this lookup fails, for example because the instance row is missing, the stack
				// trace is printed and instanceState stays "", so the business data step below is
				// skipped.
				instanceState = session.createQuery("select instanceState from ProcessInstanceBean where instanceID=?").setString(0, PIID).list().get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean boFlag = true;
			// Business data is removed only for an instance already in the DELETED state.
			// deleteBOData is not handed this session, and a false result rolls back the runtime
			// tables and reports the business data failure.
			if(ProcessInstanceStatus.DELETED.equals(instanceState)){
				boFlag = deleteProcess.deleteBOData(userID, PIID, PTID);
			}
			if (boFlag){
				// Tasks, activities and the instance are deleted in that order through this
				// session. All three calls always run, even after one returns false, and the
				// transaction commits only when all three return true; otherwise it is rolled
				// back.
				boolean taskFlag = deleteProcess.deleteTask(session, userID, PIID);// 删除运行表中的任务
				boolean activityFlag = deleteProcess.deleteActivity(session, userID,PIID);// 删除运行表中的活动
				boolean proFlag = deleteProcess.deleteProcess(session, userID, PIID);// 删除运行表中的流程实例
				if(taskFlag && activityFlag && proFlag){
					tx.commit();
					JSONObject obj = new JSONObject();
					obj.put("status", "0");
					obj.put("message", "删除流程成功！");
					returnJson.put(obj);
				}else{
					JSONObject obj = new JSONObject();
					obj.put("status", "-1");
					obj.put("message", "删除流程失败！");
					returnJson.put(obj);
					if (tx != null) {
						tx.rollback();
					}
				}
				
			}else{
				JSONObject obj = new JSONObject();
				obj.put("status", "-1");
				obj.put("message", "删除流程失败（业务数据表删除失败）！");
				returnJson.put(obj);
				if (tx != null) {
					tx.rollback();
				}
			}
		} catch (JSONException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "deletePro()");
		} catch (HibernateException e) {
			System.out.println("流程管理中心---流程删除回滚>>>>>>>>>>>>>>>>>>");
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "deletePro()");
		}  finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}

	/**
	 * 流程管理中心，关联查询功能
	 * @param userID
	 * 			用户号
	 * @param userPwd
	 * 			用户密码
	 * @param proInstID
	 * 			流程ID
	 * @return 同一顶层流程下的流程实例信息
	 * @throws SOAException
	 * @throws DataObjectAccessException
	 * @throws JSONException
	 */
	public JSONArray relatedProcess(String userID, String userPwd, String proInstID, String topProInstID) throws SOAException, DataObjectAccessException, JSONException {
		// Returns the raw view rows of every instance that shares the given top-level instance ID,
		// without the column mapping or state labels of fetchProcessInstanceManager.
		// Non-administrators are limited by the manager condition.
		String proinstId=proInstID;
		JSONArray array = new JSONArray();
		ConditionUtil conditionUtil = new ConditionUtil();
		System.out.println("topProInstID===="+topProInstID);
		DataObjectAccessInterface dataObject = DataObjectFactory.createObject("V_SOABPM_PROCESS_MANAGE");
		AbstractCondition mainCondition = new LogicCondition(LogicConditionType.and);
		if(userID.equals(SystemPara.getParaByKey("superAdministrator"))){
			((LogicCondition)mainCondition).add(new BaseCondition("TOP_PRO_INST_ID", CompareOperatorType.equals,topProInstID));
		}else{
			AbstractCondition userCondition = conditionUtil.getManagerUserCondition(userID);
			((LogicCondition)mainCondition).add(userCondition);
			((LogicCondition)mainCondition).add(new BaseCondition("TOP_PRO_INST_ID", CompareOperatorType.equals,topProInstID));
		}
		// fetch gets no user, scope or order, so all matching rows come back unpaged and unsorted.
		JSONArray json1 = dataObject.fetch(null, "V_SOABPM_PROCESS_MANAGE", mainCondition, null, null);
		return json1;
	}
	
	/**
	 * 任务暂挂获取信息
	 * @param userID 用户名
	 * @param userPwd 用户密码
	 * @param PIID 流程实例ID
	 * @param TIID 任务实例ID
	 * @return 执行信息
	 * @throws SOABPMException
	 */
	public JSONArray getSuspendTaskInfo(String userID, String userPwd, String PIID,String TIID) throws SOABPMException {
		JSONArray returnJson = new JSONArray();
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// Read-only check whose reply carries a "DTO" object that suspendTask needs, so the
			// two must be called in that order with this reply passed on.
			String hql = "from TaskInstanceBean t where t.taskInstanceID=:TIID";
			Query query = session.createQuery(hql);
			query.setString("TIID", TIID);
			List<?> list = query.list();
			if(list.size() == 0){
				JSONObject obj = new JSONObject();
				obj.put("status", "-1");
				obj.put("message", "该任务不存在,不能暂挂！");
				returnJson.put(obj);
			}else{
				TaskInstanceBean taskBean = (TaskInstanceBean) list.get(0);
				String AIID = taskBean.getActiveInstanceID();
				int state = taskBean.getTaskState();
				// Only ready (1) or claimed (2) tasks can be suspended; other states get a
				// state-specific refusal.
				if (state != 1 && state != 2) {// 任务状态不为已就绪 已申明,不能被暂挂
					JSONObject obj = new JSONObject();
					obj.put("status", "-1");//不能被暂挂返回-1
					String string = "";
					switch (state) {
						case 3:string = "该任务已暂挂,不能重复暂挂！";break;
						case 4:string = "该任务已终止,不能暂挂！";break;
						case 5:string = "该任务已完成,不能暂挂！";break;
						default:string = "该任务不能暂挂！";break;
					}
					obj.put("message", string);
					returnJson.put(obj);
				}else{
					String hql3 = "FROM ActiveInstanceBean WHERE activeInstanceID=:activeInstanceID";
					Query query3 = session.createQuery(hql3);
					query3.setString("activeInstanceID", AIID);
					List<?> list3 = query3.list();
					// Assumes the task's activity row exists; an empty result makes get(0) throw.
					ActiveInstanceBean activeBean = (ActiveInstanceBean) list3.get(0);
					int aType = activeBean.getActiveType();
					int aState = activeBean.getActiveState();
					// Tasks under activity type 3, the multi-person sign-off type, are refused.
					if(3 == aType){//会签活动下的任务不能暂挂
						JSONObject obj = new JSONObject();
						obj.put("status", "-1");
						obj.put("message", "会签活动下的任务实例不可以暂挂！");
						returnJson.put(obj);
					}else{
						// The task ID, task state, activity ID and activity state captured here
						// are what suspendTask saves as prior values, so they reflect the moment
						// of this check.
						JSONObject json = new JSONObject();
						json.put("TIID", TIID);
						json.put("state", state);
						json.put("AIID", AIID);
						json.put("aState", aState);
						JSONObject obj = new JSONObject();
						obj.put("status", "0");
						obj.put("message", "该任务可以暂挂！");
						obj.put("DTO", json);
						returnJson.put(obj);
					}
				}
			}
			tx.commit();
		}catch (JSONException e) {
			throw new SOABPMException(e, "TaskInstanceException", this.getClass().getName() + "getSuspendTaskInfo()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}
	
	/**
	 * 主流程任务暂挂
	 * @param userID 用户名
	 * @param userPwd 用户密码
	 * @param PIID 流程实例ID
	 * @param TIID 任务实例ID
	 * @return 执行信息
	 * @throws SOABPMException
	 */
	public JSONArray suspendTask(String userID, String userPwd, String PIID,String TIID,JSONObject DTOData) throws SOABPMException{
		JSONArray returnJson = new JSONArray();
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// DTOData must be the object returned by getSuspendTaskInfo, with its fields under key
			// "DTO"; a missing key throws JSONException, which rolls back and becomes
			// SOABPMException.
			JSONObject DTO = DTOData.getJSONObject("DTO");
			String AIID = DTO.getString("AIID");
			int state = DTO.getInt("state");
			int aState = DTO.getInt("aState");
			// One key for all three new rows: the task extend row, the suspend/resume record and
			// the activity extend row.
			String id = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
			
			TaskInstanceExtendBean tieb = new TaskInstanceExtendBean();
			tieb.setTaskExtendID(id);
			tieb.setTaskInstanceID(TIID);
			tieb.setAttributeName("暂挂");
			// The prior task state comes from the DTO and is not read again, so it is the state
			// seen by getSuspendTaskInfo.
			tieb.setAttributeValue(String.valueOf(state));
			session.save(tieb);
			TaskSuspendResumeBean tsrb = new TaskSuspendResumeBean();
			tsrb.setSuspendTimeID(id);
			tsrb.setSuspendDate(new Date());
			tsrb.setTaskInstanceID(TIID);
			session.save(tsrb);
			// 将该任务实例状态改为暂挂
			String hql2 = "UPDATE TaskInstanceBean set taskState=:taskState where taskInstanceID=:TIID";
			Query query2 = session.createQuery(hql2);
			query2.setInteger("taskState", 3);
			query2.setString("TIID", TIID);
			query2.executeUpdate();
			
			// The activity's prior state from the DTO is saved before the activity is set to 3, so
			// resumeTask can copy it back.
			ActiveInstanceExtendBean aieb = new ActiveInstanceExtendBean();
			aieb.setActiveExtendID(id);
			aieb.setActiveInstanceID(AIID);
			aieb.setAttributeName("暂挂");
			aieb.setAttributeValue(String.valueOf(aState));
			session.save(aieb);
			// 将该任务关联的活动实例状态改为暂挂
			String HQL5 = "UPDATE ActiveInstanceBean set activeState=:activeState where activeInstanceID=:AIID";
			Query query5 = session.createQuery(HQL5);
			query5.setInteger("activeState", 3);
			query5.setString("AIID", AIID);
			query5.executeUpdate();
			// The reply is built only after a successful commit.
			tx.commit();
			JSONObject obj = new JSONObject();
			obj.put("status", "0");
			obj.put("message", "暂挂成功！");
			returnJson.put(obj);
		}catch (JSONException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "TaskInstanceException", this.getClass().getName() + "suspendTask()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}

	/**
	 * 任务恢复获取信息
	 * @param userID 用户名
	 * @param userPwd 用户密码
	 * @param PIID 流程实例ID
	 * @param TIID 任务实例ID
	 * @return 执行信息
	 * @throws SOABPMException
	 */
	public JSONArray getResumeTaskInfo(String userID, String userPwd, String PIID,String TIID) throws SOABPMException {
		JSONArray returnJson = new JSONArray();
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// 根据任务实例ID 查询任务实例表
			String hql = "from TaskInstanceBean t where t.taskInstanceID=:TIID";
			Query query = session.createQuery(hql);
			query.setString("TIID", TIID);
			List<?> list = query.list();
			if (list.size() == 0) {
				JSONObject obj = new JSONObject();
				obj.put("status", "-1");
				obj.put("message", "该任务不存在,无法恢复！");
				returnJson.put(obj);
				tx.commit();
			} else {
				TaskInstanceBean taskBean = (TaskInstanceBean) list.get(0);
				int state = taskBean.getTaskState();
				String AIID = taskBean.getActiveInstanceID();
				// Only tasks in state 3 can be resumed this way.
				if (state != 3) {//只有暂挂的任务实例才能被恢复
					JSONObject obj = new JSONObject();
					obj.put("status", "-1");// 不能被恢复返回-1
					obj.put("message", "只有暂挂状态下的任务实例才能恢复！");
					returnJson.put(obj);
					tx.commit();
				} else {//此任务实例处于暂挂状态，其流程实例状态不为暂挂状态（如完成、删除、终止等）
					String hql1 = "select p.instanceState from ProcessInstanceBean p where p.instanceID=:instanceID";
					Query query11 = session.createQuery(hql1);
					query11.setString("instanceID", PIID);
					List<?> list1 = query11.list();
					// Assumes PIID names an existing instance; with no row, get(0) throws and the
					// exception is not wrapped.
					String pState = list1.get(0).toString();// 获取此任务实例的流程实例状态
					// Tasks of a suspended process are refused here, leaving them to
					// resumeProcessInst, which restores every suspended activity and task of the
					// process.
					if(ProcessInstanceStatus.SUSPENDED.equals(pState)){//流程实例处于暂挂状态 ，不能恢复
						JSONObject obj = new JSONObject();
						obj.put("status", "-1");
						obj.put("message", "其流程实例处于暂挂状态，不能恢复！");
						returnJson.put(obj);
					}else{
						JSONObject json = new JSONObject();
						json.put("TIID", TIID);
						json.put("AIID", AIID);
						JSONObject obj = new JSONObject();
						obj.put("status", "0");
						obj.put("message", "该任务可以恢复！");
						obj.put("DTO", json);
						returnJson.put(obj);
					}
					tx.commit();
				} 
			}
		}catch (JSONException e) {
			throw new SOABPMException(e, "TaskInstanceException", this.getClass().getName() + "getResumeTaskInfo()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}
	
	/**
	 * 主流程任务恢复
	 * @param userID 用户名
	 * @param userPwd 用户密码
	 * @param PIID 流程实例ID
	 * @param TIID 任务实例ID
	 * @return 执行信息
	 * @throws SOABPMException
	 */
	public JSONArray resumeTask(String userID, String userPwd, String PIID,String TIID,JSONObject DTOData) throws SOABPMException{
		JSONArray returnJson = new JSONArray();
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// Only the activity ID is taken from the DTO; the task ID comes from the parameter, so
			// both must describe the same task.
			JSONObject DTO = DTOData.getJSONObject("DTO");
			String AIID = DTO.getString("AIID");
			// 将任务活动状态改为原值
			String updateAHql = "UPDATE ActiveInstanceBean set activeState=(select attributeValue from ActiveInstanceExtendBean where activeInstanceID =:AIID) where activeInstanceID=:AIID";
			Query query2 = session.createQuery(updateAHql);
			query2.setString("AIID", AIID);
			query2.executeUpdate();
			// 将活动扩展表中的暂挂信息删除
			String delAHql = "delete ActiveInstanceExtendBean where activeInstanceID =:AIID";
			Query query3 = session.createQuery(delAHql);
			query3.setString("AIID", AIID);
			query3.executeUpdate();
			// 将任务的状态修改为原值
			String updateTHql = "UPDATE TaskInstanceBean set taskState=(select attributeValue from TaskInstanceExtendBean where taskInstanceID =:TIID) where taskInstanceID=:TIID";
			Query query4 = session.createQuery(updateTHql);
			query4.setString("TIID", TIID);
			query4.executeUpdate();
			// 将任务的暂挂恢复时间提交至时间点表中
			String updateHql = "UPDATE TaskSuspendResumeBean set resumeDate=:resumeDate where taskInstanceID=:TIID and resumeDate=null";
			Query query51 = session.createQuery(updateHql);
			query51.setTimestamp("resumeDate", new Date());
			query51.setString("TIID", TIID);
			query51.executeUpdate();
			// 将任务扩展表中的暂挂信息删除
			String delTHql = "delete TaskInstanceExtendBean where taskInstanceID =:TIID";
			Query query61 = session.createQuery(delTHql);
			query61.setString("TIID", TIID);
			query61.executeUpdate();
			tx.commit();
			JSONObject obj = new JSONObject();
			obj.put("status", "0");
			obj.put("message", "恢复成功！");
			returnJson.put(obj);
		}catch (JSONException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "TaskInstanceException", this.getClass().getName() + "resumeTask()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}
	
	/**
	 * 流程管理中心任务转派
	 * 判断任务是否可以转派
	 * @param userID 用户名
	 * @param userPwd 用户密码
	 * @param PIID 流程实例ID
	 * @param TIID 任务实例ID
	 * @return 执行信息
	 * @throws SOABPMException
	 * @throws DataObjectAccessException 
	 * @throws SOAException 
	 * @throws JSONException 
	 */
	public JSONArray sendToOtherManage(String userID, String userPwd, String PIID,
			String TIID) throws SOABPMException, SOAException, DataObjectAccessException, JSONException {
		JSONObject returnObj = new JSONObject();
		JSONArray returnJson = new JSONArray();
		DataObjectAccessInterface dataObject = DataObjectFactory.createObject("V_SOABPM_TASK_MANAGE");
		// Reads the task view by task ID only, with no manager condition, paging or sort.
		AbstractCondition mainCondition = new LogicCondition(LogicConditionType.and);
		((LogicCondition)mainCondition).add(new BaseCondition("TASK_INST_ID", CompareOperatorType.equals,TIID));
		JSONArray json = dataObject.fetch(null, "V_SOABPM_TASK_MANAGE", mainCondition, null, null);
		if(json.length() == 0){
			returnObj.put("status", "-1");
			returnObj.put("message", "该任务已不存在，不能被转派！");
			returnJson.put(returnObj);
		}else{
			// A task may be reassigned only in state 1 or 2; other states are compared as strings
			// and then parsed for the message, so a non-numeric state throws
			// NumberFormatException.
			if(!json.getJSONObject(0).get("TASK_STATE").toString().equals("1")&&
					!json.getJSONObject(0).get("TASK_STATE").toString().equals("2")){
				int num=Integer.parseInt(json.getJSONObject(0).get("TASK_STATE").toString());
				String s = "";
				switch(num){
					case 3:s="该任务已暂挂,不能转派！";break;
					case 4:s="该任务已停止,不能转派！";break;
					case 5:s="该任务已完成,不能转派！";break;
					case 6:s="该任务已删除,不能转派！";break;
					case 7:s="该任务已超期,不能转派！";break;
					case 8:s="该任务已自动完成,不能转派！";break;
					default:s="该任务不能被转派！";break;
				}
				returnObj.put("status", "-1");
				returnObj.put("message", s);
				returnJson.put(returnObj);
			}else{
				returnObj.put("status", "0");
				returnObj.put("message", "可以转派！");
				returnJson.put(returnObj);
			}
		}
		return returnJson;
	}
	
	/**
	 * 转派至新的授权人
	 * @param userID 用户名称
	 * @param userPwd 用户密码
	 * @param TIID 任务实例ID
	 * @param person 新的授权人
	 * @return 输出信息
	 * @throws Exception
	 */
	public JSONArray changeOwer(String userID, String userPwd, String TIID,
			String person) throws Exception {
		JSONArray returnJson = new JSONArray();
		// Sets the new owner on every TaskHandlerBean row of the task and always reports success,
		// whatever number of rows the update changed. Exceptions leave the method as they are,
		// since it declares Exception.
		Session session = HibernateUtils.openSession();
		Transaction tx = session.beginTransaction();
		String updateAHql = "UPDATE TaskHandlerBean set taskInstanceOwner=:taskInstanceOwner where taskInstanceID=:TIID";
		Query query = session.createQuery(updateAHql);
		query.setString("TIID", TIID);
		query.setString("taskInstanceOwner", person);
		query.executeUpdate();
		tx.commit();
		if (session != null) {
			session.close();
		}
		JSONObject obj = new JSONObject();
		obj.put("status", "0");
		obj.put("message", "转派成功！");
		returnJson.put(obj);
		return returnJson;
	}

	/**
	 * 获取多人签审活动实例ID
	 * @param proinstID 流程实例ID
	 * @return 多人签审活动实例ID
	 */
	public List manyPeopleActiveID(String proinstID) {
		JSONArray returnJson = new JSONArray();
		Session session = HibernateUtils.openSession();
		Transaction tx = session.beginTransaction();
		// Returns only the activity instance IDs of type 3 activities in the instance; the list is
		// empty when there are none.
		String data = "select a.activeInstanceID from ActiveInstanceBean a where a.instanceID=:PIID and a.activeType=3";
		Query query = session.createQuery(data);
		query.setString("PIID", proinstID);
		List list= query.list();
		tx.commit();
		if (session != null) {
			session.close();
		}
		return list;
		
	}
	
	/**
	 * 删除归档流程
	 * 
	 * @param userID
	 * @param PIID
	 * @throws SOABPMException
	 */
	public JSONArray deleteArchiveProcess(String userID, String PIID) throws SOABPMException {
		// Deletes archived task rows, then the archived instance, in one transaction, and commits
		// only when both deletes return true; otherwise it rolls back and reports "-1".
		ProcessManageDeleteProcess deleteProcess = new ProcessManageDeleteProcess();
		JSONArray returnJson = new JSONArray();
		Session session = null;
		Transaction tx = null;
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			boolean taskFlag = deleteProcess.deleteArchiveTask(session, userID, PIID);// 删除任务
			boolean proFlag = deleteProcess.deleteArchiveProcess(session, userID, PIID);// 删除流程实例
			if(taskFlag && proFlag){
				tx.commit();
				JSONObject obj = new JSONObject();
				obj.put("status", "0");
				obj.put("message", "删除流程成功！");
				returnJson.put(obj);
			}else{
				JSONObject obj = new JSONObject();
				obj.put("status", "-1");
				obj.put("message", "删除流程失败！");
				returnJson.put(obj);
				if (tx != null) {
					tx.rollback();
				}
			}
		} catch (JSONException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "deletePro()");
		} catch (HibernateException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "deletePro()");
		}  finally {
			if (session != null) {
				session.close();
			}
		}
		return returnJson;
	}
}
