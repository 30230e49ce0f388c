/*
 * Holds one record about a task: its own ID, the task instance and process instance IDs, the task
 * name, people and handle, a deal date, a deal value and a remark. Its field set and accessors
 * match HistoryDealOpinionBean, and there is no logic or validation.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

import java.util.Date;

public class HistoryDealOpinionArchiveBean {

	private String taskDealID;
	private String taskInstanceID;
	private String instanceID;
	private String taskName;
	private String taskPeople;
	private String taskHandle;
	/**
	 * The setter stores the given Date object itself and the getter returns it. A change made to
	 * that object by either side shows up in the bean.
	 */
	private Date   taskDealDate;
	private String taskDeal;
	private String remark;
	/**
	 * Each accessor reads or writes its field directly, so null is accepted anywhere.
	 */
	public String getTaskDealID() {
		return taskDealID;
	}
	public void setTaskDealID(String taskDealID) {
		this.taskDealID = taskDealID;
	}
	public String getTaskInstanceID() {
		return taskInstanceID;
	}
	public void setTaskInstanceID(String taskInstanceID) {
		this.taskInstanceID = taskInstanceID;
	}
	public String getInstanceID() {
		return instanceID;
	}
	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getTaskPeople() {
		return taskPeople;
	}
	public void setTaskPeople(String taskPeople) {
		this.taskPeople = taskPeople;
	}
	public String getTaskHandle() {
		return taskHandle;
	}
	public void setTaskHandle(String taskHandle) {
		this.taskHandle = taskHandle;
	}
	public Date getTaskDealDate() {
		return taskDealDate;
	}
	public void setTaskDealDate(Date taskDealDate) {
		this.taskDealDate = taskDealDate;
	}
	public String getTaskDeal() {
		return taskDeal;
	}
	public void setTaskDeal(String taskDeal) {
		this.taskDeal = taskDeal;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Prints all nine fields in declaration order. A null date prints as null.
	 */
	@Override
	public String toString() {
		return "HistoryDealOpinionBean [taskDealID=" + taskDealID
				+ ", taskInstanceID=" + taskInstanceID + ", instanceID="
				+ instanceID + ", taskName=" + taskName + ", taskPeople="
				+ taskPeople + ", taskHandle=" + taskHandle + ", taskDealDate="
				+ taskDealDate + ", taskDeal=" + taskDeal + ", remark="
				+ remark + "]";
	}
	
}
