/*
 * Finds a variable's configuration row for a template in ProcessConfig.variableMap and gets its
 * implementation from ExecutorFactory by the row's VAR_TYPE. It then runs that implementation and
 * returns each value as a string.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.variable;

import com.ixroza.cloudplatform.SOABPMAdapter.executor.ExecutorFactory;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessJSONUtil;
import com.ixroza.cloudplatform.exception.SOABPMException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按流程模板和变量ID取流程变量的值（字符串数组）
 */
public class VariableService {

	public JSONArray execute(String userID, String selectUser, String PTID, String PIID, String varID)
			throws SOABPMException, JSONException {
		JSONArray variables = ProcessConfig.variableMap.get(PTID);
		JSONObject variableRow = variables == null ? null
				: ProcessJSONUtil.getRecordById(variables, varID, "SYS_VARIABLE_ID");
		VariableInterface variable = variableRow == null ? null
				: ExecutorFactory.createCommand(Integer.parseInt(variableRow.getString("VAR_TYPE")), 0);
		// An unknown template, an unknown variable ID and a type for which the factory gives null
		// all end in this exception.
		if (variable == null) {
			throw new SOABPMException(new Exception("variable " + varID + " of " + PTID + " not found"),
					"VariableException", getClass().getName() + ".execute");
		}
		JSONArray values = variable.execute(userID, selectUser, PTID, PIID, variableRow);
		JSONArray result = new JSONArray();
		for (int i = 0; i < values.length(); i++) {
			// Each value is turned into its text form, so 7 becomes "7" and true becomes "true".
			result.put(values.get(i).toString());
		}
		return result;
	}
}
