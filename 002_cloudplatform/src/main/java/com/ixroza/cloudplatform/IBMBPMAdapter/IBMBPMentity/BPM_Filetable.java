/*
 * Plain holder for one record: an int piid and five String fields, each with a getter and setter,
 * with no validation or conversion. Unset, piid reads 0 and the strings read null.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity;

public class BPM_Filetable {

	private int piid;
	private String p_type;
	private String instance_name;
	private String starter;
	/**
	 * Times are kept as String, so whatever format the caller supplies is stored unchanged, and
	 * nothing here parses or compares them.
	 */
	private String start_time;
	private String p_over_time;
	
	public int getPiid() {
		return piid;
	}
	public void setPiid(int piid) {
		this.piid = piid;
	}
	public String getP_type() {
		return p_type;
	}
	public void setP_type(String p_type) {
		this.p_type = p_type;
	}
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
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getP_over_time() {
		return p_over_time;
	}
	public void setP_over_time(String p_over_time) {
		this.p_over_time = p_over_time;
	}
	
}
