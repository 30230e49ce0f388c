/*
 * Reads and updates workflow task, process-instance, history-opinion and archive rows through
 * Hibernate HQL, plus one native SQL query, and returns most results as org.json arrays or
 * objects. Each method that touches the database opens its own session from
 * HibernateUtils.openSession, runs its query or update, and closes the session before returning on
 * its normal path. List methods share one paging rule and pass their rows to a matching
 * *DataTransform method, which builds one JSON object per row. The search variants read a search
 * value from a nested "conditions" JSON array and wrap it in % for LIKE matching. Several write
 * methods pair with a fallback method that sets another status value when the first write throws.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter;

import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool.HibernateUtils;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity.BPM_Filetable;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity.BPM_Instance_Starter;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity.BPM_Task_History;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity.LSW_Instance;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity.LSW_Task;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity.VIEW_DONE_TASK;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity.VIEW_TASK;
import com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMentity.lsw_USR_XREF;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAccesser {
	static Session session = null;
	static {
		// Runs once when the class is loaded; an exception from getCurrentSession here fails class
		// initialization, and every later use of DataAccesser fails with it.
		session = HibernateUtils.getCurrentSession();
	}

	/* 查询我的待办  */
	public JSONArray queryTaskInstance(String userID, int startNum, int endNum)
			throws SQLException {
		// Lists the pending tasks visible to userID, newest received first, and times the whole
		// call for the console print below.
		long x1 = System.currentTimeMillis();
		Session session = null;
		List list = null;

		// HQL AND binds tighter than OR, so a row matches when it is assigned to this user, or
		// when its user_id is '-1' and no membership row for the task's group lacks a
		// VIEW_TASK_CONDITION row for that group and this user. A '-1' row whose group has no
		// membership rows at all also passes, because the NOT exists then finds nothing.
		String hql = "FROM VIEW_TASK a "
				+ "WHERE user_id =(SELECT user_id FROM LSW_User WHERE user_name=?) "
				+ "OR user_id='-1' AND "
				+ "NOT exists( "
				+ "SELECT distinct(group_id) FROM LSW_USR_GRP_MEM_XREF f "
				+ "WHERE NOT EXISTS "
				+ "(SELECT 'X' FROM VIEW_TASK_CONDITION e "
				+ "WHERE f.group_id= e.group_id AND user_id=(SELECT user_id FROM LSW_User WHERE user_name=?)) "
				+ "AND f.group_id=a.group_id) ORDER BY a.rcvd_datetime desc ";
		try {
			// Paging rule shared by the list methods: startNum and endNum both 0 returns every
			// row; otherwise they are a 1-based inclusive range, so startNum 11 and endNum 20 give
			// setFirstResult(10) and setMaxResults(10), which is rows 11 to 20.
			if (startNum == 0 && endNum == 0) {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				// The same user name fills both positional parameters, the direct assignment test
				// first and the group-condition test second.
				query.setString(0, userID);
				query.setString(1, userID);
				list = query.list();

			} else {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setString(0, userID);
				query.setString(1, userID);
				query.setFirstResult(startNum - 1);
				query.setMaxResults(endNum - startNum + 1);
				list = query.list();
			}
			if (list == null) {
				// A one-element array holding a message object stands in for task rows here, so
				// callers should check for a "message" key.
				return new JSONArray("[{\"message\":\"您没有待办任务！\"}]");
			}

			session.close();
			long y1 = System.currentTimeMillis();
			System.out.println("y1-x1=" + (y1-x1));
			return queryTaskDataTransform(list, userID, startNum, endNum, "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when building the message array throws JSONException.
		return null;
	}

	/* 我的待办结果转换  */
	public JSONArray queryTaskDataTransform(List<?> data, String userID,
			int startNum, int endNum, String type) {
		// Each element must be a VIEW_TASK; any other type throws ClassCastException from the cast
		// below.
		Iterator it = data.iterator();
		JSONArray return_task = new JSONArray();
		JSONObject task;
		try {
			while (it.hasNext()) {
				VIEW_TASK task2 = (VIEW_TASK) it.next();
				task = new JSONObject();

				// len is the index of the first ':' or -1 when there is none; it splits the
				// instance name into type and name.
				int len = task2.getInstance_name().indexOf(":");
				// The part before ':' is used as the process type only when the whole name has
				// exactly three '-' characters; for example "A-B-C-D:Leave" gives type "A-B-C-D".
				// Such a name must also contain ':', or substring(0, -1) throws.
				if(validateInstanceName(task2.getInstance_name())){
					task.put("PROCESS_TYPE", task2.getInstance_name()
							.substring(0, len)); 
				}else{
					task.put("PROCESS_TYPE", "未分类");
				}
				// Text after the first ':'; with no colon, len + 1 is 0 and the whole name is
				// used.
				task.put("PROCESS_NAME", task2.getInstance_name().substring(len+1));

				task.put("START_USER", task2.getStarter());
				task.put("TASK_NAME", task2.getActivity_name());

				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// 当前时间
				Date nowTime = new Date();
				
				// 提醒紧急程度
				String start = task2.getRcvd_datetime().toString();
				// Both timestamps go through toString() and are parsed back with the pattern
				// above; parseObject reads from the start of the text and ignores anything after
				// the seconds. Both getters must return non-null values, since a null throws
				// NullPointerException, which neither catch here handles.
				String end = task2.getDue_date().toString();
				try {
					Date e = (Date) df.parseObject(end);
					Date s = (Date) df.parseObject(start);
					// URGENCY_STATUS is "2" while the time left before the due date exceeds the
					// time already spent since arrival, otherwise "1". Received 10:00, due 18:00:
					// at 12:00 it is 6h left against 2h spent, so "2"; at 15:00 it is 3h against
					// 5h, so "1". A past-due task has negative time left and gets "1".
					if ((e.getTime() - nowTime.getTime()) > (nowTime.getTime() - s
							.getTime())) {
						task.put("URGENCY_STATUS", "2");
					} else {
						task.put("URGENCY_STATUS", "1");
					}
					// 超时状态
					if (nowTime.before(e)) {
						task.put("TIMEOUT_STATUS", "0");
					} else {
						task.put("TIMEOUT_STATUS", "1");
					}
				} catch (java.text.ParseException e1) {
					// A parse failure is only printed, so that row goes out without URGENCY_STATUS
					// and TIMEOUT_STATUS but with every other key.
					e1.printStackTrace();
				}

				task.put("TASK_ARRIVE_DATETIME",
						df.format(task2.getRcvd_datetime()));
				// The owner shown for a pending task is the calling user, not a value read from
				// the row.
				task.put("TASK_OWNER", userID);
				task.put("TASK_STATUS", task2.getStatus());
				task.put("OPEROPERATION", "");
				// PIID and TIID carry the instance and task ids that the piid/tiid parameters of
				// the other methods expect.
				task.put("PIID", task2.getBpd_instance_id());
				task.put("TIID", task2.getTask_id());

				return_task.put(task);

			}

			return return_task;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On JSONException the rows converted so far are returned as a partial array.
		return return_task;
	}

	/* 已办结果  */
	public JSONArray queryDoneTaskDataTransform(List<?> data, String userID,
			int startNum, int endNum, String type) {
		// Same row conversion as queryTaskDataTransform for VIEW_DONE_TASK rows, including the
		// type/name split and the urgency and timeout flags; only TASK_OWNER is resolved
		// differently.
		Iterator it = data.iterator();
		JSONArray return_task = new JSONArray();
		JSONObject task;
		try {
			while (it.hasNext()) {
				VIEW_DONE_TASK task2 = (VIEW_DONE_TASK) it.next();
				task = new JSONObject();

				int len = task2.getInstance_name().indexOf(":");
				if(validateInstanceName(task2.getInstance_name())){
					task.put("PROCESS_TYPE", task2.getInstance_name()
							.substring(0, len)); 
				}else{
					task.put("PROCESS_TYPE", "未分类");
				}
				task.put("PROCESS_NAME", task2.getInstance_name().substring(len+1));

				task.put("START_USER", task2.getStarter());
				task.put("TASK_NAME", task2.getActivity_name());

				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// 当前时间
				Date nowTime = new Date();
				// 获取提醒紧急程度
				String start = task2.getRcvd_datetime().toString();
				String end = task2.getDue_date().toString();
				try {
					Date e = (Date) df.parseObject(end);
					Date s = (Date) df.parseObject(start);
					if ((e.getTime() - nowTime.getTime()) > (nowTime.getTime() - s
							.getTime())) {
						task.put("URGENCY_STATUS", "2");
					} else {
						task.put("URGENCY_STATUS", "1");
					}
					// 超时状态
					if (nowTime.before(e)) {
						task.put("TIMEOUT_STATUS", "0");
					} else {
						task.put("TIMEOUT_STATUS", "1");
					}
				} catch (java.text.ParseException e1) {
					e1.printStackTrace();
				}

				task.put("TASK_ARRIVE_DATETIME",
						df.format(task2.getRcvd_datetime()));

				// A null name fails the first test's negation only when it equals "", so both null
				// and "" fall to the else branch and resolve the owner from the task's group.
				if (!"".equals(task2.getUser_name())
						&& task2.getUser_name() != null) {
					task.put("TASK_OWNER", task2.getUser_name());
				} else {

					// String.valueOf on this Double gives text such as "12.0", or "null" for a
					// missing id, and that text is what queryTaskUser binds as the group id.
					Double groupId = task2.getGroup_id();
					System.out.println(String.valueOf(groupId));
					// The owner then becomes the '|'-joined full names of the group's members, or
					// "" when none match.
					String TASK_OWNER = queryTaskUser(String.valueOf(groupId));
					task.put("TASK_OWNER", TASK_OWNER);
				}

				// 获取任务的状态
				task.put("TASK_STATUS", task2.getStatus());
				task.put("OPEROPERATION", "");
				task.put("PIID", task2.getBpd_instance_id());
				task.put("TIID", task2.getTask_id());

				return_task.put(task);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("数据在这里。。。。。" + return_task);
		return return_task;
	}

	/**
	 * Returns the full names of every user in the given group, skipping entries whose full name
	 * equals "admin", joined by '|'. Members "Li", "admin" and "Wang" give "Li|Wang".
	 */
	private String queryTaskUser(String groupId) {
		String userStr = "";
		Session session = null;
		List<lsw_USR_XREF> list = null;
		// Selects user cross-reference rows whose user_id appears among the group's membership
		// rows; the group id is bound by name as a string.
		String hql = "from lsw_USR_XREF where user_id in "
				+ "(select user_id from LSW_USR_GRP_MEM_XREF where group_id =:groupId)";
		session = HibernateUtils.openSession();
		Query query = session.createQuery(hql);
		query.setString("groupId", groupId);
		list = query.list();
		session.close();
		System.out.println("*******获取的数据为******" + list.size());
		if (list != null) {
			int length = list.size();
			for (int i = 0; i < length; i++) {
				lsw_USR_XREF user = (lsw_USR_XREF) list.get(i);
				String user_str = user.getFull_name();
				if (!"admin".equals(user_str)) {
					userStr += user.getFull_name() + "|";
				}
				System.out.println(userStr);
			}
		}
		// Drops the trailing '|' left by the loop; an empty result stays "" and is returned
		// unchanged.
		return userStr.length() == 0 ? userStr : userStr.substring(0, userStr.length() - 1);

	}

	// 查询我的已办
	public JSONArray queryTodoTaskInstance(String userID, int startNum,
			int endNum) throws SQLException {
		System.out.println("queryTodoTaskInstance..........");
		// Lists finished tasks for userID, newest received first, using the same paging rule as
		// queryTaskInstance.
		Session session = null;
		List<?> list = null;

		// A done row matches when the user holds any LSW_Task with status '32' in the same
		// instance, or when a history row for this very task records the user as owner with mark
		// 'SendToOther'. The first branch matches by instance, so every done row of such an
		// instance is returned.
		String hql = "from VIEW_DONE_TASK a where exists "
				+ "(select 'X' from LSW_Task e where e.user_id = (select user_id from LSW_User where user_name =?) "
				+ "and e.status = '32' and e.bpd_instance_id=a.bpd_instance_id) "
				+ "or exists(select 'X' from BPM_Task_History h where a.task_id = h.tkiid and h.task_owner=? and h.task_function_name_mark='SendToOther') "
				+ "order by a.rcvd_datetime desc ";
		try {
			if (startNum == 0 && endNum == 0) {
				System.out.println("1111111111");
				session = HibernateUtils.openSession();
				System.out.println("2222222222");
				Query query = session.createQuery(hql);
				System.out.println("3333333333");
				query.setString(0, userID);
				query.setString(1, userID);
				list = query.list();
				System.out.println("111查询已办的条数是:" + list.size());

			} else {
				session = HibernateUtils.openSession();
				System.out.println("5555555555");
				System.out.println("66666666666666");
				Query query = session.createQuery(hql);
				System.out.println("777777777");
				query.setString(0, userID);
				query.setString(1, userID);
				query.setFirstResult(startNum - 1);
				query.setMaxResults(endNum - startNum + 1);
				list = query.list();
			}
			if (list == null) {
				return new JSONArray("[{\"message\":\"您没有已办任务！\"}]");
			}

			session.close();
			return queryDoneTaskDataTransform(list, userID, startNum, endNum,
					"todo");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 统计某节点已提交（Next）的历史办理条数
	public int queryHistoryStatistic(String piid, String bpd_id) {
		// Counts history rows of instance piid at node bpd_id whose mark is 'Next'; the bpd_id
		// argument is bound to the atid column. The rows are loaded and their list size is
		// returned.
		Session session = null;
		List<BPM_Task_History> list = null;
		String hql = " from BPM_Task_History where piid= :piid and atid= :atid and TASK_FUNCTION_NAME_MARK = 'Next'";
		session = HibernateUtils.openSession();
		Query query = session.createQuery(hql);
		query.setString("piid", piid);
		query.setString("atid", bpd_id);
		list = query.list();
		session.close();
		System.out.println("*******获取的数据为******" + list.size());
		return list.size();

	}

	// 查询历史办理意见
	public JSONArray queryHistoryOpinion(String piid, int startNum, int endNum) {
		Session session = null;
		List<BPM_Task_History> list = null;
		// No ORDER BY, so the order of opinions is whatever the database returns.
		String hql = " from BPM_Task_History where piid=? ";
		try {
			if (startNum == 0 && endNum == 0) {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setString(0, piid);
				list = query.list();

			} else {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setString(0, piid);
				query.setFirstResult(startNum - 1);
				query.setMaxResults(endNum - startNum + 1);
				list = query.list();
			}
			if (list == null) {
				return new JSONArray("[{\"message\":\"您没有历史处理意见！\"}]");
			}

			session.close();
			return queryHistoryOpinionDataTransform(list, startNum, endNum);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public JSONArray queryHistoryOpinionDataTransform(
			List<BPM_Task_History> data, int startNum, int endNum) {

		// Copies seven history fields per row; TASK_HANDLE_DATETIME is whatever is stored, which
		// the saveHistory methods here write as yyyy-MM-dd HH:mm:ss text.
		JSONArray return_task = new JSONArray();

		try {
			for (BPM_Task_History iHistory : data) {
				JSONObject jo = new JSONObject();
				jo.put("PIID", iHistory.getPiid());
				jo.put("TKIID", iHistory.getTkiid());
				jo.put("TASK_NAME", iHistory.getTask_name());
				jo.put("TASK_HANDLE_DATETIME",
						iHistory.getTask_handle_datetime());
				jo.put("TASK_FUNCTION_NAME", iHistory.getTask_function_name());
				jo.put("TASK_OPINION", iHistory.getTask_opinion());
				jo.put("TASK_OWNER", iHistory.getTask_owner());

				return_task.put(jo);
			}

			return return_task;
		} catch (Exception e) {
			// Any exception, not only JSONException, ends the loop and the rows converted so far
			// are returned.
			e.printStackTrace();
		}
		return return_task;
	}

	// 查询归档的流程
	public JSONArray getProcessInstances(int startNum, int endNum) {
		// Lists archived processes, newest start time first, with the same paging rule; any
		// exception is printed and null is returned.
		long a = System.currentTimeMillis();
		Session session = null;
		List<BPM_Filetable> list = null;
		String hql = " from BPM_Filetable order by start_time desc";
		try {
			if (startNum == 0 && endNum == 0) {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				list = query.list();
			} else {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setFirstResult(startNum - 1);
				query.setMaxResults(endNum - startNum + 1);
				list = query.list();
			}
			session.close();
			System.out.println("list.size...." + list.size());
			return queryProcessInstancesDataTransform(list, startNum, endNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These timing lines run only on the failure path, since the success path returns above.
		long b = System.currentTimeMillis();
		System.out.println("shijianwei:::::"+(b-a));
		return null;

	}

	public JSONArray queryProcessInstancesDataTransform(
			List<BPM_Filetable> data, int startNum, int endNum) {

		// One formatter is shared by all rows of this call; it both parses and reformats
		// START_DATE.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray return_task = new JSONArray();
		long begin = System.currentTimeMillis();
		for (BPM_Filetable bpmFiletable : data) {
			JSONObject jo = new JSONObject();

			try {

				// END_DATE is copied as stored, while START_DATE is reformatted below.
				jo.put("END_DATE", bpmFiletable.getP_over_time());
				// Archived rows are reported with the fixed PROCESS_STATUS "4".
				jo.put("PROCESS_STATUS", "4");
				jo.put("PIID", bpmFiletable.getPiid());
				jo.put("PROCESS_TYPE", bpmFiletable.getP_type());
				// Parsing then formatting normalizes the stored start text to zero-padded
				// yyyy-MM-dd HH:mm:ss and drops anything after the seconds. A ParseException here
				// is caught, and the object is still added with only the four keys put before this
				// line.
				jo.put("START_DATE",
						df.format(df.parse(bpmFiletable.getStart_time())));
				jo.put("PROCESS_NAME", bpmFiletable.getInstance_name());
				jo.put("STARTER", bpmFiletable.getStarter());

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return_task.put(jo);
		}
		long end = System.currentTimeMillis();
		System.out.println("end-begin..."+(end-begin));
		return return_task;
	}

	// 已办条件查询
	public JSONArray fetchTodoTaskInstanceByCondition(JSONObject Condition,
			String userID, int startNum, int endNum) {
		// Done-task search: the search text is read from the first element of "conditions"
		// directly, while the other search methods read element 1's inner "conditions". If that
		// path is missing, the JSONException is printed, condition stays "", and likeCondition
		// becomes "%%", which matches every non-null value.
		String condition = "";
		try {
			JSONArray cArray = Condition.getJSONArray("conditions");
			JSONObject jObject2 = (JSONObject) cArray.get(0);
			condition = jObject2.getString("value");
			System.out.println("用户输入的查询条件为：" + condition);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Session session = null;
		List<?> list = null;

		String likeCondition = "%" + condition + "%";
		// The two EXISTS branches of queryTodoTaskInstance are wrapped in parentheses so the LIKE
		// filter on instance name, starter and activity name applies to both.
		String hql = "from VIEW_DONE_TASK a where (exists "
				+ "(select 'X' from LSW_Task e where e.user_id = (select user_id from LSW_User where user_name =?) "
				+ "and e.status = '32' and e.bpd_instance_id=a.bpd_instance_id) "
				+ "or exists(select 'X' from BPM_Task_History h where a.task_id = h.tkiid and h.task_owner=? and h.task_function_name_mark='SendToOther')) "
				+ "and (a.instance_name like ? "
				+ "or a.starter like ? "
				+ "or a.activity_name like ?) "
				+ "order by a.rcvd_datetime desc ";
		try {
			// Both branches bind the same five values in the same order (user, user, then the
			// pattern three times); one uses setParameter and the other setString. Each also opens
			// a transaction that is committed below.
			if (startNum == 0 && endNum == 0) {
				session = HibernateUtils.openSession();
				session.beginTransaction();
				Query query = session.createQuery(hql);
				query.setParameter(0, userID);
				query.setParameter(1, userID);
				query.setParameter(2, likeCondition);
				query.setParameter(3, likeCondition);
				query.setParameter(4, likeCondition);

				list = query.list();

			} else {
				session = HibernateUtils.openSession();
				session.beginTransaction();
				Query query = session.createQuery(hql);
				query.setString(0, userID);
				query.setString(1, userID);
				query.setString(2, likeCondition);
				query.setString(3, likeCondition);
				query.setString(4, likeCondition);
				query.setFirstResult(startNum - 1);
				query.setMaxResults(endNum - startNum + 1);
				list = query.list();
			}
			if (list == null) {
				return new JSONArray("[{\"message\":\"您没有已办任务！\"}]");
			}
			session.getTransaction().commit();
			session.close();
			return queryDoneTaskDataTransform(list, userID, startNum, endNum,
					"todo");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 历史意见条件查询
	public JSONArray fetchHistoryOpinionByCondition(JSONObject Condition,
			String piid, int startNum, int endNum) {
		// History search reads conditions[1].conditions[0].value; if that path is missing the
		// search text stays "" and the LIKE pattern matches every non-null value.
		String condition = "";
		try {
			JSONArray cArray = Condition.getJSONArray("conditions");
			JSONObject jo = (JSONObject) cArray.get(1);
			JSONArray cArray2 = jo.getJSONArray("conditions");
			JSONObject jo2 = (JSONObject) cArray2.get(0);
			condition = jo2.getString("value");
			System.out.println("用户输入的查询条件为：" + condition);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Session session = null;
		List<BPM_Task_History> list = null;
		String likeCondition = "%" + condition + "%";
		// Rows are limited to instance piid, and within it matched on owner, task name or function
		// name containing the text.
		String hql = " from BPM_Task_History where piid=? and (task_owner like ? "
				+ "or task_name like ? "
				+ "or task_function_name like ? )";
		try {
			if (startNum == 0 && endNum == 0) {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setString(0, piid);
				query.setString(1, likeCondition);
				query.setString(2, likeCondition);
				query.setString(3, likeCondition);
				list = query.list();

			} else {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setString(0, piid);
				query.setString(1, likeCondition);
				query.setString(2, likeCondition);
				query.setString(3, likeCondition);
				query.setFirstResult(startNum - 1);
				query.setMaxResults(endNum - startNum + 1);
				list = query.list();
			}
			if (list == null) {
				return new JSONArray("[{\"message\":\"您没有历史处理意见！\"}]");
			}
			session.close();
			return queryHistoryOpinionDataTransform(list, startNum, endNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 我的待办条件查询
	public JSONArray fetchTaskInstanceByCondition(JSONObject Condition,
			String userID, int startNum, int endNum) {
		// Pending-task search reads conditions[1].conditions[0].value; if that path is missing the
		// text stays "" and every pending task with non-null searched fields matches.
		long x2 = System.currentTimeMillis();
		String condition = "";
		try {
			JSONArray cArray = Condition.getJSONArray("conditions");
			JSONObject jObject2 = (JSONObject) cArray.get(1);
			JSONArray cArray2 = jObject2.getJSONArray("conditions");
			JSONObject jObject = (JSONObject) cArray2.get(0);
			condition = jObject.getString("value");
			System.out.println("用户输入的查询条件为："
					+ jObject.getString("value"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Session session = null;
		List<?> list = null;

		String likeCondition = "%" + condition + "%";
		// The pending-task filter of queryTaskInstance, wrapped in parentheses so that the LIKE
		// conditions added after it apply to both the direct and the group branch.
		String hql = "FROM VIEW_TASK a WHERE (user_id =(SELECT user_id FROM LSW_User WHERE user_name=?) "
				+ "OR user_id='-1' AND "
				+ "NOT exists( "
				+ "SELECT distinct(group_id) FROM LSW_USR_GRP_MEM_XREF f "
				+ "WHERE NOT EXISTS "
				+ "(SELECT 'X' FROM VIEW_TASK_CONDITION e "
				+ "WHERE f.group_id= e.group_id AND user_id=(SELECT user_id FROM LSW_User WHERE user_name=?)) "
				+ "AND f.group_id=a.group_id)) "
				+ "and (a.instance_name like ? "
				+ "or a.starter like ? "
				+ "or a.activity_name like ?) "
				+ "order by a.rcvd_datetime desc ";
		try {
			if (startNum == 0 && endNum == 0) {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setParameter(0, userID);
				query.setParameter(1, userID);
				query.setParameter(2, likeCondition);
				query.setParameter(3, likeCondition);
				query.setParameter(4, likeCondition);
				list = query.list();
			} else {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setParameter(0, userID);
				query.setParameter(1, userID);
				query.setParameter(2, likeCondition);
				query.setParameter(3, likeCondition);
				query.setParameter(4, likeCondition);
				query.setFirstResult(startNum - 1);
				query.setMaxResults(endNum - startNum + 1);
				list = query.list();
			}
			if (list == null) {
				return new JSONArray("[{\"message\":\"您没有待办任务！\"}]");
			}

			session.close();
			long y2 = System.currentTimeMillis();
			System.out.println("y2-x2=" + (y2-x2));
			return queryTaskDataTransform(list, userID, startNum, endNum, "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 归档流程条件查询
	public JSONArray fetchProcessInstanceByCondition(JSONObject Condition,
			String userID, int startNum, int endNum) {
		// Archive search reads conditions[1].conditions[0].value and matches it against type,
		// instance name or starter, with no per-user filter.
		String condition = "";
		try {
			JSONArray cArray = Condition.getJSONArray("conditions");
			JSONObject jObject2 = (JSONObject) cArray.get(1);
			JSONArray cArray2 = jObject2.getJSONArray("conditions");
			JSONObject jObject = (JSONObject) cArray2.get(0);
			condition = jObject.getString("value");

			System.out.println("用户输入的查询条件为：" + condition);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Session session = null;
		List list = null;
		String likeCondition = "%" + condition + "%";
		String hql = " from BPM_Filetable where p_type like ? "
				+ "or instance_name like ? "
				+ "or starter like ? "
				+ "order by start_time desc";
		try {
			if (startNum == 0 && endNum == 0) {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setString(0, likeCondition);
				query.setString(1, likeCondition);
				query.setString(2, likeCondition);

				list = query.list();

			} else {
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setString(0, likeCondition);
				query.setString(1, likeCondition);
				query.setString(2, likeCondition);
				query.setFirstResult(startNum - 1);
				query.setMaxResults(endNum - startNum + 1);
				list = query.list();
			}
			session.close();
			return queryProcessInstancesDataTransform(list, startNum, endNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 保存归档流程
	public void recSaveData(JSONArray data, String PIID) {
		// Update first: when an archive row for PIID already exists and the update commits,
		// nothing is inserted.
		if (recSaveData_update(data, PIID)) {
			return;
		}

		try {
			// Reads P_TYPE, INSTANCE_NAME, STARTER, START_TIME and P_OVER_TIME from the first
			// array element; these are the keys queryInfoById produces. A missing key throws
			// JSONException, which is printed, and nothing is saved.
			JSONObject jObject = (JSONObject) (data.get(0));
			String p_type = jObject.getString("P_TYPE");
			String instance_name = jObject.getString("INSTANCE_NAME");
			String user_id = jObject.getString("STARTER");
			String rcvd_datetime = jObject.getString("START_TIME");
			String due_time = jObject.getString("P_OVER_TIME");

			Session session = null;
			session = HibernateUtils.openSession();
			Transaction transaction = session.beginTransaction();
			BPM_Filetable iFiletable = new BPM_Filetable();
			// PIID must be an integer string; NumberFormatException is not caught here and leaves
			// the method.
			int a = Integer.parseInt(PIID);
			iFiletable.setPiid(a);
			iFiletable.setP_type(p_type);
			iFiletable.setInstance_name(instance_name);
			iFiletable.setStarter(user_id);
			iFiletable.setStart_time(rcvd_datetime);
			iFiletable.setP_over_time(due_time);
			session.save(iFiletable);
			transaction.commit();
			session.close();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when a row for piid exists and its fields were replaced and committed;
	 * returns false when no row exists or the input JSON lacks a key.
	 */
	public boolean recSaveData_update(JSONArray data, String piid) {
		Session session = null;
		List list = null;
		session = HibernateUtils.openSession();

		String sqlstr2 = "from BPM_Filetable where piid=?";
		Query query2 = session.createQuery(sqlstr2);
		query2.setString(0, String.valueOf(piid));
		list = query2.list();

		System.out.println("recSaveData_update size" + list.size());
		if (list.size() > 0) {

			try {
				JSONObject jObject = (JSONObject) (data.get(0));
				String p_type = jObject.getString("P_TYPE");
				String instance_name = jObject.getString("INSTANCE_NAME");
				String user_id = jObject.getString("STARTER");
				String rcvd_datetime = jObject.getString("START_TIME");
				String due_time = jObject.getString("P_OVER_TIME");
				session.beginTransaction();
				// The row is loaded by primary key using piid parsed as an int, so this relies on
				// piid being the identifier of BPM_Filetable.
				BPM_Filetable bpmFiletable = (BPM_Filetable) session.get(
						BPM_Filetable.class, Integer.parseInt(piid));
				bpmFiletable.setP_type(p_type);
				bpmFiletable.setInstance_name(instance_name);
				bpmFiletable.setStarter(user_id);
				bpmFiletable.setStart_time(rcvd_datetime);
				bpmFiletable.setP_over_time(due_time);
				session.update(bpmFiletable);
				session.getTransaction().commit();
				System.out.println("已经有一条了，执行更新");
				session.close();
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				session.close();
				return false;
			}

		}

		session.close();
		return false;
	}

	// 修改流程名称
	public void modifyInstanceName(String piid, String piName) {
		System.out.println("modifyInstanceName piid....." + piid);
		String strsql2 = "select instance_name from LSW_Instance where bpd_instance_id=?";

		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();

			// The HQL select returns plain String values, so each iterator element is the current
			// instance name.
			Query query = session.createQuery(strsql2);
			query.setString(0, piid);
			list = query.list();

			if (list != null) {
				Iterator<String> iterator = list.iterator();
				while (iterator.hasNext()) {
					String name = iterator.next();

					if (validateInstanceName(name)) {
						System.out.println("1211111111111");
						int len = name.indexOf(":");
						String name2 = name.substring(0, len) + ":" + piName;
						session.beginTransaction();
						LSW_Instance lsw_Instance = (LSW_Instance) session
								.get(LSW_Instance.class, Integer.parseInt(piid));
						lsw_Instance.setInstance_name(name2);
						session.update(lsw_Instance);
						session.getTransaction().commit();
						// Here the session is closed inside the loop, right after the first name
						// is handled.
						session.close();
					} else {
						System.out.println("1222222222222");
						session.beginTransaction();
						LSW_Instance lsw_Instance = (LSW_Instance) session
								.get(LSW_Instance.class, Integer.parseInt(piid));
						lsw_Instance.setInstance_name(piName);
						session.update(lsw_Instance);
						session.getTransaction().commit();
						session.close();
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//查询流程名称
	public String queryInstanceName(String piid) {
		String strsql = "select instance_name from LSW_Instance where bpd_instance_id=?";
		String name = "";
		Session session = null;
		List list = null;
		session = HibernateUtils.openSession();
		Query query = session.createQuery(strsql);
		query.setString(0, piid);
		list = query.list();
		Iterator<String> iterator = list.iterator();
		session.close();
		while (iterator.hasNext()) {
			 name = iterator.next();
		}

		return name;
	}

	// 直接修改流程名称
	public void modifyInstanceName2(String piid, String piName) {
		System.out.println("进入修改名称方法........");
		try {
			Session session = null;		

			session = HibernateUtils.openSession();
			session.beginTransaction();
						LSW_Instance lsw_Instance = (LSW_Instance) session
								.get(LSW_Instance.class, Integer.parseInt(piid));
						lsw_Instance.setInstance_name(piName);
						session.update(lsw_Instance);
						session.getTransaction().commit();
						session.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True exactly when piName contains three '-' characters anywhere in it: "a-b-c-d" is true,
	 * "a-b" and "a-b-c-d-e" are false. A null argument throws NullPointerException. The transforms
	 * and modifyInstanceName use this to decide whether the text before ':' is a process type.
	 */
	public static boolean validateInstanceName(String piName) {
		int count = 0;
		for (int i = 0; i < piName.length(); i++) {
			if ('-' == piName.charAt(i))
				count++;
		}
		if (count == 3) {
			return true;
		} else {

			return false;
		}
	}

	// 修改任务状态
	public boolean modifyTaskStatus(String tkiid) {
		// Sets task tkiid's status to "91" and returns true after commit; on any exception it
		// calls re_modifyTaskStatus to write "12" and returns false.
		try {
			Session session = null;
			session = HibernateUtils.openSession();
			session.beginTransaction();
			LSW_Task lsw_Task = (LSW_Task) session.get(LSW_Task.class,
					Integer.parseInt(tkiid));
			System.out.println(lsw_Task.getStatus());
			lsw_Task.setStatus("91");
			System.out.println(lsw_Task.getStatus());
			session.update(lsw_Task);
			System.out.println(lsw_Task.getStatus());
			session.getTransaction().commit();
			System.out.println("--------修改成功--------");

			session.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("--------修改失败--------");
			// re_modifyTaskStatus has no catch of its own, so an exception thrown there leaves
			// this method instead of the false result.
			re_modifyTaskStatus(tkiid);
			return false;
		}

	}

	// 将任务状态恢复为12
	public void re_modifyTaskStatus(String tkiid) {

		// Writes status "12" to task tkiid in its own session and transaction; a non-numeric id or
		// missing task throws to the caller.
		Session session = null;
		session = HibernateUtils.openSession();
		session.beginTransaction();
		LSW_Task lsw_Task = (LSW_Task) session.get(LSW_Task.class,
				Integer.parseInt(tkiid));
		lsw_Task.setStatus("12");
		session.update(lsw_Task);
		session.getTransaction().commit();
		session.close();

	}

	// 修改流程实例状态为4
	public boolean modifyInstanceStatus(String piid) {
		// Sets the instance's execution status to 4.0 and returns true; on any exception it writes
		// 1.0 back through re_modifyInstanceStatus and returns false.
		try {
			Session session = null;
			session = HibernateUtils.openSession();
			session.beginTransaction();
			System.out.println("piid" + piid);
			LSW_Instance lsw_Instance = (LSW_Instance) session.get(
					LSW_Instance.class, Integer.parseInt(piid));
			System.out.println("**********************************");
			System.out.println(lsw_Instance.getExecution_status());
			lsw_Instance.setExecution_status(4.0);
			session.update(lsw_Instance);
			session.getTransaction().commit();
			session.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();

			re_modifyInstanceStatus(piid);
			return false;
		}
	}

	// 将流程实例状态恢复为1
	public void re_modifyInstanceStatus(String piid) {
		// Writes 1.0 as the execution status; unlike re_modifyTaskStatus, its own exceptions are
		// printed, not thrown.
		try {
			Session session = null;
			session = HibernateUtils.openSession();
			session.beginTransaction();
			LSW_Instance lsw_Instance = (LSW_Instance) session.get(
					LSW_Instance.class, Integer.parseInt(piid));
			lsw_Instance.setExecution_status(1.0);
			session.update(lsw_Instance);
			session.getTransaction().commit();
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 通过pid，tid查询任务信息
	public JSONArray queryInfoById(String piid, String tiid, String type) {
		JSONObject task = new JSONObject();
		JSONArray return_info = new JSONArray();
		System.out.println("queryInfoById接收的数据为：" + piid + ", " + tiid);
		// Theta-join of four entities; each result row is an Object[] in FROM order: task,
		// instance, user, starter. The user join on rcvd_from only keeps tasks whose sender exists
		// in LSW_User.
		String strsql2 = "from LSW_Task a, LSW_Instance b, LSW_User c , BPM_Instance_Starter d"
				+ " where a.bpd_instance_id = b.bpd_instance_id"
				+ " and b.bpd_instance_id = d.piid"
				+ " and c.user_id = a.rcvd_from"
				+ " and a.bpd_instance_id=?"
				+ " and a.task_id=? ";
		Session session = null;
		List list = null;
		session = HibernateUtils.openSession();

		Query query = session.createQuery(strsql2);
		query.setString(0, piid);
		query.setString(1, tiid);
		list = query.list();
		Iterator iterator = list.iterator();
		session.close();
		while (iterator.hasNext()) {
			Object[] obj = (Object[]) iterator.next();
			// Index 1 is LSW_Instance and index 3 is BPM_Instance_Starter, following the FROM
			// order above.
			LSW_Instance instance = (LSW_Instance) obj[1];
			BPM_Instance_Starter iStarter = (BPM_Instance_Starter) obj[3];
			// No three-dash check is made here, so the instance name must contain ':' or
			// substring(0, -1) throws an exception that the JSONException catch does not handle.
			int len = instance.getInstance_name().indexOf(":");

			try {
				task.put("P_TYPE",
						instance.getInstance_name().substring(0, len));
				task.put("INSTANCE_NAME", instance.getInstance_name()
						.substring(len + 1,
								instance.getInstance_name().length()));

				System.out.println("instance.getBpd_instance_id()==="
						+ instance.getBpd_instance_id());
				task.put("STARTER", iStarter.getStarter());

				task.put("START_TIME", instance.getCreate_datetime());
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// 当前时间
				Date nowTime = new Date();
				String handle_time = df.format(nowTime);
				// P_OVER_TIME is the current time, formatted as yyyy-MM-dd HH:mm:ss.
				task.put("P_OVER_TIME", handle_time);
				// One JSONObject is reused across rows, so every array entry refers to that same
				// object holding the last row's values.
				return_info.put(task);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return return_info;
	}

	// 修改回退人
	public void modifyBackOwner(String userID, String userPwd, String atid,
			String tiid, String piid) {
		// Finds who last handled node atid in instance piid, then assigns the instance's
		// highest-numbered task to that user through modifySendByPassOwner.
		DataAccesser da = new DataAccesser();
		// 查询回退人员
		String owner = da.queryBackOwner_back(atid, piid);
		System.out.println("回退的用户:" + owner);
		System.out.println("atid++++++++++" + atid);
		// 更新任务的所属人
		modifySendByPassOwner(piid, owner);

	}

	// 查询回退用户
	public String queryBackOwner_back(String atid, String piid) {
		String owner = "";
		// The subquery picks the highest task id recorded for the node in the instance; the outer
		// query takes owners of that task's history rows, and only the first after ordering is
		// kept. With handle times stored as zero-padded yyyy-MM-dd HH:mm:ss text, descending order
		// is newest first.
		String strsql = "select task_owner from BPM_Task_History where tkiid=(select max(tkiid) from BPM_Task_History where atid=?"
				+ " and piid=?)" + " order by task_handle_datetime desc ";
		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();
			Query query = session.createQuery(strsql);
			query.setString(0, atid);
			query.setString(1, piid);
			list = query.list();
			if (list != null) {
				Iterator<String> iterator = list.iterator();
				if (iterator.hasNext()) {
					String task_owner = iterator.next();
					owner = task_owner;

					System.out.println("owner**************" + task_owner);
				}
			}
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return owner;

	}

	// 修改回收人
	public void modifyCallBackOwner(String piid, String username, String bpdid) {
		System.out.println("modifyCallBackOwner参数1：" + piid);
		System.out.println("modifyCallBackOwner参数2：" + username);
		System.out.println("modifyCallBackOwner参数3：" + bpdid);

		// queryUserId returns "" for an unknown user name, and that value is then bound as the new
		// user_id.
		String user_id = queryUserId(username);
		// 根据bpd_instance_id和atid将status为12的任务指派给该用户

		try {
			// Bulk HQL update: every task of the node in the instance that still has status '12'
			// is given to the user, and group_id is set to 0. The affected row count is printed.
			String updata_sql = "update LSW_Task set user_id =?,group_id=0 where created_by_bpd_flow_object_id=? and bpd_instance_id=? and status='12'";

			Session session = null;
			session = HibernateUtils.openSession();
			session.beginTransaction();
			Query query = session.createQuery(updata_sql);
			query.setString(0, user_id);
			query.setString(1, bpdid);
			query.setString(2, piid);
			int result = query.executeUpdate();
			System.out.println("result.........." + result);
			session.getTransaction().commit();
			session.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 修改转交人
	public void modifySendByPassOwner(String piid, String username) {
		System.out.println("piid++++++++++" + piid);
		// An aggregate query yields one row; the loop keeps its value as text, which is "null"
		// when the instance has no tasks.
		String strsql = "select max(task_id) from LSW_Task where bpd_instance_id=?";
		String max_task_id = "";
		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();
			Query query = session.createQuery(strsql);
			query.setString(0, piid);
			list = query.list();
			if (list != null) {
				Iterator<String> iterator = list.iterator();
				while (iterator.hasNext()) {

					max_task_id = String.valueOf(iterator.next());
					System.out
							.println("max_task_id**************" + max_task_id);
				}
			}
			session.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		String user_id = queryUserId(username);
		try {
			// A "null" or empty id, or an empty user id from queryUserId, makes parseInt or
			// Double.valueOf throw; the exception is caught and no task is changed.
			int id = Integer.parseInt(max_task_id);
			Session session = null;
			session = HibernateUtils.openSession();

			session.beginTransaction();
			LSW_Task lsTask = (LSW_Task) session.get(LSW_Task.class, id);
			lsTask.setUser_id(Double.valueOf(user_id));
			session.update(lsTask);
			session.getTransaction().commit();
			session.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 根据用户名查询用户id
	public String queryUserId(String username) {
		// Returns the id of the last matching user as text from String.valueOf, or "" when the
		// name is unknown or the query fails.
		System.out.println("username++++++++++" + username);
		String strsql = "select user_id from LSW_User where user_name=?";
		String user_id = "";
		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();
			Query query = session.createQuery(strsql);
			query.setString(0, username);
			list = query.list();
			if (list != null) {
				Iterator<String> iterator = list.iterator();
				while (iterator.hasNext()) {

					user_id = String.valueOf(iterator.next());
					System.out
							.println("user_id**************" + user_id);
				}
			}
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_id;
	}
	
	
	// 根据用户id查询用户名
	public String queryUserName(String userId) {
		// Same lookup in reverse: the last matching user name, or "" when none.
		System.out.println("userId++++++++++" + userId);
		String strsql = "select user_name from LSW_User where user_id=?";
		String user_name = "";
		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();
			Query query = session.createQuery(strsql);
			query.setString(0, userId);
			list = query.list();
			if (list != null) {
				Iterator<String> iterator = list.iterator();
				while (iterator.hasNext()) {

					user_name = String.valueOf(iterator.next());
					System.out
							.println("user_name**************" + user_name);
				}
			}
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_name;
	}

	/* 保存办理意见，此方法是插入数据  */
	public void saveHistory_insert(String userID, String piid, String tiid,
			JSONObject saveData, String type) {
		try {
			Session session = null;
			session = HibernateUtils.openSession();
			Transaction transaction = session.beginTransaction();
			BPM_Task_History ibHistory = new BPM_Task_History();
			// Task data is read through queryTaskInfo in a separate session; if no task matches
			// tiid, atid and task name are saved as "".
			JSONObject info = queryTaskInfo(tiid);

			// piid and tiid must be integer strings; NumberFormatException is not caught by the
			// JSONException handler and leaves the method.
			int pid = Integer.parseInt(piid);
			ibHistory.setPiid(pid);
			int tkid = Integer.parseInt(tiid);
			ibHistory.setTkiid(tkid);
			ibHistory.setAtid(info.getString("atid"));
			ibHistory.setTask_owner(userID);
			ibHistory.setTask_opinion(saveData.getString("OPINION"));
			ibHistory.setTask_function_name(saveData.getString("OPERATENAME"));
			// type becomes the history mark that later queries filter on, such as 'Next',
			// 'SendToOther' or 'Sava'.
			ibHistory.setTask_function_name_mark(type);
			ibHistory.setTask_name(info.getString("ACTIVITY_NAME"));
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date nowTime = new Date();
			String handle_time = df.format(nowTime);
			ibHistory.setTask_handle_datetime(handle_time);
			session.save(ibHistory);
			transaction.commit();
			session.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* 保存办理意见，此方法是更新数据 */
	public void saveHistory_update(String userID, String piid, String tiid,
			JSONObject saveData, String type) {
		// The first step finds the id of the last history row for piid and tiid; the second step
		// loads that row and replaces owner, opinion, function name, mark and handle time, leaving
		// atid and task name untouched.
		String strsql = "select id from BPM_Task_History where piid=? and tkiid=?";
		int id = 0;
		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();
			Query query = session.createQuery(strsql);
			query.setString(0, piid);
			query.setString(1, tiid);
			list = query.list();
			if (list != null) {
				Iterator<Integer> iterator = list.iterator();
				while (iterator.hasNext()) {

					id = iterator.next();
					System.out.println("id**************" + id);
				}
			}
			session.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// When no row matched, id is still 0 and Session.get returns null for a missing row; the
		// exception that follows is caught and printed.
		try {
			Session session = null;
			session = HibernateUtils.openSession();
			session.beginTransaction();
			BPM_Task_History history = (BPM_Task_History) session.get(
					BPM_Task_History.class, id);
			history.setTask_owner(userID);
			history.setTask_opinion(saveData.getString("OPINION"));
			history.setTask_function_name(saveData.getString("OPERATENAME"));
			history.setTask_function_name_mark(type);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date nowTime = new Date();
			String handle_time = df.format(nowTime);
			history.setTask_handle_datetime(handle_time);
			session.update(history);
			session.getTransaction().commit();
			session.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 通过taskid找到atid和taskname和活动的结束时间
	public JSONObject queryTaskInfo(String tiid) {
		// Returns ACTIVITY_NAME, CLOSE_DATETIME and atid for task tiid, taken from the last
		// matching row; atid is the task's created_by_bpd_flow_object_id. Every value is "" when
		// no task matches, and CLOSE_DATETIME is "" while the task has no close time.
		JSONObject info = new JSONObject();
		Session session = null;
		List list = null;
		session = HibernateUtils.openSession();

		String sqlstr2 = "from LSW_Task a where a.task_id=?";
		Query query2 = session.createQuery(sqlstr2);
		query2.setString(0, tiid);
		list = query2.list();
		Iterator<LSW_Task> iterator = list.iterator();
		String ACTIVITY_NAME = "";
		String CLOSE_DATETIME = "";
		String atid = "";
		while (iterator.hasNext()) {
			LSW_Task lsTask = iterator.next();
			ACTIVITY_NAME = lsTask.getActivity_name();
			SimpleDateFormat sFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			if (lsTask.getClose_datetime() == null) {
				CLOSE_DATETIME = "";
			} else {

				String datetime = sFormat.format(lsTask.getClose_datetime());
				CLOSE_DATETIME = datetime;
			}

			atid = lsTask.getCreated_by_bpd_flow_object_id();

		}
		try {
			info.put("ACTIVITY_NAME", ACTIVITY_NAME);
			info.put("CLOSE_DATETIME", CLOSE_DATETIME);
			info.put("atid", atid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("++++++++++++++++++++++++++" + CLOSE_DATETIME);
		session.close();
		return info;
	}

	// 通过taskid找到atid和taskname和活动的结束时间
		public JSONObject queryTaskInfo1(String tiid) {
			// Same lookup as queryTaskInfo plus a "taskName" key, which holds the same activity
			// name as ACTIVITY_NAME.
			JSONObject info = new JSONObject();
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();

			String sqlstr2 = "from LSW_Task a where a.task_id=?";
			Query query2 = session.createQuery(sqlstr2);
			query2.setString(0, tiid);
			list = query2.list();
			Iterator<LSW_Task> iterator = list.iterator();
			String ACTIVITY_NAME = "";
			String CLOSE_DATETIME = "";
			String atid = "";
			String taskName = "";
			while (iterator.hasNext()) {
				LSW_Task lsTask = iterator.next();
				ACTIVITY_NAME = lsTask.getActivity_name();
				SimpleDateFormat sFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				if (lsTask.getClose_datetime() == null) {
					CLOSE_DATETIME = "";
				} else {

					String datetime = sFormat.format(lsTask.getClose_datetime());
					CLOSE_DATETIME = datetime;
				}

				atid = lsTask.getCreated_by_bpd_flow_object_id();
                taskName = lsTask.getActivity_name();
			}
			try {
				info.put("ACTIVITY_NAME", ACTIVITY_NAME);
				info.put("CLOSE_DATETIME", CLOSE_DATETIME);
				info.put("atid", atid);
				info.put("taskName", taskName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("++++++++++++++++++++++++++" + CLOSE_DATETIME);
			session.close();
			return info;
		}
		
	// 保存流程实例和流程发起人的关联
	public void saveInstanceAndStarter(String piid, String starter) {

		// Inserts one row linking instance piid to its starter; queryStarter and the join in
		// queryInfoById read this table.
		System.out.println("SetupInstanceAndStarter" + piid + "," + starter);
		try {
			Session session = null;
			session = HibernateUtils.openSession();
			Transaction transaction = session.beginTransaction();
			BPM_Instance_Starter instance_STARTER = new BPM_Instance_Starter();
			int pid = Integer.parseInt(piid);
			instance_STARTER.setPiid(pid);
			instance_STARTER.setStarter(starter);
			session.save(instance_STARTER);
			transaction.commit();
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询发起人
	public String queryStarter(int piid) {
		// The int id is bound as text; the starter of the last matching row is returned, or ""
		// when none.
		Session session = null;
		List list = null;
		session = HibernateUtils.openSession();

		String sqlstr2 = "from BPM_Instance_Starter  where piid=?";
		Query query2 = session.createQuery(sqlstr2);
		query2.setString(0, String.valueOf(piid));
		list = query2.list();
		Iterator<BPM_Instance_Starter> iterator = list.iterator();
		String starter = "";
		while (iterator.hasNext()) {
			BPM_Instance_Starter iStarter = (BPM_Instance_Starter) iterator
					.next();
			starter = iStarter.getStarter();
		}
		System.out.println("starter======" + starter);
		session.close();
		return starter;

	}

	// 终止之后修改任务状态
	public void modifyTaskStatus_AfterTerminate(String piid) {
		// Bulk update: every task of the instance gets status '32', whatever its current status;
		// that is the status the done-task queries look for.
		try {
			Session session = null;
			session = HibernateUtils.openSession();
			session.beginTransaction();
			String update = "update LSW_Task set status='32' where bpd_instance_id=?";
			Query query = session.createQuery(update);
			query.setString(0, piid);
			query.executeUpdate();
			session.getTransaction().commit();
			session.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查看该任务是否存在历史意见
	public int queryTaskHistory(String PIID, String TKIID) {
		// Counts all history rows for the task, with any mark; 0 means no opinion has been stored
		// yet.
		Session session = null;
		List<?> list = null;
		session = HibernateUtils.openSession();

		String sqlstr = "from BPM_Task_History where piid=? and tkiid=?";
		Query query = session.createQuery(sqlstr);
		query.setString(0, PIID);
		query.setString(1, TKIID);
		list = query.list();
		System.out.println(list.size());
		session.close();
		return list.size();
	}

	// 查看该任务保存（Sava）的意见条数
	public int queryTaskHistory_notHistory(String PIID, String TKIID) {
		Session session = null;
		List<?> list = null;
		session = HibernateUtils.openSession();

		// Counts only rows whose mark is exactly 'Sava', the value callers pass as type when
		// storing a saved opinion.
		String sqlstr = "from BPM_Task_History where piid=? and tkiid=? and task_function_name_mark='Sava'";
		Query query = session.createQuery(sqlstr);
		query.setString(0, PIID);
		query.setString(1, TKIID);
		list = query.list();
		System.out.println(list.size());
		session.close();
		return list.size();
	}

	// 修改任务所有人
	public int modifyTaskOwner(String sendto, String tkiid, String dateTime) {
		// Bulk update of task tkiid: user_id comes from a subquery on the user name, group_id is
		// set to 0, and rcvd_datetime is set to the given text. An unknown name makes the scalar
		// subquery yield NULL, yet the row still counts in the returned total.
		try {
			String updata_sql = "update LSW_Task set user_id = "
					+ "(select user_id from LSW_User where user_name=?),"
					+ "group_id=0,rcvd_datetime=? "
					+ "where task_id=?";

			Session session = null;
			session = HibernateUtils.openSession();
			session.beginTransaction();
			Query query = session.createQuery(updata_sql);
			query.setString(0, sendto);
			query.setString(1, dateTime);
			query.setString(2, tkiid);
			int result = query.executeUpdate();

			System.out.println("result.........." + result);
			session.getTransaction().commit();
			session.close();
			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so 0 means either no matching task or a failed update.
		return 0;
	}

	// 判断用户是否属于该组
	public int existsGroup(String group_id, String user_id) {
		// Returns how many membership rows pair the group with the user; any value above 0 means
		// the user is in the group.
		System.out.println("existsGroup===" + group_id + "," + user_id);
		Session session = null;
		List<?> list = null;
		session = HibernateUtils.openSession();

		String sqlstr = " select user_id "
				+ " from LSW_USR_GRP_MEM_XREF "
				+ " where group_id=? and user_id=?";
		Query query = session.createQuery(sqlstr);
		query.setString(0, group_id);
		query.setString(1, user_id);

		list = query.list();
		System.out.println(list.size());
		session.close();
		return list.size();

	}

	// 查询某笔任务的意见
	public String queryOpinion(String piid, String tkid, String userid) {
		// Returns the opinion of the first matching history row in database order, since there is
		// no ORDER BY, or "" when none.
		String opinion = "";
		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();

			String sqlstr2 = "from BPM_Task_History where piid=? and tkiid=? and task_owner=?";
			Query query2 = session.createQuery(sqlstr2);
			query2.setString(0, piid);
			query2.setString(1, tkid);
			query2.setString(2, userid);

			list = query2.list();

			Iterator<BPM_Task_History> iterator = list.iterator();
			if (iterator.hasNext()) {
				BPM_Task_History iHistory = iterator.next();
				opinion = iHistory.getTask_opinion();

			}
			session.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return opinion;

	}

	// 传入流程名称和快照ID判断是否存在相同名称的流程实例
	public String existsSameInstanceName(String instanceName, String snopShotID) {
		String piid = "";
		Session session = HibernateUtils.openSession();
		try {
			List list = null;
			
			String sqlstr2 = "from LSW_Instance where snapshot_id=?  and instance_name like ?";
			Query query2 = session.createQuery(sqlstr2);
			query2.setString(0, snopShotID);
			// The pattern '%:' + name matches instance names that end with ':' followed by exactly
			// instanceName, so "Leave" matches "A-B-C-D:Leave" but not a bare "Leave". Any % or _
			// inside instanceName also acts as a wildcard.
			query2.setString(1, "%:" + instanceName);
			list = query2.list();
          System.out.println("查询到的长度为"+list.size());
			// With several matches, the id of the last row is returned as text.
			if (list.size() >= 1) {
				Iterator<LSW_Instance> iterator = list.iterator();
				while (iterator.hasNext()) {
					LSW_Instance lsw_Instance = iterator.next();
					piid = String.valueOf(lsw_Instance.getBpd_instance_id());

				}
				session.close();
				return piid;

			} 

		} catch (Exception e) {
			e.printStackTrace();
		}
		session.close();
		return "";

	}

	// 判断是否存在回收人
	public boolean existsCallBackOwner(String piid, String bpdid) {
		// True when any task of the node in the instance has user_id -1.0. The comparison unboxes
		// getUser_id, so a null id throws, is caught, and the method returns false.
		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();

			String sqlstr2 = "from LSW_Task where bpd_instance_id=? and created_by_bpd_flow_object_id=?";
			Query query2 = session.createQuery(sqlstr2);
			query2.setString(0, piid);
			query2.setString(1, bpdid);

			list = query2.list();
			Iterator<LSW_Task> iterator = list.iterator();
			while (iterator.hasNext()) {
				LSW_Task lsw_Task = iterator.next();
				System.out.println("existsCallBackOwner user_id："
						+ lsw_Task.getUser_id());
				if (-1.0 == lsw_Task.getUser_id()) {

					System.out.println("可以收回");
					session.close();
					return true;
				}

			}
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("bu neng shou hui");
		return false;

	}

	// 统计同一节点同批任务的条数，以及这些任务中已同意/不同意的条数
	public JSONObject queryTaskInfoByCondition(String piid, String tkid,
			String type) {
		JSONObject reObject = new JSONObject();
		String flow_object_id = "";
		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();

			// Native SQL because it uses the database's to_char function: it selects tasks in the
			// same instance and node as tkid whose due date equals tkid's due date to the second,
			// the batch that tkid belongs to.
			String sqlstr2 = "select * from LSW_Task where bpd_instance_id=? and created_by_bpd_flow_object_id=(select created_by_bpd_flow_object_id from LSW_Task "
					+ "where task_id=? and bpd_instance_id=? ) and to_char(due_date, 'YYYY-MM-DD HH24:MI:SS' )=(select to_char(due_date, 'YYYY-MM-DD HH24:MI:SS' ) from LSW_Task where task_id=?)";
			SQLQuery query = session.createSQLQuery(sqlstr2);
			System.out.println(sqlstr2);
			query.setString(0, piid);
			query.setString(1, tkid);
			query.setString(2, piid);
			query.setString(3, tkid);
			// addEntity maps each native row onto LSW_Task, so the list holds entities rather than
			// Object[] rows.
			list = query.addEntity(LSW_Task.class).list();

			Iterator<LSW_Task> iterator = list.iterator();
			int taskId = 0;
			// Takes the first row's node id, then scans for the smallest task id. Tasks 101, 103
			// and 105 give count 3 and taskId 101; no rows leave "" and 0.
			if (iterator.hasNext()) {
				LSW_Task lsw_Task = iterator.next();
				flow_object_id = lsw_Task.getCreated_by_bpd_flow_object_id();
				taskId = lsw_Task.getTask_id();
			}
			while (iterator.hasNext()) {
				LSW_Task lsw_Task = iterator.next();
				int taskTem = lsw_Task.getTask_id();
				if (taskTem < taskId) {
					taskId = taskTem;
				}
			}
			System.out.println("最小的taskid========" + taskId);
			System.out.println("有多少条:" + list.size());
			System.out.println("flow_object_id:" + flow_object_id);
			reObject.put("count", list.size());
			// The number of history rows with mark type for this node, counted from the batch's
			// smallest task id upward.
			reObject.put("agreeOrDisagreecount",
					queryAgreeOrDisagreeCount(piid, flow_object_id, type,
							taskId));
			session.close();
			return reObject;
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return reObject;

	}

	/**
	 * Counts history rows of the instance and node with the given mark and tkiid at or above
	 * minTaskId; any later task at the same node with a higher id is counted too.
	 */
	public int queryAgreeOrDisagreeCount(String piid, String bpdid,
			String type, int minTaskId) {
		int count = 0;
		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();

			String sqlstr2 = "from BPM_Task_History where piid=? and atid=? and task_function_name_mark=? and tkiid >= ? ";
			Query query2 = session.createQuery(sqlstr2);
			query2.setString(0, piid);
			query2.setString(1, bpdid);
			query2.setString(2, type);
			// The minimum task id is bound as a double for the comparison with tkiid.
			query2.setDouble(3, minTaskId);
			list = query2.list();
			System.out
					.println(type + "有多少条:" + list.size());
			count = list.size();
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;

	}

	// 自动完结同一节点下其余未完成（status为12）的任务
	public JSONObject querySurplusTask(String userID, String userPassword,
			String piid, String tkid) {
		JSONObject reObject = new JSONObject();
		try {
			Session session = null;
			List list = null;
			session = HibernateUtils.openSession();

			// Other tasks at tkid's node in the same instance that are still at status '12'; the
			// named parameter instance_id is used twice and task_id twice.
			String sqlStr3 = "from LSW_Task where bpd_instance_id = :instance_id "
					+ "and created_by_bpd_flow_object_id = (select created_by_bpd_flow_object_id from LSW_Task where task_id= :task_id and bpd_instance_id= :instance_id ) "
					+ "and status = '12' and task_id != :task_id";
			System.out.println(sqlStr3);

			Query query = session.createQuery(sqlStr3);
			query.setString("instance_id", piid);
			query.setString("task_id", tkid);
			list = query.list();
			Iterator<LSW_Task> iterator = list.iterator();

			APICaller workflow = new APICaller();
			while (iterator.hasNext()) {
				LSW_Task lsw_Task = iterator.next();
				int task_id = lsw_Task.getTask_id();
				System.out.println(task_id);
				// Each remaining task is finished through APICaller.finishTask with an empty third
				// argument; the reply is only printed.
				String aa = workflow.finishTask(piid, task_id + "", "", "admin", "<ADMIN_PASSWORD>");
				System.out.println(aa);
			}
			System.out.println("此时的数据长度为：：："+list.size());
			session.close();
			// reObject is never filled, so callers get an empty JSON object on both paths.
			return reObject;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reObject;

	}

	// 查询回退用户
		public String queryBackOwner(String piid, String tkid) {
			// Returns the owner from the last history row for the task in database order, or ""
			// when none; any mark counts.
			String owner = "";
			String strsql = "select task_owner from BPM_Task_History where piid=? and tkiid=?";
			try {
				Session session = null;
				List list = null;
				session = HibernateUtils.openSession();
				Query query = session.createQuery(strsql);
				query.setString(0, piid);
				query.setString(1, tkid);
				list = query.list();
				if (list != null) {
					Iterator<String> iterator = list.iterator();
					while (iterator.hasNext()) {
						String task_owner = iterator.next();
						owner = task_owner;

						System.out.println("owner**************" + task_owner);
					}
				}
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return owner;

		}
		
	// 查询回退用户（不为Sava）
		public String queryBackOwner_notSTO(String piid, String tkid) {
			String owner = "";
			// Like queryBackOwner, but rows marked 'Sava' are excluded.
			String strsql = "select task_owner from BPM_Task_History where piid=? and tkiid=? and task_function_name_mark <>'Sava'";
			try {
				Session session = null;
				List list = null;
				session = HibernateUtils.openSession();
				Query query = session.createQuery(strsql);
				query.setString(0, piid);
				query.setString(1, tkid);
				list = query.list();
				if (list != null) {
					Iterator<String> iterator = list.iterator();
					while (iterator.hasNext()) {
						String task_owner = iterator.next();
						owner = task_owner;

						System.out.println("owner**************" + task_owner);
					}
				}
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return owner;

		}
		
		// 查询Sava的用户
		public String queryBackOwner_saveOpinion(String piid, String tkid) {
			String owner = "";
			// Only rows marked 'Sava' are considered, so this returns the user who saved an
			// opinion on the task.
			String strsql = "select task_owner from BPM_Task_History where piid=? and tkiid=? and task_function_name_mark ='Sava'";
			try {
				Session session = null;
				List list = null;
				session = HibernateUtils.openSession();
				Query query = session.createQuery(strsql);
				query.setString(0, piid);
				query.setString(1, tkid);
				list = query.list();
				if (list != null) {
					Iterator<String> iterator = list.iterator();
					while (iterator.hasNext()) {
						String task_owner = iterator.next();
						owner = task_owner;

						System.out.println("owner**************" + task_owner);
					}
				}
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return owner;

		}
		
	// 查询回收用户
		public String queryBackOwner_callback(String piid, String tkid,String atid) {
			String owner = "";
			// Rows must also match node atid and be marked 'Next' or 'SendToOther'; the last such
			// owner is returned.
			String strsql = "select task_owner from BPM_Task_History where piid=? and tkiid=? and atid=? and (task_function_name_mark ='Next' or task_function_name_mark ='SendToOther')";
			try {
				Session session = null;
				List list = null;
				session = HibernateUtils.openSession();
				Query query = session.createQuery(strsql);
				query.setString(0, piid);
				query.setString(1, tkid);
				query.setString(2, atid);
				list = query.list();
				if (list != null) {
					Iterator<String> iterator = list.iterator();
					while (iterator.hasNext()) {
						String task_owner = iterator.next();
						owner = task_owner;

						System.out.println("owner**************" + task_owner);
					}
				}
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return owner;

		}

		
		// 根据taskid查找bpd_id
		public String queryBpdid(String tkid) {
			// Returns the task's created_by_bpd_flow_object_id, the node id that the other methods
			// call atid or bpdid, or "" when the task is unknown.
			String hql = "select created_by_bpd_flow_object_id from LSW_Task where task_id = ?";
			String bpd_id = "";
			try {
				Session session = null;
				List list = null;
				session = HibernateUtils.openSession();
				Query query = session.createQuery(hql);
				query.setString(0, tkid);
				list = query.list();
				if (list != null) {
					Iterator<String> iterator = list.iterator();
					while (iterator.hasNext()) {

						bpd_id = iterator.next();
						System.out.println("bpd_id**************" + bpd_id);
					}
				}
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bpd_id;

		}
		
		// 删除归档流程相关信息
		public boolean deleteArchiveProcess(String piid) {
			System.out.println("deleteArchiveProcess......" + piid);
			// Bulk delete of the archive rows for piid; the method returns true only when at least
			// one row was removed.
			String hql = "delete from BPM_Filetable where piid=?";
			Session session = null;
			try {
				int list = 0;
				session = HibernateUtils.openSession();
				Transaction transaction = session.beginTransaction();
				Query query = session.createQuery(hql);
				query.setString(0, piid);
				list = query.executeUpdate();
				transaction.commit();
				System.out.println("deleteArchiveProcess...list..." + list);
				if (list <= 0) {
					return false;
				} else {
					session.close();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				session.close();
			}

			return false;
		}
		
	// 删除流程发起人
		public boolean deleteStarter(String PIID) {
			System.out.println("deleteStarter......" + PIID);
			// Bulk delete of the starter rows for the instance; true only when at least one row
			// was removed, false on none or on any exception.
			String hql = "delete from BPM_Instance_Starter where piid=?";
			Session session = null;
			try {
				int list = 0;
				session = HibernateUtils.openSession();
				Transaction transaction = session.beginTransaction();
				Query query = session.createQuery(hql);
				query.setString(0, PIID);
				list = query.executeUpdate();
				transaction.commit();
				System.out.println("deleteStarter...list..." + list);
				if (list <= 0) {
					return false;
				} else {
					session.close();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				session.close();
			}
			return false;
		}
}
