/*
 * Groups child conditions under one logic word, and or or, forming the inner nodes of a condition
 * tree. Children are added with add or replaced with setConditions. getConditionList flattens the
 * tree recursively into a token list, wrapping each group in parenthesis strings and separating
 * its children with the logic word.
 */
package com.ixroza.cloudplatform.dataaccess.common.datacondition;

import java.util.ArrayList;

/**
 * <P>
 * 逻辑查询条件类
 * 
 */
public class LogicCondition extends AbstractCondition {
	/**
	 * Stays null until add or setConditions is called, so getConditons and getConditions can
	 * return null.
	 */
	private ArrayList<AbstractCondition> conditions;

	private LogicConditionType logicConditionType;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param logicConditionType
	 *            逻辑类
	 */
	public LogicCondition(LogicConditionType logicConditionType) {
		this.logicConditionType = logicConditionType;
	}

	/**
	 * 逻辑类型
	 * 
	 * @return logicConditionType
	 */
	public LogicConditionType getLogicConditionType() {
		return logicConditionType;
	}
	
	/**
	 * 逻辑类型以字符串表示
	 * 
	 * @return logicConditionType
	 */
	public String getLogicConditionTypeAsString(){
		return logicConditionType.name();
	}

	/**
	 * 逻辑类型
	 * 
	 * @param logicConditionType
	 */
	public void setLogicConditionType(LogicConditionType logicConditionType) {
		this.logicConditionType = logicConditionType;
	}

	/**
	 * 获取所有条件
	 * 
	 * @return 子级条件集合
	 */
	public ArrayList<AbstractCondition> getConditons() {
		return conditions;
	}

	/**
	 * 子级条件集合
	 * 
	 * @return
	 */
	public ArrayList<AbstractCondition> getConditions() {
		return conditions;
	}

	/**
	 * 子级条件集合
	 * 
	 * @param conditions
	 */
	public void setConditions(ArrayList<AbstractCondition> conditions) {
		this.conditions = conditions;
	}

	/**
	 * 是否包含子级
	 * 
	 * @return
	 */
	public boolean getHasChild() {
		return true;
	}

	/**
	 * 获取查询条件
	 */
	@Deprecated
	public String toString() {
		return null;
	}

	/**
	 * 输出查询条件
	 */
	@Override
	public ArrayList<Object> getConditionList() {
		ArrayList<Object> conditionList = new ArrayList<Object>();
		conditionList.add("(");
		// Example: with children A and B under and, the list is "(", A, "and", B, ")", because the
		// word is put only before the second and later children; with no children the list is just
		// "(" and ")".
		for (int i = 0; conditions != null && i < conditions.size(); i++) {
			if (i > 0) {
				conditionList.add(getLogicConditionTypeAsString());
			}
			conditionList.addAll(conditions.get(i).getConditionList());
		}
		conditionList.add(")");
		return conditionList;
	}

	/**
	 * 添加子级条件
	 * 
	 * @param condition
	 */
	public void add(AbstractCondition condition){
		if (conditions == null) {
			conditions = new ArrayList<AbstractCondition>();
		}
		conditions.add(condition);
	}
}
