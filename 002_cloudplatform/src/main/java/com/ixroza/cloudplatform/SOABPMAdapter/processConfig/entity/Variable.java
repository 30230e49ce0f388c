/*
 * Stores one variable record as eleven String fields, with getters, setters and a toString that
 * prints all of them in declaration order. Values pass in and out unchanged. No field is required,
 * checked or derived from another, so a null or empty value set here is returned as is.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class Variable {
	private String SYS_VARIABLE_ID;
	/**
	 * SYS_PROTEMP_ID and SYS_PROTEMP_NAME are separate fields, so setting one does not update the
	 * other; keeping the pair consistent is up to the caller.
	 */
	private String SYS_PROTEMP_ID;
	private String VAR_TYPE;
	/**
	 * VAR_NAME_EN and VAR_NAME_ZH are independent, and neither is filled from the other when it is
	 * empty.
	 */
	private String VAR_NAME_EN;
	private String VAR_NAME_ZH;
	private String SERVICE_NAME;
	private String BO_NAME;
	private String BO_FIELD;
	private String REMARK;
	private String SYS_PROTEMP_NAME;
	/**
	 * SERVICE_NAME_FUN has no link in code to SERVICE_NAME; each setter changes only its own
	 * field.
	 */
	private String SERVICE_NAME_FUN;
	public String getSYS_VARIABLE_ID() {
		return SYS_VARIABLE_ID;
	}
	public String getSYS_PROTEMP_ID() {
		return SYS_PROTEMP_ID;
	}
	public String getVAR_TYPE() {
		return VAR_TYPE;
	}
	public String getVAR_NAME_EN() {
		return VAR_NAME_EN;
	}
	public String getVAR_NAME_ZH() {
		return VAR_NAME_ZH;
	}
	public String getSERVICE_NAME() {
		return SERVICE_NAME;
	}
	public String getBO_NAME() {
		return BO_NAME;
	}
	public String getBO_FIELD() {
		return BO_FIELD;
	}
	public String getREMARK() {
		return REMARK;
	}
	public String getSYS_PROTEMP_NAME() {
		return SYS_PROTEMP_NAME;
	}
	public String getSERVICE_NAME_FUN() {
		return SERVICE_NAME_FUN;
	}
	public void setSYS_VARIABLE_ID(String sYS_VARIABLE_ID) {
		SYS_VARIABLE_ID = sYS_VARIABLE_ID;
	}
	public void setSYS_PROTEMP_ID(String sYS_PROTEMP_ID) {
		SYS_PROTEMP_ID = sYS_PROTEMP_ID;
	}
	public void setVAR_TYPE(String vAR_TYPE) {
		VAR_TYPE = vAR_TYPE;
	}
	public void setVAR_NAME_EN(String vAR_NAME_EN) {
		VAR_NAME_EN = vAR_NAME_EN;
	}
	public void setVAR_NAME_ZH(String vAR_NAME_ZH) {
		VAR_NAME_ZH = vAR_NAME_ZH;
	}
	public void setSERVICE_NAME(String sERVICE_NAME) {
		SERVICE_NAME = sERVICE_NAME;
	}
	public void setBO_NAME(String bO_NAME) {
		BO_NAME = bO_NAME;
	}
	public void setBO_FIELD(String bO_FIELD) {
		BO_FIELD = bO_FIELD;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public void setSYS_PROTEMP_NAME(String sYS_PROTEMP_NAME) {
		SYS_PROTEMP_NAME = sYS_PROTEMP_NAME;
	}
	public void setSERVICE_NAME_FUN(String sERVICE_NAME_FUN) {
		SERVICE_NAME_FUN = sERVICE_NAME_FUN;
	}
	@Override
	public String toString() {
		// Unset fields print as null, so a new Variable starts with SYS_VARIABLE_ID=null,
		// SYS_PROTEMP_ID=null and so on.
		return "Variable [SYS_VARIABLE_ID=" + SYS_VARIABLE_ID + ", SYS_PROTEMP_ID=" + SYS_PROTEMP_ID + ", VAR_TYPE="
				+ VAR_TYPE + ", VAR_NAME_EN=" + VAR_NAME_EN + ", VAR_NAME_ZH=" + VAR_NAME_ZH + ", SERVICE_NAME="
				+ SERVICE_NAME + ", BO_NAME=" + BO_NAME + ", BO_FIELD=" + BO_FIELD + ", REMARK=" + REMARK
				+ ", SYS_PROTEMP_NAME=" + SYS_PROTEMP_NAME + ", SERVICE_NAME_FUN=" + SERVICE_NAME_FUN + "]";
	}
	
	
	
}
