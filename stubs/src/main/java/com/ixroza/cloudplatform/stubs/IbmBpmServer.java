/*
 * Stand-in for IBM BPM (a whole BPM server, in production the one at IbmBpmConfig's IBMhost:IBMport that the platform's
 * IBM BPM adapter drives through its REST API): an HTTP server that answers the calls of /rest/bpm/wle/v1 that the adapter
 * makes (exposed processes, start, process details, moveToken, delete, terminate, task finish and assign, service
 * getData) with the JSON fields it reads. It asks for Basic authentication with a 401 and checks the user's password.
 * Its process definitions (exposed items, the diagram's steps, each step's getData values) and users come from a JSON
 * resource the caller names; its state is kept where the adapter reads it, in IBM BPM's own tables of the caller's
 * database: LSW_BPD_INSTANCE, LSW_TASK (status 12 open, 32 closed), LSW_USR_XREF and LSW_USR_GRP_MEM_XREF (a task for
 * several users is a group task, user_id -1, over a group of its own).
 */
package com.ixroza.cloudplatform.stubs;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class IbmBpmServer {
	private static final String REST = "/rest/bpm/wle/v1/";
	private final DataSource db;
	private final JSONArray processes;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final List<String> adminPasswords;
	private final String admin;

	private IbmBpmServer(String host, int port, DataSource db, String definitionsResource, String admin, String... adminPasswords)
			throws Exception {
		this.db = db;
		this.admin = admin;
		this.adminPasswords = Arrays.asList(adminPasswords);
		JSONObject definitions = new JSONObject(new String(IbmBpmServer.class.getClassLoader().getResourceAsStream(definitionsResource)
				.readAllBytes(), "UTF-8"));
		processes = definitions.getJSONArray("processes");
		JSONObject users = definitions.getJSONObject("users");
		for (Iterator<?> it = users.keys(); it.hasNext();) {
			String user = (String) it.next();
			passwords.put(user, users.getString(user));
		}
		for (String user : passwords.keySet().toArray(new String[0])) {
			userId(user);
		}
		userId(admin);
		HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext(REST, this::handle);
		server.start();
	}

	/**
	 * Starts IBM BPM at host:port on the database that holds its tables, with the definitions resource's processes and users
	 * ({"users":{name:password}, "processes":[{display, processAppName, snapshotID, snapshotName, itemID, steps:[{ID, name,
	 * type, lines:[{to}], data:{getData field: value}}]}]}); its administrator signs in with any of the passwords given.
	 */
	public static IbmBpmServer start(String host, int port, DataSource db, String definitionsResource, String admin, String... adminPasswords)
			throws Exception {
		return new IbmBpmServer(host, port, db, definitionsResource, admin, adminPasswords);
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		String user = signedIn(exchange.getRequestHeaders().getFirst("Authorization"));
		int code = 200;
		String answer;
		if (user == null) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"IBM BPM\"");
			code = 401;
			answer = error("not signed in");
		} else {
			try {
				synchronized (this) {
					answer = call(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(REST.length()).split("/"),
							query(exchange.getRequestURI().getRawQuery()), user).toString();
				}
			} catch (Exception e) {
				// A failed call is still answered with HTTP status 200 in this stub, unlike IBM
				// BPM's REST API, which answers an error with an error status code such as 400,
				// 404 or 500.
				answer = error(String.valueOf(e.getMessage()));
			}
		}
		byte[] reply = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private String signedIn(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim())).split(":", 2);
		boolean valid = credentials.length == 2 && (admin.equals(credentials[0]) ? adminPasswords.contains(credentials[1])
				: credentials[1].equals(passwords.get(credentials[0])));
		return valid ? credentials[0] : null;
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return query;
	}

	private static String error(String message) {
		return "{\"status\":\"error\",\"Data\":{\"errorMessage\":" + JSONObject.quote(message) + "}}";
	}

	private static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("status", "200").put("data", data);
	}

	/**
	 * The HTTP method is passed in but never read, so a call is routed only by its path and its
	 * action parameter, unlike IBM BPM's REST API, which tells GET, POST, PUT and DELETE apart on
	 * the same resource.
	 */
	private Object call(String method, String[] path, Map<String, String> query, String user) throws Exception {
		String action = query.get("action");
		if ("exposed".equals(path[0])) {
			JSONArray items = new JSONArray();
			for (int i = 0; i < processes.length(); i++) {
				JSONObject p = processes.getJSONObject(i);
				items.put(new JSONObject().put("display", p.getString("display")).put("processAppName", p.getString("processAppName"))
						.put("snapshotID", p.getString("snapshotID")).put("snapshotName", p.getString("snapshotName")).put("itemID", p.getString("itemID")));
			}
			return ok(new JSONObject().put("exposedItemsList", items));
		}
		if ("process".equals(path[0]) && path.length == 1 && "start".equals(action)) {
			return start(query.get("bpdId"), query.get("snapshotId"), new JSONObject(query.get("params")).getString("InstanceName"), user);
		}
		int id = Integer.parseInt(path[1]);
		if ("service".equals(path[0])) {
			String field = query.get("fields");
			JSONObject data = step(id).getJSONObject("data");
			// as IBM BPM writes it, with a space around the colon: the adapter cuts nextNodeType out of the text
			return "{\"status\":\"200\",\"data\":{\"resultMap\":{" + JSONObject.quote(field) + " : "
					+ JSONObject.quote(data.has(field) ? data.getString(field) : "") + "}}}";
		}
		if ("task".equals(path[0])) {
			if ("assign".equals(action)) {
				// Assign always gives the task to the signed-in user and ignores any toUser,
				// toGroup or back parameter, unlike IBM BPM, where those parameters choose who
				// gets the task.
				update("update LSW_TASK set USER_ID = ? where TASK_ID = ? and STATUS = '12'", userId(user), id);
				return ok(new JSONObject());
			}
			// Every task call other than assign finishes the task, whatever its action says,
			// unlike IBM BPM, where the action parameter names the operation to run.
			return finish(id, query.get("params"), user);
		}
		if (action == null) {
			return ok(details(id));
		}
		switch (action) {
		case "moveToken":
			// the token moves to the target step, back to whoever closed it last there
			JSONObject target = stepOf(definition(id), query.get("target"));
			// The tokenId parameter is ignored here, and every open task of the instance is
			// closed, unlike IBM BPM's moveToken, which moves only the token it is given.
			update("update LSW_TASK set STATUS = '32', CLOSE_DATETIME = ? where BPD_INSTANCE_ID = ? and STATUS = '12'", now(), id);
			List<Object> last = column("select CLOSE_BY from LSW_TASK where BPD_INSTANCE_ID = ? and CREATED_BY_BPD_FLOW_OBJECT_ID = ? and CLOSE_BY > 0"
					+ " order by TASK_ID desc", id, target.getString("ID"));
			createTask(id, target, Arrays.asList(last.isEmpty() ? userId(user) : ((Number) last.get(0)).doubleValue()), userId(user), now());
			return ok(details(id));
		case "delete":
			update("delete from LSW_TASK where BPD_INSTANCE_ID = ?", id);
			update("delete from LSW_BPD_INSTANCE where BPD_INSTANCE_ID = ?", id);
			return ok(new JSONObject().put("executionState", "Deleted"));
		// Any action other than moveToken and delete, known or not, terminates the instance,
		// unlike IBM BPM, which rejects an action it does not support.
		default: // terminate
			update("update LSW_TASK set STATUS = '32', CLOSE_DATETIME = ? where BPD_INSTANCE_ID = ? and STATUS = '12'", now(), id);
			update("update LSW_BPD_INSTANCE set EXECUTION_STATUS = 4, CLOSE_DATETIME = ? where BPD_INSTANCE_ID = ?", now(), id);
			return ok(new JSONObject().put("executionState", "Terminated"));
		}
	}

	private JSONObject start(String itemID, String snapshotID, String name, String user) throws Exception {
		JSONObject process = null;
		for (int i = 0; i < processes.length(); i++) {
			JSONObject p = processes.getJSONObject(i);
			if (p.getString("itemID").equals(itemID) && p.getString("snapshotID").equals(snapshotID)) {
				process = p;
			}
		}
		if (process == null) {
			throw new IllegalArgumentException("no exposed process " + itemID + " in " + snapshotID);
		}
		int piid = next("select next value for LSW_BPD_INSTANCE_SEQ");
		Timestamp now = now();
		// The instance's due date is always seven days after its start and each task's is three,
		// in createTask, whatever the process definition sets, unlike IBM BPM, which takes them
		// from the definition.
		update("insert into LSW_BPD_INSTANCE (BPD_INSTANCE_ID, INSTANCE_NAME, BPD_REF, CACHED_BPD_VERSION_ID, CREATE_DATETIME, DUE_DATE,"
				+ " LAST_MODIFIED_DATETIME, SAVE_SEQ, EXECUTION_STATUS, SNAPSHOT_ID, ATTACHMENT_STORE) values (?, ?, 0, ?, ?, ?, ?, 0, 1, ?, 0)",
				piid, process.getString("display") + ":" + name, itemID, now, new Timestamp(now.getTime() + 7 * 86400000L), now,
				snapshotID.substring(snapshotID.indexOf('.') + 1));
		int task = createTask(piid, steps(process).get(0), Arrays.asList(userId(user)), userId(user), now);
		return ok(new JSONObject().put("piid", String.valueOf(piid)).put("tasks", new JSONArray().put(new JSONObject()
				.put("piid", String.valueOf(piid)).put("tkiid", String.valueOf(task)).put("name", steps(process).get(0).getString("name")))));
	}

	/** Closes the task for its user; params {"ATID":[users]} opens the next steps (a countersign opens one task a user). */
	private JSONObject finish(int task, String params, String user) throws Exception {
		List<Object> open = column("select BPD_INSTANCE_ID from LSW_TASK where TASK_ID = ? and STATUS = '12'", task);
		if (open.isEmpty()) {
			throw new IllegalStateException("task " + task + " is not open");
		}
		int piid = ((Number) open.get(0)).intValue();
		JSONObject step = step(task);
		JSONObject next = params == null || params.trim().isEmpty() ? new JSONObject() : new JSONObject(params);
		update("update LSW_TASK set STATUS = '32', CLOSE_DATETIME = ?, CLOSE_BY = ?, USER_ID = ? where TASK_ID = ?", now(), userId(user), userId(user), task);
		Timestamp now = now();
		for (Iterator<?> it = next.keys(); it.hasNext();) {
			String ATID = (String) it.next();
			JSONArray names = next.optJSONArray(ATID);
			List<Double> users = new ArrayList<Double>();
			for (int i = 0; names != null && i < names.length(); i++) {
				if (passwords.containsKey(names.getString(i)) || admin.equals(names.getString(i))) {
					users.add(userId(names.getString(i)));
				}
			}
			if (users.isEmpty()) {
				continue;
			}
			JSONObject target = stepOf(definition(piid), ATID);
			if ("02".equals(step.getJSONObject("data").optString("nextNodeType"))) {
				for (Double one : users) {
					createTask(piid, target, Arrays.asList(one), userId(user), now);
				}
			} else {
				createTask(piid, target, users, userId(user), now);
			}
		}
		if (column("select TASK_ID from LSW_TASK where BPD_INSTANCE_ID = ? and STATUS = '12'", piid).isEmpty()) {
			update("update LSW_BPD_INSTANCE set EXECUTION_STATUS = 2, CLOSE_DATETIME = ? where BPD_INSTANCE_ID = ?", now(), piid);
		}
		return ok(new JSONObject().put("state", "CLOSED"));
	}

	private JSONObject details(int piid) throws Exception {
		JSONObject process = definition(piid);
		JSONArray tasks = new JSONArray();
		JSONArray tokens = new JSONArray();
		try (Connection c = db.getConnection(); PreparedStatement s = c.prepareStatement("select TASK_ID, CREATED_BY_BPD_FLOW_OBJECT_ID,"
				+ " ACTIVITY_NAME, STATUS from LSW_TASK where BPD_INSTANCE_ID = ? order by TASK_ID")) {
			s.setInt(1, piid);
			ResultSet rs = s.executeQuery();
			while (rs.next()) {
				tasks.put(new JSONObject().put("tkiid", rs.getString(1)).put("flowObjectID", rs.getString(2)).put("name", rs.getString(3)));
				if ("12".equals(rs.getString(4)) && tokens.length() == 0) {
					tokens.put(new JSONObject().put("tokenId", "T" + rs.getString(1)).put("flowObjectId", rs.getString(2)));
				}
			}
		}
		List<Object> state = column("select EXECUTION_STATUS from LSW_BPD_INSTANCE where BPD_INSTANCE_ID = ?", piid);
		int status = state.isEmpty() ? 0 : ((Number) state.get(0)).intValue();
		JSONArray diagram = new JSONArray();
		for (JSONObject s : steps(process)) {
			diagram.put(new JSONObject().put("ID", s.getString("ID")).put("name", s.getString("name")).put("type", s.optString("type", "activity"))
					.put("lines", s.has("lines") ? s.getJSONArray("lines") : new JSONArray()));
		}
		return new JSONObject().put("piid", String.valueOf(piid)).put("tasks", tasks)
				.put("executionTree", new JSONObject().put("root", new JSONObject().put("children", tokens)))
				.put("diagram", new JSONObject().put("step", diagram))
				.put("executionState", status == 2 ? "Completed" : status == 4 ? "Terminated" : "Active");
	}

	/** A task at the step; the tasks that one call opens there share their due date, to the second, as a countersign's do. */
	private int createTask(int piid, JSONObject step, List<Double> users, double from, Timestamp now) throws Exception {
		int task = next("select next value for LSW_TASK_SEQ");
		Timestamp due = new Timestamp(now.getTime() / 1000 * 1000 + 3 * 86400000L);
		while (!column("select TASK_ID from LSW_TASK where BPD_INSTANCE_ID = ? and CREATED_BY_BPD_FLOW_OBJECT_ID = ? and DUE_DATE = ? and RCVD_DATETIME <> ?",
				piid, step.getString("ID"), due, now).isEmpty()) {
			due = new Timestamp(due.getTime() + 1000);
		}
		Double group = null;
		if (users.size() > 1) {
			group = (double) next("select max(GROUP_ID) from LSW_USR_GRP_MEM_XREF");
			for (Double member : users) {
				update("insert into LSW_USR_GRP_MEM_XREF (USER_ID, GROUP_ID) values (?, ?)", member, group);
			}
		}
		update("insert into LSW_TASK (TASK_ID, SNAPSHOT_ID, USER_ID, GROUP_ID, STATUS, PRIORITY_ID, DUE_DATE, SUBJECT, RCVD_DATETIME, RCVD_FROM,"
				+ " ORIG_TASK_ID, BPD_INSTANCE_ID, CREATED_BY_BPD_FLOW_OBJECT_ID, ACTIVITY_NAME) select ?, SNAPSHOT_ID, ?, ?, '12', 30, ?, ?, ?, ?,"
				+ " 0, ?, ?, ? from LSW_BPD_INSTANCE where BPD_INSTANCE_ID = ?", task, group == null ? users.get(0) : -1d, group,
				due, step.getString("name"), now, from, piid, step.getString("ID"),
				step.getString("name"), piid);
		return task;
	}

	private JSONObject definition(int piid) throws Exception {
		List<Object> item = column("select CACHED_BPD_VERSION_ID from LSW_BPD_INSTANCE where BPD_INSTANCE_ID = ?", piid);
		for (int i = 0; i < processes.length(); i++) {
			if (!item.isEmpty() && processes.getJSONObject(i).getString("itemID").equals(item.get(0))) {
				return processes.getJSONObject(i);
			}
		}
		throw new IllegalArgumentException("no process instance " + piid);
	}

	private static List<JSONObject> steps(JSONObject process) throws Exception {
		List<JSONObject> steps = new ArrayList<JSONObject>();
		for (int i = 0; i < process.getJSONArray("steps").length(); i++) {
			steps.add(process.getJSONArray("steps").getJSONObject(i));
		}
		return steps;
	}

	private static JSONObject stepOf(JSONObject process, String ID) throws Exception {
		for (JSONObject s : steps(process)) {
			if (s.getString("ID").equals(ID)) {
				return s;
			}
		}
		throw new IllegalArgumentException("no step " + ID + " in " + process.getString("display"));
	}

	/** The definition of the step that a task is at. */
	private JSONObject step(int task) throws Exception {
		List<Object> at = column("select BPD_INSTANCE_ID from LSW_TASK where TASK_ID = ?", task);
		if (at.isEmpty()) {
			throw new IllegalArgumentException("no task " + task);
		}
		List<Object> flowObject = column("select CREATED_BY_BPD_FLOW_OBJECT_ID from LSW_TASK where TASK_ID = ?", task);
		return stepOf(definition(((Number) at.get(0)).intValue()), (String) flowObject.get(0));
	}

	/** The user's id in LSW_USR_XREF, added there when new. */
	private double userId(String user) throws Exception {
		List<Object> id = column("select USER_ID from LSW_USR_XREF where USER_NAME = ?", user);
		if (!id.isEmpty()) {
			return ((Number) id.get(0)).doubleValue();
		}
		int next = next("select max(USER_ID) from LSW_USR_XREF");
		update("insert into LSW_USR_XREF (USER_ID, USER_NAME, FULL_NAME) values (?, ?, ?)", next, user, user);
		return next;
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** The next id: a sequence's next value, or one more than the max that the query gives. */
	private int next(String sql) throws Exception {
		List<Object> value = column(sql);
		return value.get(0) == null ? 1 : ((Number) value.get(0)).intValue() + (sql.contains("next value") ? 0 : 1);
	}

	private List<Object> column(String sql, Object... args) throws Exception {
		List<Object> values = new ArrayList<Object>();
		try (Connection c = db.getConnection(); PreparedStatement s = prepare(c, sql, args)) {
			ResultSet rs = s.executeQuery();
			while (rs.next()) {
				values.add(rs.getObject(1));
			}
		}
		return values;
	}

	private void update(String sql, Object... args) throws Exception {
		try (Connection c = db.getConnection(); PreparedStatement s = prepare(c, sql, args)) {
			s.executeUpdate();
		}
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... args) throws Exception {
		PreparedStatement s = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			s.setObject(i + 1, args[i]);
		}
		return s;
	}
}
