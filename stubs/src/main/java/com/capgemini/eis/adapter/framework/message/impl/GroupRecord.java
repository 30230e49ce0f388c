/*
 * Stand-in for the Capgemini EIS adapter framework's group record (proprietary, served by no registry):
 * a named record of field values with named sub-groups, written out as XML.
 */
package com.capgemini.eis.adapter.framework.message.impl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupRecord {
	private String name;
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, List<GroupRecord>> subGroups = new LinkedHashMap<String, List<GroupRecord>>();

	public void setName(String name) {
		this.name = name;
	}

	public void setFieldValue(String field, String value) {
		fields.put(field, value);
	}

	public void setSubGroups(String key, List<GroupRecord> groups) {
		subGroups.put(key, groups);
	}

	void appendXml(String tag, StringBuilder sb) {
		sb.append('<').append(tag).append(name == null ? "" : " name=\"" + MsgObject.escape(name) + "\"").append('>');
		for (Map.Entry<String, String> f : fields.entrySet()) {
			MsgObject.element(sb, f.getKey(), f.getValue());
		}
		for (Map.Entry<String, List<GroupRecord>> g : subGroups.entrySet()) {
			sb.append('<').append(g.getKey()).append('>');
			for (GroupRecord r : g.getValue()) {
				r.appendXml("Record", sb);
			}
			sb.append("</").append(g.getKey()).append('>');
		}
		sb.append("</").append(tag).append('>');
	}
}
