/*
 * Sends a JSON array to one or more message-queue services and returns their merged replies,
 * recording each reply through MQSaveResponse. MQRequester is the only method with working logic;
 * every other override returns null, 0 or false, and the three withOutLog write methods first
 * print their arguments to standard output.
 */
package com.ixroza.cloudplatform.DataObjectAccess.dataobj;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.mq.base.MQRequesterAdapter;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MQDataObject extends AbstractDataObject {
	public JSONArray MQRequester(String doId,JSONArray data,String sourceSysID,String serviceID){
		JSONArray json = null;
		// A comma-separated list such as "S1,S2" sends the same data once per service, each
		// through its own MQRequesterAdapter.
		String[] serviceIDs = serviceID.split(",");
		String result = "";
		for(String serviceId:serviceIDs){
			MQRequesterAdapter req = new MQRequesterAdapter(doId, data, sourceSysID, serviceId);
		try {
			// Each service's reply is saved to the response log before it is merged, so a failure
			// in saveData skips merging that reply but not later services.
			json = req.requester(data);
			MQSaveResponse sr = new MQSaveResponse();
			sr.saveData(json,doId);
			// Strips the outer brackets from the reply's text so elements can be joined, e.g.
			// replies [{a}] and [{b}] build result {a},{b}.
			int beginIndex = json.toString().indexOf("[");
			int endIndex = json.toString().lastIndexOf("]");
			String s = json.toString().substring(beginIndex+1,endIndex);
			// Adds a separator only once result already holds an earlier piece.
			if(!result.isEmpty()){
				result +=",";
			}
			result+=s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		try {
			// Rewrapping gives [{a},{b}] for the example above; if no service succeeded the text
			// is "[]", which parses to an empty array.
			result="["+result+"]";
			JSONArray arr = new JSONArray(result);
			json = arr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public JSONArray fetch(String userID, String dataObjectID,
			AbstractCondition fetchCondition, DataScope dataScope,
			DataOrder[] dataOrder) throws SOAException {
		return null;
	}
	public JSONArray fetchUSED(String userID, String dataObjectID,
			AbstractCondition fetchCondition, DataScope dataScope,
			DataOrder[] dataOrder) throws SOAException {
		return null;
	}
	public int getTotalNum() {
		return 0;
	}

	public JSONArray fetchRelation(String userID, String dataObject,
			DataScope dataScope, DataOrder[] dataOrder,
			AbstractCondition fetchCondition,
			Map<?, ?> map,
			AbstractCondition dataObjectCondition) throws SOAException {
		return null;
	}

	public JSONArray fetchByNode(String userID, String dataObjectID,
			AbstractCondition fetchCondition, DataScope dataScope,
			DataOrder[] dataOrder) throws SOAException {
		return null;
	}

	public JSONArray fetchTreeByPosition(String userID, String dataObjectID,
			Map<String, String> fieldMap, AbstractCondition initCondition,
			AbstractCondition limitCondition, AbstractCondition positionCondition,
			DataOrder[] dataOrder) throws Exception {
		return null;
	}

	public JSONArray fetchTreeAll(String userID, String dataObjectID,
			Map<String, String> fieldMap, AbstractCondition initCondition,
			AbstractCondition limitCondition, DataOrder[] dataOrder)
			throws Exception {
		return null;
	}

	public JSONArray getChildren(String userID, String dataObjectID,
			Map<String, String> fieldMap, String IdDValue,
			AbstractCondition initCondition, AbstractCondition limitCondition,
			DataOrder[] dataOrder) throws Exception {
		return null;
	}

	public JSONObject fetchTreeInit(String userID, String dataObjectID,
			Map<String, String> fieldMap, AbstractCondition initCondition,
			AbstractCondition limitCondition, DataOrder[] dataOrder)
			throws Exception {
		return null;
	}

	public JSONArray recursiveQuery(String dataObjectID, JSONObject node)
			throws SOAException {
		return null;
	}

	public List getMetaTableFields(String dataObjcetID, String tableName)
			throws SOAException {
		return null;
	}

	public String getPKField(String schema, String tableName)
			throws SOAException {
		return null;
	}

	public JSONArray withOutLogAdd(String userID, String dataObjectID,
			JSONArray addData) throws SOAException {
		System.out.println("withOutLogAdd--------:"+addData);
		return null;
	}


	public boolean withOutLogDelete(String userID, String dataObjectID,
			JSONArray delData) throws SOAException {
		System.out.println("withOutLogDelete--------:"+delData);
		return false;
	}


	public boolean withOutLogUpdate(String userID, String dataObjectID,
			JSONArray updateData, JSONArray FetchData) throws SOAException {
		System.out.println("withOutLogUpdate--------updateData:"+updateData+"------------FetchData:"+FetchData);
		return false;
	}
	public int getTotalNum(String dataObjectID, AbstractCondition fetchCondition)
			throws SOAException {
		return 0;
	}

}
