/*
 * Reads the outer object id, reference field, row filter and separator columns from the first
 * boSource entry, then calls getOutBoFilter with the first three. getRights returns allCondition,
 * which is null.
 */
package com.ixroza.cloudplatform.DataObjectAccess.Right;

import com.ixroza.cloudplatform.DataObjectAccess.dataobj.DataObjectAccessConfig;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用:加入 外边实例的过滤  关系 
 */
public class OutBORight {

	public AbstractCondition getRights(JSONArray boSource,String userId,AbstractCondition condition) throws JSONException{
		AbstractCondition allCondition = null;
		// An empty boSource makes get(0) throw JSONException. So does any of the four column reads
		// below when its key is absent.
		JSONObject boSourceObj = (JSONObject) boSource.get(0);
		String outBoId = Units.getOutBoId(boSourceObj);
		String outField = Units.getOutBoFileterField(boSourceObj);
		String rowFileter = Units.getOutBoRowFileter(boSourceObj);
		String separat = Units.isUseSeparator(boSourceObj);
		getOutBoFilter(outBoId,outField,rowFileter);
		return allCondition;
	}
	
	 private JSONArray getOutBoFilter(String outBoId,String outField,String rowFileter){
		 JSONArray boSource = new JSONArray();
		 DataObjectAccessConfig accessConfig = new DataObjectAccessConfig();
		 return boSource;
	 }
	 	 
}
