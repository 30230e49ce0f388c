/*
 * Holds a connection-pool record of id, type code and JNDI name as Strings, with no validation.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util.bean;

public class DBConectionBean {

	/**
	 * 数据库连接池ID
	 */
	private String ID;
	/**
	 * 类型标识(2:ORACLE   3:SQLSERVER   ）
	 */
	private String TYPENO;
	/**
	 * 数据库连接池名称
	 */
	private String JNDINAME;
	
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	/**
	 * TYPENO is text, so a check for type 2 must compare against the String "2" with equals; the
	 * int 2 would never match.
	 */
	public String getTYPENO() {
		return TYPENO;
	}
	public void setTYPENO(String tYPENO) {
		TYPENO = tYPENO;
	}
	public String getJNDINAME() {
		return JNDINAME;
	}
	public void setJNDINAME(String jNDINAME) {
		JNDINAME = jNDINAME;
	}
	@Override
	public String toString() {
		return "DBConectionBean [ID=" + ID + ", TYPENO=" + TYPENO
				+ ", JNDINAME=" + JNDINAME + "]";
	}

	
	
	
	
}
