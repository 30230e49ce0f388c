/*
 * Holds one exception log record as plain mutable fields: a log id, an exception code, where it
 * was caught, its details, the class that raised it, and who recorded it and when. Each getter
 * returns the field as stored and each setter overwrites it without checks, so every field stays
 * null until it is set.
 */
package com.ixroza.cloudplatform.dataaccess.common.ExceptionBean;

import java.util.Date;

/**
 * SOA异常日志实体类
 * 
 */
public class SoaExceptionLogBean {
	// 异常日志Id
	private String exceptionLogId;

	// 异常代号
	private String exceptionCode;

	// 异常捕获处描述
	private String exceptionCatchDesc;

	// 异常详情
	private String exceptionInfo;

	// 抛出异常类
	private String exceptionLaunchClass;

	// 修改人
	private String operator;

	// 修改时间
	private Date operateDateTime;
	
	public String getExceptionLogId() {
		return exceptionLogId;
	}
	public void setExceptionLogId(String exceptionLogId) {
		this.exceptionLogId = exceptionLogId;
	}
	public String getExceptionCode() {
		return exceptionCode;
	}
	public void setExceptionCode(String exceptionCode) {
		this.exceptionCode = exceptionCode;
	}
	public String getExceptionCatchDesc() {
		return exceptionCatchDesc;
	}
	public void setExceptionCatchDesc(String exceptionCatchDesc) {
		this.exceptionCatchDesc = exceptionCatchDesc;
	}
	public String getExceptionInfo() {
		return exceptionInfo;
	}
	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
	public String getExceptionLaunchClass() {
		return exceptionLaunchClass;
	}
	public void setExceptionLaunchClass(String exceptionLaunchClass) {
		this.exceptionLaunchClass = exceptionLaunchClass;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public Date getOperateDateTime() {
		return operateDateTime;
	}
	/**
	 * The Date reference is kept as passed, so later changes the caller makes to that object show
	 * through getOperateDateTime.
	 */
	public void setOperateDateTime(Date operateDateTime) {
		this.operateDateTime = operateDateTime;
	}

}
