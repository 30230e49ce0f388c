/*
 * Supplies a JNDI-only access class whose dialect-specific operations do no work: each override
 * returns its input, an empty buffer, false or null, or does nothing. Only the connection set up
 * in the constructor is functional, so callers that rely on generated SQL or table metadata from
 * this class get no usable result.
 */
package com.ixroza.cloudplatform.rdb.base.db;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FetchField;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.connection.JndiConnection;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.json.JSONArray;

/**
 * 
 * 通用数据源实现类（jndi方式），各方言操作均为空实现
 *
 *
 */
public class CommonRdbAccess extends AbstractRDBAccess {
	public CommonRdbAccess(String jndiName) {
		// Sets the inherited absConnection field; no JDBC constructor is defined, which is why
		// RDBFactory rejects commondb for JDBC.
		absConnection = new JndiConnection(jndiName);
	}

	@Override
	protected String getDateConversionFuc(String value, FieldType filedTyp) {
		// Returns the value unchanged, with no date conversion for any field type.
		return value;
	}

	@Override
	public StringBuffer getRdbFetchSql(String tableName, FetchField fields,
			AbstractCondition fetchCondition, DataScope fetchScope,
			DataOrder[] fetchOrder) {
		StringBuffer buf = new StringBuffer();
		return buf;
	}

	@Override
	public void setBoolean(PreparedStatement p, String value, int parameterIndex)
			throws SQLException {

	}

	@Override
	public boolean createTable(String tableName, JSONArray fields) {
		return false;
	}

	/**
	 * 获取表结构
	 */
	@Override
	public JSONArray fetchTableStructure(String tableName) {
		// Returns null rather than an empty array, so callers must check for null before
		// iterating.
		return null;
	}

	@Override
	public boolean alterTable(String tableName, JSONArray newFields,
			String changeType) {
		return false;
	}

	@Override
	public String getMultiTableQuerySql(String[] tableName,
			FetchField[] fields, AbstractCondition joinCondition,
			AbstractCondition fetchCondition, DataScope fetchScope,
			DataOrder[] fetchOrder) {
		return null;
	}
	
	@Override
	public boolean addFields(String tableName,JSONArray newFields) {
		return false;
	}

	@Override
	public String getCountPk(String dataObjectID, String SFtableName) {
		return null;
	}

}
