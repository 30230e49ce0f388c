package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import org.json.JSONObject;

/**
 * Callers must allow a null result, since ExecutorForVarByPerson always returns null.
 */
public interface ExecutorInterface {

	/**
	 * @param PIID 流程实例ID
	 * @param AIID 活动ID
	 * @return JSONObject 
	 * @throws Exception
	 */
	public JSONObject execute(String PIID, String AIID) throws Exception;
	
}
