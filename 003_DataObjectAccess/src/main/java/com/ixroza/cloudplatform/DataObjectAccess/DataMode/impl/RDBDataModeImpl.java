/*
 * Implements the relational-database data mode by resolving a data object ID to a qualified table
 * name and field definitions through DataModeConfig, then delegating schema and data work to an
 * AbstractRDBAccess obtained from a new SoaSystemRDBFactory on every call. Registry methods build
 * SQL text directly, doubling single quotes in each value. Multi-statement deletes, updates and
 * inserts run through doExecuteSql_RequireConnectionOpened inside an executeTransaction callback.
 * removeFields and getDifferentFieldS compare field JSON arrays by FIELDNAME, FIELDTYPE and
 * FIELDLENGTH, and replaceFieldType rewrites field types to the column of the object's database
 * vendor. Apart from the logger, no state is kept between calls.
 */
package com.ixroza.cloudplatform.DataObjectAccess.DataMode.impl;

import com.ibm.icu.text.SimpleDateFormat;
import com.ixroza.cloudplatform.DataObjectAccess.DataMode.DataModeConfig;
import com.ixroza.cloudplatform.DataObjectAccess.DataModeInterface;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;
import com.ixroza.cloudplatform.rdb.base.transaction.IDBTransactionInterface;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 操作关系型数据库中的实现类
 */
public class RDBDataModeImpl implements DataModeInterface{
	
	/**
	 * Most methods report a caught SOAException or JSONException here and return a fallback value
	 * instead of rethrowing.
	 */
	private SOALOG logger = new SOALOG(this.getClass());

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubles each single quote so the value can sit inside a '...' SQL literal; for example
		// O'Neil becomes O''Neil. A null passes through, and the caller's concatenation then
		// writes the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 创建表
	 * @param dataObjectID
	 * @return
	 * @throws SOAException 
	 */
	@Override
	public boolean createTable(String dataObjectID) throws SOAException {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
		// Both the table name and the column definitions come from DataModeConfig, so the object
		// must be registered there before the table can be created.
		String tableName = getTableName(dataObjectID);
		JSONArray fieldJsonArray = getFieldJsonArray(dataObjectID);
		return rDBAccess.createTable(tableName, fieldJsonArray);
	}
	/**
	 * 删除表
	 * @param dataObjectID
	 * @return
	 * @throws SOAException 
	 */
	@Override
	public boolean deleteTable(String dataObjectID) throws SOAException {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
		String tableName = getTableName(dataObjectID);
		return rDBAccess.deleteTable(tableName);
	}
	/**
	 * 修改表
	 * @param dataObjectID
	 * @return
	 * @throws SOAException 
	 */
	@Override
	public boolean alterTable(String dataObjectID) throws SOAException{
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
		String tableName = getTableName(dataObjectID);
		// Only the fields reported by getAddFields are passed, so this adds columns and leaves
		// existing columns as they are.
		JSONArray fieldJsonArray = getAddFieldJsonArray(dataObjectID);
		
		
		return rDBAccess.addFields(tableName, fieldJsonArray);
	}
	/**
	 * 抓取表
	 * @param dataObjectID
	 * @return
	 * @throws SOAException 
	 */
	@Override
	public JSONArray fetchTable(String dataObjectID) throws SOAException {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
		String tableName = getTableName(dataObjectID);
		JSONArray jsonArray = rDBAccess.fetchTableStructure(tableName);
		return jsonArray;
	}
	
	/**
	 * 通过传入的数据对象ID获取表名
	 * @param dataObjectID
	 * @return
	 */
	public String getTableName(String dataObjectID){
		DataModeConfig modeConfig = new DataModeConfig();
		// getDataModeTypeNew is tried first, and getDataModeType is consulted only when it returns
		// null.
		Map<String,Object> map = modeConfig.getDataModeTypeNew(dataObjectID);
		if(map==null){
			map = modeConfig.getDataModeType(dataObjectID);	
		}
		String tableName ="";
		// The fallback must return a non-null map, and an empty map gives an empty table name.
		if(!map.isEmpty()){
			logger.getLogger().debug("map.containsKey =:"+map.containsKey("SCHEMANAME"));	
			// With SCHEMANAME HR and NAME EMP the result is HR.EMP. Without SCHEMANAME it is just
			// EMP, and with only SCHEMANAME it is HR followed by a dot.
			if(map.containsKey("SCHEMANAME")){
				tableName = map.get("SCHEMANAME")+".";
			}
			if(map.containsKey("NAME")){
				tableName = tableName+map.get("NAME");
			}
			
		}
		logger.getLogger().debug("getTableName:="+tableName);
		return tableName;
	}
	
