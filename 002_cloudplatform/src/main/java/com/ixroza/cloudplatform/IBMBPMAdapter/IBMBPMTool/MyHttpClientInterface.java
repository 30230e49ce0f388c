/*
 * Contract for sending a POST, GET or PUT to a URL with a username and password, returning the
 * response body as a String or failing with IBMBPMException.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool;

import com.ixroza.cloudplatform.exception.IBMBPMException;

public interface MyHttpClientInterface {
	public String post(String url, String username, String password) throws IBMBPMException;
	public String get (String url, String username, String password) throws IBMBPMException;
	public String put (String url, String username, String password) throws IBMBPMException;
}
