/*
 * Collects one person per task instance for a given task template within a process instance. It
 * queries the instance IDs through HQL, then uses native SQL to read owners from the handler table
 * and people from the deal table, and gathers them into a shared set.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.json.JSONObject;

public class ExecutorForActivityByPerson implements ExecutorInterface {

	/**
	 * Never cleared, so calling getPersonData twice on one instance merges both results.
	 */
	private Set<String> userSet = new HashSet<String>();
	
	@Override
	public JSONObject execute(String PIID, String AIID) throws Exception {

		return null;
	}

	/**
	 * 获取流程实例ID下某个任务的用户数据
	 * @param PIID
	 * @param ATID
	 * @return Set<String>
	 * @throws Exception
	 */
	public Set<String> getPersonData(String PIID, String ATID) throws Exception {

		String HQL = "select t.taskInstanceID from TaskInstanceBean t where t.instanceID = :instanceID and t.taskTempID = :taskTempID";
		Session session = HibernateUtils.openSession();
		try {
		Query query = session.createQuery(HQL);
		query.setString("instanceID", PIID);
		query.setString("taskTempID", ATID);//至此获得了taskInstanceID
		List<String> list = query.list();

		for (int i = 0; i < list.size(); i++) {
			String handler = list.get(i);
			// UNION merges the handler owners and deal people and drops duplicate values. The same
			// named parameter appears in both halves and is bound by one setString call.
			String handlerHQL = "SELECT TASK_INST_OWNER FROM SOA_BPM_RUN_TASKHANDLER_T WHERE TASK_INST_OWNER IS NOT NULL AND TASK_INST_ID = :taskInstanceID "
								+"UNION SELECT TASK_PEOPLE FROM SOA_BPM_RUN_DEAL_T WHERE TASK_PEOPLE IS NOT NULL AND TASK_INST_ID = :taskInstanceID";
			List<?> persons = session.createSQLQuery(handlerHQL)
					.setString("taskInstanceID", handler).list();
			// A task instance with neither an owner nor a deal person is skipped instead of
			// failing.
			if (persons.isEmpty()) {
				continue;
			}
			// Only the first row is used. With UNION and no ORDER BY, SQL does not fix the row
			// order, so which person is chosen when several exist is not guaranteed.
			String person = (String) persons.get(0);

			userSet.add(person);
		}
		return userSet;
		} finally {
			session.close();
		}
	}

	

	
}