	/**
	 * 返回创建表的字段属性信息
	 * @return
	 */
	public JSONArray getFieldJsonArray(String dataObjectID){
		
		DataModeConfig modeConfig = new DataModeConfig();
		
		JSONArray jsonArray = modeConfig.getFields(dataObjectID);
		
		return jsonArray;
	}
	/**
	 * 返回新增字段
	 * @param dataObjectID
	 * @return
	 */
	public JSONArray getAddFieldJsonArray(String dataObjectID){
		
		DataModeConfig modeConfig = new DataModeConfig();
		
		JSONArray jsonArray = modeConfig.getAddFields(dataObjectID);
		
		return jsonArray;
	}
	
	/**
	 *比较两个json ，如果两个数组相同，则删除相同的，最后返回不同的字段
	 */
	public JSONArray removeFields(JSONArray oldFields,JSONArray newFields){
		
		// For each new field, scans the old fields for a case-insensitive FIELDNAME match and
		// keeps the new field when no accepted match is found. For example, old [A VARCHAR 20, C
		// NUMBER] and new [B NUMBER, A VARCHAR 20] give [B]. When oldFields is empty, the inner
		// loop never runs and nothing is kept.
		JSONArray addFields = new JSONArray();
		// flag records whether the last old field compared was accepted as a match. Every
		// comparison overwrites it, so its value after the final old field decides the end-of-scan
		// check.
		boolean flag = true;
		 
		for(int i=0;i<newFields.length();i++){
			try {
				
				JSONObject newField = (JSONObject) newFields.get(i);
				for(int j=0;j<oldFields.length();j++){
					JSONObject oldField = (JSONObject) oldFields.get(j);
					if(oldField.getString("FIELDNAME").equalsIgnoreCase(newField.getString("FIELDNAME"))){
						
						// For VARCHAR2 and VARCHAR, a differing type or length counts as a change.
						if(newField.getString("FIELDTYPE").equalsIgnoreCase("VARCHAR2") || newField.getString("FIELDTYPE").equalsIgnoreCase("VARCHAR")){
							if(!(oldField.getString("FIELDTYPE").trim().equalsIgnoreCase(newField.getString("FIELDTYPE").trim()))){
								flag = false;
								addFields.put(newField);
							}else{ 
								flag = true;
								
								
								String fieldLength = newField.getString("FIELDLENGTH");
								
	  							// Lengths are stored as strings and parsed. A non-numeric length
	  							// throws NumberFormatException, which the JSONException handler
	  							// does not catch.
	  							if(Integer.parseInt(oldField.getString("FIELDLENGTH")) != Integer.parseInt(fieldLength)){
									addFields.put(newField);
									flag = false;
								}else{
									flag =true;
									
								}
								
							}
							
							
						}else{
							
							// A name match on any type other than VARCHAR2 or VARCHAR is treated
							// as unchanged, whatever its type or length.
							flag = true;
						}
				 
						
						if(flag){
							break;
						}
					}else{
						flag = false;
					}
					
					// The field is appended only after the last old field has been compared.
					if(j==oldFields.length()-1){
						if(!flag){
							addFields.put(newField);
						}
						
					}
				}
			} catch (JSONException e) {
				
				// A missing key stops processing of the current new field only, and the outer loop
				// moves on to the next one.
				logger.getLogger().error(e.getMessage());
			}
			
		} 
		
		return addFields;
		
	}
	
