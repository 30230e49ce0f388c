/*
 * Reads data-model metadata from the SOADO tables through one AbstractRDBAccess obtained at
 * construction. Each query is built by concatenating an ID that escapeSqlValue has escaped. The
 * single-row lookups return the first matching row as a map, or null when nothing matches or the
 * query fails. The field queries pass their rows to formatJSONArray together with the TYPENO of
 * the SOADO row whose ID is 'SOADO', and formatJSONArray maps each field to the column type for
 * that database kind. Failures are logged rather than thrown, so callers get null or an empty
 * result instead.
 */
package com.ixroza.cloudplatform.DataObjectAccess.DataMode;

import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据模型的基础表操作类
 */
public class DataModeConfig{
    
    /**
     * Shared by every query method; only init assigns it, and it is left as it was when the
     * factory throws.
     */
    private AbstractRDBAccess rdbAccess = null;
    private  SOALOG log = new SOALOG(this.getClass());
    
    public DataModeConfig(){
        
        // Construction runs init, so each instance obtains its own access object before any query
        // is issued.
        init();
    }
    
    
    public void init(){
        
        SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
        
        try {
            rdbAccess = soaFactory.getAbstractRDBAccess();
        } catch (SOAException e) {
            // The error is only logged and construction still completes, with rdbAccess unchanged.
            log.getLogger().error(e.getMessage());
        }
    }
    
    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSqlValue(String value){
        // Doubling each single quote keeps the value inside its quoted literal, so a'b becomes
        // a''b; null passes through and is then concatenated into the SQL as the text null.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 根据数据模型ID，通过数据模型表，获取数据模型的TypeNO信息
     * @param dataObjectID 数据模型ID
     * @return Map<String,Object> 数据模型信息
     */
    public Map<String,Object> getTypeNO(String dataObjectID){
        
        String sql = "SELECT  DO.ID,DO.NO,DO.NAME,DO.DESCRIPTION,DO.TYPENO,DO.MEMO,DO.SYSOBJFLAG" +
                " FROM SOADO DO"+
                " WHERE DO.ID = '"+escapeSqlValue(dataObjectID)+"'"+
                " ORDER BY DO.ID";
        log.getLogger().debug("sql===>"+sql);
        try {
            List<Map<String,Object>> list = rdbAccess.doSecletSqlAsList(sql);
            // An unknown ID gives an empty list, which is reported as null just like a failed
            // query.
            if(list.size()<=0){
                return null;
            }
            return list.get(0);
        } catch (SOAException e) {
            log.getLogger().error(e.getMessage());
            return null;
        }
    }
    
    /**
     * 数据库基础数据库字段类型表查询字段类型信息
     * @return List<Map<String,Object>> 字段类型信息
     */
    public List<Map<String,Object>> getFieldType(){
        String sql = "SELECT FIELDTYPE.NO,FIELDTYPE.ORACLEDATATYPE,"+
                "FIELDTYPE.DB2DATATYPE,FIELDTYPE.SQLSERVERDATATYPE FROM SOADOFIELDTYPE FIELDTYPE";
        log.getLogger().debug("sql===>"+sql);
        // Stays null when the query throws, so callers must tell null (failure) apart from an
        // empty list (no types defined).
        List<Map<String,Object>> list = null;
        try {
            list = rdbAccess.doSecletSqlAsList(sql);
        } catch (SOAException e) {
            log.getLogger().error(e.getMessage());
        }
        return list;
    }
    
    /**
     * 获取数据字段列表
     * @param dataObjectID
     * @return JSONArray JSON格式字段信息
     */
    public JSONArray getDOFields(String dataObjectID){
        // Starts empty and is replaced only when rows exist, so both "no fields" and a failed
        // query return an empty array; getFields and getAddFields follow the same pattern.
        JSONArray jsonArray = new JSONArray();
        // FIELDTYPENO is aliased as FIELDTYPE and no TYPENO column is selected, so formatJSONArray
        // passes the raw type number through under FIELDTYPE instead of resolving a database type
        // name.
        String sql = "SELECT FIELD.FIELDNAME,FIELD.ID FIELDID,FIELD.FIELDTYPENO FIELDTYPE,"+
                "FIELD.FIELDLENGTH,FIELD.PKFLAG"+
                " FROM SOADOFIELD FIELD "+
                " WHERE DOID = '"+escapeSqlValue(dataObjectID)+"'";
        log.getLogger().debug("sql======"+sql);
        try {
            List<Map<String,Object>> list = rdbAccess.doSecletSqlAsList(sql);
            if(list.size()>0){
                // The database kind comes from the TYPENO of the SOADO row whose ID is 'SOADO',
                // and it is fetched only when there are fields to format.
                String sysSql = "select TYPENO from soado where id='SOADO'";
                Map<String, Object> sysMap = rdbAccess.doSelectOneRowSql(sysSql);
                // Concatenating with an empty string turns a missing TYPENO into the text null,
                // which matches none of the kinds checked in formatJSONArray.
                String sysTypeNo = sysMap.get("TYPENO")+"";
                jsonArray = formatJSONArray(list,sysTypeNo);
            }
        } catch (SOAException e) {
            log.getLogger().error(e.getMessage());
        }
        return jsonArray;
    }
    
    
    /**
     * 根据数据模型ID，关联数据模型类别表和数据模型库表信息表，获取数据模型的类别及库表信息
     * @param dataObjectID 数据模型ID
     * @return Map<String,Object> 数据模型信息
     */
    public Map<String,Object> getDataModeTypeNew(String dataObjectID){
        
        // Both joins are inner joins, so a model that lacks a SOADOTYPE row or a SOADO_DB row
        // returns null, the same as an unknown ID.
        String sql = "SELECT  DO.ID,DO.NO,DO.NAME,DO.DESCRIPTION,DO.TYPENO,DO.MEMO,DO.SYSOBJFLAG," +
                " DOTYPE.CATEGORY,DODB.JNDINAME,DODB.SCHEMANAME,"
                + "DODB.TABLENAME,DODB.DOCREATETYPE"+
                " FROM SOADOTYPE DOTYPE"+
                " INNER JOIN SOADO DO ON DO.TYPENO = DOTYPE.NO"+
                " JOIN SOADO_DB DODB ON DO.ID = DODB.DOID"+
                " WHERE DO.ID = '"+escapeSqlValue(dataObjectID)+"'"+
                " ORDER BY DO.ID";
        log.getLogger().debug("get data modeTYPE sql===>"+sql);
        try {
            List<Map<String,Object>> list = rdbAccess.doSecletSqlAsList(sql);
            if(list.size()<=0){
                return null;
            }
            return list.get(0);
        } catch (SOAException e) {
            log.getLogger().error(e.getMessage());
            return null;
        }
    }
    
    
    /**
     * 根据数据模型ID，通过数据库基础数据库数据模型类别表，获取数据模型信息及类别
     * @param dataObjectID 数据模型ID
     * @return Map<String,Object> 数据模型信息
     */
    public Map<String,Object> getDataModeType(String dataObjectID){
        
        String sql = "SELECT  DO.ID,DO.NO,DO.NAME,DO.DESCRIPTION,DO.TYPENO,DO.MEMO,DO.SYSOBJFLAG," +
                " DOTYPE.CATEGORY"+
                " FROM SOADOTYPE DOTYPE"+
                " INNER JOIN SOADO DO ON DO.TYPENO = DOTYPE.NO"+
                " WHERE DO.ID = '"+escapeSqlValue(dataObjectID)+"'"+
                " ORDER BY DO.ID";
        log.getLogger().debug("get data modeTYPE sql===>"+sql);
        try {
            List<Map<String,Object>> list = rdbAccess.doSecletSqlAsList(sql);
            if(list.size()<=0){
                return null;
            }
            return list.get(0);
        } catch (SOAException e) {
            log.getLogger().error(e.getMessage());
            return null;
        }
    }

    /**
     * soado_field 根据数据模型ID，获取字段信息
     * @param dataObjectID
     * @return JSONArray 数据模型对应字段信息
     */
    public JSONArray getFields(String dataObjectID){
        JSONArray jsonArray = new JSONArray();
        // The SOADOFIELDTYPE join supplies all three dialect type names for each field, and
        // DO.TYPENO serves only as the key that makes formatJSONArray pick one of them; fields
        // whose type number has no SOADOFIELDTYPE row are dropped by the inner join.
        String sql = "SELECT FIELD.FIELDNAME,FIELD.ID FIELDID,FIELD.FIELDTYPENO,"+
                "FIELD.FIELDLENGTH,FIELD.PKFLAG,FIELDTYPE.ORACLEDATATYPE,FIELDTYPE.DB2DATATYPE,"
                + "FIELDTYPE.SQLSERVERDATATYPE,DO.TYPENO"+
                " FROM SOADOFIELD FIELD"+
                " JOIN SOADO DO ON DO.ID = FIELD.DOID"+
                " JOIN SOADOFIELDTYPE FIELDTYPE ON FIELDTYPE.NO = FIELD.FIELDTYPENO"+
                " WHERE DOID = '"+escapeSqlValue(dataObjectID)+"'";
        log.getLogger().debug("sql======"+sql);
        try {
            List<Map<String,Object>> list = rdbAccess.doSecletSqlAsList(sql);
            if(list.size()>0){
                String sysSql = "select TYPENO from soado where id='SOADO'";
                Map<String, Object> sysMap = rdbAccess.doSelectOneRowSql(sysSql);
                String sysTypeNo = sysMap.get("TYPENO")+"";
                jsonArray = formatJSONArray(list,sysTypeNo);
            }
        } catch (SOAException e) {
            log.getLogger().error(e.getMessage());
        }
        return jsonArray;
    }
    
    /**
     * 格式化列表json信息
     * @param list
     * @param sysTypeNo 系统数据库类型
     * @return JSONArray
     */
    public JSONArray formatJSONArray(List<Map<String,Object>> list,String sysTypeNo){
        JSONArray jsonArray = new JSONArray();
        // Each row becomes one JSON object. For example, with sysTypeNo "Oracle" the row
        // {FIELDNAME=A, FIELDTYPENO=3, ORACLEDATATYPE=VARCHAR2, DB2DATATYPE=VARCHAR, TYPENO=t}
        // gives {FIELDNAME:"A", FIELDTYPE:"VARCHAR2"}.
        for(int i=0;i<list.size();i++){
            JSONObject jsonObject = new JSONObject();
            Map<String,Object> map = list.get(i);
            Set<String> set = map.keySet();
            Iterator<String> it = set.iterator();
            while(it.hasNext()){
                String key = it.next()+"";
                // Every value that is kept is turned into a string, so a SQL NULL column is stored
                // as the text null rather than left out.
                String value = map.get(key)+"";
                try {
                    // Keys are matched ignoring case, but the dialect lookups below use the exact
                    // upper-case column names; the TYPENO value itself is never copied into the
                    // output.
                    if(key.equalsIgnoreCase("TYPENO")){
                        // A kind other than oracle, db2 or sqlserver (in any case) leaves
                        // FIELDTYPE unset for that row.
                        if(sysTypeNo.equalsIgnoreCase("oracle")){
                            jsonObject.put("FIELDTYPE", map.get("ORACLEDATATYPE"));
                        }else if(sysTypeNo.equalsIgnoreCase("db2")){
                            jsonObject.put("FIELDTYPE", map.get("DB2DATATYPE"));
                        }else if(sysTypeNo.equalsIgnoreCase("sqlserver")){
                            jsonObject.put("FIELDTYPE", map.get("SQLSERVERDATATYPE"));
                        }
                    }else if(!key.equalsIgnoreCase("SQLSERVERDATATYPE")&&
                            !key.equalsIgnoreCase("ORACLEDATATYPE")&&
                            !key.equalsIgnoreCase("DB2DATATYPE")&&
                            !key.equalsIgnoreCase("FIELDTYPENO")){
                        jsonObject.put(key, value);
                    }
                } catch (JSONException e) {
                    log.getLogger().error(e.getMessage());
                }
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
    

    
    /**
     * 根据数据模型ID，获取ISUSED不为1的字段信息
     * @param dataObjectID
     * @return JSONArray 字段信息
     */
    public JSONArray getAddFields(String dataObjectID){
        JSONArray jsonArray = new JSONArray();
        // Apart from the ISUSED condition this is the getFields query; under SQL comparison rules
        // a field whose ISUSED is NULL also fails != '1' and is left out.
        String sql = "SELECT FIELD.FIELDNAME,FIELD.ID FIELDID,FIELD.FIELDTYPENO,"+
                "FIELD.FIELDLENGTH,FIELD.PKFLAG,FIELDTYPE.ORACLEDATATYPE,FIELDTYPE.DB2DATATYPE,"
                + "FIELDTYPE.SQLSERVERDATATYPE,DO.TYPENO"+
                " FROM SOADOFIELD FIELD"+
                " JOIN SOADO DO ON DO.ID = FIELD.DOID"+
                " JOIN SOADOFIELDTYPE FIELDTYPE ON FIELDTYPE.NO = FIELD.FIELDTYPENO"+
                " WHERE DOID = '"+escapeSqlValue(dataObjectID)+"'"+
                "and ISUSED != '1'";
        log.getLogger().debug("查询isused不为1的sql======"+sql);
        try {
            List<Map<String,Object>> list = rdbAccess.doSecletSqlAsList(sql);
            System.err.println("list size"+list.size());
            if(list.size()>0){
                String sysSql = "select TYPENO from soado where id='SOADO'";
                Map<String, Object> sysMap = rdbAccess.doSelectOneRowSql(sysSql);
                String sysTypeNo = sysMap.get("TYPENO")+"";
                jsonArray = formatJSONArray(list,sysTypeNo);
            }
        } catch (SOAException e) {
            log.getLogger().error(e.getMessage());
        }
        return jsonArray;
    
    
    }
    
}
