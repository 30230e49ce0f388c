/*
 * Sends a POST, GET or PUT to a URL with username and password credentials through Apache Commons
 * HttpClient, and returns the response body as one string. Each call builds its own HttpClient, so
 * no cookies, credentials or connections carry over between calls. Bodies are decoded as UTF-8
 * line by line. In post and get a connect or read timeout comes back as the string "ibm_timeout".
 * Other I/O failures, and every failure in put, are rethrown as IBMBPMException with the original
 * message.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool;

import com.ixroza.cloudplatform.exception.IBMBPMException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;

/**
 * 封装httpclient的一些方法
 *
 */
public class MyHttpClient  implements MyHttpClientInterface {
	
	/**
	 * Sends a POST with no request body, since nothing sets one. The credentials are offered for
	 * AuthScope.ANY, which means any host, port and realm that asks for them. A null username
	 * throws NullPointerException before any request, because the block around the re-encoding
	 * catches only UnsupportedEncodingException.
	 */
	@Override
	public String post(String url, String username, String password) throws IBMBPMException{
		HttpClient client = new HttpClient();			
		
		PostMethod postMethod = null;
		postMethod = new PostMethod(url);
		System.out.println(username);
		try {
			username = new String(username.getBytes("UTF-8"),"UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		System.out.println(username);
		try{
			Credentials defaultcreds = new UsernamePasswordCredentials(username, password);    
			client.getState().setCredentials(AuthScope.ANY, defaultcreds);
			System.out.println(client.getState().getCookies().length);
			System.out.println(client.isStrictMode());
		}catch(Exception e1)
   		{
			e1.printStackTrace();
   			System.out.println("111111111111");
   		}
   		        
		try {   
			// Sets only the connection-establish timeout, 10000 ms (10 s). This method sets no
			// socket read timeout, unlike get.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(10000);  
			// executeMethod returns the HTTP status code. The body below is read and returned for
			// any status, 4xx and 5xx included.
			int a=client.executeMethod(postMethod); 
			System.out.println("post.........."+a);
   			
   			postMethod.getStatusLine();
			InputStream is = postMethod.getResponseBodyAsStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,"utf-8"));
            StringBuffer buffer = new StringBuffer();
            String str = "";  
            // readLine drops line terminators, so the lines are joined with nothing between them:
            // a body "a\nb" comes back as "ab". An empty body yields "".
            while((str = br.readLine()) != null){
           	 buffer.append(str);
            }            
            System.out.println(client.getState().getCookies().length);
            System.out.println("11111111111");
           return buffer.toString();
		} catch (ConnectException e) {
			e.printStackTrace();
			throw new IBMBPMException(e.getMessage());
		}
		catch (SocketTimeoutException e) {
			System.out.println("get_SocketTimeoutException");
			return "ibm_timeout";
		} catch (ConnectTimeoutException ex) {
			System.out.println("get_ConnectTimeoutException");
			return "ibm_timeout";
		} catch (HttpException e) {
			e.printStackTrace();
			throw new IBMBPMException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new IBMBPMException(e.getMessage());
		}finally {   
			// Runs on every exit, including the timeout returns and the rethrows, and hands the
			// connection back to the client's connection manager.
			postMethod.releaseConnection();
		}		
	}
	/**
	 * Same flow as post, but with GET and a socket read timeout in place of the connect timeout.
	 */
	@Override
	public String get (String url, String username, String password) throws IBMBPMException{
				
		HttpClient client = new HttpClient();
		GetMethod getMethod = new GetMethod(url);
		
		try {
			username = new String(username.getBytes("UTF-8"),"UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		Credentials defaultcreds = new UsernamePasswordCredentials(username, password);    
		client.getState().setCredentials(AuthScope.ANY, defaultcreds); 
		
	       
       try { 
            // Limits each wait for data on the socket to 10000 ms. A longer stall raises
            // SocketTimeoutException, and the method then returns "ibm_timeout".
            client.getHttpConnectionManager().getParams().setSoTimeout(10000);
            client.executeMethod(getMethod); 
            System.out.println("get..........");
   			
   			getMethod.getStatusLine();
   			
		    InputStream is = getMethod.getResponseBodyAsStream();
		   BufferedReader br = new BufferedReader(new InputStreamReader(is,"utf-8"));
               StringBuffer sb = new StringBuffer();
               String str = null;
               while((str = br.readLine()) != null){
              	 sb = sb.append(str);
               }            
            return sb.toString();
       } catch (ConnectException e) {
			e.printStackTrace();
			throw new IBMBPMException(e.getMessage());
		} catch (SocketTimeoutException e) {
			System.out.println("get_SocketTimeoutException");
			return "ibm_timeout";
		} catch (ConnectTimeoutException ex) {
			System.out.println("get_ConnectTimeoutException");
			return "ibm_timeout";
		} catch (HttpException e) {
			e.printStackTrace();
			throw new IBMBPMException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new IBMBPMException(e.getMessage());
		}finally {   
			getMethod.releaseConnection();
		}
		
	}
	/**
	 * Sends a PUT with no body and sets no timeout. The single catch-all turns every failure
	 * inside the try, timeouts and runtime exceptions included, into IBMBPMException, so put never
	 * returns "ibm_timeout".
	 */
	@Override
	public String put(String url, String username, String password) throws IBMBPMException{
		HttpClient client = new HttpClient();
       
		PutMethod putMethod = new PutMethod(url);
		try {
			username = new String(username.getBytes("UTF-8"),"UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
        
		Credentials defaultcreds = new UsernamePasswordCredentials(username, password);    
		client.getState().setCredentials(AuthScope.ANY, defaultcreds);
		
       
        try {   
              client.executeMethod(putMethod);           
              
              putMethod.getStatusLine();
   			
              InputStream is = putMethod.getResponseBodyAsStream();
              BufferedReader br = new BufferedReader(new InputStreamReader(is,"utf-8"));
              StringBuffer buffer = new StringBuffer();
              String str = null;  
              while((str = br.readLine()) != null){
             	 buffer.append(str);
              }            
             return buffer.toString(); 
       }catch(Exception e) { 
              e.printStackTrace();
              throw new IBMBPMException(e.getMessage());
       } finally {   
              putMethod.releaseConnection();   
       }  
	}
}
