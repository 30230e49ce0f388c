/*
 * Declares the operations a process engine offers the platform, covering templates, process and
 * task queries, starting and finishing work, forms, buttons, activity information and cleanup.
 * Every method takes a user id and password as its first two arguments, returns a JSONArray and
 * may throw SOABPMException. The list queries share one shape: a JSON filter object, a pageInfo
 * map of integers and a list of sort-field maps.
 */
package com.ixroza.cloudplatform;

import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ProcessEngineInterface {
	/**
	 * 流程图
	 * 
	 * @return result 返回给前端的result
	 * @throws SOABPMException
	 */
	public JSONArray fetchProcessDirectory(String userID, String userPwd,
			String tkiid, String pIID) throws SOABPMException;

	/**
	 * 获取流程模板
	 * 
	 * @return result 返回给前端的result
	 * @throws SOABPMException
	 */
	public JSONArray fetchProcessTemplate(String userID, String userPwd,
			JSONObject jsonComplex, Map<String, Integer> pageInfo,
			List<Map<String, String>> sortField) throws SOABPMException;

	/**
	 * 开始一个流程
	 * 
	 * @param processId
	 *            进程id
	 * @param instanceName
	 *            进程实例名
	 * @return result 返回给前端的result
	 * @throws SOABPMException
	 */
	public JSONArray startProcess(String user_id, String password,
			String processId, String instanceName) throws SOABPMException;

	/**
	 * 查询任务
	 * 
	 * @return result 返回给前端的result
	 * @throws SOABPMException
	 */
	public JSONArray fetchTaskInstance(String user_id, String password,
			JSONObject jo, Map<String, Integer> pageInfo,
			List<Map<String, String>> sortField) throws SOABPMException;

	/**
	 * 查询代办事宜
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray fetchTodoTaskInstance(String userID, String userPwd,
			JSONObject jo, Map<String, Integer> pageInfo,
			List<Map<String, String>> sortField) throws SOABPMException;

	/**
	 * 跳转
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray callBack(String userID, String userPwd, String PIID,
			String TKIID) throws SOABPMException;

	/**
	 * 查询流程实例
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray fetchProcessInstance(String user_id, String password,
			JSONObject jo, Map<String, Integer> pageInfo,
			List<Map<String, String>> sortField) throws SOABPMException;

	/**
	 * 签收任务
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray claimTask(String userID, String userPwd, String userName,
			String TKIID, String PIID) throws SOABPMException;

	/**
	 * 获取业务表单
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray fetchBusinessTab(String userID, String userPwd,
			String pIID, String tKIID) throws SOABPMException;

	/**
	 * 代办操作按钮
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray fetchTaskOptBtn(String userID, String userPwd,
			String pIID, String tKIID) throws SOABPMException;

	/**
	 * 历史审批意见
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray fetchHistoryOpinion(String user_id, String password,
			JSONObject jsonComplex, Map<String, Integer> pageInfo,
			List<Map<String, String>> sortField) throws SOABPMException;

	/**
	 * 下级节点
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray getNextActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String btnName) throws SOABPMException;

	/**
	 * Takes the same five arguments as getNextActivityInfo, with btnName last.
	 */
	public JSONArray getBackActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String btnName) throws SOABPMException;

	/**
	 * Same argument shape as getNextActivityInfo: credentials, process id, task id, then btnName.
	 */
	public JSONArray getDumpActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String btnName) throws SOABPMException;

	/**
	 * Despite its name it has the same five-argument shape as the activity-info methods, ending
	 * with btnName.
	 */
	public JSONArray delete(String userID, String userPwd, String PIID,
			String TKIID, String btnName) throws SOABPMException;

	/**
	 * Same credentials, process id, task id and btnName arguments as the other activity-info
	 * methods.
	 */
	public JSONArray getAgreeActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String btnName) throws SOABPMException;

	/**
	 * Shares the five-argument shape of getAgreeActivityInfo.
	 */
	public JSONArray getDisAgreeActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String btnName) throws SOABPMException;

	/**
	 * Same five-argument shape, with btnName as the last argument.
	 */
	public JSONArray getTransferActivityInfo(String userID, String userPwd,
			String PIID, String TKIID, String btnName) throws SOABPMException;

	/**
	 * 任务操作
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray finish(String userID, String userPwd, String PIID,
			String TKIID, String finish_task, String nodeID, String nodeTarget,
			JSONObject formData, JSONObject jsonExtraData)
			throws SOABPMException;

	/**
	 * 保存表单
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray save(String userID, String userPwd, String pIID,
			String tKIID, JSONObject inDataJson) throws SOABPMException;

	/**
	 * 自动生成流程命名名称
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray autoCreatePIName(String userID, String userPwd,
			String bPD_ID) throws SOABPMException;

	/**
	 * Where the activity-info methods take btnName after the process and task ids, this takes a
	 * requesterUsrID.
	 */
	public JSONArray advanceComplete(String userID, String userPwd,
			String PIID, String TKIID, String requesterUsrID)
			throws SOABPMException;

	/**
	 * 表单内置函数
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray initTaskFunctionFormData(String userID, String userPwd,
			String PIID, String TKIID) throws SOABPMException;

	/**
	 * 删除已经流转完毕实例
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray deleteArchiveProcess(String userID, String userPwd)
			throws SOABPMException;

	/**
	 * The only method whose third argument is a title string rather than a process, task or
	 * definition id.
	 */
	public JSONArray FetchTaskFromTab(String userID, String userPwd, String title)
			throws SOABPMException;

}
