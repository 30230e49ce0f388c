/*
 * Obtains a connection from a DataSource found by its JNDI name. openConnection creates a fresh
 * InitialContext on each call, looks up the name, stores the DataSource's connection in the
 * inherited connection field and logs the elapsed milliseconds.
 */
package com.ixroza.cloudplatform.rdb.base.connection;

import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * 以jndi方式获取连接
 *
 *
 */
public class JndiConnection extends AbstractConnection {
	
    protected String jndiName="";
    

    public JndiConnection(String jndiName) {
        super();
        this.jndiName = jndiName;
       
    }
    
    SOALOG log=new SOALOG(getClass());
    @Override
    public void openConnection() throws SOAException {
        long start=System.currentTimeMillis();
    	try {
    		Context initcontext = new InitialContext();
            log.getLogger().debug("lookup(jndiName)前:="+jndiName);
            // If the bound object is not a DataSource, this cast throws an unchecked
            // ClassCastException, which is not wrapped in SOAException.
            DataSource d = (DataSource) initcontext.lookup(jndiName);
            log.getLogger().debug("lookup(jndiName)后:"+d);
            connection = d.getConnection();
        } catch (NamingException e) {
            e.printStackTrace();
            throw  new SOAException(e,"ConnectionException",getClass().getName()+".openConnection");
        } catch (SQLException e) {
            e.printStackTrace();
            throw  new SOAException(e,"ConnectionException",getClass().getName()+".openConnection");
        }
    	long end=System.currentTimeMillis();
    	log.getLogger().debug("jndi方式打开连接的时间消耗为=================："+(end-start));
    }
}
