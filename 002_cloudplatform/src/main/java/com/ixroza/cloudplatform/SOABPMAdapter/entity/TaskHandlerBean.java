/*
 * Links a task instance to the people tied to it, with a record ID plus starter, owner, potential
 * owner and reader fields. It has getters and setters only, with no logic.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

public class TaskHandlerBean {

	private String taskPersonID;
	private String taskInstanceID;
	private String taskStarter;
	private String taskInstanceOwner;
	/**
	 * Each role is one String. This class does no parsing, splitting or validation of it.
	 */
	private String taskInstancepotentialOwner;
	private String taskInstanceReader;
	/**
	 * Every setter overwrites its field directly and accepts null.
	 */
	public String getTaskPersonID() {
		return taskPersonID;
	}
	public void setTaskPersonID(String taskPersonID) {
		this.taskPersonID = taskPersonID;
	}
	public String getTaskInstanceID() {
		return taskInstanceID;
	}
	public void setTaskInstanceID(String taskInstanceID) {
		this.taskInstanceID = taskInstanceID;
	}
	public String getTaskStarter() {
		return taskStarter;
	}
	public void setTaskStarter(String taskStarter) {
		this.taskStarter = taskStarter;
	}
	public String getTaskInstanceOwner() {
		return taskInstanceOwner;
	}
	public void setTaskInstanceOwner(String taskInstanceOwner) {
		this.taskInstanceOwner = taskInstanceOwner;
	}
	public String getTaskInstancepotentialOwner() {
		return taskInstancepotentialOwner;
	}
	public void setTaskInstancepotentialOwner(String taskInstancepotentialOwner) {
		this.taskInstancepotentialOwner = taskInstancepotentialOwner;
	}
	public String getTaskInstanceReader() {
		return taskInstanceReader;
	}
	public void setTaskInstanceReader(String taskInstanceReader) {
		this.taskInstanceReader = taskInstanceReader;
	}
	/**
	 * Prints all six fields in declaration order. Unset fields print as null.
	 */
	@Override
	public String toString() {
		return "TaskHandlerBean [taskPersonID=" + taskPersonID
				+ ", taskInstanceID=" + taskInstanceID + ", taskStarter="
				+ taskStarter + ", taskInstanceOwner=" + taskInstanceOwner
				+ ", taskInstancepotentialOwner="
				+ taskInstancepotentialOwner + ", taskInstanceReader="
				+ taskInstanceReader + "]";
	}
	
}
