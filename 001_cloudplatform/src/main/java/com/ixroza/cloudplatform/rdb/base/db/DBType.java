package com.ixroza.cloudplatform.rdb.base.db;

/**
 * 
 * 分类：描述数据库分类</br>
 * 
 */
public enum DBType {

	/**
	 * Names must match configured strings exactly. Both cases exist so either spelling is
	 * accepted.
	 */
	db2,

	oracle,

	sqlserver,

	/**
	 * No case in RDBFactory: JNDI creation returns null and JDBC creation throws.
	 */
	mysql,

	SQLSERVER,

	DB2,

	ORACLE,

	/** other database etc */
	commondb,

}
