package com.ixroza.cloudplatform.DataObjectAccess.dataobj;

import com.ixroza.cloudplatform.DataObjectAccess.bean.RDBDataObjectBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.DataObjectUtil;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemData;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DBConectionBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DOBaseBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DOFieldBean;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FetchField;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FetchFieldItem;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldMeta;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldMetaItem;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FieldType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.RDBFactory;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.connection.AbstractConnection;
import com.ixroza.cloudplatform.rdb.base.db.DBType;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data object stored in a relational table. Table, field and connection metadata come from the
 * SystemData maps keyed by the data object ID. Calls overwrite the rDBAccess and totalNum fields,
 * so one instance serves one call at a time.
 */
public class RDBDataObject extends AbstractDataObject {
	private RDBDataObjectBean dataObjectBean = null;
	private AbstractRDBAccess rDBAccess = null;
	private int totalNum = 0;
	private SOALOG soalog = new SOALOG(this.getClass());

	@Override
	public JSONArray fetch(String userID, String dataObjectID,
			AbstractCondition fetchCondition, DataScope dataScope,
			DataOrder[] dataOrder) throws SOAException {
		JSONArray jsonArray = new JSONArray();
		try {
			String tableName = getTableNameByDataObjectID(dataObjectID);
			FetchField fetchFields = getFetchFieldsByDataObjectID(dataObjectID);
			rDBAccess = connectionRDB(dataObjectID);
			jsonArray = rDBAccess.rdbFetch(tableName, fetchFields,fetchCondition, dataScope, dataOrder);
		} catch (Exception e) {
			// Every failure is rethrown as SOAException with code "100100" and the method name.
			// The finally block closes the connection on both paths.
			throw new SOAException(e, "100100",getClass().getName() + ".fetch");
		}finally{
			closeConnection(rDBAccess);
		}
		return jsonArray;
	}
	@Override
	public JSONArray fetchUSED(String userID, String dataObjectID,
			AbstractCondition fetchCondition, DataScope dataScope,
			DataOrder[] dataOrder) throws SOAException {
		JSONArray jsonArray = new JSONArray();
		try {
			String tableName = getTableNameByDataObjectID(dataObjectID);
			FetchField fetchFields = getFetchUsedFieldsByDataObjectID(dataObjectID);
			rDBAccess = connectionRDB(dataObjectID);
			jsonArray = rDBAccess.rdbFetch(tableName, fetchFields,fetchCondition, dataScope, dataOrder);
			// The count uses the same table, fields and condition as the fetch, but no scope or
			// order. It is kept in totalNum for getTotalNum() and stays 0 until a fetchUSED call
			// succeeds.
			totalNum = rDBAccess.getTotal(tableName, fetchFields,fetchCondition);
		} catch (Exception e) {
			throw new SOAException(e, "100100",getClass().getName() + ".fetchUSED");
		}finally{
			closeConnection(rDBAccess);
		}
		return jsonArray;
	}
	@Override
	public JSONArray withOutLogAdd(String userID, String dataObjectID,JSONArray addData) throws SOAException {
		JSONArray afterAddData = new JSONArray();
		try {
			String tableName = getTableNameByDataObjectID(dataObjectID);
			FieldMeta fieldMeta = this.createFieldMeta(dataObjectID);
			AbstractRDBAccess rdb = connectionRDB(dataObjectID);
			afterAddData = rdb.rdbAdd(tableName, fieldMeta, addData);
		} catch (Exception e) {
			throw new SOAException(e, "100100",getClass().getName() + ".withOutLogAdd");
		}finally{
			closeConnection(rDBAccess);
		}
		return afterAddData;
	}

