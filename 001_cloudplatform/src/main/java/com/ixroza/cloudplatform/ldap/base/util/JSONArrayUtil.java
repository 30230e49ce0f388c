package com.ixroza.cloudplatform.ldap.base.util;

import org.json.JSONArray;

/**
 * @Description: json.org,JSONArray工具类。
 */
public class JSONArrayUtil {

	/**
	 * Title: Combine
	 * <p>
	 * Description:合并两个JSONArray
	 * 
	 * @param result
	 *            第一个JSONArray，同时也是合并后的结果。
	 * @param json
	 *            第二个JSONArray，将要被合并的JSONArray
	 * @throws Exception
	 *             抛出的异常
	 */
	public static void Combine(JSONArray result, JSONArray json)
			throws Exception {

		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				// Every element must be a JSONObject; getJSONObject throws for any other type. A
				// null json is skipped.
				result.put(json.getJSONObject(i));
			}
		}

	}

}
