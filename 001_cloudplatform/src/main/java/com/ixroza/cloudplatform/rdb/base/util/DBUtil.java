/*
 * Static JDBC helpers: one copies a result set into maps keyed by column label, and the other
 * finds a column's placeholder index in an UPDATE's SET clause.
 */
package com.ixroza.cloudplatform.rdb.base.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DBUtil {
	/**
	 * 把结果集转换成List，每行一个Map（列名->值）
	 */
	public static List<Map<String, Object>> convertRowSetToList(ResultSet rs) throws SQLException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		ResultSetMetaData rsmd = rs.getMetaData();
		while (rs.next()) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				// SQL NULL is stored as "", and a repeated label keeps only its last column's
				// value.
				map.put(rsmd.getColumnLabel(i), rs.getObject(i) == null ? "" : rs.getObject(i));
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * update语句中 field=? 的?在所有?中的位置（从0开始），没有时返回-1
	 */
	public static int getFieldPosition(String sql, String field) {
		int end = sql.toLowerCase().indexOf(" where ");
		String set = end < 0 ? sql : sql.substring(0, end);
		// For "update T set A=?, B=? where ID=?" and field B, the items are "A=?" and " B=?", so 1
		// is returned; "B = ?" with spaces would not match.
		set = set.substring(set.toLowerCase().indexOf(" set ") + 5);
		String[] items = set.split(",");
		for (int i = 0; i < items.length; i++) {
			if (items[i].trim().equalsIgnoreCase(field + "=?")) {
				return i;
			}
		}
		return -1;
	}
}
