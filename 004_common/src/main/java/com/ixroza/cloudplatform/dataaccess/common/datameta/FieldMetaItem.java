/*
 * Describes one column: its name, display name, type, length attribute, primary-key and
 * auto-generate flags, schema and alias. Both full constructors keep the length attribute only for
 * String and Numeric types. They also allow auto-generation only on a primary key, and
 * setAutoGeneratePK likewise turns the key flag on when enabling it.
 */
package com.ixroza.cloudplatform.dataaccess.common.datameta;

public class FieldMetaItem {
	/**
	 * 字段名
	 */
	private  String fieldName;
	/**
	 * 字段显示名
	 */
	private  String fieldDisplayName;
	/**
	 * 字段类型 -- 实际数据库可能返回多种smallint,int,varchart,nvarchar等 设置
	 */
	private  FieldType fieldType;
	/**
	 * 字段长度属性 OTHER = "" ,CHAR = "70",VARCHAR = "30,50";数字长度属性：总长度,小数位数
	 */
	private  String fieldLengthAtrr;
	/**
	 * 主键属性
	 */
	private boolean isPrimaryKey;
	/**
	 * 自动生成主键属性（同是主键，才可以自动生成）--在Insert时，如果没有在fieldValue中给PK字段赋值，那就自动生成
	 */
	private boolean isAutoGeneratePK;
	/**
	 * dbSchema
	 */
	private String fieldSchema;

	/**
	 * 字段别名
	 */
	private String fieldAlias;

	/**
	 * Leaves every field at its default, so name and type are null and both flags are false until
	 * set.
	 */
	public FieldMetaItem(){
	};


	public FieldMetaItem(String fieldName, String fieldDisplayName,
			FieldType fieldType, String fieldLengthAtrr)
	{
		this.fieldName = fieldName;
		this.fieldDisplayName = fieldDisplayName;
		this.fieldType = fieldType;
		// Any other type stores an empty length attribute whatever was passed, so a Date given
		// "10" keeps "".
		if (fieldType==FieldType.String || fieldType==FieldType.Numeric )
		{
			this.fieldLengthAtrr = fieldLengthAtrr;
		}else{
			this.fieldLengthAtrr = "";
		}
		// This form always creates a non-key field with auto-generation off.
		this.isPrimaryKey = false;
		this.isAutoGeneratePK=false;
	}

	public FieldMetaItem(String fieldName, String fieldDisplayName,
			FieldType fieldType, String fieldLengthAtrr,
			boolean isPrimaryKey,boolean isAutoGeneratePK)
	{
		this.fieldName = fieldName;
		this.fieldDisplayName = fieldDisplayName;
		this.fieldType = fieldType;
		if (fieldType==FieldType.String || fieldType==FieldType.Numeric )
		{
			this.fieldLengthAtrr = fieldLengthAtrr;
		}else{
			this.fieldLengthAtrr = "";
		}
		this.isPrimaryKey = isPrimaryKey;
		// An auto-generate request on a non-key field is dropped: passing false and true stores
		// false for both flags.
		if (isPrimaryKey)
			this.isAutoGeneratePK=isAutoGeneratePK;
		else
			this.isAutoGeneratePK=false;
	}

	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFieldDisplayName() {
		return fieldDisplayName;
	}
	public void setFieldDisplayName(String fieldDisplayName) {
		this.fieldDisplayName = fieldDisplayName;
	}
	public FieldType getFieldType() {
		return fieldType;
	}
	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}
	public String getFieldLengthAtrr() {
		return fieldLengthAtrr;
	}
	public void setFieldLengthAtrr(String fieldLengthAtrr) {
		this.fieldLengthAtrr = fieldLengthAtrr;
	}
	public boolean isPrimaryKey() {
		return isPrimaryKey;
	}
	/**
	 * Clearing the key here leaves isAutoGeneratePK as it was, unlike the constructor rule.
	 */
	public void setPrimaryKey(boolean isPrimaryKey) {
		this.isPrimaryKey = isPrimaryKey;
	}
	public boolean isAutoGeneratePK() {
		return isAutoGeneratePK;
	}

	public String getFieldSchema() {
		return fieldSchema;
	}

	public void setFieldSchema(String fieldSchema) {
		this.fieldSchema = fieldSchema;
	}

	public String getFieldAlias() {
		return fieldAlias;
	}

	public void setFieldAlias(String fieldAlias) {
		this.fieldAlias = fieldAlias;
	}

	public void setAutoGeneratePK(boolean isAutoGeneratePK) {
		this.isAutoGeneratePK = isAutoGeneratePK;
		// Turning auto-generation on also marks the field as primary key; turning it off leaves
		// the key flag unchanged.
		if (this.isAutoGeneratePK)
		{
			this.isPrimaryKey=true;
		}
	}

}
