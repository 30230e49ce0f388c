package com.ixroza.cloudplatform.DataObjectAccess;

import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * @see 定义支持的数据源的访问方法
 */
public interface DataModeInterface {
	
	/**
	 * @see 根据表名创建数据库表
	 * @param tableName
	 * @return
	 * @throws SOAException
	 */
	public boolean createTable(String tableName) throws SOAException;
	
	/**
	 * @see 根据表名删除数据库表
	 * @param tableName
	 * @return
	 * @throws SOAException
	 */
	public boolean deleteTable(String tableName) throws SOAException;
	
	/**
	 * @see 根据表名， 修改数据库表
	 * @param tableName
	 * @return
	 * @throws SOAException
	 */
	public boolean alterTable(String tableName) throws SOAException;
	
	/**
	 * @see 根据表名查询当前数据库中是否存在该表
	 * @param tableName
	 * @return
	 * @throws SOAException
	 */
	public JSONArray fetchTable(String tableName) throws SOAException;

	/**
	 * Returns a raw List, so the element type is left to the implementation and callers must cast.
	 */
	public List getMetaSchemas() throws SOAException;
	/**
	 * @see 根据表名删除注册到平台上的表
	 * @param tableName 表名
	 * @return true false  
	 */
	public boolean deleteRegisterTableInfo(String tableName);
	
	/**
	 * @see 根据表名查询注册到平台上的表信息
	 * @param tableName 表名
	 * @return List<Map<String, Object>>, Map<String,Object>对应如下:属性列,属性列名,属性中文名 
	 */
	public List<Map<String, Object>> fetchRegisterTableInfo(String tableName);
	
	/**
	 * @see 修改动态表的归档状态（并删除子表数据和关联关系）
	 * @param boType boType为空时，修改所有动态表的归档状态；否则，修改相应动态表的归档状态
	 * @param state 字典种类 0：整个动态数据对象逻辑、物理归档 值域：0/1/2；1：动态数据对象逻辑归档 值域：0/1/2；2：动态数据对象物理归档 值域：1/2
	 * @return true false
	 */
	public boolean modifyArchiveState(String boType, String state);
	
	/**
	 * Only the table name is passed in; the format of the returned text is fixed by the
	 * implementation.
	 */
	public String getData(String tableName);
	
	/**
	 * @see 子表软删除，也即 删除动态表的子表时实际上并未真正删除该数据表，
     * 只是删除了动态表 与该子表的 对应关系，将子表的引用计数减1
	 * @param tableName  父表表名，即动态表的表名
	 * @return true false
	 */
	public boolean setIsused(String tableName);
	
	/**
	 * @see 查询表的主键是否存在
	 * @param tableName  父表表名
	 */
	public String getCountPk(String tableName);
	
	/**
	 * @see 动态表 连接字段展示
	 * @param  tableName 父表表名
	 * @return JSONArray
	 */
	public JSONArray getTableOView(String tableName)
			throws SOAException;
	
	/**
	 * @see 获取动态表所有字段（包括从业务中删除的字段）
	 * @param  tableName 表名
	 * @return JSONArray
	 */
	 JSONArray getFields(String tableName)
	         throws SOAException;
	
	/**
	 * @see 获取动态表数据量较大或者系统字段
	 * @param  tableName 表名
	 * @return JSONArray
	 */
	public JSONArray getAddFields(String tableName)
			throws SOAException;
	
	/**
	 * @see 软删除业务字段对应的数据
	 * @param tableName 表名
	 */
	public void deleteRecord(String tableName)
			throws SOAException;
	
	/**
	 * @see 硬删除动态表业务字段对应的数据
	 * @param tableName 表名
	 */
	public void deleteNotUseRecord(String tableName)
			throws SOAException;
	
	/**
	 * @see 删除动态表
	 * @param  boType  表名
	 */
	public boolean delBOType(String boType);
	
	/**
	 * @see 更新动态表数据
	 * @param  boTypes 动态表数据
	 */
	public boolean updateBOType(JSONArray boTypes);
	
	/**
	 * @see 保存动态表数据
	 * @param  boTypes 动态表数据
	 */
	public boolean saveBOType(JSONArray boTypes);
}
