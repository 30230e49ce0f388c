/*
 * Holds three String values: its own id, a SYS_PROTEMP_ID shared by name with the other classes
 * here, and a SYS_ACTIVE_NAME, all set and read without checks.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class FormAuth {

	private String SYS_FORM_AUTH_ID;
	private String SYS_PROTEMP_ID;
	private String SYS_ACTIVE_NAME;

	public String getSYS_FORM_AUTH_ID() {
		return this.SYS_FORM_AUTH_ID;
	}

	public String getSYS_PROTEMP_ID() {
		return this.SYS_PROTEMP_ID;
	}

	public String getSYS_ACTIVE_NAME() {
		return this.SYS_ACTIVE_NAME;
	}

	public void setSYS_FORM_AUTH_ID(String sYS_FORM_AUTH_ID) {
		this.SYS_FORM_AUTH_ID = sYS_FORM_AUTH_ID;
	}

	public void setSYS_PROTEMP_ID(String sYS_PROTEMP_ID) {
		this.SYS_PROTEMP_ID = sYS_PROTEMP_ID;
	}

	public void setSYS_ACTIVE_NAME(String sYS_ACTIVE_NAME) {
		this.SYS_ACTIVE_NAME = sYS_ACTIVE_NAME;
	}

	/**
	 * Prints all three values, e.g. FormAuth [SYS_FORM_AUTH_ID=null, SYS_PROTEMP_ID=null,
	 * SYS_ACTIVE_NAME=null] for a new instance.
	 */
	public String toString() {
		return "FormAuth [SYS_FORM_AUTH_ID=" + this.SYS_FORM_AUTH_ID + ", SYS_PROTEMP_ID=" + this.SYS_PROTEMP_ID + ", SYS_ACTIVE_NAME=" + this.SYS_ACTIVE_NAME + "]";
	}
}
