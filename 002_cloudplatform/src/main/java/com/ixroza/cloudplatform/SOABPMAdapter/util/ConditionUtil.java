/*
 * Converts JSON filter descriptions into condition objects (getCondition) or into HQL where-clause
 * text over the alias t (getConditionStr). It also builds person filters from a user id together
 * with the user's LDAP groups and roles. A JSON node is either a logic node, with conditionType
 * and a conditions array, or a leaf, with field, compareOperator and an optional value.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionUtil {
	
	/**
	 * Returns null for a null or empty object, and also when a top-level conditionType is anything
	 * other than "or" or "and".
	 */
	public AbstractCondition getCondition(JSONObject conditionOfJson) throws JSONException{
		AbstractCondition condition = null;
		if(conditionOfJson!=null && conditionOfJson.length()>0){
			if(conditionOfJson.has("conditionType")){
				//若存在and （或者or），循环拼条件
				String next = conditionOfJson.getString("conditionType");
				if(next.equals("or") || next.equals("and")){
					// Re-parses the conditions value from its string form, so either a real array
					// or text holding an array is accepted.
					JSONArray condionJsonArry = new JSONArray(conditionOfJson.get("conditions").toString());
					condition = new LogicCondition(LogicConditionType.valueOf(next));
					for(int i=0; i<condionJsonArry.length(); i++){
						((LogicCondition) condition).add(interpreterCriteria(condionJsonArry.getJSONObject(i)));
					}
				}
			}else{
				condition = (AbstractCondition) interpreterCriteria(conditionOfJson);
			}
		}
		return condition;
	}
	
	/**
	 * Works recursively: a logic node becomes a LogicCondition over its parsed children, and a
	 * leaf becomes a BaseCondition.
	 */
	private AbstractCondition interpreterCriteria(JSONObject json) throws JSONException{
		AbstractCondition condition = null;
		
		if(json.has("conditionType")){
			JSONArray jsona = json.getJSONArray("conditions");
			// valueOf accepts only exact enum constant names; any other name throws
			// IllegalArgumentException, which is not a JSONException.
			condition = new LogicCondition(LogicConditionType.valueOf(json.get("conditionType").toString()));
			for (int i = 0; i < jsona.length(); i++){
				((LogicCondition) condition).add(interpreterCriteria(jsona.getJSONObject(i)));
			}
			return condition;
		}else{
			if(json.has("value")){
				// The operator first goes through getENUMString, so both "=" and "equals" are
				// accepted; for example, ">=" becomes greaterOrEqual.
				condition = new BaseCondition(json.get("field").toString(),(CompareOperatorType.valueOf((getENUMString(json.get("compareOperator").toString())))),json.get("value").toString());
			}else{
				// A leaf with no value key, such as an isNull test, gets a null value.
				condition = new BaseCondition(json.get("field").toString(),(CompareOperatorType.valueOf((getENUMString(json.get("compareOperator").toString())))),null);
			}		
		}
		return condition;
	}


	
	/**
	 * Maps operator symbols to enum constant names. Any string not listed, including a name that
	 * is already an enum name, is returned unchanged.
	 */
	public String getENUMString(String str){
		if(str.equals("=")){
			str = "equals";
		}else if(str.equals("<>")){
			str = "notEqual";
		}else if(str.equals("<")){
			str = "lessThan";
		}else if(str.equals("<=")){
			str = "lessOrEqual";
		}else if(str.equals(">")){
			str = "greaterThan";
		}else if(str.equals(">=")){
			str = "greaterOrEqual";
		}else if(str.equals("like")){
			str = "contains";
		}else if(str.equals("isNull")){
			str = "isNull";
		}else if(str.equals("notNull")){
			str = "notNull";
		}
		return str;
	}
	
	/**
	 * The id is wrapped in pipes so that user u1 matches "|u1|" but not "|u11|". With no groups
	 * and no roles, the single user test is returned; otherwise the result is an OR of the user,
	 * each group and each role.
	 */
	public AbstractCondition getUserCondition(String userID){
		AbstractCondition condition = new BaseCondition("SYS_START_PERSON",CompareOperatorType.contains,"|"+userID+"|");
		LDAPUtil ldapUtil = new LDAPUtil();
		//根据当前用户查询其所在用户组信息
		List<String> groups = ldapUtil.fetchAllParentGroupsByUser( userID );
		//根据当前用户查询其所在角色信息
		List<String> roles = ldapUtil.fetchAllParentRolesByUser( userID );
		if(groups.size()!=0||roles.size()!=0){
			AbstractCondition mainCondition = new LogicCondition(LogicConditionType.or);
			((LogicCondition) mainCondition).add(condition);		
			AbstractCondition cond;
			if(groups.size()>0){
				for (int i = 0; i < groups.size(); i++) {
					cond = new BaseCondition("SYS_START_PERSON",CompareOperatorType.contains,"|"+groups.get(i)+"|");	
					((LogicCondition) mainCondition).add(cond);
				}
			}
			if(roles.size()>0){
				for (int i = 0; i < roles.size(); i++) {
					cond = new BaseCondition("SYS_START_PERSON",CompareOperatorType.contains,"|"+roles.get(i)+"|");	
					((LogicCondition) mainCondition).add(cond);
				}
			}else{
				return mainCondition;
			}
			return mainCondition;
		}
		return condition;
	}
	
	
	/**
	 * Follows the same scheme as getUserCondition, but tests the SYS_ADMIN_PERSON column.
	 */
	public AbstractCondition getManagerUserCondition(String userID){
		AbstractCondition condition = new BaseCondition("SYS_ADMIN_PERSON",CompareOperatorType.contains,"|"+userID+"|");
		LDAPUtil ldapUtil = new LDAPUtil();
		//根据当前用户查询其所在用户组信息
		List<String> groups = ldapUtil.fetchAllParentGroupsByUser( userID );
		//根据当前用户查询其所在角色信息
		List<String> roles = ldapUtil.fetchAllParentRolesByUser( userID );
		if(groups.size()!=0||roles.size()!=0){
			AbstractCondition mainCondition = new LogicCondition(LogicConditionType.or);
			((LogicCondition) mainCondition).add(condition);		
			AbstractCondition cond;
			if(groups.size()>0){
				for (int i = 0; i < groups.size(); i++) {
					cond = new BaseCondition("SYS_ADMIN_PERSON",CompareOperatorType.contains,"|"+groups.get(i)+"|");	
					((LogicCondition) mainCondition).add(cond);
				}
			}
			if(roles.size()>0){
				for (int i = 0; i < roles.size(); i++) {
					cond = new BaseCondition("SYS_ADMIN_PERSON",CompareOperatorType.contains,"|"+roles.get(i)+"|");	
					((LogicCondition) mainCondition).add(cond);
				}
			}else{
				return mainCondition;
			}
			return mainCondition;
		}
		return condition;
	}
	
	
	public String getConditionStr(JSONObject Condition) throws JSONException{
		String selectCondition = "";
		if(Condition!=null && Condition.length()>0){
			if(Condition.has("conditionType")){
				//若存在and （或者or），循环拼条件
				String operator = logicOperator(Condition.getString("conditionType"));
				JSONArray condionJsonArray = Condition.getJSONArray("conditions");
				// For example, children A and B joined with "and" build "( A and B and". Cutting
				// at the last space gives "( A and B", and the closing bracket gives "( A and B
				// )". An empty conditions array has no space to cut at, so substring(0,-1) throws.
				if(condionJsonArray.length()!=1){
					selectCondition = "(";
					for(int i=0; i<condionJsonArray.length(); i++){
						selectCondition = selectCondition + " " + interpreterStr(condionJsonArray.getJSONObject(i)) + " " + operator;
					}
					selectCondition = selectCondition.substring(0,selectCondition.lastIndexOf(" "));
					selectCondition = selectCondition + " )";
				}else{
					// With a single child, interpreterStr receives this same node and unwraps the
					// child without adding brackets.
					selectCondition = interpreterStr(Condition);
				}
			}else{
				selectCondition = (String)interpreterStr(Condition);
			}
		}
		return selectCondition;
	}
	
	/**
	 * Builds HQL text instead of a condition object, following the pipe-delimited scheme of
	 * getUserCondition. For example, user u1 with no groups or roles yields " ( t.SYS_START_PERSON
	 * like '%|u1|%' ) ".
	 */
	public String getUserConditionStr(String userID){
		String selectCondition = " ( t.SYS_START_PERSON like '%|"+quoteLiteral(String.valueOf(userID))+"|%' ) ";
		LDAPUtil ldapUtil = new LDAPUtil();
		//根据当前用户查询其所在用户组信息
		List<String> groups = ldapUtil.fetchAllParentGroupsByUser( userID );
		//根据当前用户查询其所在角色信息
		List<String> roles = ldapUtil.fetchAllParentRolesByUser( userID );
		if(groups.size()!=0||roles.size()!=0){
			selectCondition = "( " + selectCondition;
			if(groups.size()>0){
				for (int i = 0; i < groups.size(); i++) {
					selectCondition = selectCondition + " or " + "( t.SYS_START_PERSON like '%|"+quoteLiteral(String.valueOf(groups.get(i)))+"|%' ) ";	
				}
			}
			if(roles.size()>0){
				for (int i = 0; i < roles.size(); i++) {
					selectCondition = selectCondition + " or " + "( t.SYS_START_PERSON like '%|"+quoteLiteral(String.valueOf(roles.get(i)))+"|%' ) ";	
				}
			}
			selectCondition = selectCondition + " )";
			return selectCondition;
		}
		return selectCondition;
	}
	
	
	/**
	 * Nested logic nodes are bracketed the same way as in getConditionStr, but the closing bracket
	 * has no leading space.
	 */
	private String interpreterStr(JSONObject json) throws JSONException{
		String condition = null;
		if(json.has("conditionType")){
			String operator = logicOperator(json.getString("conditionType"));
			JSONArray condionJsonArray = json.getJSONArray("conditions");
			if(condionJsonArray.length()!=1){
				condition = "(";
				for(int i=0; i<condionJsonArray.length(); i++){
					condition = condition + " " + interpreterStr(condionJsonArray.getJSONObject(i)) + " " + operator;
				}
				condition = condition.substring(0,condition.lastIndexOf(" "));
				condition = condition + ")";
				return condition;
			}else{
				//只有一个子条件时直接解析该子条件
				condition = (String)interpreterStr(condionJsonArray.getJSONObject(0));
			}
		}else{
			if(json.has("value")){
				// Here compareOperator must be an enum name such as "contains", not a symbol,
				// because getENUMString is not applied. An unrecognised name produces an empty
				// operator.
				String CompareOperator = getCompareOperatorAsString(json.get("compareOperator")+"");
				// For example, compareOperator contains with value ab gives '%ab%', so the leaf
				// becomes "t.name like '%ab%'".
				String value = getValueAsString(json.get("compareOperator")+"", json.get("value")+"");
				condition = "t."+fieldName(json.get("field"))+" "+CompareOperator+" "+value+"";
			}else{
				String CompareOperator = getCompareOperatorAsString(json.get("compareOperator")+"");
				// With no value key the leaf ends with the operator alone, for example "t.x is
				// null".
				condition = "t."+fieldName(json.get("field"))+" "+CompareOperator+"";
			}
		}
		return condition;
	}
	
	/**
	 * Accepts and or or in any letter case and returns it exactly as written.
	 */
	private String logicOperator(String operator) throws JSONException{
		if(operator.equalsIgnoreCase("and") || operator.equalsIgnoreCase("or")){
			return operator;
		}
		throw new JSONException("Invalid conditionType: "+operator);
	}
	
	/**
	 * Every dot-separated part must be a Java identifier: "a.b" passes, while "a..b", "a.1b" and
	 * "a b" throw. The -1 limit keeps trailing empty parts, so "a." is rejected. A null field
	 * becomes "null", which passes.
	 */
	private String fieldName(Object field) throws JSONException{
		String name = String.valueOf(field);
		for(String part : name.split("\\.", -1)){
			if(part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))){
				throw new JSONException("Invalid field: "+name);
			}
			for(int i=1; i<part.length(); i++){
				if(!Character.isJavaIdentifierPart(part.charAt(i))){
					throw new JSONException("Invalid field: "+name);
				}
			}
		}
		return name;
	}
	
	/**
	 * Doubles each single quote so the value stays inside a quoted SQL literal.
	 */
	private String quoteLiteral(String value){
		return value.replace("'", "''");
	}
	
	/**
	 * All four pattern operators map to like; getValueAsString adds the matching wildcards. An
	 * unknown name gives an empty string.
	 */
	public String getCompareOperatorAsString(String str){
		String result = "";
		if(str.equals("iStartsWith") || str.equals("iEndsWith") || str.equals("contains") || str.equals("endsWith")){
			result = "like";		
		}else if(str.equals("equals")){
			result = "=";	
		}else if(str.equals("greaterThan")){
			result = ">";	
		}else if(str.equals("greaterOrEqual")){
			result = ">=";	
		}else if(str.equals("notNull")){
			result = "is not null";
		}else if(str.equals("isNull")){
			result = "is null";
		}else if(str.equals("lessThan")){
			result = "<";	
		}else if(str.equals("lessOrEqual")){
			result = "<=";	
		}else if(str.equals("notEqual")){
			result = "<>";	
		}
		return result;
	}
	
	/**
	 * The value has its quotes doubled before it is wrapped. For example, contains with O'k gives
	 * '%O''k%'. isNull and notNull drop the value entirely.
	 */
	public String getValueAsString(String str,String value){
		value = quoteLiteral(String.valueOf(value));
		if(str.equals("iStartsWith")){
			value = "'"+value+"%'";		
		}else if(str.equals("iEndsWith")){
			value = "'%"+value+"'";	
		}else if(str.equals("contains")){
			value = "'%"+value+"%'";	
		}else if(str.equals("endsWith")){
			value = "'%"+value+"'";	
		}else if(str.equals("notNull")||str.equals("isNull")){
			value = "";	
		}else{
			value = "'"+value+"'";	
		}
		return value;
	}

}
