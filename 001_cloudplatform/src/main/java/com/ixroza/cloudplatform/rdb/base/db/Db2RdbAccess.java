/*
 * Gives the shared relational access layer a DB2 dialect. It builds DB2 SQL text for paged
 * single-table and joined queries, date literals and table DDL, and runs catalog lookups, row
 * counts and table changes over the connection holder in absConnection. Either constructor must
 * run first, because every database method opens, uses and closes that one holder. Table
 * definitions arrive as JSON arrays of field objects, and getTableSql or getTableSqlNEW turn their
 * FIELDNAME, FIELDTYPE, fieldLength, PKFLAG and NULLFLAG keys into column clauses. alterTable
 * routes a change to addFields, deleteFields or modifyTable, and modifyTable in turn calls
 * deleteFields and addFields, or modifyType.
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

/**
 * dB2数据库连接实现类
 */
public class Db2RdbAccess extends AbstractRDBAccess {

    // 日志
    SOALOG log = new SOALOG(getClass());

    // 驱动
    final String driver = "com.ibm.db2.jcc.DB2Driver";

    /**
     * DB2获取连接方式
     *
     * @param jdbcServerName
     * @param jdbcPort
     * @param jdbcDBName
     * @param user
     * @param password
     */
    public Db2RdbAccess(String jdbcServerName, String jdbcPort, String jdbcDBName, String user, String password) {
        String url = "";
        // The parts are joined as given with no checks, so a null part ends up as the text "null"
        // in the URL.
        url = getURL(jdbcServerName, jdbcPort, jdbcDBName);
        // Keeps a plain JDBC holder for the DB2 driver named above; every database method below
        // opens and closes this same holder.
        absConnection = new JdbcConnection(driver, url, user, password);
    }

    /**
     * DB2连接池获取连接
     */
    public Db2RdbAccess(String jndiName) {
        // Uses a data source looked up by JNDI name instead of driver and URL; the rest of the
        // class runs the same way with either holder.
        absConnection = new JndiConnection(jndiName);
    }

    /**
     * 通过用户信息，获取连接url
     *
     * @return
     */
    private String getURL(String jdbcServerName, String jdbcPort, String jdbcDBName) {
        String url = "";
        url = new StringBuilder("jdbc:db2://").append(jdbcServerName).append(":").append(jdbcPort).append("/").append(jdbcDBName).toString();
        // 日志
        log.getLogger().debug(new StringBuilder("创建URL连接地址为:").append(url).toString());
        return url;
    }

    /**
     * 时间转换函数
     */
    @Override
    protected String getDateConversionFuc(String fieldvalue, FieldType filedType) {
        // 日志
        log.getLogger().debug("时间转换函数执行开始......");
        String time = "";
        // For a value v of type Date the result is the quoted literal 'v'. Any other type gives
        // to_date('v','yyyy-mm-dd hh24:mi:ss'), so v must already be written in that form.
        if (filedType == FieldType.Date) {
            time = new StringBuilder("'").append(fieldvalue).append("'").toString();
        } else {
            time = new StringBuilder("to_date('").append(fieldvalue).append("','yyyy-mm-dd hh24:mi:ss')").toString();
        }
        // 日志
        log.getLogger().debug(new StringBuilder("时间转换函数执行结束").append(time).toString());
        return time;
    }

    /**
     * 数据获取SQL语句
     */
    @Override
    public StringBuffer getRdbFetchSql(String tableName, FetchField fields, AbstractCondition fetchCondition, DataScope fetchScope, DataOrder[] fetchOrder) {
        log.getLogger().debug("获取查询语句开始执行......");

        // The inner select adds a rowid column, numbered by rownumber() over the requested order.
        // The outer select reads the fields again through alias a, so getSelectScopeToSql can cut
        // the page on a.rowid. For table T and condition c the text takes the shape: select
        // <a-prefixed fields> from ( select <fields>,rownumber() over(<order> )as rowid from T
        // where c )as a<scope>.
        StringBuffer buf = new StringBuffer();
        buf.append(new StringBuilder("select ").append(getSelectFieldListPrefix("a", fields)).append(" from ( select ").toString());
        buf.append(new StringBuilder(String.valueOf(getSelectFieldList(fields))).append(",").append("rownumber() over(").toString());
        buf.append(getSelectOrderListToSql(fetchOrder));
        buf.append(new StringBuilder(" )as rowid from ").append(tableName).toString());
        // The condition is resolved once here only to test for emptiness, then resolved again for
        // the appended text. When it resolves to "" no where clause is written and the inner
        // select reads every row.
        String str = resolveCondition(fetchCondition, fields);
        if (!"".equals(str)) {
            buf.append(new StringBuilder(" where ").append(resolveCondition(fetchCondition, fields)).append(" ").toString());
        }
        buf.append(new StringBuilder(")as a").append(getSelectScopeToSql("a.rowid", fetchScope)).toString());
        // 日志
        log.getLogger().debug(new StringBuilder("获取查询语句结束").append(buf).toString());
        return buf;
    }

