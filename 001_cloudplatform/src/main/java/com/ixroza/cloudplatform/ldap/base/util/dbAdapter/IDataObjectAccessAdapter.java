/*
 * Data-object access contract built on the connection lifecycle. Each operation names the data
 * object by doId and exchanges rows as a JSONArray. It covers reads by condition, scope and
 * ordering, writes of added, removed or updated rows, child-node and reverse lookups, and a check
 * whether one element lies within another.
 */
package com.ixroza.cloudplatform.ldap.base.util.dbAdapter;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;

import org.json.JSONArray;

/**
 * @Description: 接口定义类
 */
public interface IDataObjectAccessAdapter extends IAdapterBase {

	JSONArray fetch(String doId, String[] doFields,
			AbstractCondition condition, DataScope dataScope,
			DataOrder[] dataOrders) throws Exception;

	JSONArray add(String doId, JSONArray data) throws Exception;

	JSONArray remove(String doId, JSONArray data) throws Exception;

	JSONArray update(String doId, JSONArray data) throws Exception;

	JSONArray fetchAllChildNodes(String doId, String[] doFields,
			AbstractCondition condition) throws Exception;

	JSONArray reverseFetchByElement(String doId,AbstractCondition condition,
			String[] doFields) throws Exception;

	boolean isElement1InElement2(String doId, String doFiledName,
			String element1ID, String element2ID) throws Exception;
}
