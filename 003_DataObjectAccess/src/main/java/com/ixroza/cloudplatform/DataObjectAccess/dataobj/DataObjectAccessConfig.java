/*
 * Reads data object definitions from the platform's system database and turns the result rows into
 * beans. The constructor calls init, which gets one AbstractRDBAccess from SoaSystemRDBFactory and
 * keeps it in rdbAccess for every later query. Each getter builds a SELECT with the data object id
 * inside single quotes, escaped first by escapeSqlLiteral, and runs it through doSecletSqlAsList.
 * The resulting list of column-name maps goes to a create method that copies each column into a
 * bean setter, and the single-object getters hand back the first bean built.
 */
package com.ixroza.cloudplatform.DataObjectAccess.dataobj;

import com.ixroza.cloudplatform.DataObjectAccess.bean.BaseDataObjectBean;
import com.ixroza.cloudplatform.DataObjectAccess.bean.DataObjectFieldBean;
import com.ixroza.cloudplatform.DataObjectAccess.bean.RDBDataObjectBean;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data storage class, every method return a specification of the data.
 * 
 * Need to connect the system-database to get the data.
 * 
 */
public class DataObjectAccessConfig {
	/**
	 * Shared by every query method; it stays null until init succeeds.
	 */
	private AbstractRDBAccess rdbAccess = null;
	private SOALOG soalog = new SOALOG(getClass());
	/**
	 * Running init here means each new instance opens its own access object before any getter is
	 * called.
	 */
	public DataObjectAccessConfig(){
		init();
	}
	/**
	 * get system database connection , it is the basic database connection of soa platform.
	 */
	public void init(){
		SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
		try {
			rdbAccess = soaFactory.getAbstractRDBAccess();
		} catch (SOAException e) {
			// A failure is only logged, so rdbAccess stays null and the first query on this
			// instance then throws a NullPointerException instead of a SOAException.
			soalog.getLogger().error(e.getMessage());
		}
	}
	
	/**
	 * Escapes single quotes so the value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSqlLiteral(String value){
		// Doubles each single quote so the value cannot end the quoted literal early; for example
		// O'Brien becomes O''Brien, and null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * To return The basic data object
	 * @param dataObjectID
	 * @return return the BaseDataObjectBean
	 * @throws SOAException
	 */
	public BaseDataObjectBean getBaseDataObjectBean(String dataObjectID) throws SOAException{
		BaseDataObjectBean dataObjectBean = new BaseDataObjectBean();
		String sql = new StringBuilder("SELECT ")
			.append(" DO.ID,DO.NO,DO.NAME,DO.DESCRIPTION,DO.TYPENO,DO.MEMO,DO.SYSOBJFLAG, DOTYPE.CATEGORY")
			.append(" FROM SOADOTYPE DOTYPE INNER JOIN SOADO DO ON DO.TYPENO = DOTYPE.NO")
			.append(" WHERE DO.ID = '").append(escapeSqlLiteral(dataObjectID)).append("'")
			.append(" ORDER BY DO.ID").toString();
		soalog.getLogger().debug(new StringBuilder("sql===>").append(sql).toString());
		List<Map<String,Object>> list = this.rdbAccess.doSecletSqlAsList(sql);
		// get(0) throws IndexOutOfBoundsException when no row matches. Because of the inner join,
		// a data object whose TYPENO has no SOADOTYPE row is not found either.
		dataObjectBean = this.createBaseDataObject(list).get(0);
		return dataObjectBean;
	}
	
	public  RDBDataObjectBean getRDBDataObjectBean(String dataObjectID) throws SOAException{
		RDBDataObjectBean dataObjectBean = new RDBDataObjectBean();
		
		String sql = new StringBuilder("SELECT ")
						.append(" DO.ID,DO.NO,DO.NAME,DO.DESCRIPTION,DO.TYPENO,DO.MEMO,DO.SYSOBJFLAG,DO.ISSTARTLOG, DOTYPE.CATEGORY,DODB.JNDINAME,DODB.SCHEMANAME,DODB.TABLENAME,DODB.DOCREATETYPE")
						.append(" FROM SOADOTYPE DOTYPE INNER JOIN SOADO DO ON DO.TYPENO = DOTYPE.NO JOIN SOADO_DB DODB ON DO.ID = DODB.DOID")
						.append(" WHERE DO.ID = '").append(escapeSqlLiteral(dataObjectID)).append("'")
						.append(" ORDER BY DO.ID").toString();
		soalog.getLogger().debug(new StringBuilder("========getRDB_DataObjectBean=======>").append(sql).toString());
		List<Map<String,Object>> list = this.rdbAccess.doSecletSqlAsList(sql);
		// Two inner joins are used here, so the id must also have a SOADO_DB row, or get(0) throws
		// IndexOutOfBoundsException on the empty list.
		dataObjectBean =  this.createRDBDataObjectBean(list).get(0);
		return dataObjectBean;
	}
	
