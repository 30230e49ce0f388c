/*
 * Stand-in for the Capgemini EIS adapter framework's message (proprietary, served by no registry):
 * only the members that MQRequesterAdapter calls. toString() gives the message as XML.
 */
package com.capgemini.eis.adapter.framework.message;

import java.util.List;

import com.capgemini.eis.adapter.framework.message.impl.GroupRecord;

public interface IMsgObject {
	enum MOType {
		initSR, response
	}

	void setServiceID(String serviceID);

	void setSourceSysID(String sourceSysID);

	void setSerialNO(String serialNO);

	void setServiceDateTime(String serviceDateTime);

	void setReqValue(String name, String value);

	void setReqGroupRecord(List<GroupRecord> records);
}
