/*
 * Holds one process instance: its ID, template ID, name and number, the parent and top-level
 * instance IDs, a state, the starter, start and end dates, an urgency and a remark. It is a plain
 * holder, and each getter returns exactly what the matching setter last stored.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

import java.util.Date;

public class ProcessInstanceBean {

	private String instanceID; //流程实例ID
	private String tempID;     //流程模版ID
	private String instanceName;   //流程实例名称
	private String instanceNO;     //流程实例编号
	/**
	 * The parent and top-level IDs are stored independently. Setting one does not change the
	 * other.
	 */
	private String parentInstanceID; //父流程实例ID
	private String topInstanceID;    //顶层流程实例ID
	/**
	 * instanceState is an unchecked string, so any value the caller passes is kept as given.
	 */
	private String instanceState;    //流程实例状态
	private String starter;       //流程实例启动人
	/**
	 * Dates are held by reference and not copied, so a caller that later changes the Date it
	 * passed also changes the bean. Nothing orders the start and end dates.
	 */
	private Date startDate;       //流程启动时间
	private Date endDate;         //流程结束时间
	private String instanceUrgency;  //流程实例紧急程度
	private String remark;           //备注
	public String getInstanceID() {
		return instanceID;
	}
	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}
	public String getTempID() {
		return tempID;
	}
	public void setTempID(String tempID) {
		this.tempID = tempID;
	}
	public String getInstanceName() {
		return instanceName;
	}
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
	public String getInstanceNO() {
		return instanceNO;
	}
	public void setInstanceNO(String instanceNO) {
		this.instanceNO = instanceNO;
	}
	public String getParentInstanceID() {
		return parentInstanceID;
	}
	public void setParentInstanceID(String parentInstanceID) {
		this.parentInstanceID = parentInstanceID;
	}
	public String getTopInstanceID() {
		return topInstanceID;
	}
	public void setTopInstanceID(String topInstanceID) {
		this.topInstanceID = topInstanceID;
	}
	public String getInstanceState() {
		return instanceState;
	}
	public void setInstanceState(String instanceState) {
		this.instanceState = instanceState;
	}
	public String getStarter() {
		return starter;
	}
	public void setStarter(String starter) {
		this.starter = starter;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getInstanceUrgency() {
		return instanceUrgency;
	}
	public void setInstanceUrgency(String instanceUrgency) {
		this.instanceUrgency = instanceUrgency;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Prints all twelve fields in declaration order. A null date or string prints as null.
	 */
	@Override
	public String toString() {
		return "ProcessInstanceBean [instanceID=" + instanceID + ", tempID="
				+ tempID + ", instanceName=" + instanceName + ", instanceNO="
				+ instanceNO + ", parentInstanceID=" + parentInstanceID
				+ ", topInstanceID=" + topInstanceID + ", instanceState="
				+ instanceState + ", starter=" + starter + ", startDate="
				+ startDate + ", endDate=" + endDate + ", instanceUrgency="
				+ instanceUrgency + ", remark=" + remark + "]";
	}
	
}
