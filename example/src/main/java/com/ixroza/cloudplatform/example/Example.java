package com.ixroza.cloudplatform.example;

import java.sql.Connection;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.json.JSONArray;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemDataUtil;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.SQLCondition;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.ldap.base.LdapConfig;
import com.ixroza.cloudplatform.stubs.DirectoryServer;

/**
 * The library's example, doing the calling program's part: the system database (an H2 file, created on the
 * first run), its JNDI name (jndi.properties), the directory (the stand-in, seeded from directory.ldif on
 * every run), the start, then the one call named on the command line:
 * fetch DOID [where-sql] [start end] | count DOID [where-sql] | add DOID JSON | update DOID JSON | delete DOID JSON
 */
public class Example {

	public static void main(String[] args) throws Exception {
		DataSource ds = (DataSource) new InitialContext().lookup("jdbc/soa");
		try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
			if (!c.getMetaData().getTables(null, null, "SOADO", null).next()) {
				for (String script : new String[] { "db/soa-schema.sql", "db/soa-base-data.sql", "demo-data.sql" }) {
					s.execute("RUNSCRIPT FROM 'classpath:" + script + "'");
				}
			}
		}
		LdapConfig ldap = LdapConfig.getInstance();
		ldap.setPort(String.valueOf(DirectoryServer.start("dc=ixroza,dc=com", ldap.getUser(), ldap.getPassword(), "directory.ldif").getListenPort()));
		SystemDataUtil.initSystemPara();
		SystemDataUtil.initSystemDataMaps();

		String doId = args[1];
		DataObjectAccessInterface dataObject = DataObjectFactory.createObject(doId);
		SQLCondition where = args.length > 2 && !args[2].isEmpty() ? new SQLCondition(args[2]) : null;
		Object result;
		switch (args[0]) {
		case "fetch":
			DataScope scope = args.length > 4 ? new DataScope(Integer.parseInt(args[3]), Integer.parseInt(args[4])) : null;
			result = dataObject.fetch(null, doId, where, scope, null);
			break;
		case "count":
			result = dataObject.getTotalNum(doId, where);
			break;
		case "add":
			result = dataObject.add(null, doId, new JSONArray(args[2]));
			break;
		case "update":
			result = dataObject.update(null, doId, new JSONArray(args[2]), new JSONArray(args[2]));
			break;
		case "delete":
			result = dataObject.delete(null, doId, new JSONArray(args[2]));
			break;
		default:
			throw new IllegalArgumentException("unknown call " + args[0]);
		}
		System.out.println(result);
		System.exit(0);
	}
}