	/**
	 * Builds one bean per row in list order, and an empty list gives an empty result.
	 */
	public List<RDBDataObjectBean> createRDBDataObjectBean(List<Map<String, Object>> list){
		List<RDBDataObjectBean> dataObjectList = new ArrayList<RDBDataObjectBean>();
		for(int i=0;i<list.size();i++){
			RDBDataObjectBean dataObjectBean = new RDBDataObjectBean();
			Map<String,Object> map = list.get(i);
			// Each column is read with toString, so a null value in any column except ISSTARTLOG
			// throws a NullPointerException.
			dataObjectBean.setId(map.get("ID").toString());
			dataObjectBean.setNo(map.get("NO").toString());
			dataObjectBean.setName(map.get("NAME").toString());
			dataObjectBean.setDescription(map.get("DESCRIPTION").toString());
			dataObjectBean.setTypeNO(map.get("TYPENO").toString());
			dataObjectBean.setMemo(map.get("MEMO").toString());
			// Boolean.parseBoolean gives true only for "true" in any letter case, so a stored "1"
			// or "Y" becomes false.
			dataObjectBean.setSysObjFlag(Boolean.parseBoolean(map.get("SYSOBJFLAG").toString()));
			Object isStartLog = map.get("ISSTARTLOG");
			// ISSTARTLOG alone may be null, and it is passed on as null rather than as text.
			dataObjectBean.setIsStartLog(isStartLog == null ? null : isStartLog.toString());
			dataObjectBean.setCategory(map.get("CATEGORY").toString());
			dataObjectBean.setJndiName(map.get("JNDINAME").toString());
			dataObjectBean.setSchemaName(map.get("SCHEMANAME").toString());
			dataObjectBean.setTableName(map.get("TABLENAME").toString());
			dataObjectBean.setDOCreateType(map.get("DOCREATETYPE").toString());
			
			
			
			
			dataObjectList.add(dataObjectBean);
		}
		soalog.getLogger().debug(new StringBuilder("list==============dataObjectList=====").append(dataObjectList).toString());
		return dataObjectList;
	}
	
	/**
	 * Same row-to-bean copy as createRDBDataObjectBean, but it reads only the base columns
	 * selected by getBaseDataObjectBean, with no log flag or table details.
	 */
	public List<BaseDataObjectBean> createBaseDataObject(List<Map<String, Object>> list){
		List<BaseDataObjectBean> dataObjectList = new ArrayList<BaseDataObjectBean>();
		for(int i=0;i<list.size();i++){
			BaseDataObjectBean dataObjectBean = new BaseDataObjectBean();
			Map<String,Object> map = list.get(i);
			dataObjectBean.setId(map.get("ID").toString());
			dataObjectBean.setNo(map.get("NO").toString());
			dataObjectBean.setName(map.get("NAME").toString());
			dataObjectBean.setDescription(map.get("DESCRIPTION").toString());
			dataObjectBean.setTypeNO(map.get("TYPENO").toString());
			dataObjectBean.setMemo(map.get("MEMO").toString());
			dataObjectBean.setSysObjFlag(Boolean.parseBoolean(map.get("SYSOBJFLAG").toString()));
			dataObjectBean.setCategory(map.get("CATEGORY").toString());
			dataObjectList.add(dataObjectBean);
		}
		return dataObjectList;
	}
	
	
	public List<DataObjectFieldBean> getDataObjectFieldBean(String dataObjectID) throws SOAException{
		List<DataObjectFieldBean> dataObjectFieldList = new ArrayList<DataObjectFieldBean>();
		String sql = new StringBuilder("SELECT ")
						.append("FIELDTYPE.ORACLEDATATYPE,FIELDTYPE.DB2DATATYPE,FIELDTYPE.SQLSERVERDATATYPE,FIELDTYPE.NO,DOFIELD.ID,DOFIELD.DOID,DOFIELD.FIELDSHOWNAME,DOFIELD.FIELDNAME,DOFIELD.FIELDTYPENO,DOFIELD.FIELDLENGTH,DOFIELD.PKFLAG,DOFIELD.DESCRIPTION,DOFIELD.SN")
						.append(" FROM SOADOFIELD DOFIELD JOIN SOADOFIELDTYPE FIELDTYPE ON DOFIELD.FIELDTYPENO = FIELDTYPE.NO")
						.append(" WHERE DOFIELD.DOID = '").append(escapeSqlLiteral(dataObjectID)).append("'")
						.append(" ORDER BY DOFIELD.DOID").toString();
		soalog.getLogger().debug(new StringBuilder("==createDataObjectFieldBean===>").append(sql).toString());
		List<Map<String, Object>> list = this.rdbAccess.doSecletSqlAsList(sql);
		dataObjectFieldList = this.createDataObjectFieldList(list);
		return dataObjectFieldList;
	}
	
