/*
 * Serializable holder for the same user_id/group_id pair, with the same types, as VIEW_TASK: a
 * primitive user id that defaults to 0.0 and a group id that may be null.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity;

import java.io.Serializable;

public class VIEW_TASK_CONDITION implements Serializable {
	private static final long serialVersionUID = 1L;

	private double user_id;
    private Double group_id;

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
    
}
