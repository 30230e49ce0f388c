/*
 * Holds the state of one counter-sign step: the step ID, a TIID, agree, disagree, total and
 * completed counts, a type, the handler, and pass, back and in-progress flags. PeopleSignUtil
 * stamps ACTIVITY_ID on the bean before saving and uses it as the map key. Counts start at 0, pass
 * and back start false, and flag starts true.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

/** 
 * 会签bean
 */
public class PeopleSign {
	/**
	 * 步骤ID
	 */
	private String ACTIVITY_ID;
	/**
	 *会签id TIID
	 */
	private String TIID;
	/**
	 * 同意数量
	 */
	private int agree;
	/**
	 * 否决数量
	 */
	 private int disagree;
	/**
	 * 总数
	 */
	private int total;
	/**
	 *配置标记，
	 * true:代表会签配置还没开始执行或执行完; false:代表会签执行到一半 
	 */
	private boolean flag=true;
	/**
	 * 步骤处理人
	 */
	private String handler;
	/**
	 * 会签是否通过
	 */
	private boolean pass;
	/**
	 * 会签是否被打回
	 */
	private boolean back;
	/**
	 * 会签完成总数
	 */
	private int compelete;
	/**
	 * 会签类型
	 */
	private String type;
	
	/**
	 * ACTIVITY_ID is the key PeopleSignUtil uses in its map, so two beans with equal IDs cannot
	 * both be cached there.
	 */
	public String getACTIVITY_ID() {
		return ACTIVITY_ID;
	}
	public String getTIID() {
		return TIID;
	}
	public void setTIID(String tIID) {
		TIID = tIID;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getCompelete() {
		return compelete;
	}
	public void setCompelete(int compelete) {
		this.compelete = compelete;
	}
	public boolean isPass() {
		return pass;
	}
	public void setPass(boolean pass) {
		this.pass = pass;
	}
	public boolean isBack() {
		return back;
	}
	public void setBack(boolean back) {
		this.back = back;
	}
	
	/**
	 * Defaults to true, so a new bean reads as not started or already finished until
	 * setFlag(false) is called.
	 */
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setACTIVITY_ID(String aCTIVITY_ID) {
		ACTIVITY_ID = aCTIVITY_ID;
	}
	public String getHandler() {
		return handler;
	}
	public void setHandler(String handler) {
		this.handler = handler;
	}
	/**
	 * The counters are independent ints. Nothing here keeps agree plus disagree equal to total or
	 * limits them to non-negative values.
	 */
	public int getAgree() {
		return agree;
	}
	public void setAgree(int agree) {
		this.agree = agree;
	}
	public int getDisagree() {
		return disagree;
	}
	public void setDisagree(int disagree) {
		this.disagree = disagree;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}

}
