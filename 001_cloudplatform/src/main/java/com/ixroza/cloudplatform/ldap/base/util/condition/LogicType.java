/*
 * Gives each logical operator a word form and an LDAP prefix symbol, which an LDAP group writes
 * before its bracketed operands.
 */
package com.ixroza.cloudplatform.ldap.base.util.condition;

public enum LogicType {
	And,
    Or;
	public String getLogicString() {
		String result = "";
		switch (this) {
		case And:
			result = "and";
			break;
		case Or:
			result = "or";
			break;

		default:
			result = "";
			break;
		}
		return result;
	}
	public String getLogicStringForLdap() {
		String result = "";
		switch (this) {
		case And:
			result = "&";
			break;
		case Or:
			result = "|";
			break;

		default:
			result = "";
			break;
		}
		return result;
	}
}
