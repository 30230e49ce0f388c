/*
 * Models one field comparison for a join clause, with the same shape as BaseCondition. Field,
 * operator and value are set once in the constructor, there are no children, and the object itself
 * is its only condition and the only entry in getConditionList. It differs in having no setter and
 * a narrower operator-to-text mapping.
 */
package com.ixroza.cloudplatform.dataaccess.common.datacondition;

import java.util.ArrayList;

/**
 * <p>
 * join语句查询条件
 * 
 */
public class JoinBaseCondition extends AbstractCondition {

	private String field;

	private CompareOperatorType compareOperator;

	private String value;

	/**
	 * 
	 * 查询条件
	 * 
	 * 
	 * @param field
	 *            字段名
	 * 
	 * @param compareOperator
	 *            比较运算符
	 * 
	 * @param value
	 *            值
	 */
	public JoinBaseCondition(String field, CompareOperatorType compareOperator,
			String value) {
		this.field = field;
		this.compareOperator = compareOperator;
		this.value = value;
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
	 * 比较运算符
	 * 
	 * @return compareOperator
	 */
	public CompareOperatorType getCompareOperator() {
		return compareOperator;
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
	 * <p>取得比较类型以字符串表示
	 * 
	 *
	 */
	public String getCompareOperatorAsString(){
		String result = "";
		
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
		// Only the six equality and ordering operators have cases here, and every other one, such
		// as isNull or contains, falls through to "=", whereas BaseCondition gives "is null" or
		// "like".
		default:
			result = "=";
		}
		
		return result;
	}

	/**
	 * 获取所有条件
	 * 
	 * @return 子级条件集合
	 */
	public ArrayList<AbstractCondition> getConditons() {
		// A one-element list holding this object lets callers walk leaves and groups the same way.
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
	public String toString() {
		return null;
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
