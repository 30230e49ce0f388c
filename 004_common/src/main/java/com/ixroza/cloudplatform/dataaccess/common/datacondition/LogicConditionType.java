package com.ixroza.cloudplatform.dataaccess.common.datacondition;

/**
 * <P>
 * LogicConditionType类
 * 
 */
public enum LogicConditionType {
	/**
	 * 所有子条件 必须为true
	 */
	and,
	/**
	 * 所有子条件可以任意一个为true
	 */
	or
}