    /**
     * Booleans are bound with setString rather than as a JDBC boolean, so the column receives the
     * exact text the caller passes.
     */
    @Override
    public void setBoolean(PreparedStatement preparedStatement, String value, int parameterIndex) throws SQLException {
        preparedStatement.setString(parameterIndex, value);
    }

    /**
     * 联合查询的sql拼接语句
     */
    @Override
    public String getMultiTableQuerySql(String[] tableName, FetchField[] fields, AbstractCondition joinCondition, AbstractCondition fetchCondition, DataScope fetchScope, DataOrder[] fetchOrder) {
        // Uses the same paging shape as getRdbFetchSql, but over several tables listed with
        // commas. The join condition always follows where, and the fetch condition is added with
        // and only when it resolves to non-empty text.
        StringBuffer buf = new StringBuffer();
        buf.append("select * from (select ");
        String selectFieldList = "";

        // Each fields entry adds its select list plus a comma, and the last comma is cut after the
        // loop. The running list is also printed to standard output on every pass. An empty fields
        // array leaves "", and cutting one character from it throws
        // StringIndexOutOfBoundsException.
        for (int k = 0; k < fields.length; k++) {
            selectFieldList = new StringBuilder(selectFieldList).append(getSelectFieldList(fields[k])).toString();
            System.out.println(new StringBuilder("======111=============").append(selectFieldList).toString());
            selectFieldList = new StringBuilder(selectFieldList).append(",").toString();
        }
        selectFieldList = selectFieldList.substring(0, (selectFieldList.length() - 1));
        buf.append(selectFieldList);

        buf.append(" ,rownumber()over(");
        buf.append(getSelectOrderListToSql(fetchOrder));
        buf.append(" )as rowid from ");

        String tablelist = "";
        // Tables ["A","B"] give "A,B," and then "A,B". An empty tableName array throws in the same
        // way as an empty fields array.
        for (int i = 0; i < tableName.length; i++) {
            tablelist = new StringBuilder(tablelist).append(tableName[i]).append(",").toString();
        }
        tablelist = tablelist.substring(0, (tablelist.length() - 1));
        buf.append(tablelist);

        // where is written without a check, so joinCondition must resolve to text. It is resolved
        // with null fields, unlike the fetch condition.
        buf.append(" where ");
        // 关联条件
        buf.append(resolveCondition(joinCondition, null));
        // 联合查询条件
        String unionCondition = resolveUnionCondition(fetchCondition, fields);
        if (!"".equals(unionCondition)) {
            buf.append(" and ");
            buf.append(unionCondition);
        }
        buf.append(new StringBuilder(")as a").append(getSelectScopeToSql("a.rowid", fetchScope)).toString());
        log.getLogger().debug(new StringBuilder("联合查询的sql语句为=============").append(buf).toString());
        return buf.toString();
    }

