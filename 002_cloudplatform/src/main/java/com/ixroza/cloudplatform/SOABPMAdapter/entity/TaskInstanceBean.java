/*
 * Holds one live task instance as a mutable bean that Hibernate maps. The activity executors query
 * it by instanceID and taskTempID to collect the taskInstanceID values of one task template within
 * one process instance. They then use those IDs to look up handler and deal records.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

import java.util.Date;

/*
 * 警告：此类的修改，同时需要修改对应的hbm文件
 */
public class TaskInstanceBean {
	/**
	 * The executors pass this value on to the handler and deal-record queries as their
	 * taskInstanceID parameter.
	 */
	private String taskInstanceID;
	/**
	 * Together with instanceID, this forms the filter in the executors' HQL strings. Renaming
	 * either property breaks those queries, because the strings are only checked when Hibernate
	 * parses them at run time.
	 */
	private String taskTempID;// 任务模板ID
	private String instanceID;// 流程实例ID
	private String taskInstanceName;// 任务实例名称
	private Date arriveDate;// 到达日期
	private Date handleDate;// 签收日期
	private Date completeDate;// 完成日期
	/**
	 * Boxed Integer, so a row with no state comes back as null rather than 0.
	 */
	private Integer taskState;// 任务实例状态
	private String activeInstanceID;// 子流程实例ID
	private String remark;// 备注

	
	public String getTaskInstanceID() {
		return taskInstanceID;
	}

	public void setTaskInstanceID(String taskInstanceID) {
		this.taskInstanceID = taskInstanceID;
	}

	public String getTaskTempID() {
		return taskTempID;
	}

	public void setTaskTempID(String taskTempID) {
		this.taskTempID = taskTempID;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getTaskInstanceName() {
		return taskInstanceName;
	}

	public void setTaskInstanceName(String taskInstanceName) {
		this.taskInstanceName = taskInstanceName;
	}

	public Date getArriveDate() {
		return arriveDate;
	}

	public void setArriveDate(Date arriveDate) {
		this.arriveDate = arriveDate;
	}

	public Date getHandleDate() {
		return handleDate;
	}

	public void setHandleDate(Date handleDate) {
		this.handleDate = handleDate;
	}

	public Date getCompleteDate() {
		return completeDate;
	}

	public void setCompleteDate(Date completeDate) {
		this.completeDate = completeDate;
	}

	public Integer getTaskState() {
		return taskState;
	}

	public void setTaskState(Integer taskState) {
		this.taskState = taskState;
	}

	public String getActiveInstanceID() {
		return activeInstanceID;
	}

	public void setActiveInstanceID(String activeInstanceID) {
		this.activeInstanceID = activeInstanceID;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {

		// The output starts with the same prefix as the archive bean's toString, so the two cannot
		// be told apart by that text alone.
		return new StringBuilder("taskInstanceBean [taskInstanceID=")
				.append(taskInstanceID).append(", taskTempID=")
				.append(taskTempID).append(", instanceID=").append(instanceID)
				.append(", taskInstanceName=").append(taskInstanceName)
				.append(", arriveDate=").append(arriveDate)
				.append(", handleDate=").append(handleDate)
				.append(", completeDate=").append(completeDate)
				.append(", taskState=").append(taskState)
				.append(", activeInstanceID=").append(activeInstanceID)
				.append(", remark=").append(remark).append("]").toString();
	}
	
	
	
}