	/**
	 * 只返回改变的字段
	 * @param oldFields 旧的字段
	 * @param newFields 新的字段
	 * @return
	 */
	public JSONArray getDifferentFieldS(JSONArray oldFields,JSONArray newFields){
		
		// The first pass collects the old fields whose name, type and length all equal a new
		// field's. Each comparison is a case-insensitive string compare, so the length strings
		// "20" and "020" differ here.
		JSONArray oldSameFields = new JSONArray();
		boolean flag = true;
		for(int i=0;i<newFields.length();i++){
			try {
				JSONObject newField = (JSONObject) newFields.get(i);
				for(int j=0;j<oldFields.length();j++){
					JSONObject oldField = (JSONObject) oldFields.get(j);
					
					if(oldField.getString("FIELDNAME").equalsIgnoreCase(newField.getString("FIELDNAME"))){
						if(oldField.getString("FIELDTYPE").equalsIgnoreCase(newField.getString("FIELDTYPE"))
								&& oldField.getString("FIELDLENGTH").equalsIgnoreCase(newField.getString("FIELDLENGTH"))){
								oldSameFields.put(oldField);
						} 
						flag = true;
						break;
					}else{
						flag = false;
					}
					
				}
				
			} catch (JSONException e) {
				
				logger.getLogger().error(e.getMessage());
			}
			
		}
		
		logger.getLogger().debug("oldSame========>"+oldSameFields);
		JSONArray differentFields = new JSONArray();
		// Passing the unchanged fields as the old array and all old fields as the new array makes
		// removeFields return the old fields that are not in the unchanged set.
		JSONArray jsonArray = removeFields(oldSameFields,oldFields);
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonO = new JSONObject();
			
			try {
				JSONObject jsonObject =  jsonArray.getJSONObject(i);
				// Every key gets the prefix OLD and every value is turned into text, so
				// {FIELDNAME:A, FIELDLENGTH:20} becomes {OLDFIELDNAME:"A", OLDFIELDLENGTH:"20"}.
				Iterator it = jsonObject.keys();
				while(it.hasNext()){
					
					String key = it.next()+"";
					String value = jsonObject.get(key)+"";
					key = "OLD"+key;
					jsonO.put(key, value);
				}
				
				differentFields.put(jsonO);
				
			} catch (JSONException e) {
				logger.getLogger().error(e.getMessage());
			}
			
		}
		
