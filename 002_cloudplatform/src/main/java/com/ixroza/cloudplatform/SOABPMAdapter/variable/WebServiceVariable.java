/*
 * Fetches a variable's values from a web service. The row's SERVICE_NAME is the endpoint URL and
 * SERVICE_NAME_FUN is the operation, which is called with the instance ID and then the user ID.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.variable;

import com.ixroza.cloudplatform.exception.SOABPMException;

import java.net.URL;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程变量：调用WebService（SERVICE_NAME地址的SERVICE_NAME_FUN操作）取值
 */
public class WebServiceVariable implements VariableInterface {

	public JSONArray execute(String userID, String selectUser, String PTID, String PIID, JSONObject variableRow)
			throws SOABPMException, JSONException {
		String res;
		try {
			Service service = new Service();
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(new URL(variableRow.getString("SERVICE_NAME")));
			call.setOperationName(variableRow.getString("SERVICE_NAME_FUN"));
			res = (String) call.invoke(new Object[] { PIID, userID });
		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {
			throw new SOABPMException(e, "VariableException", getClass().getName() + ".execute");
		}
		return new JSONArray(res);
	}
}
