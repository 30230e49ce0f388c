/*
 * Exception that records a SoaExceptionLog row when constructed and keeps the cause in its own
 * public excep field, hiding the inherited one.
 */
package com.ixroza.cloudplatform.rdb.base.exception;

/**************************************************/
/*文件名: SOAException.java
/*描述：Soa系统异常类
/**************************************************/
public class SOAException extends BasicException {

	private static final long serialVersionUID = 1L;
	
	public Exception excep;

	public SOAException(Exception excep,String excepCode, String excepClass) {
		super(excep,excepCode,excepClass);
		this.excep = excep;
		super.noteExceptionLog(excepCode);
		// 设置异常日志和日志详细信息
	}

}
