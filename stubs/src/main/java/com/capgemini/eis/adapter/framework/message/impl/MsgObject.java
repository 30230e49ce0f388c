/*
 * Stand-in for the Capgemini EIS adapter framework's message object (proprietary, served by no registry):
 * holds the header, request values and records; toString() is the message XML
 * (<Message><Head/><Request/><Response/></Message>).
 */
package com.capgemini.eis.adapter.framework.message.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.capgemini.eis.adapter.framework.message.IMsgObject;

public class MsgObject implements IMsgObject {
	final MOType type;
	final Map<String, String> head = new LinkedHashMap<String, String>();
	final Map<String, String> reqValues = new LinkedHashMap<String, String>();
	List<GroupRecord> records = new ArrayList<GroupRecord>();

	public MsgObject(MOType type) {
		this.type = type;
	}

	public void setServiceID(String serviceID) {
		head.put("ServiceID", serviceID);
	}

	public void setSourceSysID(String sourceSysID) {
		head.put("SourceSysID", sourceSysID);
	}

	public void setSerialNO(String serialNO) {
		head.put("SerialNO", serialNO);
	}

	public void setServiceDateTime(String serviceDateTime) {
		head.put("ServiceDateTime", serviceDateTime);
	}

	public void setReqValue(String name, String value) {
		reqValues.put(name, value);
	}

	public void setReqGroupRecord(List<GroupRecord> records) {
		this.records = records;
	}

	/**
	 * The reply to a request: one record per record sent and service id, with status "0".
	 */
	public static MsgObject answer(MsgObject request) {
		MsgObject reply = new MsgObject(MOType.response);
		reply.head.putAll(request.head);
		String services = request.head.get("ServiceID");
		for (GroupRecord sent : request.records) {
			for (String service : (services == null ? "" : services).split(",")) {
				GroupRecord r = new GroupRecord();
				r.fields.putAll(sent.fields);
				r.setFieldValue("serviceID", service.trim());
				r.setFieldValue("status", "0");
				reply.records.add(r);
			}
		}
		return reply;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<Message><Head>");
		for (Map.Entry<String, String> h : head.entrySet()) {
			element(sb, h.getKey(), h.getValue());
		}
		sb.append("</Head>");
		String body = type == MOType.response ? "Response" : "Request";
		sb.append('<').append(body).append('>');
		for (Map.Entry<String, String> v : reqValues.entrySet()) {
			element(sb, v.getKey(), v.getValue());
		}
		for (GroupRecord r : records) {
			r.appendXml("Record", sb);
		}
		sb.append("</").append(body).append("></Message>");
		return sb.toString();
	}

	static void element(StringBuilder sb, String tag, String value) {
		sb.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append('>');
	}

	static String escape(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
