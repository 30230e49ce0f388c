/*
 * Plain holder linking an int id, a double piid and a starter string, each with a getter and
 * setter. Here piid is a double, whereas BPM_Filetable keeps it as an int.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity;

public class BPM_Instance_Starter {
	private int id;
	private double piid;				//实例id
	private String starter;			//启动人信息
	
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
	public String getStarter() {
		return starter;
	}
	public void setStarter(String starter) {
		this.starter = starter;
	}
}
