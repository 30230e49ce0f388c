/*
 * Looks up JSON records by field value in cached org.json arrays and keeps the cached
 * configuration of one process template in step with the database. checkProcess holds
 * ProcessConfig.configLock while it reads the template row through a Hibernate session. It
 * compares that row's SYS_TIMESTAMP with the copy getRecordById finds in ProcessConfig.template,
 * and calls LoadProcessConfig.checkTableData when the copy is missing or the stamps differ.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processConfig;

import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.Template;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessJSONUtil {

	/**
	 * Returns the first element whose pkField value equals pkId, or null when none matches. A
	 * String pkId never equals a numeric value, and an element lacking pkField makes get throw, so
	 * the whole lookup returns null.
	 */
	public static JSONObject getRecordById(JSONArray jsonArray, String pkId,
			String pkField) {
		JSONObject retObject = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj;
			try {
				obj = jsonArray.getJSONObject(i);
				if (pkId.equals(obj.get(pkField))) {
					retObject = obj;
					break;
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return retObject;
	}

	/**
	 * Same scan as getRecordById but collects every match in array order; an empty array means no
	 * match, while null means some element could not be read.
	 */
	public static JSONArray getRecords(JSONArray jsonArray, String fieldValue, String fieldName){
		JSONArray retArray = new JSONArray();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject;
			try {
				jsonObject = jsonArray.getJSONObject(i);

				if (fieldValue.equals(jsonObject.get(fieldName))) {
					retArray.put(jsonObject);
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return retArray;
	}
	
	public void setDataMap(JSONArray fkArray, String fieldName,
			Map<String, JSONArray> map, JSONArray jsonArray)
			throws JSONException {
		for (int i = 0; i < fkArray.length(); i++) {
			try {
				// Concatenating with an empty string turns any key value into text, e.g. 7 becomes
				// "7", before it serves as both map key and search value.
				String id = fkArray.getJSONObject(i).get(fieldName) + "";
				map.put(id, ProcessJSONUtil.getRecords(jsonArray, id, fieldName));
			} catch (JSONException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	
	public static void checkProcess(String PTID) throws SOABPMException {

		synchronized (ProcessConfig.configLock) {
			Session session = null;
			try {
				long start = System.currentTimeMillis();
				session = HibernateUtils.openSession();
				long end = System.currentTimeMillis();
				System.out.println("checkProcess take session time>>>>>>"+(end-start));
				@SuppressWarnings("unchecked")
				List<Template> templateList = session
						.createQuery("from Template t where t.SYS_PROTEMP_ID = :SYS_PROTEMP_ID and t.USE_WORK_STATE='2'")
						.setString("SYS_PROTEMP_ID", PTID).list();
				
				System.out.println("templateList.size()>>>>>>"+templateList.size());
				
				// An empty result is raised as an exception so it leaves as SOABPMException like
				// any other failure.
				if(templateList.size() == 0){
					throw new Exception();
				}
				JSONObject templateObj = new JSONObject(templateList.get(0));
				JSONObject obj = ProcessJSONUtil.getRecordById(
						ProcessConfig.template, PTID, "SYS_PROTEMP_ID");
				// getString throws when SYS_TIMESTAMP is absent on either side, and that also ends
				// as SOABPMException.
				if (obj == null
						|| !templateObj.getString("SYS_TIMESTAMP").equals(
								obj.getString("SYS_TIMESTAMP"))) {
					System.out.println("enter process check");
					LoadProcessConfig load = new LoadProcessConfig();
					load.checkTableData(PTID);
				}
				long end1 = System.currentTimeMillis();
				System.out.println("checkProcess take all time>>>>>>"+(end1-start));
			} catch (Exception e) {
				throw new SOABPMException(
						e,
						"ProcessConfigException",
						"com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessJSONUtil.checkProcess()");
			}
            finally{
            	// Closing in finally releases the session on success and on every thrown
            	// exception, including the empty-result case.
            	if (session != null)
				session.close();
            }
		}
	}

}
