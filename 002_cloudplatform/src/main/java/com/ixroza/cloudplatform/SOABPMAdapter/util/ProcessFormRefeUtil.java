/*
 * Chooses which related process instance a form belongs to for template ptid. It gathers piid's
 * ancestor chain through getPersonProcess and all of its descendants through getChildProcess, then
 * keeps the rows whose template equals ptid. With no match it returns piid itself; with one match
 * it returns that instance; with several it returns the newest. Each query level opens its own
 * Hibernate session and closes it in finally. JSON errors are wrapped in SOABPMException, while
 * Hibernate exceptions pass through unchanged.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessFormRefeUtil {
	
	
	/**
	 * piid itself is never a candidate, only the fallback. ptid must be non-null because equals is
	 * called on it. Ancestors come before descendants in the combined array.
	 */
	public String getReltionPIID(String piid,String ptid) throws SOABPMException {
		// 查找相关的人员流程实例
		JSONArray jsonArray = new JSONArray();
		JSONArray jarray = getPersonProcess(piid);
		JSONArray jarray1 = getChildProcess(piid);
		try {
			if (jarray.length() > 0) {
				for (int j = 0; j < jarray.length(); j++) {
					jsonArray.put(jarray.getJSONObject(j));
				}
			}

			if (jarray1.length() > 0) {
				for (int j = 0; j < jarray1.length(); j++) {
					jsonArray.put(jarray1.getJSONObject(j));
				}
			}
			
			if (jsonArray.length() == 0) {
				return piid;
			} else {
				JSONArray array = new JSONArray();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String PRO_TEMP_ID = jsonObject.getString("PRO_TEMP_ID");
					// 表单配置在此模板中
					if (ptid.equals(PRO_TEMP_ID)) {
						array.put(jsonObject);
					}
				}
				
				if (array.length() == 0) {
					return piid;
				} else if (array.length() == 1) {
					return array.getJSONObject(0).getString("PRO_INST_ID");
				} else {
					return getNewestPIID(piid,array);
				}
			}
		} catch (JSONException e) {
			throw new SOABPMException(e, "SOARuntimeServiceException", this.getClass().getName() + ".getReltionPIID()");
		}
	}
	
	/**
	 * START_DATE values are compared as strings, not parsed as dates, so order is chronological
	 * only when their text sorts that way. On a tie, the first matching row in array order wins,
	 * so an ancestor beats a descendant.
	 */
	private String getNewestPIID(String piid,JSONArray array) throws SOABPMException {
		List<String> list = new ArrayList<String>();
		
		try {
			for (int i = 0; i< array.length(); i++) {
				list.add(array.getJSONObject(i).getString("START_DATE"));
			}
			
			Collections.sort(list);
			
			String date = list.get(list.size() - 1);
			

			for (int i = 0; i < array.length(); i++) {
				String array_date = array.getJSONObject(i).getString("START_DATE");
				if (array_date.equals(date)) {
					return array.getJSONObject(i).getString("PRO_INST_ID");
				}
			}
			
			return piid;
			
			
		} catch (JSONException e) {
			throw new SOABPMException(e, "SOARuntimeServiceException", this.getClass().getName() + ".getNewestPIID()");
		}
		
	}
	
	/**
	 * Walks descendants depth first: each child is followed immediately by its own subtree. The
	 * outer session stays open during the recursive call, so a tree of depth d holds d sessions at
	 * once. A leaf instance yields an empty array.
	 */
	private JSONArray getChildProcess(String piid) throws SOABPMException {

		JSONArray jsonArray = new JSONArray();
		String HQL = "SELECT instanceID,tempID,startDate FROM ProcessInstanceBean"
				+ " WHERE parentInstanceID = :PIID ";

		Session session = null;

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("PIID", piid);
			List<Object[]> list = query.list();
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					JSONObject jsonObject = new JSONObject();
					Object[] objs = list.get(i);
					jsonObject.put("PRO_INST_ID", objs[0]);
					jsonObject.put("PRO_TEMP_ID", objs[1]);
					jsonObject.put("START_DATE", objs[2]);
					jsonArray.put(jsonObject);
					
					JSONArray array1 = getChildProcess(objs[0].toString());
					if (array1.length() > 0) {
						for (int j = 0; j < array1.length(); j++) {
							jsonArray.put(array1.getJSONObject(j));
						}
					}
					
				}
				return jsonArray;
			}
		} catch (JSONException e) {
			throw new SOABPMException(e, "SOARuntimeServiceException", this.getClass().getName() + ".getChildProcess()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return jsonArray;
	}
	
	/**
	 * Walks upward: the subquery finds piid's parent, and the recursive call then finds that
	 * instance's parent. The result runs from nearest ancestor to root. It ends when an instance's
	 * parentInstanceID matches no row.
	 */
	private JSONArray getPersonProcess(String piid) throws SOABPMException {

		JSONArray jsonArray = new JSONArray();
		String HQL = "SELECT instanceID,tempID,startDate FROM ProcessInstanceBean"
				+ " WHERE instanceID = (select parentInstanceID FROM ProcessInstanceBean WHERE instanceID = :PIID )" + "";

		Session session = null;

		try {
			session = HibernateUtils.openSession();
			Query query = session.createQuery(HQL);
			query.setString("PIID", piid);
			List<Object[]> list = query.list();
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					JSONObject jsonObject = new JSONObject();
					Object[] objs = list.get(i);
					jsonObject.put("PRO_INST_ID", objs[0]);
					jsonObject.put("PRO_TEMP_ID", objs[1]);
					jsonObject.put("START_DATE", objs[2]);
					jsonArray.put(jsonObject);
					
					JSONArray array1 = getPersonProcess(objs[0].toString());
					if (array1.length() > 0) {
						for (int j = 0; j < array1.length(); j++) {
							jsonArray.put(array1.getJSONObject(j));
						}
					}
					
				}
				return jsonArray;
			}
		} catch (JSONException e) {
			throw new SOABPMException(e, "SOARuntimeServiceException", this.getClass().getName() + ".getPersonProcess()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return jsonArray;
	}

}
