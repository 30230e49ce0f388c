/*
 * Finds the roles of the people stored in a process variable. It reads the variable through
 * VariableService, loads the LDAP role list, and maps each person to a role, collecting the
 * non-null roles into a shared set.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.variable.VariableService;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExecutorForVarByRole implements ExecutorInterface {

	/**
	 * Never cleared, so a reused instance returns roles from earlier calls as well.
	 */
	private Set<String> varRoleSet = new HashSet<String>();

	private JSONArray allArray;

	@Override
	public JSONObject execute(String PIID, String AIID) throws Exception {

		return null;
	}

	/**
	 * 获取流程变量中人员所属的角色数据
	 * @param userID 用户ID
	 * @param PTID 流程模板ID
	 * @param PIID 流程实例ID
	 * @param varID 变量ID
	 * @return Set<String>，变量无数据或取值失败时返回null
	 * @throws Exception
	 */
	public Set<String> getRoleData(String userID, String PTID, String PIID, String varID) throws Exception {
		// 以下查询出变量中的人员，再取其所属角色
		JSONArray data = new JSONArray();
		// Any failure in reading the variable, or an empty result, returns null rather than an
		// empty set, so callers must check for null before iterating.
		try {
			data = new VariableService().execute(userID, null, PTID, PIID, varID);
			if (data.length() == 0)
				return null;
		} catch (Exception e) {
			return null;
		}
		// Loaded only after the variable check passes, so an empty variable costs no LDAP call.
		allArray = ExecutorUtil.getLDAPAllRole();
		for (int i = 0; i < data.length(); i++) {
			String person = data.getString(i);
			String str = ExecutorUtil.getValue(allArray, person);
			// People with no role are skipped, so unlike ExecutorForActivityByRole, this set never
			// holds null.
			if (str != null) {
				varRoleSet.add(str);
			}
		}
		return varRoleSet;
	}

}
