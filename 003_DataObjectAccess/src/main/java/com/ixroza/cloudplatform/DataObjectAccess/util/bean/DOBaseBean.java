/*
 * Holds one dynamic-object definition as thirteen String fields, with a plain getter and setter
 * for each and no checks or defaults. The coded fields such as TYPENO, SYSOBJFLAG, ISSTARTLOG and
 * DOCREATETYPE keep their codes as text. The schema and table names sit beside those codes
 * unchanged. toString lists all fields in declaration order.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util.bean;

/**
 * 动态对象封装类
 */
public class DOBaseBean {

	/**
	 * 动态对象ID
	 */
	private String ID;
	/**
	 *序号
	 */
	private String NO;
	/**
	 *动态对象名称
	 */
	private String NAME;
	/**
	 *描述
	 */
	private String DESCRIPTION;
	/**
	 *类型标识   （1:动态对象，2:资源对象）
	 */
	private String TYPENO;
	/**
	 *备注
	 */
	private String MEMO;
	/**
	 *系统标识
	 */
	private String SYSOBJFLAG;
	/**
	 *是否需要记录日志
	 */
	private String ISSTARTLOG;
	/**
	 *所属模块
	 */
	private String CATEGORY;
	/**
	 *JNDI名称
	 */
	private String JNDINAME;
	/**
	 *所属schemaname
	 */
	private String SCHEMANAME;
	/**
	 *表名称
	 */
	private String TABLENAME;
	/**
	 *动态对象变更类型(1：姓名,2:公司,3:部门,4:集团名)
	 */
	private String DOCREATETYPE;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getNO() {
		return NO;
	}
	public void setNO(String nO) {
		NO = nO;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	/**
	 * The codes listed for TYPENO are compared as text. "1".equals(getTYPENO()) is true for a
	 * dynamic object, but a value saved as " 1" or "01" would not match. Integer.parseInt turns
	 * "1" into 1 but throws NumberFormatException on null.
	 */
	public String getTYPENO() {
		return TYPENO;
	}
	public void setTYPENO(String tYPENO) {
		TYPENO = tYPENO;
	}
	public String getMEMO() {
		return MEMO;
	}
	public void setMEMO(String mEMO) {
		MEMO = mEMO;
	}
	public String getSYSOBJFLAG() {
		return SYSOBJFLAG;
	}
	public void setSYSOBJFLAG(String sYSOBJFLAG) {
		SYSOBJFLAG = sYSOBJFLAG;
	}
	public String getISSTARTLOG() {
		return ISSTARTLOG;
	}
	public void setISSTARTLOG(String iSSTARTLOG) {
		ISSTARTLOG = iSSTARTLOG;
	}
	public String getCATEGORY() {
		return CATEGORY;
	}
	public void setCATEGORY(String cATEGORY) {
		CATEGORY = cATEGORY;
	}
	public String getJNDINAME() {
		return JNDINAME;
	}
	public void setJNDINAME(String jNDINAME) {
		JNDINAME = jNDINAME;
	}
	public String getSCHEMANAME() {
		return SCHEMANAME;
	}
	public void setSCHEMANAME(String sCHEMANAME) {
		SCHEMANAME = sCHEMANAME;
	}
	public String getTABLENAME() {
		return TABLENAME;
	}
	public void setTABLENAME(String tABLENAME) {
		TABLENAME = tABLENAME;
	}
	/**
	 * Nothing ties DOCREATETYPE to the other fields; a value outside 1 to 4 is stored just the
	 * same.
	 */
	public String getDOCREATETYPE() {
		return DOCREATETYPE;
	}
	public void setDOCREATETYPE(String dOCREATETYPE) {
		DOCREATETYPE = dOCREATETYPE;
	}
	/**
	 * No equals or hashCode is defined, so lookups in collections match by object identity, not by
	 * ID.
	 */
	@Override
	public String toString() {
		return "DOBaseBean [ID=" + ID + ", NO=" + NO + ", NAME=" + NAME
				+ ", DESCRIPTION=" + DESCRIPTION + ", TYPENO=" + TYPENO
				+ ", MEMO=" + MEMO + ", SYSOBJFLAG=" + SYSOBJFLAG
				+ ", ISSTARTLOG=" + ISSTARTLOG + ", CATEGORY=" + CATEGORY
				+ ", JNDINAME=" + JNDINAME + ", SCHEMANAME=" + SCHEMANAME
				+ ", TABLENAME=" + TABLENAME + ", DOCREATETYPE=" + DOCREATETYPE
				+ "]";
	}
	

	
}
