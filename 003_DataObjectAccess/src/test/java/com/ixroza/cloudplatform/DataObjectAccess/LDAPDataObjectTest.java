/*
 * Exercises the directory-backed data objects soa_ldap_user, soa_ldap_group and soa_ldap_role:
 * conditional fetches, counts, add, update and delete, group tree queries, and membership checks
 * through GroupJudge and RoleJudge. Platform.start runs once and brings up the system database and
 * the directory seeded from directory.ldif, so all tests share one directory state. Rows come back
 * as JSONArray objects keyed by upper-case field names, and a multi-valued MEMBER field arrives as
 * DNs joined by ';'. The add and delete tests delete the entries they add.
 */
package com.ixroza.cloudplatform.DataObjectAccess;

import static com.ixroza.cloudplatform.DataObjectAccess.Platform.eq;
import static com.ixroza.cloudplatform.DataObjectAccess.Platform.logic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixroza.cloudplatform.DataObjectAccess.util.GroupJudge;
import com.ixroza.cloudplatform.DataObjectAccess.util.RoleJudge;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.OrderType;

public class LDAPDataObjectTest {
	/**
	 * Suffixes appended to a cn to form a full DN; for example, "cn=u1" + USERS is user u1's DN.
	 */
	private static final String USERS = ",ou=users,dc=ixroza,dc=com";
	private static final String GROUPS = ",ou=groups,dc=ixroza,dc=com";
	/**
	 * Passed to the group tree calls under the keys idField and pidField, naming MEMBER and DN as
	 * the fields that link groups in the tree.
	 */
	private static Map<String, String> fieldMap = new HashMap<String, String>();
	private static DataObjectAccessInterface users;
	private static DataObjectAccessInterface groups;

