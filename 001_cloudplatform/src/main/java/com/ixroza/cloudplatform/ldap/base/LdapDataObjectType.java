/*
 * Names the LDAP object kinds; LdapAdapter matches them by their toString text.
 */
package com.ixroza.cloudplatform.ldap.base;

public enum LdapDataObjectType {
	Ldap_Users, Ldap_Groups, Ldap_Roles, Ldap_GroupsAndUsers
}
