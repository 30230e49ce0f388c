/*
 * Turns the participant configuration strings of a process into the JSON that a person-selection
 * screen reads. getNextActivityExecutor splits the participant string into entries and gives each
 * entry a fresh instance. On that instance, getExecutor parses the executor spec and fills the
 * user, group and role arrays, and getOutputExecutor packs them with the activity title and ID
 * into a one-element array. The arrays on an instance only grow, so reusing one instance would mix
 * entries across calls. The main method loads the system parameters into SystemPara.para.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.variable.WebServiceVariable;
import com.ixroza.cloudplatform.exception.SOABPMException;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IBMExecutorService {
	private String userID;
	private String PIID;
	private int isOpenWin = 1; // 默认出现人员选择界面
	private String ATID = ""; // 活动ID
	private String activityTitle = ""; // 活动title
	private int selectType = 1; // 默认进行人员选择
	/**
	 * Filled by getExecutor and pointExecutor and read by getOutputExecutor.
	 */
	private JSONArray user = new JSONArray();
	private JSONArray group = new JSONArray();
	private JSONArray role = new JSONArray();
	private JSONArray defaultPerson = new JSONArray();

	/**
	 * 加载系统参数
	 * 
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		try {
			// Fetches the whole SOASYSPARA object with no filters. On an exception the trace is
			// printed and para keeps its earlier value.
			DataObjectAccessInterface dataObject = DataObjectFactory.createObject("SOASYSPARA");
			SystemPara.para = dataObject.fetch(null, "SOASYSPARA", null, null, null);
		} catch (SOAException e) {
			e.printStackTrace();
		} catch (DataObjectAccessException e) {
			e.printStackTrace();
		}
	}

	/** A new service for one participant entry (getExecutor fills its own lists), with this call's user and PIID. */
	private IBMExecutorService withSameCaller() {
		// Only userID and PIID are copied, because the web-service spec path reads them.
		IBMExecutorService executorService = new IBMExecutorService();
		executorService.userID = this.userID;
		executorService.PIID = this.PIID;
		return executorService;
	}

	/**
	 * 获取当前activity的执行者
	 * 
	 * @param activityTitle  参与者中文名称
	 * @param ATID   参与者id
	 * @param executor  执行者配置字符串，以&分隔
	 * @return
	 * @throws Exception
	 */
	public JSONArray getExecutor(String activityTitle, String ATID, String executor) throws Exception {
		this.activityTitle = activityTitle;
		this.ATID = ATID;
		// Example spec "2&1&2&G1": type 2, then pointExecutor reads 1 (group), 2 (multi-select)
		// and DNID G1 from indexes 1 to 3.
		String[] strings = executor.split("&"); // 1为默认组，2为指定组或角色，3为webService
		// A non-numeric first field throws NumberFormatException to the caller. An empty spec
		// splits to {""} and fails the same way.
		int type = new Integer(strings[0]);
		switch (type) {
		case 1:
			group.put(SystemPara.getParaByKey("CN_GROUP"));
			break;
		case 2:
			pointExecutor(strings);
			break;
		case 3:
			// Type 3 skips getOutputExecutor, so the result has whatever shape that service
			// returns.
			return getWebserviceExecutor(strings);
		default:
			break;
		}
		return getOutputExecutor();
	}

	/**
	 * 根据类变量拼装返回值
	 * 
	 * @return
	 */
	private JSONArray getOutputExecutor() {

		// 返回值
		JSONArray array = new JSONArray();

		// 人员数据
		Map person = new HashMap();
		// If nothing was added (unknown type, or a DNID not found in the directory lists),
		// CN_GROUP becomes the group so the screen still has a choice.
		if (this.user.length() == 0 && this.group.length() == 0 && this.role.length() == 0) {
			try {
				this.group.put(SystemPara.getParaByKey("CN_GROUP"));
			} catch (JSONException e) {
				System.out.println("getOutputExecutor JSONException");
			}
		}
		person.put("user", this.user);
		person.put("group", this.group);
		person.put("role", this.role);

		Map data = new HashMap();
		data.put("activityTitle", this.activityTitle);
		data.put("selectType", this.selectType);
		data.put("personData", new JSONObject(person));
		data.put("defaultPerson", this.defaultPerson);
		data.put("activityTID", this.ATID);
		data.put("isOpenWin", this.isOpenWin);
		data.put("selectStyle", "1");
		data.put("minSelectNum", "1");
		// Always one element, and callers read index 0.
		array.put(new JSONObject(data));
		return array;
	}

	/**
	 * 获取下一环节默认执行者
	 * 
	 * @param userID
	 * @param PIID
	 * @throws Exception
	 */
	public JSONArray getNextActivityExecutor(String userID, String userPwd, String PIID, String tKIID,
			HashMap<String, String> extendedAttribute) throws Exception {

		this.userID = userID;
		this.PIID = PIID;
		JSONArray array = new JSONArray();
		// The text's data.resultMap.participant is either "1" or comma-separated entries of the
		// form title&ATID#spec, e.g. "Approve&T1#2&1&2&G1".
		String retString = extendedAttribute.get("participant");
		System.out.println("人员选择字符串：：：" + retString);

		JSONObject participant = new JSONObject(retString).getJSONObject("data").getJSONObject("resultMap");
		String participantStr = participant.getString("participant");
		//判断流程的下一节点类型是组件服务节点还是普通节点
		String nextNode=extendedAttribute.get("nextNodeType");
		// Reads two characters at a fixed offset after the text "nextNodeType" in the raw string
		// instead of parsing JSON, so that string must keep its layout.
		String nextNodeType=nextNode.substring(nextNode.indexOf("nextNodeType")+17, nextNode.indexOf("nextNodeType")+19);
		// For code "31", a branch web service chooses which of the first two participant entries
		// to use.
		if(nextNodeType.equals("31")){
			IBMRuntimeService rs=new  IBMRuntimeService();
			String branchFuntion="";
			try {
				//获取调用组件服务分支的数据
				String branchInfo=extendedAttribute.get("branchInfo");
				JSONObject jo= new JSONObject(branchInfo);
				// If branchInfo does not parse, branchFuntion stays "" and is still sent as the
				// operation name.
				branchFuntion=jo.getJSONObject("data").getJSONObject("resultMap").getString("branchInfoWS");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			//调用组件服务获取具体的人员信息
			JSONArray result=rs.callWebService("",branchFuntion,tKIID,PIID,userID,userPwd);
		// The data field of the first reply element picks the entry: YES takes entry 0, while NO
		// and any other value take entry 1. participantStr therefore needs at least two
		// comma-separated entries here.
		String data=result.getJSONObject(0).getString("data");
		//判断组件返回的分支，来调用指定的人员信息数据
			if(data.equals("YES")){
				String user=participantStr.split(",")[0];
				String[] strings = user.split("#");
				String[] activeData = strings[0].split("&");
				JSONArray retData = withSameCaller().getExecutor(activeData[0], activeData[1], strings[1]);
				array.put(retData.getJSONObject(0));
			}else if(data.equals("NO")){
				String user=participantStr.split(",")[1];
				String[] strings = user.split("#");
				String[] activeData = strings[0].split("&");
				JSONArray retData = withSameCaller().getExecutor(activeData[0], activeData[1], strings[1]);
				array.put(retData.getJSONObject(0));
			}else{
				String user=participantStr.split(",")[1];
				String[] strings = user.split("#");
				String[] activeData = strings[0].split("&");
				JSONArray retData = withSameCaller().getExecutor(activeData[0], activeData[1], strings[1]);
				array.put(retData.getJSONObject(0));
			}
		}else{
		
		//如果为1代表系统默认下一环节人员
		if (!"1".equals(participantStr)) {
			System.out.println("--------------2-------------------");
			System.out.println(participantStr);
			String[] data = participantStr.split(",");
			System.out.println("数组长度为：：：：" + data.length);
			// Each entry uses its own instance, so group and role lists do not carry over between
			// entries. Only the first object of each result is kept.
			for (int i = 0; i < data.length; i++) {
				String[] strings = data[i].split("#");
				String[] activeData = strings[0].split("&");
				JSONArray retData = withSameCaller().getExecutor(activeData[0], activeData[1], strings[1]);
				array.put(retData.getJSONObject(0));
				System.out.println("array11111111111111111111" + array);
			}
		}else{
			JSONObject person = new JSONObject();
			person.put("status", "1");
			array.put(person);
		}
		}
		return array;
	}

	/**
	 * 根据指定的用户组或角色设置执行者
	 * 
	 * @param strings
	 * @throws Exception
	 */
	private void pointExecutor(String[] strings) throws Exception {
		// Needs at least four fields, or an ArrayIndexOutOfBoundsException is thrown. The DNID is
		// added once for each matching element of the fetched list, so it goes in only if that
		// list contains it.
		int type = new Integer(strings[1]); // 1为用户组，2为角色
		String DNID = strings[3];
		if (type == 1) {
			JSONArray data = ExecutorUtil.getLDAPAllGroup();
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				if (obj.getString("DNID").equals(DNID)) {
					group.put(DNID);
				}
			}
		} else if (type == 2) {
			JSONArray data = ExecutorUtil.getLDAPAllRole();
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				if (obj.getString("DNID").equals(DNID)) {
					role.put(DNID);
				}
			}
		}
		// Only an exact "2" switches to multi-select. Any other value keeps selectType 1.
		if ("2".equals(strings[2])) { // 1为单人，2为多人
			this.selectType = 2;
		}
	}

	/**
	 * Spec "3&service&function" becomes SERVICE_NAME and SERVICE_NAME_FUN. userID and PIID come
	 * from this instance and are null unless set by getNextActivityExecutor or withSameCaller.
	 */
	private JSONArray getWebserviceExecutor(String[] strings) throws JSONException, SOABPMException {
		WebServiceVariable wsv = new WebServiceVariable();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("SERVICE_NAME", strings[1]);
		jsonObject.put("SERVICE_NAME_FUN", strings[2]);
		return wsv.execute(this.userID, null, null, this.PIID, jsonObject);
	}
}
