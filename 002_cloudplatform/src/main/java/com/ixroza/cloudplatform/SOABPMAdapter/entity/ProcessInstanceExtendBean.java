/*
 * Mutable bean for one named attribute of a process instance: the instance ID, the attribute's
 * name and text value, and a separate extend ID for the record itself. Every field is a String
 * stored unchecked, so any typing is left to callers.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

public class ProcessInstanceExtendBean {

	private String instanceID; // 流程实例ID
	private String attributeName; // 属性名称
	private String attributeValue; // 属性值
	private String processExtendID; // 流程扩展ID
	
	public String getInstanceID() {
		return instanceID;
	}
	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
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
	public String getProcessExtendID() {
		return processExtendID;
	}
	public void setProcessExtendID(String processExtendID) {
		this.processExtendID = processExtendID;
	}
}
