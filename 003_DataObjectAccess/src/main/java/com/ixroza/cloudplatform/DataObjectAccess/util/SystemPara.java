/*
 * Holds the rows loaded by SystemDataUtil.initSystemPara, which must run first, and returns the
 * first VALUE whose KEYNAME matches, or an empty string.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemPara {
	
	public static JSONArray para = null;
	
	public static String getParaByKey(String key) throws JSONException{
		String value = "";
		JSONObject obj = null;
		String temp ="";
		for(int i=0;i<para.length();i++){
			obj = para.getJSONObject(i);
			temp = obj.getString("KEYNAME");
			if(temp.equals(key)){
				value = obj.getString("VALUE");
				break;
			}
		}
		return value;
	}

}
