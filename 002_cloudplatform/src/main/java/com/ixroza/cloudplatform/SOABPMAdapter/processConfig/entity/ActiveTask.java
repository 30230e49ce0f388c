/*
 * Keeps twelve String values for one record. SYS_FUNCTION_ID and SYS_PROTEMP_ID are field names
 * that also appear in ActiveFunction and the other classes here. Accessors store and return values
 * without checks, and toString gives a readable dump for logs.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class ActiveTask {

	/**
	 * No constructor is declared, so the default one leaves all twelve fields null until they are
	 * set.
	 */
	private String SYS_TASK_ID;
	private String SYS_FUNCTION_ID;
	private String SYS_TASK_TYPE;
	private String SYS_TASK_NAME;
	private String SYS_VALID_NAME;
	private String SYS_VALID_MSG;
	private String SYS_AUTOTASK_TYPE;
	private String SYS_AUTOTASK_WS;
	private String SYS_PROTEMP_ID;
	/**
	 * Text rather than a number, so callers that order tasks by it compare strings unless they
	 * parse it first; "2" then sorts after "10".
	 */
	private String SYS_TASK_ORDER;
	private String SYS_VALID_RULE;
	private String SYS_LOGIC_TYPE;

	public String getSYS_TASK_ID() {
		return this.SYS_TASK_ID;
	}

	public String getSYS_FUNCTION_ID() {
		return this.SYS_FUNCTION_ID;
	}

	public String getSYS_TASK_TYPE() {
		return this.SYS_TASK_TYPE;
	}

	public String getSYS_TASK_NAME() {
		return this.SYS_TASK_NAME;
	}

	public String getSYS_VALID_NAME() {
		return this.SYS_VALID_NAME;
	}

	public String getSYS_VALID_MSG() {
		return this.SYS_VALID_MSG;
	}

	public String getSYS_AUTOTASK_TYPE() {
		return this.SYS_AUTOTASK_TYPE;
	}

	public String getSYS_AUTOTASK_WS() {
		return this.SYS_AUTOTASK_WS;
	}

	public String getSYS_PROTEMP_ID() {
		return this.SYS_PROTEMP_ID;
	}

	public String getSYS_TASK_ORDER() {
		return this.SYS_TASK_ORDER;
	}

	/**
	 * Each setter replaces the field outright with no partial update, so calling one with null
	 * clears that value.
	 */
	public void setSYS_TASK_ID(String sYS_TASK_ID) {
		this.SYS_TASK_ID = sYS_TASK_ID;
	}

	public void setSYS_FUNCTION_ID(String sYS_FUNCTION_ID) {
		this.SYS_FUNCTION_ID = sYS_FUNCTION_ID;
	}

	public void setSYS_TASK_TYPE(String sYS_TASK_TYPE) {
		this.SYS_TASK_TYPE = sYS_TASK_TYPE;
	}

	public void setSYS_TASK_NAME(String sYS_TASK_NAME) {
		this.SYS_TASK_NAME = sYS_TASK_NAME;
	}

	public void setSYS_VALID_NAME(String sYS_VALID_NAME) {
		this.SYS_VALID_NAME = sYS_VALID_NAME;
	}

	public void setSYS_VALID_MSG(String sYS_VALID_MSG) {
		this.SYS_VALID_MSG = sYS_VALID_MSG;
	}

	public void setSYS_AUTOTASK_TYPE(String sYS_AUTOTASK_TYPE) {
		this.SYS_AUTOTASK_TYPE = sYS_AUTOTASK_TYPE;
	}

	public void setSYS_AUTOTASK_WS(String sYS_AUTOTASK_WS) {
		this.SYS_AUTOTASK_WS = sYS_AUTOTASK_WS;
	}

	public void setSYS_PROTEMP_ID(String sYS_PROTEMP_ID) {
		this.SYS_PROTEMP_ID = sYS_PROTEMP_ID;
	}

	public void setSYS_TASK_ORDER(String sYS_TASK_ORDER) {
		this.SYS_TASK_ORDER = sYS_TASK_ORDER;
	}

	/**
	 * Returned unchanged; nothing in this class reads or interprets the rule text.
	 */
	public String getSYS_VALID_RULE() {
		return this.SYS_VALID_RULE;
	}

	public void setSYS_VALID_RULE(String sYS_VALID_RULE) {
		this.SYS_VALID_RULE = sYS_VALID_RULE;
	}

	public String getSYS_LOGIC_TYPE() {
		return this.SYS_LOGIC_TYPE;
	}

	public void setSYS_LOGIC_TYPE(String sYS_LOGIC_TYPE) {
		this.SYS_LOGIC_TYPE = sYS_LOGIC_TYPE;
	}

	/**
	 * Builds the text by concatenation in field order, starting with SYS_TASK_ID, so a null field
	 * shows as null rather than throwing.
	 */
	public String toString() {
		return "ActiveTask [SYS_TASK_ID=" + this.SYS_TASK_ID + ", SYS_FUNCTION_ID=" + this.SYS_FUNCTION_ID + ", SYS_TASK_TYPE=" + this.SYS_TASK_TYPE + ", SYS_TASK_NAME=" + this.SYS_TASK_NAME + ", SYS_VALID_NAME=" + this.SYS_VALID_NAME
				+ ", SYS_VALID_MSG=" + this.SYS_VALID_MSG + ", SYS_AUTOTASK_TYPE=" + this.SYS_AUTOTASK_TYPE + ", SYS_AUTOTASK_WS=" + this.SYS_AUTOTASK_WS + ", SYS_PROTEMP_ID=" + this.SYS_PROTEMP_ID + ", SYS_TASK_ORDER="
				+ this.SYS_TASK_ORDER + ", SYS_VALID_RULE=" + this.SYS_VALID_RULE + "]";
	}

}
