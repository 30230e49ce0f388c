/*
 * Tests the relational data-object layer on the DEMO_DOC table and its neighbours. It covers fetch
 * with nested conditions, one-based paging and order, adding with a given or generated key,
 * updates, deletes, tree and relation queries, metadata, data-access rights, table creation
 * through DataMode, and the audit and exception logs. Every test shares one database that
 * Platform.start loads once. Rows added by the tests get their own IDs (ADD1, UPD1, DEL…, KEY…,
 * LOG…), and the queries on demo data are limited to the five rows with a department, so later
 * tests' rows don't change earlier tests' results. Platform.column is used to check the database
 * directly.
 */
package com.ixroza.cloudplatform.DataObjectAccess;

import static com.ixroza.cloudplatform.DataObjectAccess.Platform.eq;
import static com.ixroza.cloudplatform.DataObjectAccess.Platform.logic;
import static com.ixroza.cloudplatform.DataObjectAccess.Platform.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.OrderType;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

public class RDBDataObjectTest {
	/**
	 * Fixes the row order so that list assertions don't depend on the database's default order.
	 */
	private static final DataOrder[] BY_ID = { new DataOrder("ID", OrderType.Asc) };
	/**
	 * The DEMO_DOC accessor shared by the tests; it is created only after Platform.start has
	 * loaded the database.
	 */
	private static DataObjectAccessInterface doc;

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
		doc = DataObjectFactory.createObject("DEMO_DOC");
	}

	private static List<String> values(JSONArray rows, String field) throws Exception {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			// getString throws JSONException if a row lacks the field.
			values.add(rows.getJSONObject(i).getString(field));
		}
		return values;
	}

	/** The five demo documents: the only rows with a department. */
	private static AbstractCondition demoRows() {
		// Limits a query to the demo documents, so rows that other tests add (they have no
		// DEPT_ID) are left out.
		return logic(LogicConditionType.or, eq("DEPT_ID", "D2"), eq("DEPT_ID", "D3"), eq("DEPT_ID", "D4"));
	}

	@Test
	public void fetchWithConditionPagingAndOrder() throws Exception {
		AbstractCondition where = logic(LogicConditionType.and,
				new BaseCondition("AMOUNT", CompareOperatorType.greaterThan, "15"),
				logic(LogicConditionType.or, eq("OWNER", "u1"), eq("OWNER", "u2")));
		// Three rows match (AMOUNT above 15, owner u1 or u2). Sorted by AMOUNT descending, the
		// window from 2 to 3 skips the first and returns Gamma, then Beta.
		JSONArray rows = doc.fetch("u1", "DEMO_DOC", where, new DataScope(2, 3),
				new DataOrder[] { new DataOrder("AMOUNT", OrderType.Desc) });
		assertEquals(Arrays.asList("Gamma", "Beta"), values(rows, "TITLE"));
		// The total ignores the window and counts all three matches.
		assertEquals(3, doc.getTotalNum("DEMO_DOC", where));
	}

	@Test
	public void pagingWindowIsOneBasedAndInclusive() throws Exception {
		assertEquals(Arrays.asList("1"), values(doc.fetch(null, "DEMO_DOC", demoRows(), new DataScope(1, 1), BY_ID), "ID"));
		// A window that runs past the end is cut short: rows 4 to 9 of five give IDs 4 and 5.
		assertEquals(Arrays.asList("4", "5"), values(doc.fetch(null, "DEMO_DOC", demoRows(), new DataScope(4, 9), BY_ID), "ID"));
		// With a null scope, all five demo rows come back.
		assertEquals(5, doc.fetch(null, "DEMO_DOC", demoRows(), null, BY_ID).length());
	}

	@Test
	public void nestedConditionsKeepTheirParentheses() throws Exception {
		// u2 and (amount < 15 or amount > 35): without the parentheses Delta (u3, 40) would match too
		AbstractCondition where = logic(LogicConditionType.and, eq("OWNER", "u2"),
				logic(LogicConditionType.or, new BaseCondition("AMOUNT", CompareOperatorType.lessThan, "15"),
						new BaseCondition("AMOUNT", CompareOperatorType.greaterThan, "35")));
		assertEquals(Arrays.asList("Epsilon"), values(doc.fetch(null, "DEMO_DOC", where, null, BY_ID), "TITLE"));
	}

	@Test
	public void addKeepsAGivenKeyAndGeneratesAMissingOne() throws Exception {
		JSONArray added = doc.add("u9", "DEMO_DOC",
				new JSONArray("[{\"ID\":\"ADD1\",\"TITLE\":\"Given\"},{\"TITLE\":\"Generated\",\"AMOUNT\":\"7.5\"}]"));
		assertEquals("ADD1", added.getJSONObject(0).getString("ID"));
		String generated = added.getJSONObject(1).getString("ID");
		// The generated key is 32 characters long.
		assertEquals(32, generated.length());
		JSONArray row = doc.fetch(null, "DEMO_DOC", eq("ID", generated), null, null);
		assertEquals("Generated", row.getJSONObject(0).getString("TITLE"));
		// "7.5" comes back as "7.50", so the AMOUNT column keeps two decimals.
		assertEquals("7.50", row.getJSONObject(0).getString("AMOUNT"));
	}

	@Test
	public void updateChangesOnlyTheGivenFieldsOfTheKeyedRow() throws Exception {
		doc.add("u9", "DEMO_DOC", new JSONArray("[{\"ID\":\"UPD1\",\"TITLE\":\"Old\",\"OWNER\":\"u9\"}]"));
		JSONArray record = new JSONArray("[{\"ID\":\"UPD1\",\"TITLE\":\"New\"}]");
		// The same array is passed as both record arguments, and it holds only ID and TITLE.
		assertTrue(doc.update("u9", "DEMO_DOC", record, record));
		JSONObject row = doc.fetch(null, "DEMO_DOC", eq("ID", "UPD1"), null, null).getJSONObject(0);
		assertEquals("New", row.getString("TITLE"));
		// OWNER was absent from the record, so it keeps its value.
		assertEquals("u9", row.getString("OWNER"));
	}

	@Test
	public void deleteRemovesEveryKeyedRow() throws Exception {
		doc.add("u9", "DEMO_DOC", new JSONArray("[{\"ID\":\"DEL1\"},{\"ID\":\"DEL2\"},{\"ID\":\"DEL3\"}]"));
		// Only the two keyed rows are deleted, and DEL3 stays.
		assertTrue(doc.delete("u9", "DEMO_DOC", new JSONArray("[{\"ID\":\"DEL1\"},{\"ID\":\"DEL2\"}]")));
		assertEquals(Arrays.asList("DEL3"), column("SELECT ID FROM DEMO_DOC WHERE ID LIKE 'DEL%'"));
	}

	@Test
	public void deleteRefusesARecordWithoutItsKey() throws Exception {
		doc.add("u9", "DEMO_DOC", new JSONArray("[{\"ID\":\"KEY1\"},{\"ID\":\"KEY2\",\"TITLE\":\"Kept\"}]"));
		// H2's session count, read before and after, checks that the failing delete releases its
		// connections.
		String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";
		List<String> open = column(sessions);
		try {
			doc.delete("u9", "DEMO_DOC", new JSONArray("[{\"ID\":\"KEY1\"},{\"TITLE\":\"Kept\"}]"));
			// The second record has no ID, so the whole delete must throw.
			fail("delete of a record without its key");
		} catch (SOAException e) {
		}
		// KEY1, although keyed, also survives: the refusal deletes nothing.
		assertEquals(Arrays.asList("KEY1", "KEY2"), column("SELECT ID FROM DEMO_DOC WHERE ID IN ('KEY1', 'KEY2') ORDER BY ID"));
		assertEquals("the exception's logging leaves no connection open", open, column(sessions));
	}

	@Test
	public void aQuoteInAConditionValueIsKept() throws Exception {
		// The key and the title each contain a single quote, and fetch and delete must match them
		// literally.
		doc.add("u9", "DEMO_DOC", new JSONArray("[{\"ID\":\"Q'1\",\"TITLE\":\"O'Brien\"}]"));
		assertEquals(Arrays.asList("Q'1"), values(doc.fetch(null, "DEMO_DOC", eq("TITLE", "O'Brien"), null, null), "ID"));
		assertTrue(doc.delete("u9", "DEMO_DOC", new JSONArray("[{\"ID\":\"Q'1\"}]")));
	}

	@Test
	public void changesOfALoggedDataObjectWriteTheAuditLog() throws Exception {
		doc.add("u7", "DEMO_DOC", new JSONArray("[{\"ID\":\"LOG1\",\"TITLE\":\"One\"},{\"ID\":\"LOG2\",\"TITLE\":\"Two\"}]"));
		// One master log row per added record, found by the user, the data object and the action
		// text the layer writes for an add.
		List<String> masters = column("SELECT ID FROM SOA_LOG_MASTER WHERE USERID = 'u7' AND DOID = 'DEMO_DOC' AND ACTION = '增加'");
		assertEquals(2, masters.size());
		List<String> records = new ArrayList<String>();
		for (String master : masters) {
			records.add(column("SELECT AFTER FROM SOA_LOG_SERVANT WHERE M_ID = '" + master + "' ORDER BY FIELD").toString());
		}
		// Sorted because the masters come back in no fixed order. Each record's AFTER values are
		// ordered by FIELD, so ID comes before TITLE.
		java.util.Collections.sort(records);
		assertEquals(Arrays.asList("[LOG1, One]", "[LOG2, Two]"), records);
		assertEquals(Arrays.asList("1"), column("SELECT DISTINCT STATU FROM SOA_LOG_MASTER WHERE ID = '" + masters.get(0) + "'"));
	}

	@Test
	public void treeQueries() throws Exception {
		DataObjectAccessInterface dept = DataObjectFactory.createObject("DEMO_DEPT");
		Map<String, String> fieldMap = new HashMap<String, String>();
		fieldMap.put("idField", "ID");
		fieldMap.put("pidField", "PID");
		// The roots are rows with PID 0, which gives D1 alone.
		JSONObject init = dept.fetchTreeInit(null, "DEMO_DEPT", fieldMap, eq("PID", "0"), null, null);
		assertEquals(Arrays.asList("D1"), values(init.getJSONArray("root"), "ID"));
		assertEquals(Arrays.asList("D2", "D3"), values(dept.getChildren(null, "DEMO_DEPT", fieldMap, "D1", null, null, BY_ID), "ID"));
		// Roots with PID 0 and a limit of PID D2: the limit also removes D1 from the roots,
		// leaving D4 as the only child.
		JSONObject all = dept.fetchTreeAll(null, "DEMO_DEPT", fieldMap, eq("PID", "0"), eq("PID", "D2"), null).getJSONObject(0);
		assertEquals(0, all.getJSONArray("root").length()); // the limit applies to the roots too
		assertEquals(Arrays.asList("D4"), values(all.getJSONArray("child"), "ID"));
		// With every condition null, all four departments come back as children.
		JSONObject byPosition = dept.fetchTreeByPosition(null, "DEMO_DEPT", fieldMap, null, null, null, null).getJSONObject(0);
		assertEquals(4, byPosition.getJSONArray("child").length());
	}

	@Test
	public void fetchRelationFindsTheRowsOfTheRelatedRows() throws Exception {
		Map<String, Object> relation = new HashMap<String, Object>();
		relation.put("relationBo", "DEMO_DEPT");
		relation.put("relationField", Arrays.asList("{\"targetField\":\"DEPT_ID\",\"relationTabField\":\"ID\"}"));
		// Departments under D1 (those with PID D1) give the DEPT_ID values to match. The extra
		// condition OWNER u1 then narrows the documents to 1 and 3.
		JSONArray rows = doc.fetchRelation(null, "DEMO_DOC", null, BY_ID, eq("PID", "D1"), relation, eq("OWNER", "u1"));
		assertEquals(Arrays.asList("1", "3"), values(rows, "ID"));
	}

	@Test
	public void metaTableFieldsComeFromTheDatabase() throws Exception {
		// Field names in the table's column order; the table is named as DBO.DEMO_DOC.
		List<?> fields = doc.getMetaTableFields("DEMO_DOC", "DBO.DEMO_DOC");
		List<Object> names = new ArrayList<Object>();
		for (Object field : fields) {
			names.add(((Map<?, ?>) field).get("tableField"));
		}
		assertEquals(Arrays.asList("ID", "TITLE", "OWNER", "DEPT_ID", "AMOUNT", "CREATED"), names);
	}

	@Test
	public void rightsFilterForEachOperation() throws Exception {
		DataAccessRightFactory rights = new DataAccessRightFactory();
		// The first operation code returns a condition that limits u1 to documents 1 and 3. The
		// other codes return a Boolean for the given condition.
		AbstractCondition mine = (AbstractCondition) rights.getRight("DEMO_DOC", "UI1", "u1", "1", demoRows());
		assertEquals(Arrays.asList("1", "3"), values(doc.fetch("u1", "DEMO_DOC", mine, null, BY_ID), "ID"));
		assertEquals(Boolean.TRUE, rights.getRight("DEMO_DOC", "UI1", "u1", "2", null));
		assertEquals(Boolean.TRUE, rights.getRight("DEMO_DOC", "UI1", "u1", "3", eq("ID", "3")));
		assertEquals(Boolean.FALSE, rights.getRight("DEMO_DOC", "UI1", "u1", "4", eq("ID", "2")));
	}

	@Test
	public void rightsRefuseAUserOutsideTheResourceSet() throws Exception {
		DataAccessRightFactory rights = new DataAccessRightFactory();
		// For u3 the condition matches no rows, and every other operation returns FALSE.
		AbstractCondition none = (AbstractCondition) rights.getRight("DEMO_DOC", "UI1", "u3", "1", null);
		assertEquals(0, doc.fetch("u3", "DEMO_DOC", none, null, null).length());
		assertEquals(Boolean.FALSE, rights.getRight("DEMO_DOC", "UI1", "u3", "2", null));
		assertEquals(Boolean.FALSE, rights.getRight("DEMO_DOC", "UI1", "u3", "3", eq("ID", "4")));
	}

	@Test
	public void dataModeCreatesAltersAndDropsTheTable() throws Exception {
		DataModeInterface mode = DataModeFactory.createDataMode("DEMO_NEW");
		// The table is created from the DEMO_NEW field registrations, which give ID and LABEL.
		assertTrue(mode.createTable("DEMO_NEW"));
		mode.setIsused("DEMO_NEW");
		try (java.sql.Connection c = ((javax.sql.DataSource) new javax.naming.InitialContext().lookup("jdbc/soa")).getConnection()) {
			// A new QTY field is registered by hand, with ISUSED '0', so that alterTable has a
			// column to add.
			c.createStatement().execute("INSERT INTO SOADOFIELD (ID, DOID, FIELDSHOWNAME, FIELDNAME, FIELDTYPENO, FIELDLENGTH, PKFLAG, SN, ISUSED)"
					+ " VALUES ('DEMO_NEW.QTY', 'DEMO_NEW', 'QTY', 'QTY', 'Int', '', '0', 3, '0')");
		}
		assertTrue(mode.alterTable("DEMO_NEW"));
		// After the alter, the field list holds the two original fields plus QTY.
		assertEquals(Arrays.asList("ID", "LABEL", "QTY"), values(mode.fetchTable("DEMO_NEW"), "FIELDNAME"));
		assertEquals(3, mode.getFields("DEMO_NEW").length());
		assertTrue(mode.deleteTable("DEMO_NEW"));
		// deleteTable drops the physical table, so H2's catalog no longer lists it.
		assertEquals(Arrays.asList("0"), column("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'DEMO_NEW'"));
	}

	@Test
	public void aFailedFetchIsWrittenToTheExceptionLog() throws Exception {
		// Counted before, since other failing calls may already have logged code 100100.
		int before = column("SELECT EXCEPTIONLOGID FROM SoaExceptionLog WHERE EXCEPTIONCODE = '100100'").size();
		try {
			// An unknown field makes the fetch fail with SOAException code 100100, and one more
			// row is written to the exception log.
			doc.fetch(null, "DEMO_DOC", eq("NO_SUCH_FIELD", "x"), null, null);
			fail("fetch of an unknown field");
		} catch (SOAException e) {
			assertEquals("100100", e.getExcepCode());
		}
		assertEquals(before + 1, column("SELECT EXCEPTIONLOGID FROM SoaExceptionLog WHERE EXCEPTIONCODE = '100100'").size());
	}
}
