/*
 * Mutable bean for one activity instance: its own ID, the template and process instance it belongs
 * to, its name, its numeric type and state codes, and its start and end dates. It has plain
 * getters and setters with no checks.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

import java.util.Date;

public class ActiveInstanceBean {

	private String activeInstanceID; // 活动实例ID
	private String activeTempID; // 活动模板ID
	private String instanceID; // 流程实例ID
	private String activeName; // 活动名称
	/**
	 * Type and state are boxed Integers, so an unset value reads as null, and unboxing it into an
	 * int throws.
	 */
	private Integer activeType; // 活动类型
	private Integer activeState; // 活动状态
	private Date startDate; // 开始日期
	private Date endDate; // 结束日期
	
	public String getActiveInstanceID() {
		return activeInstanceID;
	}
	public void setActiveInstanceID(String activeInstanceID) {
		this.activeInstanceID = activeInstanceID;
	}
	public String getActiveTempID() {
		return activeTempID;
	}
	public void setActiveTempID(String activeTempID) {
		this.activeTempID = activeTempID;
	}
	public String getInstanceID() {
		return instanceID;
	}
	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}
	public String getActiveName() {
		return activeName;
	}
	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}
	public Integer getActiveType() {
		return activeType;
	}
	public void setActiveType(Integer activeType) {
		this.activeType = activeType;
	}
	public Integer getActiveState() {
		return activeState;
	}
	public void setActiveState(Integer activeState) {
		this.activeState = activeState;
	}
	public Date getStartDate() {
		return startDate;
	}
	/**
	 * The setters keep the Date object passed in, so later changes to that object show through the
	 * bean.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
