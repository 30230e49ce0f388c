/*
 * Holds one rule record as eight independent String fields with plain getters and setters and a
 * toString that prints every field. Nothing is validated, converted or derived, so each getter
 * returns exactly what its setter last received, or null if it was never set.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class InstanceruleRule {
	/**
	 * Upper-case names pass through to bean property names unchanged, because JavaBeans
	 * introspection keeps a name whose first two letters are capitals, so getSYS_BPM_RULE_ID
	 * exposes the property SYS_BPM_RULE_ID.
	 */
	private String SYS_BPM_RULE_ID;
	private String CREATE_PEOPLE;
	/**
	 * Kept as text, so no time format is checked or applied; getCREATE_TIME returns whatever
	 * string was set.
	 */
	private String CREATE_TIME;
	private String DISPLAY_VALUE;
	private String ENANABLE;
	private String CODE;
	private String USE_TYPE;
	private String ORG_ID;
	public String getSYS_BPM_RULE_ID() {
		return SYS_BPM_RULE_ID;
	}
	public String getCREATE_PEOPLE() {
		return CREATE_PEOPLE;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public String getDISPLAY_VALUE() {
		return DISPLAY_VALUE;
	}
	public String getENANABLE() {
		return ENANABLE;
	}
	public String getCODE() {
		return CODE;
	}
	public String getUSE_TYPE() {
		return USE_TYPE;
	}
	public String getORG_ID() {
		return ORG_ID;
	}
	public void setSYS_BPM_RULE_ID(String sYS_BPM_RULE_ID) {
		SYS_BPM_RULE_ID = sYS_BPM_RULE_ID;
	}
	public void setCREATE_PEOPLE(String cREATE_PEOPLE) {
		CREATE_PEOPLE = cREATE_PEOPLE;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public void setDISPLAY_VALUE(String dISPLAY_VALUE) {
		DISPLAY_VALUE = dISPLAY_VALUE;
	}
	public void setENANABLE(String eNANABLE) {
		ENANABLE = eNANABLE;
	}
	public void setCODE(String cODE) {
		CODE = cODE;
	}
	public void setUSE_TYPE(String uSE_TYPE) {
		USE_TYPE = uSE_TYPE;
	}
	public void setORG_ID(String oRG_ID) {
		ORG_ID = oRG_ID;
	}
	@Override
	public String toString() {
		// Unset fields print as null here, since string concatenation renders a null reference as
		// the word null.
		return "InstanceruleRule [SYS_BPM_RULE_ID=" + SYS_BPM_RULE_ID + ", CREATE_PEOPLE=" + CREATE_PEOPLE
				+ ", CREATE_TIME=" + CREATE_TIME + ", DISPLAY_VALUE=" + DISPLAY_VALUE + ", ENANABLE=" + ENANABLE
				+ ", CODE=" + CODE + ", USE_TYPE=" + USE_TYPE + ", ORG_ID=" + ORG_ID + "]";
	}
	
	
	
}
