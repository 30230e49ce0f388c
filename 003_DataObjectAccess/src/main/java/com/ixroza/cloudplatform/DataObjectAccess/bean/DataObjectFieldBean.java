/*
 * Holds one field definition of a data object, as read from the field and field-type tables. It
 * carries the field's own id, the owning data object id, its display and column names, type
 * number, length, primary-key flag, description and position. It also carries the Oracle, DB2 and
 * SQL Server type names and the type's own number.
 * DataObjectAccessConfig.createDataObjectFieldList builds one bean per result row. Every setter
 * stores its value unchanged, except setPKFlag, which turns a string into a boolean.
 */
package com.ixroza.cloudplatform.DataObjectAccess.bean;

/**
 * 数据对象字段
 * 
 */
public class DataObjectFieldBean {
	/**
	 * 字段标识
	 */
	private String id;
	/**
	 * Id of the data object that owns this field, filled from the DOID column of the field row.
	 */
	private String doID;
	/**
	 * 显示名称
	 */
	private String fieldShowName;
	/**
	 * 字段名称
	 */
	private String fieldName;
	/**
	 * 字段类型
	 */
	private String fieldTypeNO;
	/**
	 * 字段长度
	 */
	private String fieldLength;
	/**
	 * 是否是主键
	 */
	private boolean pKFlag;
	/**
	 * 描述
	 */
	private String description;
	
	/**
	 * 顺序
	 */
	private int SN;
	
	/**
	 * ORACLE数据类型
	 */
	private String OracleDataType;
	
	/**
	 * DB2数据类型
	 */
	private String DB2DataType;
	
	/**
	 * SQL Server数据类型
	 */
	private String SqlServerDataType;
	
	/**
	 * 字段类型编号
	 */
	private String NO;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDoID() {
		return doID;
	}
	public void setDoID(String doID) {
		this.doID = doID;
	}
	public String getFieldShowName() {
		return fieldShowName;
	}
	public void setFieldShowName(String fieldShowName) {
		this.fieldShowName = fieldShowName;
	}
	
	
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFieldTypeNO() {
		return fieldTypeNO;
	}
	public void setFieldTypeNO(String fieldTypeNO) {
		this.fieldTypeNO = fieldTypeNO;
	}
	public String getFieldLength() {
		return fieldLength;
	}
	public void setFieldLength(String fieldLength) {
		this.fieldLength = fieldLength;
	}
	public boolean getPKFlag() {
		return pKFlag;
	}
	/**
	 * Only the exact strings "1" and "true" give true. "TRUE", "Y", "0", null and any other text
	 * all give false, so a key flag stored in another form reads as not a key.
	 */
	public void setPKFlag(String pKFlag) {
		if("1".equals(pKFlag) || "true".equals(pKFlag)){
			this.pKFlag = true;
		}else{
			this.pKFlag = false;
		}
		
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getSN() {
		return SN;
	}
	/**
	 * Holds the field's position among its data object's fields, parsed from the SN column by
	 * createDataObjectFieldList.
	 */
	public void setSN(int sN) {
		SN = sN;
	}
	public String getOracleDataType() {
		return OracleDataType;
	}
	public void setOracleDataType(String oracleDataType) {
		OracleDataType = oracleDataType;
	}
	public String getDB2DataType() {
		return DB2DataType;
	}
	public void setDB2DataType(String dB2DataType) {
		DB2DataType = dB2DataType;
	}
	public String getSqlServerDataType() {
		return SqlServerDataType;
	}
	public void setSqlServerDataType(String sqlServerDataType) {
		SqlServerDataType = sqlServerDataType;
	}
	public String getNO() {
		return NO;
	}
	public void setNO(String nO) {
		NO = nO;
	}
}
