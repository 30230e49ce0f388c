/*
 * Stand-in for the remote SOAP services that web-service data objects stand for (in production each SOAWSDO.ENDPOINT
 * names a service of another system): an HTTP server on a free local port answering the Axis RPC calls that the
 * platform's WebServiceAdapter makes at /services/<store>. Each store is a table of the stand-in's own in-memory H2
 * database (not the system database), created and filled by the SQL script the caller names; fetch, add, update,
 * delete and the tree calls really run on it with the where-SQL, window and order they are sent. It answers
 * [{"response":[...]}], or [{"errorMessage":"..."}] when a call fails. Any other operation is a process's (called with
 * a process instance id and a user, as the SOA engine's variables call it): it answers the store's column of that name
 * of the records whose PIID is that id, as a JSON array of values; called with the id, a task, a user and a password,
 * as the IBM BPM adapter calls its services, it answers each value as {"status":"0","data":value}, or
 * [{"status":"-1","data":"..."}] when the store holds no record of that process.
 */
package com.ixroza.cloudplatform.stubs;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServiceServer {
	private static final List<String> OPERATIONS = java.util.Arrays.asList("fetch", "add", "update", "delete", "fetchTreeInit", "fetchTreeAll",
			"fetchTreeByPosition", "getChildren");
	private final HttpServer server;
	private final Connection db;

	private WebServiceServer(String url, String scriptResource, int port) throws Exception {
		db = DriverManager.getConnection(url);
		if (!db.getMetaData().getTables(null, "PUBLIC", "%", null).next()) {
			db.createStatement().execute("RUNSCRIPT FROM 'classpath:" + scriptResource + "'");
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/services/", this::handle);
		server.start();
	}

	/**
	 * Starts the services on the local port (0: a free one), on the H2 database at url (for example an in-memory one),
	 * their stores created by the SQL script resource when that database is new; endpoint(store) is where each answers.
	 */
	public static WebServiceServer start(String url, String scriptResource, int port) throws Exception {
		return new WebServiceServer(url, scriptResource, port);
	}

	public String endpoint(String store) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/services/" + store;
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		String answer;
		String operation = "call";
		try {
			Element body = child(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes())).getDocumentElement(), 1);
			Element call = child(body, 0);
			operation = call.getLocalName() == null ? call.getNodeName() : call.getLocalName();
			List<String> args = new ArrayList<String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					args.add(n.getTextContent());
				}
			}
			String store = exchange.getRequestURI().getPath().substring("/services/".length());
			synchronized (db) {
				answer = OPERATIONS.contains(operation) ? new JSONArray().put(new JSONObject().put("response", call(store, operation, args))).toString()
						: variable(store, operation, args.get(0), args.size() == 4).toString();
			}
		} catch (Exception e) {
			answer = "[{\"errorMessage\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}]";
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
				+ "<" + operation + "Response><" + operation + "Return xsi:type=\"xsd:string\">" + answer.replace("&", "&amp;").replace("<", "&lt;")
				+ "</" + operation + "Return></" + operation + "Response></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** The index-th element child (the envelope's 2nd child element is its body when a header comes first). */
	private static Element child(Element parent, int index) {
		List<Element> children = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.add((Element) n);
			}
		}
		return children.get(Math.min(index, children.size() - 1));
	}

	/**
	 * The data-object operations with the arguments WebServiceDataObject sends: fetch [user, where, window, orders];
	 * add, update, delete [user, rows]; fetchTreeInit, fetchTreeAll, fetchTreeByPosition [user, fieldMap, init, limit,
	 * (position,) orders]; getChildren [user, fieldMap, parent id, init, limit, orders].
	 */
	private JSONArray call(String store, String operation, List<String> args) throws Exception {
		switch (operation) {
		case "fetch":
			return rows(store, args.get(1), new JSONObject(args.get(2)), new JSONArray(args.get(3)));
		case "add":
		case "update":
		case "delete":
			return write(store, operation, new JSONArray(args.get(1)));
		case "fetchTreeInit":
			return new JSONArray().put(new JSONObject().put("root", rows(store, and(args.get(2), args.get(3)), null, new JSONArray(args.get(4)))));
		case "fetchTreeAll":
		case "fetchTreeByPosition":
			JSONArray orders = new JSONArray(args.get(args.size() - 1));
			return new JSONArray().put(new JSONObject().put("root", rows(store, and(args.get(2), args.get(3)), null, orders))
					.put("child", rows(store, args.get(3), null, orders)));
		default: // getChildren
			String parent = new JSONObject(args.get(1)).getString("pidField") + " = '" + args.get(2).replace("'", "''") + "'";
			return rows(store, and(parent, args.get(4)), null, new JSONArray(args.get(5)));
		}
	}

	private JSONArray variable(String store, String field, String PIID, boolean service) throws Exception {
		JSONArray values = new JSONArray();
		try (PreparedStatement statement = db.prepareStatement("select " + field + " from " + store + " where PIID = ?")) {
			statement.setString(1, PIID);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					values.put(service ? new JSONObject().put("status", "0").put("data", rs.getString(1)) : rs.getString(1));
				}
			}
		}
		if (service && values.length() == 0) {
			values.put(new JSONObject().put("status", "-1").put("data", "no record of process " + PIID + " in " + store));
		}
		return values;
	}

	private static String and(String first, String second) {
		return second == null || second.trim().isEmpty() ? first : first == null || first.trim().isEmpty() ? second : "(" + first + ") and (" + second + ")";
	}

	private JSONArray rows(String store, String where, JSONObject window, JSONArray orders) throws Exception {
		StringBuilder sql = new StringBuilder("select * from " + store);
		if (where != null && !where.trim().isEmpty()) {
			sql.append(" where ").append(where);
		}
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			sql.append(i == 0 ? " order by " : ", ").append(order.getString("field")).append(" ").append(order.getString("orderType"));
		}
		if (window != null && window.has("startNum")) {
			int start = window.getInt("startNum");
			sql.append(" offset ").append(start - 1).append(" rows fetch next ").append(window.getInt("endNum") - start + 1).append(" rows only");
		}
		JSONArray rows = new JSONArray();
		try (ResultSet rs = db.createStatement().executeQuery(sql.toString())) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int c = 1; c <= meta.getColumnCount(); c++) {
					row.put(meta.getColumnLabel(c), rs.getString(c) == null ? "" : rs.getString(c));
				}
				rows.put(row);
			}
		}
		return rows;
	}

	/** Adds (a missing key gets a new one), updates or deletes each row by the store's primary key. */
	private JSONArray write(String store, String operation, JSONArray rows) throws Exception {
		String key;
		try (ResultSet pk = db.getMetaData().getPrimaryKeys(null, null, store.toUpperCase())) {
			pk.next();
			key = pk.getString("COLUMN_NAME");
		}
		db.setAutoCommit(false);
		try {
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if ("add".equals(operation) && !row.has(key)) {
					row.put(key, UUID.randomUUID().toString().replace("-", "").toUpperCase());
				}
				List<String> fields = new ArrayList<String>();
				for (Iterator<?> it = row.keys(); it.hasNext();) {
					String field = (String) it.next();
					if (!"delete".equals(operation) && !("update".equals(operation) && field.equals(key))) {
						fields.add(field);
					}
				}
				String sql = "add".equals(operation) ? "insert into " + store + " (" + String.join(", ", fields) + ") values ("
						+ String.join(", ", java.util.Collections.nCopies(fields.size(), "?")) + ")"
						: "update".equals(operation) ? "update " + store + " set " + String.join(" = ?, ", fields) + " = ? where " + key + " = ?"
						: "delete from " + store + " where " + key + " = ?";
				if (!"add".equals(operation)) {
					fields.add(key);
				}
				try (PreparedStatement statement = db.prepareStatement(sql)) {
					for (int f = 0; f < fields.size(); f++) {
						statement.setString(f + 1, row.getString(fields.get(f)));
					}
					if (statement.executeUpdate() != 1) {
						throw new IllegalArgumentException("no record " + row.getString(key) + " in " + store);
					}
				}
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw e;
		} finally {
			db.setAutoCommit(true);
		}
		return rows;
	}
}
