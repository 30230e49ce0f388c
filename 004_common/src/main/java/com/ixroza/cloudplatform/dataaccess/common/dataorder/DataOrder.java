/*
 * One sort term: a field name together with an ascending or descending direction.
 */
package com.ixroza.cloudplatform.dataaccess.common.dataorder;

public class DataOrder {
	private String field;
	private OrderType orderType;

	public DataOrder(String field, OrderType orderType) {
		this.field = field;
		this.orderType = orderType;
	}

	/**
	 * The no-argument form leaves field and direction null until the setters are called.
	 */
	public DataOrder() {
		super();
	}

	public String getField() {
		return field;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}
}
