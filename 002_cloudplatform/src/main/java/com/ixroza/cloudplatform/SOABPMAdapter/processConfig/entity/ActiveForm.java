/*
 * Plain data holder with nine String fields, each exposed through a getter and a setter, and a
 * toString listing all nine as name=value pairs; there is no validation and every field starts
 * null.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class ActiveForm {
	// 表单属性
	private String SYS_FORM_ID;
	/**
	 * Shares the SYS_ACTIVE_ID name with the other Active classes, so forms can be collected per
	 * value with ProcessJSONUtil.getRecords.
	 */
	private String SYS_ACTIVE_ID;
	private String SYS_FORM_NAME;
	private String SYS_FORM_TYPE;
	private String SYS_FORM_APP;
	private String SYS_FORM_URL;
	private String SYS_FORM_REFE;
	private String SYS_FORM_REFE_VALUE;
	/**
	 * SYS_FORM_ORDER is a String, so sorting forms by it without parsing is textual: "10" comes
	 * before "2".
	 */
	private String SYS_FORM_ORDER;

	public String getSYS_FORM_ID() {
		return SYS_FORM_ID;
	}

	public String getSYS_ACTIVE_ID() {
		return SYS_ACTIVE_ID;
	}

	public String getSYS_FORM_NAME() {
		return SYS_FORM_NAME;
	}

	public String getSYS_FORM_TYPE() {
		return SYS_FORM_TYPE;
	}

	public String getSYS_FORM_APP() {
		return SYS_FORM_APP;
	}

	public String getSYS_FORM_URL() {
		return SYS_FORM_URL;
	}

	public String getSYS_FORM_REFE() {
		return SYS_FORM_REFE;
	}

	public String getSYS_FORM_REFE_VALUE() {
		return SYS_FORM_REFE_VALUE;
	}

	public String getSYS_FORM_ORDER() {
		return SYS_FORM_ORDER;
	}

	public void setSYS_FORM_ID(String sYS_FORM_ID) {
		SYS_FORM_ID = sYS_FORM_ID;
	}

	public void setSYS_ACTIVE_ID(String sYS_ACTIVE_ID) {
		SYS_ACTIVE_ID = sYS_ACTIVE_ID;
	}

	public void setSYS_FORM_NAME(String sYS_FORM_NAME) {
		SYS_FORM_NAME = sYS_FORM_NAME;
	}

	public void setSYS_FORM_TYPE(String sYS_FORM_TYPE) {
		SYS_FORM_TYPE = sYS_FORM_TYPE;
	}

	public void setSYS_FORM_APP(String sYS_FORM_APP) {
		SYS_FORM_APP = sYS_FORM_APP;
	}

	public void setSYS_FORM_URL(String sYS_FORM_URL) {
		SYS_FORM_URL = sYS_FORM_URL;
	}

	public void setSYS_FORM_REFE(String sYS_FORM_REFE) {
		SYS_FORM_REFE = sYS_FORM_REFE;
	}

	public void setSYS_FORM_REFE_VALUE(String sYS_FORM_REFE_VALUE) {
		SYS_FORM_REFE_VALUE = sYS_FORM_REFE_VALUE;
	}

	public void setSYS_FORM_ORDER(String sYS_FORM_ORDER) {
		SYS_FORM_ORDER = sYS_FORM_ORDER;
	}

	/**
	 * Concatenation turns null fields into the text null rather than throwing, so toString works
	 * on a partly filled object.
	 */
	@Override
	public String toString() {
		return "ActiveForm [SYS_FORM_ID=" + SYS_FORM_ID + ", SYS_ACTIVE_ID="
				+ SYS_ACTIVE_ID + ", SYS_FORM_NAME=" + SYS_FORM_NAME
				+ ", SYS_FORM_TYPE=" + SYS_FORM_TYPE + ", SYS_FORM_APP="
				+ SYS_FORM_APP + ", SYS_FORM_URL=" + SYS_FORM_URL
				+ ", SYS_FORM_REFE=" + SYS_FORM_REFE + ", SYS_FORM_REFE_VALUE="
				+ SYS_FORM_REFE_VALUE + ", SYS_FORM_ORDER=" + SYS_FORM_ORDER
				+ "]";
	}

}
