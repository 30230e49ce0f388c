/*
 * Holds the process configuration as static, process-wide state: a JSON array of templates, a JSON
 * array of start rules, and maps from an id to a JSON array of child rows. LoadProcessConfig fills
 * it. Template-level maps are keyed by template id, node-level maps by node id, the task map by
 * function id and the form-task map by task id.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ProcessConfig {
	/**
	 * new String gives each lock its own object rather than the shared interned literal, so code
	 * synchronizing on it cannot collide with unrelated code locking on the same text.
	 */
	public static String configLock = new String("configLock");
	public static String startProcessLock = new String("startProcessLock");
//************************Map结构化的存储数据************************	
	//模板-表实体
	public static JSONArray template = new JSONArray();
	//开始审批规则
	public static JSONArray instanceRule = new JSONArray();
	//模板-变量信息表
	public static Map<String,JSONArray> variableMap = new HashMap<String, JSONArray>();
	//模板-表单信息表
	public static Map<String,JSONArray> formMap = new HashMap<String, JSONArray>();
	//模板-字段权限表
	public static Map<String,JSONArray> formAuthMap = new HashMap<String, JSONArray>();
	//模板-文档模版表
	public static Map<String,JSONArray>	documentMap = new HashMap<String,JSONArray>();
	//模板-业务对象模板表
	public static Map<String,JSONArray>	tempboMap = new HashMap<String,JSONArray>();
	//流程-执行节点表
	public static Map<String,JSONArray>	activeBasicMap = new HashMap<String,JSONArray>();
	//流程-执行节点扩展信息表
	public static Map<String,JSONArray>	activeExtendMap = new HashMap<String,JSONArray>();
	//流程-执行节点参与者表
	public static Map<String,JSONArray>	activeAttendMap = new HashMap<String,JSONArray>();
	//流程-节点-表单列表
	public static Map<String,JSONArray>	activeFormMap = new HashMap<String,JSONArray>();
	//流程-节点汇入信息表
	public static Map<String,JSONArray>	activeJoinMap = new HashMap<String,JSONArray>();
	//流程-节点多去路配置
	public static Map<String,JSONArray>	activeBranchconMap = new HashMap<String,JSONArray>();
	//流程-节点-按钮列表
	public static Map<String,JSONArray>	activeFunctionMap = new HashMap<String,JSONArray>();
	//流程-节点-按钮任务配置表
	public static Map<String,JSONArray>	activeTaskMap = new HashMap<String,JSONArray>();
	//流程-节点流转表单配置表
	public static Map<String,JSONArray>	activeFormtaskMap = new HashMap<String,JSONArray>();
}
