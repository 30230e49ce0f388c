/*
 * Passes activity-instance operations through to an ActivityInstanceDao. Each method forwards its
 * arguments unchanged and returns the DAO's result as is, so SOABPMException reaches the caller
 * directly. The Hibernate Session is always supplied by the caller and is never opened or closed
 * here.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityInstance;

import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityInstanceDAO.ActivityInstanceDao;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityInstanceDAO.ActivityInstanceDaoImpl;
import com.ixroza.cloudplatform.exception.SOABPMException;

import org.hibernate.Session;
import org.json.JSONArray;

public class ActivityInstanceManager {
	/**
	 * Each manager creates its own ActivityInstanceDaoImpl, and all four methods go through this
	 * one instance.
	 */
	ActivityInstanceDao AIDao=new ActivityInstanceDaoImpl();
	
	public JSONArray createActivityInstance(Session session,String userID,String ActiveName,String ATID,String PIID,String activityStatus) throws SOABPMException{
		JSONArray jsonArray=AIDao.createActivityInstance(session, userID, ActiveName, ATID, PIID, activityStatus);
		return jsonArray;
	}

	public boolean delete(Session session,String userID, String PIID, String TIID, String AOID) throws SOABPMException {
		boolean pass=AIDao.delete(session, userID, PIID, TIID, AOID);
		return pass;
	}

	public boolean complete(Session session,String userID, String PIID, String AIID) throws SOABPMException {
		boolean pass=AIDao.complete(session, userID, PIID, AIID);
		return pass;
	}

	public boolean advanceComplete(Session session, String userID,String PIID, int status) throws SOABPMException {
		boolean pass=AIDao.advanceComplete(session, userID, PIID, status);
		return pass;
	}
}
