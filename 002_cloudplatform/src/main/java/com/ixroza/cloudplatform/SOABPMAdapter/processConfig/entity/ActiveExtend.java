/*
 * Plain data holder with twelve String fields, each with a getter and a setter that copy the value
 * in or out unchanged, and a toString that writes the fields as name=value pairs. No field is
 * required and nothing is derived from another field, so every new instance starts with all fields
 * null.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class ActiveExtend {
	// 活动扩展
	private String SYS_EXTEND_ID;
	/**
	 * SYS_ACTIVE_ID carries the same name as in the other Active classes, which lets records of
	 * different kinds be grouped under one shared value.
	 */
	private String SYS_ACTIVE_ID;
	private String SYS_ACTIVE_NAME;
	private String SYS_AUDIT_RULE;
	private String SYS_RULE_VALUE;
	private String SYS_BAKC_CONDITION;
	private String SYS_PASS_CONDITION;
	private String SYS_ACTIVE_MULTI;
	/**
	 * SYS_C_ACTIVE_ID and SYS_C_AVTIVE_TYPE are independent fields; setting one neither sets nor
	 * checks the other.
	 */
	private String SYS_C_ACTIVE_ID;
	private String SYS_C_AVTIVE_TYPE;
	private String SYS_EXTEND_FIELD2;
	private String SYS_EXTEND_FIELD3;

	public String getSYS_EXTEND_ID() {
		return SYS_EXTEND_ID;
	}

	public String getSYS_ACTIVE_ID() {
		return SYS_ACTIVE_ID;
	}

	public String getSYS_ACTIVE_NAME() {
		return SYS_ACTIVE_NAME;
	}

	public String getSYS_AUDIT_RULE() {
		return SYS_AUDIT_RULE;
	}

	public String getSYS_RULE_VALUE() {
		return SYS_RULE_VALUE;
	}

	public String getSYS_BAKC_CONDITION() {
		return SYS_BAKC_CONDITION;
	}

	public String getSYS_PASS_CONDITION() {
		return SYS_PASS_CONDITION;
	}

	public String getSYS_ACTIVE_MULTI() {
		return SYS_ACTIVE_MULTI;
	}

	public String getSYS_C_ACTIVE_ID() {
		return SYS_C_ACTIVE_ID;
	}

	public String getSYS_C_AVTIVE_TYPE() {
		return SYS_C_AVTIVE_TYPE;
	}

	public String getSYS_EXTEND_FIELD2() {
		return SYS_EXTEND_FIELD2;
	}

	public String getSYS_EXTEND_FIELD3() {
		return SYS_EXTEND_FIELD3;
	}

	public void setSYS_EXTEND_ID(String sYS_EXTEND_ID) {
		SYS_EXTEND_ID = sYS_EXTEND_ID;
	}

	public void setSYS_ACTIVE_ID(String sYS_ACTIVE_ID) {
		SYS_ACTIVE_ID = sYS_ACTIVE_ID;
	}

	public void setSYS_ACTIVE_NAME(String sYS_ACTIVE_NAME) {
		SYS_ACTIVE_NAME = sYS_ACTIVE_NAME;
	}

	public void setSYS_AUDIT_RULE(String sYS_AUDIT_RULE) {
		SYS_AUDIT_RULE = sYS_AUDIT_RULE;
	}

	public void setSYS_RULE_VALUE(String sYS_RULE_VALUE) {
		SYS_RULE_VALUE = sYS_RULE_VALUE;
	}

	public void setSYS_BAKC_CONDITION(String sYS_BAKC_CONDITION) {
		SYS_BAKC_CONDITION = sYS_BAKC_CONDITION;
	}

	public void setSYS_PASS_CONDITION(String sYS_PASS_CONDITION) {
		SYS_PASS_CONDITION = sYS_PASS_CONDITION;
	}

	public void setSYS_ACTIVE_MULTI(String sYS_ACTIVE_MULTI) {
		SYS_ACTIVE_MULTI = sYS_ACTIVE_MULTI;
	}

	public void setSYS_C_ACTIVE_ID(String sYS_C_ACTIVE_ID) {
		SYS_C_ACTIVE_ID = sYS_C_ACTIVE_ID;
	}

	public void setSYS_C_AVTIVE_TYPE(String sYS_C_AVTIVE_TYPE) {
		SYS_C_AVTIVE_TYPE = sYS_C_AVTIVE_TYPE;
	}

	public void setSYS_EXTEND_FIELD2(String sYS_EXTEND_FIELD2) {
		SYS_EXTEND_FIELD2 = sYS_EXTEND_FIELD2;
	}

	public void setSYS_EXTEND_FIELD3(String sYS_EXTEND_FIELD3) {
		SYS_EXTEND_FIELD3 = sYS_EXTEND_FIELD3;
	}

	/**
	 * Fields are concatenated directly, so an unset one prints as the text null, e.g.
	 * SYS_RULE_VALUE=null, instead of failing.
	 */
	@Override
	public String toString() {
		return "ActiveExtend [SYS_EXTEND_ID=" + SYS_EXTEND_ID
				+ ", SYS_ACTIVE_ID=" + SYS_ACTIVE_ID + ", SYS_ACTIVE_NAME="
				+ SYS_ACTIVE_NAME + ", SYS_AUDIT_RULE=" + SYS_AUDIT_RULE
				+ ", SYS_RULE_VALUE=" + SYS_RULE_VALUE
				+ ", SYS_BAKC_CONDITION=" + SYS_BAKC_CONDITION
				+ ", SYS_PASS_CONDITION=" + SYS_PASS_CONDITION
				+ ", SYS_ACTIVE_MULTI=" + SYS_ACTIVE_MULTI
				+ ", SYS_C_ACTIVE_ID=" + SYS_C_ACTIVE_ID + ", SYS_C_AVTIVE_TYPE="
				+ SYS_C_AVTIVE_TYPE + ", SYS_EXTEND_FIELD2=" + SYS_EXTEND_FIELD2
				+ ", SYS_EXTEND_FIELD3=" + SYS_EXTEND_FIELD3
				+ ", SYS_EXTEND_FIELD4=" + ", SYS_EXTEND_FIELD5=" + "]";
	}

}
