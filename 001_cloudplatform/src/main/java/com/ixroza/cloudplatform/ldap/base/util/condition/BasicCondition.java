package com.ixroza.cloudplatform.ldap.base.util.condition;

import com.ixroza.cloudplatform.ldap.base.util.ObjectUtil;

import java.util.ArrayList;

public class BasicCondition implements ICondition {

	private String name;
	private ComparisonType comparisonType;
	private Object value;

	public BasicCondition(String name,
			ComparisonType comparisonType, Object value) {
		this.name = name;
		this.comparisonType = comparisonType;
		this.value = value;
	}

	public String getName() {
		return name;
	}
	public ComparisonType getComparisonType(){
		return comparisonType;
	}
	public ArrayList<BasicCondition> getCondition(){
		ArrayList<BasicCondition> result = new ArrayList<BasicCondition>();
		result.add(this);
		return result;
	}
	public String getConditionStringForLdap() {
		String fieldValue = escapeLdapFilterValue(ObjectUtil.ObjectToString(value));
		return name + comparisonType.getComparisonStringForLdap(fieldValue);
	}

	private static String escapeLdapFilterValue(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\u0000':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}
	public String getLeftBrackets() {
		return "";
	}

	public String getRightBrackets() {
		return "";
	}
	public String getValueForLdap() {
		return ObjectUtil.ObjectToString(value);
	}
}
