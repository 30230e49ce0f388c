package com.ixroza.cloudplatform.SOABPMAdapter.variable;

import com.ixroza.cloudplatform.exception.SOABPMException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程变量的取值接口
 */
public interface VariableInterface {

	/**
	 * @param variableRow 流程变量的配置（SOA_BPM变量表的一行）
	 * @return 变量的值
	 */
	JSONArray execute(String userID, String selectUser, String PTID, String PIID, JSONObject variableRow)
			throws SOABPMException, JSONException;
}
