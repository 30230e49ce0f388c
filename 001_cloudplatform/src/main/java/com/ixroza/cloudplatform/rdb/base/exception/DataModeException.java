/*
 * Exception that, when constructed, looks up its code and writes a SoaExceptionLog row through the
 * inherited noteExceptionLog.
 */
package com.ixroza.cloudplatform.rdb.base.exception;

/**************************************************/
/*文件名: DataModeException.java
/*描述：数据模型异常类
/**************************************************/
public class DataModeException  extends BasicException{

	public DataModeException(Exception excep,String excepCode, String excepClass) {
		super(excep,excepCode, excepClass);
		this.excep = excep;
		this.noteExceptionLog(excepCode);
		//设置异常日志和日志详细信息
	}

}
