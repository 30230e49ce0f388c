/*
 * SQL Server access layer that builds dialect-specific SQL text and runs schema changes through
 * the connection object inherited from AbstractRDBAccess. The connection is either JDBC, built
 * from host, port and database name, or a JNDI lookup; it is not opened at construction. Each
 * method that touches the database opens absConnection, works on it and closes it in a finally
 * block. SOAException and SQLException are printed and turned into false, empty or partly filled
 * results instead of being thrown. alterTable routes to addFields, deleteFields or modifyTable,
 * and modifyTable calls back into deleteFields, addFields or modifyType; all column definitions
 * come from getTableSql.
 */
package com.ixroza.cloudplatform.rdb.base.db;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FetchField;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FetchFieldItem;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldMetaItem;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.connection.JdbcConnection;
import com.ixroza.cloudplatform.rdb.base.connection.JndiConnection;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqlserverRdbAccess extends AbstractRDBAccess {
	/**
	 * Logger used mainly to echo every generated SQL string at debug level.
	 */
	SOALOG log = new SOALOG(this.getClass());

	/**
	 * Driver class handed to JdbcConnection by the five-argument constructor only; the JNDI
	 * constructor does not use it.
	 */
	final String driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

	/**
	 * 构造函数
	 * 
	 * @param jdbcServerName
	 *            --连接地址
	 * @param jdbcPort
	 *            --连接端口
	 * @param jdbcDBName
	 *            --数据库名
	 * @param user
	 *            --用户名
	 * @param password
	 *            --密码
	 */
	public SqlserverRdbAccess(String jdbcServerName, String jdbcPort, String jdbcDBName, String user, String password) {
		String url = "";
		// Only the URL is prepared here; the connection is opened later, by each operation that
		// needs it.
		url = getJdbcURL(jdbcServerName, jdbcPort, jdbcDBName);
		this.absConnection = new JdbcConnection(driver, url, user, password);

	}

	/**
	 * 
	 * @param jndiName
	 *            --jndi名称
	 */
	public SqlserverRdbAccess(String jndiName) {
		this.absConnection = new JndiConnection(jndiName);
	}

	/**
	 * 集成各个参数,返回sqlserver形似如下的jdbc连接
	 * 
	 * @param jdbcServerName
	 *            连接地址
	 * @param jdbcPort
	 *            连接端口
	 * @param jdbcDBName
	 *            数据库名,如模式名、sid等
	 * @return
	 */
	protected String getJdbcURL(String jdbcServerName, String jdbcPort, String jdbcDBName) {

		// jdbc:sqlserver://localhost:1433;databaseName=test
		String url = "jdbc:sqlserver://" + jdbcServerName + ":" + jdbcPort + ";DatabaseName=" + jdbcDBName;
		log.getLogger().debug("url地址为:" + url);
		return url;
	}

	/**
	 * 针对sqlserver数据库,重载该函数,返回各个数据库类型的时间转换函数
	 * 
	 * @param value
	 *            --需要转化成的时间串
	 * @param filedType
	 *            --字段类型,DateTime转换为datetime,其余转换为smalldatetime
	 * @return
	 */
	@Override
	protected String getDateConversionFuc(String value, FieldType filedType) {
		String result = "";
		// Only FieldType.DateTime maps to datetime; every other type, date-only ones included,
		// becomes smalldatetime, with the value placed inside single quotes as given.
		if (filedType == FieldType.DateTime) {
			result = "cast('" + value + "' as datetime)";
		} else {
			result = "cast('" + value + "' as smalldatetime)";
		}
		log.getLogger().debug("转换后的时间格式为:" + result);
		return result;
	}

	/**
	 * 生成带有分页查询、排序等属性的查询语句
	 * 
	 * @param tableName
	 *            --表名
	 * @param fields
	 *            --查询字段集合
	 * @param fetchCondition
	 *            --查询条件集合(多个查询条件之间为相与的关系)
	 * @param fetchScope
	 *            --分页查询参数对象
	 * @param fetchOrder
	 *            --排序参数对象
	 * @return
	 */
	@Override
	public StringBuffer getRdbFetchSql(String tableName, FetchField fields, AbstractCondition fetchCondition, DataScope fetchScope,
			DataOrder[] fetchOrder) {
		// Builds select a.<fields> from (select <fields>, row_number() over(...) as rowid from
		// table [where ...]) as a, then pages on a.rowid and sorts by it, so rows come back in the
		// window order.
		StringBuffer buf = new StringBuffer();
		buf.append("select " + getSelectFieldListPrefix("a", fields) + " from ( select ");
		buf.append(getSelectFieldList(fields) + ",row_number() over(");

		// row_number() needs an ORDER BY inside OVER; with no requested order the primary key
		// columns are used, or "(select null)" when there are none, which numbers rows in no set
		// order.
		String strOrder = getSelectOrderListToSql(fetchOrder);
		if (!strOrder.equals("")) {
			buf.append(strOrder);
		} else {
			String primaryKey = getPrimarykey(fields);
			buf.append("order by " + primaryKey);
		}

		buf.append(" )as rowid from " + tableName);
		// 生成查询条件
		String strCondition = resolveCondition(fetchCondition, fields);
		// The where clause is added only when the condition resolves to a non-empty string, so a
		// null or empty condition fetches the whole table.
		if (!strCondition.equals("")) {
			buf.append(" where " + resolveCondition(fetchCondition, fields) + " ");
		}
		// getSelectScopeToSql turns the DataScope into the filter on a.rowid, which must come
		// before the final order by.
		buf.append(")as a" + getSelectScopeToSql("a.rowid", fetchScope) + " order by a.rowid");
		log.getLogger().debug("查询语句为:" + buf);

		return buf;

	}

	/**
	 * 获取主键
	 * 
	 * @param field
	 * @return
	 */
	private String getPrimarykey(FetchField field) {
		// Collects the names of all fields flagged as primary key, in the insertion order of the
		// LinkedHashMap, each followed by a comma.
		String primarykey = "";
		LinkedHashMap<String, FetchFieldItem> fields = field.getFieldMap();
		Iterator<String> it = fields.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			FetchFieldItem f = fields.get(key);
			FieldMetaItem item = f.getField();
			if (item.isPrimaryKey()) {
				primarykey += item.getFieldName() + ",";
			}
		}
		log.getLogger().debug("SqlserverRdbAccess getPrimarykey===========" + primarykey);
		// The trailing comma is removed, e.g. key fields id and code give "id,code"; no key fields
		// give "(select null)" so the OVER clause stays valid.
		primarykey = primarykey.length() > 0 ? primarykey.substring(0, primarykey.length() - 1) : "(select null)";

		return primarykey;
	}

	@Override
	public void setBoolean(PreparedStatement p, String value, int parameterIndex) throws SQLException {
		// Only the exact string "1" maps to true; "true", "0", null and anything else bind false.
		boolean flag;
		if ("1".equals(value))
			flag = true;
		else
			flag = false;
		p.setBoolean(parameterIndex, flag);
	}

	@Override
	public boolean createTable(String tableName, JSONArray fields) {
		// getTableSql returns the parenthesised column list, so it is appended straight after the
		// table name.
		String s = getTableSql(fields);

		String sql = "CREATE TABLE " + tableName + s;
		log.getLogger().debug("SqlserverRdbAccess create table ===>" + sql);
		boolean result = false;
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				statement.execute(sql);
			} finally {
				absConnection.closeConnection();
			}
			// Reached only when execute did not throw; the connection has already been closed by
			// the finally block.
			result = true;
		} catch (SOAException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 获取表结构
	 * 
	 * @param tableName
	 *            表名
	 * @return
	 */
	@Override
	public JSONArray fetchTableStructure(String tableName) {
		// A schema prefix is cut at the first dot, e.g. "dbo.orders" becomes "orders"; "a.b.c"
		// becomes "b.c".
		if (tableName.indexOf(".") != -1) {
			tableName = tableName.substring(tableName.indexOf(".") + 1, tableName.length());
		}
		JSONArray jsonArray = new JSONArray();

		// 获取表结构语句
		String sql = "select A.Table_Name,A.ORDINAL_POSITION column_id,A.COLUMN_NAME FIELDNAME,A.DATA_TYPE FIELDTYPE,A.CHARACTER_MAXIMUM_LENGTH FIELDLENGTH from information_schema.columns A where A.Table_Name = ? ";
		// Upper-casing the whole query also upper-cases the column aliases, so the JSON keys come
		// out as COLUMN_ID, FIELDNAME, FIELDTYPE, FIELDLENGTH and so on; the table name is bound
		// upper-case as well.
		sql = sql.toUpperCase();
		log.getLogger().debug("SqlserverRdbAccess fetchTableStructure====>" + sql);
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				PreparedStatement statement = con.prepareStatement(sql);
				statement.setString(1, tableName.toUpperCase());
				ResultSet result = statement.executeQuery();
				ResultSetMetaData rsmd = result.getMetaData();// 元数据信息
				while (result.next()) {
					JSONObject jsonObject = new JSONObject();
					// Each row becomes one JSONObject keyed by result column name; org.json drops
					// a key whose value is null, so non-character columns carry no FIELDLENGTH
					// entry.
					for (int i = 1; i <= rsmd.getColumnCount(); i++) {
						try {
							System.out.println(rsmd.getColumnName(i));
							System.out.println(result.getObject(i));
							jsonObject.put(rsmd.getColumnName(i), result.getObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					jsonArray.put(jsonObject);
				}
				result.close();
			} finally {
				absConnection.closeConnection();
			}
			// On a caught failure the method falls through and returns the rows gathered so far,
			// possibly none.
			return jsonArray;
		} catch (SOAException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return jsonArray;
	}

	@Override
	public boolean alterTable(String tableName, JSONArray newFields, String modifyType) {
		boolean result = false;
		// The modify type is compared case-insensitively; any value other than add, drop or modify
		// returns false without touching the database.
		if (modifyType.equalsIgnoreCase("add")) {
			result = addFields(tableName, newFields);
		} else if (modifyType.equalsIgnoreCase("drop")) {
			result = deleteFields(tableName, newFields);
		} else if (modifyType.equalsIgnoreCase("modify")) {
			result = modifyTable(tableName, newFields);
		}

		return result;
	}

	/**
	 * 生成跨表查询(多表连接查询)语句
	 * 
	 * @param tableName
	 *            设计查询的表名
	 * @param fields
	 *            FetchField数组,表名与字段数组一一对应
	 * @param joinCondition
	 *            多个表之间的连接条件,之间为相与的关系
	 * @param fetchCondition
	 *            查询条件
	 * @param fetchScope
	 *            DataScope对象
	 * @param fetchOrder
	 *            DataOrder数组
	 * @return
	 */
	@Override
	public String getMultiTableQuerySql(String[] tableName, FetchField[] fields, AbstractCondition joinCondition, AbstractCondition fetchCondition, DataScope fetchScope, DataOrder[] fetchOrder) {
		// Lists the tables comma-separated in FROM and filters them with joinCondition, adds
		// fetchCondition via resolveUnionCondition with "and", and pages on a row_number column
		// rn.
		StringBuffer buf = new StringBuffer();

		buf.append("select * from (select ");
		// 字段
		String selectFieldList = "";
		// Each FetchField's select list is joined with commas and the last comma trimmed, so
		// fields must hold at least one element; tableName is trimmed the same way.
		for (int k = 0; k < fields.length; k++) {
			selectFieldList = selectFieldList + getSelectFieldList(fields[k]);
			selectFieldList += ",";
		}
		selectFieldList = selectFieldList.substring(0, selectFieldList.length() - 1);
		buf.append(selectFieldList);
		// A null or empty order falls back to "order by (select null)", which numbers rows in no
		// set order.
		String strOrder = fetchOrder != null ? getSelectOrderListToSql(fetchOrder) : "";
		buf.append(" ,row_number() over(" + ("".equals(strOrder) ? "order by (select null)" : strOrder) + ") rn from ");
		// 表格
		String tablelist = "";
		for (int i = 0; i < tableName.length; i++) {
			tablelist += tableName[i] + ",";
		}
		tablelist = tablelist.substring(0, tablelist.length() - 1);
		buf.append(tablelist);
		buf.append(" where ");
		// 连接条件
		buf.append(resolveCondition(joinCondition, null));
		String unionCondition = resolveUnionCondition(fetchCondition, fields);
		if (!"".equals(unionCondition)) {
			buf.append(" and ");
			buf.append(unionCondition);
		}
		// 分页
		if (fetchScope != null) {
			// Paging here is inclusive on both ends and built directly, e.g. start 11 and end 20
			// give rn>=11 and rn<=20, ten rows; a null scope returns all rows.
			buf.append(") as t where ");
			buf.append("rn>=" + fetchScope.getStartNum() + " and rn<=" + fetchScope.getEndNum());
		} else {
			buf.append(") as t");
		}
		buf.append(" order by rn");

		log.getLogger().debug("SqlserverRdbAccess getMultiTableQuerySql" + " 联合查询的sql语句为=============" + buf);

		return buf.toString();
	}

	/**
	 * 返回执行SQL
	 * 
	 * @param jsonArray
	 * @return
	 */
	public String getTableSql(JSONArray jsonArray) {
		// Builds "(def1,def2,...)" with one column definition per JSON object.
		String sql = "";
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		try {
			for (int i = 0; i < jsonArray.length();) {
				String s = "";
				String fieldName = "";
				String fieldType = "";
				String fieldLength = "";
				String isPK = " ";
				String isNULL = " ";

				// Keys are matched case-insensitively; when PKFLAG or NULLFLAG is absent a single
				// space is used in its place.
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				Iterator it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next() + "";
					String value = jsonObject.getString(key);
					if (key.equalsIgnoreCase("FIELDNAME")) {
						// Field names are wrapped in double quotes so they are sent as quoted
						// identifiers.
						fieldName = "\"" + value + "\"" + " ";
					} else if (key.equalsIgnoreCase("FIELDTYPE")) {
						fieldType = value;
					} else if (key.equalsIgnoreCase("fieldLength")) {
						fieldLength = value;
					} else if (key.equalsIgnoreCase("PKFLAG")) {
						if (value.equals("true") || value.equals("1")) {
							isPK = " Primary Key ";
						} else {
							isPK = "";
						}
					} else if (key.equalsIgnoreCase("NULLFLAG")) {
						if (value.equals("1")) {
							isNULL = " NOT NULL ";
						} else {
							isNULL = "";
						}
					}
				}

				// Only VARCHAR, VARCHAR2, NUMBER and DECIMAL get a length, defaulting to 10; e.g.
				// FIELDNAME code, FIELDTYPE VARCHAR, PKFLAG 1 gives "code" VARCHAR(10) Primary Key
				// followed by a comma.
				if (fieldType.equalsIgnoreCase("VARCHAR") || fieldType.equalsIgnoreCase("VARCHAR2")
						|| fieldType.equalsIgnoreCase("NUMBER") || fieldType.equalsIgnoreCase("DECIMAL")) {
					if (fieldLength.equals("")) {
						fieldLength = "10";
					}
					s = fieldName + fieldType + "(" + fieldLength + ")" + isPK + isNULL + ",";
				} else {
					s = fieldName + fieldType + isPK + isNULL + ",";
				}
				log.getLogger().debug("SqlserverRdbAccess getTableSql getTableSql:=" + s);
				sb.append(s);
				i++;
			}
			// The last comma is dropped and ")" appended; an empty array yields just ")", and a
			// JSONException returns the empty string.
			sql = sb.substring(0, sb.length() - 1) + ")";
			return sql;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sql;
	}

	/**
	 * 表添加字段或者属性方法
	 * 
	 * @param tableName
	 *            表名
	 * @param newFields
	 *            添加的字段
	 * @return
	 */
	@Override
	public boolean addFields(String tableName, JSONArray newFields) {
		boolean result = false;
		String s = getTableSql(newFields);
		// A length of 1 is the ")" produced by an empty array, so nothing is sent; otherwise the
		// outer parentheses are stripped because ALTER TABLE ... ADD takes a bare comma-separated
		// list.
		if (s.length() > 1) {
			s = s.substring(1, s.length() - 1);
			String sql = "ALTER TABLE " + tableName + " ADD " + s;
			log.getLogger().debug("SqlserverRdbAccess addFields addFields====>" + sql);
			try {
				absConnection.openConnection();
				try {
					Connection con = absConnection.getConnection();
					Statement statement = con.createStatement();
					statement.execute(sql);
				} finally {
					absConnection.closeConnection();
				}
				result = true;
			} catch (SOAException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return result;
		} else {
			return false;
		}
	}

	/**
	 * 删除表字段,删除的字段为主键时先删除主键约束
	 * 
	 * @param tableName
	 *            表名
	 * @param newFields
	 *            要删除的字段
	 * @return 对表的字段进行刷库操作
	 */
	public boolean deleteFields(String tableName, JSONArray newFields) {
		boolean result = false;
		// Field names arrive comma-joined, e.g. "a,id", and are all dropped in one DROP COLUMN
		// statement.
		String s = getString(newFields);
		String sql = null;
		// getPkName returns pairs of key column name and constraint name; only the first pair is
		// checked.
		List<String> list = getPkName(tableName);
		if (list.size() > 0) {
			// When the name list ends with the first key column, that key's constraint is dropped
			// first, in its own connection, because SQL Server will not drop a column still used
			// by a constraint.
			if (s.endsWith(list.get(0))) {
				deleteConstraint(tableName, list.get(1));
			}
		}
		sql = "ALTER TABLE " + tableName + " DROP COLUMN " + s;
		log.getLogger().debug("SqlserverRdbAccess deleteFields deleteFields====>" + sql);
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				statement.execute(sql);
			} finally {
				absConnection.closeConnection();
			}
			result = true;
		} catch (SOAException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取要删除的字段名字
	 * 
	 * @param newFields
	 * @return
	 */
	public String getString(JSONArray newFields) {
		// Looks for a FIELDNAME key in any letter case but reads the value under the upper-case
		// name, appending each with a comma.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < newFields.length(); i++) {
			try {
				JSONObject jsonObject = (JSONObject) newFields.get(i);
				Iterator it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next() + "";
					if (key.equalsIgnoreCase("FIELDNAME")) {
						sb.append(jsonObject.get("FIELDNAME") + ",");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String s = "";
		// The trailing comma is removed; an array with no names gives an empty string.
		if (sb.lastIndexOf(",") > -1) {
			s = sb.subSequence(0, sb.length() - 1) + "";
		} else {
			s = sb.toString();
		}

		return s;

	}

	/**
	 * 修改表字段,及其属性
	 * 
	 * @param tableName
	 *            表名
	 * @param newFields
	 *            添加的字段
	 * @return true/false
	 */
	public boolean modifyTable(String tableName, JSONArray newFields) {
		log.getLogger().debug("SqlserverRdbAccess modifyTable 《《《更改表字段或者属性》》》");
		boolean result = false;

		JSONArray oldFieldsJson = new JSONArray();
		JSONArray newFieldsJson = new JSONArray();
		// Entries carrying OLDFIELDNAME describe columns to be replaced; others describe columns
		// whose definition changes in place.
		for (int i = 0; i < newFields.length(); i++) {
			try {
				// 判断是新增还是修改
				JSONObject jsonObject = (JSONObject) newFields.get(i);
				JSONObject jsObject = new JSONObject();
				if (jsonObject.has("OLDFIELDNAME")) {
					Iterator it = jsonObject.keys();
					while (it.hasNext()) {
						String key = it.next() + "";
						String value = jsonObject.getString(key);
						// Strips the OLD prefix, e.g. OLDFIELDNAME becomes FIELDNAME, so every key
						// of such an entry must contain OLD.
						String fieldName = key.split("OLD")[1];
						jsObject.put(fieldName, value);
					}
					oldFieldsJson.put(jsObject);
				} else {
					newFieldsJson.put(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// If any old entries exist, the old columns are dropped and the new ones added only when
		// the drop succeeded; type changes run only when there are no old entries.
		if (oldFieldsJson.length() > 0) {
			if (deleteFields(tableName, oldFieldsJson)) {
				result = addFields(tableName, newFieldsJson);
			}
		} else if (newFieldsJson.length() > 0) {
			result = modifyType(tableName, newFieldsJson);
		}
		return result;
	}

	public boolean modifyType(String tableName, JSONArray newFields) {
		boolean result = false;
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				// Each field becomes its own ALTER COLUMN, reusing getTableSql on a one-element
				// array, all on one statement and connection; a failure part way leaves earlier
				// statements already executed and returns false.
				for (int i = 0; i < newFields.length(); i++) {
					JSONArray one = new JSONArray();
					one.put(newFields.opt(i));
					String s = getTableSql(one);
					// The parentheses and the " Primary Key " clause are removed because ALTER
					// COLUMN cannot declare a key.
					s = s.substring(1, s.length() - 1).replace(" Primary Key ", " ");
					String sql = "ALTER TABLE " + tableName + " ALTER COLUMN " + s;
					log.getLogger().debug("SqlserverRdbAccess modifyType modifyType====>" + sql);
					statement.execute(sql);
				}
			} finally {
				absConnection.closeConnection();
			}
			result = true;
		} catch (SOAException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 查询主键名字
	 * 
	 * @param tableName
	 * @return
	 */
	public List<String> getPkName(String tableName) {
		List<String> list = new ArrayList<String>();
		ResultSet result = null;
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				// Null catalog and schema leave those unfiltered; columns 4 and 6 of the metadata
				// result are COLUMN_NAME and PK_NAME, added in turn, so a composite key gives
				// several pairs.
				result = con.getMetaData().getPrimaryKeys(null, null, tableName);
				while (result.next()) {
					list.add(result.getString(4));
					list.add(result.getString(6));
				}
			} finally {
				absConnection.closeConnection();
			}
			return list;
		} catch (SOAException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 删除主键
	 * 
	 * @param tableName
	 * @param constrintName
	 * @return
	 */
	public boolean deleteConstraint(String tableName, String constrintName) {
		// The constraint name comes from getPkName when called from deleteFields.
		String sql = "ALTER TABLE " + tableName + " DROP CONSTRAINT " + constrintName;
		log.getLogger().debug("SqlserverRdbAccess deleteConstraint deleteConstraint====>" + sql);
		boolean result = false;
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				statement.execute(sql);
			} finally {
				absConnection.closeConnection();
			}
			result = true;
		} catch (SOAException e) {
			e.printStackTrace();
			result = false;
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 查询表的记录总数
	 * 
	 * @param tableName
	 * @return
	 */
	@Override
	public String getData(String tableName) {
		// Returns the row count as text, or an empty string when the query fails.
		String result = "";
		String sql = "select count(*) as total from " + tableName;
		System.out.println("getData====>" + sql);
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				ResultSet rst = statement.executeQuery(sql);
				while (rst.next()) {
					result = rst.getString("total");
				}
			} finally {
				absConnection.closeConnection();
			}
			return result;
		} catch (SOAException e) {
			e.printStackTrace();
			result = "";
		} catch (SQLException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * 对业务对象字段表isused字段操作
	 * 
	 * @param dataObjectId
	 *            数据对象id
	 * @return
	 */
	@Override
	public boolean setIsused(String dataObjectId, String SFtableName) {
		boolean result = false;
		String sql = "update " + SFtableName + " set isused = '1' where doid = ?";
		log.getLogger().debug("SqlserverRdbAccess setIsused setIsused====>" + sql);
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				PreparedStatement statement = con.prepareStatement(sql);
				statement.setString(1, dataObjectId);
				// executeUpdate returns the number of changed rows, so zero matching rows still
				// counts as success.
				result = statement.executeUpdate() >= 0;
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

	public JSONArray getIsusedNull(String dataobjectid) {
		String result = "";
		JSONArray json = null;
		String sql = "select * from soadofofield where doid=?" + " and isused=" + "0";
		log.getLogger().debug("SqlserverRdbAccess getIsusedNull getIsusedNull====>" + sql);
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				PreparedStatement statement = con.prepareStatement(sql);
				statement.setString(1, dataobjectid);
				ResultSet rst = statement.executeQuery();
				while (rst.next()) {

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
		return json;

	}

	/**
	 * 判断业务对象所对应字段是否存在主键
	 * 
	 * @param dataObjectID
	 * @return
	 */
	@Override
	public String getCountPk(String dataObjectID, String SFtableName) {
		// Counts the field rows of the data object whose PKFLAG is 1 and returns the count as
		// text, or an empty string on a caught failure.
		String sql = "select count(*) as total from " + SFtableName + " where doid=?" + " and PKFLAG=1";
		log.getLogger().debug("SqlserverRdbAccess getCountPk getCountPk====>" + sql);
		String count = null;
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				PreparedStatement statement = con.prepareStatement(sql);
				statement.setString(1, dataObjectID);
				ResultSet rst = statement.executeQuery();
				while (rst.next()) {
					count = rst.getString("total");
				}
			} finally {
				absConnection.closeConnection();
			}
			return count;
		} catch (SOAException e) {
			e.printStackTrace();
			count = "";
		} catch (SQLException e) {
			e.printStackTrace();
			count = "";
		}
		return count;
	}

}
