/*
 * Names the two ways to get a connection: JDBC or JNDI.
 */
package com.ixroza.cloudplatform.rdb.base.connection;

/**
 * 
 * 连接数据库的类型</br>
 *
 */
public enum DBConnectionType {
    JDBC,
    JNDI,
}
