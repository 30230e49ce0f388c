/*
 * Holds the fetch selection for a set of fields, keyed by field name in insertion order.
 */
package com.ixroza.cloudplatform.dataaccess.common.datameta;

import java.util.LinkedHashMap;

public class FetchField {

	private LinkedHashMap<String, FetchFieldItem> fieldMap = new LinkedHashMap<String, FetchFieldItem>();

	public LinkedHashMap<String, FetchFieldItem> getFieldMap() {
		return fieldMap;
	}
	public void setFieldMap(LinkedHashMap<String, FetchFieldItem> fieldMap) {
		this.fieldMap = fieldMap;
	}

	/**
	 * The item's field must be set before adding it, since the key is read from it; a repeated
	 * name replaces the earlier item in its original slot.
	 */
	public void addFetchFieldItem(FetchFieldItem fetchFieldItem) {
		String fieldName = fetchFieldItem.getField().getFieldName();
		fieldMap.put(fieldName, fetchFieldItem);
	}

	public FetchFieldItem getFetchFieldItem(String fieldName) {
		return fieldMap.get(fieldName);
	}

}
