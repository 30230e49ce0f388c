package com.ixroza.cloudplatform.ldap.base.util;

public class ObjectUtil {
	
	/**
	 * Title: ObjectToString
	 * <p>
	 * Description:将对象转换为字符串
	 * @param o
	 * @return
	 */
	public static String ObjectToString(Object o) {

		String result = null;
		// A null argument yields the string "null", never a null result.
		result = String.valueOf(o);

		return result;
	}

}
