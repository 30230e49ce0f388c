/*
 * Adds to the shared data object attributes where a relational data object lives (JNDI name,
 * schema, table) and its logging and creation settings, each written through a plain setter.
 */
package com.ixroza.cloudplatform.DataObjectAccess.bean;

/**
 * 关系型数据库的数据对象
 * 
 */
public class RDBDataObjectBean extends BaseDataObjectBean {
	/**
	 * 是否记录日志
	 */
	private String isStartLog;
	/**
	 * JNDI名称（jdbc表示系统库）
	 */
	private String jndiName;
	/**
	 * schema名称
	 */
	private String schemaName;
	/**
	 * 表名
	 */
	private String tableName;
	/**
	 * 创建类型
	 */
	private String DOCreateType;

	/**
	 * isStartLog is held as text, not as a boolean, so whatever string the caller passes is kept
	 * unchanged.
	 */
	public void setIsStartLog(String isStartLog) {
		this.isStartLog = isStartLog;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setDOCreateType(String DOCreateType) {
		this.DOCreateType = DOCreateType;
	}
}
