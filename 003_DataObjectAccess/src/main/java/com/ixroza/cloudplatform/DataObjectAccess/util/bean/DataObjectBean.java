/*
 * Keeps a data object's ID and category under upper-case names that match the view's columns; the
 * setter names follow those names letter for letter.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util.bean;

/**
 * 数据对象封装类（SOA_DATAOBJECT_V的一行，由fastjson填充）
 */
public class DataObjectBean {

	/**
	 * 数据对象ID
	 */
	private String ID;
	/**
	 * 数据对象类别（dataobj下的类名）
	 */
	private String CATEGORY;

	public void setID(String iD) {
		ID = iD;
	}
	public String getCATEGORY() {
		return CATEGORY;
	}
	public void setCATEGORY(String cATEGORY) {
		CATEGORY = cATEGORY;
	}
}
