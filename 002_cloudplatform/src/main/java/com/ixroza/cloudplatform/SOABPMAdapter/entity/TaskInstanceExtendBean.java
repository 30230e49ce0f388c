/*
 * Holds one extra attribute of a task instance as a name/value pair of strings, keyed by
 * taskInstanceID and carrying its own taskExtendID.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

public class TaskInstanceExtendBean {
	private String taskInstanceID;
	private String attributeName;
	/**
	 * Values are kept only as strings, so any number or date must be converted by the caller on
	 * write and read.
	 */
	private String attributeValue;
	private String taskExtendID;
	public String getTaskInstanceID() {
		return taskInstanceID;
	}
	public void setTaskInstanceID(String taskInstanceID) {
		this.taskInstanceID = taskInstanceID;
	}
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public String getAttributeValue() {
		return attributeValue;
	}
	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
	public String getTaskExtendID() {
		return taskExtendID;
	}
	public void setTaskExtendID(String taskExtendID) {
		this.taskExtendID = taskExtendID;
	}
	@Override
	public String toString() {

		// Null fields print as "null".
		return new StringBuilder("TaskInstanceExtendBean [taskInstanceID=")
				.append(taskInstanceID).append(", attributeName=")
				.append(attributeName).append(", attributeValue=")
				.append(attributeValue).append(", taskExtendID=")
				.append(taskExtendID).append("]").toString();
	}
	
	
	
}
