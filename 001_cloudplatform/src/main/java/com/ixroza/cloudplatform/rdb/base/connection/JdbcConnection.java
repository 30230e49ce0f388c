/*
 * Opens a connection through DriverManager from a driver class name, URL, user and password given
 * at construction. openConnection first loads and instantiates the driver class, then stores the
 * new connection in the inherited connection field and logs the elapsed milliseconds at debug
 * level. Each failure is printed and rethrown as SOAException with a code naming the failure type.
 */
package com.ixroza.cloudplatform.rdb.base.connection;

import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * jdbc方式创建连接
 *
 *
 */
public class JdbcConnection extends AbstractConnection {
	
    protected  String dbDriver="";//jdbc 的数据库驱动
    protected  String dbUrl="";//jdbc url
    protected String user="";
    protected String password="";
   
    SOALOG log=new SOALOG(getClass());

    public JdbcConnection(String dbDriver, String dbUrl,String user,String password) {
        super();
        
        this.dbDriver = dbDriver;
        this.dbUrl = dbUrl;
        this.user=user;
        this.password=password;
    }

    @Override
    public void openConnection() throws SOAException {
    	long getConBegin=System.currentTimeMillis();
    	try {
            // Loading the class runs the driver's static initializer, which is where a JDBC driver
            // registers itself with DriverManager before getConnection is called.
            Class.forName(dbDriver).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw  new SOAException(e,"InstantiationException",getClass().getName()+".openConnection");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw  new SOAException(e,"IllegalAccessException",getClass().getName()+".openConnection");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw  new SOAException(e,"ClassNotFoundException",getClass().getName()+".openConnection");
        }	
        try {
            connection= DriverManager.getConnection(dbUrl,user,password);
            
            
        } catch (SQLException e) {
            e.printStackTrace();
            throw  new SOAException(e,"ConnectionException",getClass().getName()+".openConnection");
        }
    	// Timing is logged only when both steps succeed, since any failure throws before this
    	// line.
    	long getConEnd=System.currentTimeMillis();
    	log.getLogger().debug("openConnection创建连接耗时================="+(getConEnd-getConBegin)+"毫秒");
    }
   
}
