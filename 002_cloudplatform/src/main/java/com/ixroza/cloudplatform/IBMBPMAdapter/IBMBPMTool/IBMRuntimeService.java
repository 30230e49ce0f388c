/*
 * Builds the JSON responses that tell a workflow front end whether to open a person-selection
 * window before a process instance moves on. Each public method wraps the executor objects from
 * IBMExecutorService in a status, message, flag, data and DTO envelope inside a one-element array.
 * When anything throws, it returns a fixed status -1 array instead. getNextActivityInfo also reads
 * node-type codes from extendedAttribute and history counts from DataAccesser. callWebService
 * makes the Axis SOAP call that picks a branch in IBMExecutorService.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool;

import com.ixroza.cloudplatform.IBMBPMAdapter.DataAccesser;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IBMRuntimeService {
	/**
	 * Read through Configration on every callWebService call.
	 */
	private static final String FILE_PATH="/IbmBpmConfig.properties";
	/**
	 * 进入环节前相关处理
	 * 
	 * @param userID
	 * @param PIID
	 * @return
	 */
	public JSONArray getNextActivityInfo(String userID, String userPwd, String PIID, String TKIID,
			HashMap<String, String> extendedAttribute) {
		JSONArray returnData = new JSONArray();
		
		System.out.println("extendedAttribute：：：：：：：：：：：：" + extendedAttribute);
		//判断节点类型是否为结束节点
		String nextNode = extendedAttribute.get("nextNodeType");
		String nextNodeType="";
		System.out.println("nextNode++++++++++" + nextNode);
		// Here nextNodeType is parsed as JSON at data.resultMap.nextNodeType. A parse failure is
		// only printed and leaves the code "", so the method goes on to the executor lookup.
		try {
			JSONObject nextNodeObject=new JSONObject(nextNode);
			nextNodeType=nextNodeObject.getJSONObject("data").getJSONObject("resultMap").getString("nextNodeType");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		System.out.println("nextNode............" + nextNodeType);
		try {
			JSONArray array = new JSONArray();
			JSONObject jsonData=new JSONObject();
			JSONObject person=new JSONObject();
			JSONObject person2=new JSONObject();
			// 人员数据
			if("00".equals(nextNodeType)){
				person.put("user", new JSONArray());
				person.put("group", new JSONArray());
				person.put("role", new JSONArray());
				person2.put("personData", person);
				jsonData.put("message","完成流程");
				person2.put("isOpenWin", "0");
				person2.put("activityTID", "");
				jsonData.put("status", "1");
				array.put(person2);
				System.out.println(array);
				jsonData.put("flag", "1");
				jsonData.put("data", array);
				jsonData.put("DTO", new JSONObject());
				JSONArray retArray = new JSONArray();
				retArray.put(jsonData);
				return retArray;
			}
			
			
			// Malformed participant data throws here, and the outer catch turns that into the
			// status -1 array.
			array = new IBMExecutorService().getNextActivityExecutor(userID, userPwd, PIID, TKIID, extendedAttribute);
			String currentNode=extendedAttribute.get("currentNodeType");
			System.out.println("当前节点类型为：：：："+currentNode);
			JSONObject tobject=new JSONObject(currentNode);
			String currentNodeType=tobject.getJSONObject("data").getJSONObject("resultMap").getString("currentNodeType");
			
			// For current-node codes 211 and 231, bpdId must hold at least two comma-separated
			// IDs. The two history counts for this PIID then decide the reply.
			if (currentNodeType.equals("211") || currentNodeType.equals("231")) {
				String bpdId = extendedAttribute.get("bpdId");
				System.out.println("bpdId::::" + bpdId);
				JSONObject BPDID = new JSONObject(bpdId);
				String bpd_id = BPDID.getJSONObject("data").getJSONObject("resultMap").getString("bpdId");
				String[] bpd_ids = bpd_id.split(",");
				 
				DataAccesser conn = new DataAccesser();
				
				int selfStatistic = conn.queryHistoryStatistic(PIID, bpd_ids[0]);
				int otherStatistic = conn.queryHistoryStatistic(PIID, bpd_ids[1]);

				// If the second count is exactly one more than the first (e.g. 2 and 3), the
				// executors go back with status 0. Otherwise (e.g. 3 and 3) an empty selection
				// entry is appended and status 1 comes with the message "next step".
				if (selfStatistic + 1 == otherStatistic) {
					jsonData.put("message","");
					jsonData.put("status", "0");
					jsonData.put("data", array);
					jsonData.put("flag", "1");
					jsonData.put("DTO", new JSONObject());
					JSONArray retArray = new JSONArray();
					retArray.put(jsonData);
					return retArray;
				}else{
				// 人员数据
					person.put("user", new JSONArray());
					person.put("group", new JSONArray());
					person.put("role", new JSONArray());
					person2.put("personData", person);
					jsonData.put("message","下一步");
					person2.put("isOpenWin", "0");
					person2.put("activityTID", "");
					jsonData.put("status", "1");
					array.put(person2);
					jsonData.put("data", array);
					jsonData.put("flag", "1");
					jsonData.put("DTO", new JSONObject());
					JSONArray retArray = new JSONArray();
					retArray.put(jsonData);
					return retArray;
				}
		}
			// Index 0 exists because getNextActivityExecutor either adds at least one object or
			// throws.
			JSONObject jObject=array.getJSONObject(0);
			// A status key is the default-participant marker. The empty selection entry is
			// appended after it, so data then holds two objects and the message is "complete
			// process".
			if(jObject.has("status")){
				// 人员数据
					person.put("user", new JSONArray());
					person.put("group", new JSONArray());
					person.put("role", new JSONArray());
					person2.put("personData", person);
					jsonData.put("message","完成流程");
					person2.put("isOpenWin", "0");
					person2.put("activityTID", "");
					jsonData.put("status", "1");
					array.put(person2);
			}else{
				jsonData.put("message","");
				jsonData.put("status", "0");
				
			}
			
			jsonData.put("data", array);
			jsonData.put("flag", "1");
			jsonData.put("DTO", new JSONObject());
			JSONArray retArray = new JSONArray();
			retArray.put(jsonData);
			return retArray;
		} catch (Exception e) {
			try {
				e.printStackTrace();
				// Any exception yields this fixed array. returnData is reached only if building
				// this array fails.
				return new JSONArray("[{\"status\":\"-1\",\"data\":\"获取数据异常！\"}]");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return returnData;
	}

	/**
	 * 转换信息获取
	 * 
	 * @param userID
	 * @param PIID
	 * @return
	 */

	public JSONArray getTransferActivityInfo(String userID, String userPwd, String PIID, String TKIID,
			HashMap<String, String> extendedAttribute) {
		JSONArray returnData = new JSONArray();
		try {
			// Uses the same envelope as getNextActivityInfo but skips the node-type checks and
			// always sets status 0. A default marker object passes through unchanged.
			JSONArray array = new IBMExecutorService().getNextActivityExecutor(userID, userPwd, PIID, TKIID,
					extendedAttribute);
			JSONObject jsonData = new JSONObject();
			jsonData.put("status", "0");
			jsonData.put("data", array);
			jsonData.put("message", "");
			jsonData.put("flag", "1");
			jsonData.put("DTO", new JSONObject());
			JSONArray retArray = new JSONArray();
			retArray.put(jsonData);
			return retArray;
		} catch (Exception e) {
			try {
				return new JSONArray("[{\"status\":\"-1\",\"data\":\"获取数据异常！\"}]");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return returnData;
	}

	/**
	 * 多活动传参时执行者信息获取
	 * 
	 * @param userID
	 * @param PIID
	 * @return
	 */

	public JSONArray getDumpActivityInfo(String userID, String userPwd, String PIID, String TKIID, JSONArray tasklistArray, String tokenId) {
		JSONArray returnData = new JSONArray();
		JSONArray array = new JSONArray();
		JSONObject tasklistObject2 = new JSONObject();
		try {
			for (int i = 0; i < tasklistArray.length(); i++) {
				// Each task gets a fresh instance with spec "1", so every entry gets the CN_GROUP
				// default with its own name and activityTID.
				tasklistObject2 = tasklistArray.getJSONObject(i);
				array.put(new IBMExecutorService().getExecutor(tasklistObject2.getString("name"),
						tasklistObject2.getString("activityTID"), "1").get(0));
			}
			JSONObject jsonData = new JSONObject();
			jsonData.put("status", "0");
			jsonData.put("data", array);
			jsonData.put("message", "");
			jsonData.put("flag", "1");
			jsonData.put("DTO", new JSONObject());
			JSONArray retArray = new JSONArray();
			retArray.put(jsonData);
			return retArray;
		} catch (Exception e) {
			try {
				// This error array carries the text under message, where the other methods use
				// data.
				return new JSONArray("[{\"status\":\"-1\",\"message\":\"获取数据异常！\"}]");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return returnData;
	}

	/**
	 * 同意活动信息获取
	 * 
	 * @return
	 */
	public JSONArray getAgreeActivityInfo(String userID, String userPwd, String PIID, String TKIID, String agree,
			HashMap<String, String> extendedAttribute) {
		try {
			JSONArray array = new IBMExecutorService().getNextActivityExecutor(userID, userPwd, PIID, TKIID,
					extendedAttribute);
			// When agree is "agree", every entry gets isOpenWin set to the integer 0 and the inner
			// status is 1, so no window opens. Otherwise the entries pass through as they are,
			// with inner status 0.
			if ("agree".equals(agree)) {
				JSONObject jsonData2 = new JSONObject();
				jsonData2.put("status", "1");
				jsonData2.put("message", "");
				jsonData2.put("flag", "1");
				jsonData2.put("DTO", new JSONObject());
				System.out.println("不弹出人员选择.............");
				JSONArray array2 = new JSONArray();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					jsonObject.remove("isOpenWin");
					jsonObject.put("isOpenWin", 0);
					array2.put(jsonObject);
				}
				jsonData2.put("data", array2);
				// The inner envelope becomes the data of an outer object with status 0 and type
				// next. It is built by joining the array's JSON text into a string and parsing it
				// again.
				return new JSONArray().put(new JSONObject("{\"status\":\"0\",\"message\":\"\"," + "\"type\":\"next\","
						+ "\"data\":" + new JSONArray().put(jsonData2) + "}"));
			}
			JSONObject jsonData2 = new JSONObject();
			jsonData2.put("status", "0");
			jsonData2.put("message", "");
			jsonData2.put("flag", "1");
			jsonData2.put("DTO", new JSONObject());
			System.out.println("弹出人员选择.............");
			JSONArray array2 = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				array2.put(jsonObject);
			}
			jsonData2.put("data", array2);
			return new JSONArray().put(new JSONObject("{\"status\":\"0\",\"message\":\"\"," + "\"type\":\"next\","
					+ "\"data\":" + new JSONArray().put(jsonData2) + "}"));

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return new JSONArray("[{\"status\":\"-1\",\"data\":\"获取数据异常！\"}]");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// Reached only when the error array itself fails to build, so this method can return null,
		// where the other methods return an empty array.
		return null;
	}

	/**
	 * 不同意活动信息获取
	 * 
	 * @return
	 */
	public JSONArray getDisAgreeActivityInfo(String userID, String userPwd, String PIID, String TKIID, String disAgree,
			HashMap<String, String> extendedAttribute) {
		try {
			JSONArray array = new IBMExecutorService().getNextActivityExecutor(userID, userPwd, PIID, TKIID,
					extendedAttribute);
			// Both branches set isOpenWin to 0 and inner status 1. They differ only in flag: 1
			// when disAgree is "disAgree", 0 otherwise.
			if ("disAgree".equals(disAgree)) {
				JSONObject jsonData2 = new JSONObject();
				jsonData2.put("status", "1");
				jsonData2.put("message", "");
				jsonData2.put("flag", "1");
				jsonData2.put("DTO", new JSONObject());
				System.out.println("不弹出人员选择.............");
				JSONArray array2 = new JSONArray();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					jsonObject.remove("isOpenWin");
					jsonObject.put("isOpenWin", 0);
					array2.put(jsonObject);
				}
				jsonData2.put("data", array2);
				return new JSONArray().put(new JSONObject("{\"status\":\"0\",\"message\":\"\"," + "\"type\":\"next\","
						+ "\"data\":" + new JSONArray().put(jsonData2) + "}"));
			}
			JSONObject jsonData2 = new JSONObject();
			jsonData2.put("status", "1");
			jsonData2.put("message", "");
			jsonData2.put("flag", "0");
			jsonData2.put("DTO", new JSONObject());
			System.out.println("不弹出人员选择.............");
			JSONArray array2 = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				jsonObject.remove("isOpenWin");
				jsonObject.put("isOpenWin", 0);
				array2.put(jsonObject);
			}
			jsonData2.put("data", array2);
			return new JSONArray().put(new JSONObject("{\"status\":\"0\",\"message\":\"\"," + "\"type\":\"next\","
					+ "\"data\":" + new JSONArray().put(jsonData2) + "}"));

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return new JSONArray("[{\"status\":\"-1\",\"data\":\"获取数据异常！\"}]");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 调用webService方法
	 * 
	 * @param endpoint
	 * @param OperationName
	 * @param tkid
	 * @param PIID
	 * @param userId
	 * @param userPwd
	 * @return
	 * @throws ServiceException
	 * @throws MalformedURLException
	 * @throws RemoteException
	 * @throws JSONException
	 */
	public JSONArray callWebService(String endpoint, String OperationName, String tkid, String PIID, String userId,
			String userPwd)
			throws ServiceException, MalformedURLException, RemoteException, JSONException {
		//读取配置文件
		Configration conf=new Configration(FILE_PATH);
		// The address is read from the endPoint key on every call. A missing file or key leaves it
		// null, and constructing the URL then fails.
		String configuredEndpoint=conf.getValue("endPoint");
		Service service = new Service();
		Call call = (Call) service.createCall();
		call.setTargetEndpointAddress(new URL(configuredEndpoint));
		call.setOperationName(OperationName);
		System.out.println("OperationName....." + OperationName);
		// Arguments are positional: PIID, task ID, user ID, password. The reply must be a string
		// holding a JSON array, or the cast or the parse throws to the caller.
		String res = (String) call.invoke(new Object[] { PIID, tkid, userId, userPwd });
		JSONArray Info = new JSONArray(res);
		System.out.println(Info);
		return Info;
	}
}
