package com.ixroza.cloudplatform.DataObjectAccess;

import java.sql.Connection;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import com.ixroza.cloudplatform.DataObjectAccess.util.SystemDataUtil;

/**
 * The tests' system database: the in-memory H2 behind the JNDI name of conData.properties, created once
 * from the schema, the base rows and the tests' demo rows, then the platform's start (its caches).
 */
public class SystemDatabase {
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		DataSource ds = (DataSource) new InitialContext().lookup("jdbc/soa");
		try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
			for (String script : new String[] { "db/soa-schema.sql", "db/soa-base-data.sql", "test-data.sql" }) {
				s.execute("RUNSCRIPT FROM 'classpath:" + script + "'");
			}
		}
		SystemDataUtil.initSystemPara();
		SystemDataUtil.initSystemDataMaps();
		started = true;
	}

	/** The first column of each row the query returns, as text. */
	public static java.util.List<String> column(String sql) throws Exception {
		java.util.List<String> values = new java.util.ArrayList<String>();
		try (Connection c = ((DataSource) new InitialContext().lookup("jdbc/soa")).getConnection();
				java.sql.ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}
}
