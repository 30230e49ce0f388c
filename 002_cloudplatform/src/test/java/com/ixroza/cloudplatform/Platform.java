package com.ixroza.cloudplatform;

import java.sql.Connection;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import com.ixroza.cloudplatform.ldap.base.LdapConfig;
import com.ixroza.cloudplatform.stubs.DirectoryServer;

/**
 * What the tests' calling program provides: the system database (the in-memory H2 behind the JNDI name of
 * conData.properties, created once from the platform's and the engine's scripts and the README example's data) and
 * the directory (the stand-in seeded from the example's directory.ldif); then the platform's start.
 */
public class Platform {
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		try (Connection c = dataSource().getConnection(); Statement s = c.createStatement()) {
			for (String script : new String[] { "db/soa-schema.sql", "db/soa-base-data.sql", "db/soa-bpm-schema.sql", "db/soa-bpm-base-data.sql", "demo-data.sql" }) {
				s.execute("RUNSCRIPT FROM 'classpath:" + script + "'");
			}
		}
		LdapConfig ldap = LdapConfig.getInstance();
		ldap.setPort(String.valueOf(DirectoryServer.start("dc=ixroza,dc=com", ldap.getUser(), ldap.getPassword(), "directory.ldif").getListenPort()));
		ProcessEngineManager.start();
		started = true;
	}

	private static DataSource dataSource() throws Exception {
		return (DataSource) new InitialContext().lookup("jdbc/soa");
	}

	/** The first column of each row the query returns, as text. */
	public static java.util.List<String> column(String sql) throws Exception {
		java.util.List<String> values = new java.util.ArrayList<String>();
		try (Connection c = dataSource().getConnection(); java.sql.ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}
}
