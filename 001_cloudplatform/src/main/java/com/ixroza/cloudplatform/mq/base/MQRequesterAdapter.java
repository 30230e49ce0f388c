/*
 * Sends a data object's rows as a request message through a message-queue service requester and
 * turns the reply back into a JSONArray. The constructor stores the data object id, rows and the
 * system and service ids, and creates the message and the requester. requester() fills in the ids,
 * a serial number and the time, and converts the stored rows into GroupRecords via
 * getJSONArrayToXML and getJSONObjectToXML. It then executes the request and parses the reply with
 * doResponse. The same message object is filled in on every call.
 */
package com.ixroza.cloudplatform.mq.base;

import com.capgemini.eis.adapter.framework.message.IMsgObject;
import com.capgemini.eis.adapter.framework.message.impl.GroupRecord;
import com.capgemini.eis.adapter.framework.message.impl.MsgObject;
import com.capgemini.eis.adapter.framework.requester.IServiceRequester;
import com.capgemini.eis.adapter.framework.requester.impl.BaseServiceRequester;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSON;
import net.sf.json.xml.XMLSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MQRequester的适配器；MQ消息的获取，发送和消息的格式转换；
 * 
 */
public class MQRequesterAdapter {
	/**
	 * @Fields soalog：log：日志
	 */
	private SOALOG soalog = new SOALOG(this.getClass());
	/**
	 * @Fields reqMo :消息传递的单位
	 */
	IMsgObject reqMo = null;
	/**
	 * @Fields requester：发送的请求者
	 */
	IServiceRequester requester = null;
	/**
	 * @Fields doId：数据对象的ID
	 */
	String doId = null;
	/**
	 * @Fields data：传递的数据JSONArray数据
	 */
	JSONArray data = null;
	/**
	 * @Fields sourceSysID：请求端系统的ID
	 */
	String sourceSysID = null;
	/**
	 * @Fields serviceID：请求服务的ID
	 */
	String serviceID = null;

