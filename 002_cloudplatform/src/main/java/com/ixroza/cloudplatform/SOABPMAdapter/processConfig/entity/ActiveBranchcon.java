/*
 * Plain data holder with seven String fields, each with a getter and a setter, plus a toString for
 * logging; all fields start null and setters store whatever they are given.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class ActiveBranchcon {

	// 分支条件
	private String SYS_BRANCH_ID;
	private String SYS_ACTIVE_ID;
	private String SYS_BRANCH_RULE;
	private String SYS_RULE_NAME;
	private String SYS_BRANCH_CHOOSE;
	private String SYS_BRANCH_DES;
	private String SYS_ELSE_FLAG;

	public String getSYS_BRANCH_ID() {
		return SYS_BRANCH_ID;
	}

	public String getSYS_ACTIVE_ID() {
		return SYS_ACTIVE_ID;
	}

	public String getSYS_BRANCH_RULE() {
		return SYS_BRANCH_RULE;
	}

	public String getSYS_RULE_NAME() {
		return SYS_RULE_NAME;
	}

	public String getSYS_BRANCH_CHOOSE() {
		return SYS_BRANCH_CHOOSE;
	}

	public String getSYS_BRANCH_DES() {
		return SYS_BRANCH_DES;
	}

	public void setSYS_BRANCH_ID(String sYS_BRANCH_ID) {
		SYS_BRANCH_ID = sYS_BRANCH_ID;
	}

	public void setSYS_ACTIVE_ID(String sYS_ACTIVE_ID) {
		SYS_ACTIVE_ID = sYS_ACTIVE_ID;
	}

	public void setSYS_BRANCH_RULE(String sYS_BRANCH_RULE) {
		SYS_BRANCH_RULE = sYS_BRANCH_RULE;
	}

	public void setSYS_RULE_NAME(String sYS_RULE_NAME) {
		SYS_RULE_NAME = sYS_RULE_NAME;
	}

	public void setSYS_BRANCH_CHOOSE(String sYS_BRANCH_CHOOSE) {
		SYS_BRANCH_CHOOSE = sYS_BRANCH_CHOOSE;
	}

	public void setSYS_BRANCH_DES(String sYS_BRANCH_DES) {
		SYS_BRANCH_DES = sYS_BRANCH_DES;
	}

	public String getSYS_ELSE_FLAG() {
		return SYS_ELSE_FLAG;
	}

	public void setSYS_ELSE_FLAG(String sYS_ELSE_FLAG) {
		SYS_ELSE_FLAG = sYS_ELSE_FLAG;
	}

	/**
	 * toString only builds readable text; equals and hashCode are not overridden, so two objects
	 * with identical fields still count as different in sets and as map keys.
	 */
	@Override
	public String toString() {
		return "ActiveBranchcon [SYS_BRANCH_ID=" + SYS_BRANCH_ID
				+ ", SYS_ACTIVE_ID=" + SYS_ACTIVE_ID + ", SYS_BRANCH_RULE="
				+ SYS_BRANCH_RULE + ", SYS_RULE_NAME=" + SYS_RULE_NAME
				+ ", SYS_BRANCH_CHOOSE=" + SYS_BRANCH_CHOOSE
				+ ", SYS_BRANCH_DES=" + SYS_BRANCH_DES + "]";
	}

}
