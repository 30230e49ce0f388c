/*
 * Holds one name/value attribute for an activity instance, together with its own extend ID. It has
 * getters and setters only, with no validation, so any field may be null.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

public class ActiveInstanceExtendBean {
	
	private String activeInstanceID; //活动实例ID
	private String attributeName;    //属性名称
	private String attributeValue;   //属性值
	private String activeExtendID;   //活动扩展ID
	
	public String getActiveInstanceID() {
		return activeInstanceID;
	}
	public void setActiveInstanceID(String activeInstanceID) {
		this.activeInstanceID = activeInstanceID;
	}
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public String getAttributeValue() {
		return attributeValue;
	}
	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
	public String getActiveExtendID() {
		return activeExtendID;
	}
	public void setActiveExtendID(String activeExtendID) {
		this.activeExtendID = activeExtendID;
	}
	/**
	 * Prints all four fields in declaration order. Fields that were never set print as null.
	 */
	@Override
	public String toString() {
		return "ActiveInstanceExtendBean [activeInstanceID="
				+ activeInstanceID + ", attributeName=" + attributeName
				+ ", attributeValue=" + attributeValue + ", activeExtendID="
				+ activeExtendID + "]";
	}
	
}
