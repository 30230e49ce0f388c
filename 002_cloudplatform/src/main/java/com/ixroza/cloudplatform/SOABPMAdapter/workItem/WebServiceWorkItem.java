/*
 * Runs the variable named by SYS_AUTOTASK_WS through VariableService and treats its first value as
 * the result. An empty result, or a first value that cannot be read as a boolean, gives false
 * instead of an exception.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.workItem;

import com.ixroza.cloudplatform.SOABPMAdapter.variable.VariableService;
import com.ixroza.cloudplatform.exception.SOABPMException;

import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceWorkItem extends AbstractWorkItem implements WorkItemInterface {

	@Override
	public boolean execute(Session session, String userID, String selectUser,String PTID, String PIID, JSONObject jsonObject) throws SOABPMException {
		boolean flag = true;
		try {
			//获取变量ID
			String varID = jsonObject.getString("SYS_AUTOTASK_WS");
			VariableService varSer = new VariableService();
			JSONArray jsonArray = varSer.execute(userID, selectUser, PTID, PIID, varID);
			try {
				//获取返回结果，异常则返回false
				flag = jsonArray.getBoolean(0);
			}catch(Exception e) {
				flag = false;
			}
		} catch (JSONException e) {
			throw new SOABPMException(e, "WebServiceWorkItem", getClass().getName() +".execute");
		}
		return flag;
	}

}
