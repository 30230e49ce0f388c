/*
 * Plain data holder with nine String fields, each with a getter and a setter and no other logic;
 * every field starts null and setters accept any value, including null.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class ActiveBasic {
    //活动基本信息表
	private String SYS_ACTIVE_ID;
	/**
	 * SYS_PROTEMP_ID has the same name as the Template field checkProcess queries by and the key
	 * it passes to getRecordById, so these records can be matched to a template by that value.
	 */
	private String SYS_PROTEMP_ID;
	private String SYS_ACTIVE_NAME;
	/**
	 * Kept as a String like every other field, so comparisons are textual unless parsed first:
	 * "10" orders before "9".
	 */
	private String SYS_WARM_DAY;
	private String SYS_ACTIVE_TYPE;
	private String SYS_ACTIVE_STATE;
	private String CREATOR;
	private String CREATE_TIME;
	private String SYS_DESCRIPTION;

	public String getSYS_ACTIVE_ID() {
		return SYS_ACTIVE_ID;
	}

	public String getSYS_PROTEMP_ID() {
		return SYS_PROTEMP_ID;
	}

	public String getSYS_ACTIVE_NAME() {
		return SYS_ACTIVE_NAME;
	}

	public String getSYS_WARM_DAY() {
		return SYS_WARM_DAY;
	}

	public String getSYS_ACTIVE_TYPE() {
		return SYS_ACTIVE_TYPE;
	}

	public String getSYS_ACTIVE_STATE() {
		return SYS_ACTIVE_STATE;
	}

	public String getCREATOR() {
		return CREATOR;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public String getSYS_DESCRIPTION() {
		return SYS_DESCRIPTION;
	}

	public void setSYS_ACTIVE_ID(String sYS_ACTIVE_ID) {
		SYS_ACTIVE_ID = sYS_ACTIVE_ID;
	}

	public void setSYS_PROTEMP_ID(String sYS_PROTEMP_ID) {
		SYS_PROTEMP_ID = sYS_PROTEMP_ID;
	}

	public void setSYS_ACTIVE_NAME(String sYS_ACTIVE_NAME) {
		SYS_ACTIVE_NAME = sYS_ACTIVE_NAME;
	}

	public void setSYS_WARM_DAY(String sYS_WARM_DAY) {
		SYS_WARM_DAY = sYS_WARM_DAY;
	}

	public void setSYS_ACTIVE_TYPE(String sYS_ACTIVE_TYPE) {
		SYS_ACTIVE_TYPE = sYS_ACTIVE_TYPE;
	}

	public void setSYS_ACTIVE_STATE(String sYS_ACTIVE_STATE) {
		SYS_ACTIVE_STATE = sYS_ACTIVE_STATE;
	}

	public void setCREATOR(String cREATOR) {
		CREATOR = cREATOR;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public void setSYS_DESCRIPTION(String sYS_DESCRIPTION) {
		SYS_DESCRIPTION = sYS_DESCRIPTION;
	}

}
