/*
 * Keeps only the user IDs from the input array that appear as CN_USER in the user list held by
 * ExecutorUtil.user, and collects them into one shared JSONArray.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.exception.SOABPMException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutorDefaultForVar {
	
	/**
	 * Never cleared, and a JSONArray keeps duplicates. An ID listed twice, or matching two user
	 * rows, is added once per match, and a reused instance keeps earlier results.
	 */
	private JSONArray defaultVar = new JSONArray();

	public JSONArray getPersonData(JSONArray array) throws SOABPMException {
		JSONArray allArray = new JSONArray();
		try {
			// Reads the shared static array directly. If it is null, data.length() throws, and the
			// catch reports that as an SOABPMException.
			allArray = ExecutorUtil.user;
			for(int i=0;i<array.length();i++){
				getUser(allArray,array.getString(i));
			}
			return defaultVar;
		} catch (Exception e) {
			throw new SOABPMException(e, "ExecutorException", this.getClass().getName()
					+ ".getPersonData");
		}

	}

	private void getUser(JSONArray data, String DNID) throws JSONException {
		for(int i=0; i<data.length(); i++){
			JSONObject obj = data.getJSONObject(i);
			if(DNID == null)
				continue;
			// A user row without CN_USER makes getString throw JSONException. Nothing inside
			// getUser catches it, so the whole call fails rather than skipping that row.
			if(DNID.equals(obj.getString("CN_USER"))){
				defaultVar.put(DNID);
			}
		}
	}

}
