/*
 * Connection lifecycle contract: open, close, and report whether closed; every method may throw a
 * checked Exception.
 */
package com.ixroza.cloudplatform.ldap.base.util.dbAdapter;

/**
 * Title: IAdapterBase
 * <p>
 * Description： 连接的打开、关闭与状态
 */
public interface IAdapterBase {
     public void openConnection() throws Exception ;
 	
 	public void closeConnection() throws Exception;
 	
 	public boolean isClosed() throws Exception ;

}
