/*
 * Hibernate DAO for activity-instance records. It inserts ActiveInstanceBean rows, sets state 5 on
 * one instance or on all unfinished instances of a process instance, and deletes a process
 * instance's rows with their extension rows. Every method works in the Session the caller passes
 * in and never commits or flushes it, so transaction control stays with the caller. Hibernate and
 * JSON failures come back wrapped in SOABPMException.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityInstanceDAO;

import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO.ActivityTemplateDAOImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityTemplateUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ActiveInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ActiveInstanceExtendBean;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.hibernate.Query;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInstanceDaoImpl implements ActivityInstanceDao {
  @Override
  public JSONArray createActivityInstance(Session mSession,
      String userId, String activityName, String activityResourceId,
      String processId, String activityStatus) throws SOABPMException {
    SimpleDateFormat formate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    // Removing the dashes and upper-casing the UUID gives a 32-character hex id.
    String activeInstanceID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();// Active ID
    // This string feeds START_DATE in the returned JSON, while setStartDate takes its own new
    // Date(), so the two times can differ by a few milliseconds.
    String date = formate1.format(new Date());
    String PTID = new ActivityTemplateDAOImpl().getPTIDByATID(activityResourceId);
    // Falls back to type 1 when the template gives no type.
    int type = getType(activityResourceId, PTID);

    ActiveInstanceBean activeInstance = new ActiveInstanceBean();
    activeInstance.setActiveInstanceID(activeInstanceID);
    activeInstance.setActiveTempID(activityResourceId);
    activeInstance.setInstanceID(processId);
    activeInstance.setActiveName(activityName);
    activeInstance.setActiveType(type);
    // A non-numeric activityStatus throws NumberFormatException here, before the try, so it is not
    // wrapped in SOABPMException.
    activeInstance.setActiveState(Integer.parseInt(activityStatus));
    activeInstance.setStartDate(new Date());
    try {
      // Only queues the insert in the session; the row is written when the caller flushes or
      // commits.
      mSession.save(activeInstance);

      Map<String, String> mapActive = new HashMap<String, String>();
      mapActive.put("ACTIVITY_ID", activeInstanceID);
      mapActive.put("ACTIVITY_TEMP_ID", activityResourceId);
      mapActive.put("PRO_INST_ID", processId);
      mapActive.put("ACTIVITY_NAME", activityName);
      mapActive.put("ACTIVITY_TYPE", "" + type);
      mapActive.put("ACTIVITY_STATE", activityStatus);
      mapActive.put("START_DATE", date);
      // Empty because a new instance has not ended.
      mapActive.put("END_DATE", "");
      JSONArray jsonArray = new JSONArray();
      // Returns a one-element array that mirrors the saved row as strings.
      jsonArray.put(new JSONObject(mapActive));
      return jsonArray;
    } catch (Exception e) {
      throw new SOABPMException(e,
          "ActivityInstanceException", getClass().getName()
              + "createActivityInstance()");
    }

  }

  @Override
  public boolean complete(Session mSession, String userId, String PIID,
      String AIID) throws SOABPMException {
    boolean flag = false;
    String HQL = "update ActiveInstanceBean set activeState =:activeState,endDate=:endDate where activeInstanceID = :activeInstanceID";
    Query query = null;
    try {
      query = mSession.createQuery(HQL);
      query.setString("activeInstanceID", AIID);
      // State 5 marks an instance as completed; advanceComplete skips rows already in this state.
      query.setInteger("activeState", 5);
      query.setTimestamp("endDate", new Date());
      // Bulk HQL updates go straight to the database and do not refresh ActiveInstanceBean objects
      // already loaded in this session.
      int n = query.executeUpdate();
      // True if at least one row matched AIID; an unknown AIID gives false.
      if (n != 0) {
        flag = true;
      }
      return flag;
    } catch (RuntimeException e) {
      throw new SOABPMException(e, "ActivityInstanceException",getClass().getName() + "complete()");
    }

  }
  @Override
  public boolean delete(Session mSession, String userId, String PIID,
      String TIID, String AOID) throws SOABPMException {
    // Never set to false, so the method returns true or throws.
    boolean flag = true;
    List<ActiveInstanceBean> list = null;
    String ActiveInstSelectHql = "from ActiveInstanceBean where instanceID=?";
    try {
      Query query = mSession.createQuery(ActiveInstSelectHql);
      query.setString(0, PIID);
      list = query.list();
      String string = "";
      for (int i = 0; i < list.size(); i++) {
        // Builds a quoted, comma-separated id list; for ids A1 and B2 this yields "'A1','B2',".
        string = string + "'" + list.get(i).getActiveInstanceID() + "',";
        mSession.delete(list.get(i));
      }
      if (string.length() > 0) {
        // Drops the trailing comma, giving "'A1','B2'" for the IN clause.
        string = string.substring(0, string.length() - 1);
      } else {
        // No instance rows means there are no extension rows to look up.
        return flag;
      }
      String Activity_extendHql = "from ActiveInstanceExtendBean where activeInstanceID in("
          + string + ")";
      Query queryExtend = mSession.createQuery(Activity_extendHql);
      List<ActiveInstanceExtendBean> extendList = queryExtend.list();
      for (int i = 0; i < extendList.size(); i++) {
        mSession.delete(extendList.get(i));
      }
      return flag;
    } catch (RuntimeException e) {
      e.printStackTrace();
      throw new SOABPMException(e, "ActivityInstanceException",getClass().getName() + "delete()");
    }
  }

  @Override
  public boolean advanceComplete(Session mSession, String userId,
      String PIID, int status) throws SOABPMException {
    try {
      // Only rows not yet in state 5 get the new status and end date, so instances already
      // completed keep their original end date.
      String HQL = "UPDATE ActiveInstanceBean a set a.activeState = :activeState,endDate= :endDate WHERE a.instanceID = :instanceID AND a.activeState <> 5";
      Query query = mSession.createQuery(HQL);
      query.setString("instanceID", PIID);
      query.setInteger("activeState", status);
      query.setTimestamp("endDate", new Date());
      int n = query.executeUpdate();
      // False when nothing was pending, for example when every row is already in state 5 or the
      // process instance has no rows.
      if(n == 0){
    	  return false;
      }else{
    	  return true;
      }
      
    } catch (Exception e) {
      throw new SOABPMException(e,
          "ActivityInstanceException", getClass().getName()
              + ".advanceComplete()");
    }
  }

  /**
   * Reads the activity type from the template; for example "3" gives 3, and null or "" keeps the
   * default of 1.
   */
  private int getType(String ATID, String PTID) throws SOABPMException {
    int type = 1;
    String typeStr = "";
    try {
      typeStr = ActivityTemplateUtil.getActivityType(ATID, PTID);
      if (typeStr != null && !"".equals(typeStr)) {
        // A non-numeric type string throws NumberFormatException, which the catch below does not
        // wrap, since it only catches JSONException.
        type = Integer.parseInt(typeStr);
      }
      return type;
    } catch (JSONException e) {
      throw new SOABPMException(e, "ActivityInstanceException", getClass().getName()
          + ".getType()");
    }
  }
}
