/*
 * Maps a DBType to the matching AbstractRDBAccess subclass, built either from a JNDI data source
 * name or from JDBC host, port, database name and credentials. Lower- and upper-case names of the
 * same database yield the same class. When a type has no match, the JNDI method returns null but
 * the JDBC method throws SOAException with code DataError, so callers must handle the two outcomes
 * differently.
 */
package com.ixroza.cloudplatform.rdb.base;

import com.ixroza.cloudplatform.rdb.base.db.CommonRdbAccess;
import com.ixroza.cloudplatform.rdb.base.db.DBType;
import com.ixroza.cloudplatform.rdb.base.db.Db2RdbAccess;
import com.ixroza.cloudplatform.rdb.base.db.OracleRdbAccess;
import com.ixroza.cloudplatform.rdb.base.db.SqlserverRdbAccess;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

/**
 * 
 * 描述:关系型数据库访问工厂类</br>
 *
 */
@SuppressWarnings("incomplete-switch")
public class RDBFactory {
	/**
	 * 
	 * 数据库方言的实现对象的创建方法（jndi方式）</br>
	 * 
	 * @param dbType
	 *            数据库类型
	 * @param jndiName
	 *            jndi名称
	 * @return 对应的实现对象，不支持的类型返回null
	 */
	public static AbstractRDBAccess createJndiObject(DBType dbType, String jndiName) {
		// A null dbType throws NullPointerException at this switch; mysql has no case here, so it
		// falls through to the null return.
		switch (dbType) {
			case db2:
				return new Db2RdbAccess(jndiName);
			case oracle:
				return new OracleRdbAccess(jndiName);
			case sqlserver:
				return new SqlserverRdbAccess(jndiName);
			case DB2:
				return new Db2RdbAccess(jndiName);
			case ORACLE:
				return new OracleRdbAccess(jndiName);
			case SQLSERVER:
				return new SqlserverRdbAccess(jndiName);
			// commondb is handled only in the JNDI method, because CommonRdbAccess has only a JNDI
			// constructor.
			case commondb:
				return new CommonRdbAccess(jndiName);
		}
		return null;
	}

	/**
	 * 
	 * 数据库方言的实现对象的创建方法（jdbc方式）</br>
	 * 
	 * @param dbType
	 *            数据库分类
	 * @param jdbcServerName
	 *            数据库服务器
	 * @param jdbcPort
	 *            端口
	 * @param jdbcDBName
	 *            数据库名
	 * @param user
	 *            用户
	 * @param password
	 *            密码
	 * @return 对应的实现对象
	 */
	public static AbstractRDBAccess createJdbcObject(DBType dbType, String jdbcServerName, String jdbcPort, String jdbcDBName,
			String user, String password) throws SOAException {
		switch (dbType) {
			case db2:
				return new Db2RdbAccess(jdbcServerName, jdbcPort, jdbcDBName, user, password);
			case oracle:
				return new OracleRdbAccess(jdbcServerName, jdbcPort, jdbcDBName, user, password);
			case sqlserver:
				return new SqlserverRdbAccess(jdbcServerName, jdbcPort, jdbcDBName, user, password);
			case DB2:
				return new Db2RdbAccess(jdbcServerName, jdbcPort, jdbcDBName, user, password);
			case ORACLE:
				return new OracleRdbAccess(jdbcServerName, jdbcPort, jdbcDBName, user, password);
			case SQLSERVER:
				return new SqlserverRdbAccess(jdbcServerName, jdbcPort, jdbcDBName, user, password);
			case commondb:
				// commondb is rejected because it has no JDBC form; the message names this method
				// as the origin.
				throw new SOAException((Exception) null, "DataError", RDBFactory.class.getName() + ".createJdbcObject");
		}
		// Reached by mysql, the one DBType constant without a case in this switch.
		throw new SOAException((Exception) null, "DataError", RDBFactory.class.getName() + ".createJdbcObject");
	}

}