	/**
	 * 构造函数，传入值需要进行必要的初始化，
	 * 
	 * @param doId
	 * @param data
	 * @param sourceSysID
	 * @param serviceID
	 */
	public MQRequesterAdapter(String doId, JSONArray data, String sourceSysID,
			String serviceID) {
		// 初始化
		try {
			// A failure here is only printed, never rethrown, so construction always completes and
			// any field it failed to set stays null.
			reqMo = new MsgObject(IMsgObject.MOType.initSR);
			requester = BaseServiceRequester.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 传递参数
		this.doId = doId;
		this.data = data;
		this.sourceSysID = sourceSysID;
		this.serviceID = serviceID;
	}

	/**
	 * 
	 * getJSONArrayToXML：将JSONArray数据拼装成Xml结构的数据； 将JSONArray拆分成JSONObject，然后对每一个JSONObject进行拼装；
	 * 
	 * param tableName：消息传递时的相应的表的表名 param jsonArray:需要传到MQ中的JOSNArray数据
	 * return 拼装完成后的数据
	 * @throws JSONException
	 */
	public List<GroupRecord> getJSONArrayToXML(String tableName,
			JSONArray jsonArray) throws JSONException {
		// 返回的数据
		List<GroupRecord> grList = new ArrayList<GroupRecord>();
		// 遍历数据，
		for (int i = 0; i < jsonArray.length(); i++) {
			// Only JSONObject entries produce records; strings and all other entry types are
			// skipped, so the list can be shorter than the array.
			Object obj = jsonArray.get(i);
			// 如果是String类型，则不做其他处理；
			if (obj instanceof String) {

			}
			// 如果是Object类型，则调用getJSONObjectToXML方法进行封装；
			else if (obj instanceof JSONObject) {
				grList.add(getJSONObjectToXML(tableName, (JSONObject) obj));

			}
		}
		return grList;
	}

	/**
	 * 将一个JSONObject转换成一个Xml结构的数据；
	 * 
	 * 1,循环处理json对象，取每个节点 如果节点是String类型，则按照普通节点进行拼装； 2如果节点是JSONObject类型，
	 * 则按照子节点的方式进行拼装；
	 * 
	 * @param tableName
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public GroupRecord getJSONObjectToXML(String tableName,
			JSONObject jsonObject) throws JSONException {
		// 传入的数据
		JSONObject json = jsonObject;
		// 返回值
		GroupRecord gr = new GroupRecord();
		// 设置表名
		gr.setName(tableName);
		// 循环键
		for (Iterator<Object> it = json.keys(); it.hasNext();) {

			// Strings and other non-null values such as numbers, booleans and arrays become text
			// fields, nested objects become subgroups, and JSON null values are left out.
			String key = it.next().toString();
			// 获取到json的值是否是String
			if (json.get(key) instanceof String) {
				// 直接把值拼装进去；
				gr.setFieldValue(key, json.get(key).toString());
			} else if (json.get(key) instanceof JSONObject) {
				// 如果是JSONObject则要用递归处理，因为用到了GroupRecord
				// 是可以进行递归处理的；但是只要用key指定，
				List<GroupRecord> grList = new ArrayList<GroupRecord>();
				// A nested object is converted with the same table name and stored as a
				// one-element list under its key; {"a":"1","b":{"c":"2"}} gives field a=1 and
				// subgroup b holding a record with c=2.
				grList.add(getJSONObjectToXML(tableName,
						(JSONObject) json.get(key)));
				gr.setSubGroups(key, grList);
			} else if (json.get(key) != JSONObject.NULL) {
				// 数值、布尔、数组等类型按字符串形式拼装进去；
				gr.setFieldValue(key, json.get(key).toString());
			}
		}
		return gr;
	}

	/**
	 * requester：消息中心请求；
	 * 
	 * param jsonArray：需要传递的数据；
	 * return JSON格式的数据；
	 * @throws Exception
	 */
	public JSONArray requester(JSONArray jsonArray) throws Exception {
		// 将这些配置数据传递进行；每个请求都是由他来做的；
		reqMo.setServiceID(serviceID);
		reqMo.setSourceSysID(sourceSysID);
		SimpleDateFormat formate = new SimpleDateFormat("yyyyMMddHHmmss");
		// The random part falls in 10000 to 99999, always five digits, so the serial number is the
		// 14-digit timestamp plus five digits, 19 characters in all.
		int randomNum = (int) (Math.random() * 90000 + 10000);
		String number = formate.format(new Date()) + randomNum;
		reqMo.setSerialNO(number);
		// The clock is read again here, so this time can differ from the serial number's timestamp
		// if a second passes between the two reads.
		reqMo.setServiceDateTime(formate.format(new Date()));
		// doId 是表格的名字；
		reqMo.setReqValue("tableName", doId);
		// json类型数据转换成XML格式；doId是表名
		reqMo.setReqGroupRecord(getJSONArrayToXML(doId, data));
		// 定义响应体
		IMsgObject resMo = null;
		// 用来保存回来的json数据；
		JSONArray arr = null;

		// Errors are printed and then rethrown unchanged to the caller.
		try {
			// 返回值的类型是IMsgObject
			resMo = requester.execute(reqMo);
			soalog.getLogger().debug("MQ响应后，返回来的数据：" + resMo);
			// 返回的数据 转换为JSON数组类型的数据
			arr = doResponse(resMo);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return arr;
	}

	/**
	 * 
	 * 返回的内容是一个正常的xml和json的格式组成了
	 * 
	 * param resMo：IMsgObject类型；
	 */
	public JSONArray doResponse(IMsgObject resMo) throws SOAException,
			JSONException {
		// 定义的JSONArray类型；
		JSONArray arr = null;
		// String类型的；
		String responseStr = resMo.toString();
		// 获取到返回信息；
		int beginIndex = responseStr.indexOf("<Response>");
		// endIndex points just past the last closing tag; if <Response> is absent, beginIndex is
		// -1 and substring throws StringIndexOutOfBoundsException.
		int endIndex = responseStr.lastIndexOf("</Response>")
				+ "</Response>".length();
		// 剪切出<Response>部分的返回应答
		String returnInformation = responseStr.substring(beginIndex, endIndex);
		// 将返回数据转换成json数据；
		XMLSerializer xmlSerializer = new XMLSerializer();
		JSON json = xmlSerializer.read(returnInformation);
		// 以字符串的类型进行处理；
		String jsonStr = json.toString();
		// 用JSONArrayjson转换时需要传进去key \"\" 因此将每个key的值 []转换成""；
		jsonStr = jsonStr.replaceAll("\\[\\]", "\"\"");
		// Empty XML elements serialize as [] and have already become empty strings. When an array
		// of objects is present, the text from the first [{ to the first }] is taken.
		String jsonString = null;
		// 有可能返回的大括号不只有一个，因此要将其中的数组部分提出来；
		if (jsonStr.indexOf("[{") > -1) {
			// "[{" 和 "}]"
			jsonString = jsonStr.substring(jsonStr.indexOf("[{"),
					jsonStr.indexOf("}]") + 2);
		} else { // 没有中括号时，取第一个冒号之后到第一个右花括号为止的内容
			// Without an array, the text from the first colon to the first closing brace becomes
			// the single element; {"rows":{"a":"1"}} becomes [{"a":"1"}].
			jsonString = jsonStr.substring(jsonStr.indexOf(":") + 1,
					jsonStr.indexOf("}") + 1);
			// 组装成数组
			jsonString = "[" + jsonString + "]";
		}
		// A parse failure is printed and rethrown as the same JSONException.
		try {
			// 组装JSONArray
			arr = new JSONArray(jsonString);
		} catch (JSONException e) {

			e.printStackTrace();
			throw e;
		}
		return arr;

	}

}
