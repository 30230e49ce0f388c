package com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityInstanceDAO;

import com.ixroza.cloudplatform.exception.SOABPMException;

import org.hibernate.Session;
import org.json.JSONArray;

/**
 * Persists activity instances through a Hibernate Session the caller passes in. The implementation
 * never opens, flushes or commits that session, so the caller owns the transaction. Failures come
 * back as SOABPMException, and createActivityInstance returns a one-element JSONArray describing
 * the new row.
 */
public interface ActivityInstanceDao {
  /**
   *  create activity instance.
   * @param mSession
   * @param userId
   * @param activityName
   * @param activityResourceId
   * @param processId
   * @param activityStatus
   * @return result
   * @throws SOABPMException 
   */
  public JSONArray createActivityInstance(Session mSession,String userId, String activityName,String activityResourceId, String processId, String activityStatus) throws SOABPMException ;

  /**
   * complete activity.
   * @param mSession
   * @param userId
   * @param PIID
   * @param AIID
   * @return result
   * @throws SOABPMException 
   */
  public boolean complete(Session mSession, String userId, String PIID, String AIID) throws SOABPMException;
  
  /**
   * delete activity instance .
   * @param mSession
   * @param userId
   * @param PIID
   * @param tTaskInstResourceId
   * @param activityResStIid
   * @return result
   * @throws SOABPMException 
   */
  public boolean delete(Session mSession, String userId, String PIID,String tTaskInstResourceId, String activityResStIid) throws SOABPMException ;
  
  /**
   * advance complete the activate instances which are not completed.
   * @param mSession
   * @param userId
   * @param PIID
   * @param status
   * @return result
   * @throws SOABPMException 
   */
  public boolean advanceComplete(Session mSession, String userId,
      String PIID, int status) throws SOABPMException;
}