	/**
	 * Platform.start returns at once if another test class already started it, so both data
	 * objects use the same running directory.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Platform.start();
		users = DataObjectFactory.createObject("soa_ldap_user");
		groups = DataObjectFactory.createObject("soa_ldap_group");
		fieldMap.put("idField", "MEMBER");
		fieldMap.put("pidField", "DN");
	}

	/** The values of one field, sorted: the directory answers in no set order. */
	private static List<String> values(JSONArray rows, String field) throws Exception {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			// getString throws when a row lacks the field, so a missing column fails the test
			// instead of being skipped.
			values.add(rows.getJSONObject(i).getString(field));
		}
		Collections.sort(values);
		return values;
	}

	private static JSONArray user(String cn) throws Exception {
		// With no scope or order, this returns an empty array when no entry has the cn, and the
		// delete checks rely on that.
		return users.fetch(null, "soa_ldap_user", eq("CN_USER", cn), null, null);
	}

	@Test
	public void fetchUsersGroupsAndRolesWithACondition() throws Exception {
		JSONObject u1 = user("u1").getJSONObject(0);
		// The DN is the cn prefixed to the users base, and DNID carries the bare cn.
		assertEquals("cn=u1" + USERS, u1.getString("DN"));
		assertEquals("u1", u1.getString("DNID"));
		assertEquals("u1@ixroza.com", u1.getString("MAIL"));
		// The or of two CN_GROUP equalities returns both groups, and sorting puts IT before Sales.
		assertEquals(Arrays.asList("IT", "Sales"), values(groups.fetch(null, "soa_ldap_group",
				logic(LogicConditionType.or, eq("CN_GROUP", "Sales"), eq("CN_GROUP", "IT")), null, null), "CN_GROUP"));
		JSONArray clerk = DataObjectFactory.createObject("soa_ldap_role").fetch(null, "soa_ldap_role", eq("CN_ROLE", "Clerk"), null, null);
		// The role's MEMBER holds both member DNs in one string joined by ';', with u2 first and
		// then u3.
		assertEquals("cn=u2" + USERS + ";cn=u3" + USERS, clerk.getJSONObject(0).getString("MEMBER"));
	}

	@Test
	public void countIsWhatAFetchWithTheConditionReturns() throws Exception {
		// With a null condition, the count must equal the number of rows that an unfiltered fetch
		// returns.
		assertEquals(users.fetch(null, "soa_ldap_user", null, null, null).length(), users.getTotalNum("soa_ldap_user", null));
		assertEquals(1, users.getTotalNum("soa_ldap_user", eq("SN", "Two")));
	}

	@Test
	public void andConditionsNarrowTheLdapFilter() throws Exception {
		assertEquals(Arrays.asList("u2"), values(users.fetch(null, "soa_ldap_user",
				logic(LogicConditionType.and, eq("SN", "Two"), eq("MAIL", "u2@ixroza.com")), null, null), "CN_USER"));
		// SN Two paired with another user's cn matches no entry, which gives an empty array, not
		// an error.
		assertEquals(0, users.fetch(null, "soa_ldap_user",
				logic(LogicConditionType.and, eq("SN", "Two"), eq("CN_USER", "u1")), null, null).length());
	}

	@Test
	public void fetchByDnReadsEachNamedEntry() throws Exception {
		AbstractCondition dns = logic(LogicConditionType.or, eq("DN", "cn=u1" + USERS), eq("DN", "cn=u3" + USERS));
		// The DN equalities select entries by full name, and the sorted SN values show that each
		// named entry was read once.
		assertEquals(Arrays.asList("One", "Three"), values(users.fetch(null, "soa_ldap_user", dns, null, null), "SN"));
	}

	@Test
	public void addUpdateAndDeleteAUser() throws Exception {
		JSONArray added = users.add(null, "soa_ldap_user", new JSONArray("[{\"CN_USER\":\"u9\",\"SN\":\"Nine\"}]"));
		// Only CN_USER and SN are given; the returned row carries the DN that add built from the
		// cn.
		assertEquals("cn=u9" + USERS, added.getJSONObject(0).getString("DN"));
		assertTrue(users.update(null, "soa_ldap_user", new JSONArray("[{\"CN_USER\":\"u9\",\"MAIL\":\"u9@ixroza.com\"}]"), null));
		assertEquals("u9@ixroza.com", user("u9").getJSONObject(0).getString("MAIL"));
		// These steps depend on their order: after a true delete the lookup is empty, and a second
		// delete of u9 reports false.
		assertTrue(users.delete(null, "soa_ldap_user", new JSONArray("[{\"CN_USER\":\"u9\"}]")));
		assertEquals(0, user("u9").length());
		assertFalse(users.delete(null, "soa_ldap_user", new JSONArray("[{\"CN_USER\":\"u9\"}]")));
	}

	@Test
	public void deletingAMemberTakesItOutOfItsGroups() throws Exception {
		users.add(null, "soa_ldap_user", new JSONArray("[{\"CN_USER\":\"u8\",\"SN\":\"Eight\"}]"));
		// The MEMBER string replaces IT's member list with exactly u2 and u8, and u8 then reaches
		// All through IT.
		assertTrue(groups.update(null, "soa_ldap_group",
				new JSONArray("[{\"CN_GROUP\":\"IT\",\"MEMBER\":\"cn=u2" + USERS + ";cn=u8" + USERS + "\"}]"), null));
		assertTrue(GroupJudge.isUserInGroup("u8", "All"));
		assertTrue(users.delete(null, "soa_ldap_user", new JSONArray("[{\"CN_USER\":\"u8\"}]")));
		// Deleting u8 also takes its DN out of IT's MEMBER, which leaves only u2.
		assertEquals("cn=u2" + USERS, groups.fetch(null, "soa_ldap_group", eq("CN_GROUP", "IT"), null, null).getJSONObject(0).getString("MEMBER"));
		assertTrue(GroupJudge.isUserInGroup("u2", "All"));
	}

	@Test
	public void groupsThatContainEachOtherStillAnswer() throws Exception {
		groups.add(null, "soa_ldap_group", new JSONArray("[{\"CN_GROUP\":\"Ring1\",\"MEMBER\":\"cn=u1" + USERS + "\"},"
				+ "{\"CN_GROUP\":\"Ring2\",\"MEMBER\":\"cn=Ring1" + GROUPS + "\"}]"));
		// Adding Ring2 to Ring1 closes a cycle, because Ring2 already holds Ring1.
		assertTrue(groups.update(null, "soa_ldap_group",
				new JSONArray("[{\"CN_GROUP\":\"Ring1\",\"MEMBER\":\"cn=u1" + USERS + ";cn=Ring2" + GROUPS + "\"}]"), null));
		// The checks must still end on the cycle: u1 is found in Ring2 through Ring1, and u2 gives
		// false.
		assertTrue(GroupJudge.isUserInGroup("u1", "Ring2"));
		assertFalse(GroupJudge.isUserInGroup("u2", "Ring1"));
		List<String> parents = GroupJudge.fetchAllParentGroupsByUser("u1");
		Collections.sort(parents);
		// Each parent is listed once despite the cycle; All and Sales come from u1's seed
		// memberships.
		assertEquals(Arrays.asList("All", "Ring1", "Ring2", "Sales"), parents);
		// Removes both ring groups so that the tree and membership tests see only the seed groups.
		groups.delete(null, "soa_ldap_group", new JSONArray("[{\"CN_GROUP\":\"Ring1\"},{\"CN_GROUP\":\"Ring2\"}]"));
	}

	@Test
	public void groupTree() throws Exception {
		JSONObject init = groups.fetchTreeInit(null, "soa_ldap_group", fieldMap, eq("CN_GROUP", "All"), null, null);
		assertEquals(Arrays.asList("All"), values(init.getJSONArray("root"), "CN_GROUP"));
		// The first object holds root and child arrays, and child lists groups at every depth
		// below All, since SalesNorth sits under Sales.
		JSONObject all = groups.fetchTreeAll(null, "soa_ldap_group", fieldMap, eq("CN_GROUP", "All"), null, null).getJSONObject(0);
		assertEquals(Arrays.asList("All"), values(all.getJSONArray("root"), "CN_GROUP"));
		assertEquals(Arrays.asList("IT", "Sales", "SalesNorth"), values(all.getJSONArray("child"), "CN_GROUP"));
		// getChildren takes the parent's DN and returns only its direct child groups, ordered by
		// CN_GROUP.
		assertEquals(Arrays.asList("SalesNorth"), values(groups.getChildren(null, "soa_ldap_group", fieldMap, "cn=Sales" + GROUPS,
				null, null, new DataOrder[] { new DataOrder("CN_GROUP", OrderType.Asc) }), "CN_GROUP"));
	}

	@Test
	public void membershipOfNestedGroupsAndRoles() throws Exception {
		assertTrue(GroupJudge.isUserInGroup("u3", "All"));
		assertTrue(GroupJudge.isUserInGroup("u3", "SalesNorth"));
		assertFalse(GroupJudge.isUserInGroup("u2", "Sales"));
		List<String> parents = GroupJudge.fetchAllParentGroupsByUser("u3");
		Collections.sort(parents);
		// u3 belongs to SalesNorth, which is nested in Sales and then All, so the parent list
		// climbs every level.
		assertEquals(Arrays.asList("All", "Sales", "SalesNorth"), parents);
		assertTrue(RoleJudge.isUserInRole("u1", "Manager"));
		assertFalse(RoleJudge.isUserInRole("u2", "Manager"));
	}

	@Test
	public void rightsReachAUserThroughItsGroup() throws Exception {
		DataAccessRightFactory rights = new DataAccessRightFactory();
		DataObjectAccessInterface doc = DataObjectFactory.createObject("DEMO_DOC");
		// getRight builds a condition for the given user; u3 reaches DEMO_DOC rows through its
		// group.
		AbstractCondition viaSales = (AbstractCondition) rights.getRight("DEMO_DOC", "UI2", "u3", "1", null);
		assertEquals(Arrays.asList("Delta", "Zeta"), values(doc.fetch("u3", "DEMO_DOC", viaSales, null, null), "TITLE"));
		AbstractCondition notInSales = (AbstractCondition) rights.getRight("DEMO_DOC", "UI2", "u2", "1", null);
		assertEquals(0, doc.fetch("u2", "DEMO_DOC", notInSales, null, null).length());
	}
}
