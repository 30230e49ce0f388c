/*
 * Describes one field of a dynamic object as fourteen Strings: its names, its owning object id, a
 * type code, a length, a key flag, and a separate column type for each of three databases. All
 * values are plain text set through setters, with no checks. The per-database type fields are kept
 * side by side, and this class never chooses between them. toString prints all of them in
 * declaration order.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util.bean;

/**
 * 动态对象字段封装类
 */
public class DOFieldBean {

	/**
	 *ORACLE保存用数据类型
	 */
	private String ORACLEDATATYPE;
	/**
	 *DB2保存用数据类型
	 */
	private String DB2DATATYPE;
	/**
	 *SQLSERVER保存用数据类型
	 */
	private String SQLSERVERDATATYPE;
	/**
	 *序号
	 */
	private String NO;
	/**
	 *动态对象字段ID
	 */
	private String ID;
	/**
	 *动态对象ID
	 */
	private String DOID;
	/**
	 *字段显示名称
	 */
	private String FIELDSHOWNAME;
	/**
	 *字段名称
	 */
	private String FIELDNAME;
	/**
	 *字段类型标识(01:VARCHAR2,02:NUMBER,03:NVARCHAR2,04:DATE)
	 */
	private String FIELDTYPENO;
	/**
	 *字段长度
	 */
	private String FIELDLENGTH;
	/**
	 *主键标识(0:非主键,1:传入主键,2:生成主键)
	 */
	private String PKFLAG;
	/**
	 *描述
	 */
	private String DESCRIPTION;
	/**
	 *顺序号
	 */
	private String SN;
	/**
	 *是否使用
	 */
	private String ISUSED;
	
	public String getORACLEDATATYPE() {
		return ORACLEDATATYPE;
	}
	public void setORACLEDATATYPE(String oRACLEDATATYPE) {
		ORACLEDATATYPE = oRACLEDATATYPE;
	}
	public String getDB2DATATYPE() {
		return DB2DATATYPE;
	}
	public void setDB2DATATYPE(String dB2DATATYPE) {
		DB2DATATYPE = dB2DATATYPE;
	}
	public String getSQLSERVERDATATYPE() {
		return SQLSERVERDATATYPE;
	}
	public void setSQLSERVERDATATYPE(String sQLSERVERDATATYPE) {
		SQLSERVERDATATYPE = sQLSERVERDATATYPE;
	}
	public String getNO() {
		return NO;
	}
	public void setNO(String nO) {
		NO = nO;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getDOID() {
		return DOID;
	}
	public void setDOID(String dOID) {
		DOID = dOID;
	}
	public String getFIELDSHOWNAME() {
		return FIELDSHOWNAME;
	}
	public void setFIELDSHOWNAME(String fIELDSHOWNAME) {
		FIELDSHOWNAME = fIELDSHOWNAME;
	}
	public String getFIELDNAME() {
		return FIELDNAME;
	}
	public void setFIELDNAME(String fIELDNAME) {
		FIELDNAME = fIELDNAME;
	}
	/**
	 * Type codes carry a leading zero, so "01".equals(code) matches but "1" does not. Parsing "01"
	 * with Integer.parseInt gives 1 and loses that form, which is why a lookup keyed by the text
	 * codes would miss it.
	 */
	public String getFIELDTYPENO() {
		return FIELDTYPENO;
	}
	public void setFIELDTYPENO(String fIELDTYPENO) {
		FIELDTYPENO = fIELDTYPENO;
	}
	/**
	 * The length is text. Integer.parseInt("20") gives 20, while a null or empty value throws
	 * NumberFormatException, so callers that need a number must handle the unset case.
	 */
	public String getFIELDLENGTH() {
		return FIELDLENGTH;
	}
	public void setFIELDLENGTH(String fIELDLENGTH) {
		FIELDLENGTH = fIELDLENGTH;
	}
	/**
	 * The three key-flag codes are Strings; a value other than "0", "1" or "2" is stored without
	 * complaint.
	 */
	public String getPKFLAG() {
		return PKFLAG;
	}
	public void setPKFLAG(String pKFLAG) {
		PKFLAG = pKFLAG;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	/**
	 * SN and NO are both Strings, so sorting them with String.compareTo puts "10" before "9". To
	 * get numeric order, the values must be parsed first.
	 */
	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public String getISUSED() {
		return ISUSED;
	}
	public void setISUSED(String iSUSED) {
		ISUSED = iSUSED;
	}
	@Override
	public String toString() {
		return "DOFieldBean [ORACLEDATATYPE=" + ORACLEDATATYPE
				+ ", DB2DATATYPE=" + DB2DATATYPE + ", SQLSERVERDATATYPE="
				+ SQLSERVERDATATYPE + ", NO=" + NO + ", ID=" + ID + ", DOID="
				+ DOID + ", FIELDSHOWNAME=" + FIELDSHOWNAME + ", FIELDNAME="
				+ FIELDNAME + ", FIELDTYPENO=" + FIELDTYPENO + ", FIELDLENGTH="
				+ FIELDLENGTH + ", PKFLAG=" + PKFLAG + ", DESCRIPTION="
				+ DESCRIPTION + ", SN=" + SN + ", ISUSED=" + ISUSED + "]";
	}

	

	
	
}
