package com.ixroza.cloudplatform.DataObjectAccess;

import java.sql.Connection;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import com.ixroza.cloudplatform.DataObjectAccess.util.SystemDataUtil;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.ldap.base.LdapConfig;
import com.ixroza.cloudplatform.stubs.DirectoryServer;
import com.ixroza.cloudplatform.stubs.WebServiceServer;

/**
 * What the tests' calling program provides: the system database (the in-memory H2 behind the JNDI name of
 * conData.properties, created once from the schema, the base rows and the tests' demo rows), the directory
 * (the stand-in seeded from directory.ldif, ldapConfig pointed at its port) and the supplier web service (the
 * stand-in, registered at its endpoint); then the platform's start.
 */
public class Platform {
	/**
	 * Guards the in-memory database from being seeded twice when several test classes start.
	 */
	private static boolean started;

	/**
	 * Synchronized, so classes run in parallel cannot both seed.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		DataSource ds = (DataSource) new InitialContext().lookup("jdbc/soa");
		try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
			// Order matters: schema first, then base rows, then test rows that build on them.
			for (String script : new String[] { "db/soa-schema.sql", "db/soa-base-data.sql", "test-data.sql" }) {
				s.execute("RUNSCRIPT FROM 'classpath:" + script + "'");
			}
			// Each SOAWSDO endpoint becomes the web service server's base address followed by its
			// WSDOID. The address is known only after that server has started.
			s.executeUpdate("UPDATE SOAWSDO SET ENDPOINT = CONCAT('" + WebServiceServer.start("jdbc:h2:mem:webservice", "ws-data.sql", 0).endpoint("") + "', WSDOID)");
		}
		LdapConfig ldap = LdapConfig.getInstance();
		// The directory's port is known only once it listens. LdapConfig is updated before the
		// platform reads it.
		ldap.setPort(String.valueOf(DirectoryServer.start("dc=ixroza,dc=com", ldap.getUser(), ldap.getPassword(), "directory.ldif").getListenPort()));
		// System data is loaded last, so it sees the seeded rows and the set addresses.
		SystemDataUtil.initSystemPara();
		SystemDataUtil.initSystemDataMaps();
		// Set only after every step succeeded. A failed start leaves it false.
		started = true;
	}

	public static BaseCondition eq(String field, String value) {
		return new BaseCondition(field, CompareOperatorType.equals, value);
	}

	/**
	 * Children are added in the order given.
	 */
	public static LogicCondition logic(LogicConditionType type, AbstractCondition... children) {
		LogicCondition condition = new LogicCondition(type);
		for (AbstractCondition child : children) {
			condition.add(child);
		}
		return condition;
	}

	/** The first column of each row the query returns, as text. */
	public static java.util.List<String> column(String sql) throws Exception {
		java.util.List<String> values = new java.util.ArrayList<String>();
		// Each call opens and closes its own connection, reading what earlier calls committed.
		try (Connection c = ((DataSource) new InitialContext().lookup("jdbc/soa")).getConnection();
				java.sql.ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}
}