		logger.getLogger().debug("different===>"+differentFields);
		return differentFields;
	}

	/**
	 * 删除表的注册表信息
	 * @param dataObjectID
	 * @return
	 */
	@Override
	public boolean deleteRegisterTableInfo(final String dataObjectID) {
		
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		
		try {
			AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
			// All five deletes go through one executeTransaction call. The method returns true
			// only when no SOAException leaves that call.
			rDBAccess.executeTransaction(new IDBTransactionInterface() {
				
				public void doTransaction(AbstractRDBAccess rdb) throws SOAException {
					// SOADO is keyed by ID, SOAWSDO by WSDOID, and the other three tables by DOID.
					String delSoaDO_sql = "delete from SOADO where ID = '"+escapeSql(dataObjectID)+"'";
					String delSoaDOField_sql = "delete from SOADOFIELD where DOID = '"+escapeSql(dataObjectID)+"'";
					String delSoaDO_DB_sql = "delete from SOADO_DB where DOID = '"+escapeSql(dataObjectID)+"'";
					String delSoaWSDO_sql = "delete from SOAWSDO where WSDOID = '"+escapeSql(dataObjectID)+"'";
					String delSoaWSDOPARA_sql = "delete from SOAWSDOPARA where DOID = '"+escapeSql(dataObjectID)+"'";
					
					
					rdb.doExecuteSql_RequireConnectionOpened(delSoaDO_sql);
					rdb.doExecuteSql_RequireConnectionOpened(delSoaDOField_sql);
					rdb.doExecuteSql_RequireConnectionOpened(delSoaDO_DB_sql);
					rdb.doExecuteSql_RequireConnectionOpened(delSoaWSDO_sql);
					rdb.doExecuteSql_RequireConnectionOpened(delSoaWSDOPARA_sql);
					
					
				}
			});
			return true;
		} catch (SOAException e) {
			
			logger.getLogger().error(e.getMessage());
			return false;
		}
		
	}
	
	/**
	 * 根据表的Object ID抓取注册表数据
	 *@return
	 */
	@Override
	public  List<Map<String, Object>> fetchRegisterTableInfo(String dataObjectID) {
		
		// Stays null when the factory or the query throws.
		List<Map<String, Object>> list = null;
				String sql = "";
		SoaSystemRDBFactory soaFactory;
		try {
			soaFactory = new SoaSystemRDBFactory();
			AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();	
			// Inner joins return one row per matching SOADOFIELD and SOADO_DB pair. An object with
			// no field rows or no SOADO_DB row yields an empty list.
			sql = "SELECT DO.ID,DO.ARCHIVE_STATE,DB.ID DBID,FIELD.ID FIELDID FROM SOADOFIELD FIELD join SOADO_DB DB ON FIELD.DOID = DB.DOID JOIN SOADO DO ON FIELD.DOID = DO.ID WHERE  DO.ID = '"+escapeSql(dataObjectID)+"'";
			// Besides the debug log, the SQL is also printed to standard output.
			System.out.println("sql==="+sql);
				
			list = rDBAccess.doSecletSqlAsList(sql);
			logger.getLogger().debug("lsit ===>"+list.size());
			
		} catch (SOAException e) {
			logger.getLogger().error(e.getMessage());
		}
		
		return list;
	}
	
	/**
	 * 根据dataObjectId 修改对应的归档状态
	 * @param dataObjectID
	 * @param archiveState
	 * @return
	 */
	@Override
	public boolean modifyArchiveState(String dataObjectID,String archiveState){
		// Becomes true only when doExecuteSql returns normally, and a caught SOAException leaves
		// it false.
		boolean result = false;
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		String sql = "UPDATE SOADO SET ARCHIVE_STATE = '"+escapeSql(archiveState)+"' WHERE ID='"+escapeSql(dataObjectID)+"'";
		try {
			System.out.println("sql==="+sql);
			AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
			rDBAccess.doExecuteSql(sql);
			result = true;
		} catch (SOAException e) {
			logger.getLogger().error(e.getMessage());
		}
		return result;
		
	}

	/**
	 * 把表字段中的一些类型转换成数据库中可以创建的类型。
	 * @return
	 */
	public JSONArray replaceFieldType(String dataobjectID){
		
		DataModeConfig modeConfig = new DataModeConfig();
		JSONArray jsonArray = modeConfig.getDOFields(dataobjectID);
		logger.getLogger().debug("jsonArray=====>"+jsonArray);
		List<Map<String, Object>> fieldTypeList =  modeConfig.getFieldType();
		// TYPENO selects which vendor column of the type-mapping rows to read.
		Map map = modeConfig.getTypeNO(dataobjectID);
		String typeNo = String.valueOf(map.get("TYPENO"));
		String type = "";
		// oracle, db2 and sqlserver are matched case-insensitively, and any other TYPENO leaves
		// the column name empty.
		if(typeNo.equalsIgnoreCase("oracle")){
			type = "ORACLEDATATYPE";
		}else if(typeNo.equalsIgnoreCase("db2")){
			type ="DB2DATATYPE";
		}else if(typeNo.equalsIgnoreCase("sqlserver")){
			type = "SQLSERVERDATATYPE";
		}
		for(int i=0;i<jsonArray.length();i++){
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if(jsonObject.has("FIELDTYPE")){
					String fieldType = jsonObject.getString("FIELDTYPE");
					// Each mapping row is checked in turn, and every row that matches rewrites
					// FIELDTYPE again.
					for(int j=0;j<fieldTypeList.size();j++){
						Map m =  fieldTypeList.get(j);
						// containsValue compares the original type against every column of the
						// row, case-sensitively. So a row matches whether the type is its generic
						// name or one of its vendor names.
						if(m.containsValue(fieldType)){
							// Boolean fields also get FIELDLENGTH 10. For example, a boolean field
							// on an Oracle object takes the matching row's ORACLEDATATYPE and
							// length 10.
							if(fieldType.equalsIgnoreCase("boolean")){
								jsonObject.put("FIELDLENGTH", "10");
							}
							String FIELDTYPE = String.valueOf(m.get(type));
							
							jsonObject.put("FIELDTYPE", FIELDTYPE);
							
						}
					}
				}
			} catch (JSONException e) {
				logger.getLogger().error(e.getMessage());
			}
		}
		
		return jsonArray;
	}

	/**
	 * 获取表的数据(查找出表数据)
	 */
	@Override
	public String getData(String dataObjectID) {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = null;
		try {
			rDBAccess = soaFactory.getAbstractRDBAccess();
		} catch (SOAException e) {
			e.printStackTrace();
		}
		// Rows are read from the table that getTableName resolves, which may include the schema
		// prefix.
		String tableName = getTableName(dataObjectID);
		return rDBAccess.getData(tableName);
		
	}
	
	@Override
	public boolean setIsused(String dataObjectID) {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAcceess = null;
		try {
			rDBAcceess = soaFactory.getAbstractRDBAccess();
		} catch (SOAException e) {
			logger.getLogger().error(e.getMessage());
		}
		boolean Flag = false;
		// The literal SOADOFIELD is passed as a data object ID, so DataModeConfig must hold an
		// entry under that ID to yield a table name.
		String SFtableName = getTableName("SOADOFIELD");
		Flag = rDBAcceess.setIsused(dataObjectID, SFtableName);
		return Flag;
	}
	
	@Override
	public String getCountPk(String dataObjectID) {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAcceess = null;
		try {
			rDBAcceess = soaFactory.getAbstractRDBAccess();
		} catch (SOAException e) {
			logger.getLogger().error(e.getMessage());
		}
		String Flag = null;
		// The table name is resolved the same way as in setIsused, through DataModeConfig's entry
		// for the ID SOADOFIELD.
		String SFtableName = getTableName("SOADOFIELD");

		Flag = rDBAcceess.getCountPk(dataObjectID, SFtableName);

		return Flag;
	}
	@Override
	public List getMetaSchemas() throws SOAException {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
		List list =  rDBAccess.getMetaSchemas();
		return list;
	}
	@Override
	public JSONArray getTableOView(String schema) throws SOAException {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
		// Only the schema is given, with an empty string as the second argument to
		// getTablesAndViews.
		return rDBAccess.getTablesAndViews(schema,"");
	}
	@Override
	public JSONArray getFields(String metaID) throws SOAException {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
		// The ID is passed straight to the access layer without being resolved to a table name.
		// The following delegates do the same with the data object ID.
		return rDBAccess.getFields(metaID);
	}
	@Override
	public JSONArray getAddFields(String dataObjectID) throws SOAException {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
		return rDBAccess.getAddFields(dataObjectID);
	}

	@Override
	public void deleteRecord(String dataObjectID) throws SOAException {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
		rDBAccess.deleteRecords(dataObjectID);
	}

	@Override
	public void deleteNotUseRecord(String dataObjectID) throws SOAException {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
		rDBAccess.deleteNotUseRecord(dataObjectID);
	}
	/**
	 * 删除db Type 时调用
	 */
	@Override
	public boolean delBOType(final String DbType) {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		try {
			AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
			rDBAccess.executeTransaction(new IDBTransactionInterface() {
			
				public void doTransaction(AbstractRDBAccess rdb) throws SOAException {
					// DbType is a comma-separated list, split without trimming, so "A, B" yields
					// the values A and " B". Each value deletes its SOASCHEMANAME rows by DBTYPE
					// and its SOADOTYPE rows by NO, all in one transaction, so "A,B" issues four
					// deletes.
					String[] str = DbType.split(",");
					for(int i=0;i<str.length;i++){
						String delSoaSCHEMANAME_sql = "delete from SOASCHEMANAME where DBTYPE = '"+escapeSql(str[i])+"'";
						String delSoaDOType_sql = "delete from SOADOTYPE where NO = '"+escapeSql(str[i])+"'";
						rdb.doExecuteSql_RequireConnectionOpened(delSoaSCHEMANAME_sql);
						rdb.doExecuteSql_RequireConnectionOpened(delSoaDOType_sql);
					}
				}
			});
			return true;
		} catch (SOAException e) {
			logger.getLogger().error(e.getMessage());
			return false;
		}
	}
	/**
	 * 更新db Type 时调用
	 */
	@Override
	public boolean updateBOType(final JSONArray data) {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		// A one-element array lets the anonymous callback report a parse failure back to this
		// method.
		final boolean[] parsed = {true};
		try {
			AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
			rDBAccess.executeTransaction(new IDBTransactionInterface() {
			
				public void doTransaction(AbstractRDBAccess rdb) throws SOAException {
					try {
						// Only the first element of data is read. getString throws JSONException
						// on a missing key, and that happens before either update runs.
						String no = data.getJSONObject(0).getString("NO");
						String descripe = data.getJSONObject(0).getString("DESCRIPTION");
						String memo = data.getJSONObject(0).getString("MEMO");
						String CONNECTTYPE = data.getJSONObject(0).getString("CONNECTTYPE");
						String SCHEMANAME = data.getJSONObject(0).getString("SCHEMANAME");
						String SDESCRIPTION = data.getJSONObject(0).getString("SDESCRIPTION");
					
						String delSoaSCHEMANAME_sql = "update SOASCHEMANAME set CONNECTTYPE='"+escapeSql(CONNECTTYPE)+"',SCHEMANAME='"+escapeSql(SCHEMANAME)+"',DESCRIPTION='"+escapeSql(SDESCRIPTION)+"' where DBTYPE = '"+escapeSql(no)+"'";
						String delSoaDOType_sql = "update SOADOTYPE set DESCRIPTION='"+escapeSql(descripe)+"' ,MEMO='"+escapeSql(memo)+"'  where NO = '"+escapeSql(no)+"'";
						rdb.doExecuteSql_RequireConnectionOpened(delSoaSCHEMANAME_sql);
						rdb.doExecuteSql_RequireConnectionOpened(delSoaDOType_sql);
					} catch (JSONException e) {
						// A missing key skips both updates and makes the method return false, even
						// though executeTransaction itself completes normally.
						parsed[0] = false;
						e.printStackTrace();
					}	
				}
			});
			return parsed[0];
		} catch (SOAException e) {
			logger.getLogger().error(e.getMessage());
			return false;
		}
	}
	@Override
	public boolean saveBOType(final JSONArray data) {
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		final boolean[] parsed = {true};
		try {
			AbstractRDBAccess rDBAccess = soaFactory.getAbstractRDBAccess();
			rDBAccess.executeTransaction(new IDBTransactionInterface() {
			
				public void doTransaction(AbstractRDBAccess rdb) throws SOAException {
					try {
						String no = data.getJSONObject(0).getString("NO");
						String descripe = data.getJSONObject(0).getString("DESCRIPTION");
						String memo = data.getJSONObject(0).getString("MEMO");
						String CATEGORY = data.getJSONObject(0).getString("CATEGORY");
						String CONNECTTYPE = data.getJSONObject(0).getString("CONNECTTYPE");
						String SCHEMANAME = data.getJSONObject(0).getString("SCHEMANAME");
						String SDESCRIPTION = data.getJSONObject(0).getString("SDESCRIPTION");
						// ICU's SimpleDateFormat formats the current time in the default time zone
						// as 14 digits.
						SimpleDateFormat formate = new SimpleDateFormat("yyyyMMddHHmmss");
						// Math.random()*90000 lies in [0, 90000), so after adding 10000 and
						// truncating the value is 10000 to 99999. That always gives five digits
						// and a 19-character ID.
						int randomNum = (int) (Math.random()*90000 + 10000);
						String ID = formate.format(new Date()) + randomNum;
						// The SOADOTYPE row and the SOASCHEMANAME row share the same generated ID
						// and are linked by NO and DBTYPE. The update and delete methods above
						// select them through that link.
						String SoaSCHEMANAME_sql = "insert into SOADOTYPE (ID,NO,CATEGORY,DESCRIPTION,MEMO) values ('"+ID+"','"+escapeSql(no)+"','"+escapeSql(CATEGORY)+"','"+escapeSql(descripe)+"','"+escapeSql(memo)+"')";
						String SoaDOType_sql = "insert into SOASCHEMANAME (ID,CONNECTTYPE,SCHEMANAME,DESCRIPTION,DBTYPE) values ('"+ID+"','"+escapeSql(CONNECTTYPE)+"','"+escapeSql(SCHEMANAME)+"','"+escapeSql(SDESCRIPTION)+"','"+escapeSql(no)+"')";
						rdb.doExecuteSql_RequireConnectionOpened(SoaSCHEMANAME_sql);
						rdb.doExecuteSql_RequireConnectionOpened(SoaDOType_sql);
					} catch (JSONException e) {
						parsed[0] = false;
						e.printStackTrace();
					}
				}
			});
			return parsed[0];
		} catch (SOAException e) {
			logger.getLogger().error(e.getMessage());
			return false;
		}
	}

}
