/*
 * Implements ExecutorInterface with an execute that ignores both IDs and always returns null, so
 * callers must handle a null result.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import org.json.JSONObject;

public class ExecutorForVarByPerson implements ExecutorInterface {

	@Override
	public JSONObject execute(String PIID, String AIID) throws Exception {

		return null;
	}

	
}
