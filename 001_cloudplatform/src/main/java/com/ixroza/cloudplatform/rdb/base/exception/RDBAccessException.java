/*
 * Exception whose constructor writes a SoaExceptionLog row through the inherited lookup-and-insert
 * path in BasicException.
 */
package com.ixroza.cloudplatform.rdb.base.exception;

/**************************************************/
/*文件名: RDBAccessException.java
/*描述：SOA关系型数据库异常类
/**************************************************/
public class RDBAccessException  extends BasicException {

	public RDBAccessException(Exception excep,String excepCode, String excepClass) {
		super(excep,excepCode, excepClass);
		super.noteExceptionLog(excepCode);
	}

}
