package com.ixroza.cloudplatform.dataaccess.common.util;

public class StringUtil {
	/**
	 * @param repeatStr 重复的string
	 * @param split 分隔符
	 * @param count 重复次数
	 * @return 结果string 比如repeat,repeat,repeat
	 */
	public static String getRepeatStr(String repeatStr, String split, int count){
		String str="";
		String result="";
		// For "?", ",", 3 this builds "?,?,?," and the last character is cut, giving "?,?,?". A
		// count of 0 or less gives "".
		for (int i = 0; i < count; i++) {
			str=str+repeatStr+split;
		}
		if (!"".equals(str))
			result=str.substring(0, str.length()-1);
		return result;
	}

}
