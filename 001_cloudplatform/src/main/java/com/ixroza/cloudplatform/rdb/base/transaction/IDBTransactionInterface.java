package com.ixroza.cloudplatform.rdb.base.transaction;

import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;

/**************************************************/
/*文件名: IDBTransactionInterface.java
/*描述：SOA系统的事务接口定义
/**************************************************/
public interface IDBTransactionInterface {
	/**
	* @Title: doTransaction 
	* @Description: 处理事务的业务逻辑
	* @param absrdbAccess 数据库访问对象
	* @throws Exception
	*/ 
	public void doTransaction(AbstractRDBAccess absrdbAccess) throws Exception ;

}
