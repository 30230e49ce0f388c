/*
 * Reads and updates workflow runtime records (task, activity and process instances, plus activity
 * extension attributes) through Hibernate, with each lookup turning an ID into a related ID, a
 * state or a JSON list. Most read methods open their own session from HibernateUtils, run one HQL
 * or native SQL query and close the session in finally, so they carry no state between calls.
 * Methods that take a Session argument work inside the caller's session and leave closing and
 * committing to the caller. Failures are wrapped in SOABPMException with the "ActivityException"
 * code and the method name, and getBackInfo combines getActiveMulti and ActivityService to filter
 * its rows.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO;

import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.ActivityService;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ActiveInstanceExtendBean;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless: every query builds its own session or uses the one passed in, so one instance can
 * serve any number of callers.
 */
public class ActivityTemplateDAOImpl implements ActivityTemplateDAO {
	@Override
	public String getActivityTemplateIDByTIID(String TIID)
			throws SOABPMException {
		String HQL = "SELECT taskTempID FROM TaskInstanceBean WHERE taskInstanceID = :TIID";

		Session session = null;
		String ATID = "";

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("TIID", TIID);
			List<?> list = query.list();
			// Only the first row is used; an empty result throws IndexOutOfBoundsException, which
			// the RuntimeException branch turns into SOABPMException, so callers never get the
			// empty default back.
			ATID = (String) list.get(0);
		} catch (HibernateException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName()
					+ ".getActivityTemplateIDByTIID()");
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName()
					+ ".getActivityTemplateIDByTIID()");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return ATID;
	}

	@Override
	public String getProcessTemplateIDByPIID(Session session, String PIID)
			throws SOABPMException{
		// UNION merges both tables and drops duplicates, so an instance found in both with the
		// same template ID gives one row.
		String sql = "SELECT PRO_TEMP_ID FROM SOA_BPM_RUN_PROINST_T WHERE PRO_INST_ID = :PIID UNION SELECT PRO_TEMP_ID FROM SOA_BPM_RUN_PROINST_A_T WHERE PRO_INST_ID = :PIID";
		String PTID = "";

		try {
			// Runs on the caller's session and does not close it, unlike the overload below, which
			// opens and closes its own.
			Query query = session.createSQLQuery(sql);
			query.setString("PIID", PIID);
			List<?> list = query.list();
			PTID = (String) list.get(0);
		} catch (HibernateException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass().getName() + ".getProcessTemplateIDByPIID()");
		} catch (RuntimeException e) {
			System.out.println("PTID>>>>>>>>>>>>>"+PTID);
			e.printStackTrace();
			throw new SOABPMException(e, "ActivityException", this.getClass().getName() + ".getProcessTemplateIDByPIID()");
		}

		return PTID;
	}

	public String getProcessTemplateIDByPIID(String PIID)
			throws SOABPMException {

		// Same query as the session-taking overload, for callers without an open session.
		String sql = "SELECT PRO_TEMP_ID FROM SOA_BPM_RUN_PROINST_T WHERE PRO_INST_ID = :PIID UNION SELECT PRO_TEMP_ID FROM SOA_BPM_RUN_PROINST_A_T WHERE PRO_INST_ID = :PIID";

		Session session = null;
		String PTID = "";

		try {
			session = HibernateUtils.openSession();
			Query query = session.createSQLQuery(sql);
			query.setString("PIID", PIID);
			List<?> list = query.list();
			PTID = (String) list.get(0);
		} catch (HibernateException e) {
			e.printStackTrace();
			throw new SOABPMException(e, "ActivityException", this.getClass().getName() + ".getProcessTemplateIDByPIID()");
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass().getName() + ".getProcessTemplateIDByPIID()");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return PTID;
	}

	@Override
	public String getActivityInstanceIDByTIID(String TIID)
			throws SOABPMException {
		String HQL = "SELECT activeInstanceID FROM TaskInstanceBean WHERE taskInstanceID = :TIID";

		Session session = null;
		String AIID = "";

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("TIID", TIID);
			List<?> list = query.list();
			AIID = (String) list.get(0);
		} catch (HibernateException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass().getName() + ".getActivityInstanceIDByTIID()");
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass().getName() + ".getActivityInstanceIDByTIID()");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return AIID;
	}

	@Override
	public String getActivityInstanceCompleteStatus(String AIID)
			throws SOABPMException {
		String HQL = "SELECT activeState FROM ActiveInstanceBean WHERE activeInstanceID = :AIID";

		Session session = null;
		String status = "";

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("AIID", AIID);
			List<?> list = query.list();
			// toString turns whatever type the mapped state has into its string form, so a numeric
			// state such as 5 comes back as "5".
			status = list.get(0).toString();
		} catch (HibernateException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getActivityInstanceCompleteStatus()");
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getActivityInstanceCompleteStatus()");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return status;
	}

	@Override
	public JSONArray getBackInfo(String PTID, String PIID, String ATID, String targets)
			throws SOABPMException {
		// Builds the list of earlier steps a process instance can be sent back to: one JSON object
		// per activity template, taken from handled tasks in the given instance.
		JSONArray data = new JSONArray();
		// Holds activity template IDs already emitted, not instance IDs; it is what makes each
		// template appear at most once.
		List<String> AIIDList = new ArrayList<String>();
		// Templates named by multi-person activities of this instance's process are excluded from
		// the result below.
		List<String> multiList = this.getActiveMulti(PIID);

		List<String> parameterList = new ArrayList<String>();
		String HQL = "SELECT tib.taskInstanceID , tib.taskTempID , tib.taskInstanceName, hdob.taskPeople, hdob.taskHandle, aib.activeType FROM TaskInstanceBean tib , HistoryDealOpinionBean hdob , ActiveInstanceBean aib WHERE ( tib.taskState = 5 OR tib.taskState = 8 ) AND tib.instanceID =:PIID AND hdob.instanceID = tib.instanceID  AND aib.instanceID = tib.instanceID AND aib.activeTempID = tib.taskTempID " + "AND hdob.taskInstanceID = tib.taskInstanceID ";

		// targets is a comma-separated list of template IDs, e.g. "A,B" becomes the list [A, B]
		// bound to IN. An empty string splits into one empty element, so the filter is still added
		// with that single value.
		if (targets != null) {
			String[] ids = targets.split(",");

			if (ids.length > 0) {
				parameterList = Arrays.asList(ids);

				String conditions = "AND tib.taskTempID IN (:parameterList)";
				HQL += conditions;
			}
		}

		// Newest handling first, so the dedup check below keeps the most recent task of each
		// template.
		String order = "ORDER BY hdob.taskDealDate DESC";
		HQL += order;

		Session session = null;

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("PIID", PIID);
			// Same null test as when the IN clause was appended, so the parameter is bound exactly
			// when the clause exists.
			if (targets != null) {
				query.setParameterList("parameterList", parameterList);
			}
			List<?> list = query.list();
			// Templates returned by ActivityService for the current template and process template
			// are also excluded.
			List<String> afterActivities = new ActivityService().getAllDumpActivities(ATID,PTID);
			
			for (int i = 0; i < list.size(); i++) {
				Object[] objs = (Object[]) list.get(i);
				// A row is kept only if its template is not already listed, is not the current
				// template, and is in neither the multi list nor afterActivities.
				if (!AIIDList
						.contains(objs[1].toString())
						&& !ATID.equals(objs[1].toString()) && !multiList.contains(objs[1].toString()) 
						&& !afterActivities.contains(objs[1].toString())) {
					
					// The template is recorded even if the row is later dropped for activity type
					// 3, so older rows of that template are skipped too.
					AIIDList.add(objs[1].toString());
					JSONObject json = new JSONObject();

					// Null columns become empty strings so every object carries all five keys.
					if (objs[0] == null) {
						json.put("TIID", "");
					} else {
						json.put("TIID", objs[0]);
					}

					if (objs[1] == null) {
						json.put("ATID", "");
					} else {
						json.put("ATID", objs[1]);
					}
					if (objs[2] == null) {
						json.put("TINAME", "");
					} else {
						json.put("TINAME", objs[2]);
					}
					if (objs[3] == null) {
						json.put("OWNER", "");
					} else {
						json.put("OWNER", objs[3]);
					}
					if (objs[4] == null) {
						json.put("OPTNAME", "");
					} else {
						json.put("OPTNAME", objs[4]);
					}
					if(objs[5] != null && "3".equals(objs[5] + "")){
						//活动类型为3的不加入结果
					} else {
						data.put(json);
					}
				}
			}
		} catch (HibernateException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getBackInfo");
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getBackInfo");
		} catch (JSONException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getBackInfo");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return data;
	}

	@Override
	public String getAIIDByATID(String ATID, String PIID)
			throws SOABPMException {
		// Rows with state 5 are ignored; ordering by endDate descending makes the first row the
		// one that ended most recently.
		String HQL = "SELECT activeInstanceID FROM ActiveInstanceBean WHERE activeState <> 5 AND activeTempID = :ATID AND instanceID = :PIID ORDER BY endDate DESC";

		Session session = null;
		String AIID = "";

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("ATID", ATID);
			query.setString("PIID", PIID);
			List<?> list = query.list();
			AIID = list.get(0).toString();
		} catch (HibernateException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getAIIDByATID");
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getAIIDByATID");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return AIID;
	}

	@Override
	public String getPTIDByATID(String ATID) throws SOABPMException {

		// Returns the process template ID that owns the activity template, despite the local
		// variable name PIID.
		String SQL = "SELECT SYS_PROTEMP_ID FROM SOA_BPM_ACTIVE_BASIC_T WHERE SYS_ACTIVE_ID = :ATID";

		Session session = null;
		String PIID = "";

		try {
			session = HibernateUtils.openSession();
			SQLQuery query = session.createSQLQuery(SQL);
			query.setString("ATID", ATID);
			List<?> list = query.list();
			PIID = list.get(0).toString();
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getPTIDByATID");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return PIID;
	}

	@Override
	public String getAIIDByTIID(String TIID) throws SOABPMException {
		String HQL = "SELECT activeInstanceID FROM TaskInstanceBean WHERE taskInstanceID = :TIID";

		Session session = null;
		String AIID = "";

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("TIID", TIID);
			List<?> list = query.list();
			AIID = list.get(0).toString();
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getAIIDByTIID");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return AIID;
	}

	@Override
	public boolean isAllComplete(String containerID, String PIID)
			throws SOABPMException {
		Long completeTotal;


		List<String> paraList = new ArrayList<String>();

		try {
			// May throw JSONException, caught by the outer handler; the query itself uses a nested
			// try so the session is closed in its own finally.
			paraList = com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityTemplateUtil
					.getParallelElement(containerID);

			// Counts activities of this instance from the parallel container that are not in state
			// 5.
			String HQL = "SELECT COUNT(*) FROM ActiveInstanceBean WHERE instanceID = :PIID AND activeState <> 5 AND activeTempID IN(:paraList)";

			Session session = null;

			try {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(HQL);
				query.setString("PIID", PIID);
				query.setParameterList("paraList", paraList);
				List<?> list = query.list();
				completeTotal = (Long) list.get(0); 
				// A count of 0 or 1 returns true. With three branches, two in state 5 and one
				// still open, the count is 1, so the result is true.
				if (completeTotal <= 1) {
					return true;
				}
			} catch (RuntimeException e) {
				throw new SOABPMException(e, "ActivityException", this
						.getClass().getName()
						+ ".isAllComplete");
			} finally {
				if (session != null) {
					session.close();
				}
			}
		} catch (JSONException e1) {
			throw new SOABPMException(e1, "ActivityException", this.getClass()
					.getName() + ".isAllComplete()");
		}

		return false;
	}

	@Override
	public String getParentPIID(String PIID) throws SOABPMException {
		String HQL = "SELECT parentInstanceID FROM ProcessInstanceBean WHERE instanceID = :PIID";

		Session session = null;
		String parentPIID = "";

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("PIID", PIID);
			List<?> list = query.list();
			// No row, or a null parent column, leaves the empty string, which callers can read as
			// "no parent".
			if(list.size() > 0 && list.get(0) != null){
				parentPIID = list.get(0).toString();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getParentPIID");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return parentPIID;
	}

	@Override
	public String getProcessStatus(String PIID) throws SOABPMException {
		String HQL = "SELECT instanceState FROM ProcessInstanceBean WHERE instanceID = :PIID";

		Session session = null;
		String status = "";

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("PIID", PIID);
			List<?> list = query.list();
			// Returns "" instead of throwing when the instance does not exist.
			if (list.size() > 0) {
				status = list.get(0).toString();
			}
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getProcessStatus");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return status;
	}

	@Override
	public String getSubProActivityID(String PIID) throws SOABPMException {
		// Looks up the extension row whose attribute name equals the given process instance ID and
		// returns its value.
		String HQL = "SELECT attributeValue FROM ActiveInstanceExtendBean WHERE attributeName = :PIID";

		Session session = null;
		String ATID = "";

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("PIID", PIID);
			List<?> list = query.list();
			ATID = list.get(0).toString();
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".getSubProActivityID");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return ATID;
	}

	@Override
	public void changeProcessStatus(Session session, String PIID, String status)
			throws SOABPMException {
		// Bulk HQL update on the caller's session; it writes to the database directly and relies
		// on the caller's transaction.
		String HQL = "UPDATE ProcessInstanceBean SET instanceState = :status WHERE instanceID = :PIID";

		try {
			Query query = session.createQuery(HQL);
			query.setString("PIID", PIID);
			query.setString("status", status);
			query.executeUpdate();
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".changeProcessStatus");
		}
	}

	@Override
	public JSONArray activeExtendsSave(Session session, String activityID,
			String attKey, String attValue) throws SOABPMException {
		JSONObject json = new JSONObject();
		ActiveInstanceExtendBean aieb = new ActiveInstanceExtendBean();

		// Random UUID with hyphens removed and upper-cased, giving a 32-character hex primary key.
		String id = java.util.UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		aieb.setActiveExtendID(id);
		aieb.setActiveInstanceID(activityID);
		aieb.setAttributeName(attKey);
		aieb.setAttributeValue(attValue);

		try {
			// A non-null identifier from save counts as success; the saved bean itself is put in
			// "data".
			Serializable status = session.save(aieb);
			if (status != null) {
				json.put("status", "0");
				json.put("message", "添加成功");
				json.put("data", aieb);
			} else {
				json.put("status", "-1");
				json.put("message", "添加失败");
			}
		} catch (RuntimeException e) {
			// A runtime failure in save is not rethrown: the caller gets status "-1" in the
			// returned array and must check it.
			try {
				json.put("status", "-1");
				json.put("message", "添加失败");
			} catch (JSONException e1) {
				throw new SOABPMException(e1, "ActivityException", this
						.getClass().getName()
						+ ".activeExtendsSave");
			}
		} catch (JSONException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass()
					.getName() + ".activeExtendsSave");
		}

		// Always returns a one-element array, on success and on a save failure alike.
		return new JSONArray().put(json);
	}

	@Override
	public void complateParallelActivity(Session session, String ATID,
			String PIID) throws SOABPMException {
		// Marks every instance of the template in this process instance with state 5 and the
		// current time as end date, not only one row.
		String HQL = "UPDATE ActiveInstanceBean SET activeState = 5, endDate = :endDate WHERE activeTempID = :ATID AND instanceID = :PIID";

		// No try block here, so Hibernate runtime exceptions reach the caller unwrapped.
		Query query = session.createQuery(HQL);
		query.setTimestamp("endDate", new Date());
		query.setString("ATID", ATID);
		query.setString("PIID", PIID);
		query.executeUpdate();
	}

	@Override
	public List<String> getActiveMulti(String PIID) throws SOABPMException {
		List<String> list = new ArrayList<String>();
		// Joins the process instance to its template's type-4 activities and returns their
		// SYS_ACTIVE_MULTI values.
		String queryString = "SELECT ae.SYS_ACTIVE_MULTI FROM ActiveExtend ae , ProcessInstanceBean pib , ActiveBasic ab " +
				"WHERE pib.instanceID = :PIID AND pib.tempID = ab.SYS_PROTEMP_ID AND ab.SYS_ACTIVE_TYPE = '4' AND ab.SYS_ACTIVE_ID = ae.SYS_ACTIVE_ID";
		Session session = null;
		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(queryString);
			query.setString("PIID", PIID);
			list = query.list();
		} catch (HibernateException e) {
			throw new SOABPMException(e, "ActivityException", this.getClass().getName() + ".getActiveMulti");
		}  finally {
			if (session != null) {
				session.close();
			}
		}
		return list;
	}
	
	/**
	 * 描述：多人会签审核处理，将审核人员列表写入OWNER
	 * @param json
	 * @param PIID
	 */
	private void multiUserAuditHandle(JSONObject json, String PIID){
		try {
			// Errors at any step are printed and swallowed; if they occur before the put, the JSON
			// keeps its earlier OWNER.
			String ATID = json.getString("ATID");
			// Uses the most recently ended activity instance of the template that is not in state
			// 5.
			String AIID = this.getAIIDByATID(ATID, PIID);
			String executors = this.getMultiUserAudiExecutors(AIID, PIID);
			json.put("OWNER", executors);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 描述：获取多人会签审核人员列表
	 * @param AIID
	 * @param PIID
	 * @return
	 */
	private String getMultiUserAudiExecutors(String AIID, String PIID){
		StringBuffer executors = new StringBuffer();
		Session session = null;
		String HQL = "SELECT thb.taskInstanceOwner FROM TaskInstanceBean tib , TaskHandlerBean thb " +
				"WHERE tib.activeInstanceID = :AIID AND tib.instanceID = :PIID AND tib.taskInstanceID = thb.taskInstanceID";
		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("PIID", PIID);
			query.setString("AIID", AIID);
			List<?> list = query.list();
			// Each owner is followed by a comma and the last comma is cut below, so owners u1 and
			// u2 give "u1,u2".
			for(int i = 0; i < list.size(); i++){
				executors.append(list.get(i) + ",");
			}
		} catch (Exception e) {
			// Failures are printed only; whatever was appended so far is still returned, and no
			// owners gives "".
			e.printStackTrace();
		}
		
		if (executors.length() == 0) {
			return "";
		}
		return executors.substring(0, executors.length() - 1);
	}

	@Override
	public boolean isAllSubProcessComplete(String PIID, List<String> activities)
			throws SOABPMException {
		Long completeTotal;

		// Like isAllComplete, but takes the template IDs from the caller and counts only activity
		// type 6 rows.
		String HQL = "SELECT COUNT(*) FROM ActiveInstanceBean WHERE instanceID = :PIID AND activeState <> 5 AND activeTempID IN(:activities) AND activeType = 6";

		Session session = null;

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("PIID", PIID);
			query.setParameterList("activities", activities);
			List<?> list = query.list();
			completeTotal = (Long) list.get(0); 
			// True when at most one matching sub-process activity is not in state 5; a count of 2
			// returns false.
			if (completeTotal <= 1) {
				return true;
			}
		} catch (RuntimeException e) {
			throw new SOABPMException(e, "ActivityException", this
					.getClass().getName()
					+ ".isAllComplete");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return false;
	}
}