	/**
	 * Same query and mapping as getDataObjectFieldBean, but it keeps only fields whose ISUSED
	 * column equals 1.
	 */
	public List<DataObjectFieldBean> getDataObjectUsedFieldBean(String dataObjectID) throws SOAException{
		List<DataObjectFieldBean> dataObjectFieldList = new ArrayList<DataObjectFieldBean>();
		String sql = new StringBuilder("SELECT ")
						.append("FIELDTYPE.ORACLEDATATYPE,FIELDTYPE.DB2DATATYPE,FIELDTYPE.SQLSERVERDATATYPE,FIELDTYPE.NO,DOFIELD.ID,DOFIELD.DOID,DOFIELD.FIELDSHOWNAME,DOFIELD.FIELDNAME,DOFIELD.FIELDTYPENO,DOFIELD.FIELDLENGTH,DOFIELD.PKFLAG,DOFIELD.DESCRIPTION,DOFIELD.SN")
						.append(" FROM SOADOFIELD DOFIELD JOIN SOADOFIELDTYPE FIELDTYPE ON DOFIELD.FIELDTYPENO = FIELDTYPE.NO")
						.append(" WHERE DOFIELD.ISUSED=1 and DOFIELD.DOID = '").append(escapeSqlLiteral(dataObjectID)).append("'")
						.append(" ORDER BY DOFIELD.DOID").toString();
		soalog.getLogger().debug(new StringBuilder("==createDataObjectFieldBean===>").append(sql).toString());
		List<Map<String, Object>> list = this.rdbAccess.doSecletSqlAsList(sql);
		dataObjectFieldList = this.createDataObjectFieldList(list);
		return dataObjectFieldList;
	}
	
	public Map<String,String> getConnectionProperty(String dataObjectID) throws SOAException{
		// The raw Map lets the first result row be returned as is, so its values are whatever
		// objects the access layer gives, even though the declared type says String.
		Map map = new HashMap<String,String>();
		String sql = new StringBuilder("SELECT DO.TYPENO,DB.JNDINAME FROM SOADO DO JOIN SOADO_DB DB ON DO.ID = DB.DOID WHERE DO.ID='").append(escapeSqlLiteral(dataObjectID)).append("'").toString();
		soalog.getLogger().debug(new StringBuilder("sql===>").append(sql).toString());
		List<Map<String,Object>> list = this.rdbAccess.doSecletSqlAsList(sql);
		// With no matching row, the result is an empty map and not an error; otherwise it holds
		// the TYPENO and JNDINAME keys of the first row.
		if(list.size() > 0){
			map = list.get(0);
		}
		return map;
	}
	
	public List<DataObjectFieldBean> createDataObjectFieldList(List<Map<String, Object>> list){
		List<DataObjectFieldBean> dataObjectFieldList = new ArrayList<DataObjectFieldBean>();
		for(int i=0;i<list.size();i++){
			DataObjectFieldBean dataObjectFieldBean = new DataObjectFieldBean();
			Map<String,Object> map = list.get(i);
			dataObjectFieldBean.setId(map.get("ID").toString());
			dataObjectFieldBean.setDoID(map.get("DOID").toString());
			dataObjectFieldBean.setFieldName(map.get("FIELDNAME").toString());
			dataObjectFieldBean.setFieldShowName(map.get("FIELDSHOWNAME").toString());
			dataObjectFieldBean.setFieldLength(map.get("FIELDLENGTH".toUpperCase()).toString());
			dataObjectFieldBean.setFieldTypeNO(map.get("FIELDTYPENO").toString());
			// PKFLAG is passed on as text, and setPKFlag decides true or false from it.
			dataObjectFieldBean.setPKFlag(map.get("PKFLAG").toString());
			dataObjectFieldBean.setDescription(map.get("DESCRIPTION").toString());
			// SN must be integer text; a value like "1.0" makes Integer.parseInt throw a
			// NumberFormatException.
			dataObjectFieldBean.setSN(Integer.parseInt(map.get("SN").toString()));
			dataObjectFieldBean.setOracleDataType(map.get("ORACLEDATATYPE").toString());
			dataObjectFieldBean.setDB2DataType(map.get("DB2DATATYPE").toString());
			dataObjectFieldBean.setSqlServerDataType(map.get("SQLSERVERDATATYPE").toString());
			dataObjectFieldBean.setNO(map.get("NO").toString());
			dataObjectFieldList.add(dataObjectFieldBean);
		}
		return dataObjectFieldList;
	}
	
	
	
	
	
	
	public int getTotalRow(String tableName) throws SOAException{
		// The table name is placed into the SQL as given, with no quoting. The count column is
		// aliased RN so it can be read back by name below.
		String sql = new StringBuilder("SELECT COUNT(*) RN FROM ").append(tableName).toString();
		soalog.getLogger().debug(new StringBuilder("================getTotalRow=========>").append(sql).toString());
		List<Map<String, Object>> list = null;
		list = this.rdbAccess.doSecletSqlAsList(sql);
		// COUNT(*) always returns exactly one row, so get(0) is present even for an empty table,
		// which gives 0.
		int rowNumber = Integer.parseInt(list.get(0).get("RN").toString());
		return rowNumber;
	}
}
