/*
 * Finds the groups of the people who handled one task template in a process instance. It queries
 * the task instance IDs, takes the first owner of each from TaskHandlerBean, and maps that owner
 * to a group through the LDAP group list. It can then climb further parent levels before adding
 * the result to a shared set.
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

public class ExecutorForActivityByGroup implements ExecutorInterface {

	/**
	 * Never cleared, so a reused instance returns groups from earlier calls too.
	 */
	private Set<String> groupSet = new HashSet<String>();
	
	/**
	 * Set by getGroupData before fetchData runs; fetchData reads it and would see null if called
	 * without that step.
	 */
	private JSONArray allArray;
	
	@Override
	public JSONObject execute(String PIID, String AIID) throws Exception {

		
		// Always returns null; callers use getGroupData instead.
		return null;
	}
	/**
	 * 获取流程实例ID下某个任务的组数据，向上级寻找，查询到几级为止
	 * @param PIID 流程实例ID
	 * @param ATID 任务模板ID
	 * @param floors    向上级查找的级数
	 * @return 返回的结果 为Set，具有不重复性
	 * @throws Exception 异常
	 */
	public Set<String> getGroupData(String PIID, String ATID, int floors)
			throws Exception {

		String HQL = "select t.taskInstanceID from TaskInstanceBean t where t.instanceID = :instanceID and t.taskTempID = :taskTempID";
		Session session = HibernateUtils.openSession();
		try {
		Query query = session.createQuery(HQL);
		query.setString("instanceID", PIID);
		query.setString("taskTempID", ATID);
		List<String> list = query.list();

		allArray = ExecutorUtil.getLDAPAllGroup();

		for (int i = 0; i < list.size(); i++) {
			String handler = list.get(i);
			String handlerHQL = "select t.taskInstanceOwner from TaskHandlerBean t where t.taskInstanceID = :taskInstanceID";
			// list().get(0) throws if a task instance has no handler row, which ends the whole
			// call. When several rows exist, only the first is used.
			String person = (String) session.createQuery(handlerHQL)
					.setString("taskInstanceID", handler).list().get(0);

			// If the owner maps to no group, fetchData returns null, and the HashSet stores that
			// null as one element.
			groupSet.add(fetchData(person,floors));
		}

		return groupSet;
		} finally {
			// The session closes in finally, so it is released even when a query or the LDAP load
			// throws.
			session.close();
		}
	}

	/**
	 * 获取person的用户的组数据，向上级寻找
	 * @param value 用户
	 * @param floors 向上级查找的级数
	 * @return String 组的名字
	 * @throws Exception
	 */
	private String fetchData(String value,int floors) throws Exception {
		// 实现在LDAP中查询由value指向的组数据
		String group = ExecutorUtil.getValue(allArray, value);//value经过LDAP后会变成group，通用的getValue
		// The first lookup maps the user to a group, and each further pass maps a group to its
		// parent. With floors=3 there are up to two more steps. A null stops the climb early and
		// keeps the last group found, and floors of 1 or less means only the first lookup.
		for (int i = 2;i<=floors;i++){
			String val = ExecutorUtil.getValue(allArray, group);//value经过LDAP后会变成group，通用的getValue
			if(val == null){
				break;
			}else {
				group = val;
			}
		}
		
		return group;
	}

	

	
}
