/*
 * Resolves a data object ID to its registered endpoint and runs one remote operation there. The
 * constructor only stores its three values. doExecute reads the endpoint afresh on each call,
 * turns every argument into text, invokes the operation through an Axis dynamic call and parses
 * the reply.
 */
package com.ixroza.cloudplatfom;

import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WebService数据对象的适配器：按数据对象ID在SOAWSDO中找到注册的服务地址，
 * 调用指定的操作，返回服务应答的JSONArray（第0个元素含response或errorMessage）
 */
public class WebServiceAdapter {
	private SOALOG soalog = new SOALOG(this.getClass());
	private String dataObjectID;
	private String operation;
	private List<Object> params;

	public WebServiceAdapter(String dataObjectID, String operation, List<Object> params) {
		this.dataObjectID = dataObjectID;
		this.operation = operation;
		this.params = params;
	}

	public JSONArray doExecute() throws Exception {
		// Single quotes in the ID are doubled, so an ID such as a'b is matched as the literal
		// 'a''b'.
		String sql = "select ENDPOINT from SOAWSDO where WSDOID = '" + dataObjectID.replace("'", "''") + "'";
		List<Map<String, Object>> list = new SoaSystemRDBFactory().getAbstractRDBAccess().doSecletSqlAsList(sql);
		if (list.isEmpty()) {
			throw new SOAException(new Exception("no web service registered for " + dataObjectID), "数据对象不存在",
					getClass().getName() + ".doExecute");
		}
		// 参数以字符串（JSON文本）传递
		Object[] args = new Object[params.size()];
		for (int i = 0; i < args.length; i++) {
			Object p = params.get(i);
			// Maps become JSON object text and anything else its String.valueOf form, so 5 becomes
			// "5" and null becomes "null".
			args[i] = p instanceof Map ? new JSONObject((Map<?, ?>) p).toString() : String.valueOf(p);
		}
		Service service = new Service();
		Call call = (Call) service.createCall();
		call.setTargetEndpointAddress(new URL(list.get(0).get("ENDPOINT").toString()));
		call.setOperationName(operation);
		soalog.getLogger().debug("WebServiceAdapter " + operation + " " + dataObjectID);
		// The reply must be a String holding JSON array text; another type fails the cast, and
		// other text fails parsing.
		String res = (String) call.invoke(args);
		return new JSONArray(res);
	}
}
