/*
 * Loads database connection settings from conData.properties and exposes them through one lazily
 * created shared instance. getInstance builds that instance once with getNewDbConfig, which fills
 * a fresh object from the properties and returns it. Later calls return the same object, so the
 * file is read once while the class stays loaded, and the getters only return the stored strings.
 */
package com.ixroza.cloudplatform.rdb.base.util;

import com.ixroza.cloudplatform.rdb.base.db.DBType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/************************************************** 
/*文件名: DBConfig.java
/*描述：SOA系统的数据库管理系统类型配置模块
/**************************************************/

public class DBConfig {
	/**
	 * Resolved with a leading slash, so the file must sit at the classpath root rather than beside
	 * this class.
	 */
	private static final String ACTIONPATH = "conData.properties";
	private static DBConfig instance = null;
	// 数据库服务器的名称
	private String jdbcSeverName = null;
	private String jdbcPort = null;
	private String jdbcDBName = null;
	private String user = null;
	private String password = null;
	private String type = null;
	private String jndiName = null;
	private String dbType = null;

	public String getJndiName() {
		return jndiName;
	}

	/**
	 * Creates the instance on the first call; if loading hits an IOException, the stored instance
	 * still exists but its fields stay null.
	 */
	public static DBConfig getInstance() {
		if (instance == null) {
			instance = new DBConfig().getNewDbConfig();
		}
		return instance;
	}

	/**
	 * 数据库服务器的的IP地址
	 * 
	 * @return
	 */
	public String getJdbcServerName() {
		return jdbcSeverName;
	}

	/**
	 * 数据库服务器的的端口号码
	 * 
	 * @return
	 */
	public String getJdbcPort() {
		return jdbcPort;
	}

	/**
	 * 连接数据库的服务器的数据库名称
	 * 
	 * @return
	 */
	public String getJdbcDBName() {
		return jdbcDBName;
	}

	/**
	 * 登录数据库管理系统的用户名称
	 * 
	 * @return
	 */
	public String getUser() {
		return user;
	}

	/**
	 * 登录数据库管理系统的用户密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 登录数据库管理系统的类型
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * 登录数据库管理系统的类型
	 * 
	 * @return
	 */
	public String getDBType() {
		return dbType;
	}

	/**
	 * 从配置文件里面获取数据库的配置信息
	 * 
	 * @return
	 */
	private DBConfig getNewDbConfig() {
		// Fills and returns a new object rather than this one, so calling it on an existing
		// instance leaves that instance unchanged.
		DBConfig dc = new DBConfig();
		Properties pop = new Properties();
		String path = null;
		InputStream fis = null;
		System.out.println(">>>>>>>>>>>>1111111111111111111");
		try {
			fis = DBConfig.class
					.getResourceAsStream("/" + DBConfig.ACTIONPATH);
			pop.load(fis);
			// Each value except DBTYPE is trimmed, so spaces around those values in the file are
			// ignored.
			dc.jdbcDBName = pop.getProperty("DBNAME").trim();
			System.out.println(new StringBuilder(">ddd>>").append(
					dc.getJdbcDBName()).toString());
			dc.jdbcSeverName = pop.getProperty("SEVERNAME").trim();
			dc.jdbcPort = pop.getProperty("PORT").trim();
			dc.user = pop.getProperty("USER").trim();
			dc.password = pop.getProperty("PASSWORD").trim();
			dc.type = pop.getProperty("TYPE").trim();
			dc.jndiName = pop.getProperty("JNDI").trim();
			dc.dbType = pop.getProperty("DBTYPE");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dc;
	}

	public static void main(String args[]) {
		DBConfig d = new DBConfig();
		d.getNewDbConfig();
		System.out.println(new StringBuilder("v    ").append(
				DBConfig.getInstance().getJdbcDBName()).toString());
		DBType.valueOf(null);
		System.out.println(new StringBuilder("v    ").append(
				DBConfig.getInstance().getJdbcDBName()).toString());
	}

}
