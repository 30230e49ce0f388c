package com.ixroza.cloudplatform.DataObjectAccess;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据对象访问接口
 */
public interface DataObjectAccessInterface {
	
	/**
	 * @see 基本查询方法
	 * @param objectName
	 * @param condition
	 * @return
	 * @see e.g. 1 返回表的所有数据
	 * @see e.g. 2 根据条件返回表中数据
	 */
	public JSONArray fetch(String userId, String objectName, AbstractCondition condition, DataScope scope, DataOrder[] orders) throws SOAException;
	
		/**
	 * @see 基本查询方法
	 * @param objectName
	 * @param condition
	 * @return
	 * @see e.g. 1 返回表的所有数据
	 * @see e.g. 2 根据条件返回表中数据
	 */
	public JSONArray fetchUSED(String userId, String objectName, AbstractCondition condition, DataScope scope, DataOrder[] orders) throws SOAException;
	/**
	 * @see 基本增加方法
	 * @param objectName
	 * @param records
	 * @return
	 */
	public JSONArray add(String userId, String objectName, JSONArray records) throws SOAException;
	
	/**
	 * @see 基本更新方法
	 * @param objectName
	 * @param records
	 * @param conditions
	 * @return
	 */
	public boolean update(String userId, String objectName, JSONArray records, JSONArray conditions) throws SOAException;
	
	/**
	 * @see 基本删除方法
	 * @param objectName
	 * @param records
	 * @return
	 */
	public boolean delete(String userId, String objectName, JSONArray records) throws SOAException;
	
	/**
	 * @see 获取数据访问类的总数据条数
	 * @return
	 */
	public int getTotalNum();
	
	/**
	 * @see 查询表的总条数
	 * @param objectName 表名
	 * @param condition
	 * @return the number of data rows
	 */
	public int getTotalNum(String objectName, AbstractCondition condition) throws SOAException;

	/**
	 * @see 获取表间关联关系数据
	 * @param objectName
	 * @param condition
	 * @param relationMap
	 * @return
	 * @throws SOAException
	 */
	public JSONArray fetchRelation(String userId, String objectName, DataScope scope, DataOrder[] orders, AbstractCondition condition,
			Map<?, ?> relationMap,AbstractCondition relationCondition) throws SOAException;
	
	/**
	 * 根据小分类节点Id获取子节点数据
	 * @param objectName
	 * @param condition
	 * @param scope
	 * @return
	 */
	public JSONArray fetchByNode(String userId, String objectName, AbstractCondition condition, DataScope scope, DataOrder[] orders) throws SOAException;
	
	/**
	 * 实现根据位置节点进行关联查询
	 * @param userId
	 * @param objectName
	 * @param fieldMap
	 * @param condition
	 * @param positionCondition
	 * @param extraCondition
	 * @param orders
	 * @return
	 * @throws Exception
	 */
	public JSONArray fetchTreeByPosition(String userId, String objectName, Map<String, String> fieldMap, AbstractCondition condition, AbstractCondition positionCondition,
			AbstractCondition extraCondition, DataOrder[] orders) throws Exception;
	
	/**
	 * Unlike fetchTreeByPosition, this takes no position condition. It is declared to throw
	 * Exception, so callers must catch broadly.
	 */
	public JSONArray fetchTreeAll(String userId, String objectName, Map<String, String> fieldMap, AbstractCondition condition,AbstractCondition extraCondition,
			DataOrder[] orders) throws Exception;
	
	/**
	 * parentId selects the node whose children are fetched. The caller's condition and
	 * extraCondition are passed alongside it.
	 */
	public JSONArray getChildren(String userId,String objectName, Map<String, String> fieldMap, String parentId, AbstractCondition condition, AbstractCondition extraCondition, DataOrder[] orders) throws Exception;
	
	
	/**
	 * 实现树的初始化
	 * @param objectName
	 * @param fieldMap
	 * @param condition
	 * @param extraCondition
	 * @param orders
	 * @return
	 * @throws Exception
	 */
	public JSONObject fetchTreeInit(String userId,String objectName, Map<String, String> fieldMap, AbstractCondition condition, AbstractCondition extraCondition, DataOrder[] orders) throws Exception;

	//实现递归查询的数据访问
	public JSONArray recursiveQuery(String userId, JSONObject queryObject) throws SOAException;
	
	/**
	 * Returns a raw List of field metadata whose element type the implementation decides.
	 */
	public List getMetaTableFields(String userId,String objectName) throws SOAException;
	/**
	 * 实现获取数据对象主键字段
	 * @param userId
	 * @param objectName
	 * @return
	 * @throws SOAException
	 */
	public String getPKField(String userId, String objectName) throws SOAException;
}
