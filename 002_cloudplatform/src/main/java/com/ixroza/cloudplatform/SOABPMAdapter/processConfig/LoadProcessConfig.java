/*
 * Loads the process-template configuration tables through Hibernate and turns each entity row into
 * an org.json object. The results go into the static caches of ProcessConfig, and per-template
 * instance counts go into ProcessInstanceCount. A full load runs initAllTableData, which reads
 * every table into the instance arrays, and then setConfigData, which links those arrays into the
 * keyed maps; the second call reads only what the first filled, so the order matters.
 * checkTableData reloads a single template id, querying only its rows and writing them straight
 * into the maps. Child rows are grouped by their parent's id: template, node, function, then task.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig;

import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.PeopleSignUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.PeopleSign;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveAttend;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveBasic;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveBranchcon;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveExtend;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveForm;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveFormtask;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveFunction;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveJoin;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.ActiveTask;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.Document;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.Form;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.FormAuth;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.InstanceruleRule;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.Tempbo;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.Template;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.Variable;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadProcessConfig {
	/**
	 * Each array gathers the rows of one table as JSON objects; toJSONArray only appends, so rows
	 * added by earlier calls on the same instance stay in the array.
	 */
	private JSONArray template = new JSONArray();
	private JSONArray variable = new JSONArray();
	private JSONArray form = new JSONArray();
	private JSONArray formAuth = new JSONArray();
	private JSONArray instanceruleRule = new JSONArray();
	private JSONArray document = new JSONArray();
	private JSONArray tempbo = new JSONArray();
	private JSONArray activeBasic = new JSONArray();
	private JSONArray activeExtend = new JSONArray();
	private JSONArray activeAttend = new JSONArray();
	private JSONArray activeForm = new JSONArray();
	private JSONArray activeJoin = new JSONArray();
	private JSONArray activeBranchcon = new JSONArray();
	private JSONArray activeFunction = new JSONArray();
	private JSONArray activeTask = new JSONArray();
	private JSONArray activeFormtask = new JSONArray();

	/**
	 * Used only by setConfigData to fill the keyed maps from the arrays.
	 */
	private ProcessJSONUtil util = new ProcessJSONUtil();

	/**
	 * Reads all sixteen configuration tables plus the sign table in one session, refreshes the
	 * instance counts and fills the instance arrays; it leaves the ProcessConfig maps alone, which
	 * setConfigData fills afterwards.
	 */
	public void initAllTableData() throws SOAException, DataObjectAccessException {
		Session s = null;
		try {
			s = HibernateUtils.openSession();
			
			// Only templates with PROTEMP_STATE 1 are loaded, while the other tables are read
			// whole, so child rows of templates in other states are loaded too.
			List<Template> templateList = s.createQuery("from Template t where t.PROTEMP_STATE = 1").list();
			List<Variable> variableList = s.createQuery("from Variable").list();
			// The sort matters because toJSONArray keeps list order, so each form array stays in
			// SYS_FORM_ORDER sequence.
			List<Form> formList = s.createQuery("from Form order by SYS_FORM_ORDER").list();
			List<FormAuth> formAuthList = s.createQuery("from FormAuth").list();
			List<InstanceruleRule> instanceruleRuleList = s.createQuery("from InstanceruleRule").list();
			List<Document> documentList = s.createQuery("from Document").list();
			List<Tempbo> tempboList = s.createQuery("from Tempbo").list();
			List<ActiveBasic> activeBasicList = s.createQuery("from ActiveBasic").list();
			List<ActiveExtend> activeExtendList = s.createQuery("from ActiveExtend").list();
			List<ActiveAttend> activeAttendList = s.createQuery("from ActiveAttend").list();
			List<ActiveForm> activeFormList = s.createQuery("from ActiveForm order by SYS_FORM_ORDER").list();
			List<ActiveJoin> activeJoinList = s.createQuery("from ActiveJoin").list();
			List<ActiveBranchcon> activeBranchconList = s.createQuery("from ActiveBranchcon").list();
			// Functions are sorted by type, then button order, and that order carries into the
			// JSON arrays and the per-node groups.
			List<ActiveFunction> activeFunctionList = s.createQuery("from ActiveFunction order by SYS_FUNCTION_TYPE,SYS_BUTTON_ORDER").list();
			List<ActiveTask> activeTaskList = s.createQuery("from ActiveTask").list();
			List<ActiveFormtask> activeFormtaskList = s.createQuery("from ActiveFormtask").list();
			List<PeopleSign> signList = s.createQuery("from PeopleSign").list();
			// The sign rows go to PeopleSignUtil as entities rather than into a JSON array.
			PeopleSignUtil.setSignMap(signList);
			// Opens its own session, separate from s, to refresh ProcessInstanceCount before the
			// JSON conversion.
			getProInstCount();
			toJSONArray(templateList, this.template);
			toJSONArray(variableList, this.variable);
			toJSONArray(formList, this.form);
			toJSONArray(formAuthList, this.formAuth);
			toJSONArray(instanceruleRuleList, this.instanceruleRule);
			toJSONArray(documentList, this.document);
			toJSONArray(tempboList, this.tempbo);
			toJSONArray(activeBasicList, this.activeBasic);
			toJSONArray(activeExtendList, this.activeExtend);
			toJSONArray(activeAttendList, this.activeAttend);
			toJSONArray(activeFormList, this.activeForm);
			toJSONArray(activeJoinList,this.activeJoin);
			toJSONArray(activeBranchconList,this.activeBranchcon); 
			toJSONArray(activeFunctionList, this.activeFunction);
			toJSONArray(activeTaskList, this.activeTask);
			toJSONArray(activeFormtaskList,this.activeFormtask);
		} 
		catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
		finally {
			// s stays null if opening the session failed, hence the check before closing.
			if (s != null)
				s.close();
		}
	}
	  

	/**
	 * new JSONObject(bean) builds each object from the bean's public getters, so keys such as
	 * SYS_PROTEMP_ID come from the getter names. An empty list leaves the array unchanged.
	 */
	private void toJSONArray(List<?> list, JSONArray array) {
		JSONObject json;
		for (int i = 0; i < list.size(); i++) {
			json = new JSONObject(list.get(i));
			array.put(json);
		}
	}

	/**
	 * Must run after initAllTableData on the same instance, since it reads the arrays that call
	 * filled. Template-level tables are linked through the template array by SYS_PROTEMP_ID, node
	 * tables through activeBasic by SYS_ACTIVE_ID, tasks through activeFunction by
	 * SYS_FUNCTION_ID, and form-task links through activeTask by SYS_TASK_ID.
	 */
	public void setConfigData() {
		//JSONData Maps Init
		ProcessConfig.template = this.template;
		try {
			util.setDataMap(this.template, "SYS_PROTEMP_ID", ProcessConfig.variableMap, this.variable);
			util.setDataMap(this.template, "SYS_PROTEMP_ID", ProcessConfig.variableMap, this.variable);
			util.setDataMap(this.template, "SYS_PROTEMP_ID", ProcessConfig.formMap, this.form);
			util.setDataMap(this.template, "SYS_PROTEMP_ID", ProcessConfig.formAuthMap, this.formAuth);
			// Start rules are not grouped; the whole array is published as one list.
			ProcessConfig.instanceRule = this.instanceruleRule;
			util.setDataMap(this.template, "SYS_PROTEMP_ID", ProcessConfig.documentMap, this.document);
			util.setDataMap(this.template, "SYS_PROTEMP_ID", ProcessConfig.tempboMap, this.tempbo);
			util.setDataMap(this.template, "SYS_PROTEMP_ID", ProcessConfig.activeBasicMap, this.activeBasic);
			util.setDataMap(this.activeBasic, "SYS_ACTIVE_ID", ProcessConfig.activeExtendMap, this.activeExtend);
			util.setDataMap(this.activeBasic, "SYS_ACTIVE_ID", ProcessConfig.activeAttendMap, this.activeAttend);
			util.setDataMap(this.activeBasic, "SYS_ACTIVE_ID", ProcessConfig.activeFormMap, this.activeForm);
			// Join rows are linked by template id, unlike the other node tables, which go by node
			// id.
			util.setDataMap(this.template, "SYS_PROTEMP_ID", ProcessConfig.activeJoinMap, this.activeJoin);
			util.setDataMap(this.activeBasic, "SYS_ACTIVE_ID", ProcessConfig.activeBranchconMap, this.activeBranchcon);
			util.setDataMap(this.activeBasic, "SYS_ACTIVE_ID", ProcessConfig.activeFunctionMap, this.activeFunction);
			util.setDataMap(this.activeFunction, "SYS_FUNCTION_ID", ProcessConfig.activeTaskMap, this.activeTask);
			util.setDataMap(this.activeTask, "SYS_TASK_ID", ProcessConfig.activeFormtaskMap, this.activeFormtask);
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reloads one template, PTID, replacing its object in the template array and its entries in
	 * the maps. The template must exist with state 1; otherwise get(0) throws, and the error is
	 * rethrown as a RuntimeException before any cache is changed.
	 */
	public void checkTableData(String PTID) throws SOAException, DataObjectAccessException {
		Session s = null;
		try {
			s = HibernateUtils.openSession();
			//初始化入口
			Template template = (Template)s.createQuery("from Template t where t.PROTEMP_STATE = 1 and t.SYS_PROTEMP_ID=?").setString(0, PTID).list().get(0);
			// Removing first means the put below leaves exactly one object for PTID in the
			// template array.
			removeTarget(PTID);
			ProcessConfig.template.put(new JSONObject(template));
			
			//模板-参数设置表
			List<Variable> variableList = s.createQuery("from Variable where SYS_PROTEMP_ID=?").setString(0, PTID).list();
			// The rows are appended to this instance's array, and that same array object becomes
			// the value stored under PTID.
			toJSONArray(variableList, this.variable);
			ProcessConfig.variableMap.put(PTID, this.variable);
			
			//模板-表单信息表
			List<Form> formList = s.createQuery("from Form where SYS_PROTEMP_ID=? order by SYS_FORM_ORDER").setString(0, PTID).list();
			toJSONArray(formList, this.form);
			ProcessConfig.formMap.put(PTID, this.form);
			
			//模板-字段权限表
			List<FormAuth> formAuthList = s.createQuery("from FormAuth where SYS_PROTEMP_ID=?").setString(0, PTID).list();
			toJSONArray(formAuthList, this.formAuth);
			ProcessConfig.formAuthMap.put(PTID, this.formAuth);
			
			//实例开始审批规则
			List<InstanceruleRule> instanceruleRuleList = s.createQuery("from InstanceruleRule").list();
			toJSONArray(instanceruleRuleList, this.instanceruleRule);
			ProcessConfig.instanceRule = this.instanceruleRule;
			
			//模板-文档模版表
			List<Document> documentList = s.createQuery("from Document where SYS_PROTEMP_ID=?").setString(0, PTID).list();
			toJSONArray(documentList, this.document);
			ProcessConfig.documentMap.put(PTID, this.document);
			
			//模板-业务对象模板表
			List<Tempbo> tempboList = s.createQuery("from Tempbo where SYS_PROTEMP_ID=?").setString(0, PTID).list();
			toJSONArray(tempboList, this.tempbo);
			ProcessConfig.tempboMap.put(PTID, this.tempbo);
			
			//流程-执行节点表
			List<ActiveBasic> activeBasicList = s.createQuery("from ActiveBasic where SYS_PROTEMP_ID=?").setString(0, PTID).list();
			toJSONArray(activeBasicList, this.activeBasic);
			ProcessConfig.activeBasicMap.put(PTID, this.activeBasic);
			//流程-执行节点扩展信息表
			List<ActiveExtend> activeExtendList = s.createQuery("from ActiveExtend where SYS_ACTIVE_ID in(select SYS_ACTIVE_ID from ActiveBasic where SYS_PROTEMP_ID=?)").setString(0, PTID).list();
			setActiveExtendMap(activeBasicList, activeExtendList);
			//流程-执行节点参与者表
			List<ActiveAttend> activeAttendList = s.createQuery("from ActiveAttend where SYS_ACTIVE_ID in(select SYS_ACTIVE_ID from ActiveBasic where SYS_PROTEMP_ID=?)").setString(0, PTID).list();
			setActiveAttendList(activeBasicList, activeAttendList);
			//流程-节点-表单列表
			List<ActiveForm> activeFormList = s.createQuery("from ActiveForm where SYS_ACTIVE_ID in(select SYS_ACTIVE_ID from ActiveBasic where SYS_PROTEMP_ID=?) order by SYS_FORM_ORDER").setString(0, PTID).list();
			setActiveFormList(activeBasicList, activeFormList);
			//流程-节点汇入信息表
			List<ActiveJoin> activeJoinList = s.createQuery("from ActiveJoin where SYS_PROTEMP_ID=?").setString(0, PTID).list();
			toJSONArray(activeJoinList, this.activeJoin);
			ProcessConfig.activeJoinMap.put(PTID, this.activeJoin);
			//流程-节点多去路配置
			List<ActiveBranchcon> activeBranchconList = s.createQuery("from ActiveBranchcon where SYS_ACTIVE_ID in(select SYS_ACTIVE_ID from ActiveBasic where SYS_PROTEMP_ID=?)").setString(0, PTID).list();
			setActiveBranchconList(activeBasicList, activeBranchconList);
			List<ActiveFunction> activeFunctionList = s.createQuery("from ActiveFunction where SYS_ACTIVE_ID in(select SYS_ACTIVE_ID from ActiveBasic where SYS_PROTEMP_ID=?) order by SYS_FUNCTION_TYPE,SYS_BUTTON_ORDER").setString(0, PTID).list();
			setActiveFunctionList(activeBasicList, activeFunctionList);
			// Two nested subqueries walk from template to node to function to fetch only this
			// template's tasks.
			List<ActiveTask> activeTaskList = s.createQuery("from ActiveTask where SYS_FUNCTION_ID in(select SYS_FUNCTION_ID from ActiveFunction where SYS_ACTIVE_ID in(select SYS_ACTIVE_ID from ActiveBasic where SYS_PROTEMP_ID=?))").setString(0, PTID).list();
			// Grouping uses the function list loaded just above, so functions must be queried
			// before tasks, and tasks before form-task links.
			setActiveTaskList(activeFunctionList, activeTaskList);
			List<ActiveFormtask> activeFormtaskList = s.createQuery("from ActiveFormtask where SYS_TASK_ID in(select SYS_TASK_ID from ActiveTask where SYS_FUNCTION_ID in(select SYS_FUNCTION_ID from ActiveFunction where SYS_ACTIVE_ID in(select SYS_ACTIVE_ID from ActiveBasic where SYS_PROTEMP_ID=?)))").setString(0, PTID).list();
			setActiveFormtaskList(activeTaskList, activeFormtaskList);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
		finally {
			if (s != null)
				s.close();
		}
	}

	/**
	 * For each node, collects the matching extension rows into a new array and stores it under the
	 * node's id, so a node without rows gets an empty array that replaces any old entry. For
	 * example, nodes A and B with two extension rows for A give A → two objects and B → empty
	 * array. Every node is compared with every row.
	 */
	private void setActiveExtendMap(List<ActiveBasic> list, List<ActiveExtend> subList) {
		JSONArray subData;
		for (int j = 0; j < list.size(); j++) {
			subData = new JSONArray();
			for (int i = 0; i < subList.size(); i++) {
				if (list.get(j).getSYS_ACTIVE_ID().equals(subList.get(i).getSYS_ACTIVE_ID())) {
					subData.put(new JSONObject(subList.get(i)));
				}
			}
			ProcessConfig.activeExtendMap.put(list.get(j).getSYS_ACTIVE_ID(), subData);
		}
	}
	
	/**
	 * Same grouping as setActiveExtendMap, for participant rows into activeAttendMap.
	 */
	private void setActiveAttendList(List<ActiveBasic> list, List<ActiveAttend> subList) {
		JSONArray subData;
		for (int j = 0; j < list.size(); j++) {
			subData = new JSONArray();
			for (int i = 0; i < subList.size(); i++) {
				if (list.get(j).getSYS_ACTIVE_ID().equals(subList.get(i).getSYS_ACTIVE_ID())) {
					subData.put(new JSONObject(subList.get(i)));
				}
			}
			ProcessConfig.activeAttendMap.put(list.get(j).getSYS_ACTIVE_ID(), subData);
		}
	}
	
	/**
	 * Same grouping for node form rows; the query's SYS_FORM_ORDER sort survives because rows are
	 * scanned in list order.
	 */
	private void setActiveFormList(List<ActiveBasic> list, List<ActiveForm> subList) {
		JSONArray subData;
		for (int j = 0; j < list.size(); j++) {
			subData = new JSONArray();
			for (int i = 0; i < subList.size(); i++) {
				if (list.get(j).getSYS_ACTIVE_ID().equals(subList.get(i).getSYS_ACTIVE_ID())) {
					subData.put(new JSONObject(subList.get(i)));
				}
			}
			ProcessConfig.activeFormMap.put(list.get(j).getSYS_ACTIVE_ID(), subData);
		}
	}
	
	/**
	 * Same grouping for branch rows into activeBranchconMap, keyed by node id.
	 */
	private void setActiveBranchconList(List<ActiveBasic> list, List<ActiveBranchcon> subList){
		JSONArray subData;
		for (int j = 0; j < list.size(); j++) {
			subData = new JSONArray();
			for (int i = 0; i < subList.size(); i++) {
				if (list.get(j).getSYS_ACTIVE_ID().equals(subList.get(i).getSYS_ACTIVE_ID())) {
					subData.put(new JSONObject(subList.get(i)));
				}
			}
			ProcessConfig.activeBranchconMap.put(list.get(j).getSYS_ACTIVE_ID(), subData);
		}
	}
	
	/**
	 * Same grouping for function rows, which keep their type and button order within each node.
	 */
	private void setActiveFunctionList(List<ActiveBasic> list, List<ActiveFunction> subList) {
		JSONArray subData;
		for (int j = 0; j < list.size(); j++) {
			subData = new JSONArray();
			for (int i = 0; i < subList.size(); i++) {
				if (list.get(j).getSYS_ACTIVE_ID().equals(subList.get(i).getSYS_ACTIVE_ID())) {
					subData.put(new JSONObject(subList.get(i)));
				}
			}
			ProcessConfig.activeFunctionMap.put(list.get(j).getSYS_ACTIVE_ID(), subData);
		}
	}
	
	/**
	 * Same grouping one level down: tasks are matched and stored by SYS_FUNCTION_ID instead of
	 * node id.
	 */
	private void setActiveTaskList(List<ActiveFunction> list, List<ActiveTask> subList) {
		JSONArray subData;
		for (int j = 0; j < list.size(); j++) {
			subData = new JSONArray();
			for (int i = 0; i < subList.size(); i++) {
				if (list.get(j).getSYS_FUNCTION_ID().equals(subList.get(i).getSYS_FUNCTION_ID())) {
					subData.put(new JSONObject(subList.get(i)));
				}
			}
			ProcessConfig.activeTaskMap.put(list.get(j).getSYS_FUNCTION_ID(), subData);
		}
	}
	
	/**
	 * Same grouping again: form-task rows are matched and stored by SYS_TASK_ID.
	 */
	private void setActiveFormtaskList(List<ActiveTask> list, List<ActiveFormtask> subList) {
		JSONArray subData;
		for (int j = 0; j < list.size(); j++) {
			subData = new JSONArray();
			for (int i = 0; i < subList.size(); i++) {
				if (list.get(j).getSYS_TASK_ID().equals(subList.get(i).getSYS_TASK_ID())) {
					subData.put(new JSONObject(subList.get(i)));
				}
			}
			ProcessConfig.activeFormtaskMap.put(list.get(j).getSYS_TASK_ID(), subData);
		}
	}
	
	/**
	 * Counts process instances per template and seeds ProcessInstanceCount. UNION merges the two
	 * instance tables, and the RIGHT JOIN keeps templates with no instances, where COUNT of the
	 * null PRO_INST_ID gives 0. For example, a template with three instance rows across both
	 * tables gets 3, and one with none gets 0.
	 */
	public void getProInstCount() {
		Session session = null;
		List<Object[]> list = new ArrayList<Object[]>();
		try {
			session = HibernateUtils.openSession();
			String sql ="SELECT T.SYS_PROTEMP_ID ,COUNT(I.PRO_INST_ID) TOTALCOUNT FROM (SELECT * FROM SOA_BPM_RUN_PROINST_A_T UNION  SELECT * FROM SOA_BPM_RUN_PROINST_T) I RIGHT JOIN SOA_BPM_TEMPLATE_T T ON T.SYS_PROTEMP_ID = I.PRO_TEMP_ID GROUP BY T.SYS_PROTEMP_ID";
			list = session.createSQLQuery(sql).list();
		} 
		catch (HibernateException e) {
			e.printStackTrace();
		}
		finally{
			if (session != null) {
				session.close();
			}
		}
		int length = list.size();
		AtomicInteger count = null;
		for (int i = 0; i < length; i++) {
			// Each native row is an Object[] of template id then count; the count arrives as a
			// driver-dependent Number, so it is read through its string form. A fresh
			// AtomicInteger replaces any earlier counter for that template.
			count = new AtomicInteger(Integer.parseInt(list.get(i)[1].toString()));
			ProcessInstanceCount.countMap.put(list.get(i)[0].toString(), count);
		}
	}
	
	// Drops the template with the given id from the cached template array
	private void removeTarget (String PTID) throws JSONException {
		// Keeps every entry whose SYS_PROTEMP_ID differs from PTID, so all copies of PTID are
		// dropped; getString throws JSONException if an entry lacks that key. The filtered copy
		// replaces the static reference instead of being edited in place, so an array obtained
		// earlier from ProcessConfig.template still holds the old entries.
		if (ProcessConfig.template != null) {
			int length = ProcessConfig.template.length();
			JSONArray oldData = ProcessConfig.template;
			JSONArray newData = new JSONArray();
			for (int i = 0; i < length; i++) {
				JSONObject json = oldData.getJSONObject(i);
				String tempPTID = json.getString("SYS_PROTEMP_ID");
				if (!PTID.equals(tempPTID)) {
					newData.put(json);
				}
			}
			ProcessConfig.template = newData;
		}
	}
}
