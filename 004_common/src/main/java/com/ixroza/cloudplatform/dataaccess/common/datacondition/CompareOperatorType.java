package com.ixroza.cloudplatform.dataaccess.common.datacondition;

/**
 * <P>
 * 比较操作符
 * 
 */
public enum CompareOperatorType {
	/**
	 * 等于
	 */
	equals,
	/**
	 * 不等于
	 */
	notEqual,
	/**
	 * 小于
	 */
	lessThan,
	/**
	 * 小于等于
	 */
	lessOrEqual,
	/**
	 * 大于
	 */
	greaterThan,
	/**
	 * 大于等于
	 */
	greaterOrEqual,
	/**
	 *      包含
	 */
	contains,
	/**
	 *      包含（开始）
	 */
	iStartsWith,
	/**
	 *      包含（结束）
	 */
	iEndsWith,
	/**
	 * 空
	 */
	isNull,
	/**
	 * 非空
	 */
	notNull,
	/**
	 * 包含（结尾）
	 */
	endsWith
}
