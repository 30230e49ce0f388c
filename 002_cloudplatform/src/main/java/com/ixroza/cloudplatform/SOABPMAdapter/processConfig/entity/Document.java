/*
 * Stores ten String values for one document record, such as format, path, name, save name, size
 * and upload time. It carries SYS_PROTEMP_ID, the same field name used in the other classes here.
 * All access goes through accessors with no validation.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class Document {

	private String DOC_ID;
	private String SYS_PROTEMP_ID;
	private String DOC_FORMAT;
	private String DOC_DESCRIBE;
	/**
	 * DOC_PATH and DOC_SAVENAME are separate values; nothing here joins them into a full path or
	 * checks separators.
	 */
	private String DOC_PATH;
	private String DOC_NAME;
	private String DOC_SAVENAME;
	/**
	 * Kept as text, so any arithmetic on the size needs a parse first. Integer.parseInt, for
	 * example, throws NumberFormatException for text such as "" or "12KB".
	 */
	private String DOC_SIZE;
	private String UPTIME;
	private String REMARK;

	public String getDOC_ID() {
		return this.DOC_ID;
	}

	public String getSYS_PROTEMP_ID() {
		return this.SYS_PROTEMP_ID;
	}

	public String getDOC_FORMAT() {
		return this.DOC_FORMAT;
	}

	public String getDOC_DESCRIBE() {
		return this.DOC_DESCRIBE;
	}

	public String getDOC_PATH() {
		return this.DOC_PATH;
	}

	public String getDOC_NAME() {
		return this.DOC_NAME;
	}

	public String getDOC_SAVENAME() {
		return this.DOC_SAVENAME;
	}

	public String getDOC_SIZE() {
		return this.DOC_SIZE;
	}

	public String getUPTIME() {
		return this.UPTIME;
	}

	public String getREMARK() {
		return this.REMARK;
	}

	public void setDOC_ID(String dOC_ID) {
		this.DOC_ID = dOC_ID;
	}

	public void setSYS_PROTEMP_ID(String sYS_PROTEMP_ID) {
		this.SYS_PROTEMP_ID = sYS_PROTEMP_ID;
	}

	public void setDOC_FORMAT(String dOC_FORMAT) {
		this.DOC_FORMAT = dOC_FORMAT;
	}

	public void setDOC_DESCRIBE(String dOC_DESCRIBE) {
		this.DOC_DESCRIBE = dOC_DESCRIBE;
	}

	public void setDOC_PATH(String dOC_PATH) {
		this.DOC_PATH = dOC_PATH;
	}

	public void setDOC_NAME(String dOC_NAME) {
		this.DOC_NAME = dOC_NAME;
	}

	public void setDOC_SAVENAME(String dOC_SAVENAME) {
		this.DOC_SAVENAME = dOC_SAVENAME;
	}

	public void setDOC_SIZE(String dOC_SIZE) {
		this.DOC_SIZE = dOC_SIZE;
	}

	public void setUPTIME(String uPTIME) {
		this.UPTIME = uPTIME;
	}

	public void setREMARK(String rEMARK) {
		this.REMARK = rEMARK;
	}

	/**
	 * Lists all ten values in declaration order, ending with REMARK.
	 */
	public String toString() {
		return "Document [DOC_ID=" + this.DOC_ID + ", SYS_PROTEMP_ID=" + this.SYS_PROTEMP_ID + ", DOC_FORMAT=" + this.DOC_FORMAT + ", DOC_DESCRIBE=" + this.DOC_DESCRIBE + ", DOC_PATH=" + this.DOC_PATH + ", DOC_NAME=" + this.DOC_NAME
				+ ", DOC_SAVENAME=" + this.DOC_SAVENAME + ", DOC_SIZE=" + this.DOC_SIZE + ", UPTIME=" + this.UPTIME + ", REMARK=" + this.REMARK + "]";
	}
}
