/*
 * Keeps one JDBC connection per object, opened by the subclass's openConnection. getConnection
 * reopens it when it is absent or closed, and closeConnection clears it, so repeated closes do
 * nothing.
 */
package com.ixroza.cloudplatform.rdb.base.connection;

import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 数据库连接的基类，jdbc和jndi方式各自实现打开连接
 *
 */
public abstract class AbstractConnection {

	protected Connection connection;

	public AbstractConnection() {
	}

	public abstract void openConnection() throws SOAException;

	/**
	 * 关闭连接，重复关闭不出错
	 */
	public void closeConnection() throws SOAException {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The field is cleared even when close fails, so the next getConnection opens a new
			// connection.
			connection = null;
		}
	}

	/**
	 * 获取连接，尚未打开时先打开
	 */
	public Connection getConnection() throws SOAException {
		try {
			if (connection == null || connection.isClosed()) {
				openConnection();
			}
		} catch (SQLException e) {
			openConnection();
		}
		return connection;
	}
}
