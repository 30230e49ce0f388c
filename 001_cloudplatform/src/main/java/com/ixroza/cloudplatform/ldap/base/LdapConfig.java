/*
 * Loads LDAP connection and directory-layout settings from the resource bundle named ldapConfig on
 * the first getInstance call and serves them through getters. Every value lives in a static field,
 * so the instance is only a handle: a setter called on any handle changes the value seen by all
 * callers, and getDN and setDN reach the same state without an instance. Values are read from the
 * bundle once, so later edits to it are not picked up, and an LdapAdapter copies server, port,
 * user and password only when it is constructed.
 */
package com.ixroza.cloudplatform.ldap.base;

import java.util.ResourceBundle;

public class LdapConfig {
	/**
	 * Created lazily by getInstance; it stays null until the first call, and once it is set the
	 * bundle is never read again.
	 */
	private static LdapConfig ldapConfig;
	private static String server;
	private static String port;
	private static String user;
	private static String password;
	private static String usersBaseDN;
	private static String groupsBaseDN;
	private static String rolesBaseDN;
	private static String usersObjectClass;
	private static String groupsObjectClass;
	private static String rolesObjectClass;
	private static String usersDnFieldName;
	private static String groupsDnFieldName;
	private static String rolesDnFieldName;
	private static String groupsMemberFieldName;
	private static String rolesMemberFieldName;
	private static String DN;

	private LdapConfig() {

	}

	public static LdapConfig getInstance() {
		if (LdapConfig.ldapConfig == null) {
			LdapConfig.ldapConfig = new LdapConfig();
			String ldapConfigFileName = "ldapConfig";
			// getBundle resolves ldapConfig for the default locale from the class path; a missing
			// bundle, or a missing key in any of the getString calls below, throws
			// MissingResourceException.
			ResourceBundle localResource = ResourceBundle.getBundle(ldapConfigFileName);
			LdapConfig.server = localResource.getString("server");
			LdapConfig.port = localResource.getString("port");
			LdapConfig.user = localResource.getString("user");
			LdapConfig.password = localResource.getString("password");
			LdapConfig.usersBaseDN = localResource.getString("usersBaseDN");
			LdapConfig.groupsBaseDN = localResource.getString("groupsBaseDN");
			LdapConfig.rolesBaseDN = localResource.getString("rolesBaseDN");
			LdapConfig.usersObjectClass = localResource.getString("usersObjectClass");
			LdapConfig.groupsObjectClass = localResource.getString("groupsObjectClass");
			LdapConfig.rolesObjectClass = localResource.getString("rolesObjectClass");
			LdapConfig.usersDnFieldName = localResource.getString("usersDnFieldName");
			LdapConfig.groupsDnFieldName = localResource.getString("groupsDnFieldName");
			LdapConfig.rolesDnFieldName = localResource.getString("rolesDnFieldName");
			LdapConfig.groupsMemberFieldName = localResource.getString("groupsMemberFieldName");
			LdapConfig.rolesMemberFieldName = localResource.getString("rolesMemberFieldName");
			LdapConfig.DN = localResource.getString("DN");
		}
		return LdapConfig.ldapConfig;
	}

	public String getServer() {
		return LdapConfig.server;
	}

	/**
	 * Setters overwrite the shared static value. An LdapAdapter that already exists keeps its
	 * connection, and only adapters built afterwards with the no-argument constructor pick up a
	 * new server, port, user or password.
	 */
	public void setServer(final String server) {
		LdapConfig.server = server;
	}

	public String getPort() {
		return LdapConfig.port;
	}

	public void setPort(final String port) {
		LdapConfig.port = port;
	}

	public String getUser() {
		return LdapConfig.user;
	}

	public void setUser(final String user) {
		LdapConfig.user = user;
	}

	public String getPassword() {
		return LdapConfig.password;
	}

	public void setPassword(final String password) {
		LdapConfig.password = password;
	}

	/**
	 * Base DN, object class, DN field and member field values are only stored and returned here;
	 * whatever code reads them sees any setter change at once.
	 */
	public String getUsersBaseDN() {
		return LdapConfig.usersBaseDN;
	}

	public void setUsersBaseDN(final String usersBaseDN) {
		LdapConfig.usersBaseDN = usersBaseDN;
	}

	public String getGroupsBaseDN() {
		return LdapConfig.groupsBaseDN;
	}

	public void setGroupsBaseDN(final String groupsBaseDN) {
		LdapConfig.groupsBaseDN = groupsBaseDN;
	}

	public String getRolesBaseDN() {
		return LdapConfig.rolesBaseDN;
	}

	public void setRolesBaseDN(final String rolesBaseDN) {
		LdapConfig.rolesBaseDN = rolesBaseDN;
	}

	public String getUsersObjectClass() {
		return LdapConfig.usersObjectClass;
	}

	public void setUsersObjectClass(final String usersObjectClass) {
		LdapConfig.usersObjectClass = usersObjectClass;
	}

	public String getGroupsObjectClass() {
		return LdapConfig.groupsObjectClass;
	}

	public void setGroupsObjectClass(final String groupsObjectClass) {
		LdapConfig.groupsObjectClass = groupsObjectClass;
	}

	public String getRolesObjectClass() {
		return LdapConfig.rolesObjectClass;
	}

	public void setRolesObjectClass(final String rolesObjectClass) {
		LdapConfig.rolesObjectClass = rolesObjectClass;
	}

	public String getUsersDnFieldName() {
		return LdapConfig.usersDnFieldName;
	}

	public void setUsersDnFieldName(final String usersDnFieldName) {
		LdapConfig.usersDnFieldName = usersDnFieldName;
	}

	public String getGroupsDnFieldName() {
		return LdapConfig.groupsDnFieldName;
	}

	public void setGroupsDnFieldName(final String groupsDnFieldName) {
		LdapConfig.groupsDnFieldName = groupsDnFieldName;
	}

	public String getRolesDnFieldName() {
		return LdapConfig.rolesDnFieldName;
	}

	public void setRolesDnFieldName(final String rolesDnFieldName) {
		LdapConfig.rolesDnFieldName = rolesDnFieldName;
	}

	public String getGroupsMemberFieldName() {
		return LdapConfig.groupsMemberFieldName;
	}

	public void setGroupsMemberFieldName(final String groupsMemberFieldName) {
		LdapConfig.groupsMemberFieldName = groupsMemberFieldName;
	}

	public String getRolesMemberFieldName() {
		return LdapConfig.rolesMemberFieldName;
	}

	public void setRolesMemberFieldName(final String rolesMemberFieldName) {
		LdapConfig.rolesMemberFieldName = rolesMemberFieldName;
	}

	/**
	 * Static, unlike the other accessors, so it can be read without calling getInstance; before
	 * the first getInstance call it returns null unless setDN was called.
	 */
	public static String getDN() {
		return LdapConfig.DN;
	}

	public static void setDN(final String dN) {
		LdapConfig.DN = dN;
	}

}