	@Override
	public boolean withOutLogDelete(String userID, String dataObjectID,
			JSONArray delData) throws SOAException {
		String tableName = getTableNameByDataObjectID(dataObjectID);
		AbstractCondition fetchCondition=null;
		FetchField fetchFields = getFetchFieldsByDataObjectID(dataObjectID);
		// Each row is cut down to its primary key first, so the OR condition below matches by key
		// alone. Without this, every field value of every row would become its own OR clause and
		// widen the delete.
		delData = this.setPKField(dataObjectID,delData);
		try {
			fetchCondition = createdelLogicCondition(dataObjectID, delData);
		} catch (DataObjectAccessException e1) {
			soalog.getLogger().error(e1.getMessage());
		}
		boolean result=false;
		try {
			result = connectionRDB(dataObjectID).rdbdel(tableName, fetchFields,fetchCondition);
		} catch (Exception e) {
			throw new SOAException(e, "100100",getClass().getName() + ".withOutLogDelete");
		}finally{
			closeConnection(rDBAccess);
		}
		return result;
	}
	/*
	 * 设置主键字段
	 */
	public JSONArray setPKField(String dataObjectID,JSONArray delData) throws SOAException{
		JSONArray pkArray = new JSONArray();//更新主键数据
		DOFieldBean[] beans = SystemData.DoFieldMap.get(dataObjectID);//首先取得对象字段
		String pkName = DataObjectUtil.getPKFieldName(beans);//取得对象中的主键字段名
		if(pkName!=null){
			try {
				int length = delData.length();
				for (int i = 0; i < length; i++) {
					JSONObject deleteData = delData.getJSONObject(i);
					JSONObject pkObject = new JSONObject();
					pkObject.put(pkName, deleteData.getString(pkName));//存取主键
					pkArray.put(pkObject);
				}
				return pkArray;
			} catch (Exception e) {
				soalog.getLogger().error(e.getMessage());
				throw new SOAException(e, "100100",getClass().getName() + ".setPKField");
			} 
		} 
		return pkArray;
	}
	/*
	 * 依据主键字段生成删除/更新的基本条件
	 */
	private AbstractCondition[] createBaseConditionByPK(String dataObjectID,JSONArray delData) throws SOAException, DataObjectAccessException{
		DOFieldBean[] beans = SystemData.DoFieldMap.get(dataObjectID);
		if(beans!=null){
		String fieldName = DataObjectUtil.getPKFieldName(beans);
		if(fieldName!=null){
			String[] fieldValue = searchPKValueByFieldName(fieldName,delData);
			int length = fieldValue.length;
			BaseCondition[] baseCondition = new BaseCondition[length];
			for(int i=0;i<baseCondition.length;i++){
				baseCondition[i] = new BaseCondition(fieldName,CompareOperatorType.equals,fieldValue[i]);
			}
			return baseCondition;
		}else{
			throw new SOAException(new Exception(), "主键不存在", this.getClass().getName());
		}
		}else{
			throw new SOAException(new Exception(), "数据对象不存在", this.getClass().getName());
		}
	}
	/*
	 * 依据主键字段名称查找该字段在Json数据中的值，并返回
	 */
	private String[] searchPKValueByFieldName(String fieldName,JSONArray delData) throws DataObjectAccessException{
		String[] fieldValue = new String[delData.length()];
		for(int j=0;j<delData.length();j++){
			try {
				if(delData.getJSONObject(j).get(fieldName)!=null){
					fieldValue[j] = delData.getJSONObject(j).get(fieldName).toString();
				}
				
			} catch (JSONException e) {
				soalog.getLogger().error(e.getMessage());
				throw new DataObjectAccessException(e, "JSONException", this.getClass().getName() + ".searchPKValueByFieldName");
			}
		}
		return fieldValue;
	}
	@Override
	public boolean withOutLogUpdate(String userID, String dataObjectID,
			JSONArray updateData,JSONArray FetchData) throws SOAException {
		boolean result = false;
		String tableName = getTableNameByDataObjectID(dataObjectID);
		FetchField fields = getFetchFieldsByDataObjectID(dataObjectID);
		LogicCondition log = new LogicCondition(LogicConditionType.and);
		try {
			AbstractCondition[] updateCondtion = new AbstractCondition[1];
			updateCondtion=createBaseConditionByPK(dataObjectID, FetchData);
			// The per-row key conditions are joined with AND before the update.
			for(int i=0;i<updateCondtion.length;i++){
				log.add(updateCondtion[i]);
			}
			AbstractRDBAccess rdb = connectionRDB(dataObjectID);
			result = rdb.rdbUpdate(tableName, fields, updateData,log);
			return result;
		} catch (Exception e) {
			throw new SOAException(e, "100100",getClass().getName() + ".withOutLogUpdate");
		}finally{
			closeConnection(rDBAccess);
		}
	}
	/*
	 * 更新时生成条件
	 */
	public AbstractCondition createLogicCondition(String dataObjectID,JSONArray fetchData) throws DataObjectAccessException, SOAException{
		DOFieldBean[] beans = SystemData.DoFieldMap.get(dataObjectID);
		LogicCondition logicCondition = new LogicCondition(LogicConditionType.and);
		ArrayList<AbstractCondition> conditions = new ArrayList<AbstractCondition>();
		BaseCondition baseCondition = null;
		if(beans!=null&&beans.length>0){
			int length = beans.length;
			for(int i=0;i<length;i++){
				String fieldName = beans[i].getFIELDNAME();//取得字段全部名称
				for(int j=0;j<fetchData.length();j++){
					String fieldValue = null;
					try {
						// Whether a field takes part is decided by the first row only, while the
						// value is read from row j. A later row that lacks that field makes get
						// throw, and this surfaces as DataObjectAccessException. The clauses are
						// joined with AND.
						JSONObject json = fetchData.getJSONObject(0);//验证每个字段是否在Json对象中存在
						if(json.has(fieldName)){
							fieldValue = fetchData.getJSONObject(j).get(fieldName).toString();
							if("null".equals(fieldValue)){
								baseCondition = new BaseCondition(fieldName,CompareOperatorType.isNull,fieldValue);
							}else{
								baseCondition = new BaseCondition(fieldName,CompareOperatorType.equals,fieldValue);
							}
							
							conditions.add(baseCondition);
						}
					} catch (JSONException e) {
						soalog.getLogger().error(e.getMessage());
						throw new DataObjectAccessException(e, "JSONException", this.getClass().getName() + ".createLogicCondition");
					}
				}
			} 
		}
		logicCondition.setConditions(conditions);
		return logicCondition;
	}
	/*
	 * 删除时生成条件
	 */
	public AbstractCondition createdelLogicCondition(String dataObjectID,JSONArray delData) throws DataObjectAccessException, SOAException{
		DOFieldBean[] beans = SystemData.DoFieldMap.get(dataObjectID);
		// The clauses are joined with OR, one per field present in each row. For example, rows
		// {"ID":"1"} and {"ID":"2"} give ID = 1 OR ID = 2. A value whose text is "null", which
		// includes JSONObject.NULL, becomes an isNull clause instead of an equality.
		LogicCondition logicCondition = new LogicCondition(LogicConditionType.or);
		ArrayList<AbstractCondition> conditions = new ArrayList<AbstractCondition>();
		BaseCondition baseCondition = null;
		if(beans!=null&&beans.length>0){
			int length = beans.length;
			for(int i=0;i<length;i++){
				String fieldName = beans[i].getFIELDNAME();//取得字段全部名称
				for(int j=0;j<delData.length();j++){
					String fieldValue = null;
					try {
						JSONObject json = delData.getJSONObject(j);//验证每个字段是否在Json对象中存在
						if(json.has(fieldName)){
							fieldValue = delData.getJSONObject(j).get(fieldName).toString();
							if("null".equals(fieldValue)){
								baseCondition = new BaseCondition(fieldName,CompareOperatorType.isNull,fieldValue);
							}else{
								baseCondition = new BaseCondition(fieldName,CompareOperatorType.equals,fieldValue);
							}
							conditions.add(baseCondition);
						}
					} catch (JSONException e) {
						throw new DataObjectAccessException(e, "JSONException", this.getClass().getName() + ".createLogicCondition");
					}
				}
			} 
		}
		logicCondition.setConditions(conditions);
		return logicCondition;
	}
	/*
	 * 通过 DataObjectID 获取TABLE_NAME 组成全称 SCHEMA.TABLE_NAME
	 */
	public String getTableNameByDataObjectID(String dataObjectID) throws SOAException {
		// An unknown data object ID gives an empty name, not null and not an exception.
		DOBaseBean bean = SystemData.DOBaseMap.get(dataObjectID);
		String tableName = "";
		if (bean != null) {
			tableName = bean.getSCHEMANAME() + "." + bean.getTABLENAME();
		}
		return tableName;
	}
	/*
	 * 获取该数据对象下，所有字段，主键以及字段属性
	 */
	public RDBDataObjectBean getRDBDataObjectBeanByDataObjectID(String dataObjectID) throws SOAException {
		DataObjectAccessConfig dataObjectAccessConfig = new DataObjectAccessConfig();
		dataObjectBean = dataObjectAccessConfig.getRDBDataObjectBean(dataObjectID);
		return dataObjectBean;
	}
	/*
	 * 获取字段对应的 IS_USED =1的数据 
	 */
	public List<DOFieldBean> getDataObjectUsedFieldBean(String dataObjectID) throws SOAException {
		// Only fields whose ISUSED is exactly the string "1" are kept. The list is never null, and
		// it is empty for an unknown data object.
		DOFieldBean[] beans = SystemData.DoFieldMap.get(dataObjectID);
		List<DOFieldBean> list = new ArrayList<DOFieldBean>();
		if (beans != null) { // 不能为null
			for (int i=0;i<beans.length;i++) {
				if ("1".equals(beans[i].getISUSED())) {
					list.add(beans[i]);
				}
			}
			return list;
		}
		return list;
	}
	/*
	 * 将数据对象中的 字段加入到查询字段组中
	 */
	public FetchField getFetchFieldsByDataObjectID(String dataObjectID) throws SOAException {
		DOFieldBean[] beans = SystemData.DoFieldMap.get(dataObjectID);
		FetchField fetchField = new FetchField();
		LinkedHashMap<String, FetchFieldItem> fieldMap = fetchField.getFieldMap();
		if (beans == null) { // 不能为null
			return fetchField;
		} else {
			int length = beans.length;
			for (int i=0;i<length;i++) {
				FetchFieldItem fetchFieldItem = new FetchFieldItem();
				FieldMetaItem fieldMetaItem = new FieldMetaItem();
				String fieldName = beans[i].getFIELDNAME();
				fieldMetaItem.setFieldDisplayName(beans[i].getFIELDSHOWNAME());
				fieldMetaItem.setFieldName(fieldName);
				String type = beans[i].getNO();
				// The NO column must hold the exact name of a FieldType constant, otherwise
				// valueOf throws IllegalArgumentException.
				fieldMetaItem.setFieldType(FieldType.valueOf(type));
				fieldMetaItem.setFieldLengthAtrr(beans[i].getFIELDLENGTH());
				// Either "true" or "1" in PKFLAG marks a primary key here.
				// getFetchUsedFieldsByDataObjectID accepts only "true", and createFieldMeta
				// accepts only "1".
				if(beans[i].getPKFLAG()!=null&&"true".equals(beans[i].getPKFLAG())){
					fieldMetaItem.setPrimaryKey(true);
				}else if(beans[i].getPKFLAG()!=null&&"1".equals(beans[i].getPKFLAG())){
					fieldMetaItem.setPrimaryKey(true);
				}else{
					fieldMetaItem.setPrimaryKey(false);
				}
				fetchFieldItem.setField(fieldMetaItem);
				fetchFieldItem.setFetch(true);
				fieldMap.put(fieldName, fetchFieldItem);
			}
		}
		fetchField.setFieldMap(fieldMap);
		return fetchField;
	}
	/*
	 * 执行查询语句时将 在用的字段加入到查询字段组中
	 */
	public FetchField getFetchUsedFieldsByDataObjectID(String dataObjectID) throws SOAException {
		List<DOFieldBean> beans = this.getDataObjectUsedFieldBean(dataObjectID);
		FetchField fetchField = new FetchField();
		LinkedHashMap<String, FetchFieldItem> fieldMap = fetchField.getFieldMap();
		// getDataObjectUsedFieldBean never returns null, so an unknown object reaches the loop
		// with an empty list and yields an empty FetchField.
		if (beans == null) { // 不能为null
			return fetchField;
		} else {
			int length = beans.size();
			for (int i=0;i<length;i++) {
				FetchFieldItem fetchFieldItem = new FetchFieldItem();
				FieldMetaItem fieldMetaItem = new FieldMetaItem();
				String fieldName = beans.get(i).getFIELDNAME();
				fieldMetaItem.setFieldDisplayName(beans.get(i).getFIELDSHOWNAME());
				fieldMetaItem.setFieldName(fieldName);
				String type = beans.get(i).getNO();
				fieldMetaItem.setFieldType(FieldType.valueOf(type));
				fieldMetaItem.setFieldLengthAtrr(beans.get(i).getFIELDLENGTH());
				if("true".equals(beans.get(i).getPKFLAG())){
					fieldMetaItem.setPrimaryKey(true);
				}else{
					fieldMetaItem.setPrimaryKey(false);
				}
				fetchFieldItem.setField(fieldMetaItem);
				fetchFieldItem.setFetch(true);
				fieldMap.put(fieldName, fetchFieldItem);
			}
		}
		fetchField.setFieldMap(fieldMap);
		return fetchField;
	}
	public FieldMeta createFieldMeta(String dataObjectID) throws SOAException {
		DOFieldBean[] beans = SystemData.DoFieldMap.get(dataObjectID);
		FieldMeta fieldMeta = new FieldMeta();
		if (beans != null) {
			LinkedHashMap<String, FieldMetaItem> fieldMap = new LinkedHashMap<String, FieldMetaItem>();
			int length = beans.length;
			for (int i=0;i<length;i++) {
				FieldMetaItem fieldMetaItem = new FieldMetaItem();
				String fieldName = beans[i].getFIELDNAME();
				String type = beans[i].getNO();
				if ("1".equals(beans[i].getPKFLAG())) {
					fieldMetaItem.setPrimaryKey(true);
					fieldMetaItem.setAutoGeneratePK(true);
				}else{
					fieldMetaItem.setPrimaryKey(false);
					fieldMetaItem.setAutoGeneratePK(false);
				}
				fieldMetaItem.setFieldDisplayName(beans[i].getFIELDSHOWNAME());
				fieldMetaItem.setFieldName(fieldName);
				fieldMetaItem.setFieldType(FieldType.valueOf(type));
				fieldMap.put(fieldName, fieldMetaItem);
				fieldMeta.setFieldMap(fieldMap);
			}
			return fieldMeta;
		}
		return fieldMeta;
	}
	public void setDataObjectBean(RDBDataObjectBean dataObjectBean) {
		this.dataObjectBean = dataObjectBean;
	}
	/*
	 * 生成数据库连接；数据对象自身的连接类型为 ad/tds/ws 时，改用 SOADO 连接的类型
	 */
	public AbstractRDBAccess connectionRDB(String dataObjectID) throws SOAException {
		// Picks the connection settings for a data object. The object's own entry in DBconnMap is
		// used when present, otherwise the "SOADO" entry. A null JNDI name or type becomes the
		// text "null" through the +"" concatenation, not a null reference. The access object is
		// also stored in the rDBAccess field, which the close calls in the other methods read.
		DBConectionBean connBean = SystemData.DBconnMap.get(dataObjectID);//数据对象自身的连接池
		DBConectionBean sysConnBean = SystemData.DBconnMap.get("SOADO");//系统连接池，即默认连接池
		String JNDIName = "";
		String TYPENo = "";
		if(connBean==null){
			connBean = sysConnBean;
		}
		if(connBean!=null){
			JNDIName = connBean.getJNDINAME()+"";
			String typeNo = (connBean.getTYPENO()+"").toLowerCase();
			String sysTypeNo = (sysConnBean.getTYPENO()+"").toLowerCase();
			// A connection typed ad, tds or ws borrows the type of the SOADO connection, so the
			// SOADO entry must exist whenever such a type is configured.
			if(typeNo.equalsIgnoreCase("ad")||typeNo.equalsIgnoreCase("tds")||typeNo.equalsIgnoreCase("ws")){
				TYPENo = sysTypeNo;
			}else{
				TYPENo = typeNo;
			}
		}
		// The JNDI name "jdbc", in any letter case, selects SoaSystemRDBFactory. Any other name is
		// looked up through JNDI with DBType.valueOf, which throws IllegalArgumentException unless
		// the type text names a DBType constant exactly.
		if(!"jdbc".equals(JNDIName.toLowerCase())){
			rDBAccess = RDBFactory.createJndiObject(DBType.valueOf(TYPENo), JNDIName);
		}else{
			SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
			rDBAccess = soaFactory.getAbstractRDBAccess();
		}
		return rDBAccess;
	}
	@Override
	public JSONArray fetchRelation(String userID, String dataObject,
			DataScope dataScope, DataOrder[] dataOrder, AbstractCondition relationCondition,
			Map<?,?> map,AbstractCondition dataObjectCondition) throws SOAException {
		LogicCondition dataCondition = new LogicCondition(LogicConditionType.and);
		LogicCondition targetCondition = new LogicCondition(LogicConditionType.or);
		String dataObjectID = map.get("relationBo").toString();
		JSONArray targetConditionArray = this.fetch(userID, dataObjectID, relationCondition, null, null);
		JSONArray dataJsonArray = new JSONArray();
		// When the relation query finds no rows, an empty array is returned and the target object
		// is not queried at all.
		if(targetConditionArray == null || targetConditionArray.length() == 0){
			return dataJsonArray;
		}else{
			for(int i=0;i<targetConditionArray.length();i++){
				try {
					JSONObject targetConditionmap = targetConditionArray.getJSONObject(i);
					List relationFieldList = (List)map.get("relationField");
					if(relationFieldList.size()>1){
						LogicCondition targetLogicCondition = new LogicCondition(LogicConditionType.and);
						for(int j=0;j<relationFieldList.size();j++){
							JSONObject relationObject = new JSONObject(relationFieldList.get(j).toString());
							String targetField = relationObject.getString("targetField");
							String relationTabField = relationObject.getString("relationTabField");
							BaseCondition targetBaseCondition = new BaseCondition(targetField
									,CompareOperatorType.equals,targetConditionmap.get(relationTabField).toString());
							targetLogicCondition.add(targetBaseCondition);
						}
						targetCondition.add(targetLogicCondition);
					}else{
						JSONObject relationObject = new JSONObject(relationFieldList.get(0).toString());
						BaseCondition targetBaseCondition = new BaseCondition(relationObject.getString("targetField")
								,CompareOperatorType.equals,targetConditionmap.get(relationObject.getString("relationTabField")).toString());
						targetCondition.add(targetBaseCondition);
					}
				} catch (JSONException e) {
					soalog.getLogger().error(e.getMessage());
				}
			}
			// A caller's own condition is joined with AND to the combined relation clauses.
			if(dataObjectCondition!=null){
				dataCondition.add(targetCondition);
				dataCondition.add(dataObjectCondition);
				dataJsonArray = this.fetch(userID, dataObject, dataCondition, dataScope, dataOrder);
				return dataJsonArray;
			}else{
				dataJsonArray = this.fetch(userID, dataObject, targetCondition, dataScope, dataOrder);
				return dataJsonArray;
			}
		}
		
	}
	@Override
	public int getTotalNum() {
		return this.totalNum;
	}
	@Override
	public JSONArray fetchByNode(String userID, String dataObjectID,
			AbstractCondition fetchCondition, DataScope dataScope,
			DataOrder[] dataOrder) throws SOAException {
		JSONArray jsonArray = new JSONArray();
		try {
			// This only opens and closes a connection. The result is always an empty array.
			rDBAccess = connectionRDB(dataObjectID);
		} catch (Exception e) {
			throw new SOAException(e, "100100",getClass().getName() + ".fetchByNode");
		}finally{
			closeConnection(rDBAccess);
		}
		return jsonArray;
	}
	@Deprecated
	private List<JSONArray> find(String userID,String dataObjectID, Map<String, String> fieldMap, String IdValue,
			String PidValue,AbstractCondition limitCondition,DataOrder[] dataOrder,List<JSONArray> list,Set set) throws Exception {
		if(set.contains(IdValue)){
			
				BaseCondition initCondition = new BaseCondition(fieldMap.get("pidField"), CompareOperatorType.equals,
						IdValue);
				AbstractCondition basecondition = this.getConditon(initCondition, limitCondition);
				JSONArray json = this.fetch(userID, dataObjectID, basecondition, null, dataOrder);
				list.add(json);
		}else{
		
			BaseCondition initCondition = new BaseCondition(fieldMap.get("pidField"), CompareOperatorType.equals,
					IdValue);
			AbstractCondition basecondition = this.getConditon(initCondition, limitCondition);
			JSONArray json = this.fetch(userID, dataObjectID, basecondition, null, dataOrder);
			if(json.length()!=0){
				list.add(json);
			}
			
			BaseCondition base = new BaseCondition(fieldMap.get("idField"), CompareOperatorType.equals,
					PidValue);
			AbstractCondition condition = this.getConditon(base, limitCondition);
			JSONArray json1 = this.fetch(null, dataObjectID, condition, null, null);
			if(json1.length()!=0){
				JSONObject ob = json1.getJSONObject(0);
				this.find(userID, dataObjectID, fieldMap, ob.get(fieldMap.get("idField"))+"",
						ob.get(fieldMap.get("pidField"))+"",limitCondition,dataOrder,list,set);
			}
			
		}
		return list;
	}
	@Override
	public JSONArray fetchTreeByPosition(String userID, String dataObjectID,
			Map<String, String> fieldMap, AbstractCondition initCondition,
			AbstractCondition limitCondition, AbstractCondition positionCondition,
			DataOrder[] dataOrder) throws Exception {
		JSONArray result = this.fetchTreeAll(userID, dataObjectID, fieldMap,initCondition,limitCondition,dataOrder);
	    return result;
	}
	private JSONArray composeData(List<JSONArray> list,JSONObject json) throws Exception{
		JSONArray result = new JSONArray();
		JSONArray childData = new JSONArray();
		// Flattens every collected level, in list order, into one "child" array on the given
		// object.
		for(int i=0;i<list.size();i++){
			JSONArray ary=list.get(i);
			for(int k=0;k<ary.length();k++){
				childData.put(childData.length(), ary.get(k));
			}
		}
		json.put("child", childData);
		result.put(json);
		return result;
	}
	@Override
	public JSONArray fetchTreeAll(String userID, String dataObjectID,Map<String, String> fieldMap,
			AbstractCondition initCondition, AbstractCondition limitCondition,DataOrder[] dataOrder) throws Exception {
		JSONArray result = new JSONArray();
		JSONObject json = new JSONObject();
		// With no conditions, root and child hold the same full result. Otherwise root is init AND
		// limit, and child is the limit condition alone, fetched without order.
		if((initCondition==null)&&(limitCondition==null)){
			JSONArray data = this.fetch(userID, dataObjectID, null, null, null);
			json.put("root", data);
			json.put("child", data);
		}else{
			json = this.fetchTreeInit(userID, dataObjectID, fieldMap, initCondition, limitCondition,dataOrder);
			JSONArray childJson = this.fetch(userID, dataObjectID, limitCondition, null, null);
			json.put("child", childJson);
		}
		result.put(json);
		return result;
	}
	private List<JSONArray> findByForward(String userID,String dataObjectID, Map<String, String> fieldMap,String IdDValue,String PidValue,AbstractCondition limitCondition,
			DataOrder[] dataOrder,List<JSONArray> list) throws Exception {
	   // Walks depth-first. Each non-empty level of children is added to the list before its rows
	   // are visited in turn.
	   JSONArray json = this.getChildren(userID, dataObjectID, fieldMap, IdDValue, null, limitCondition, dataOrder);
	   if(json.length()!=0){
		list.add(json);
		}
       
       if(json!=null&&json.length()>0){
	        for(int i=0;i<json.length();i++){
	        	JSONObject ob = json.getJSONObject(i);
	        	this.findByForward(userID, dataObjectID, fieldMap, ob.get(fieldMap.get("idField"))+"", ob.get(fieldMap.get("pidField"))+"", limitCondition, dataOrder, list);
	        	}
	        return list;
	        }else{
	    	return list;
	        	
	       }
	 }
	@Override
	public JSONArray getChildren(String userID, String dataObjectID,
			Map<String, String> fieldMap,String IdDValue ,AbstractCondition init,AbstractCondition limitCondition, DataOrder[] dataOrder) throws Exception {
				BaseCondition initCondition = new BaseCondition(fieldMap.get("pidField"), CompareOperatorType.equals,
							IdDValue);
				JSONArray json = null;		
			// The limit condition is added with AND only when it is non-null. init is checked for
			// null but never added to the query.
			if((init!=null||limitCondition!=null)){
						AbstractCondition condition = this.getConditon(initCondition, limitCondition);
						json = this.fetch(userID, dataObjectID, condition, null, dataOrder);
			}else{
						json = this.fetch(userID, dataObjectID, initCondition, null, dataOrder);
				}
		 return json;
	}
	@Override
	public JSONObject fetchTreeInit(String userID, String dataObjectID,
			Map<String, String> fieldMap, AbstractCondition initCondition,
			AbstractCondition limitCondition,DataOrder[] dataOrder) throws Exception {
		JSONObject json = new JSONObject();
		AbstractCondition condition = this.getConditon(initCondition, limitCondition);
		JSONArray rootData = this.fetch(userID, dataObjectID, condition, null, null);//查询条件满足的目录根节点数据
		json.put("root", rootData);
		return json;
	}

