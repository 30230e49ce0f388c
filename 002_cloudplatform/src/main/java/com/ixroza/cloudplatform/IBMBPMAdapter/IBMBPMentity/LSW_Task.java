/*
 * Plain holder for one task record, with getter and setter pairs and no logic except in group_id.
 * Numeric fields mix primitive types, which read 0 when unset, with boxed Doubles, which read
 * null. Only group_id crosses between the two: it is stored boxed but read and written as a
 * primitive. Date setters keep the caller's object rather than a copy, so later changes to a
 * passed Date show through the getter.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity;

import java.util.Date;

public class LSW_Task {

	/**
	 * An int, whereas LSW_Instance and VIEW_DONE_TASK use ints for bpd_instance_id and this class
	 * holds bpd_instance_id as a Double.
	 */
	private int task_id;
	private String tip;
	private String snapshot_id;
	/**
	 * user_id, priority_id, rcvd_from and orig_task_id are primitive doubles, so they read 0.0
	 * until set and can never be null.
	 */
	private double user_id;
	/**
	 * Boxed, so it starts as null, but its accessors below use a primitive double. As a result,
	 * null can be the initial state only.
	 */
	private Double group_id;
	private String participant_id;
	/**
	 * Like the other Double fields, this passes null straight through its getter and setter.
	 * Callers must check for null before unboxing.
	 */
	private Double managers_group_id;
	private Double expert_participant_ref;
	/**
	 * Any string is accepted. Nothing here limits status to a set of values.
	 */
	private String status;
	private double priority_id;
	/**
	 * due_date and due_time are separate Date fields. This class does not combine or compare them.
	 */
	private Date due_date;
	private Date due_time;
	private Date at_risk_date;
	private String subject;
	private Date rcvd_datetime;
	private double rcvd_from;
	/**
	 * A boxed Double here, while orig_task_id below is a primitive double. So rcvd_task_id can be
	 * null, but orig_task_id reads 0.0 when unset.
	 */
	private Double rcvd_task_id;
	private String collaboration;
	private Date sent_datetime;
	private Date read_datetime;
	private Date close_datetime;
	private Double close_by;
	private double orig_task_id;
	private Double start_process_ref;
	private String cached_process_version_id;
	private Double group_id_type;
	private Double execution_status;
	/**
	 * A Double here, while LSW_Instance and VIEW_DONE_TASK hold bpd_instance_id as an int. Copying
	 * between them needs an unboxing and a narrowing cast, and a null here has no int form.
	 */
	private Double bpd_instance_id;
	private Double created_by_bpd_ref;
	private String cached_cbb_version_id;
	private String created_by_bpd_flow_object_id;
	private Double assumer_id;
	private Double attached_form_ref;
	private String cached_form_version_id;
	private Double attached_ext_activity_ref;
	private String cached_extact_version_id;
	private String sharepoint_discussion_url;
	private String activity_name;
	private Double activity_task_type;

	
	public int getTask_id() {
		return task_id;
	}
	public void setTask_id(int task_id) {
		this.task_id = task_id;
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
	public double getUser_id() {
		return user_id;
	}
	public void setUser_id(double user_id) {
		this.user_id = user_id;
	}
	/**
	 * Unboxes with a null guard. A task whose group_id was never set returns 0, and one set to 12
	 * returns 12.0, so callers cannot tell an unset group from group 0.
	 */
	public double getGroup_id() {
		return group_id == null ? 0 : group_id;
	}
	/**
	 * Takes a primitive, which is autoboxed into the Double field. Once called, the field cannot
	 * be returned to null through this class.
	 */
	public void setGroup_id(double group_id) {
		this.group_id = group_id;
	}
	public String getParticipant_id() {
		return participant_id;
	}
	public void setParticipant_id(String participant_id) {
		this.participant_id = participant_id;
	}
	public Double getManagers_group_id() {
		return managers_group_id;
	}
	public void setManagers_group_id(Double managers_group_id) {
		this.managers_group_id = managers_group_id;
	}
	public Double getExpert_participant_ref() {
		return expert_participant_ref;
	}
	public void setExpert_participant_ref(Double expert_participant_ref) {
		this.expert_participant_ref = expert_participant_ref;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public double getPriority_id() {
		return priority_id;
	}
	public void setPriority_id(double priority_id) {
		this.priority_id = priority_id;
	}
	public Date getDue_date() {
		return due_date;
	}
	public void setDue_date(Date due_date) {
		this.due_date = due_date;
	}
	public Date getDue_time() {
		return due_time;
	}
	public void setDue_time(Date due_time) {
		this.due_time = due_time;
	}
	public Date getAt_risk_date() {
		return at_risk_date;
	}
	public void setAt_risk_date(Date at_risk_date) {
		this.at_risk_date = at_risk_date;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public Date getRcvd_datetime() {
		return rcvd_datetime;
	}
	public void setRcvd_datetime(Date rcvd_datetime) {
		this.rcvd_datetime = rcvd_datetime;
	}
	public double getRcvd_from() {
		return rcvd_from;
	}
	public void setRcvd_from(double rcvd_from) {
		this.rcvd_from = rcvd_from;
	}
	public Double getRcvd_task_id() {
		return rcvd_task_id;
	}
	public void setRcvd_task_id(Double rcvd_task_id) {
		this.rcvd_task_id = rcvd_task_id;
	}
	public String getCollaboration() {
		return collaboration;
	}
	public void setCollaboration(String collaboration) {
		this.collaboration = collaboration;
	}
	public Date getSent_datetime() {
		return sent_datetime;
	}
	public void setSent_datetime(Date sent_datetime) {
		this.sent_datetime = sent_datetime;
	}
	public Date getRead_datetime() {
		return read_datetime;
	}
	public void setRead_datetime(Date read_datetime) {
		this.read_datetime = read_datetime;
	}
	public Date getClose_datetime() {
		return close_datetime;
	}
	public void setClose_datetime(Date close_datetime) {
		this.close_datetime = close_datetime;
	}
	public Double getClose_by() {
		return close_by;
	}
	public void setClose_by(Double close_by) {
		this.close_by = close_by;
	}
	public double getOrig_task_id() {
		return orig_task_id;
	}
	public void setOrig_task_id(double orig_task_id) {
		this.orig_task_id = orig_task_id;
	}
	public Double getStart_process_ref() {
		return start_process_ref;
	}
	public void setStart_process_ref(Double start_process_ref) {
		this.start_process_ref = start_process_ref;
	}
	public String getCached_process_version_id() {
		return cached_process_version_id;
	}
	public void setCached_process_version_id(String cached_process_version_id) {
		this.cached_process_version_id = cached_process_version_id;
	}
	public Double getGroup_id_type() {
		return group_id_type;
	}
	public void setGroup_id_type(Double group_id_type) {
		this.group_id_type = group_id_type;
	}
	public Double getExecution_status() {
		return execution_status;
	}
	public void setExecution_status(Double execution_status) {
		this.execution_status = execution_status;
	}
	public Double getBpd_instance_id() {
		return bpd_instance_id;
	}
	public void setBpd_instance_id(Double bpd_instance_id) {
		this.bpd_instance_id = bpd_instance_id;
	}
	public Double getCreated_by_bpd_ref() {
		return created_by_bpd_ref;
	}
	public void setCreated_by_bpd_ref(Double created_by_bpd_ref) {
		this.created_by_bpd_ref = created_by_bpd_ref;
	}
	public String getCached_cbb_version_id() {
		return cached_cbb_version_id;
	}
	public void setCached_cbb_version_id(String cached_cbb_version_id) {
		this.cached_cbb_version_id = cached_cbb_version_id;
	}
	public String getCreated_by_bpd_flow_object_id() {
		return created_by_bpd_flow_object_id;
	}
	public void setCreated_by_bpd_flow_object_id(
			String created_by_bpd_flow_object_id) {
		this.created_by_bpd_flow_object_id = created_by_bpd_flow_object_id;
	}
	public Double getAssumer_id() {
		return assumer_id;
	}
	public void setAssumer_id(Double assumer_id) {
		this.assumer_id = assumer_id;
	}
	public Double getAttached_form_ref() {
		return attached_form_ref;
	}
	public void setAttached_form_ref(Double attached_form_ref) {
		this.attached_form_ref = attached_form_ref;
	}
	public String getCached_form_version_id() {
		return cached_form_version_id;
	}
	public void setCached_form_version_id(String cached_form_version_id) {
		this.cached_form_version_id = cached_form_version_id;
	}
	public Double getAttached_ext_activity_ref() {
		return attached_ext_activity_ref;
	}
	public void setAttached_ext_activity_ref(Double attached_ext_activity_ref) {
		this.attached_ext_activity_ref = attached_ext_activity_ref;
	}
	public String getCached_extact_version_id() {
		return cached_extact_version_id;
	}
	public void setCached_extact_version_id(String cached_extact_version_id) {
		this.cached_extact_version_id = cached_extact_version_id;
	}
	public String getSharepoint_discussion_url() {
		return sharepoint_discussion_url;
	}
	public void setSharepoint_discussion_url(String sharepoint_discussion_url) {
		this.sharepoint_discussion_url = sharepoint_discussion_url;
	}
	public String getActivity_name() {
		return activity_name;
	}
	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}
	public Double getActivity_task_type() {
		return activity_task_type;
	}
	/**
	 * Like the other boxed setters, this stores null unchanged, and the getter returns that null.
	 */
	public void setActivity_task_type(Double activity_task_type) {
		this.activity_task_type = activity_task_type;
	}
	
	
	
}
