/*
 * Serializable bean pairing a user's numeric ID with a full name; the ID is a double, so callers
 * that need a whole number must convert it.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity;

import java.io.Serializable;

/**
 * IBM BPM的用户表LSW_USR_XREF
 */
public class lsw_USR_XREF implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private double user_id;
	private String full_name;
	
	public double getUser_id() {
		return user_id;
	}
	public void setUser_id(double user_id) {
		this.user_id = user_id;
	}
	public String getFull_name() {
		return full_name;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
}
