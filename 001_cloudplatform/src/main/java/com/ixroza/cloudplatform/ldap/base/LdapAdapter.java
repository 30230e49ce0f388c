/*
 * Implements the generic data-object access interface on top of one LDAP context, which binds with
 * simple authentication when the adapter is built, using either the shared LdapConfig values or
 * explicit arguments. Every read, write and membership query hands that same context to LdapUtil
 * static helpers, and this class only chooses which helper to call and shapes the JSON results.
 * The combined Ldap_GroupsAndUsers type never reaches LdapUtil directly: fetch, fetchAllChildNodes
 * and reverseFetchByElement split it into a users call and a groups call, then merge the two
 * arrays.
 */
package com.ixroza.cloudplatform.ldap.base;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.ldap.base.util.JSONArrayUtil;
import com.ixroza.cloudplatform.ldap.base.util.LdapUtil;
import com.ixroza.cloudplatform.ldap.base.util.dbAdapter.IDataObjectAccessAdapter;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class LdapAdapter implements IDataObjectAccessAdapter {

	/**
	 * Set only by the no-argument constructor; it stays null when the explicit-argument
	 * constructor is used, and no other code in this class reads it.
	 */
	private LdapConfig ldapConfig;
	/**
	 * The one connection every method passes to LdapUtil; it is assigned once in initLdapConn and
	 * never replaced, so after closeConnection it stays closed for this adapter.
	 */
	private LdapContext ldapConn = null;
	private SOALOG soalog = new SOALOG(this.getClass());

	/**
	 * Reads the bind settings from the LdapConfig singleton, which loads the ldapConfig bundle on
	 * first use, so a missing bundle or key makes construction fail.
	 */
	public LdapAdapter() throws Exception {
		this.ldapConfig = LdapConfig.getInstance();
		String server = this.ldapConfig.getServer();
		String port = this.ldapConfig.getPort();
		String user = this.ldapConfig.getUser();
		String password = this.ldapConfig.getPassword();
		this.initLdapConn(server, port, user, password);
	}

	/**
	 * Binds with the given values and does not touch LdapConfig.
	 */
	public LdapAdapter(final String server, final String port, final String user, final String password) throws NamingException {
		this.initLdapConn(server, port, user, password);
	}

	private void initLdapConn(final String server, final String port, final String user, final String password) throws NamingException {
		Hashtable<String, String> ldapEnv = new Hashtable<String, String>();
		ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		ldapEnv.put(Context.PROVIDER_URL, new StringBuilder("ldap://").append(server).append(":").append(port).toString());
		ldapEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
		ldapEnv.put(Context.SECURITY_PRINCIPAL, user);
		ldapEnv.put(Context.SECURITY_CREDENTIALS, password);
		this.ldapConn = new InitialLdapContext(ldapEnv, null);
	}

	@Override
	public void openConnection() throws Exception {
	}

	@Override
	public void closeConnection() throws Exception {
		this.ldapConn.close();
	}

	@Override
	public boolean isClosed() throws Exception {
		return false;
	}

	@Override
	public JSONArray fetch(final String dataObjectName, final String[] fetchFields, final AbstractCondition fetchCondition, final DataScope dataScope, final DataOrder[] dataOrder) throws Exception {
		// The combined type is answered by two recursive calls with the same fields, condition,
		// scope and order; users are combined into the result before groups.
		if (dataObjectName.equals(LdapDataObjectType.Ldap_GroupsAndUsers.toString())) {
			JSONArray json = new JSONArray();
			JSONArray json_users = this.fetch(LdapDataObjectType.Ldap_Users.toString(), fetchFields, fetchCondition, dataScope, dataOrder);
			JSONArray json_groups = this.fetch(LdapDataObjectType.Ldap_Groups.toString(), fetchFields, fetchCondition, dataScope, dataOrder);
			JSONArrayUtil.Combine(json, json_users);
			JSONArrayUtil.Combine(json, json_groups);
			return json;
		}
		// A condition that LdapUtil recognises as a DN condition is looked up by distinguished
		// name; any other condition runs as an attribute search.
		boolean isDnConditionFlag = LdapUtil.isDnCondition(fetchCondition);
		this.soalog.getLogger().debug(new StringBuilder("isDnConditionFlag:\t").append(isDnConditionFlag).toString());
		if (isDnConditionFlag) {
			return LdapUtil.fetchByDn(this.ldapConn, dataObjectName, fetchFields, fetchCondition);
		}
		return LdapUtil.fetchByAttr(this.ldapConn, dataObjectName, fetchFields, fetchCondition, null, null);
	}

	@Override
	public JSONArray add(final String dataObjectName, final JSONArray addData) throws Exception {
		JSONArray result = new JSONArray();
		// Entries are added one at a time; an exception from LdapUtil stops the loop and discards
		// the results gathered so far.
		for (int i = 0; i < addData.length(); i++) {
			JSONObject addObj = addData.getJSONObject(i);
			JSONArray json = LdapUtil.addOneEntry(this.ldapConn, dataObjectName, addObj);
			// Only a one-element reply is kept; an empty or longer reply adds nothing, so the
			// result can be shorter than addData.
			if (json.length() == 1) {
				result.put(json.getJSONObject(0));
			}
		}
		return result;
	}

	@Override
	public JSONArray remove(final String dataObjectName, final JSONArray removeData) throws Exception {
		JSONArray result = new JSONArray();
		for (int i = 0; i < removeData.length(); i++) {
			JSONObject removeObj = removeData.getJSONObject(i);
			boolean flag = LdapUtil.removeOneEntry(this.ldapConn, dataObjectName, removeObj);
			if (!flag) {
				result.put(removeObj);
			}
		}
		return result;
	}

	@Override
	public JSONArray update(final String dataObjectName, final JSONArray updateData) throws Exception {
		JSONArray result = new JSONArray();
		for (int i = 0; i < updateData.length(); i++) {
			JSONObject uploadObj = updateData.getJSONObject(i);
			boolean flag = LdapUtil.updateOneEntry(this.ldapConn, dataObjectName, uploadObj);
			if (!flag) {
				result.put(uploadObj);
			}
		}
		return result;
	}

	@Override
	public JSONArray fetchAllChildNodes(final String dataObjectName, final String[] fetchFields, final AbstractCondition fetchCondition) throws Exception {
		if (dataObjectName.equals(LdapDataObjectType.Ldap_GroupsAndUsers.toString())) {
			JSONArray json = new JSONArray();
			JSONArray json_users = this.fetchAllChildNodes(LdapDataObjectType.Ldap_Users.toString(), fetchFields, fetchCondition);
			JSONArray json_groups = this.fetchAllChildNodes(LdapDataObjectType.Ldap_Groups.toString(), fetchFields, fetchCondition);
			JSONArrayUtil.Combine(json, json_users);
			JSONArrayUtil.Combine(json, json_groups);
			return json;
		}
		JSONArray selfJson = this.fetch(dataObjectName, fetchFields, fetchCondition, null, null);
		// Users are returned as fetched, with no child lookup.
		if (dataObjectName.equals(LdapDataObjectType.Ldap_Users.toString())) {
			return selfJson;
		}
		return LdapUtil.fetchAllChildNodes(this.ldapConn, fetchFields, dataObjectName, selfJson);
	}

	@Override
	public JSONArray reverseFetchByElement(final String dataObjectName, final AbstractCondition fetchCondition, final String[] parentDNs) throws Exception {
		if (dataObjectName.equals(LdapDataObjectType.Ldap_GroupsAndUsers.toString())) {
			JSONArray json = new JSONArray();
			JSONArray json_users = this.reverseFetchByElement(LdapDataObjectType.Ldap_Users.toString(), fetchCondition, parentDNs);
			JSONArray json_groups = this.reverseFetchByElement(LdapDataObjectType.Ldap_Groups.toString(), fetchCondition, parentDNs);
			JSONArrayUtil.Combine(json, json_users);
			JSONArrayUtil.Combine(json, json_groups);
			return json;
		}
		JSONArray selfJson = this.fetch(dataObjectName, null, fetchCondition, null, null);
		return LdapUtil.reverseFetchByElement(this.ldapConn, dataObjectName, selfJson, parentDNs);
	}

	/**
	 * Delegates to LdapUtil on the shared connection, passing userID through unchanged.
	 */
	public JSONArray fetchAllParentGroupsByUser(final String userID) throws Exception {
		return LdapUtil.fetchAllParentGroupsByUser(this.ldapConn, userID);
	}

	public JSONArray fetchAllParentRolesByUser(final String userID) throws Exception {
		return LdapUtil.fetchAllParentRolesByUser(this.ldapConn, userID);
	}

	@Override
	public boolean isElement1InElement2(final String e1, final String eType1, final String e2, final String eType2) throws Exception {
		return LdapUtil.isElement1InElement2(this.ldapConn, e1, eType1, e2, eType2);
	}

}
