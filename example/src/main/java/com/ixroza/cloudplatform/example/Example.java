package com.ixroza.cloudplatform.example;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.ProcessEngineManager;
import com.ixroza.cloudplatform.PropertyUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.SOAManagerService;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.SQLCondition;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.ldap.base.LdapConfig;
import com.ixroza.cloudplatform.stubs.DirectoryServer;
import com.ixroza.cloudplatform.stubs.IbmBpmServer;
import com.ixroza.cloudplatform.stubs.WebServiceServer;

/**
 * The library's example, doing the calling program's part: the system database (an H2 file, created on the
 * first run), its JNDI name (jndi.properties), the directory (the stand-in, seeded from directory.ldif on
 * every run), the web services (the stand-in, its stores an H2 file filled from ws-data.sql on the first run), IBM BPM
 * when processEngineType picks it (the stand-in with the processes of ibm-bpm.json), the platform's start, then the one call named on the command line:
 * fetch DOID [where-sql] [start end] | count DOID [where-sql] | add DOID JSON | update DOID JSON | delete DOID JSON |
 * engine METHOD ARG... (a method of the process engine; JSON text for its JSONObject, Map and List parameters) |
 * manage METHOD ARG... (a method of the SOA engine's management center, the same way)
 */
public class Example {

	/**
	 * The servers started in call() are never stopped, so both paths end the JVM with System.exit.
	 */
	public static void main(String[] args) {
		try {
			System.out.println(call(args));
		} catch (Throwable e) {
			(e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	private static Object call(String[] args) throws Exception {
		DataSource ds = (DataSource) new InitialContext().lookup("jdbc/soa");
		try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
			// A missing SOADO table marks a fresh database. The scripts run only then, each schema
			// before its data.
			if (!c.getMetaData().getTables(null, null, "SOADO", null).next()) {
				for (String script : new String[] { "db/soa-schema.sql", "db/soa-base-data.sql", "db/soa-bpm-schema.sql", "db/soa-bpm-base-data.sql", "db/ibm-bpm-schema.sql", "demo-data.sql" }) {
					s.execute("RUNSCRIPT FROM 'classpath:" + script + "'");
				}
			}
		}
		LdapConfig ldap = LdapConfig.getInstance();
		// The directory's port goes into LdapConfig before ProcessEngineManager.start() below, so
		// the platform reaches this server.
		ldap.setPort(String.valueOf(DirectoryServer.start("dc=ixroza,dc=com", ldap.getUser(), ldap.getPassword(), "directory.ldif").getListenPort()));
		try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
			// endpoint("") is the base address that the updates below prefix to each stored
			// service.
			String services = WebServiceServer.start("jdbc:h2:./data/webservice;MODE=MSSQLServer", "ws-data.sql",
					new URL(new PropertyUtil("IbmBpmConfig").getValue("endPoint")).getPort()).endpoint("");
			// This is rewritten on every run so that the stored endpoints follow the service just
			// started.
			s.executeUpdate("UPDATE SOAWSDO SET ENDPOINT = CONCAT('" + services + "', WSDOID)");
			s.executeUpdate("UPDATE SOA_BPM_VARIABLE_T SET SERVICE_NAME = CONCAT('" + services + "', SUBSTRING(SERVICE_NAME, LOCATE('/services/', SERVICE_NAME) + 10)) WHERE VAR_TYPE = '2'");
			ResultSet engine = s.executeQuery("SELECT VALUE FROM SOASYSPARA WHERE KEYNAME = 'processEngineType'");
			// A missing processEngineType row, or any other value, skips this server.
			if (engine.next() && "IBMBPMProcessEngine".equals(engine.getString(1))) {
				PropertyUtil ibm = new PropertyUtil("IbmBpmConfig");
				IbmBpmServer.start(ibm.getValue("IBMhost"), Integer.parseInt(ibm.getValue("IBMport")), ds, "ibm-bpm.json", ibm.getValue("IBMadmin"),
						ibm.getValue("IBMpassword"), "<ADMIN_PASSWORD>");
			}
		}
		// This starts only after the database, directory and services are in place.
		ProcessEngineManager.start();
		// With no arguments, args[0] throws. The run prints the exception and exits with 1.
		if ("engine".equals(args[0]) || "manage".equals(args[0])) {
			return invoke("engine".equals(args[0]) ? ProcessEngineManager.processEngine : new SOAManagerService(), args);
		}

		String doId = args[1];
		DataObjectAccessInterface dataObject = DataObjectFactory.createObject(doId);
		// An empty where-sql means no condition. This lets fetch take a window alone, as in: fetch
		// DOID "" 1 10.
		SQLCondition where = args.length > 2 && !args[2].isEmpty() ? new SQLCondition(args[2]) : null;
		Object result;
		switch (args[0]) {
		case "fetch":
			// The window needs both start and end. A start given alone is ignored.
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
			// The same array is passed as both arguments, as the data-object test does.
			result = dataObject.update(null, doId, new JSONArray(args[2]), new JSONArray(args[2]));
			break;
		case "delete":
			result = dataObject.delete(null, doId, new JSONArray(args[2]));
			break;
		default:
			throw new IllegalArgumentException("unknown call " + args[0]);
		}
		return result;
	}

	/** Calls the method named args[1] of target with args[2..], each turned into its parameter's type. */
	private static Object invoke(Object target, String[] args) throws Exception {
		// The first public method with this name and argument count wins. getMethods() gives no
		// fixed order, so overloads with the same count may resolve either way.
		for (Method method : target.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(args[1]) && types.length == args.length - 2) {
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String arg = args[i + 2];
					// Parameters of other types get the raw string, so a method taking an int
					// fails inside invoke with IllegalArgumentException.
					values[i] = types[i] == JSONObject.class ? new JSONObject(arg) : types[i] == Map.class ? map(new JSONObject(arg))
							: types[i] == List.class ? list(new JSONArray(arg)) : types[i] == JSONArray.class ? new JSONArray(arg) : arg;
				}
				return method.invoke(target, values);
			}
		}
		throw new IllegalArgumentException("no method " + args[1] + " with " + (args.length - 2) + " arguments");
	}

	/**
	 * Values stay as org.json gives them, so a nested object remains a JSONObject.
	 */
	private static Map<String, Object> map(JSONObject json) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<?> keys = json.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			map.put(key, json.get(key));
		}
		return map;
	}

	private static List<Object> list(JSONArray array) throws Exception {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			// Only object elements at the top level become maps. Nested arrays stay JSONArray.
			list.add(array.get(i) instanceof JSONObject ? map(array.getJSONObject(i)) : array.get(i));
		}
		return list;
	}
}
