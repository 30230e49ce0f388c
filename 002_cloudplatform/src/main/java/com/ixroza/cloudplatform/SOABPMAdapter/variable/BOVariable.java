/*
 * Reads a process variable from business data. The template's list in ProcessConfig.tempboMap
 * gives the data object ID behind the variable's BO_NAME. That object's rows whose PIID equals the
 * instance ID are fetched, and BO_FIELD is read from each. An unknown template or business object
 * leaves the rows empty and ends in the same exception as an instance with no data.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.variable;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessJSONUtil;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.exception.SOABPMException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程变量：流程实例的业务对象（按PIID取）中的字段
 */
public class BOVariable implements VariableInterface {

	public JSONArray execute(String userID, String selectUser, String PTID, String PIID, JSONObject variableRow)
			throws SOABPMException, JSONException {
		String field = variableRow.getString("BO_FIELD");
		JSONArray tempbos = ProcessConfig.tempboMap.get(PTID);
		JSONObject tempbo = tempbos == null ? null
				: ProcessJSONUtil.getRecordById(tempbos, variableRow.getString("BO_NAME"), "BO_NAME");
		JSONArray rows = new JSONArray();
		try {
			if (tempbo != null) {
				String doID = tempbo.getString("BO_ID");
				DataObjectAccessInterface dataObject = DataObjectFactory.createObject(doID);
				rows = dataObject.fetch(null, doID, new BaseCondition("PIID", CompareOperatorType.equals, PIID), null, null);
			}
		} catch (Exception e) {
			// Failures in creating or querying the data object are wrapped as VariableException.
			throw new SOABPMException(e, "VariableException", getClass().getName() + ".execute");
		}
		if (rows == null || rows.length() == 0) {
			throw new SOABPMException(new Exception("no business object of " + PIID), "VariableException",
					getClass().getName() + ".execute");
		}
		JSONArray values = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			// The result holds one value per row, in fetch order; a row lacking the field makes
			// get throw a JSONException, which passes out unwrapped.
			values.put(rows.getJSONObject(i).get(field));
		}
		return values;
	}
}
