/*
 * Shared base for relational database access. It builds SQL text from table names, field metadata,
 * condition objects, scopes and orders, runs it over the JDBC connection held in absConnection,
 * and turns result sets into lists of maps or JSON arrays. Most operations come in pairs: a
 * _RequireConnectionOpened form that uses whatever connection absConnection currently holds, and a
 * wrapper that calls openConnection, delegates, and calls closeConnection in a finally block.
 * Dialect-specific pieces are left abstract for subclasses: date literal functions, boolean
 * binding, fetch SQL, multi-table SQL and table DDL. executeTransaction opens one connection,
 * turns auto-commit off and passes this object to a callback, so that callback's statements share
 * that connection.
 */
package com.ixroza.cloudplatform.rdb.base;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.JoinBaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.SQLCondition;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FetchField;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FetchFieldItem;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldMeta;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldMetaItem;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.dataaccess.common.util.RegexUtil;
import com.ixroza.cloudplatform.dataaccess.common.util.StringUtil;
import com.ixroza.cloudplatform.rdb.base.connection.AbstractConnection;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;
import com.ixroza.cloudplatform.rdb.base.transaction.IDBTransactionInterface;
import com.ixroza.cloudplatform.rdb.base.util.DBUtil;
import com.ixroza.cloudplatform.rdb.base.util.DatabaseUtil;
import com.ixroza.cloudplatform.rdb.base.util.RandomUnit;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRDBAccess {

	/**
	 * The logger is built from the runtime class, so log entries are attributed to the concrete
	 * subclass rather than to this base class.
	 */
	SOALOG log = new SOALOG(this.getClass());
	/**
	 * Every method reads this one field for its JDBC connection, so it must be set before any
	 * call. Concurrent calls on the same instance share whatever connection it holds at that
	 * moment.
	 */
	public AbstractConnection absConnection = null;

	/**
	 * 方法的抽象化(将对象数据类型转化为与之对应的表中存储的字段的类型数据记录形式)
	 * 
	 * @param fieldVale
	 *            字段的值
	 * @param type
	 *            字段类型
	 * @return
	 */
	protected abstract String getDateConversionFuc(String fieldVale,
			FieldType type);

	/**
	 * rdb查询的通用操作
	 * 
	 * @param tableSting
	 *            查询的表
	 * @param fields
	 *            查询的字段列
	 * @param fetchCondition
	 *            查询的条件结果
	 * @param fetchScope
	 *            查询的范围
	 * @param orderFields
	 *            排序字段列
	 * @return 查询完拼接组装的sql语句
	 */

	public abstract StringBuffer getRdbFetchSql(String tableSting,
			FetchField fields, AbstractCondition fetchCondition,
			DataScope fetchScope, DataOrder[] orderFields);

	/**
	 * 方法的抽象化(不同的库之间的(boolean的数据类型)的转化不一样，提供接口由子类实现)
	 * 
	 * @param preparedStatement
	 * @param fieldValue
	 * @param fieldPosition
	 * @throws SQLException
	 */
	public abstract void setBoolean(PreparedStatement preparedStatement,
			String fieldValue, int fieldPosition) throws SQLException;

	/**
	 * 根据要查询的字段列
	 * 
	 * @param tableSchema
	 *            表所属的数据库
	 * @param fields
	 *            查询的字段列
	 * @param unionConition
	 *            两个表之间关联的条件
	 * @param fetchCondition
	 *            查询条件
	 * @param fetchScope
	 *            查询范围
	 * @param orderFields
	 *            查询的排序
	 * @return 返回拼接之后的完整的sql
	 */
	public abstract String getMultiTableQuerySql(String[] tableSchema,
			FetchField[] fields, AbstractCondition unionConition,
			AbstractCondition fetchCondition, DataScope fetchScope,
			DataOrder[] orderFields);

	/**
	 * 动态建表
	 * 
	 * @param tableName
	 *            表名
	 * @param jsonFields
	 *            表字段信息(jsonarray)
	 * @return true false
	 */
	public abstract boolean createTable(String tableName, JSONArray jsonFields);

	/**
	 * 动态修改表
	 * 
	 * @param tableName
	 *            表名
	 * @param jsonFields
	 *            表字段
	 * @param operate
	 *            修改类型：addfield 添加字段 modifyField修改字段 dropfield删除字段
	 * @return true false
	 */
	public abstract boolean alterTable(String tableName, JSONArray jsonFields,
			String operate);

	/**
	 * 动态获取表结构信息
	 * 
	 * @param tableName
	 *            表名
	 * @return
	 */
	public abstract JSONArray fetchTableStructure(String tableName);

	/**
	 * 通过一条sql查询语句查询多个字段，返回一个List对象 在使用该方法的时候，必须执行数据库连接的打开和关闭连接的操作
	 * 
	 * @param strSql
	 * @return
	 * @throws SOAException
	 */
	public List<Map<String, Object>> doSelectSql_RequireConnectionOpened(
			String strSql) throws SOAException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			log.getLogger().debug(
					"doSelectSql_RequireConnectionOpened>>>>>>>>>>:\t"
							+ strSql);
			// Runs on the connection the caller has already opened. A new Statement is created per
			// call and released in the finally block below.
			stmt = absConnection.getConnection().createStatement();
			rs = stmt.executeQuery(strSql);
			ResultSetMetaData rsmd = rs.getMetaData();
			// Each row becomes a LinkedHashMap, so its keys keep the column order of the select
			// list.
			while (rs.next()) {
				map = new LinkedHashMap<String, Object>();
				// JDBC column indexes are 1-based, so the loop runs from 1 to getColumnCount
				// inclusive.
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					// SQL NULL takes the else branch and is stored as "", so callers cannot tell
					// NULL from an empty string. The rn exclusion below applies only to non-null
					// values, so a NULL rn column still appears with "".
					if (rs.getObject(i) != null) {
						String name = rsmd.getColumnName(i);
						String type = rsmd.getColumnTypeName(i);
						// A non-null column named rn, in any letter case, is left out of the row
						// map.
						if (!"rn".equalsIgnoreCase(name)) {

							// DATE columns are read with getDate and rendered as year-month-day
							// text, so callers receive strings, not java.sql.Date objects.
							if ("DATE".equalsIgnoreCase(type)) {
								DateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd");
								map.put(rsmd.getColumnName(i),
										df.format(rs.getDate(i)));
							} else if ("DATETIME".equalsIgnoreCase(type)
									|| "TIMESTAMP".equalsIgnoreCase(type)) {
								DateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								map.put(rsmd.getColumnName(i),
										df.format(rs.getTimestamp(i)));
							} else if ("bit".equalsIgnoreCase("bit")) {
								map.put(rsmd.getColumnName(i), rs.getObject(i)
										+ "");
							} else {
								map.put(rsmd.getColumnName(i), rs.getObject(i));
							}

						}
					} else {
						map.put(rsmd.getColumnName(i), "");
					}
				}

				list.add(map);
			}

		} catch (SQLException e) {
			// The SQLException is wrapped in an SOAException labelled with this method's name; the
			// finally block still closes the result set and the statement.
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".doSelectSql_RequireConnectionOpened");
		} finally {
			// The result set is closed before its statement. A failure while closing also surfaces
			// as an SOAException, and it replaces any exception already propagating from the try
			// block.
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw new SOAException(e, "SQLException", getClass().getName()
						+ ".doSelectSql_RequireConnectionOpened");
			}
		}
		// An empty list, never null, is returned when the query yields no rows.
		return list;
	}

	/**
	 * 通过一条sql查询语句查询多个字段，返回一个List对象 在使用该方法的时候，必须执行数据库连接的打开和关闭连接的操作
	 * 
	 * @param strSql
	 * @return
	 * @throws SOAException
	 */
	public List<Map<String, Object>> doSelectSql_RequireConnectionOpenedNEW(
			String strSql) throws SOAException {
		// Same row mapping as doSelectSql_RequireConnectionOpened, without the debug log. Values
		// that are neither dates nor NULL are put into the map as the driver's own objects.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = absConnection.getConnection().createStatement();
			rs = stmt.executeQuery(strSql);
			ResultSetMetaData rsmd = rs.getMetaData();
			while (rs.next()) {
				map = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					if (rs.getObject(i) != null) {
						String name = rsmd.getColumnName(i);
						String type = rsmd.getColumnTypeName(i);
						if (!"rn".equalsIgnoreCase(name)) {

							if ("DATE".equalsIgnoreCase(type)) {
								DateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd");
								map.put(rsmd.getColumnName(i),
										df.format(rs.getDate(i)));
							} else if ("DATETIME".equalsIgnoreCase(type)
									|| "TIMESTAMP".equalsIgnoreCase(type)) {
								DateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								map.put(rsmd.getColumnName(i),
										df.format(rs.getTimestamp(i)));
							} else {
								map.put(rsmd.getColumnName(i), rs.getObject(i));
							}

						}
					} else {
						map.put(rsmd.getColumnName(i), "");
					}
				}

				list.add(map);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".doSelectSql_RequireConnectionOpened");
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw new SOAException(e, "SQLException", getClass().getName()
						+ ".doSelectSql_RequireConnectionOpened");
			}
		}
		return list;
	}

	/**
	 * 查询sql 以lis方式返回 无需自己打开和关闭数据库
	 * 
	 * @param strSql
	 *            查询sql语句
	 * @return 查询结果
	 * @throws SOAException
	 */
	public List doSelectSql(String strSql) throws SOAException {
		log.getLogger().debug("doSelectSql开始执行，sql语句为:" + strSql);
		java.sql.ResultSet rs = null;
		java.sql.Statement st = null;
		List list = null;
		// openConnection is called before the try, so if opening fails closeConnection is not
		// called.
		absConnection.openConnection();
		try {
			// Delegates to the connection-opened variant. The finally block closes the connection
			// even when the query throws.
			list = doSelectSql_RequireConnectionOpened(strSql);
		} finally {
			absConnection.closeConnection();
		}
		log.getLogger().debug("doSelectSql方法执行完毕!");

		return list;
	}

	/**
	 * 通过一条sql查询语句查询，返回一个ResultSet对象 在使用该方法的时候，必须执行数据库连接的打开和关闭连接的操作
	 * 
	 * @param strSql
	 * @return
	 */
	protected ResultSet doSelectSqlAsResultSet_RequireConnectionOpened(
			String strSql) throws SOAException {

		// Neither the Statement nor the ResultSet is closed here, because closing the Statement
		// would also close the returned ResultSet. The caller owns both (the statement is
		// reachable through rs.getStatement()) and must read them before the connection is closed.
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = absConnection.getConnection().createStatement();
			rs = stmt.executeQuery(strSql);

		} catch (SQLException e) {
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".doSelectSqlAsResultSet_RequireConnectionOpened");
		}
		return rs;
	}

	/**
	 * 查询sql 以list方式返回 以List
	 * 
	 * @param strSql
	 * @return
	 * @throws SOAException
	 */
	public List<Map<String, Object>> doSecletSqlAsList_RequireConnectionOpened(
			String strSql) throws SOAException {
		log.getLogger().debug("查询sql语句为:" + strSql);
		// Thin pass-through that only adds a debug line before the shared row-mapping query.
		List<Map<String, Object>> list = doSelectSql_RequireConnectionOpened(strSql);
		return list;
	}

	/**
	 * 查询sql 以list方式返回 以List
	 * 
	 * @param strSql
	 * @return
	 * @throws SOAException
	 */
	public List<Map<String, Object>> doSecletSqlAsList(String strSql)
			throws SOAException {
		// This initial empty list is replaced by the delegate's result. If the delegate throws,
		// the size log below is never reached.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		log.getLogger().debug("doSelectSqlAsList方法开始执行，sql语句为:" + strSql);
		// Opens a connection for this one query and always closes it in the finally block.
		absConnection.openConnection();
		try {
			list = doSecletSqlAsList_RequireConnectionOpened(strSql);
		} finally {
			absConnection.closeConnection();
		}
		log.getLogger().debug("查询完毕，共包含 " + list.size() + " 条记录。");
		return list;
	}

	/**
	 * 通过元数据表进行查询, 把查询的結果放入JSON中
	 * 
	 * @param strSql
	 *            查询sql语句
	 * @return JSONArray
	 * @throws SOAException
	 */
	public JSONArray doSelectSqlAsJSON_RequireConnectionOpened(String strSql)
			throws SOAException {
		log.getLogger().debug(
				"doSelectSqlAsJSON_RequireConnectionOpened()开始执行，查询的sql语句为:"
						+ strSql);
		JSONArray jsonArray = new JSONArray();

		// Reuses the map-based query, so JSON rows have the same column names, date formatting and
		// NULL-as-"" rules.
		List<Map<String, Object>> list = doSecletSqlAsList_RequireConnectionOpened(strSql);

		for (Map<String, Object> map : list) {
			// NULL columns were already turned into "", so no column keys are lost when org.json
			// builds each JSONObject from its map.
			jsonArray.put(new JSONObject(map));
		}

		log.getLogger().debug(
				"doSelectSqlAsJSON_RequireConnectionOpened()查询完毕，共包含 "
						+ jsonArray.length() + " 条记录。");

		return jsonArray;
	}

	/**
	 * 通过元数据表进行查询, 把查询的結果放入JSON中
	 * 
	 * @param strSql
	 *            查询sql语句
	 * @return JSONArray
	 * @throws SOAException
	 */
	public JSONArray doSelectSqlAsJSON(String strSql) throws SOAException {
		log.getLogger().debug("sql语句为:" + strSql);
		JSONArray json = null;
		long start = System.currentTimeMillis();
		// Connection lifetime is scoped to this single call. Inside executeTransaction, use
		// doSelectSqlAsJSON_RequireConnectionOpened instead.
		absConnection.openConnection();
		try {
			json = doSelectSqlAsJSON_RequireConnectionOpened(strSql);
		} finally {
			absConnection.closeConnection();
		}
		long end = System.currentTimeMillis();
		// json.length() is only reached when the query succeeded; on failure the SOAException
		// propagates after the connection is closed.
		log.getLogger().debug(
				"doSelectSqlAsJSON 查询完毕！共包含" + json.length() + "条记录");
		return json;
	}

	/***
	 * 获取sql语句查询结果中唯一的一条记录，结果不是恰好一条时返回null
	 * 
	 * @param strSql
	 *            sql查询语句
	 * @return Map 结果中的key值是查询的字段， value值是查询返回的字段值.
	 */
	public Map<String, Object> doSelectOneRowSql(String strSql)
			throws SOAException {
		// The result stays null unless exactly one row matches. For example, zero rows give null
		// and two rows also give null, not the first row.
		Map<String, Object> map = null;
		try {
			// openConnection is inside the try here, so closeConnection runs even if opening
			// fails.
			absConnection.openConnection();
			List<Map<String, Object>> list = doSecletSqlAsList_RequireConnectionOpened(strSql);
			if (list.size() == 1) {
				map = list.get(0);
			}
		} finally {
			absConnection.closeConnection();
		}
		log.getLogger().debug("查询完毕！结果为:" + map);
		return map;
	}

	/**
	 * 创建，修改，删除表使用该方法执行
	 * 
	 * @param strSql
	 *            执行的sql
	 * @return Integer
	 * @throws SOAException 
	 */
	public Integer doExecuteSql_RequireConnectionOpened(String strSql) throws SOAException  {
		Statement stm=null;
		try {
			
			// For DDL such as CREATE, ALTER or DROP, JDBC executeUpdate returns 0. A 0 result
			// therefore does not mean the statement failed; failures arrive as SOAException.
			Integer result = 0;
			stm = absConnection.getConnection().createStatement();
			log.getLogger().debug(
					"doExecuteSql_RequireConnectionOpened sql>>>>>" + strSql);

			
				// Returns the driver's update count, for example the number of rows an UPDATE or
				// DELETE touched.
				result = stm.executeUpdate(strSql);
			
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			 throw new SOAException(e, "SQLException", getClass().getName()
						+ ".doExecuteSql_RequireConnectionOpened");
		}finally{
			try {
				stm.close();
			} catch (SQLException e) {
				e.printStackTrace();
				throw new SOAException(e, "SQLException", getClass().getName()
						+ ".doExecuteSql_RequireConnectionOpened");
			}
		}
		
	}

	/**
	 * Adds every string in the list to one Statement batch and executes it on the open connection.
	 * The per-statement counts from executeBatch are discarded, so the method returns 0 whenever
	 * no exception is thrown. A null or empty list still calls executeBatch with nothing queued.
	 */
	public Integer doExecuteBatchSql_RequireConnectionOpened(
			List<String> listSql) throws SOAException {
		Statement stm=null;
		    Integer result = 0;
		try {
			
			stm = absConnection.getConnection().createStatement();

			if (listSql != null && listSql.size() > 0) {
				for (int i = 0; i < listSql.size(); i++) {
					stm.addBatch(listSql.get(i));
				}
			}
			stm.executeBatch();
			
			log.getLogger().debug(
					"doExecuteSql_RequireConnectionOpened sql>>>>>" + listSql);
		} catch (SQLException e) {
			result = -1;
			System.err.println("批处理出现异常：=" + result);
			e.printStackTrace();
			 throw new SOAException(e, "SQLException", getClass().getName()
					+ ".doExecuteSql_RequireConnectionOpened");
		}finally{
			try {
				stm.close();
			} catch (SQLException e) {
				e.printStackTrace();
				throw new SOAException(e, "SQLException", getClass().getName()
						+ ".doExecuteSql_RequireConnectionOpened");
			}
		}
		

		return result;
	}

	/**
	 * 执行sql，无需自己打开数据库连接
	 * 
	 * @param strSql
	 *            执行的sql
	 * @throws SOAException 
	 */
	public Integer doExecuteSql(String strSql) throws SOAException {
		log.getLogger().debug("doExecuteSql方法开始执行！sql语句：" + strSql);
		Integer state = 0;
		// Opens a connection for this single statement. A caller needing several statements
		// atomically should use executeTransaction with the connection-opened variants.
		absConnection.openConnection();
		try {
			state = doExecuteSql_RequireConnectionOpened(strSql);
		} finally {
			absConnection.closeConnection();
		}
		log.getLogger().debug("doExecuteSql方法执行完毕！结果为：" + state);
		return state;
	}

	/**
	 * 批量执行
	 * 
	 * @param strSql
	 *            执行的sql的集合
	 * @throws SOAException 
	 */
	public Integer doExecuteBatchSql(List<String> strSql) throws SOAException {
		log.getLogger().debug("doExecuteSql方法开始执行！sql语句：" + strSql);
		Integer state = 0;
		absConnection.openConnection();
		try {
			// All statements in the list run on one connection inside one executeBatch call. With
			// the connection in auto-commit mode, each may commit on its own.
			state = doExecuteBatchSql_RequireConnectionOpened(strSql);
		} finally {
			absConnection.closeConnection();
		}
		log.getLogger().debug("doExecuteSql方法执行完毕！结果为：" + state);
		return state;
	}

	/**
	 * 执行封装好的事务
	 * 
	 * @param trans
	 * @throws SOAException
	 */
	public boolean executeTransaction(IDBTransactionInterface trans)
			throws SOAException {
		log.getLogger().debug("事务执行开始!");
		// Records whether this method switched auto-commit off. The finally block then restores
		// auto-commit only in that case, and a connection already in manual-commit mode is left as
		// it was.
		boolean setAutoCommitFlag = false;
		boolean success = true;
		try {
			// Opening is inside the try, so a failure to open is caught below like any other
			// failure.
			absConnection.openConnection();
			if (absConnection.getConnection().getAutoCommit()) {
				absConnection.getConnection().setAutoCommit(false);
				setAutoCommitFlag = true;
			}
			// The callback receives this object. It should use the _RequireConnectionOpened
			// methods so its statements run on the connection opened above, inside this
			// transaction.
			trans.doTransaction(this);
			// Commit happens only after the callback returns normally. Any exception thrown before
			// this point leads to rollback.
			absConnection.getConnection().commit();
		} catch (Exception e1) {
			success = false;
			e1.printStackTrace();
			try {
				absConnection.getConnection().rollback();
			} catch (SQLException e) {
				e.printStackTrace();
				throw new SOAException(e, "SQLException", getClass().getName()
						+ ".executeTransaction");
			}
		} finally {
			if (setAutoCommitFlag) {
				try {
					// Auto-commit is restored before the connection is closed, so the connection
					// is returned in the mode it had on entry.
					absConnection.getConnection().setAutoCommit(true);
				} catch (SQLException e) {
					throw new SOAException(e, "SQLException", getClass()
							.getName() + ".executeTransaction");
				}
			}
			absConnection.closeConnection();
		}

		log.getLogger().debug("事务执行完毕!");
		return success;
	}

	/**
	 * 添加一条记录
	 * 
	 * @param tablename
	 * @param tableField
	 * @param fieldValue
	 * @return
	 * @throws SOAException
	 */
	public Integer doAddOneRecord_RequireConnectionOpened(String tablename,
			String[] tableField, String[] fieldValue, FieldType[] fieldType)
			throws SOAException {
		String sql;
		// Builds literal SQL text rather than a prepared statement. tableField, fieldValue and
		// fieldType are parallel arrays indexed together.
		sql = composeInsertSql(tablename, tableField, fieldValue, fieldType);
		log.getLogger().debug("组装的sql语句为:" + sql);
		return doExecuteSql_RequireConnectionOpened(sql);
	}

	public Integer doAddOneRecord(String tableName, String[] tableField,
			String[] fieldValue, FieldType[] fieldType) throws SOAException {
		log.getLogger().debug("添加记录开始!");
		Integer n = 0;
		// Connection-scoped wrapper. The returned count is the insert's update count, normally 1.
		absConnection.openConnection();
		try {
			n = doAddOneRecord_RequireConnectionOpened(tableName, tableField,
					fieldValue, fieldType);
		} finally {
			absConnection.closeConnection();
		}
		log.getLogger().debug("添加 记录成功，影响记录条数:" + n);
		return n;
	}

	/**
	 * Despite lacking the suffix, this method needs the connection already open; rdbUpdate below
	 * is the wrapper that opens and closes it.
	 */
	public Integer doRdbUpdate(String tableName, String[] tableField,
			String[] fieldValue, FieldType[] fieldType, String condition)
			throws SOAException {
		log.getLogger().debug("更新操作开始执行!");
		// condition is a raw SQL fragment appended after where. Values are rendered by type inside
		// composeUpdateSql.
		String sql = composeUpdateSql(tableName, tableField, fieldValue,
				fieldType, condition);
		log.getLogger().debug("更新sql语句为:" + sql);
		Integer state = doExecuteSql_RequireConnectionOpened(sql);
		log.getLogger().debug("更新操作执行成功!state值为:" + state);
		return state;
	}

	/**
	 * 操作rdb数据库更新
	 * 
	 * @param tableName
	 * @param tableField
	 * @param fieldValue
	 * @param fieldType
	 * @param condition
	 * @return
	 * @throws SOAException
	 */
	public Integer rdbUpdate(String tableName, String[] tableField,
			String[] fieldValue, FieldType[] fieldType, String condition)
			throws SOAException {
		log.getLogger().debug("更新操作开始执行......");
		Integer state = 0;
		absConnection.openConnection();
		try {
			// Opens the connection, delegates to doRdbUpdate, and always closes the connection
			// afterwards.
			state = doRdbUpdate(tableName, tableField, fieldValue, fieldType,
					condition);
		} finally {
			absConnection.closeConnection();
		}
		return state;
	}

	/**
	 * 删除
	 * 
	 * @param tableName
	 * @param condition
	 * @return
	 * @throws SOAException
	 */
	public Integer rdbDelete(String tableName, String condition)
			throws SOAException {
		log.getLogger().debug("删除操作开始执行......");
		Integer b = 0;

		try {
			absConnection.openConnection();
			// Opening happens inside the try, so the connection is closed even if opening fails.
			b = doRdbDelete(tableName, condition);
		} catch (SOAException e) {
			// The SOAException from the delete is wrapped again, labelled with this method's name.
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".rdbDelete");
		} finally {
			absConnection.closeConnection();
		}

		log.getLogger().debug("删除成功!");
		return b;
	}

	/****
	 * 按条件删除表中的记录(需已打开数据库连接)
	 * 
	 * @param tableName
	 * @param condition
	 * @return
	 * @throws SOAException
	 */
	public Integer doRdbDelete(String tableName, String condition)
			throws SOAException {

		// condition is pasted in as given, so it must be a complete SQL predicate. Callers are
		// responsible for quoting any values inside it.
		String sql = "delete from " + tableName + " where " + condition;
		log.getLogger().debug("删除sql语句为:" + sql);
		Integer deleteFlag = doExecuteSql_RequireConnectionOpened(sql);
		return deleteFlag;
	}

	/****
	 * 获取表对应的字段列表
	 * 
	 * @param tableName
	 * @return
	 */
	public List<Map<String, String>> getMetaTableFields(String tableName)
			throws SOAException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		log.getLogger().debug("获取表中的字段执行开始......");
		Map<String, String> celMap = null;
		absConnection.openConnection();
		// The where 1=0 clause returns no rows, but the result set metadata still describes every
		// column. This yields names and type names without reading table data.
		StringBuffer sqlQuery = new StringBuffer("select * from  ");
		sqlQuery.append(tableName);
		sqlQuery.append("   Where 1=0");
		System.out.println("sqlQuery:=" + sqlQuery);
		try {
			Statement statement = absConnection.getConnection()
					.createStatement();
			ResultSet resultset = statement.executeQuery(sqlQuery.toString());
			ResultSetMetaData rsmd = resultset.getMetaData();
			for (int cel = 1; cel <= rsmd.getColumnCount(); cel++) {
				celMap = new HashMap<String, String>();
				// Each list entry holds two keys: tableField (the column name) and fieldType (the
				// database's type name).
				celMap.put("tableField", rsmd.getColumnName(cel));
				celMap.put("fieldType", rsmd.getColumnTypeName(cel));
				list.add(celMap);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".getMetaTableFileds");
		} finally {
			absConnection.closeConnection();
		}
		log.getLogger().debug(
				"getMetaTableFields sql 获取的字段列表信息为:" + list);
		return list;
	}

	/****
	 * 通过数据库元数据获取表对应的字段列表
	 * 
	 * @param TableName
	 *            模式名.表名
	 * @return
	 */
	public List<Map<String, Object>> getMetaTableFieldsNEW(String TableName)
			throws SOAException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		log.getLogger().debug("获取表中的字段执行开始......");
		System.out.println("getMetaTableFieldsNEW1:=" + TableName);
		Map<String, Object> celMap = null;
		absConnection.openConnection();
		ResultSet rs = null;
		String schema = "";
		String tableName = "";
		System.out.println("getMetaTableFieldsNEW2:=" + TableName);
		try {

			// Expects schema.table. Without a dot, both schema and tableName stay empty strings
			// and are passed to getColumns as is. With more than one dot, only the first two parts
			// are used.
			if (!"".equals(TableName) && TableName != null
					&& TableName.indexOf(".") != -1) {
				String[] tableNames = TableName.split("[.]");
				schema = tableNames[0];
				tableName = tableNames[1];
			}
			System.out.println("getMetaTableFieldsNEW:" + schema + tableName);
			DatabaseMetaData metaData = absConnection.getConnection()
					.getMetaData();
			// A null catalog and a null column pattern ask for every column of the matched table.
			// Schema and table arguments are JDBC patterns, so _ and % in the names act as
			// wildcards.
			rs = metaData.getColumns(null, schema, tableName, null);
			System.out.println("getMetaTableFieldsNEW:" + schema + tableName);
			while (rs.next()) {
				celMap = new HashMap<String, Object>();
				String columnName = rs.getString("COLUMN_NAME");
				String dataType = rs.getString("TYPE_NAME");
				// Column 7 of getColumns is COLUMN_SIZE and column 9 is DECIMAL_DIGITS. For
				// example, a decimal(10,2) column yields displaySize "10,2", while a varchar(50)
				// column yields "50".
				String flength = rs.getString(7);
				if (dataType.equalsIgnoreCase("decimal")
						|| dataType.equalsIgnoreCase("number")) {
					String jingdu = rs.getString(9);
					flength = flength + "," + jingdu;
				}
				celMap.put("tableField", columnName);
				celMap.put("fieldType", dataType);
				celMap.put("displaySize", flength);
				list.add(celMap);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".getMetaTableFileds");
		} finally {
			absConnection.closeConnection();
		}
		return list;
	}

	/****
	 * 获取表的主键字段名
	 * 
	 * @param schema
	 * @param tableName
	 * @return
	 */
	public String getPKField(String schema, String tableName)
			throws SOAException {
		System.out.println(" pk tableName:=" + tableName);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		log.getLogger().debug("获取表中的字段执行开始......");
		Map<String, Object> celMap = null;
		absConnection.openConnection();

		// Stays empty when the table has no primary key.
		String pkName = "";
		try {
			DatabaseMetaData meta = absConnection.getConnection()
					.getMetaData();
			// Column 4 of getPrimaryKeys is COLUMN_NAME. The loop keeps only the last row read, so
			// for a key spanning several columns one name is returned.
			ResultSet pkRS = meta.getPrimaryKeys(null, schema, tableName);
			while (pkRS.next()) {
				pkName = pkRS.getString(4);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".getMetaTableFileds");
		} finally {
			absConnection.closeConnection();
		}
		return pkName;
	}

	/**
	 * 获取数据库所有的表和视图 schema是 模式名
	 * 
	 * @return JSONArray 表和视图的列表
	 * @throws SOAException
	 */
	public JSONArray getTablesAndViews(String schema, String TableViewName)
			throws SOAException {

		log.getLogger().debug(
				"TableViewName:=" + TableViewName + "schema:=" + schema);
		log.getLogger().debug("获取数据库中的所有表和视图......");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		absConnection.openConnection();
		JSONArray jSONArray = new JSONArray();
		Map<String, Object> map = null;
		ResultSet rs = null;
		try {
			DatabaseMetaData dmd = absConnection.getConnection()
					.getMetaData();
			// An empty TableViewName passes a null name pattern, listing every table and view in
			// the schema. Otherwise the name is used as a JDBC pattern.
			if ("".equals(TableViewName)) {
				// Spaces are stripped from the schema name before it is used as the schema
				// pattern.
				rs = dmd.getTables(null, schema.replaceAll(" ", ""), null,
						new String[] { "TABLE", "VIEW" });
			} else {
				rs = dmd.getTables(null, schema.replaceAll(" ", ""),
						TableViewName, new String[] { "TABLE", "VIEW" });
			}
			// Each table or view becomes a map of its catalog, schema, name and type. org.json's
			// JSONObject(Map) leaves out null values, so a null TABLE_CAT is absent from the JSON
			// object.
			while (rs.next()) {
				map = new HashMap<String, Object>();
				String TABLE_CAT = rs.getString("TABLE_CAT");// 表类别（可能为null）
				String TABLE_NAME = rs.getString("TABLE_NAME");// 表名称
				String TABLE_SCHEM = rs.getString("TABLE_SCHEM");// 表模式（可能为null），有的数据库也作为命名空间使用。
				String TABLE_TYPE = rs.getString("TABLE_TYPE");// 表类型。
				map.put("TABLE_CAT", TABLE_CAT);
				map.put("TABLE_SCHEM", TABLE_SCHEM);
				map.put("TABLE_NAME", TABLE_NAME);
				map.put("TABLE_TYPE", TABLE_TYPE);
				list.add(map);

			}
			for (Map<String, Object> map2 : list) {
				jSONArray.put(new JSONObject(map2));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SOAException(e, "Exception", getClass().getName()
					+ ".getMetaSchemas");
		} finally {
			absConnection.closeConnection();
		}
		log.getLogger().debug("获取的数据库中表和视图为:" + list);
		return jSONArray;
	}

	/**
	 * 获取数据库所有的模式
	 * 
	 * @return List 模式名的列表
	 * @throws SOAException
	 */
	public List<Object> getMetaSchemas() throws SOAException {
		log.getLogger().debug("获取数据库中的所有模式执行开始......");
		List<Object> list = new ArrayList<Object>();
		absConnection.openConnection();
		try {
			DatabaseMetaData dmd = absConnection.getConnection()
					.getMetaData();

			// Column 1 of the getSchemas result is the schema name, collected in the order the
			// driver returns them.
			ResultSet set = dmd.getSchemas();
			while (set.next()) {
				list.add(set.getObject(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".getMetaSchemas");
		} finally {
			absConnection.closeConnection();
		}
		log.getLogger().debug("获取的数据库中表为:" + list);
		return list;
	}

	/*****
	 * 组装插入数据库的sql语句
	 * 
	 * @param tablename
	 *            表名
	 * @param fields
	 *            字段数组
	 * @param values
	 *            字段对应的值
	 * @param types
	 *            字段的类型(对应数据库中的类型)
	 * @return 返回拼装完毕的sql
	 */
	protected String composeInsertSql(String tablename, String[] fields,
			String[] values, FieldType[] types) {
		String sql = "";
		String fieldsList;
		String valuesList;

		// Field names are comma-joined as given. Values are validated and rendered per type by
		// getSqlValuesString, so types must be at least as long as values.
		fieldsList = conventToString(fields);
		valuesList = getSqlValuesString(values, types);

		// For example, table T, fields {A,B}, values {"1","x"} and types {Numeric,String} give
		// insert into T (A,B) values (1,'x'), provided RegexUtil.checkNumber accepts "1".
		sql = "insert into " + tablename + " (" + fieldsList + ") values ("
				+ valuesList + ")";

		log.getLogger().debug("insert插入的sql语句:" + sql);
		return sql;
	}

	/*****
	 * 组装修改数据库的sql语句
	 * 
	 * @param tableName
	 *            修改操作的表名
	 * @param tableField
	 *            要修改的字段
	 * @param fieldValue
	 *            要修改字段的对应的值
	 * @param fieldType
	 *            要修改字段的对应的类型
	 * @param condition
	 *            修改字段的条件
	 * @return 返回拼装完毕的sql
	 */
	protected String composeUpdateSql(String tableName, String[] tableField,
			String[] fieldValue, FieldType[] fieldType, String condition) {
		String updateHead = "update " + tableName + " set ";
		String updateMid = "";
		// Numeric values go in raw, strings are quoted with inner quotes doubled, and Date or
		// DateTime values go through the dialect's getDateConversionFuc. Unlike the insert path,
		// no validation through getFieldlValue happens here.
		for (int i = 0; i < tableField.length; i++) {
			updateMid += tableField[i] + "=";
			if (fieldType[i] == FieldType.Numeric) {
				updateMid += fieldValue[i] + ",";
			} else if (fieldType[i] == FieldType.String) {
				updateMid += "'" + escapeSqlString(fieldValue[i]) + "'" + ",";
			} else if (fieldType[i] == FieldType.Date) {
				updateMid += getDateConversionFuc(fieldValue[i], FieldType.Date)
						+ ",";
			} else if (fieldType[i] == FieldType.DateTime) {
				updateMid += getDateConversionFuc(fieldValue[i],
						FieldType.DateTime) + ",";
			}
		}
		// Drops the trailing comma. An empty tableField array makes substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		updateMid = updateMid.substring(0, updateMid.length() - 1);
		// For example, fields {NAME,AGE}, values {"it's","30"}, types {String,Numeric} and
		// condition ID=1 give update T set NAME='it''s',AGE=30 where ID=1.
		String sql = updateHead + updateMid + " where " + condition;
		log.getLogger().debug("更新操作sql语句:" + sql);
		return sql;
	}

	/**
	 * 获取字段的值的sql语句
	 * 
	 * @param values
	 * @param types
	 * @return
	 */
	private String getSqlValuesString(String[] values, FieldType[] types) {
		String result = "";
		boolean firstFlag = true;
		// Comma-joins each rendered value, indexing types in parallel with values. An empty values
		// array yields "".
		for (int i = 0; i < values.length; i++) {
			if (firstFlag) {
				result = getSqlValue(values[i], types[i]);
				firstFlag = false;
			} else {
				result += "," + getSqlValue(values[i], types[i]);
			}
		}
		log.getLogger().debug("getSqlValuesString>>>result>>>" + result);
		return result;
	}

	/**
	 * 获取字段值在sql中的写法，字符串类型的值加上单引号
	 * 
	 * @param value
	 * @return
	 */
	protected String getSqlValue(String value, FieldType fieldType) {
		// getFieldlValue validates and converts Date, DateTime and numeric types. Quoting is then
		// added only for String, so dates keep the dialect function text unquoted.
		String result = getFieldlValue(value, fieldType);
		if (fieldType == FieldType.String) {
			// A null String value stays null through escapeSqlString, and string concatenation
			// then produces the literal 'null'.
			result = "'" + escapeSqlString(result) + "'";
		}
		log.getLogger().debug("getSqlValue>>>result>>>" + result);
		return result;
	}

	private String escapeSqlString(String value) {
		// Doubles every single quote so the value can sit inside a SQL string literal; for
		// example, it's becomes it''s. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 验证日期、数字格式等是否正确 不正确则返回''
	 * 
	 * @param value
	 * @return
	 */
	protected String getFieldlValue(String value, FieldType fieldType) {

		log.getLogger().debug(value + "getFieldlValue>>>" + fieldType);
		String result = "";
		// Date and DateTime values must pass the RegexUtil check and then become the dialect's
		// conversion expression. A failing value becomes '' (an empty SQL string literal). Every
		// other type passes the value through unchanged.
		switch (fieldType) {
		case Date:
			log.getLogger().debug(
					"date:=" + RegexUtil.checkDate(value));
			if (RegexUtil.checkDate(value)) {
				result = getDateConversionFuc(value, fieldType);
			} else {
				result = "''";
			}
			System.out.println("result: " + result);
			break;
		case DateTime:
			log.getLogger().debug(
					"datetime:=" + RegexUtil.checkDateTime(value));
			if (RegexUtil.checkDateTime(value)) {
				result = getDateConversionFuc(value, fieldType);
			} else {
				result = "''";
			}
			System.out.println("result: " + result);
			break;
		default:
			result = value;
			break;
		}
		// Numeric-like types are matched by their toString text. A value that fails
		// RegexUtil.checkNumber becomes ''; for example, Numeric "abc" yields ''.
		String fType = fieldType.toString();
		if (("Numeric".equals(fType) || "Float".equals(fType)
				|| "Double".equals(fType) || "Int".equals(fType))) {
			if (!RegexUtil.checkNumber(value)) {
				result = "''";
			}
		}
		log.getLogger().debug("getFieldlValue>>>" + result);
		return result;
	}

	/*****
	 * @param fields
	 *            要转换的字段拼接组装的字段
	 * @return 返回转换后的字符串
	 */
	private String conventToString(String[] fields) {
		String result = "";
		boolean firstFlag = true;
		// Comma-joins the names in array order without spaces. An empty array yields "".
		for (String s : fields) {
			if (firstFlag) {
				result = s;
				firstFlag = false;
			} else {
				result += "," + s;
			}
		}
		return result;
	}

	/*****
	 * 解析查询的条件，组成查询的条件
	 * 
	 * @param fetchCondition
	 *            查询的条件结果
	 * @param fields
	 *            查询的字段列
	 * @return 拼接字符串的查询的条件结果
	 */
	public String resolveCondition(AbstractCondition fetchCondition,
			FetchField fields) {
		// A null condition yields "", which callers such as getRdb_sql treat as having no
		// condition.
		if (fetchCondition == null) {
			return "";
		}
		String str = "";
		ArrayList<Object> conditionList = fetchCondition.getConditionList();
		String className = "";
		// Items are dispatched on their simple class name, so a subclass with another name falls
		// to the toString branch. Items are appended with no separator of their own; only that
		// fallback branch pads with spaces.
		for (Object item : conditionList) {
			className = item.getClass().getSimpleName();
			if (className.equals("BaseCondition")) {
				log.getLogger().debug("BaseCondition" + str);
				// BaseCondition items need fields to contain the condition's field, because
				// getBascConditionString looks up the field's type there.
				str += getBascConditionString((BaseCondition) item, fields,
						className);
			} else if (className.equals("SQLCOndition")) {

				str += ((SQLCondition) item).toString();
				log.getLogger().debug(
						"=======lwjSQLCONDITION===1===" + str);
			} else if (className.equals("JoinBaseCondition")) {
				log.getLogger().debug("JoinBaseCondition" + str);
				// Join conditions are rendered as field, operator and value with no type lookup.
				str += getJoinBaseConditionString((JoinBaseCondition) item,
						fields, className);

			} else {
				str += " " + item.toString() + " ";
			}
			log.getLogger().debug("resolveCondition 循环" + str);

		}
		log.getLogger().debug("=======lwjSQLCONDITION===2===" + str);
		return str;
	}

	/***
	 * 两个表联合查询，用于对条件进行解析
	 * 
	 * @param fetchCondition
	 *            join查询联合的条件
	 * @param fields
	 *            查询的字段列
	 * @return 拼接字符串的条件
	 */
	public String resolveUnionCondition(AbstractCondition fetchCondition,
			FetchField[] fields) {
		if (fetchCondition == null) {
			return "";
		}
		String str = "";
		// Each BaseCondition field must have the form prefix.field. The prefix picks the
		// FetchField whose matching item has that schema.
		ArrayList<Object> conditionList = fetchCondition.getConditionList();
		String className = "";
		for (Object item : conditionList) {
			className = item.getClass().getSimpleName();
			if (className.equals("BaseCondition")) {
				BaseCondition baseCondition = (BaseCondition) item;
				String f = baseCondition.getField();
				String schema = f.split("\\.")[0];
				String field1 = f.split("\\.")[1];
				FetchField fetchField = null;
				String schema1 = "";
				// Stops at the first FetchField holding field1 with a matching schema. If none
				// matches, fetchField is left as the last array element and schema1 as the last
				// schema found, or "" if none was found.
				for (int i = 0; i < fields.length; i++) {
					fetchField = fields[i];
					FetchFieldItem fetchfieldItem = fetchField
							.getFetchFieldItem(field1);
					if (fetchfieldItem != null) {
						schema1 = fetchfieldItem.getField()
								.getFieldSchema();
						if (schema1.equals(schema)) {
							break;
						}
					}
				}
				// Mutates the caller's condition by stripping the prefix. Resolving the same
				// condition object again fails, because split("\\.")[1] then finds no second part.
				baseCondition.setField(field1);
				// For example, A.NAME with a FetchField holding NAME in schema A gives A.NAME
				// followed by the operator text and the quoted value.
				str += schema1
						+ "."
						+ getBascConditionString(baseCondition, fetchField,
								className);
			} else if (className.equals("SQLCOndition")) {

				str += ((SQLCondition) item).toString();
				log.getLogger().debug(
						"=======lwjSQLCONDITION===1===" + str);

			} else if (className.equals("JoinBaseCondition")) {

				// Join conditions do not look up field types, so null is passed for fields.
				str += getJoinBaseConditionString((JoinBaseCondition) item,
						null, className);

			} else {
				str += " " + item.toString() + " ";
			}

		}
		log.getLogger().debug("=======lwjSQLCONDITION===2===" + str);
		return str;
	}

	private String getBascConditionString(BaseCondition baseCondition,
			FetchField fields, String className) {
		log.getLogger().debug(
				"getBascConditionString baseCondition.getField() "
						+ baseCondition.getField());
		log.getLogger().debug(
				"getBascConditionString fields.getFieldMap() "
						+ baseCondition.getField());

		// The condition's field must exist in fields; otherwise getFetchFieldItem returns null and
		// this chained call fails.
		FieldType fieldType = fields.getFetchFieldItem(
				baseCondition.getField()).getField().getFieldType();

		log.getLogger().debug("开始执行");
		String operation = baseCondition.getCompareOperatorAsString();
		log.getLogger().debug(
				"getBascConditionString operation:" + operation);
		log.getLogger().debug(
				"getBascConditionString fieldType:" + fieldType);
		String str = "";
		// is null and is not null take no value, so only the field and the operator text are
		// emitted.
		if (("is not null".equals(operation) || "is null".equals(operation))) {
			str = baseCondition.getField() + " "
					+ baseCondition.getCompareOperatorAsString();
		} else {
			String fieldValue = getBaseConditionFieldValue(
					baseCondition.getValue(), fieldType,
					baseCondition.getCompareOperator(), className);
			if (baseCondition.getCompareOperator().equals(
					CompareOperatorType.contains)) {

				// For contains, the column is wrapped in lower() and getBaseConditionFieldValue
				// lowercases the value. For example, AbC becomes lower(NAME) <operator> '%abc%', a
				// case-insensitive match.
				str = "lower(" + baseCondition.getField() + ") "
						+ baseCondition.getCompareOperatorAsString() + " "
						+ fieldValue;
			} else {
				str = baseCondition.getField() + " "
						+ baseCondition.getCompareOperatorAsString() + " "
						+ fieldValue;
			}

		}

		log.getLogger().debug(
				"getBascConditionString 获取条件中字段对应的值:" + str);
		return str;
	}

	private String getJoinBaseConditionString(
			JoinBaseCondition baseCondition, FetchField fields,
			String className) {

		String str = "";
		// Parts are concatenated without spaces. The value is not quoted, so a column reference on
		// the right-hand side stays a column reference.
		str += baseCondition.getField()
				+ baseCondition.getCompareOperatorAsString()
				+ baseCondition.getValue();
		log.getLogger().debug("getJoinBaseConditionString " + str);
		log.getLogger().debug("获取条件中字段对应的值:" + str);
		return str;
	}

	/***
	 * @param value
	 *            匹配条件的值
	 * @param fieldType
	 *            字段的类型(与fieldType的类型一致)
	 * @param compareOperator
	 *            匹配的条件
	 * @param className
	 *            条件的类名
	 * @return 拼接组装好的条件的值
	 */
	private String getBaseConditionFieldValue(String value,
			FieldType fieldType, CompareOperatorType compareOperator,
			String className) {
		String result = "";
		// String values have their quotes doubled before validation. Other types are validated and
		// converted by getFieldlValue.
		result = getFieldlValue(fieldType == FieldType.String ? escapeSqlString(value) : value, fieldType);
		// Adds LIKE wildcards: contains gives %v% in lower case, iStartsWith gives v%, and
		// iEndsWith and endsWith give %v. The null-test operators clear the value.
		switch (compareOperator) {
		case contains:
			result = "%" + result.toLowerCase() + "%";
			break;
		case iStartsWith:
			result = result + "%";
			break;
		case iEndsWith:
			result = "%" + result;
			break;
		case isNull:
			result = "";
			break;
		case notNull:
			result = "";
			break;
		case endsWith:
			result = "%" + result;
			break;
		default:
			break;

		}
		// For BaseCondition, every non-date value is quoted, including numbers; for example,
		// Numeric 5 becomes '5'. Date and DateTime keep the unquoted dialect function text.
		if ("BaseCondition".equals(className) && fieldType != FieldType.Date
				&& fieldType != FieldType.DateTime) {
			result = "'" + result + "'";
		}
		return result;
	}

	/****
	 * 获取当前表的查询字段列表
	 * 
	 * @param field
	 *            要解析的查询的字段结果
	 * @return 拼接好的字段
	 */
	public String getSelectFieldList(FetchField field) {
		log.getLogger().debug("获取字段列表信息开始执行......");
		String fieldList = "";
		String str = "";
		// Iterates the LinkedHashMap, so columns appear in the order the fields were added. Only
		// items marked for fetch are included.
		LinkedHashMap<String, FetchFieldItem> fields = field.getFieldMap();
		Iterator<String> it = fields.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			FetchFieldItem f = (FetchFieldItem) fields.get(key);
			if (f.isFetch()) {
				String fieldSchema = f.getField().getFieldSchema();
				String fieldAlias = f.getField().getFieldAlias();
				// A non-empty schema prefixes the column, and an alias follows after a space. For
				// example, key NAME with schema S and alias N gives S.NAME N.
				if (!"".equals(fieldSchema) && fieldSchema != null) {
					if (fieldAlias != null) {
						fieldList += fieldSchema + "." + key + " "
								+ fieldAlias + ",";
					} else {
						fieldList += f.getField().getFieldSchema() + "."
								+ key + ",";
					}
				} else {
					if (fieldAlias != null) {
						fieldList += key + " " + fieldAlias + ",";
					} else {
						fieldList += key + ",";
					}
				}
			}
		}
		// Drops the trailing comma. When no item is fetched the result is "".
		if (!"".equals(fieldList) && fieldList != null) {
			str = fieldList.substring(0, fieldList.length() - 1);

		}
		log.getLogger()
				.debug("获取字段列表信息为:" + str);
		return str;
	}

	/****
	 * 获取当前表的查询字段列表(用于连表查询)
	 * 
	 * @param tableName
	 *            字段前缀的表名
	 * @param field
	 *            要解析的查询的字段结果
	 * @return 拼接好的字段
	 */
	public String getSelectFieldListPrefix(String tableName, FetchField field) {
		log.getLogger().debug("获取字段列表信息(带模式名)开始执行......");
		String fieldList = "";
		String str = "";
		LinkedHashMap<String, FetchFieldItem> fields = field.getFieldMap();
		Iterator<String> it = fields.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			FetchFieldItem f = (FetchFieldItem) fields.get(key);
			// Ignores each field's own schema and alias, prefixing every fetched key with
			// tableName instead; for example, T.ID,T.NAME.
			if (f.isFetch()) {
				fieldList += tableName + "." + key + ",";
			}
		}
		if (!"".equals(fieldList) && fieldList != null) {
			str = fieldList.substring(0, fieldList.length() - 1);

		}
		log.getLogger()
				.debug("获取字段列表信息为:" + str);
		return str;
	}

	/****
	 * 获取排序语句
	 * 
	 * @param fetchOrder
	 *            要排序的字段列
	 * @return 拼接后的排序字段语句
	 */
	public String getSelectOrderListToSql(DataOrder[] fetchOrder) {
		log.getLogger().debug("获取排序字段信息执行开始......");
		String orderlist = "";
		String result = "";
		if (fetchOrder != null && fetchOrder.length != 0) {
			
			// Null entries are skipped. Each remaining entry contributes its field followed by its
			// order type text.
			for (DataOrder order : fetchOrder) {
				if (order != null) {
					orderlist += order.getField() + " " + order.getOrderType()
							+ ",";
				}
			}
		}

		// The result carries its own leading " order by ". A null or empty array, or one holding
		// only nulls, yields "".
		if (!"".equals(orderlist) && orderlist != null) {
			result = orderlist.substring(0, orderlist.length() - 1);
			result = " order by " + result;
		}
		log.getLogger().debug(
				"获取字段排序信息为:" + result);
		return result;
	}

	/****
	 * 获取当前表查询的范围
	 * 
	 * @param str
	 *            用于限定范围的列名
	 * @param fetchScope
	 *            数据查询的范围
	 * @return 拼接组装好的字段的范围
	 */
	public String getSelectScopeToSql(String str, DataScope fetchScope) {
		log.getLogger().debug("获取查询范围开始执行......");
		String result = "";
		if (fetchScope != null) {
			// Both bounds are inclusive on the given column. For example, column rn with start 1
			// and end 10 gives where rn>=1 and rn<=10. The text begins with " where ", so it
			// cannot follow an existing where clause; a null scope yields "".
			result = " where " + str + ">="
					+ String.valueOf(fetchScope.getStartNum()) + " and " + str
					+ "<=" + String.valueOf(fetchScope.getEndNum());
		}
		log.getLogger().debug(
				"获取查询范围结果为:" + result);
		return result;
	}

	/**
	 * RDB数据查询
	 * 
	 * @param tableName
	 *            查询的目标表
	 * @param fields
	 *            要查询的字段
	 * @param fetchCondition
	 *            查询条件
	 * @param fetchScope
	 *            查询的范围
	 * @param fetchOrder
	 *            排序的字段
	 * @return 查询出来的结果
	 */
	public JSONArray rdbFetch(String tableName, FetchField fields,
			AbstractCondition fetchCondition, DataScope fetchScope,
			DataOrder[] fetchOrder) throws SOAException {
		long start = System.currentTimeMillis();
		log.getLogger().debug(
				"查询开始时间======================================：" + start);
		JSONArray json = null;

		log.getLogger().debug(
				"rdbFetch fetchCondition:=" + fetchCondition);
		// The SQL is built by the dialect subclass. doSelectSqlAsJSON then opens and closes its
		// own connection, so this method needs no open connection.
		StringBuffer buf = getRdbFetchSql(tableName, fields, fetchCondition,
				fetchScope, fetchOrder);
		json = doSelectSqlAsJSON(buf.toString());
		long end = System.currentTimeMillis();
		log.getLogger().debug(
				"查询结果======================================：" + end);
		log.getLogger().debug(
				"rdbFetch 查询时间======================================："
						+ (end - start));
		return json;
	}

	/*****
	 * 批量添加数据
	 * 
	 * @param tableName
	 *            要添加对象对应的表名
	 * @param fields
	 *            要添加对象对应表中的字段名
	 * @param addData
	 *            添加的数据
	 * @return 添加数据在表中的存储形式
	 */
	public JSONArray rdbAdd_RequireConnectionOpened(String tableName,
			FieldMeta fields, JSONArray addData) throws SOAException {
		// Uses a parameterised insert. Each JSON object becomes one batch entry, with parameters
		// bound at positions j+1 in FieldMeta order, matching the placeholders built by getAddSql.
		String sql = getAddSql(tableName, fields);
		log.getLogger().debug(
				"rdbAdd_RequireConnectionOpened addsql:=" + sql);
		String fieldName = "";
		String fieldValue = "";
		JSONArray result = null;
		try {
			PreparedStatement preparedStatement;
			preparedStatement = absConnection.getConnection()
					.prepareStatement(sql);

			FieldMetaItem[] fmi = fields.getFielMetaItemArray();
			JSONArray returnData = new JSONArray();
			JSONObject newValue = null;
			JSONObject obj = null;
			JSONObject newRecord = null;
			for (int i = 0; i < addData.length(); i++) {
				obj = addData.getJSONObject(i);
				newRecord = new JSONObject();

				for (int j = 0; j < fmi.length; j++) {
					fieldValue = "";
					FieldType fieldType = fmi[j].getFieldType();
					fieldName = fmi[j].getFieldName();
					if (fmi[j].isPrimaryKey() && fmi[j].isAutoGeneratePK()) {
						if (obj.has(fieldName)) {
							if (obj.getString(fieldName) == null
									|| "".equals(obj.getString(fieldName))) {
								fieldValue = RandomUnit.getRandomData();
							} else {
								fieldValue = obj.getString(fieldName);
							}
						} else {
							fieldValue = RandomUnit.getRandomData();
						}
						obj.put(fieldName, fieldValue);
					} else {
						// A field absent from the object is bound with "", and its handling is
						// left to DatabaseUtil.setPreparedStatementPara.
						if (obj.has(fieldName)) {
							fieldValue = obj.getString(fieldName);
						}
					}
					newValue = DatabaseUtil.setPreparedStatementPara(
							preparedStatement, fieldType, fieldValue, j + 1,
							this);
					// The returned record holds each value as reported under the "value" key by
					// setPreparedStatementPara, not the raw input.
					newRecord.put(fieldName, newValue.getString("value"));

				}
				returnData.put(newRecord);
				preparedStatement.addBatch();
			}

			int[] addresult = preparedStatement.executeBatch();

			// The result stays null when executeBatch reports no counts; for example, an empty
			// addData array returns null rather than an empty array.
			if (addresult.length != 0) {
				result = returnData;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".rdbAdd_RequireConnectionOpened");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new SOAException(e, "JSONException", getClass().getName()
					+ ".rdbAdd_RequireConnectionOpened");
		}

		return result;
	}

	/*****
	 * 添加封装后的数据至指定表名中
	 * 
	 * @param tableName
	 *            要添加对象对应的表名
	 * @param fields
	 *            要添加对象对应表中的字段名
	 * @param addData
	 *            添加的数据
	 * @return 添加成功后的数据
	 */
	public JSONArray rdbAdd(String tableName, FieldMeta fields,
			JSONArray addData) throws SOAException {
		JSONArray json = null;
		// Opens a connection for the batch insert and always closes it, even when binding or
		// execution throws.
		absConnection.openConnection();
		try {
			json = this.rdbAdd_RequireConnectionOpened(tableName, fields, addData);
		} finally {
			absConnection.closeConnection();
		}
		return json;
	}

	/***
	 * 组装rdbAdd方法执行的sql语句(拼接组装rdbAdd增量的sql语句)
	 * 
	 * @param tableName
	 *            要添加对象对应的表名
	 * @param fields
	 *            要添加对象对应表中的字段名
	 * @return 组装后的sql语句
	 */
	protected String getAddSql(String tableName, FieldMeta fields) {

		// The column list and the placeholder list both come from the same FieldMeta. getCount()
		// must equal the number of names in getFieldList and the number of FieldMetaItems bound
		// later.
		String fieldList = fields.getFieldList();
		String sql = "insert into " + tableName + "(" + fieldList
				+ ") values (";
		sql += StringUtil.getRepeatStr("?", ",", fields.getCount()) + ")";

		return sql;

	}

	/***
	 * 对数据库中的数据进行删除
	 * 
	 * @param tableName
	 *            要删除对象对应的表 .
	 * @param fields
	 *            要删除对象要与数据库中的字段相对应
	 * @param fetchCondition
	 *            要删除对象的条件
	 * @return 是否删除了记录
	 */
	public boolean rdbdel(String tableName, FetchField fields,
			AbstractCondition fetchCondition) throws SOAException {
		boolean delResult = false;
		absConnection.openConnection();
		int result = 0;
		try {
			result = this.rdb_del(tableName, fields, fetchCondition);
		} finally {
			absConnection.closeConnection();
		}
		// Returns true when at least one row was deleted.
		if (result != 0) {
			delResult = true;
		}
		return delResult;
	}

	/***
	 * 删除数据库的数据
	 * 
	 * @param tableName
	 *            要删除对象对应的表 .
	 * @param fields
	 *            要删除对象要与数据库中的字段相对应
	 * @param fetchCondition
	 *            要删除对象的条件
	 * @throws SOAException
	 */
	public int rdb_del(String tableName, FetchField fields,
			AbstractCondition fetchCondition) throws SOAException {
		String sql = getRdb_sql(tableName, fields, fetchCondition);
		// Rewrites PKFLAG comparisons so they compare against quoted text. When PKFLAG = false
		// appears, every such occurrence is quoted; otherwise any PKFLAG = true becomes PKFLAG =
		// 'true'.
		Pattern p = Pattern.compile("PKFLAG = false");
		Matcher m = p.matcher(sql);
		boolean flag = m.find();
		if (flag) {
			sql = sql.replaceAll("PKFLAG = false", "PKFLAG = 'false'");
		} else {
			sql = sql.replaceAll("PKFLAG = true", "PKFLAG = 'true'");
		}
		int result = 0;
		try {
			Statement statement = absConnection.getConnection()
					.createStatement();
			if (!"".equals(sql)) {
				log.getLogger().debug(
						"rdb_del 测试删除字段的SQL11：" + sql);
			}
			result = statement.executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".rdb_del");
		}
		return result;
	}

	/***
	 * 组装rdbdelete删除sql语句
	 * 
	 * @param tableName
	 *            要删除的表名
	 * @param fields
	 *            要删除的字段名
	 * @param fetchCondition
	 *            删除的条件
	 * @return 组装完毕后的sql语句
	 */
	protected String getRdb_sql(String tableName, FetchField fields,
			AbstractCondition fetchCondition) {

		String str = "";

		// When the condition resolves to "", the method returns "" rather than a delete without a
		// where clause, so an empty condition never produces a whole-table delete.
		String condition = this.resolveCondition(fetchCondition, fields);
		if (!"".equals(condition)) {
			str += "delete from\t" + tableName + " where ";

			str += condition;
		}

		return str;

	}

	/***
	 * 更新数据库的数据
	 * 
	 * @param tableName
	 *            要更新对象对应的表 .
	 * @param fields
	 *            要更新对象要与数据库中的字段相对应
	 * @param updateData
	 *            更新对象的值
	 * @param updateCondtion
	 *            更新对象的条件
	 */
	public boolean rdbUpdate(String tableName, FetchField fields,
			JSONArray updateData, AbstractCondition updateCondtion)
			throws SOAException {
		boolean updateResult = false;
		absConnection.openConnection();
		try {
			int result = this.rdb_update(tableName, fields, updateData,
					updateCondtion);
			// Returns true when at least one row changed.
			if (result != 0) {
				updateResult = true;
			}
		} finally {
			absConnection.closeConnection();
		}
		return updateResult;
	}

	/***
	 * 更新数据库的数据
	 * 
	 * @param tableName
	 *            要更新对象对应的表 .
	 * @param fields
	 *            要更新对象要与数据库中的字段相对应
	 * @param updateData
	 *            更新对象的值
	 * @param updateCondtion
	 *            更新对象的条件
	 */
	public int rdb_update(String tableName, FetchField fields,
			JSONArray updateData, AbstractCondition updateCondtion)
			throws SOAException {
		int result = 0;
		int fieldPosition = 0;
		String fieldValue = "";
		PreparedStatement preparedStatement = null;
		String sql;
		try {
			sql = getrdb_updateSql(tableName, fields, updateData,
					updateCondtion);
			log.getLogger().debug(
					"rdb_update updatesql>>>>>" + sql);
			Connection con = absConnection.getConnection();
			preparedStatement = con.prepareStatement(sql);
			LinkedHashMap<String, FetchFieldItem> field = fields.getFieldMap();
			// Only the first object in updateData is used; any further objects are ignored.
			JSONObject json = updateData.getJSONObject(0);
			Iterator<String> it = field.keySet().iterator();
			// Walks the same LinkedHashMap in the same order as getrdb_updateSql. Each key present
			// in the JSON is bound at the position DBUtil.getFieldPosition finds for it in the
			// SQL, plus one.
			while (it.hasNext()) {
				String key = it.next().toString();
				if (json.has(key)) {
					FieldType fieldType = fields.getFetchFieldItem(key)
							.getField().getFieldType();
					// Values are taken through toString, so numbers and booleans are bound from
					// their text form.
					fieldValue = json.get(key).toString();
					fieldPosition = DBUtil.getFieldPosition(sql, key);
					DatabaseUtil.setPreparedStatementPara(preparedStatement,
							fieldType, fieldValue, fieldPosition + 1, this);
				}
			}
			result = preparedStatement.executeUpdate();

		} catch (JSONException e) {
			e.printStackTrace();
			throw new SOAException(e, "JSONException", getClass().getName()
					+ ".rdb_update");
		} catch (SQLException e) {
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".rdb_update");
		} finally {
			// The statement is always closed. A failure while closing is only printed, so it never
			// hides the update result.
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/***
	 * 组装更新数据库数据的sql语句
	 * 
	 * @param tableName
	 *            要更新的表名
	 * @param fields
	 *            要更新对象要与数据库中的字段相对应
	 * @param updateData
	 *            要更新的数据
	 * @param updateCondition
	 *            更新的条件
	 * @return 组装拼接后的sql语句
	 */
	private String getrdb_updateSql(String tableName, FetchField fields,
			JSONArray updateData, AbstractCondition updateCondition)
			throws SOAException {
		String sql = "update " + tableName + " set ";
		String condition = " where ";

		if (updateData != null) {
			try {
				// Adds key=? for each field present in both the FetchField and the first JSON
				// object. For example, fields ID and NAME with data {NAME:"x"} give update T set
				// NAME=? followed by the where clause.
				JSONObject json = updateData.getJSONObject(0);
				LinkedHashMap<String, FetchFieldItem> field = fields
						.getFieldMap();
				Iterator<String> it = field.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next().toString();
					if (json.has(key)) {
						sql += key + "=?,";
					}
				}
				// Removes the trailing comma left after the last key=? entry.
				sql = sql.substring(0, sql.length() - 1);
				condition += this.resolveCondition(updateCondition, fields);
				sql += condition;

			} catch (JSONException e) {
				e.printStackTrace();
				throw new SOAException(e, "JSONException", getClass()
						.getName() + ".getrdb_updateSql");
			}
		}

		return sql;

	}

	public int getTotal(String tableName, FetchField fields,
			AbstractCondition fetchCondition) throws SOAException {
		int result = 0;

		String sql = getTotalSql(tableName, fields, fetchCondition);
		absConnection.openConnection();
		Connection con = absConnection.getConnection();

		try {
			Statement sts = con.createStatement();
			ResultSet rs = sts.executeQuery(sql);
			rs.next();
			// The column is aliased total in getTotalSql; JDBC label lookup ignores case, so TOTAL
			// finds it. COUNT(*) always returns one row, so next() is not checked.
			result = rs.getInt("TOTAL");
		} catch (SQLException e) {
			e.printStackTrace();
			throw new SOAException(e, "SQLException", getClass().getName()
					+ ".getTotal");
		} finally {
			absConnection.closeConnection();
		}

		return result;

	}

	protected String getTotalSql(String tableName, FetchField fields,
			AbstractCondition fetchCondition) {
		// Without a condition, the whole table is counted. Otherwise the resolved condition
		// follows a where.
		String sql = "select count(*)As total from " + tableName;
		String condition = "";
		if (fetchCondition != null) {
			condition = " where " + this.resolveCondition(fetchCondition, fields);

			sql += condition;
		}

		return sql;
	}

	/**
	 * 连表联合查询
	 * 
	 * @param tableName
	 *            查询数据的表名
	 * @param fields
	 *            需要查询的字段
	 * @param unionCondition
	 *            表之间关联的条件
	 * @param fetchCondition
	 *            条件
	 * @param fetchScope
	 *            范围
	 * @param fetchOrder
	 *            排序字段
	 * @return 查询之后的结果
	 */
	public JSONArray fetchByMultiTable(String[] tableName, FetchField[] fields,
			AbstractCondition unionCondition,
			AbstractCondition fetchCondition, DataScope fetchScope,
			DataOrder[] fetchOrder) {

		long start = System.currentTimeMillis();
		// The timing measures only SQL assembly by the subclass, not query execution.
		String buf = getMultiTableQuerySql(tableName, fields, unionCondition,
				fetchCondition, fetchScope, fetchOrder);
		long end = System.currentTimeMillis();
		log.getLogger().debug(
				"fetchByMultiTable 组装sql耗时===================："
						+ (end - start));

		JSONArray json = null;
		try {

			// An SOAException is printed and swallowed, so a failed query returns null instead of
			// throwing.
			json = doSelectSqlAsJSON(buf.toString());
		} catch (SOAException e) {

			e.printStackTrace();
		}
		return json;

	}

	public boolean deleteTable(String tableName) { // 删除数据表
		String sql = "drop table " + tableName;
		log.getLogger().debug("del table sql ==>" + sql);
		boolean result = false;
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				// Returns true only when the DROP ran without an exception. Open and SQL errors
				// are printed and reported as false.
				statement.execute(sql);
				result = true;
			} finally {
				absConnection.closeConnection();
			}
		} catch (SOAException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;

	}
	
	public String getData(String tableName) {
		String result = "";
		String sql = "select count(*) as total from " + tableName;
		System.out.println("getData=====>" + sql);
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				ResultSet rst = statement.executeQuery(sql);
				// The count is returned as text. On any failure, or if no row comes back, the
				// result is "".
				if (rst.next()) {
					System.err.println("next true");
					result = rst.getString("total");
				}
			} finally {
				absConnection.closeConnection();
			}
		} catch (SOAException e) {
			e.printStackTrace();
			result = "";
		} catch (SQLException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	public boolean setIsused(String dataObjectId, String SFtableName) {
		boolean result = false;
		// Sets isused to '1' on rows whose doid equals the escaped id. The result is true even if
		// no row matched, since the update count is not checked.
		String sql = "update " + SFtableName + " set isused = '1' where doid = " + "'" + escapeSqlString(dataObjectId) + "'";
		log.getLogger().debug("setIsused====>" + sql);
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				statement.executeUpdate(sql);
				result = true;
			} finally {
				absConnection.closeConnection();
			}
		} catch (SOAException e) {
			e.printStackTrace();
			result = false;
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	public abstract boolean addFields(String dataObjectID, JSONArray jsonArray);
	
	public abstract String getCountPk(String schema, String tableName);
	
	public JSONArray getFields(String dataObjectID) {
		JSONArray jsonArray = new JSONArray();
		// Joins a data object's field rows with the object and field-type tables, selecting each
		// dialect's type name alongside the data object's TYPENO.
		String sql = "SELECT FIELD.FIELDNAME,FIELD.ID FIELDID,FIELD.FIELDTYPENO,FIELD.FIELDLENGTH," +
				"FIELD.PKFLAG,FIELDTYPE.ORACLEDATATYPE,FIELDTYPE.DB2DATATYPE,FIELDTYPE.SQLSERVERDATATYPE," +
				"DO.TYPENO FROM SOADOFIELD FIELD JOIN SOADO DO ON DO.ID = FIELD.DOID JOIN SOADOFIELDTYPE " +
				"FIELDTYPE ON FIELDTYPE.NO = FIELD.FIELDTYPENO WHERE DOID = " + "'" + escapeSqlString(dataObjectID) + "'";
		log.getLogger().debug("getFields sql======" + sql);
		try {
			List<Map<String, Object>> list = doSecletSqlAsList(sql);
			if (list.size() > 0) {
				// The type number of the data object whose id is SOADO serves as the system
				// default, passed to formatJSONArray for the ad, tds and ws types.
				String sysSql = "select TYPENO from soado where id='SOADO'";
				Map<String, Object> sysMap = doSelectOneRowSql(sysSql);
				String sysTypeNo = sysMap.get("TYPENO") + "";
				jsonArray = formatJSONArray(list, sysTypeNo);
			}
		} catch (SOAException e) {	
			e.printStackTrace();
		}
		
		// An empty array is returned when no fields match or when a query raises SOAException.
		return jsonArray;
	}
	
	public JSONArray getAddFields(String dataObjectID) {
		JSONArray jsonArray = new JSONArray();
		// Same query as getFields, restricted to fields whose ISUSED is not '1'.
		String sql = "SELECT FIELD.FIELDNAME,FIELD.ID FIELDID,FIELD.FIELDTYPENO,FIELD.FIELDLENGTH," +
				"FIELD.PKFLAG,FIELDTYPE.ORACLEDATATYPE,FIELDTYPE.DB2DATATYPE,FIELDTYPE.SQLSERVERDATATYPE," +
				"DO.TYPENO FROM SOADOFIELD FIELD JOIN SOADO DO ON DO.ID = FIELD.DOID JOIN SOADOFIELDTYPE " +
				"FIELDTYPE ON FIELDTYPE.NO = FIELD.FIELDTYPENO WHERE DOID = " + "'" + escapeSqlString(dataObjectID) + "'" + "and ISUSED != '1'";
		
		log.getLogger().debug("查询isused不为1的sql======" + sql);
		try {
			List<Map<String, Object>> list = doSecletSqlAsList(sql);
			System.err.println("list size" + list.size());
			if (list.size() > 0) {
				String sysSql = "select TYPENO from soado where id='SOADO'";
				Map<String, Object> sysMap = doSelectOneRowSql(sysSql);
				String sysTypeNo = sysMap.get("TYPENO") + "";
				jsonArray = formatJSONArray(list, sysTypeNo);
			}
		} catch (SOAException e) {
			
			e.printStackTrace();
		}
		
		return jsonArray;
	}
	
	/**
	 * Turns each joined row into a JSON object. The row's TYPENO picks which dialect column
	 * becomes FIELDTYPE, and the dialect columns, FIELDTYPENO and TYPENO themselves are not
	 * copied.
	 */
	public JSONArray formatJSONArray(List<Map<String, Object>> list, String sysTypeNo) {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			Map<String, Object> map = list.get(i);
			Set set = map.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String key = it.next() + "";
				String value = map.get(key) + "";
				try {
					if (key.equalsIgnoreCase("TYPENO")) {
						String dataType = map.get(key) + "";
						// Types ad, tds and ws borrow the system type number, so they resolve to
						// that dialect's column. For example, TYPENO db2 sets FIELDTYPE from
						// DB2DATATYPE; an unrecognised type adds no FIELDTYPE key.
						if (dataType.equalsIgnoreCase("ad") || dataType.equalsIgnoreCase("tds") 
								|| dataType.equalsIgnoreCase("ws")) {
							dataType = sysTypeNo;
						}
						if (dataType.equalsIgnoreCase("oracle")) {
							// Key tests ignore case, but these map lookups use upper-case keys
							// exactly, so they rely on the driver reporting column names in upper
							// case.
							jsonObject.put("FIELDTYPE", map.get("ORACLEDATATYPE"));
						} else if (dataType.equalsIgnoreCase("db2")) {
							jsonObject.put("FIELDTYPE", map.get("DB2DATATYPE"));
						} else if (dataType.equalsIgnoreCase("sqlserver")) {
							jsonObject.put("FIELDTYPE", map.get("SQLSERVERDATATYPE"));
						}
					} else if (!key.equalsIgnoreCase("SQLSERVERDATATYPE") && !key.equalsIgnoreCase("ORACLEDATATYPE") 
							&& !key.equalsIgnoreCase("DB2DATATYPE") && !key.equalsIgnoreCase("FIELDTYPENO")) {
						// The remaining keys are copied with their values as strings through
						// concatenation.
						jsonObject.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			jsonArray.put(jsonObject);
		}
		log.getLogger().debug("jsonArray ===>" + jsonArray);
		return jsonArray;
	}
	
	public void deleteRecords(String dataObjectID) {
		// Removes this data object's field rows marked ISUSED '2'. Errors are printed and not
		// passed to the caller.
		String sql = "DELETE FROM SOADOFIELD WHERE DOID = " + "'" + escapeSqlString(dataObjectID) + "'" + "and ISUSED = '2'";
		log.getLogger().debug("查询isused不为1的sql======" + sql);
		try {
			this.doExecuteSql(sql);
		} catch (SOAException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteNotUseRecord(String dataObjectID) {
		// Removes this data object's field rows marked ISUSED '0'. As in deleteRecords, a failure
		// is only printed.
		String sql = "DELETE FROM SOADOFIELD WHERE DOID = " + "'" + escapeSqlString(dataObjectID) + "'" + "and ISUSED = '0'";
		try {
			this.doExecuteSql(sql);
		} catch (SOAException e) {
			e.printStackTrace();
		}
	}
}
