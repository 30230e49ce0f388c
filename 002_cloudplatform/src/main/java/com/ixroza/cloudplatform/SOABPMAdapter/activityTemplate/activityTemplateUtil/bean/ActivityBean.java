/*
 * Carries the outcome of resolving a next step. It holds the next activity's ID and type, a JSON
 * data array, an optional executor object for a sub-process's first activity, and a list of JSON
 * objects. It is a holder with no logic.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityBean {

	private String nextActivityID;
	private String nextActivityType;
	private JSONArray data;
	private JSONObject subProFirstActExecutor;
	/**
	 * Starts as an empty list, so the getter returns null only after setNotManualList(null). The
	 * setter replaces the reference and does not copy the list.
	 */
	private List<JSONObject> notManualList = new ArrayList<JSONObject>();
	
	public ActivityBean() {
		super();
	}

	/**
	 * Leaves subProFirstActExecutor null and notManualList empty, the same as the no-argument
	 * constructor does.
	 */
	public ActivityBean(String nextActivityID, String nextActivityType,
			JSONArray data) {
		super();
		this.nextActivityID = nextActivityID;
		this.nextActivityType = nextActivityType;
		this.data = data;
	}

	public String getNextActivityID() {
		return nextActivityID;
	}

	public void setNextActivityID(String nextActivityID) {
		this.nextActivityID = nextActivityID;
	}

	public String getNextActivityType() {
		return nextActivityType;
	}

	public void setNextActivityType(String nextActivityType) {
		this.nextActivityType = nextActivityType;
	}

	public JSONArray getData() {
		return data;
	}

	public void setData(JSONArray data) {
		this.data = data;
	}

	public JSONObject getSubProFirstActExecutor() {
		return subProFirstActExecutor;
	}

	public void setSubProFirstActExecutor(JSONObject subProFirstActExecutor) {
		this.subProFirstActExecutor = subProFirstActExecutor;
	}

	public List<JSONObject> getNotManualList() {
		return notManualList;
	}

	public void setNotManualList(List<JSONObject> notManualList) {
		this.notManualList = notManualList;
	}

	/**
	 * The output covers four of the five fields and leaves out notManualList.
	 */
	@Override
	public String toString() {
		return "ActivityBean [nextActivityID=" + nextActivityID
				+ ", nextActivityType=" + nextActivityType + ", data=" + data
				+ ", subProFirstActExecutor=" + subProFirstActExecutor + "]";
	}
	
}
