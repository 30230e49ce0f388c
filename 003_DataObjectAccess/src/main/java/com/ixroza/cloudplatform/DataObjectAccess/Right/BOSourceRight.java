/*
 * Builds the row filter that limits which records a user may see in a list, and reuses it for edit
 * and delete checks. Units.getRefInf fetches the resource link rows that name the user. Each row's
 * resource id is looked up in boSource, and that entry's ROW_FILTER text is kept when it is not
 * empty. The kept texts become raw SQL conditions joined by OR, which are ANDed after the caller's
 * condition when one is given.
 */
package com.ixroza.cloudplatform.DataObjectAccess.Right;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.SQLCondition;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表操作权限控制
 */
public class BOSourceRight {	

	/**
	 * With no caller condition the filter alone is returned. Otherwise the caller's condition is
	 * added first and the filter second under AND, so both must hold. Example: filters
	 * ["a=1","b=2"] and condition C give C AND (a=1 OR b=2).
	 */
	public AbstractCondition getRights(JSONArray boSource,String userId,AbstractCondition condition) throws JSONException, SOAException, DataObjectAccessException{
		AbstractCondition allCondition = null;
		List<String> ltFilter = getSourceIdFormRefInf(userId,boSource);
		if (condition==null) {
			allCondition = creatrConditionByStringSql(ltFilter);
		}else{
			allCondition = new LogicCondition(LogicConditionType.and);
			AbstractCondition temp = creatrConditionByStringSql(ltFilter);
			((LogicCondition) allCondition).add(condition);
			((LogicCondition) allCondition).add(temp);
		}
		return allCondition;
	}

	/**
	 * A single filter still yields an OR node with one child. An empty list takes the else branch,
	 * so a user with no matching resource gets a condition that no row satisfies rather than an
	 * unfiltered query.
	 */
	private AbstractCondition creatrConditionByStringSql(List<String> ltFilter) {
		AbstractCondition condition = null;
		if (ltFilter.size()>0) {
			condition = new LogicCondition(LogicConditionType.or);
			for (int i = 0; i < ltFilter.size(); i++) {
				String filter = ltFilter.get(i);
				((LogicCondition) condition).add(new SQLCondition(filter));
			}
		}else{
			//没有可用的过滤条件时，使用永假条件
			condition = new LogicCondition(LogicConditionType.and);
			((LogicCondition) condition).add(new SQLCondition("2<1"));
		}
		return condition;
	}

	/**
	 * Stops at the first entry whose RESOURCES_ID equals boid, so a later duplicate id in boSource
	 * is never read. Returns an empty string when nothing matches.
	 */
	private String getExtendFilter(JSONArray boSource, String boid) throws JSONException {
		int length = boSource.length();
		String tempFilter = "";
		for (int i = 0; i < length; i++) {
			JSONObject boSourceObj = (JSONObject) boSource.get(i);
			String resourceId = Units.getResourceId(boSourceObj);//拿到资源id
			if (resourceId.equals(boid)) {
				tempFilter = Units.getOutBoRowFileter(boSourceObj);
				break;
			}
		}
		return tempFilter;
	}

	/**
	 * Calls getExtendFilter once per link row, scanning all of boSource each time. An empty result
	 * is dropped, whether the resource was absent from boSource or its ROW_FILTER was empty.
	 */
	private List<String> getSourceIdFormRefInf(String userId,JSONArray boSource) throws SOAException, DataObjectAccessException, JSONException {
		JSONArray refSource = Units.getRefInf(userId);//获得可拓展资源的jsonarry
		List<String> lt = new ArrayList<String>();
		for (int i = 0; i < refSource.length(); i++) {
			JSONObject boSourceObj = (JSONObject) refSource.get(i);
			String temp = Units.getResourceId(boSourceObj);
			String filter = getExtendFilter(boSource,temp);
			if (!filter.equals("")) {
				lt.add(filter);
			}		
		}			
		return lt;
	}

	/**
	 * 判断是否含有增加权限，一个true就跳出
	 * @param userId
	 * @param boSource 表的资源控制信息
	 * @return  
	 * @throws SOAException 
	 * @throws DataObjectAccessException 
	 * @throws JSONException 
	 */
	public  static boolean getAddRight(String userId,JSONArray boSource) throws SOAException, DataObjectAccessException, JSONException{		
		JSONArray refSource = Units.getRefInf(userId);
		boolean bl = false;
		for (int i = 0; i < refSource.length(); i++) {
			JSONObject boSourceObj = (JSONObject) refSource.get(i);
			String temp = Units.getResourceId(boSourceObj);
			if (Units.isExtend(boSource, temp)) {
				bl = true;
				break;
			}
		}
		return bl;
	}
	
	/**
	 * 判断编辑和删除
	 * @param objectId 用户查询的boid
	 * @param boSource 权限控制表
	 * @param userId
	 * @param limitCondition where条件
	 * @return
	 * @throws SOAException 
	 * @throws DataObjectAccessException 
	 * @throws JSONException 
	 */
	public static boolean getUpOrDelRight(String objectId,JSONArray boSource,String userId,AbstractCondition limitCondition) throws SOAException, DataObjectAccessException, JSONException{
		boolean bl = false;		
		BOSourceRight boRight = new BOSourceRight();
		AbstractCondition allCondition = boRight.getRights(boSource, userId, limitCondition);
		DataObjectAccessInterface dataObject = null;
		try {
			dataObject = DataObjectFactory.createObject(objectId);
			JSONArray data  = dataObject.fetch(null, objectId, allCondition, null, null);
			if (data.length() > 0) {
				bl = true;
			}
		} catch (SOAException e) {
			e.printStackTrace();
		} catch (DataObjectAccessException e) {
			
			e.printStackTrace();
		}
		return bl;
	}
}
