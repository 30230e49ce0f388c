/*
 * Plain holder for one instance record, with getter and setter pairs and no logic. Numeric fields
 * are an int or primitive doubles, which read 0 when unset; group_id is the one boxed Double,
 * which can be null. Dates and strings read null until set.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity;

import java.util.Date;

public class LSW_Instance  {
	/**
	 * An int, unlike the Double bpd_instance_id in LSW_Task. Unset, it reads 0, which callers
	 * cannot tell apart from a real id of 0.
	 */
	private int bpd_instance_id;
	private String instance_name;
	private double bpd_ref;
	private String cached_bpd_version_id;
	private Date create_datetime;
	private Date due_date;
	private Date last_modified_datetime;
	private double save_seq;
	private double execution_status;
	private String error;
	private String error_stack_trace;
	private String sharepoint_site_url;
	private String tip;
	private String snapshot_id;
	private Date at_risk_date;
	private double attachment_store;
	private Date close_datetime;
	/**
	 * The only numeric field here that can be null. A caller that unboxes it into a double without
	 * a null check gets a NullPointerException.
	 */
	private Double group_id;
	
	
	public int getBpd_instance_id() {
		return bpd_instance_id;
	}
	public void setBpd_instance_id(int bpd_instance_id) {
		this.bpd_instance_id = bpd_instance_id;
	}
	public String getInstance_name() {
		return instance_name;
	}
	public void setInstance_name(String instance_name) {
		this.instance_name = instance_name;
	}
	public double getBpd_ref() {
		return bpd_ref;
	}
	public void setBpd_ref(double bpd_ref) {
		this.bpd_ref = bpd_ref;
	}
	public String getCached_bpd_version_id() {
		return cached_bpd_version_id;
	}
	public void setCached_bpd_version_id(String cached_bpd_version_id) {
		this.cached_bpd_version_id = cached_bpd_version_id;
	}
	public Date getCreate_datetime() {
		return create_datetime;
	}
	/**
	 * The setter stores the caller's Date object itself, so later changes to that object show
	 * through the getter. Every Date field in this class behaves the same way.
	 */
	public void setCreate_datetime(Date create_datetime) {
		this.create_datetime = create_datetime;
	}
	public Date getDue_date() {
		return due_date;
	}
	public void setDue_date(Date due_date) {
		this.due_date = due_date;
	}
	public Date getLast_modified_datetime() {
		return last_modified_datetime;
	}
	public void setLast_modified_datetime(Date last_modified_datetime) {
		this.last_modified_datetime = last_modified_datetime;
	}
	public double getSave_seq() {
		return save_seq;
	}
	public void setSave_seq(double save_seq) {
		this.save_seq = save_seq;
	}
	public double getExecution_status() {
		return execution_status;
	}
	public void setExecution_status(double execution_status) {
		this.execution_status = execution_status;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getError_stack_trace() {
		return error_stack_trace;
	}
	public void setError_stack_trace(String error_stack_trace) {
		this.error_stack_trace = error_stack_trace;
	}
	public String getSharepoint_site_url() {
		return sharepoint_site_url;
	}
	public void setSharepoint_site_url(String sharepoint_site_url) {
		this.sharepoint_site_url = sharepoint_site_url;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getSnapshot_id() {
		return snapshot_id;
	}
	public void setSnapshot_id(String snapshot_id) {
		this.snapshot_id = snapshot_id;
	}
	public Date getAt_risk_date() {
		return at_risk_date;
	}
	public void setAt_risk_date(Date at_risk_date) {
		this.at_risk_date = at_risk_date;
	}
	public double getAttachment_store() {
		return attachment_store;
	}
	public void setAttachment_store(double attachment_store) {
		this.attachment_store = attachment_store;
	}
	public Date getClose_datetime() {
		return close_datetime;
	}
	public void setClose_datetime(Date close_datetime) {
		this.close_datetime = close_datetime;
	}
	public Double getGroup_id() {
		return group_id;
	}
	public void setGroup_id(Double group_id) {
		this.group_id = group_id;
	}
	
}
