/*
 * Plain holder for one task-history record: an int id, the doubles piid and tkiid, and seven
 * String fields. Each field has a getter and setter, and the class has no other logic.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity;

public class BPM_Task_History {
	private int id;									//数据库id
	/**
	 * piid and tkiid are primitive doubles, so an unset value reads 0.0 rather than null. Above
	 * 2^53, not every whole id can be held exactly.
	 */
	private double piid;							//流程实例id
	private double tkiid;							//用户任务id
	private String atid;                            //act_id43
	private String task_owner;						//任务拥有者
	private String task_opinion;					//任务意见
	private String task_function_name;				//树Dep标签Name
	private String task_function_name_mark;			//树Dep标记
	private String task_name;						//功能名字
	/**
	 * Stored as a String in whatever format the setter received. Nothing here parses it or checks
	 * its order against other records.
	 */
	private String task_handle_datetime;			//任务处理时间(结束时间或激活时间)
	
	public String getTask_function_name_mark() {
		return task_function_name_mark;
	}
	public void setTask_function_name_mark(String task_function_name_mark) {
		this.task_function_name_mark = task_function_name_mark;
	}
	public String getAtid() {
		return atid;
	}
	public void setAtid(String atid) {
		this.atid = atid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getPiid() {
		return piid;
	}
	public void setPiid(double piid) {
		this.piid = piid;
	}
	public double getTkiid() {
		return tkiid;
	}
	public void setTkiid(double tkiid) {
		this.tkiid = tkiid;
	}
	public String getTask_owner() {
		return task_owner;
	}
	public void setTask_owner(String task_owner) {
		this.task_owner = task_owner;
	}
	public String getTask_opinion() {
		return task_opinion;
	}
	public void setTask_opinion(String task_opinion) {
		this.task_opinion = task_opinion;
	}
	public String getTask_function_name() {
		return task_function_name;
	}
	public void setTask_function_name(String task_function_name) {
		this.task_function_name = task_function_name;
	}
	public String getTask_name() {
		return task_name;
	}
	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}
	public String getTask_handle_datetime() {
		return task_handle_datetime;
	}
	public void setTask_handle_datetime(String task_handle_datetime) {
		this.task_handle_datetime = task_handle_datetime;
	}
	
	
}
