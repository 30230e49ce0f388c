/*
 * Holds one screen definition as twenty String fields covering names, file location, rights text,
 * several status codes, the modeling state and a reference to another screen. Each field has one
 * getter and one setter that store and return the value unchanged, and nothing links one field to
 * another. The status codes and the file date are kept as text. toString prints all twenty fields
 * in declaration order.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util.bean;

public class UIBean {

	/**
	 * 界面ID
	 */
	private String ID;

	/**
	 * 序号
	 */
	private String NO;

	/**
	 * 界面名称
	 */
	private String NAME;

	/**
	 * 描述
	 */
	private String DESCRIPTION;

	/**
	 * 文件路径
	 */
	private String PATH;

	/**
	 * 文件名称
	 */
	private String FILENAME;

	/**
	 * 数据源定义列表
	 */
	private String DATASOURCELIST;

	/**
	 * 备注
	 */
	private String MEMO;

	/**
	 * 是否系统对象
	 */
	private String SYSOBJFLAG;

	/**
	 * UI权限
	 */
	private String UIRIGHT;

	/**
	 * 组件权限
	 */
	private String COMPONENTRIGHT;

	/**
	 * 文件状态(0:XML,1:XHTML,2:JSP,3:完成,-1:出错)
	 */
	private String FILESTATE;

	/**
	 * 界面状态(0:公开,1:共有,2:私有)
	 */
	private String UISTATE;

	/**
	 * 编辑状态（0:共享,1:独占）
	 */
	private String EDITSTATE;

	/**
	 * 生成文件时间
	 */
	private String FILEDATE;

	/**
	 * 是否外部页面
	 */
	private String ISOUTSIDEFORM;

	/**
	 * 最后一次建模人信息
	 */
	private String LASTMODELINGPERSON;

	/**
	 * 是否正在建模(1:正在建模 0：非建模状态)
	 */
	private String MODELINGFLAG;

	/**
	 * 参考界面ID
	 */
	private String REFERENCEUIID;

	/**
	 * 参考界面名称
	 */
	private String REFERENCEUINAME;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getNO() {
		return NO;
	}

	public void setNO(String nO) {
		NO = nO;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getPATH() {
		return PATH;
	}

	public void setPATH(String pATH) {
		PATH = pATH;
	}

	public String getFILENAME() {
		return FILENAME;
	}

	public void setFILENAME(String fILENAME) {
		FILENAME = fILENAME;
	}

	public String getDATASOURCELIST() {
		return DATASOURCELIST;
	}

	public void setDATASOURCELIST(String dATASOURCELIST) {
		DATASOURCELIST = dATASOURCELIST;
	}

	public String getMEMO() {
		return MEMO;
	}

	public void setMEMO(String mEMO) {
		MEMO = mEMO;
	}

	public String getSYSOBJFLAG() {
		return SYSOBJFLAG;
	}

	public void setSYSOBJFLAG(String sYSOBJFLAG) {
		SYSOBJFLAG = sYSOBJFLAG;
	}

	public String getUIRIGHT() {
		return UIRIGHT;
	}

	public void setUIRIGHT(String uIRIGHT) {
		UIRIGHT = uIRIGHT;
	}

	public String getCOMPONENTRIGHT() {
		return COMPONENTRIGHT;
	}

	public void setCOMPONENTRIGHT(String cOMPONENTRIGHT) {
		COMPONENTRIGHT = cOMPONENTRIGHT;
	}

	/**
	 * The state codes include "-1" for a failed file, so checks must use "-1".equals(...).
	 * Integer.parseInt("-1") yields -1, while a null value throws NumberFormatException.
	 */
	public String getFILESTATE() {
		return FILESTATE;
	}

	public void setFILESTATE(String fILESTATE) {
		FILESTATE = fILESTATE;
	}

	/**
	 * UISTATE and EDITSTATE have their own code sets; the "1" of one does not mean the "1" of the
	 * other.
	 */
	public String getUISTATE() {
		return UISTATE;
	}

	public void setUISTATE(String uISTATE) {
		UISTATE = uISTATE;
	}
	

	public String getEDITSTATE() {
		return EDITSTATE;
	}

	public void setEDITSTATE(String eDITSTATE) {
		EDITSTATE = eDITSTATE;
	}

	/**
	 * The file time is a plain String with no format enforced here, so comparing two values orders
	 * them only as text. That ordering is chronological only if every value shares a fixed-width
	 * pattern such as year-month-day.
	 */
	public String getFILEDATE() {
		return FILEDATE;
	}

	public void setFILEDATE(String fILEDATE) {
		FILEDATE = fILEDATE;
	}

	public String getISOUTSIDEFORM() {
		return ISOUTSIDEFORM;
	}

	public void setISOUTSIDEFORM(String iSOUTSIDEFORM) {
		ISOUTSIDEFORM = iSOUTSIDEFORM;
	}

	public String getLASTMODELINGPERSON() {
		return LASTMODELINGPERSON;
	}

	public void setLASTMODELINGPERSON(String lASTMODELINGPERSON) {
		LASTMODELINGPERSON = lASTMODELINGPERSON;
	}

	/**
	 * Setting MODELINGFLAG does not touch LASTMODELINGPERSON; callers that track who is modeling
	 * must set both.
	 */
	public String getMODELINGFLAG() {
		return MODELINGFLAG;
	}

	public void setMODELINGFLAG(String mODELINGFLAG) {
		MODELINGFLAG = mODELINGFLAG;
	}

	public String getREFERENCEUIID() {
		return REFERENCEUIID;
	}

	public void setREFERENCEUIID(String rEFERENCEUIID) {
		REFERENCEUIID = rEFERENCEUIID;
	}

	/**
	 * REFERENCEUIID and REFERENCEUINAME are separate fields. Changing the id leaves the old name
	 * in place until setREFERENCEUINAME is also called.
	 */
	public String getREFERENCEUINAME() {
		return REFERENCEUINAME;
	}

	public void setREFERENCEUINAME(String rEFERENCEUINAME) {
		REFERENCEUINAME = rEFERENCEUINAME;
	}

	/**
	 * Unset fields print as "null". The output holds raw UIRIGHT and COMPONENTRIGHT text as well,
	 * so it can get long when those strings are large.
	 */
	@Override
	public String toString() {
		return "UIBean [ID=" + ID + ", NO=" + NO + ", NAME=" + NAME
				+ ", DESCRIPTION=" + DESCRIPTION + ", PATH=" + PATH
				+ ", FILENAME=" + FILENAME + ", DATASOURCELIST="
				+ DATASOURCELIST + ", MEMO=" + MEMO + ", SYSOBJFLAG="
				+ SYSOBJFLAG + ", UIRIGHT=" + UIRIGHT + ", COMPONENTRIGHT="
				+ COMPONENTRIGHT + ", FILESTATE=" + FILESTATE + ", UISTATE="
				+ UISTATE + ", EDITSTATE=" + EDITSTATE + ", FILEDATE="
				+ FILEDATE + ", ISOUTSIDEFORM=" + ISOUTSIDEFORM
				+ ", LASTMODELINGPERSON=" + LASTMODELINGPERSON
				+ ", MODELINGFLAG=" + MODELINGFLAG + ", REFERENCEUIID="
				+ REFERENCEUIID + ", REFERENCEUINAME=" + REFERENCEUINAME + "]";
	}


}
