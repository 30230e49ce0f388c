/*
 * Mutable bean for one catalog node, tied to its parent node by parentID and to an organization by
 * orgID. Its accessors store and return values unchecked, so building and checking the tree falls
 * to the code that fills it.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.entity;

/**
 * 流程目录
 */
public class ProcessCatalogBean {

	private String catalogID; // 目录ID
	private String parentID; // 上级目录ID（0为根）
	private String orgID; // 组织ID
	private String catalogNAME; // 目录名称
	
	public String getCatalogID() {
		return catalogID;
	}
	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	public String getOrgID() {
		return orgID;
	}
	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}
	public String getCatalogNAME() {
		return catalogNAME;
	}
	public void setCatalogNAME(String catalogNAME) {
		this.catalogNAME = catalogNAME;
	}
}
