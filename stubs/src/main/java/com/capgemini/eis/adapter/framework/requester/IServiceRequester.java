/*
 * Stand-in for the Capgemini EIS adapter framework's service requester (proprietary, served by no registry).
 */
package com.capgemini.eis.adapter.framework.requester;

import com.capgemini.eis.adapter.framework.message.IMsgObject;

public interface IServiceRequester {
	IMsgObject execute(IMsgObject request) throws Exception;
}
