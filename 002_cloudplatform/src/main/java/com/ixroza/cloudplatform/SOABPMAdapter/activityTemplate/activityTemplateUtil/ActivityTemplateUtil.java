/*
 * Reads activity template settings from the static JSON arrays in ProcessConfig, keyed by process
 * template ID or by activity ID. Most lookups go through getValue, which scans an array for the
 * first object whose key field equals the given key and returns another field from that object. A
 * missing map entry or a missing match comes back as an empty string, not null.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil;

import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTemplateUtil {


	/**
	 * Scans in array order and stops at the first match, so a later entry with the same key is
	 * ignored. Returns "" when data is null or nothing matches. The key must be non-null, and
	 * org.json getString throws JSONException if a scanned object lacks keyField, or if the
	 * matched object lacks valueField.
	 */
	public static String getValue(JSONArray data, String key,String keyField,String valueField) throws JSONException{
		String returnValue = "";
		if(data!=null){
			for (int i = 0; i < data.length(); i++) {
				JSONObject json = null;
				json = data.getJSONObject(i);
				if (key.equals(json.getString(keyField))) {
					returnValue = json.getString(valueField);
					break;
				}
			}
			return returnValue;
		}else{
			return returnValue;
		}
	}
	
	/**
	 * Treats the template's join array as links. The entry whose SYS_START_ID equals
	 * activityTempID gives its SYS_END_ID. If several entries start there, only the first is
	 * returned.
	 */
	public static String findNextActivityID(String activityTempID,
			String PTID) throws JSONException {
		JSONArray data = null;
		String nextActivityID = "";
		data = ProcessConfig.activeJoinMap.get(PTID);
		nextActivityID = getValue(data,activityTempID,"SYS_START_ID","SYS_END_ID");
		return nextActivityID;
	}
	
	public static String getActivityType(String ATID,
			String PTID) throws JSONException {

		// This "1" is always overwritten by getValue, so an unknown activity yields "" and not
		// "1".
		String type = "1";

		JSONArray data = null;
		data = ProcessConfig.activeBasicMap.get(PTID);
		type = getValue(data,ATID,"SYS_ACTIVE_ID","SYS_ACTIVE_TYPE");
		return type;
	}
	
	public static String getActivityName(String ATID,String PTID) throws JSONException{
		String activityName="";
		JSONArray data = null;
		data = ProcessConfig.activeBasicMap.get(PTID);
		activityName = getValue(data, ATID, "SYS_ACTIVE_ID", "SYS_ACTIVE_NAME");
		return activityName;
	}
	
	public static List<String> getParallelElement(String ATID) throws JSONException{
		
		List<String> list = new ArrayList<String>();
		JSONObject json = null;
		// Collects SYS_ACTIVE_MULTI from every entry in array order and keeps any duplicates.
		JSONArray data = ProcessConfig.activeExtendMap.get(ATID);
		for (int i = 0; i < data.length(); i++) {
			json = data.getJSONObject(i);
			list.add(json.getString("SYS_ACTIVE_MULTI"));
		}
		return list;
	}
	
	public static String getAOID(String ATID,String optEnName) throws JSONException {
		JSONArray data = ProcessConfig.activeFunctionMap.get(ATID);
		String AOID = getValue(data, optEnName, "SYS_OP_NAME_EN", "SYS_FUNCTION_ID");
		return AOID;
	}

	public static String getSubProcessType(String ATID) throws JSONException {
		// "2" is kept only when getValue returns "", meaning a null array or no match. Any
		// non-empty stored type replaces it.
		String type="2";
		JSONArray data = ProcessConfig.activeExtendMap.get(ATID);
		String newType=getValue(data, ATID, "SYS_ACTIVE_ID", "SYS_C_AVTIVE_TYPE");
		if(!"".equals(newType)){
			type=newType;
		}
		return type;
	}

	/**
	 * Does the same search as getAOID, written inline: the first entry whose SYS_OP_NAME_EN equals
	 * optName supplies SYS_FUNCTION_ID, and "" is returned otherwise.
	 */
	public static String getNewAOID(String ATID, String optName) throws JSONException {
		JSONArray data = ProcessConfig.activeFunctionMap.get(ATID);
		String AOID = "";
		for (int i = 0; i < data.length(); i++) {
			JSONObject json = data.getJSONObject(i);
			if (optName.equals(json.getString("SYS_OP_NAME_EN"))) {
				AOID = json.getString("SYS_FUNCTION_ID");
				break;
			}
		}
		return AOID;
	}
}
