/*
 * Maps each comparison kind to an operator word and to an LDAP filter fragment that follows the
 * attribute name.
 */
package com.ixroza.cloudplatform.ldap.base.util.condition;

public enum ComparisonType {
	Equal,
    Like,
    BeginWith,
    EndWith;
	public String getComparisonString() {
		String result = "";
		switch (this) {
		case Equal:
			result = "=";
			break;
		case BeginWith:
		case Like:
		case EndWith:
			result = "like";
			break;

		default:
			break;
		}
		return result;
	}
	public String getComparisonStringForLdap(String value) {
		String result = "";
		switch (this) {
		case Equal:
			result = "=" + value;
			break;

		case Like:
			// Like wraps the value in wildcards, so value ab gives =*ab*, while BeginWith gives
			// =ab* and EndWith gives =*ab.
			result = "=*" + value + "*";
			break;
		case BeginWith:
			result = "=" + value + "*";
			break;
		case EndWith:
			result = "=*" + value;
			break;
		default:
			break;
		}
		return result;
	}
}
