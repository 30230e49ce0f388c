/*
 * Carries the descriptive attributes shared by every kind of data object in private fields. Each
 * field is written through its own setter without checks, so nulls and empty strings are stored as
 * given.
 */
package com.ixroza.cloudplatform.DataObjectAccess.bean;

/**
 * 数据对象
 * 
 */
public class BaseDataObjectBean {
	/**
	 * 数据对象标识
	 */
	private String id;
	/**
	 * 序号
	 */
	private String no;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 类型编号
	 */
	private String typeNO;
	/**
	 * 备注
	 */
	private String memo;
	/**
	 * 是否系统对象
	 */
	private boolean sysObjFlag;
	/**
	 * 类别
	 */
	private String category;

	public void setId(String id) {
		this.id = id;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTypeNO(String typeNO) {
		this.typeNO = typeNO;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * sysObjFlag is a primitive boolean, so it reads false until this setter is called, while the
	 * text fields stay null.
	 */
	public void setSysObjFlag(boolean sysObjFlag) {
		this.sysObjFlag = sysObjFlag;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
