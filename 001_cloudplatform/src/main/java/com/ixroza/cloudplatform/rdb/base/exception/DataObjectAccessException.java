/*
 * Exception that logs itself on construction and keeps the cause in its own public excep field,
 * which hides the inherited one.
 */
package com.ixroza.cloudplatform.rdb.base.exception;

/**************************************************/
/*文件名: DataObjectAccessException.java
/*描述：元数据对象异常类
/**************************************************/
public class DataObjectAccessException  extends BasicException{
	public Exception excep;
	public DataObjectAccessException(Exception excep,String excepCode, String excepClass) {
		super(excep,excepCode, excepClass);
		this.excep = excep;
		this.noteExceptionLog(excepCode);
	}
}
