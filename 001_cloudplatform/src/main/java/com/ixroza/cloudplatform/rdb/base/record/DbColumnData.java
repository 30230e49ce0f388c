/*
 * Holds one column's name, its value as text and its FieldType, as a public mutable record.
 */
package com.ixroza.cloudplatform.rdb.base.record;

import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldType;

public class DbColumnData {
	public String fieldName;
	public String fieldValue;
	public FieldType fieldType;
	public DbColumnData(String fieldName, String fieldValue, FieldType fieldType)
	{
		this.fieldName=fieldName;
		this.fieldValue=fieldValue;
		this.fieldType=fieldType;
	}
}
