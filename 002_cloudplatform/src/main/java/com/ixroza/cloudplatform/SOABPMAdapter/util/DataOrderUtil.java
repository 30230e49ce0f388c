/*
 * Turns a list of sort specifications (maps with field and orderType) into either a DataOrder
 * array or an HQL "order by" clause over the alias t.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.OrderType;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataOrderUtil {
	
	public DataOrder[] getDataOrder(List<Map<String,String>> dataOrderList) throws JSONException{
		DataOrder[] dataOrder = null;
		if(dataOrderList!=null && dataOrderList.size()>0){
			dataOrder = new DataOrder[dataOrderList.size()];
			for (int i = 0; i < dataOrderList.size(); i++) {
				// getString throws a JSONException when field or orderType is missing. An empty
				// orderType falls back to Asc; any other value must be an exact OrderType constant
				// name. A null or empty list gives null.
				JSONObject json = new JSONObject(dataOrderList.get(i));
				if(json.getString("orderType").isEmpty()){
					dataOrder[i] = new DataOrder(json.getString("field"),OrderType.Asc);
				}else{
					dataOrder[i] = new DataOrder(json.getString("field"),OrderType.valueOf(json.getString("orderType")));
				}
			}
			return dataOrder;
		}else{
			return dataOrder;
		}
	}
	
	public String getDataOrderStr(List<Map<String,String>> sortField){
		String selectSort = " order by ";
		if(sortField!=null && sortField.size()>0){
			for(int i=0; i<sortField.size(); i++){
				Map<String,String> m =sortField.get(i);
				// For example, name/desc followed by id with an empty orderType builds " order by
				// t.name desc ,t.id  "; commas appear only before the second and later fields.
				selectSort = selectSort+(i > 0 ? "," : "")+"t."+fieldName(m.get("field"))+" "+orderType(m.get("orderType"))+" ";
			}
			return selectSort;
		}else{
			return "";
		}
	}
	
	/**
	 * Checks names by the same rules as ConditionUtil.fieldName, but throws
	 * IllegalArgumentException instead.
	 */
	private String fieldName(String field){
		String name = String.valueOf(field);
		for(String part : name.split("\\.", -1)){
			if(part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))){
				throw new IllegalArgumentException("Invalid field: "+name);
			}
			for(int i=1; i<part.length(); i++){
				if(!Character.isJavaIdentifierPart(part.charAt(i))){
					throw new IllegalArgumentException("Invalid field: "+name);
				}
			}
		}
		return name;
	}
	
	/**
	 * Accepts asc or desc in any letter case, or null or empty, and returns the value unchanged.
	 */
	private String orderType(String orderType){
		if(orderType==null || orderType.isEmpty() || orderType.equalsIgnoreCase("asc") || orderType.equalsIgnoreCase("desc")){
			return orderType;
		}
		throw new IllegalArgumentException("Invalid orderType: "+orderType);
	}

}
