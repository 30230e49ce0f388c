/*
 * Translates field names in sort lists and in nested filter conditions into the names given by a
 * lookup map. sortFieldChange edits the caller's sort maps in place. conditionfieldChange builds a
 * new JSON condition tree, using interpreterCriteria recursively for each group or leaf.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldChangeUtil {
	
	/**
	 * Each entry's "field" value is replaced in place by map's value for it, which is null when
	 * map has no such key. The same list instance is returned, and a null or empty list is
	 * returned as given.
	 */
	public List<Map<String,String>> sortFieldChange(List<Map<String,String>> sortFields,Map<String,String> map) {
		if (sortFields !=null && sortFields.size() >0) {
			
			for (int i = 0; i < sortFields.size(); i++) {
				Map<String,String> sortmap=sortFields.get(i);
				String field=sortmap.get("field");
				sortmap.put("field", map.get(field));
			}
			
			return sortFields;
		}
		return sortFields;
	}

	/**
	 * A null or empty condition yields an empty object. A top-level group keeps its conditionType
	 * and rewrites each child; any other object is treated as a single criterion.
	 */
	public JSONObject conditionfieldChange(JSONObject condition, Map<String,String> map) throws JSONException {
		JSONObject newCondition =new JSONObject();
		if (condition !=null && condition.length()>0) {
			if (condition.has("conditionType")) {
				String conditionType = condition.getString("conditionType");
				// Parsing the toString form accepts "conditions" whether it is held as a JSONArray
				// or as JSON text.
				JSONArray condionJsonArry = new JSONArray(condition.get("conditions").toString());
				newCondition.put("conditionType", conditionType);
				JSONArray conditionArray = new JSONArray();
				for (int i = 0; i < condionJsonArry.length(); i++) {
					conditionArray.put(interpreterCriteria(condionJsonArry.getJSONObject(i),map));
				}
				newCondition.put("conditions",conditionArray);
			} else {
				newCondition = interpreterCriteria(condition,map);
			}
		}
		return newCondition;
	}
	
	/**
	 * Groups recurse to any depth. A leaf keeps only field, compareOperator and, if present,
	 * value, all as strings. For example, {"field":"TIID","compareOperator":"=","value":"5"} with
	 * initTaskMap becomes {"field":"TASK_INST_ID","compareOperator":"=","value":"5"}.
	 */
	private JSONObject interpreterCriteria(JSONObject json,Map<String,String> map) throws JSONException {
		JSONObject condition = new JSONObject();
		if (json.has("conditionType")) {
			String conditionType = json.getString("conditionType");
			JSONArray condionJsonArry = new JSONArray(json.get("conditions").toString());
			condition.put("conditionType", conditionType);
			JSONArray conditionArray = new JSONArray();
			for (int i = 0; i < condionJsonArry.length(); i++) {
				conditionArray.put(interpreterCriteria(condionJsonArry.getJSONObject(i),map));
			}
			condition.put("conditions",conditionArray);
			return condition;
		} else {
			if (json.has("value")) {
				// With org.json, putting a null value removes the key, so an unmapped field leaves
				// the leaf without a "field" entry.
				condition.put("field", map.get(json.get("field").toString()));
				condition.put("compareOperator", json.get("compareOperator").toString());
				condition.put("value", json.get("value").toString());
			} else {
				condition.put("field", map.get(json.get("field").toString()));
				condition.put("compareOperator", json.get("compareOperator").toString());
			}
		}

		return condition;
	}

}
