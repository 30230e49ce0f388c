/*
 * Records one suspend/resume interval of a task instance as two dates tied to a taskInstanceID,
 * with its own suspendTimeID.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

import java.util.Date;

public class TaskSuspendResumeBean {
	private String suspendTimeID;
	private String taskInstanceID;
	private Date suspendDate;
	/**
	 * Nothing here requires this date to be set or to fall after suspendDate, so code that
	 * computes a duration must handle null and ordering itself.
	 */
	private Date resumeDate;

	public String getSuspendTimeID() {
		return suspendTimeID;
	}

	public void setSuspendTimeID(String suspendTimeID) {
		this.suspendTimeID = suspendTimeID;
	}

	public String getTaskInstanceID() {
		return taskInstanceID;
	}

	public void setTaskInstanceID(String taskInstanceID) {
		this.taskInstanceID = taskInstanceID;
	}

	public Date getSuspendDate() {
		return suspendDate;
	}

	public void setSuspendDate(Date suspendDate) {
		this.suspendDate = suspendDate;
	}

	public Date getResumeDate() {
		return resumeDate;
	}

	public void setResumeDate(Date resumeDate) {
		this.resumeDate = resumeDate;
	}

	@Override
	public String toString() {

		return new StringBuilder("TaskSuspendResumeBean [suspendTimeID=")
				.append(suspendTimeID).append(", taskInstanceID=")
				.append(taskInstanceID).append(", suspendDate=")
				.append(suspendDate).append(", resumeDate=").append(resumeDate)
				.append("]").toString();
	}

}
