/*
 * Builds a DataScope from the startNum and endNum entries of a map; it returns null when the map
 * is null or has no startNum key.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;

import java.util.Map;

public class DataScopeUtil {
	
	public DataScope getDataScope(Map<String,Integer> dataScope) {
		DataScope dataScopes = null;
		if(dataScope!=null && dataScope.containsKey("startNum")){
			int startRow = dataScope.get("startNum");
			// If endNum is missing while startNum is present, unboxing the null value throws a
			// NullPointerException.
			int endRow = dataScope.get("endNum");
			dataScopes = new DataScope(startRow,endRow);
		}
		return dataScopes;
	}

}
