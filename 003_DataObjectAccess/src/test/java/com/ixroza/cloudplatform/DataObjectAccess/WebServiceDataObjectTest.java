/*
 * Exercises the web-service data object DEMO_SUPPLIER, whose calls reach the supplier service that
 * Platform.start registered in SOAWSDO. Fetch, count, add, update, delete and the tree calls are
 * checked against the records that service stores. The write test deletes the records it adds. The
 * unreachable-endpoint test restores the saved endpoint in a finally block, so the other tests
 * keep the shared state.
 */
package com.ixroza.cloudplatform.DataObjectAccess;

import static com.ixroza.cloudplatform.DataObjectAccess.Platform.eq;
import static com.ixroza.cloudplatform.DataObjectAccess.Platform.logic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.OrderType;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;

/** The web-service data object DEMO_SUPPLIER, answered by the web-service stand-in's own store. */
public class WebServiceDataObjectTest {
	/**
	 * Ascending ID order, used wherever a test asserts an exact row sequence.
	 */
	private static final DataOrder[] BY_ID = { new DataOrder("ID", OrderType.Asc) };
	private static DataObjectAccessInterface suppliers;
	/**
	 * A row's ID is what its children carry in PARENT_ID; for example, the children of S1 are the
	 * rows whose PARENT_ID is S1.
	 */
	private static Map<String, String> tree = new HashMap<String, String>();

	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
		suppliers = DataObjectFactory.createObject("DEMO_SUPPLIER");
		tree.put("idField", "ID");
		tree.put("pidField", "PARENT_ID");
	}

	private static List<String> ids(JSONArray rows) throws Exception {
		List<String> ids = new ArrayList<String>();
		// Keeps the rows in the order returned, because the assertions check that order.
		for (int i = 0; i < rows.length(); i++) {
			ids.add(rows.getJSONObject(i).getString("ID"));
		}
		return ids;
	}

	@Test
	public void fetchAppliesTheConditionTheWindowAndTheOrder() throws Exception {
		// Rows in Paris or rated 4 and up are ordered by RATING descending and then by ID;
		// DataScope(2, 3) keeps the second and third of them, S2 and S5.
		JSONArray rows = suppliers.fetch(null, "DEMO_SUPPLIER", logic(LogicConditionType.or, eq("CITY", "Paris"),
				new BaseCondition("RATING", CompareOperatorType.greaterOrEqual, "4")), new DataScope(2, 3),
				new DataOrder[] { new DataOrder("RATING", OrderType.Desc), new DataOrder("ID", OrderType.Asc) });
		assertEquals(Arrays.asList("S2", "S5"), ids(rows));
		// The count takes no scope or order, so it covers every Paris row.
		assertEquals(2, suppliers.getTotalNum("DEMO_SUPPLIER", eq("CITY", "Paris")));
	}

	@Test
	public void addUpdateAndDeleteChangeTheServicesRecords() throws Exception {
		// The second row has no ID, and add returns it with the ID the service generated.
		JSONArray added = suppliers.add(null, "DEMO_SUPPLIER", new JSONArray(
				"[{\"ID\":\"W1\",\"NAME\":\"Umbrella\",\"CITY\":\"Nantes\",\"PARENT_ID\":\"0\",\"RATING\":1},{\"NAME\":\"Initech\",\"CITY\":\"Nantes\",\"PARENT_ID\":\"0\",\"RATING\":2}]"));
		assertEquals(2, added.length());
		String generated = added.getJSONObject(1).getString("ID");
		// Ordered by RATING descending, the rating-2 row comes before W1, which has rating 1.
		assertEquals(Arrays.asList(generated, "W1"), ids(suppliers.fetch(null, "DEMO_SUPPLIER", eq("CITY", "Nantes"), null,
				new DataOrder[] { new DataOrder("RATING", OrderType.Desc) })));
		JSONArray change = new JSONArray("[{\"ID\":\"W1\",\"CITY\":\"Brest\"}]");
		// update receives the same array twice, and true means the W1 record changed.
		assertTrue(suppliers.update(null, "DEMO_SUPPLIER", change, change));
		assertEquals(Arrays.asList("W1"), ids(suppliers.fetch(null, "DEMO_SUPPLIER", eq("CITY", "Brest"), null, BY_ID)));
		assertTrue(suppliers.delete(null, "DEMO_SUPPLIER", new JSONArray("[{\"ID\":\"W1\"},{\"ID\":\"" + generated + "\"}]")));
		// A count of zero in either city shows that both added records were deleted.
		assertEquals(0, suppliers.getTotalNum("DEMO_SUPPLIER", logic(LogicConditionType.or, eq("CITY", "Nantes"), eq("CITY", "Brest"))));
		JSONArray unknown = new JSONArray("[{\"ID\":\"nobody\",\"CITY\":\"Brest\"}]");
		// An ID with no record makes the update report false.
		assertFalse(suppliers.update(null, "DEMO_SUPPLIER", unknown, unknown));
	}

	@Test
	public void updateFailsWhenTheServiceCannotBeReached() throws Exception {
		// Saves the endpoint that Platform.start wrote so the finally block can put it back.
		String endpoint = Platform.column("SELECT ENDPOINT FROM SOAWSDO WHERE WSDOID = 'DEMO_SUPPLIER'").get(0);
		try (java.sql.Connection c = ((javax.sql.DataSource) new javax.naming.InitialContext().lookup("jdbc/soa")).getConnection()) {
			// The suppliers object was created before this change and still uses the new address,
			// so an update on an existing ID must return false instead of throwing.
			c.createStatement().execute("UPDATE SOAWSDO SET ENDPOINT = 'http://localhost:1/' WHERE WSDOID = 'DEMO_SUPPLIER'");
			try {
				JSONArray change = new JSONArray("[{\"ID\":\"S1\",\"CITY\":\"Brest\"}]");
				assertFalse(suppliers.update(null, "DEMO_SUPPLIER", change, change));
			} finally {
				// Restoring the endpoint in finally keeps the other tests reaching the service
				// even when the assertion fails.
				c.createStatement().execute("UPDATE SOAWSDO SET ENDPOINT = '" + endpoint + "' WHERE WSDOID = 'DEMO_SUPPLIER'");
			}
		}
	}

	@Test
	public void treeCallsFollowTheParentField() throws Exception {
		// The roots are the rows with PARENT_ID 0; S1's children are S2 and S3, and the CITY
		// condition narrows them to S3.
		assertEquals(Arrays.asList("S1", "S4"), ids(suppliers.fetchTreeInit(null, "DEMO_SUPPLIER", tree, eq("PARENT_ID", "0"), null, BY_ID).getJSONArray("root")));
		assertEquals(Arrays.asList("S2", "S3"), ids(suppliers.getChildren(null, "DEMO_SUPPLIER", tree, "S1", null, null, BY_ID)));
		assertEquals(Arrays.asList("S3"), ids(suppliers.getChildren(null, "DEMO_SUPPLIER", tree, "S1", null, eq("CITY", "Nice"), BY_ID)));
		// With CITY Paris as the second condition, root and child both hold S1 and S4;
		// fetchTreeByPosition at S4 gives the same JSON text.
		JSONArray all = suppliers.fetchTreeAll(null, "DEMO_SUPPLIER", tree, eq("PARENT_ID", "0"), eq("CITY", "Paris"), BY_ID);
		assertEquals(Arrays.asList("S1", "S4"), ids(all.getJSONObject(0).getJSONArray("root")));
		assertEquals(Arrays.asList("S1", "S4"), ids(all.getJSONObject(0).getJSONArray("child")));
		assertEquals(all.toString(), String.valueOf(suppliers.fetchTreeByPosition(null, "DEMO_SUPPLIER", tree, eq("PARENT_ID", "0"), eq("CITY", "Paris"), eq("ID", "S4"), BY_ID)));
	}
}
