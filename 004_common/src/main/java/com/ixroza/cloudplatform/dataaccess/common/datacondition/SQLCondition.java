/*
 * Carries a raw SQL condition fragment as a leaf of the condition tree. toString returns the
 * fragment exactly as it was given to the constructor, and getConditionList adds this object
 * itself, so the text reaches its consumer unchanged.
 */
package com.ixroza.cloudplatform.dataaccess.common.datacondition;

import java.util.ArrayList;

/**
 * 把整个sql语句自由发挥
 * 
 */
public class SQLCondition extends AbstractCondition{

	/**
	 * 整个sql语句
	 */
	private String sqlCondition = null;
	
	public SQLCondition(String sqlCondition){
		this.sqlCondition = sqlCondition;
	}
	
	/**
	 * 获取所有条件
	 * 
	 * @return 子级条件集合
	 */
	@Override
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
	@Override
	public boolean getHasChild() {
		return false;
	}

	/**
	 * 获取查询条件
	 */
	public String toString() {
		return this.sqlCondition;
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
