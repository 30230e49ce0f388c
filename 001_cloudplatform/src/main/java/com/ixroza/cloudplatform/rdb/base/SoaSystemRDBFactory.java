/*
 * Builds the system database's AbstractRDBAccess from DBConfig settings. The configured database
 * type picks the dialect class, and the configured connection type picks JNDI or JDBC construction
 * through RDBFactory. The result is kept in the public abstractRDBAccess field, which is rebuilt
 * on each getAbstractRDBAccess call.
 */
package com.ixroza.cloudplatform.rdb.base;

import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.connection.DBConnectionType;
import com.ixroza.cloudplatform.rdb.base.db.DBType;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;
import com.ixroza.cloudplatform.rdb.base.util.DBConfig;

/**
 * 系统库表RDBAccess的创建工厂类，主要用于创建系统库表操作RDBAccess对象的类
 *
 *
 */
public class SoaSystemRDBFactory {
    SOALOG log = new SOALOG(getClass());
    public AbstractRDBAccess abstractRDBAccess = null;
    public SoaSystemRDBFactory() {

    }
    /**
     * Calls createSystemObject every time, so each call builds a new access object and replaces
     * the previous field value.
     */
    public AbstractRDBAccess getAbstractRDBAccess() throws SOAException {
    	this.createSystemObject();

        return this.abstractRDBAccess;
    }

    public void createSystemObject() throws SOAException {

        String strDB="";
        DBConnectionType connectionType=null;

        strDB = DBConfig.getInstance().getDBType();
        // valueOf matches the configured name exactly, case included, and throws
        // IllegalArgumentException on any other text.
        DBType dbType=DBType.valueOf(strDB);
        // Upper-casing lets a setting such as jdbc or Jndi match the enum constant.
        String strType=DBConfig.getInstance().getType().toUpperCase();
        connectionType=DBConnectionType.valueOf(strType);

        switch(connectionType){
            case JNDI:
            	String jndiName = DBConfig.getInstance().getJndiName();
                // Leaves the field null when RDBFactory has no JNDI case for the type, as with
                // mysql.
                abstractRDBAccess=RDBFactory.createJndiObject(dbType, jndiName);
            break;
            case JDBC:
            	String jdbcServerName = DBConfig.getInstance().getJdbcServerName();
            	String jdbcPort = DBConfig.getInstance().getJdbcPort();
            	String jdbcDBName = DBConfig.getInstance().getJdbcDBName();
            	String user = DBConfig.getInstance().getUser();
            	String password = DBConfig.getInstance().getPassword();
            	abstractRDBAccess=RDBFactory.createJdbcObject(dbType, jdbcServerName, jdbcPort, jdbcDBName, user, password);
            break;
            default:
            	throw new SOAException((Exception) null, "DataError", SoaSystemRDBFactory.class.getName() + ".createSystemObject");
        }
        
    }
}
