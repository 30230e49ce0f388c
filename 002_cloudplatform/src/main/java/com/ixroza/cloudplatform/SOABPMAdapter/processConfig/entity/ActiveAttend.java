/*
 * Plain data holder with nine String fields, each with a getter and a setter that store and return
 * the value unchanged. There is no constructor, so new instances have every field null, and
 * nothing checks that values are present or consistent with each other.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class ActiveAttend {
	// 参与人表
	private String SYS_ATTEND_PERSON_ID;
	/**
	 * SYS_ACTIVE_ID has the same name as fields in ActiveBasic, ActiveBranchcon, ActiveExtend and
	 * ActiveForm, so ProcessJSONUtil.getRecords can pick out all records sharing one value,
	 * provided it is stored as a String.
	 */
	private String SYS_ACTIVE_ID;
	private String SYS_ATTEND_TYPE;
	private String SYS_ATTEND_PERSON;
	private String SYS_DYNAMIC_TYPE;
	private String SYS_DYNAMIC_VALUE;
	private String SYS_DEFAULT_USER_TYPE;
	private String SYS_DEFAULT_USER;
	private String SYS_ANYUSER_HANDLETYPE;

	public String getSYS_ATTEND_PERSON_ID() {
		return SYS_ATTEND_PERSON_ID;
	}

	public String getSYS_ACTIVE_ID() {
		return SYS_ACTIVE_ID;
	}

	public String getSYS_ATTEND_TYPE() {
		return SYS_ATTEND_TYPE;
	}

	public String getSYS_ATTEND_PERSON() {
		return SYS_ATTEND_PERSON;
	}

	public String getSYS_DYNAMIC_TYPE() {
		return SYS_DYNAMIC_TYPE;
	}

	public String getSYS_DYNAMIC_VALUE() {
		return SYS_DYNAMIC_VALUE;
	}

	public String getSYS_DEFAULT_USER_TYPE() {
		return SYS_DEFAULT_USER_TYPE;
	}

	public String getSYS_DEFAULT_USER() {
		return SYS_DEFAULT_USER;
	}

	public String getSYS_ANYUSER_HANDLETYPE() {
		return SYS_ANYUSER_HANDLETYPE;
	}

	public void setSYS_ATTEND_PERSON_ID(String sYS_ATTEND_PERSON_ID) {
		SYS_ATTEND_PERSON_ID = sYS_ATTEND_PERSON_ID;
	}

	public void setSYS_ACTIVE_ID(String sYS_ACTIVE_ID) {
		SYS_ACTIVE_ID = sYS_ACTIVE_ID;
	}

	public void setSYS_ATTEND_TYPE(String sYS_ATTEND_TYPE) {
		SYS_ATTEND_TYPE = sYS_ATTEND_TYPE;
	}

	public void setSYS_ATTEND_PERSON(String sYS_ATTEND_PERSON) {
		SYS_ATTEND_PERSON = sYS_ATTEND_PERSON;
	}

	public void setSYS_DYNAMIC_TYPE(String sYS_DYNAMIC_TYPE) {
		SYS_DYNAMIC_TYPE = sYS_DYNAMIC_TYPE;
	}

	public void setSYS_DYNAMIC_VALUE(String sYS_DYNAMIC_VALUE) {
		SYS_DYNAMIC_VALUE = sYS_DYNAMIC_VALUE;
	}

	public void setSYS_DEFAULT_USER_TYPE(String sYS_DEFAULT_USER_TYPE) {
		SYS_DEFAULT_USER_TYPE = sYS_DEFAULT_USER_TYPE;
	}

	public void setSYS_DEFAULT_USER(String sYS_DEFAULT_USER) {
		SYS_DEFAULT_USER = sYS_DEFAULT_USER;
	}

	public void setSYS_ANYUSER_HANDLETYPE(String sYS_ANYUSER_HANDLETYPE) {
		SYS_ANYUSER_HANDLETYPE = sYS_ANYUSER_HANDLETYPE;
	}

}
