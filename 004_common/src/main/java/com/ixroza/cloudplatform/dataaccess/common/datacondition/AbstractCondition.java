package com.ixroza.cloudplatform.dataaccess.common.datacondition;

import java.util.ArrayList;

/**
 * 
 * 查询参数-抽象类
 * 
 */
public abstract class AbstractCondition {
	/**
	 * 获取所有条件
	 * 
	 * @return 子级条件集合
	 */
	public abstract ArrayList<AbstractCondition> getConditons();

	/**
	 * 是否包含子级
	 * 
	 * @return
	 */
	public abstract boolean getHasChild();

	/**
	 * 获取查询条件
	 */
	@Deprecated
	public abstract String toString();

	/**
	 * 输出查询条件
	 *
	 */
	public abstract ArrayList<Object> getConditionList();
}
