/*
 * Writes one SOA_RESPONSE_STATUS_LOG row per element of a service reply. saveData first looks up
 * the data object's primary-key field name from SOADOFIELD. Then, for each element, it records a
 * generated ID, the data object id, the element's key value, its serviceID and status, and the
 * current time.
 */
package com.ixroza.cloudplatform.DataObjectAccess.dataobj;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	解析返回的json将其存储到存储响应码的表中
 *
 */

public class MQSaveResponse {
	/**
	 * Shared by all instances, it starts at a random value from 0 to 8999 and advances once per
	 * logged row.
	 */
	private static final AtomicInteger ID_SEQ = new AtomicInteger((int)(Math.random()*9000.0));
	public void saveData(JSONArray array,String doId) throws SOAException, JSONException, DataObjectAccessException{
		DataObjectAccessInterface dataObject=null;
		AbstractCondition fetchCondition = new LogicCondition(
				LogicConditionType.and);
		((LogicCondition)fetchCondition).add(
				new BaseCondition("DOID", CompareOperatorType.equals, doId));
		((LogicCondition) fetchCondition).add(new BaseCondition("PKFLAG",
	              CompareOperatorType.equals, "1"));
		dataObject = DataObjectFactory.createObject("SOADOFIELD");
		JSONArray fetchData = dataObject.fetch(null, "SOADOFIELD", fetchCondition, null,
				null);
		// Takes the first field flagged PKFLAG 1; an empty fetch makes getJSONObject(0) throw
		// JSONException.
		String PKfieldName = fetchData.getJSONObject(0).get("FIELDNAME")+"";
		String time=null;
		String number=null;
		dataObject= DataObjectFactory.createObject("SOA_RESPONSE_STATUS_LOG");
		for(int i=0;i<array.length();i++){
			JSONObject obj= new JSONObject();
			JSONArray addJson = new JSONArray();

			 SimpleDateFormat formate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 SimpleDateFormat formate2 = new SimpleDateFormat("yyyyMMddHHmmss");
			time = formate1.format(new Date());
			// Masking keeps the counter non-negative after int overflow; a counter of 8999 gives
			// 9999, and 9000 wraps back to 1000.
			int randomNum = (ID_SEQ.getAndIncrement() & Integer.MAX_VALUE) % 9000 + 1000;//生成1000到10000之间的序号
			// The ID is a 14-digit timestamp followed by this 4-digit number, 18 characters in
			// all.
			number = formate2.format(new Date())+randomNum;

			obj.put("ID", number);
			obj.put("TABLE_ID", doId);
			// getString throws JSONException if an element lacks the key field, serviceID or
			// status, which stops the loop at that element.
			obj.put("TABLE_PK_ID", array.getJSONObject(i).getString(PKfieldName));
			obj.put("SETSERVICE_ID",array.getJSONObject(i).getString("serviceID"));
			obj.put("STATUS",array.getJSONObject(i).getString("status"));
			obj.put("TIME", time);

			addJson.put(obj);
			// Each row goes through its own add call rather than one batch for the whole array.
			dataObject.add(null, "SOA_RESPONSE_STATUS_LOG", addJson);
		}
	}
}
