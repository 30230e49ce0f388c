/*
 * Finds the roles of the people who handled one task template in a process instance. It queries
 * the task instance IDs, takes each one's first owner from TaskHandlerBean, and maps that owner to
 * a role through the LDAP role list loaded once per call.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExecutorForActivityByRole implements ExecutorInterface {

	/**
	 * Never cleared, so results build up across calls on one instance.
	 */
	private Set<String> activeRoleSet = new HashSet<String>();
	
	private JSONArray allArray;
	
	@Override
	public JSONObject execute(String PIID, String AIID) throws Exception {

		
		// Always returns null; role data comes from getRoleData.
		return null;
	}

	/**
	 * 获取流程实例ID下某个任务的角色数据
	 * 
	 * @param PIID 流程实例ID
	 * @param ATID 任务模板ID
	 * @return 返回的结果 为Set，具有不重复性
	 * @throws Exception 异常
	 */
	public Set<String> getRoleData(String PIID, String ATID) throws Exception {

		String HQL = "select t.taskInstanceID from TaskInstanceBean t where t.instanceID = :instanceID and t.taskTempID = :taskTempID";
		Session session = HibernateUtils.openSession();
		try {
		Query query = session.createQuery(HQL);
		query.setString("instanceID", PIID);
		query.setString("taskTempID", ATID);//至此获得了taskInstanceID
		List<String> list = query.list();

		allArray = ExecutorUtil.getLDAPAllRole();
		for (int i = 0; i < list.size(); i++) {
			String handler = list.get(i);
			String handlerHQL = "select t.taskInstanceOwner from TaskHandlerBean t where t.taskInstanceID = :taskInstanceID";
			// Throws if a task instance has no handler row, and with several rows it takes only
			// the first owner.
			String person = (String) session.createQuery(handlerHQL)
					.setString("taskInstanceID", handler).list().get(0);

			// The mapped role is added even when getValue returns null, so the set may contain a
			// null element.
			activeRoleSet.add(ExecutorUtil.getValue(allArray, person));
		}

		} finally {
			session.close();
		}
		// Returned after finally has closed the session; the set is held in memory, so no lazy
		// loading depends on the session.
		return activeRoleSet;
	}

	

	
}