    /**
     * 新建表（生成物理表）
     */
    @Override
    public boolean createTable(String tableName, JSONArray fields) {
        // getTableSql returns the parenthesised column list, for example ("id" INTEGER Primary Key
        // NOT NULL  ), which is placed directly after the table name.
        String s = getTableSql(fields);
        String sql = new StringBuilder("CREATE TABLE ").append(tableName).append(s).toString();
        log.getLogger().debug(new StringBuilder("create table ===>").append(sql).toString());
        boolean result = false;
        try {
            absConnection.openConnection();
            // The inner finally closes the connection even when execute throws. result turns true
            // only after execute returns, so any SOAException or SQLException leaves false.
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
     * 查询物理表信息
     */
    @Override
    public JSONArray fetchTableStructure(String tableName) {
        // Keeps only the text after the first dot, so "S.T" becomes "T" and "A.B.C" becomes "B.C".
        if (tableName.indexOf(".") != -1) {
            tableName = tableName.substring(tableName.indexOf(".") + 1, tableName.length());
        }
        JSONArray jsonArray = new JSONArray();
        // Reads column name, table name, type and length from the DB2 catalog. The match is on
        // TBNAME alone, so same-named tables in every schema contribute rows.
        String sql = "SELECT NAME FIELDNAME,TBNAME TABLENAME,COLTYPE FIELDTYPE,LENGTH FIELDLENGTH FROM SYSIBM.SYSCOLUMNS  WHERE TBNAME=?";
        log.getLogger().debug(new StringBuilder("fetchTableStructure====>").append(sql).toString());
        try {
            absConnection.openConnection();
            try {
                Connection con = absConnection.getConnection();
                PreparedStatement statement = con.prepareStatement(sql);
                statement.setString(1, tableName);
                ResultSet result = statement.executeQuery();
                ResultSetMetaData rsmd = result.getMetaData();
                // Each catalog row becomes one JSON object keyed by the column names the result
                // metadata reports, and a JSONException skips only that column. No matching table
                // gives an empty array, and so does a failure before the first row.
                while (result.next()) {
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                        try {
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
        } catch (SOAException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return jsonArray;

    }

    /**
     * 增|删|改(表的字段或者属性)
     */
    @Override
    public boolean alterTable(String tableName, JSONArray newFields, String modifyType) {
        boolean result = false;
        // The type is matched ignoring case. Any other value runs nothing and returns false, and a
        // null modifyType throws NullPointerException.
        if (modifyType.equalsIgnoreCase("add")) {
            //新增字段
            result = addFields(tableName, newFields);
        } else if (modifyType.equalsIgnoreCase("drop")) {
            //删除表的字段
            result = deleteFields(tableName, newFields);
        } else if (modifyType.equalsIgnoreCase("modify")) {
            //修改表的字段或属性
            result = modifyTable(tableName, newFields);
        }
        return result;
    }

    /**
     * 新增表字段
     */
    @Override
    public boolean addFields(String tableName, JSONArray newFields) {
        boolean result = false;
        // getTableSqlNEW ends each clause with * instead of a comma, so commas inside a type such
        // as DECIMAL(10,2) are never mistaken for separators here.
        String s = getTableSqlNEW(newFields);
        System.err.println(new StringBuilder("s==").append(s).toString());
        // An empty array makes getTableSqlNEW return just ")", and a JSON failure makes it return
        // "". Both fail this length check and return false without touching the database.
        if (s.length() > 1) {
            // Trace: fields a VARCHAR length 20 and b INTEGER give ("a" VARCHAR(20)  *"b" INTEGER
            // ). Dropping the parentheses and adding the prefix gives ADD COLUMN "a" VARCHAR(20)
            // *"b" INTEGER. Each * then becomes a further ADD COLUMN clause, all in one ALTER
            // TABLE statement.
            s = s.substring(1, s.length() - 1);
            s = new StringBuilder(" ADD COLUMN ").append(s).toString();
            // Every * is replaced, so field names and types must not contain one.
            if (s.indexOf("*") > -1) {
                s = s.replace("*", "ADD COLUMN ");
            }
            String sql = new StringBuilder("ALTER TABLE ").append(tableName).append(s).toString();
            log.getLogger().debug(new StringBuilder("addFields====>").append(sql).toString());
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

        } else {
            return false;
        }
        return result;
    }

    /**
     * 修改表字段或属性
     */
    public boolean modifyTable(String tableName, JSONArray newFields) {
        log.getLogger().debug("《《《更改表字段或者属性》》》");
        boolean result = false;
        //旧字段
        JSONArray oldFieldsJson = new JSONArray();
        //新字段
        JSONArray newFieldsJson = new JSONArray();

        // An entry carrying OLDFIELDNAME describes an existing column and is copied with OLD taken
        // off each key, so OLDFIELDNAME becomes FIELDNAME and OLDFIELDTYPE becomes FIELDTYPE.
        // Entries without it are kept as the new definitions.
        for (int i = 0; i < newFields.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = (JSONObject) newFields.get(i);
                JSONObject jsObject = new JSONObject();
                if (jsonObject.has("OLDFIELDNAME")) {
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = new StringBuilder().append(it.next()).toString();
                        String value = jsonObject.getString(key);
                        // split("OLD")[1] takes the text after the first OLD, so every key in such
                        // an entry must contain OLD. A key like FIELDTYPE has no index 1, and the
                        // resulting ArrayIndexOutOfBoundsException is not caught here.
                        key = key.split("OLD")[1];
                        jsObject.put(key, value);
                    }
                    oldFieldsJson.put(jsObject);
                } else {
                    //新字段
                    newFieldsJson.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        //修改字段
        if (oldFieldsJson.length() > 0) {
            //先删除再添加是否成功
            if (deleteFields(tableName, oldFieldsJson)) {
                // With old entries present, deleteFields first drops the table and recreates it
                // from the old definitions alone. Only if that succeeds are the new entries added
                // as columns, and the result is the one addFields returns.
                result = addFields(tableName, newFieldsJson);
            }
        } else {
            // Without old entries, the new entries only change column types through modifyType.
            // With no entries at all, nothing runs and false is returned.
            if (newFieldsJson.length() > 0) {
                //修改属性(如修改字段的长度)
                result = modifyType(tableName, newFieldsJson);
            }
        }
        return result;
    }

    /**
     * 修改类型函数
     *
     * @param tableName
     * @param newFields
     * @return
     */
    public boolean modifyType(String tableName, JSONArray newFields) {
        boolean result = false;
        String s = getTableSql(newFields);
        // Strips the outer parentheses from getTableSql's output, so the array must not be empty:
        // its text would then be ")", and substring(1, 0) throws.
        s = s.substring(1, s.length() - 1);
        //如果“，”存在，证明多列修改属性
        if (s.indexOf(",") > -1) {
            // The regex splits only on commas that are not inside parentheses. So "a"
            // DECIMAL(10,2)  ,"b" VARCHAR(20) yields two definitions, while 10,2 stays whole.
            String[] ss = s.split(",(?![^()]*\\))");
            for (int i = 0; i < ss.length; i++) {
                String s1 = ss[i].trim();
                // Only the first two space-separated tokens are used, the quoted name and the
                // type, so PKFLAG and NULLFLAG clauses are dropped. For example, "a" VARCHAR(20)
                // becomes ALTER TABLE t ALTER COLUMN "a" SET DATA TYPE VARCHAR(20).
                String[] s1s = s1.split(" ");
                String sql = new StringBuilder("ALTER TABLE ").append(tableName).append(" ALTER COLUMN ").append(s1s[0]).append(" SET DATA TYPE ").append(s1s[1]).toString();
                log.getLogger().debug(new StringBuilder("sql ==============>").append(sql).toString());
                // Each column uses its own open and close of the connection. result turns true on
                // the first success and is never reset, so true means at least one column changed.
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
            }
        } else {
            //只修改一列属性
            s = s.trim();
            // A single column whose type holds no comma takes this path and gets the same
            // statement shape as above.
            String[] s1s = s.split(" ");
            String sql = new StringBuilder("ALTER TABLE ").append(tableName).append(" ALTER COLUMN ").append(s1s[0]).append(" SET DATA TYPE ").append(s1s[1]).toString();
            log.getLogger().debug(new StringBuilder("sql ==============>").append(sql).toString());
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
        }
        return result;
    }

    /**
     * 删除表字段
     */
    public boolean deleteFields(String tableName, JSONArray newFields) {
        // Drops the whole table and creates it again from the definitions in newFields. Afterwards
        // the table has exactly those columns and none of its former rows.
        boolean result = false;
        String s = getTableSql(newFields);
        String dropTableSQL = new StringBuilder("DROP TABLE ").append(tableName).toString();
        String creatTableSQL = new StringBuilder("CREATE TABLE ").append(tableName).append(s).toString();
        log.getLogger().debug(new StringBuilder("dropTableSQL====>").append(dropTableSQL).toString());
        java.sql.Connection con = null;
        try {
            absConnection.openConnection();
            con = absConnection.getConnection();
            // 关闭自动提交，与commit结合实现事务管理
            con.setAutoCommit(false);
            Statement statement = con.createStatement();
            // DROP and CREATE share one transaction, so a SQLException from either reaches the
            // rollback below with both statements uncommitted.
            statement.execute(dropTableSQL);
            statement.execute(creatTableSQL);
            con.commit();
            // On success the connection is closed here rather than in a finally. Autocommit is
            // switched back on only on the failure path.
            absConnection.closeConnection();
            result = true;
        } catch (SOAException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                if (con != null) {
                    con.rollback();
                    con.setAutoCommit(true);
                }
                absConnection.closeConnection();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 删除表
     */
    @Override
    public boolean deleteTable(String tableName) {
        String sql = new StringBuilder("drop table ").append(tableName).toString();
        log.getLogger().debug(new StringBuilder("del table sql ==>").append(sql).toString());
        boolean result = false;
        try {
            absConnection.openConnection();
            try {
                Connection con = absConnection.getConnection();
                Statement statement = con.createStatement();
                statement.execute(sql);
                // result is set inside the try, before the finally closes the connection, so it is
                // true only when the drop statement returned.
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

    /**
     * Joins the FIELDNAME values of all entries with commas, so [{FIELDNAME:a},{FIELDNAME:b}]
     * gives a,b. The key is matched ignoring case but read back as FIELDNAME exactly, so an entry
     * keyed fieldname raises JSONException and is skipped.
     */
    public String getString(JSONArray newFields) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < newFields.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = (JSONObject) newFields.get(i);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = new StringBuilder().append(it.next()).toString();
                    if (key.equalsIgnoreCase("FIELDNAME")) {
                        sb.append(jsonObject.get("FIELDNAME") + ",");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        String s = "";
        // Every name is followed by a comma, so the last character is cut only when one exists. An
        // array with no names gives the empty string.
        if (sb.lastIndexOf(",") > -1) {
            s = new StringBuilder().append(sb.subSequence(0, sb.length() - 1)).toString();
        } else {
            s = sb.toString();
        }
        return s;
    }

    /**
     * 表的Sql语句对应拼接
     */
    public String getTableSql(JSONArray jsonArray) {
        String sql = "";
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        try {
            // Key order in a JSON object is not fixed, so each key only fills its own variable and
            // the clause is assembled after the inner loop.
            for (int i = 0; i < jsonArray.length(); i++) {
                String s = "";
                String fieldName = "";
                String fieldType = "";
                String fieldLength = "";
                // isPK and isNULL start as one space. Each becomes its clause when its flag is "1"
                // and an empty string for any other value, which keeps words apart in the joined
                // text.
                String isPK = " ";
                String isNULL = " ";
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = new StringBuilder().append(it.next()).toString();
                    String value = jsonObject.getString(key);
                    if (key.equalsIgnoreCase("FIELDNAME")) {
                        // Field names are wrapped in double quotes, making them delimited
                        // identifiers that DB2 matches with exact case.
                        fieldName = new StringBuilder("\"").append(value).append("\"").append(" ").toString();
                    } else if (key.equalsIgnoreCase("FIELDTYPE")) {
                        fieldType = value;
                    } else if (key.equalsIgnoreCase("fieldLength")) {
                        fieldLength = value;
                    } else if (key.equalsIgnoreCase("PKFLAG")) {
                        if (value.equals("1")) {
                            isPK = " Primary Key NOT NULL ";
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
                // VARCHAR, VARCHAR2 and DECIMAL get a length in parentheses, which defaults to 10
                // when none is given. Every other type is written bare, so such a type needs any
                // length written inside FIELDTYPE itself.
                if (fieldType.equalsIgnoreCase("VARCHAR") || fieldType.equalsIgnoreCase("VARCHAR2") || fieldType.equalsIgnoreCase("DECIMAL")) {
                    if (fieldLength.equals("")) {
                        fieldLength = "10";
                    }

                    if (fieldType.equalsIgnoreCase("DECIMAL")) {
                        s = new StringBuilder(fieldName).append(fieldType).append("(").append(fieldLength).append(")").append(isPK).append(isNULL).append(",").toString();
                    } else {
                        s = new StringBuilder(fieldName).append(fieldType).append("(").append(fieldLength).append(")").append(isPK).append(isNULL).append(",").toString();
                    }
                } else {
                    s = new StringBuilder(fieldName).append(fieldType).append(isPK).append(isNULL).append(",").toString();
                }
                sb.append(s);
            }

            // Drops the trailing comma and closes the list, so {FIELDNAME:id, FIELDTYPE:INTEGER,
            // PKFLAG:1} gives ("id" INTEGER Primary Key NOT NULL  ). An empty array gives just
            // ")", and a JSONException returns the empty string.
            sql = new StringBuilder(sb.substring(0, sb.length() - 1)).append(")").toString();
            return sql;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sql;
    }

    /**
     * 新增字段的Sql语句拼接，各字段之间以“*”分隔
     */
    public String getTableSqlNEW(JSONArray jsonArray) {
        // Builds the same column clauses as getTableSql but ends each with *, the marker addFields
        // replaces with ADD COLUMN.
        String sql = "";
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String s = "";
                String fieldName = "";
                String fieldType = "";
                String fieldLength = "";
                String isPK = " ";
                String isNULL = " ";
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = new StringBuilder().append(it.next()).toString();
                    String value = jsonObject.getString(key);
                    if (key.equalsIgnoreCase("FIELDNAME")) {
                        fieldName = new StringBuilder("\"").append(value).append("\"").append(" ").toString();
                    } else if (key.equalsIgnoreCase("FIELDTYPE")) {
                        fieldType = value;
                    } else if (key.equalsIgnoreCase("fieldLength")) {
                        fieldLength = value;
                    } else if (key.equalsIgnoreCase("PKFLAG")) {
                        if (value.equals("1")) {
                            isPK = " Primary Key NOT NULL ";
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
                if (fieldType.equalsIgnoreCase("VARCHAR") || fieldType.equalsIgnoreCase("VARCHAR2") || fieldType.equalsIgnoreCase("DECIMAL")) {
                    if (fieldLength.equals("")) {
                        fieldLength = "10";
                    }

                    if (fieldType.equalsIgnoreCase("DECIMAL")) {
                        s = new StringBuilder(fieldName).append(fieldType).append("(").append(fieldLength).append(")").append(isPK).append(isNULL).append("*").toString();
                    } else {
                        s = new StringBuilder(fieldName).append(fieldType).append("(").append(fieldLength).append(")").append(isPK).append(isNULL).append("*").toString();
                    }
                } else {
                    s = new StringBuilder(fieldName).append(fieldType).append(isPK).append(isNULL).append("*").toString();
                }
                log.getLogger().debug(new StringBuilder("getTableSql:=").append(s).toString());
                sb.append(s);
            }
            log.getLogger().debug(new StringBuilder("sb.tostring:=").append(sb.toString()).toString());
            // Trims the same way as getTableSql: the final * is dropped and ) appended, so an
            // empty array yields ")".
            sql = new StringBuilder(sb.substring(0, sb.length() - 1)).append(")").toString();
            return sql;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sql;
    }

    /**
     * 手动释放空间
     */
    public boolean runCommite(String tableName, JSONArray newFields) {
        boolean result = false;
        getTableSql(newFields);
        // Runs DB2's REORG TABLE command through the SYSPROC.ADMIN_CMD procedure, committed
        // explicitly. tableName goes into the quoted command text exactly as given.
        String dropTableSQL = new StringBuilder("CALL SYSPROC.ADMIN_CMD('reorg table ").append(tableName).append("')").toString();
        try {
            absConnection.openConnection();
            try {
                java.sql.Connection con = absConnection.getConnection();
                // 关闭自动提交，与commit结合实现事务管理
                con.setAutoCommit(false);
                Statement statement = con.createStatement();
                statement.execute(dropTableSQL);
                con.commit();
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
     * 统计新增字段中主键的个数
     */
    @Override
    public String getCountPk(String dataObjectID, String SFtableName) {
        // Counts rows of the field table SFtableName that belong to the data object and have
        // PKFLAG 1. The table name is joined into the text, while the id is bound as a parameter.
        String sql1 = new StringBuilder("select count(*) as total from ").append(SFtableName).append(" where doid=?").append(" and PKFLAG=1").toString();
        log.getLogger().debug(new StringBuilder("getCountPk====>").append(sql1).toString());
        String count = null;
        try {
            absConnection.openConnection();
            try {
                Connection con = absConnection.getConnection();
                PreparedStatement statement = con.prepareStatement(sql1);
                statement.setString(1, dataObjectID);
                ResultSet rst = statement.executeQuery();
                // count(*) returns exactly one row, so the loop reads it once. A failure sets the
                // result to "", which differs from null, the starting value.
                while (rst.next()) {
                    count = rst.getString("total");
                }
            } finally {
                absConnection.closeConnection();
            }
        } catch (SOAException e) {
            e.printStackTrace();
            count = "";
        } catch (SQLException e) {
            e.printStackTrace();
            count = "";
        }
        return count;
    }

    /**
     * 获取表中的数据条数
     */
    @Override
    public String getData(String tableName) {
        String result = "";
        // Returns the table's row count as text, for example "0" for an empty table, or "" when
        // opening or querying fails.
        String sql2 = new StringBuilder("select count(*) as total from ").append(tableName).toString();
        log.getLogger().debug(new StringBuilder("getData====>").append(sql2).toString());
        try {
            absConnection.openConnection();
            try {
                Connection con = absConnection.getConnection();
                Statement statement = con.createStatement();
                ResultSet rst = statement.executeQuery(sql2);
                while (rst.next()) {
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
}
