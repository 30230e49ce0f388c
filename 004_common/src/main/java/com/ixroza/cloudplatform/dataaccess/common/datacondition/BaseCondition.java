/*
 * Models a single field comparison as a leaf of a condition tree, made of a field name, a
 * CompareOperatorType and a string value. It reports no children and returns itself as its only
 * condition. It also adds itself as one object to getConditionList, so a LogicCondition can place
 * it between its parentheses and logic words. getCompareOperatorAsString turns the operator into
 * SQL comparison text.
 */
package com.ixroza.cloudplatform.dataaccess.common.datacondition;

import java.util.ArrayList;

/**
 * <P>
 * 基础查询条件类
 * 
 */
public class BaseCondition extends AbstractCondition {

	private String field;

	private CompareOperatorType compareOperator;

	private String value;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param field
	 *            字段名
	 * @param compareOperator
	 *            比较类型
	 * @param value
	 *            检查值
	 * 
	 */
	public BaseCondition(String field, CompareOperatorType compareOperator,
			String value) {
		this.field = field;
		this.compareOperator = compareOperator;
		this.value = value;
	}

	/**
	 * 设置字段名
	 * 
	 * @param field
	 */
	public void setField(String field) {
		this.field = field;
	}

	/**
	 * 字段名
	 * 
	 * @return field
	 */
	public String getField() {
		return field;
	}

	/**
	 * 比较类型
	 * 
	 * @return compareOperator
	 */
	public CompareOperatorType getCompareOperator() {
		return compareOperator;
	}
	
	/**
	 * <p>取得比较类型以字符串表示
	 * 
	 *
	 */
	public String getCompareOperatorAsString(){
		String result = "";
		
		// Switching on a null operator throws NullPointerException, so the operator given to the
		// constructor must not be null when this is called; every one of the twelve operators has
		// its own case, so the default is reached only by a constant without one.
		switch(this.compareOperator){
		case equals:
			result = "=";
			break;
		case notEqual:
			result = "<>";
			break;
		case lessThan:
			result = "<";
			break;
		case lessOrEqual:
			result = "<=";
			break;
		case greaterThan:
			result = ">";
			break;
		case greaterOrEqual:
			result = ">=";
			break;
		// contains, iStartsWith, iEndsWith and endsWith all give "like", so where the wildcards go
		// has to come from getCompareOperator, not from this text.
		case contains:
			result = "like";
			break;
		case iStartsWith:
			result = "like";
			break;
		case iEndsWith:
			result = "like";
			break;
		case isNull:
			result = "is null";
			break;
		case notNull:
			result = "is not null";
			break;
		case endsWith:
			result = "like";
			break;
		default:
			result = "=";
		}
		
		return result;
	}

	/**
	 * 检查值
	 * 
	 * @return value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 获取所有条件
	 * 
	 * @return 子级条件集合
	 */
	public ArrayList<AbstractCondition> getConditons() {
		ArrayList<AbstractCondition> result = new ArrayList<AbstractCondition>();
		result.add(this);
		return result;
	}

	/**
	 * 是否包含子级
	 * 
	 * @return
	 */
	public boolean getHasChild() {
		return false;
	}

	/**
	 * 获取查询条件
	 */
	@Deprecated
	public String toString() {
		// Example: field "age", greaterThan and value "18" give "[age] greaterThan [18]"; the enum
		// name is used here, not the SQL symbol.
		return new StringBuilder("[").append(field).append("] ").append(
				compareOperator.name()).append(" [").append(value)
				.append("]").toString();
	}
	/**
	 * 输出查询条件
	 */
	@Override
	public ArrayList<Object> getConditionList() {
		ArrayList<Object> conditionList = new ArrayList<Object>();
		conditionList.add(this);
		return conditionList;
	}
	
}
