/*
 * Column kinds; only String and Numeric keep a length attribute in FieldMetaItem.
 */
package com.ixroza.cloudplatform.dataaccess.common.datameta;

/**
 * 字段类型
 *
 */
public enum FieldType {
	String,
	Numeric,
	Date,
	DateTime,
	Boolean,
	Int,
	Float,
	Double,

	;
}
