/*
 * Reads LDAP mapping metadata from the platform's relational tables: attribute rows for an LDAP
 * type, the schema and table a data object is stored in, and a custom-field-to-LDAP-field map for
 * a data object. The constructor runs init to obtain an AbstractRDBAccess. Each query then builds
 * its SQL with escaped literals and runs it through doSecletSqlAsList.
 */
package com.ixroza.cloudplatform.DataObjectAccess.dataobj;

import com.ixroza.cloudplatform.DataObjectAccess.bean.RDBDataObjectBean;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LdapDataObjectAccessConfig {

    /**
     * Stays null if init caught an SOAException, so every query method depends on init having
     * succeeded.
     */
    private AbstractRDBAccess rdbAccess = null;

    private SOALOG soalog = new SOALOG(this.getClass());

    public LdapDataObjectAccessConfig() {
        init();
    }

    public void init() {
        try {
            SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
            rdbAccess = soaFactory.getAbstractRDBAccess();
        } catch (SOAException e) {
            soalog.getLogger().error(e.getMessage());
        }
    }

   /**
    * 根据类型获取LDAP的相关信息
    */
    public List<Map<String, Object>> getLdapAttrs(String ldapType) throws SOAException {
        // Each returned map holds one SOALDAP_ATTR row under the column names selected here.
        String sql = "SELECT ATTR.CUSTOM_FIELD,ATTR.LDAP_FIELD,ATTR.IS_SYSTEM,ATTR.LDAP_TYPE FROM SOALDAP_ATTR ATTR WHERE ATTR.LDAP_TYPE = '"+escapeLiteral(ldapType)+"'";
        soalog.getLogger().debug(sql);
        List<Map<String, Object>> list = rdbAccess.doSecletSqlAsList(sql);
        soalog.getLogger().debug("获取LDAP属性对照表中的数据=" + list);
        return list;
    }


    public RDBDataObjectBean getLDAPDataObjectBean(String dataObjectID) throws SOAException {
         String sql = "SELECT DO.TYPENO,DB.SCHEMANAME,DB.TABLENAME FROM SOADO DO JOIN SOADO_DB DB ON DO.ID = DB.DOID WHERE DO.ID = '" + escapeLiteral(dataObjectID) +"'";
         soalog.getLogger().debug("sql=="+sql);
         RDBDataObjectBean rDBDataObjectBean = new RDBDataObjectBean();
         List<Map<String, Object>> list = rdbAccess.doSecletSqlAsList(sql);
         // Each row overwrites the previous one, so the last joined row wins; with no rows the
         // bean is returned as freshly constructed.
         for (int i = 0; i < list.size(); i++) {
             Map<String, Object> map = list.get(i);
             // Concatenating with an empty string turns a null column into the text "null" rather
             // than a null field.
             String type = map.get("TYPENO")+"";
             String schemaname = map.get("SCHEMANAME")+"";
             String tableName = map.get("TABLENAME")+"";
             rDBDataObjectBean.setTypeNO(type);
             rDBDataObjectBean.setSchemaName(schemaname);
             rDBDataObjectBean.setTableName(tableName);
         }
        return rDBDataObjectBean;
    }

    public Map<String, String> getLDAPDataObjectField(String dataObjectID) throws SOAException {
        String sql = "SELECT SOADO.ID,SOADO.TYPENO,LDAP_ATTR.CUSTOM_FIELD,LDAP_ATTR.LDAP_FIELD FROM SOADO  JOIN SOALDAP_ATTR LDAP_ATTR ON SOADO.TYPENO = LDAP_ATTR.LDAP_TYPE WHERE SOADO.ID='" + escapeLiteral(dataObjectID) + "'";
        soalog.getLogger().debug("sql==" + sql);
        List<Map<String, Object>> list = rdbAccess.doSecletSqlAsList(sql);
        // TYPENO is selected in the query because getLdapAttrMap reads it to fill the LDAPTYPE
        // entry.
        Map<String, String> ldapAttrMap = getLdapAttrMap(list);
        return ldapAttrMap;
    }

    /**
     * Turns joined rows into CUSTOM_FIELD to LDAP_FIELD pairs, plus an LDAPTYPE entry holding the
     * TYPENO of the last row; a duplicate CUSTOM_FIELD keeps the later value, and a CUSTOM_FIELD
     * literally named LDAPTYPE is overwritten. An empty list yields only LDAPTYPE mapped to an
     * empty string.
     */
    public static Map getLdapAttrMap(List<Map<String, Object>> list){
        Map<String, String> ldapAttrMap = new HashMap();
        String ldapType = "";
        for (int i = 0; i < list.size(); i++) {
            Map map = list.get(i);
            String key = map.get("CUSTOM_FIELD")+"";
            String value = map.get("LDAP_FIELD")+"";
            ldapType = map.get("TYPENO")+"";
            ldapAttrMap.put(key,value);
        }
        ldapAttrMap.put("LDAPTYPE",ldapType);
        System.out.println("ldapAttrMap ======"+ldapAttrMap);
        return ldapAttrMap;
    }

    /**
     * Doubles single quotes so the value stays inside one SQL literal, e.g. a'b becomes a''b; a
     * null input stays null and is concatenated as the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }


}