	private AbstractCondition getConditon(AbstractCondition initCondition,
			AbstractCondition limitCondition) {
		// With no limit condition, the init condition is returned as is rather than wrapped in a
		// single-item AND.
		LogicCondition lc = new LogicCondition(LogicConditionType.and);
		if(limitCondition!=null){
			lc.add(initCondition);
			lc.add(limitCondition);
			return lc;
		}else{
			return initCondition;
		}
		
		
	}
	@Override
	public JSONArray recursiveQuery(String dataObjectID, JSONObject node)
			throws SOAException {
		// Always returns null.
		return null;
	}
	@Override
	public List getMetaTableFields(String dataObjcetID, String tableName)
			throws SOAException {
		rDBAccess = connectionRDB(dataObjcetID);
		List list=null;
		try {
			 list=rDBAccess.getMetaTableFieldsNEW(tableName);
			 return list;
		} catch (Exception e) {
			throw new SOAException(e, "100100",getClass().getName() + ".getMetaTableFields");
		}finally{
			closeConnection(rDBAccess);
		}
	}
	@Override
	public String getPKField(String schema, String tableName)
			throws SOAException {
		// Uses whatever access object the last connectionRDB call left in the field. It throws
		// NullPointerException if no connection was made on this instance.
		return rDBAccess.getPKField(schema, tableName);
	}
	@Override
	public int getTotalNum(String dataObjectID,
			AbstractCondition fetchCondition) throws SOAException {
		int totalCount=0;
		try {
			String tableName = getTableNameByDataObjectID(dataObjectID);
			FetchField fetchFields = getFetchFieldsByDataObjectID(dataObjectID);
			rDBAccess = connectionRDB(dataObjectID);
			totalCount = rDBAccess.getTotal(tableName, fetchFields,fetchCondition);
		} catch (Exception e) {
			throw new SOAException(e, "100100",getClass().getName() + ".getTotalNum");
		}finally{
			closeConnection(rDBAccess);
		}
		return totalCount;
	}
	/**
	 * 关闭连接池
	 * @param rDBAccess
	 */
	private void closeConnection(AbstractRDBAccess rDBAccess) {
		if(rDBAccess!=null){
			AbstractConnection connection = rDBAccess.absConnection;
			if(connection!=null){
				try {
					connection.closeConnection();
				} catch (SOAException e) {
				}
			}
		}
		
	}
}
