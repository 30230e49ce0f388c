/*
 * Wraps the IBM BPM REST API under /rest/bpm/wle/v1 on a host and port read from the IbmBpmConfig
 * bundle. Each method builds its request URL by string concatenation and sends it through one
 * shared MyHttpClient as GET, POST or PUT, using either caller-supplied or configured admin
 * credentials. Most methods are a single request that returns the raw response text unchanged.
 * finishTask is the exception: it reads the task's prePost data, runs the listed pre web services
 * through IBMRuntimeService, finishes the task, then runs the post services, mapping failures to
 * small JSON status strings.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter;

import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool.IBMRuntimeService;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool.MyHttpClient;
import com.ixroza.cloudplatform.PropertyUtil;
import com.ixroza.cloudplatform.exception.IBMBPMException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APICaller {
	private String host;// 连接ibm地址
	private String port;// 连接ibm端口
	private String admin;// 管理员
	private String password;// 管理员密码
	private MyHttpClient client;// httpClient工具类
	/**
	 * Used only by finishTask, to call the pre and post web services listed in a task's prePost
	 * data.
	 */
	private IBMRuntimeService runtimeService;

	public APICaller() {

		// ResourceBundle throws MissingResourceException if the bundle or any of the four keys is
		// absent, so construction fails instead of leaving a field null.
		PropertyUtil util = new PropertyUtil("IbmBpmConfig");

		host = util.getValue("IBMhost");
		port = util.getValue("IBMport");
		admin = util.getValue("IBMadmin");
		password = util.getValue("IBMpassword");

		client = new MyHttpClient();
		runtimeService = new IBMRuntimeService();
	}

	// 开始一个流程
	public String startProcess(String bpdId, String processAppId,
			String username, String password, String PIName)
			throws IBMBPMException {
		String parameter = "{\"InstanceName\":\"" + PIName + "\"}";

		try {
			// The JSON text is URL-encoded as a whole so it can be carried in the params query
			// parameter; every JVM must support UTF-8, so the catch is not reached in practice.
			parameter = URLEncoder.encode(parameter, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// processAppId is sent as the snapshotId parameter, and the request runs as the
		// caller-supplied user because the password parameter hides the field of the same name.
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/process?action=start&bpdId=" + bpdId
				+ "&snapshotId=" + processAppId + "&params=" + parameter
				+ "&parts=all";
		String returnStr = client.post(url, username, password);
		return returnStr;
	}

	// 查询流程模板
	public String queryProcessTemplates(String username, String password)
			throws IBMBPMException {
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/exposed/process";
		System.out.println("URL为" + url);
		return client.get(url, username, password);
	}

	/**
	 * 带参数查询任务
	 * 
	 * @param filters
	 * @return
	 */
	private String queryTasksByFilters(String filters, String username,
			String password) throws IBMBPMException {
		// filters is appended verbatim after '?', so callers pass an already-formed query string
		// like the ones built in queryDoneTasks and queryTodoTasks.
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/tasks/query/IBM.PI_TASKLIST_ALL?"
				+ filters;
		System.out.println("查询的基本信息：" + username + url);
		return client.get(url, username, password);
	}

	// 查询已完成的任务
	public String queryDoneTasks(String username, String password)
			throws IBMBPMException {
		String filters = "";
		// The configured admin gets closed tasks of every user (filterByCurrentUser=false), while
		// anyone else gets only their own; a null username counts as non-admin.
		if (this.admin.equals(username)) {
			filters = "searchFilter=status:Closed&filterByCurrentUser=false";
		} else {
			filters = "searchFilter=status:Closed&filterByCurrentUser=true";
		}
		return queryTasksByFilters(filters, username, password);
	}

	// 代办事宜
	public String queryTodoTasks(String username, String password)
			throws IBMBPMException {
		System.out.println("用户名：" + username);
		String filters = "";
		// Same admin rule as queryDoneTasks, applied to tasks in Received status.
		if (this.admin.equals(username)) {
			filters = "searchFilter=status:Received&filterByCurrentUser=false";
		} else {
			filters = "searchFilter=status:Received&filterByCurrentUser=true";
		}
		return queryTasksByFilters(filters, username, password);
	}

	// 跳跃
	public String moveToken(String piid, String tokenId, String target)
			throws IBMBPMException {
		// Runs with the configured admin credentials rather than the caller's, and asks for
		// resume=true along with the move.
		String url = " http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/process/" + piid
				+ "?action=moveToken&tokenId=" + tokenId + "&target=" + target
				+ "&resume=true&parts=all";
		return client.post(url, this.admin, this.password);
	}

	// 流程详情
	public String processDetail(String piid, String username, String password)
			throws IBMBPMException {
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/process/" + piid + "?parts=all";
		return client.get(url, username, password);
	}

	// 暂停流程
	public String pauseProcess(String piid) throws IBMBPMException {
		// Suspension is sent as PUT with the admin account; the caller's identity plays no part.
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/process/" + piid
				+ "?action=suspend&parts=all";
		return client.put(url, this.admin, this.password);
	}

	// 删除流程实例
	public String deleteProcess(String piid) throws IBMBPMException {
		// password here is the field, because no parameter hides it, so the delete runs as admin.
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/process/" + piid
				+ "?action=delete&parts=all";
		return client.put(url, admin, password);
	}

	// 完成一个任务
	public String finishTask(String PIID, String tKIID, String param,
			String userID, String userPwd) throws IBMBPMException {
		String finishtask = "";
		try {
			param = URLEncoder.encode(param, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = " http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/task/" + tKIID + "?action=finish"
				+ "&params=" + param + "&parts=all";
		System.out.println("finishTask URL : " + url);

		// The prePost lookup is keyed by task id alone, so an empty string fills the process id;
		// the reply is parsed in two layers, since data.resultMap.prePost is itself JSON text
		// whose data object holds the pre and post strings.
		String prePostStr = fetchprePost(userID, userPwd, "", tKIID);
		JSONObject prePostJson = null;
		String pre = "";
		String post = "";
		System.out.println("prePostStr" + prePostStr);
		try {
			prePostJson = new JSONObject(prePostStr);
			String dataJsonstr = prePostJson.getJSONObject("data")
					.getJSONObject("resultMap").getString("prePost");
			System.out.println("---------------" + dataJsonstr);
			JSONObject dataJson = new JSONObject(dataJsonstr)
					.getJSONObject("data");
			System.out.println("dataJson" + dataJson);
			pre = dataJson.getString("pre");
			post = dataJson.getString("post");

		} catch (JSONException e) {
			// A malformed or incomplete prePost reply is only logged, so pre and post stay empty
			// and the task is finished without calling any service.
			e.printStackTrace();
		}

		// Pre services run before the finish request: WSName gives the endpoint and WSFunction the
		// operation. The first service whose first result has status "-1" stops the loop and
		// returns status 201 with that result's data as message, leaving the task unfinished. For
		// example, with two entries where the second fails, the first service has already run but
		// no PUT is sent.
		if (!"".equals(pre) && pre != null) {
			try {
				JSONArray postArray = new JSONArray(pre);
				for (int i = 0; i < postArray.length(); i++) {
					JSONObject jo = postArray.getJSONObject(i);
					String endpoint = jo.getString("WSName");
					String OperationName = jo.getString("WSFunction");
					JSONArray return_array = runtimeService.callWebService(endpoint,
							OperationName, tKIID, PIID, userID,
							userPwd);
					JSONObject return_object = return_array.getJSONObject(0);
					if ("-1".equals(return_object.getString("status"))) {
						return "{\"status\":\"201\",\"message\":\""
								+ return_object.getString("data") + "\"}";
					}
				}
			} catch (JSONException e) {
				// Any parse or call error in the pre loop returns status 203, which also leaves
				// the task unfinished.
				e.printStackTrace();
				return "{\"status\":\"203\"}";
			} catch (MalformedURLException e) {
				System.out.println("201201201201201201");
				e.printStackTrace();
				return "{\"status\":\"203\"}";
			} catch (RemoteException e) {
				System.out.println("201201201201201201");
				e.printStackTrace();
				return "{\"status\":\"203\"}";
			} catch (ServiceException e) {
				System.out.println("201201201201201201");
				e.printStackTrace();
				return "{\"status\":\"203\"}";
			}
			// Reached only when every pre service passed.
			finishtask = client.put(url, userID, userPwd);
			// Post services run after the task is already finished, so status 202 means the finish
			// went through but a post service reported "-1"; the finish response text is then not
			// returned.
			if (!"".equals(post) && post != null) {
				try {
					JSONArray postArray = new JSONArray(post);
					for (int i = 0; i < postArray.length(); i++) {
						JSONObject jo = postArray.getJSONObject(i);
						String endpoint = jo.getString("WSName");
						String OperationName = jo.getString("WSFunction");
						JSONArray return_array = runtimeService.callWebService(endpoint,
								OperationName, tKIID, PIID, userID,
								userPwd);
						JSONObject return_object = return_array
								.getJSONObject(0);
						if ("-1".equals(return_object.getString("status"))) {
							return "{\"status\":\"202\",\"message\":\""
									+ return_object.getString("data") + "\"}";
						}
					}
				} catch (JSONException e) {
					// Unlike the pre loop, a JSON error here is only logged and the finish
					// response is still returned.
					e.printStackTrace();
				} catch (MalformedURLException e) {
					System.out.println("202202202202");
					e.printStackTrace();
					return "{\"status\":\"203\"}";
				} catch (RemoteException e) {
					System.out.println("202202202202");
					e.printStackTrace();
					return "{\"status\":\"203\"}";
				} catch (ServiceException e) {
					System.out.println("202202202202");
					e.printStackTrace();
					return "{\"status\":\"203\"}";
				}
				return finishtask;
			} else {
				return finishtask;
			}
		} else {
			// With no pre services the task is finished at once, then post services run under the
			// same rules as above.
			finishtask = client.put(url, userID, userPwd);
			if (!"".equals(post) && post != null) {
				try {
					JSONArray postArray = new JSONArray(post);
					for (int i = 0; i < postArray.length(); i++) {
						JSONObject jo = postArray.getJSONObject(i);
						String endpoint = jo.getString("WSName");
						String OperationName = jo.getString("WSFunction");
						JSONArray return_array = runtimeService.callWebService(endpoint,
								OperationName, tKIID, PIID, userID,
								userPwd);
						JSONObject return_object = return_array
								.getJSONObject(0);
						if ("-1".equals(return_object.getString("status"))) {
							return "{\"status\":\"202\",\"message\":\""
									+ return_object.getString("data") + "\"}";
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return "{\"status\":\"203\"}";
				} catch (RemoteException e) {
					e.printStackTrace();
					return "{\"status\":\"203\"}";
				} catch (ServiceException e) {
					e.printStackTrace();
					return "{\"status\":\"203\"}";
				}
				return finishtask;
			} else {
				return finishtask;
			}
		}
	}

	// 查询流程实例
	public String queryProcess(String filters, String username, String password)
			throws IBMBPMException {
		String url = null;
		// A null filters gives the unfiltered process query; non-null filters are appended raw
		// after '?', so they must already be encoded.
		if (filters != null) {
			url = "http://" + host + ":" + port
					+ "/rest/bpm/wle/v1/processes/query/"
					+ "IBM.PI_PROCESSLIST_ALL" + "?" + filters;
		} else {
			url = "http://" + host + ":" + port
					+ "/rest/bpm/wle/v1/processes/query/"
					+ "IBM.PI_PROCESSLIST_ALL";
		}
		return client.get(url, username, password);
	}

	public String queryFinishTasks(String piid, String username,
			String passwrod) throws IBMBPMException {
		// Unlike processDetail, no parts parameter is added to this request.
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/process/" + piid;
		return client.get(url, username, passwrod);
	}

	// 终止流程实例
	public String terminateProcess(String piid) throws IBMBPMException {
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/process/" + piid
				+ "?action=terminate&parts=all";
		return client.post(url, admin, password);
	}

	// 签收任务
	public String claimTask(String userID, String userPwd, String AIID)
			throws IBMBPMException {
		// The request is sent with the caller's own credentials and toMe=true.
		String url = "http://" + host + ":" + port + "/rest/bpm/wle/v1/task/"
				+ AIID + "?action=assign&toMe=true&parts=all";
		System.out.println(url);
		return client.put(url, userID, userPwd);
	}

	// 获取表单
	public String fetchBusinessTab(String userID, String userPwd, String pIID,
			String tKIID) throws IBMBPMException {
		System.out.println("TKID为：" + tKIID);
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/service/" + tKIID
				+ "?action=getData&fields=tab";
		System.out.println("url:" + url);
		System.out.println("userID" + userID);
		// This preset value is returned unchanged if the GET throws, because every exception here
		// is caught and only logged, so an IBMBPMException from the client never reaches the
		// caller.
		String tabData = "11";
		try {
			tabData = client.get(url, userID, userPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("-----------------" + tabData);
		return tabData;
	}

	// 代办操作按钮
	public String fetchTaskOptBtn(String userID, String userPwd, String pIID,
			String tKIID) throws IBMBPMException {
		// This and the getData lookups after it address the service by task id, and the fields
		// value picks which piece of data the reply carries.
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/service/" + tKIID
				+ "?action=getData&fields=button";
		System.out.println("url:" + url);
		return client.get(url, userID, userPwd);
	}

	// 当前活动节点类型
	public String fetchCurrentNodeType(String userID, String userPwd,
			String pIID, String tKIID) throws IBMBPMException {
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/service/" + tKIID
				+ "?action=getData&fields=currentNodeType";
		System.out.println("url:" + url);
		return client.get(url, userID, userPwd);
	}

	// 下一个活动节点类型
	public String fetchNextNodeType(String userID, String userPwd, String pIID,
			String tKIID) throws IBMBPMException {
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/service/" + tKIID
				+ "?action=getData&fields=nextNodeType";
		System.out.println("url:" + url);
		return client.get(url, userID, userPwd);
	}

	// 参与者
	public String fetchParticipant(String userID, String userPwd, String pIID,
			String tKIID) throws IBMBPMException {
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/service/" + tKIID
				+ "?action=getData&fields=participant";
		System.out.println("url:" + url);
		return client.get(url, userID, userPwd);
	}

	// 任务前后置
	public String fetchprePost(String userID, String userPwd, String pIID,
			String tKIID) throws IBMBPMException {
		// finishTask calls this to learn which web services run before and after finishing a task.
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/service/" + tKIID
				+ "?action=getData&fields=prePost";
		System.out.println("url:" + url);
		return client.get(url, userID, userPwd);
	}

	// 设置参与者
	public String setParticipant(String userID, String userPwd,
			String userName, String tKIID) throws IBMBPMException {
		String parameter = "";
		try {
			// Builds {"users":["userName"]} piece by piece: every part except the colon is
			// URL-encoded, so the colon travels literally; the task id is encoded too, unlike in
			// the other service calls.
			parameter = URLEncoder.encode("{\"users\"", "utf-8") + ":"
					+ URLEncoder.encode("[\"", "utf-8")
					+ URLEncoder.encode(userName, "utf-8")
					+ URLEncoder.encode("\"]}", "utf-8");
			tKIID = URLEncoder.encode(tKIID, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/service/" + tKIID
				+ "?action=setData&params=" + parameter;
		System.out.println("url:" + url);
		// setData goes out as PUT with the caller's credentials.
		return client.put(url, userID, userPwd);
	}

	// 分支信息
	public String fetchBranchInfo(String userID, String userPwd, String pIID,
			String tKIID) throws IBMBPMException {
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/service/" + tKIID
				+ "?action=getData&fields=branchInfoWS";
		System.out.println("url:" + url);
		return client.get(url, userID, userPwd);
	}

	// 获取流程ID
	public String fetchBpdId(String userID, String userPwd, String pIID,
			String tKIID) throws IBMBPMException {
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/service/" + tKIID
				+ "?action=getData&fields=bpdId";
		System.out.println("url:" + url);
		return client.get(url, userID, userPwd);
	}

	// 获取会签规则
	public String fetchCountersignRule(String userID, String userPwd,
			String pIID, String tKIID) throws IBMBPMException {
		String url = "http://" + host + ":" + port
				+ "/rest/bpm/wle/v1/service/" + tKIID
				+ "?action=getData&fields=countersignRule";
		System.out.println("url:" + url);
		return client.get(url, userID, userPwd);
	}
}
