/*
 * Stores six String values, IDs and names side by side, with getters, setters and a toString
 * covering all of them. Nothing is checked, converted or derived from another field.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class Tempbo {
	private String TEMPBO_ID;
	/**
	 * SYS_PROTEMP_ID and SYS_PROTEMP_NAME reuse field names that also appear in Template and
	 * Variable, so the same property names show up across these classes.
	 */
	private String SYS_PROTEMP_ID;
	private String BO_ID;
	private String REMARK;
	private String SYS_PROTEMP_NAME;
	private String BO_NAME;
	public String getTEMPBO_ID() {
		return TEMPBO_ID;
	}
	public String getSYS_PROTEMP_ID() {
		return SYS_PROTEMP_ID;
	}
	public String getBO_ID() {
		return BO_ID;
	}
	public String getREMARK() {
		return REMARK;
	}
	public String getSYS_PROTEMP_NAME() {
		return SYS_PROTEMP_NAME;
	}
	public String getBO_NAME() {
		return BO_NAME;
	}
	public void setTEMPBO_ID(String tEMPBO_ID) {
		TEMPBO_ID = tEMPBO_ID;
	}
	public void setSYS_PROTEMP_ID(String sYS_PROTEMP_ID) {
		SYS_PROTEMP_ID = sYS_PROTEMP_ID;
	}
	public void setBO_ID(String bO_ID) {
		BO_ID = bO_ID;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public void setSYS_PROTEMP_NAME(String sYS_PROTEMP_NAME) {
		SYS_PROTEMP_NAME = sYS_PROTEMP_NAME;
	}
	public void setBO_NAME(String bO_NAME) {
		BO_NAME = bO_NAME;
	}
	@Override
	public String toString() {
		// All six fields appear in declaration order, and unset ones print as null.
		return "Tempbo [TEMPBO_ID=" + TEMPBO_ID + ", SYS_PROTEMP_ID=" + SYS_PROTEMP_ID + ", BO_ID=" + BO_ID
				+ ", REMARK=" + REMARK + ", SYS_PROTEMP_NAME=" + SYS_PROTEMP_NAME + ", BO_NAME=" + BO_NAME + "]";
	}
}
