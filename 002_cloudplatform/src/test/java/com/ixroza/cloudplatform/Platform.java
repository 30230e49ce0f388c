package com.ixroza.cloudplatform;

import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixroza.cloudplatform.ldap.base.LdapConfig;
import com.ixroza.cloudplatform.stubs.DirectoryServer;
import com.ixroza.cloudplatform.stubs.IbmBpmServer;
import com.ixroza.cloudplatform.stubs.WebServiceServer;

/**
 * What the tests' calling program provides: the system database (the in-memory H2 behind the JNDI name of
 * conData.properties, created once from the platform's and the engine's scripts and the README example's data) and
 * the directory (the stand-in seeded from the example's directory.ldif) and the web services (the stand-in with the
 * example's stores, the registrations pointed at it); then the platform's start. And the calls that the tests make
 * of the engine, as the front end makes them.
 */
public class Platform {
	private static boolean started;
	private static IbmBpmServer ibm;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		try (Connection c = dataSource().getConnection(); Statement s = c.createStatement()) {
			for (String script : new String[] { "db/soa-schema.sql", "db/soa-base-data.sql", "db/soa-bpm-schema.sql", "db/soa-bpm-base-data.sql", "db/ibm-bpm-schema.sql", "demo-data.sql" }) {
				s.execute("RUNSCRIPT FROM 'classpath:" + script + "'");
			}
			String services = WebServiceServer.start("jdbc:h2:mem:webservice", "ws-data.sql",
					new URL(new PropertyUtil("IbmBpmConfig").getValue("endPoint")).getPort()).endpoint("");
			s.executeUpdate("UPDATE SOAWSDO SET ENDPOINT = CONCAT('" + services + "', WSDOID)");
			s.executeUpdate("UPDATE SOA_BPM_VARIABLE_T SET SERVICE_NAME = CONCAT('" + services + "', SUBSTRING(SERVICE_NAME, LOCATE('/services/', SERVICE_NAME) + 10)) WHERE VAR_TYPE = '2'");
		}
		LdapConfig ldap = LdapConfig.getInstance();
		ldap.setPort(String.valueOf(DirectoryServer.start("dc=ixroza,dc=com", ldap.getUser(), ldap.getPassword(), "directory.ldif").getListenPort()));
		ProcessEngineManager.start();
		started = true;
	}

	public static Map<String, Integer> window(int start, int end) {
		Map<String, Integer> window = new HashMap<String, Integer>();
		window.put("startNum", start);
		window.put("endNum", end);
		return window;
	}

	public static List<Map<String, String>> sort(String... fieldsAndOrders) {
		List<Map<String, String>> sort = new ArrayList<Map<String, String>>();
		for (int i = 0; i < fieldsAndOrders.length; i += 2) {
			Map<String, String> field = new HashMap<String, String>();
			field.put("field", fieldsAndOrders[i]);
			field.put("orderType", fieldsAndOrders[i + 1]);
			sort.add(field);
		}
		return sort;
	}

	public static JSONObject eq(String field, String value) throws Exception {
		return new JSONObject().put("field", field).put("compareOperator", "equals").put("value", value);
	}

	public static List<String> values(JSONArray rows, String field) throws Exception {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			values.add(rows.getJSONObject(i).getString(field));
		}
		return values;
	}

	public static String startProcess(String user, String PTID, String name) throws Exception {
		JSONObject answer = ProcessEngineManager.processEngine.startProcess(user, "", PTID, name).getJSONObject(0);
		assertEquals(answer.toString(), "0", answer.getString("status"));
		return answer.getString("newPIID");
	}

	/** The user's one open task of the process. */
	public static JSONObject task(String user, String PIID) throws Exception {
		JSONArray tasks = ProcessEngineManager.processEngine.fetchTaskInstance(user, "", eq("PIID", PIID), window(1, 10), null);
		assertEquals(tasks.toString(), 1, tasks.length());
		return tasks.getJSONObject(0);
	}

	public static String tiid(String user, String PIID) throws Exception {
		return task(user, PIID).getString("TIID");
	}

	public static JSONObject opinion(String operation, String text, String name) throws Exception {
		return new JSONObject().put("OPERATENAME", operation).put("OPINION", text).put("URGENCY", "1").put("PROCESSNAME", name);
	}

	/** An opinion on the task's process under its own name. */
	public static JSONObject ownOpinion(String user, String PIID, String TIID) throws Exception {
		return opinion("ok", "ok", ProcessEngineManager.processEngine.initTaskFunctionFormData(user, "", PIID, TIID).getJSONObject(0).getString("PROCESSNAME"));
	}

	/**
	 * getNextActivityInfo, then finish as it says (its flag, its DTO echoed), the next steps it lists handed to the
	 * executors given in its order; returns the info.
	 */
	public static JSONObject next(String user, String PIID, String TIID, String AOID, String... executors) throws Exception {
		JSONObject info = ProcessEngineManager.processEngine.getNextActivityInfo(user, "", PIID, TIID, AOID).getJSONObject(0);
		finish(user, PIID, TIID, AOID, "Next", info.getString("flag"), nextSteps(info, executors));
		return info;
	}

	/** The finish data for the next steps that an info lists: each handed to the executor given in its order, a sub-process's with its subProcessID, the DTO echoed. */
	public static JSONObject nextSteps(JSONObject info, String... executors) throws Exception {
		JSONArray steps = new JSONArray();
		for (int i = 0; i < executors.length; i++) {
			JSONObject step = info.getJSONArray("data").getJSONObject(i);
			steps.put(new JSONObject().put("ATID", step.getString("activityTID")).put("executor", executors[i])
					.put("subProcessID", step.has("subProcessID") ? step.get("subProcessID") : "null"));
		}
		return new JSONObject().put("data", steps).put("DTO", info.getJSONObject("DTO"));
	}

	public static JSONObject finish(String user, String PIID, String TIID, String AOID, String type, String flag, JSONObject data) throws Exception {
		JSONObject done = ProcessEngineManager.processEngine.finish(user, "", PIID, TIID, AOID, type, flag, data, ownOpinion(user, PIID, TIID)).getJSONObject(0);
		assertEquals(done.toString(), "0", done.getString("status"));
		return done;
	}

	private static DataSource dataSource() throws Exception {
		return (DataSource) new InitialContext().lookup("jdbc/soa");
	}

	/**
	 * Picks the engine (SOASYSPARA processEngineType) and starts the platform again; IBM BPM's stand-in, with the example's
	 * processes, starts where IbmBpmConfig points the first time its engine is picked.
	 */
	public static void useEngine(String type) throws Exception {
		execute("UPDATE SOASYSPARA SET VALUE = '" + type + "' WHERE KEYNAME = 'processEngineType'");
		if ("IBMBPMProcessEngine".equals(type) && ibm == null) {
			PropertyUtil config = new PropertyUtil("IbmBpmConfig");
			ibm = IbmBpmServer.start(config.getValue("IBMhost"), Integer.parseInt(config.getValue("IBMport")), dataSource(), "ibm-bpm.json",
					config.getValue("IBMadmin"), config.getValue("IBMpassword"), "<ADMIN_PASSWORD>");
		}
		ProcessEngineManager.start();
	}

	public static void execute(String sql) throws Exception {
		try (Connection c = dataSource().getConnection()) {
			c.createStatement().executeUpdate(sql);
		}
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
