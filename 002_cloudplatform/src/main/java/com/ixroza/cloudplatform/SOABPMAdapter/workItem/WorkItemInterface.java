/*
 * Contract the work items implement: run one configured step for a process instance and report
 * pass or fail as a boolean.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.workItem;

import com.ixroza.cloudplatform.exception.SOABPMException;

import org.hibernate.Session;
import org.json.JSONObject;

public interface WorkItemInterface {
	public boolean execute(Session session, String userID, String selectUser,String PTID, String PIID, JSONObject jsonObject) throws SOABPMException;

}
