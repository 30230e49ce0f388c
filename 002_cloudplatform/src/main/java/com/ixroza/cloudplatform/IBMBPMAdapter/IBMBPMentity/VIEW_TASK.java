/*
 * Serializable bean for one task row: instance, starter and activity names, received and due
 * dates, user and group ids, status, process instance id and task id. It has only getters and
 * setters, with no checks, so any value, including null for the object fields, is stored as given.
 * The Date setters keep the reference they are handed, and the getters return that same object.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity;

import java.io.Serializable;
import java.util.Date;

public class VIEW_TASK implements Serializable {
	private static final long serialVersionUID = 1L;
	
    private String instance_name;
    private String starter;
    private String activity_name;
    private Date rcvd_datetime;
    private Date due_date;
    /**
     * A primitive, so an unset user id reads as 0.0 and can never be null, unlike group_id below.
     */
    private double user_id;
    /**
     * Boxed Double, so the group id can be null when absent.
     */
    private Double group_id;
    private String status;
    private int bpd_instance_id;
    private int task_id;
    
	public String getInstance_name() {
		return instance_name;
	}
	public void setInstance_name(String instance_name) {
		this.instance_name = instance_name;
	}
	public String getStarter() {
		return starter;
	}
	public void setStarter(String starter) {
		this.starter = starter;
	}
	public String getActivity_name() {
		return activity_name;
	}
	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}
	public Date getRcvd_datetime() {
		return rcvd_datetime;
	}
	public void setRcvd_datetime(Date rcvd_datetime) {
		this.rcvd_datetime = rcvd_datetime;
	}
	public Date getDue_date() {
		return due_date;
	}
	public void setDue_date(Date due_date) {
		this.due_date = due_date;
	}
	public double getUser_id() {
		return user_id;
	}
	public void setUser_id(double user_id) {
		this.user_id = user_id;
	}
	public Double getGroup_id() {
		return group_id;
	}
	public void setGroup_id(Double group_id) {
		this.group_id = group_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getBpd_instance_id() {
		return bpd_instance_id;
	}
	public void setBpd_instance_id(int bpd_instance_id) {
		this.bpd_instance_id = bpd_instance_id;
	}
	public int getTask_id() {
		return task_id;
	}
	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}
	
}
