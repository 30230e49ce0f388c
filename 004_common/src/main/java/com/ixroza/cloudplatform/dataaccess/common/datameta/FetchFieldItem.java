/*
 * Pairs one field's metadata with a flag marking whether it is fetched; FetchField keys it by that
 * field's name.
 */
package com.ixroza.cloudplatform.dataaccess.common.datameta;

public class FetchFieldItem {
	private FieldMetaItem field;
	private boolean isFetch;

	public FieldMetaItem getField() {
		return field;
	}
	public void setField(FieldMetaItem field) {
		this.field = field;
	}
	public boolean isFetch() {
		return isFetch;
	}
	public void setFetch(boolean isFetch) {
		this.isFetch = isFetch;
	}



}
