/*
 * Holds one template record of twenty-two String fields, each exposed through a getter and setter
 * that store and return the value untouched. Fields whose names suggest dates, versions, states,
 * rules or flags are all kept as plain text. No parsing, range check or default happens in this
 * class, so callers must convert and validate values themselves. Every field starts as null and
 * stays null until its setter is called. toString builds a readable dump of most of the fields for
 * logging.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity;

public class Template {
	private String SYS_PROTEMP_ID;
	private String SYS_CATALOG_ID;
	private String PROTEMP_NAME;
	private String PROTEMP_DIS_NAME;
	private String PROTEMP_TYPE;
	private String REFERENCT_PROTEMP;
	/**
	 * The version is a String, so comparing two versions with equals or compareTo is textual: for
	 * example, "10" sorts before "9".
	 */
	private String PROTEMP_VERSION;
	private String USE_WORK_STATE;
	private String PROTEMP_STATE;
	private String CREATOR;
	/**
	 * No date type or format is enforced; the setter accepts any string, including null or empty.
	 */
	private String CREATE_DATE;
	private String REMARK;
	/**
	 * The rule fields hold whatever text is set, and this class never evaluates or parses them.
	 */
	private String PROCESSNAMERULE;
	private String PROCESSNORULE;
	private String PROCESSNOGENGER;
	private String PROCESSNOGENGERACTIVITY;
	/**
	 * Kept as a String like every other field, so any arithmetic needs a parse by the caller, and
	 * bad text only fails at that parse, never in setSYS_WARM_DAY.
	 */
	private String SYS_WARM_DAY;
	private String SYS_START_PERSON;
	private String SYS_ADMIN_PERSON;
	private String SYS_REPAIR_PERSON;
	/**
	 * SYS_TIMESTAMP and ARCHIVE_IS_DELETE have accessors like the other fields but are not
	 * included in toString, so output built from it never shows their values.
	 */
	private String SYS_TIMESTAMP;
	private String ARCHIVE_IS_DELETE;
	
	
	
	
	public String getARCHIVE_IS_DELETE() {
		return ARCHIVE_IS_DELETE;
	}
	public void setARCHIVE_IS_DELETE(String aRCHIVE_IS_DELETE) {
		ARCHIVE_IS_DELETE = aRCHIVE_IS_DELETE;
	}
	public String getSYS_TIMESTAMP() {
		return SYS_TIMESTAMP;
	}
	public void setSYS_TIMESTAMP(String sYS_TIMESTAMP) {
		SYS_TIMESTAMP = sYS_TIMESTAMP;
	}
	public String getSYS_PROTEMP_ID() {
		return SYS_PROTEMP_ID;
	}
	public String getSYS_CATALOG_ID() {
		return SYS_CATALOG_ID;
	}
	public String getPROTEMP_NAME() {
		return PROTEMP_NAME;
	}
	public String getPROTEMP_DIS_NAME() {
		return PROTEMP_DIS_NAME;
	}
	public String getPROTEMP_TYPE() {
		return PROTEMP_TYPE;
	}
	public String getREFERENCT_PROTEMP() {
		return REFERENCT_PROTEMP;
	}
	public String getPROTEMP_VERSION() {
		return PROTEMP_VERSION;
	}
	public String getUSE_WORK_STATE() {
		return USE_WORK_STATE;
	}
	public String getPROTEMP_STATE() {
		return PROTEMP_STATE;
	}
	public String getCREATOR() {
		return CREATOR;
	}
	public String getCREATE_DATE() {
		return CREATE_DATE;
	}
	public String getREMARK() {
		return REMARK;
	}
	public String getPROCESSNAMERULE() {
		return PROCESSNAMERULE;
	}
	public String getPROCESSNORULE() {
		return PROCESSNORULE;
	}
	public String getPROCESSNOGENGER() {
		return PROCESSNOGENGER;
	}
	public String getPROCESSNOGENGERACTIVITY() {
		return PROCESSNOGENGERACTIVITY;
	}
	public String getSYS_WARM_DAY() {
		return SYS_WARM_DAY;
	}
	public String getSYS_START_PERSON() {
		return SYS_START_PERSON;
	}
	public String getSYS_ADMIN_PERSON() {
		return SYS_ADMIN_PERSON;
	}
	public String getSYS_REPAIR_PERSON() {
		return SYS_REPAIR_PERSON;
	}
	public void setSYS_PROTEMP_ID(String sYS_PROTEMP_ID) {
		SYS_PROTEMP_ID = sYS_PROTEMP_ID;
	}
	public void setSYS_CATALOG_ID(String sYS_CATALOG_ID) {
		SYS_CATALOG_ID = sYS_CATALOG_ID;
	}
	public void setPROTEMP_NAME(String pROTEMP_NAME) {
		PROTEMP_NAME = pROTEMP_NAME;
	}
	public void setPROTEMP_DIS_NAME(String pROTEMP_DIS_NAME) {
		PROTEMP_DIS_NAME = pROTEMP_DIS_NAME;
	}
	public void setPROTEMP_TYPE(String pROTEMP_TYPE) {
		PROTEMP_TYPE = pROTEMP_TYPE;
	}
	public void setREFERENCT_PROTEMP(String rEFERENCT_PROTEMP) {
		REFERENCT_PROTEMP = rEFERENCT_PROTEMP;
	}
	public void setPROTEMP_VERSION(String pROTEMP_VERSION) {
		PROTEMP_VERSION = pROTEMP_VERSION;
	}
	public void setUSE_WORK_STATE(String uSE_WORK_STATE) {
		USE_WORK_STATE = uSE_WORK_STATE;
	}
	public void setPROTEMP_STATE(String pROTEMP_STATE) {
		PROTEMP_STATE = pROTEMP_STATE;
	}
	public void setCREATOR(String cREATOR) {
		CREATOR = cREATOR;
	}
	public void setCREATE_DATE(String cREATE_DATE) {
		CREATE_DATE = cREATE_DATE;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public void setPROCESSNAMERULE(String pROCESSNAMERULE) {
		PROCESSNAMERULE = pROCESSNAMERULE;
	}
	public void setPROCESSNORULE(String pROCESSNORULE) {
		PROCESSNORULE = pROCESSNORULE;
	}
	public void setPROCESSNOGENGER(String pROCESSNOGENGER) {
		PROCESSNOGENGER = pROCESSNOGENGER;
	}
	public void setPROCESSNOGENGERACTIVITY(String pROCESSNOGENGERACTIVITY) {
		PROCESSNOGENGERACTIVITY = pROCESSNOGENGERACTIVITY;
	}
	public void setSYS_WARM_DAY(String sYS_WARM_DAY) {
		SYS_WARM_DAY = sYS_WARM_DAY;
	}
	public void setSYS_START_PERSON(String sYS_START_PERSON) {
		SYS_START_PERSON = sYS_START_PERSON;
	}
	public void setSYS_ADMIN_PERSON(String sYS_ADMIN_PERSON) {
		SYS_ADMIN_PERSON = sYS_ADMIN_PERSON;
	}
	public void setSYS_REPAIR_PERSON(String sYS_REPAIR_PERSON) {
		SYS_REPAIR_PERSON = sYS_REPAIR_PERSON;
	}
	@Override
	public String toString() {
		// Fields are joined in declaration order, and a null field prints as the word null, so a
		// new Template starts with SYS_PROTEMP_ID=null, SYS_CATALOG_ID=null and so on.
		return "Template [SYS_PROTEMP_ID=" + SYS_PROTEMP_ID + ", SYS_CATALOG_ID=" + SYS_CATALOG_ID + ", PROTEMP_NAME="
				+ PROTEMP_NAME + ", PROTEMP_DIS_NAME=" + PROTEMP_DIS_NAME + ", PROTEMP_TYPE=" + PROTEMP_TYPE
				+ ", REFERENCT_PROTEMP=" + REFERENCT_PROTEMP + ", PROTEMP_VERSION=" + PROTEMP_VERSION
				+ ", USE_WORK_STATE=" + USE_WORK_STATE + ", PROTEMP_STATE=" + PROTEMP_STATE
				+ ", PROTEMP_START_DATE=" + ", CREATOR=" + CREATOR
				+ ", CREATE_DATE=" + CREATE_DATE + ", REMARK=" + REMARK + ", PROCESSNAMERULE=" + PROCESSNAMERULE
				+ ", PROCESSNORULE=" + PROCESSNORULE + ", PROCESSNOGENGER=" + PROCESSNOGENGER
				+ ", PROCESSNOGENGERACTIVITY=" + PROCESSNOGENGERACTIVITY + ", SYS_WARM_DAY=" + SYS_WARM_DAY
				+ ", SYS_START_PERSON=" + SYS_START_PERSON + ", SYS_ADMIN_PERSON=" + SYS_ADMIN_PERSON
				+ ", SYS_REPAIR_PERSON=" + SYS_REPAIR_PERSON + "]";
	}
}
