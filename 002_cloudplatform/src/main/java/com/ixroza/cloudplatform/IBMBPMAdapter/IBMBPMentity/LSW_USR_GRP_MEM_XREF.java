/*
 * Serializable pair of a user_id and a group_id, both primitive doubles that read 0.0 when unset.
 * The fixed serialVersionUID keeps the serialized class id stable.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity;

import java.io.Serializable;

public class LSW_USR_GRP_MEM_XREF implements Serializable{

	private static final long serialVersionUID = 5414559597956837515L;
	
	private double user_id;
	private double group_id;
	
	public double getUser_id() {
		return user_id;
	}
	public void setUser_id(double user_id) {
		this.user_id = user_id;
	}
	public double getGroup_id() {
		return group_id;
	}
	public void setGroup_id(double group_id) {
		this.group_id = group_id;
	}
	
}
