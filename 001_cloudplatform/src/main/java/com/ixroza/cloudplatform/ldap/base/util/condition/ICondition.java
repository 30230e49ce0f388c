/*
 * Common contract for leaf and grouped conditions, which lets groups nest and render LDAP filters
 * recursively.
 */
package com.ixroza.cloudplatform.ldap.base.util.condition;

import java.util.ArrayList;

public interface ICondition {
	ArrayList<BasicCondition> getCondition();
	String getConditionStringForLdap();
	String getLeftBrackets();
	String getRightBrackets();
}
