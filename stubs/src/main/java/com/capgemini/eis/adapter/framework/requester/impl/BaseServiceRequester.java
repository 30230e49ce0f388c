/*
 * Stand-in for the Capgemini EIS adapter framework's requester, which sends a message over the MQ bus
 * (proprietary, served by no registry). It does the bus's work from the request itself: for every record
 * sent and every service id of the comma-separated ServiceID it answers one Record in the Response,
 * with that record's own field values, serviceID and status "0" (received).
 */
package com.capgemini.eis.adapter.framework.requester.impl;

import com.capgemini.eis.adapter.framework.message.IMsgObject;
import com.capgemini.eis.adapter.framework.message.impl.MsgObject;
import com.capgemini.eis.adapter.framework.requester.IServiceRequester;

public class BaseServiceRequester implements IServiceRequester {
	private static final BaseServiceRequester INSTANCE = new BaseServiceRequester();

	public static IServiceRequester getInstance() {
		return INSTANCE;
	}

	public IMsgObject execute(IMsgObject request) throws Exception {
		return MsgObject.answer((MsgObject) request);
	}
}
