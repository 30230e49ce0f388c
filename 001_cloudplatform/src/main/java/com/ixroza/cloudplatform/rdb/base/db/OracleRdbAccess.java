/*
 * Builds Oracle SQL for paged single-table and multi-table queries, and runs table DDL and
 * metadata lookups through the inherited absConnection. The constructors choose how that
 * connection is obtained: a JDBC thin URL or a JNDI name. Each executing method opens the
 * connection and creates a statement. Nested finally blocks close the statement and then the
 * connection. The method reports true, or returns its rows, only when no SOAException or
 * SQLException escaped; on failure it prints the exception and returns false or its fallback
 * value. Column definitions arrive as a JSONArray of objects whose keys FIELDNAME, FIELDTYPE,
 * fieldLength, PKFLAG and NULLFLAG are matched case-insensitively.
 */
package com.ixroza.cloudplatform.rdb.base.db;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FetchField;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OracleRdbAccess extends AbstractRDBAccess{
	
	/**
	 * Logger bound to the runtime class, so subclasses log under their own name.
	 */
	SOALOG log = new SOALOG(getClass());
	
	/**
	 * Driver class name handed to JdbcConnection together with the URL built by getURL.
	 */
	final String driver = "oracle.jdbc.driver.OracleDriver";
	
	/**
	 *  构造函数
	 * @param jdbcServerName 服务地址
	 * @param jdbcPort 端口号
	 * @param jdbcDBName 连接字符串
	 * @param user 用户名  
	 * @param password 密码
	 */
	public OracleRdbAccess(String jdbcServerName, String jdbcPort, String jdbcDBName, String user, String password) {
		String url = "";
		url = getURL(jdbcServerName, jdbcPort, jdbcDBName);
		// Only builds the connection holder here; every operation below opens and closes it per
		// call.
		absConnection = new JdbcConnection(driver, url, user, password);
	}

	public OracleRdbAccess(String jndiName) {
		// Same connection contract as the JDBC constructor, but the connection is looked up by
		// JNDI name.
		absConnection = new JndiConnection(jndiName);
	}
				
	
	/**
	 * 获取Oracle数据库URL
	 * @param jdbcServerName 服务地址
	 * @param jdbcPort 端口号
	 * @param jdbcDBName 连接字符串
	 * @return String URL连接地址
	 */
	private String getURL(String jdbcServerName, String jdbcPort, String jdbcDBName) {
		log.getLogger().debug("创建URL连接地址执行开始......");
		// Uses the colon-separated SID form, so server "db1", port "1521" and name "orcl" give
		// jdbc:oracle:thin:@db1:1521:orcl.
		String url = "jdbc:oracle:thin:@" + jdbcServerName + ":" + jdbcPort + ":"+ jdbcDBName;
		log.getLogger().debug("URL地址为:" + url);
		return url;
	}
	
	/**
	 * 时间转换函数
	 * @param value 字符串
	 * @param filedTyp 字段类型
	 * @return 时间格式化
	 */
	protected String getDateConversionFuc(String value,FieldType filedTyp) {
		String time = "";
		// Only FieldType.Date maps to to_date; every other type, including null, maps to
		// to_timestamp. In both cases the value is embedded as a quoted literal and must match the
		// yyyy-mm-dd hh24:mi:ss mask.
		if (filedTyp == FieldType.Date ){
			time = "to_date('" + value + "','yyyy-mm-dd hh24:mi:ss')";
		}else{
			time = "to_timestamp('" + value + "','yyyy-mm-dd hh24:mi:ss')";
		}
		log.getLogger().debug("时间转换函数执行结束" + time);
		return time;
	}
		
	/**
	 * 方法描述：获取查询语句
	 * @param tableName        String        表名称
	 * @param fields        FetchField    字段数组
	 * @param fetchCondition    AbstractCondition    查询条件
	 * @param fetchScope        DataScope    数据范围
	 * @param fetchOrder        DataOrder[]        排序字段
	 * @return    StringBuffer        Rdb查询语句
	 */
	public StringBuffer getRdbFetchSql(String tableName, FetchField fields,
			AbstractCondition fetchCondition, DataScope fetchScope, DataOrder[] fetchOrder) {
		log.getLogger().debug("获取查询语句执行开始......");
		StringBuffer buf = new StringBuffer();
		// Three nested selects page the result. The innermost applies where and order by, the
		// middle numbers those sorted rows as rn and cuts at endNum, and the outer keeps rn >=
		// startNum. The order by must stay innermost so the numbering follows the sort.
		buf.append("select * from ( ");
		buf.append("select a.*,rownum rn from (");
		buf.append("select ");
		buf.append(getSelectFieldList(fields) + " from " + tableName);
		// An empty string from resolveCondition means there is no condition, so the where keyword
		// is added only for non-empty text.
		String str = resolveCondition(fetchCondition, fields);
		if (!"".equals(str)) {
			buf.append(" where " + resolveCondition(fetchCondition, fields) + " ");
		}
		//获取排序条件sql
		buf.append(getSelectOrderListToSql(fetchOrder));
		//根据startNum和endNum的组合情况，拼接sql				

		if (fetchScope != null) {
			// rownum is assigned as rows are returned, so only the upper bound can be tested here.
			// The lower bound needs the aliased rn in the outer query. Both bounds are inclusive:
			// startNum 11 and endNum 20 return rows 11 through 20.
			buf.append(" ) a where rownum<=" + fetchScope.getEndNum());
			buf.append(" ) where rn>=" + fetchScope.getStartNum());		
		} else {
			// Without a scope the wrappers are still closed, so all rows come back, each with the
			// extra rn column.
			buf.append(")a )");			
		}
		log.getLogger().debug("获取的查询语句为:" + buf);
		return buf;
	}
	
	//boolean类型参数按字符串设值。
	public void setBoolean(PreparedStatement preparedStatement, String value,int parameterIndex) throws SQLException {
		// Binds the value as text, so the column receives exactly the string passed rather than a
		// JDBC boolean.
		preparedStatement.setString(parameterIndex, value);
	}
	/**
	 * 方法描述：得到多表联合查询的SQL语句
	 * @param tableName String[]  要查询的数据表
	 * @param fields FetchField[]  要查询的字段列表
	 * @param joinCondition AbstractCondition 连接条件
	 * @param fetchCondition AbstractCondition 查询条件
	 * @param fetchScope DataScope  查询范围
	 * @param fetchOrder DataOrder[]  查询结果排序
	 * @return String 返回语句
	 */
	public String getMultiTableQuerySql(String[] tableName,
			FetchField[] fields, AbstractCondition joinCondition,
			AbstractCondition fetchCondition, DataScope fetchScope,
			DataOrder[] fetchOrder) {
		StringBuffer buf = new StringBuffer();
		buf.append("select * from (select a.*,rownum rn from (select ");
		String selectFieldList = "";
		// Joins each FetchField's select list with commas, then trims the last comma. An empty
		// fields array makes substring(0, -1) throw, so at least one field is required; the same
		// holds for tableName.
		for (int k = 0; k < fields.length; k++) {
			selectFieldList += getSelectFieldList(fields[k]);
			System.out.println("======111=============" + selectFieldList);
			selectFieldList += ",";
		}
		selectFieldList = selectFieldList.substring(0,
				selectFieldList.length() - 1);
		buf.append(selectFieldList);
		buf.append(" from ");
		String tablelist = "";
		for (int i = 0; i < tableName.length; i++) {
			tablelist += tableName[i] + ",";
		}
		tablelist = tablelist.substring(0, tablelist.length() - 1);
		buf.append(tablelist);
		buf.append(" where ");
		// The join condition always follows "where" with no emptiness check, so it must resolve to
		// non-empty text. Fetch conditions come from resolveUnionCondition and are added with
		// "and" only when non-empty.
		buf.append(resolveCondition(joinCondition, null));
		String unionCondition = resolveUnionCondition(fetchCondition, fields);
		if (!"".equals(unionCondition)) {
			buf.append(" and ");
			buf.append(unionCondition);
		}
		//获取排序条件sql
		if (fetchOrder != null) {
			buf.append(" " + getSelectOrderListToSql(fetchOrder));
		}
		buf.append(") a");
		// Same rownum/rn paging as getRdbFetchSql, with both bounds inclusive.
		if (fetchScope != null) {
			buf.append(" where rownum<=" + fetchScope.getEndNum());
			buf.append(") where ");
			buf.append("rn>=" + fetchScope.getStartNum());
		} else {
			buf.append(")");
		}
		log.getLogger().debug("联合查询的sql语句为=============" + buf);
		return buf.toString();
	}

	/**
	 * 创建数据表
	 * @param tableName   String	表名称
	 * @param fields 	JSONArray	表字段结构
	 * @return		boolean		true 成功  false 失败
	 */
	public boolean createTable(String tableName, JSONArray fields) {
		// getTableSql returns a parenthesised column list, so the result reads like CREATE TABLE
		// T("ID" NUMBER(10) ...).
		String s = getTableSql(fields);		
		String sql = "CREATE TABLE "+tableName+ s;
		log.getLogger().debug("create table ===>" + sql);		
		boolean result = false;
		// The inner finally blocks close the statement before the connection. result is set only
		// after both have run without an exception, so any SOAException or SQLException leaves it
		// false.
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				try {
					statement.execute(sql);
				} finally {
					statement.close();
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
	 * 修改数据表
	 * @param tableName   String	表名称
	 * @param newFields 	JSONArray	表字段结构
	 * @return		boolean		true 成功  false 失败
	 */
	public boolean alterTable(String tableName, JSONArray newFields,String modifyType) {
		boolean result = false;
		// The operation name is matched case-insensitively. Any other value returns false without
		// touching the table, and a null modifyType throws NullPointerException.
		if(modifyType.equalsIgnoreCase("add")){
			result = addFields(tableName,newFields);
		}else if(modifyType.equalsIgnoreCase("drop")){
			result = deleteFields(tableName, newFields);
		}else if(modifyType.equalsIgnoreCase("modify")){
			result = modifyTable(tableName,newFields);
		}
				
		return result;
	}
	
	/**
	 * 修改数据表
	 * oracle 分为：修改sqltype 修改字段名 修改字段名及type
	 * oracle 的更改字段有两种操作，一种是更改type，另一种是drop和add操作，一起执行 
	 * @param tableName
	 * @param newFields
	 * @return
	 */
	public boolean modifyTable(String tableName, JSONArray newFields) {
		log.getLogger().debug("《《《oracle更改表字段或者属性》》》");
		boolean result = false;
		
		// Entries carrying an OLDFIELDNAME key describe columns to drop; all other entries are
		// columns to add or retype.
		JSONArray oldFieldsJson = new JSONArray();//要删除的字段
		JSONArray newFieldsJson = new JSONArray();//要增加的字段
		
		for(int i = 0;i < newFields.length();i++){
			try {
				JSONObject jsonObject = (JSONObject)newFields.get(i);
				JSONObject jsObject = new JSONObject();
				if(jsonObject.has("OLDFIELDNAME")){				
					for(Iterator it = jsonObject.keys();it.hasNext();){
						String key = it.next() + "";
						String value = jsonObject.getString(key);
						// Drops everything up to the first "OLD", so OLDFIELDNAME becomes
						// FIELDNAME and the entry can be fed to getString. Every key in such an
						// entry must contain "OLD": otherwise split returns one element and index
						// 1 throws ArrayIndexOutOfBoundsException, which the JSONException catch
						// does not handle.
						key = key.split("OLD")[1];	
						jsObject.put(key, value);
					}	
					oldFieldsJson.put(jsObject);//要删除的字段
				}else{
					newFieldsJson.put(jsonObject); //要增加的字段				
				}							
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// When any old columns exist, they are dropped first and the remaining entries are added
		// only if the drop succeeded. When none exist, the entries retype existing columns
		// instead. If both lists are empty, the result is false.
		if(oldFieldsJson.length()>0){//先删除老字段，然后根据tableName增加新字段
			log.getLogger().debug("oracleRdbAccess oldFieldsJson=====" + oldFieldsJson);
			if(deleteFields(tableName,oldFieldsJson)){
				result = addFields(tableName,newFieldsJson);//增加新字段
			}
		}else if(newFieldsJson.length()>0){
			result = modifyType(tableName, newFieldsJson);//修改字段属性
		}
		return result;
	}
	/**
	 * 根据tableName 更改字段属性
	 * @param tableName
	 * @param newFields
	 * @return
	 */
	public boolean modifyType(String tableName, JSONArray newFields) {
		boolean result = false;
		
		String s = getTableSql(newFields);		
		// Reuses the create-table column list, e.g. ALTER TABLE T MODIFY ("NAME" VARCHAR2(50) ),
		// so one statement retypes every listed column.
		String sql = "ALTER TABLE " + tableName + " MODIFY " + s;
		log.getLogger().debug("oracle RdbAccess modifyType====>" + sql);		
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				try {
					statement.execute(sql);
				} finally {
					statement.close();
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
	 * 根据tableName 删除字段
	 * @param tableName
	 * @param newFields
	 * @return
	 */
	public boolean deleteFields(String tableName,JSONArray newFields){
		boolean result = false;
		
		String s = getString(newFields);		
		// getString yields bare names such as A,B, giving ALTER TABLE T DROP (A,B). Unlike the
		// create and add paths, these names are not wrapped in double quotes.
		String sql = "ALTER TABLE " + tableName + " DROP (" + s + ")";
		log.getLogger().debug("oracle RdbAccess deleteFields====>" + sql);		
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				Statement statement = con.createStatement();
				try {
					statement.execute(sql);
				} finally {
					statement.close();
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
	 * 得到删除的字段  col1，col2，col3
	 * @param newFields
	 * @return
	 */
	public String getString(JSONArray newFields) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i < newFields.length();i++){
			try {
				JSONObject jsonObject = (JSONObject)newFields.get(i);
				for(Iterator it = jsonObject.keys();it.hasNext();){
					String key = it.next() + "";
					// The key is matched ignoring case, but the value is read with the exact key
					// FIELDNAME. A key spelled with other casing makes get throw JSONException,
					// and that entry is skipped.
					if(key.equalsIgnoreCase("FIELDNAME")){
						sb.append(jsonObject.get("FIELDNAME") + ","); //col1,col2,col3...
					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String s = "";
		// Removes the trailing comma. An empty array, or entries without a name, give an empty
		// string.
		if(sb.lastIndexOf(",")>-1){
			s = sb.subSequence(0, sb.length() - 1).toString();
		}else{
			s = sb.toString();
		}
		return s;
	}
	
	
	/**
	 * 根据tableName 增加新字段
	 * @param tableName
	 * @param newFields
	 * @return
	 */
	public boolean addFields(String tableName, JSONArray newFields) {
		boolean result = false;
		
		// getTableSqlNEW returns something like ("A" VARCHAR2(10) *"B" DATE ). An empty array
		// yields ")" and a JSON error yields "", and both fail the length check so nothing is
		// executed.
		String s = getTableSqlNEW(newFields);
		log.getLogger().debug("oracle RdbAccess ==============add:" + s + "s.length:=" + s.length());
		if(s.length() > 1){
			// Strips the surrounding parentheses and turns each '*' separator into its own ADD
			// clause. The text above becomes ALTER TABLE T ADD "A" VARCHAR2(10) ADD "B" DATE.
			s = s.substring(1,s.length() - 1);
			if(s.indexOf("*")!=-1){
				s = s.replace("*", "ADD ");
			}			
			String sql = "ALTER TABLE " + tableName + " ADD " + s;
			log.getLogger().debug("oracle RdbAccess addFields====>" + sql);		
			try {
				absConnection.openConnection();
				try {
					Connection con = absConnection.getConnection();
					Statement statement = con.createStatement();
					try {
						statement.execute(sql);
					} finally {
						statement.close();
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
		return false;
	}
		
	/**
	 * 生成建表语句
	 * @param jsonArray  JSONArray	字段结构
	 * @return String
	 */
	public String getTableSql(JSONArray jsonArray) {
		String sql = "";
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		try {
			for(int i=0;i<jsonArray.length();i++){
				String s = "";
				String fieldName = "";
				String fieldType = "";
				String fieldLength = "";
				// Both flags default to a single space when their key is absent, become empty when
				// the key is present but not "1", and become the Primary Key or NOT NULL clause
				// when it is "1".
				String isPK = " ";
				String isNULL = " ";
				JSONObject jsonObject = (JSONObject)jsonArray.get(i);
				for(Iterator it = jsonObject.keys();it.hasNext();){
					String key = it.next() + "";
					String value = jsonObject.getString(key);
					if(key.equalsIgnoreCase("FIELDNAME")){
						fieldName = "\"" + value + "\"" + " ";
					}else if(key.equalsIgnoreCase("FIELDTYPE")){
						fieldType = value;								
					}else if(key.equalsIgnoreCase("fieldLength")){
						fieldLength = value;
					}else if(key.equalsIgnoreCase("PKFLAG")){
						if(value.equals("1")){
							isPK = " Primary Key ";	
						}else{
							isPK = "";
						}						
					}else if(key.equalsIgnoreCase("NULLFLAG")){
						if(value.equals("1")){
							isNULL = " NOT NULL ";
						}else{
							isNULL = "";
						}
					}
				}
			// Only VARCHAR, VARCHAR2 and NUMBER get a length, defaulting to 10 when fieldLength is
			// missing; other types ignore fieldLength. So {FIELDNAME:"ID", FIELDTYPE:"NUMBER",
			// PKFLAG:"1"} becomes "ID" NUMBER(10) Primary Key.
			if(fieldType.equalsIgnoreCase("VARCHAR") || fieldType.equalsIgnoreCase("VARCHAR2") || fieldType.equalsIgnoreCase("NUMBER")){
				if(fieldLength.equals("")){
					fieldLength = "10";  //oracle里面VARCHAR数据类型要带长度
				}
				s = fieldName + fieldType + "(" + fieldLength + ")" + isPK + isNULL + ",";
			}else{
				s = fieldName + fieldType + isPK + isNULL + ",";
			}			
			sb.append(s);
		}
		// Drops the trailing comma and closes the list. An empty array gives just ")", and a
		// JSONException leaves sql as the empty string.
		sql = sb.substring(0, sb.length()-1) + ")";
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return sql;
}
	/**
	 * 生成增加字段语句，字段之间以*分隔
	 * @param jsonArray  JSONArray	字段结构
	 * @return String
	 */
	public String getTableSqlNEW(JSONArray jsonArray) {
		String sql = "";
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				String s = "";
				String fieldName = "";
				String fieldType = "";
				String fieldLength = "";
				String isPK = " ";// 是否是主键
				String isNULL = " ";// 是否允许null
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				for (Iterator it = jsonObject.keys(); it.hasNext();) {
					String key = it.next() + "";
					String value = jsonObject.getString(key);
					if (key.equalsIgnoreCase("FIELDNAME")) {
						fieldName = "\"" + value + "\"" + " ";
					} else if (key.equalsIgnoreCase("FIELDTYPE")) {
						fieldType = value;
					} else if (key.equalsIgnoreCase("fieldLength")) {
						fieldLength = value;
					} else if (key.equalsIgnoreCase("PKFLAG")) {
						if (value.equals("1")) {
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
				if (fieldType.equalsIgnoreCase("VARCHAR")
						|| fieldType.equalsIgnoreCase("VARCHAR2")
						|| fieldType.equalsIgnoreCase("NUMBER")) {
					if (fieldLength.equals("")) {
						fieldLength = "10"; // 为空默认 oracle里面VARCHAR数据类型要带长度

					}
					s = fieldName + fieldType + "(" + fieldLength + ")" + isPK
							+ isNULL + "*";

				} else {
					s = fieldName + fieldType + isPK + isNULL + "*";
				}
				sb.append(s);
			} // for
			log.getLogger().debug(
					"oracle RdbAccess getTableSqlNEW sb.tostring:="
							+ sb.toString());
			// Removes the final '*' and closes the parenthesis. addFields relies on exactly this
			// shape when it strips the first and last characters.
			sql = sb.substring(0, sb.length() - 1) + ")";

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sql;
	}
	

	/**
	 * 获取数据表结构
	 * @param   tableName   String	表名称
	 * @return	JSONArray	数据库表结构	
	 */
	public JSONArray fetchTableStructure(String tableName) {
		// Strips a schema prefix, so "HR.EMP" becomes "EMP". user_tab_columns covers only the
		// connected user's tables, so the lookup always uses the login schema.
		if(tableName.indexOf(".")!=-1){
			tableName = tableName.substring(tableName.indexOf(".") + 1, tableName.length());
		}	
		JSONArray jsonArray = new JSONArray();		
		String sql = "select A.Table_Name,A.column_id,"+
				"A.column_name FIELDNAME,A.data_type FIELDTYPE," +
						"A.data_length FIELDLENGTH from user_tab_columns A where A.Table_Name = ? ";
		// Upper-casing the SQL makes every result label upper case. The bound table name is
		// upper-cased as well to match how Oracle stores unquoted names.
		sql = sql.toUpperCase();
		log.getLogger().debug("oracle RdbAccess fetchTableStructure====>" + sql);		
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				PreparedStatement statement = con.prepareStatement(sql);
				try {
					statement.setString(1, tableName.toUpperCase());
					ResultSet result = statement.executeQuery();
					ResultSetMetaData rsmd = result.getMetaData();
					while(result.next()){
						JSONObject jsonObject = new JSONObject();
						// Each row becomes one object keyed by the labels TABLE_NAME, COLUMN_ID,
						// FIELDNAME, FIELDTYPE and FIELDLENGTH, holding the driver's value types.
						for (int i = 1; i <= rsmd.getColumnCount(); i++) {
							try {
								jsonObject.put(rsmd.getColumnName(i), result.getObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} // for
						jsonArray.put(jsonObject);
					}
					result.close();
				} finally {
					statement.close();
				}
			} finally {
				absConnection.closeConnection();
			}
			// On failure the caller still gets an array: empty, or holding rows read before the
			// error.
			return jsonArray;
		} catch (SOAException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * 获取数据表主键个数
	 * @param   dataObjectID   String	数据对象ID
	 * @param   SFtableName   String	表名称
	 * @return	String	主键个数	
	 */
	public String getCountPk(String dataObjectID,String SFtableName) {
		
		// The table name is spliced into the text while the data object id is bound. The count
		// covers rows whose doid matches and whose PKFLAG is 1.
		String sql = "select count(*) as total from "+SFtableName+" where doid=?"+" and PKFLAG=1";
		log.getLogger().debug("oracle RdbAccess getCountPk====>" + sql);		
		String count = null;
		try {
			absConnection.openConnection();
			try {
				Connection con = absConnection.getConnection();
				PreparedStatement statement = con.prepareStatement(sql);
				try {
					statement.setString(1, dataObjectID);
					ResultSet rst = statement.executeQuery();
			

					// count(*) returns exactly one row, so count ends up as the number in text
					// form. null is returned only if no row comes back, and "" after an exception.
					while (rst.next()) {
						count = rst.getString("total");
					}
					rst.close();
				} finally {
					statement.close();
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
