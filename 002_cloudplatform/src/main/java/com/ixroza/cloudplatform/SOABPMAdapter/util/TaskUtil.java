/*
 * Supplies maps from query keys to view and table column names, in the shape FieldChangeUtil
 * consumes. It builds SQL text from caller-supplied condition and sort fragments, and formats task
 * row values. Fragments are inserted verbatim, so selectSort needs its own leading space, for
 * example " order by t.ARRIVE_DATE". Only userID is escaped.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

public class TaskUtil {
	
	/**
	 * Values are the SOA_BPM_TEMPLATE_T columns read by initProcessTemplateSql.
	 */
	public Map<String,String> initProcessTemplateMap() {
		Map<String,String> map =new HashMap<String, String>();
		map.put("PROCESS_TEMPLATE_ID", "SYS_PROTEMP_ID");
		map.put("PROCESS_TEMPLATE_NAME", "PROTEMP_DIS_NAME");
		map.put("TREE_R_ID", "SYS_CATALOG_ID");
		map.put("CREATE_DATE", "CREATE_DATE");
		map.put("PROTEMP_VERSION", "PROTEMP_VERSION");
		return map;
	}

	/**
	 * 初始化任务查询字段和数据库字段对应Map
	 * 
	 * @return map
	 */
	public Map<String, String> initTaskMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("TIID", "TASK_INST_ID");
		map.put("PIID", "PRO_INST_ID");
		map.put("URGENCY_STATUS", "PRO_INST_URGENCY");
		map.put("PROCESS_TYPE", "PROTEMP_DIS_NAME");
		map.put("PROCESS_NAME", "PRO_INST_NAME");
		map.put("START_USER", "STARTER");
		map.put("TASK_NAME", "TASK_INST_NAME");
		map.put("TASK_ARRIVE_DATETIME", "ARRIVE_DATE");
		map.put("TASK_STATUS", "TASK_STATE");
		map.put("PROCESS_STATUS", "PRO_INST_STATE");
		return map;
	}

	/**
	 * 初始化历史意见查询字段和数据库字段对应Map
	 * 
	 * @return map
	 */
	public Map<String, String> initHistoryOpinionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("TASK_OWNER", "TASK_PEOPLE");
		map.put("TASK_OPINION", "TASK_DEAL");
		map.put("TASK_NAME", "TASK_NAME");
		map.put("TASK_FUNCTION_NAME", "TASK_HANDLE");
		map.put("TASK_HANDLE_DATETIME", "TASK_DEAL_DATE");
		map.put("PIID", "PRO_INST_ID");
		map.put("TKIID", "TASK_INST_ID");
		return map;
	}

	public Map<String, String> initProcessMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("PIID", "PRO_INST_ID");
		map.put("PROCESS_TYPE", "PROTEMP_DIS_NAME");
		map.put("PROCESS_NAME", "PRO_INST_NAME");
		map.put("PROCESS_STATUS", "PRO_INST_STATE");
		map.put("STARTER", "STARTER");
		map.put("START_DATE", "START_DATE");
		map.put("END_DATE", "END_DATE");
		return map;
	}

	/**
	 * The "(" opened in the base text is closed inside sql_1, so the condition and the owner check
	 * are grouped together. For example, condition "t.TASK_STATE='1'" and user "ab'c" give "...
	 * where (t.TASK_STATE='1' AND t.PASS_OWNER = 'ab''c') order by ...". selectCondition may be
	 * blank but not null.
	 */
	public String initTodoSql(String userID, String selectSort,
			String selectCondition) {

		String sql = "select t.PRO_INST_URGENCY,t.SYS_WARM_DAY,t.PROTEMP_DIS_NAME,t.PRO_INST_NAME,t.STARTER,t.TASK_INST_NAME,t.TASK_INST_OWNER,t.ARRIVE_DATE,t.PRO_INST_ID,t.PRO_INST_STATE,t.TASK_INST_ID from V_SOABPM_TASK_T t where (";

		String sql_1 = "";
		if (!selectCondition.trim().equals("")) {
			sql_1 = selectCondition + " AND t.PASS_OWNER = '" + escapeSqlLiteral(userID) + "')"
					+ selectSort;
		} else {
			sql_1 = " t.PASS_OWNER = '" + escapeSqlLiteral(userID) + "')" + selectSort;
		}

		sql = sql + sql_1;
		return sql;
	}

	/**
	 * No user filter is applied here. "where" is added only for a non-blank condition, and the
	 * sort is appended in both cases.
	 */
	public String initTaskTrackSql(String userID, String selectSort,
			String selectCondition) {

		String sql = "select pro_inst_id, pro_temp_id,protemp_dis_name, pro_inst_name, starter, start_date, end_date, pro_inst_state, task_inst_id, task_inst_name, arrive_date, task_inst_owner,scheme_type,taskteam_name from V_SOABPM_TASKTRACK t ";

		String sql_1 = "";
		if (!selectCondition.trim().equals("")) {
			sql_1 = "where (" + selectCondition + ")" + selectSort;
		} else {
			sql_1 = selectSort;
		}

		sql = sql + sql_1;
		return sql;
	}

	/**
	 * "where" is always appended, so selectCondition must be a non-empty predicate or the SQL is
	 * invalid.
	 */
	public String initProcessTemplateSql(String selectSort, String selectCondition) {
		String sql="select t.SYS_PROTEMP_ID,t.PROTEMP_DIS_NAME,t.SYS_CATALOG_ID,t.PROTEMP_VERSION from SOA_BPM_TEMPLATE_T t where "+selectCondition+selectSort;
		return sql;
	}
	
	/**
	 * Builds plain SQL over V_SOABPM_TASK, and like the template query it always emits "where".
	 */
	public String initTaskHql(String selectSort, String selectCondition) {

		String sql = "select t.PRO_INST_URGENCY,t.SYS_WARM_DAY,t.PROTEMP_DIS_NAME,t.PRO_INST_NAME,t.STARTER,t.TASK_INST_NAME,t.TASK_INST_OWNER,t.ARRIVE_DATE,t.PRO_INST_ID"
				+ ",t.PRO_INST_STATE,t.TASK_INST_ID,t.TASK_INST_POTENTIAL_OWNER,t.TASK_STATE from V_SOABPM_TASK t where "
				+ selectCondition + selectSort;
		return sql;
	}

	public String initHistoryOpinionSql(String selectSort, String selectCondition) {

		String sql = "select t.TASK_PEOPLE,t.TASK_DEAL,t.TASK_NAME,t.TASK_HANDLE,t.TASK_DEAL_DATE,t.PRO_INST_ID,t.TASK_INST_ID from SOA_BPM_RUN_DEAL_T t"
				+ (selectCondition.trim().equals("") ? "" : " where " + selectCondition) + selectSort;
		return sql;
	}

	/**
	 * Identical to initHistoryOpinionSql, but reads SOA_BPM_RUN_DEAL_A_T.
	 */
	public String initHistoryOpinionSql_A(String selectSort, String selectCondition) {

		String sql = "select t.TASK_PEOPLE,t.TASK_DEAL,t.TASK_NAME,t.TASK_HANDLE,t.TASK_DEAL_DATE,t.PRO_INST_ID,t.TASK_INST_ID from SOA_BPM_RUN_DEAL_A_T t"
				+ (selectCondition.trim().equals("") ? "" : " where " + selectCondition) + selectSort;
		return sql;
	}
	
	public String initProcessSql(String selectSort, String selectCondition) {
		String sql = "select t.PRO_INST_ID,t.PROTEMP_DIS_NAME,t.PRO_INST_NAME,t.PRO_INST_STATE,t.STARTER,t.START_DATE,t.END_DATE from V_SOABPM_PROCESS t"
				+ (selectCondition.trim().equals("") ? "" : " where " + selectCondition) + selectSort;
		return sql;
	}

	/**
	 * Both a real null and the string "null" give ""; any other value is returned as its toString
	 * text.
	 */
	public String removeNullStr(Object value) {
		if ((value + "").equals("null")) {
			return "";
		} else {
			return value + "";
		}
	}
	
	/**
	 * 获得拥有者
	 * 
	 * @param task_owner
	 *            实际拥有者
	 * @param task_potential_owner
	 *            处理人
	 * @return
	 */
	public String getOwner(String task_owner, String task_potential_owner) {
		// An empty actual owner falls back to the potential owner in brackets; for example, "" and
		// "u1,u2" give "[u1,u2]". task_owner must be non-null. A non-numeric warm_day below throws
		// NumberFormatException.
		if (task_owner.equals("")) {
			return "[" + task_potential_owner + "]";
		} else {
			return task_owner;
		}
	}

	/**
	 * 获得是否超时
	 * 
	 * @param warm_day
	 *            预警天数
	 * @param task_arrive_datetime
	 *            任务接收时间
	 * @return 0-未超时 1-已超时
	 */
	public String getTimeOutStatus(String warm_day, String task_arrive_datetime) {

		int warmDay = Integer.parseInt(warm_day);

		// Formatting and reparsing the current time drops its milliseconds, so both times carry
		// second precision.
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String localDataTime = formate.format(new Date());
		// Turning "T" into a space lets ISO-style "yyyy-MM-ddTHH:mm:ss" text parse with this
		// pattern.
		String arriveDateTime = task_arrive_datetime.replace("T", " ");
		
		Date localData =new Date();
		Date baseDate =new Date();
		
		try {
			localData = formate.parse(localDataTime);
			baseDate = formate.parse(arriveDateTime);
		} catch (ParseException e) {
		}
		
		 long diff = localData.getTime()-baseDate.getTime();
		 
		 // Integer division keeps only whole days, truncating toward zero: 2.9 days counts as 2.
		 // With warmDay 2, that gives "0"; only 3 or more full days give "1".
		 long days = diff / (1000 * 60 * 60 * 24);
		 
		 int value = (int) days;

		if (value <= warmDay) {
			return "0";
		} else {
			 return "1";
		}
	}

	/**
	 * dataSourceID is inserted verbatim as the table name with alias t, so conditions written with
	 * the t. prefix work.
	 */
	public String getTotalNumSql(String dataSourceID, String selectCondition) {
		String sql = "select count(*) from " + dataSourceID + " t";
		if (!selectCondition.trim().equals("")) {
			sql = sql + " where ";
			sql = sql + selectCondition;
		}
		return sql;
	}
	
	/**
	 * Uses the same grouped owner check as initTodoSql, without the sort, so the count matches the
	 * to-do list.
	 */
	public String getTodoTotalNumSql(String dataSourceID, String selectCondition,String userID) {
		String sql = "select count(*) from " + dataSourceID + " t where ( ";
		
		String sql_1 = "";
		if (!selectCondition.trim().equals("")) {
			sql_1 = selectCondition + " AND t.PASS_OWNER = '" + escapeSqlLiteral(userID) + "')";
		} else {
			sql_1 = " t.PASS_OWNER = '" + escapeSqlLiteral(userID) + "')";
		}
		sql = sql + sql_1;
		
		return sql;
	}
	
	/**
	 * One named parameter bound once fills both placeholders, so rows match when either TASK_PIID
	 * or PIID equals the argument. All matching ids are loaded and counted, and the session is
	 * closed even if the query throws.
	 */
	public int getTaskPIIDCount(String PIID) {
		Session session = HibernateUtils.openSession();
		try {
			String sql = "select T_PROBLEM_REP_ID from CZ_TASK_PROBLEM_REPORT WHERE TASK_PIID = :PIID or PIID = :PIID";
			Query query = session.createSQLQuery(sql);
			query.setString("PIID", PIID);
			return query.list().size();
		} finally {
			session.close();
		}
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSqlLiteral(String value) {
		// A null userID stays null, so the callers' concatenation produces the literal 'null'.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}
}
