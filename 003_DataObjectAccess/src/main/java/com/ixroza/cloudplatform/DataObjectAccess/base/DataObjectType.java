package com.ixroza.cloudplatform.DataObjectAccess.base;

/**
 * Each the sub-date objects type enumeration.
 * 
 */
public enum DataObjectType {

	/**
	 * 关系型数据库
	 */
	RDBDataObject,
	
	/**
	 * LDAP
	 */
	LDAPDataObject,
	
	/**
	 * PDM
	 */
	PDMDataObject
}
