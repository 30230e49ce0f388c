/*
 * Loads configuration rows from the relational store into the static maps of SystemData and into
 * SystemPara, turning each row into a bean with fastjson. initSystemDataMaps fills the maps in one
 * pass, and removeSystemDataMaps and setSystemDataMaps drop or reload single entries after a table
 * changes, choosing the maps by table name. Child tables are loaded in three steps: read the
 * distinct key values, fetch the rows once, then repeatedly split off one key's rows with
 * groupByKey. groupByKey hands the matched group to a bean builder and returns the remaining rows
 * for the next key. All queries share one rdbAccess created when the class loads, and checked
 * exceptions are printed or ignored rather than rethrown.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util;

import com.alibaba.fastjson.JSON;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.BOResourcesBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.ComponentResourceBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DBConectionBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DOBaseBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DOFieldBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DataObjectBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.UIBean;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.SoaSystemRDBFactory;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存系统数据以及json 与java bean 的转换
 *
 */
public class SystemDataUtil {
    /**
     *
     * 建立rdb链接以及getAbstractRDBAccess(得到rdb) 工具方法
     */
    private static SoaSystemRDBFactory soaFactory = new SoaSystemRDBFactory();
    /**
     * Every query in this class uses this field, set once in the static block below; if the
     * factory throws there, the exception is only printed and the field stays null.
     */
    private static AbstractRDBAccess rdbAccess;
    static {
        try {
            rdbAccess = soaFactory.getAbstractRDBAccess();
        } catch (SOAException e) {
            e.printStackTrace();
        }

    }
    /**
     * These are the table names the two switch-based methods accept; valueOf throws for any other
     * name, including null, and those methods catch and ignore it, so an unknown table changes
     * nothing.
     */
    private static enum TableType{
        SOAUI,SOADO,SOADO_DB,SOADOFIELD,SOA_BO_RESOURCES_T,SOA_COMPONENT_RESOURCES_T
    }

    /**
     *
     * json to bean 转化方法
     *
     */
    public static <T> T json2Bean(String json, T t) {

        // Only the runtime class of t is used, so t must not be null; its own field values are
        // ignored and fastjson returns a newly parsed object.
        Class<?> clazz = t.getClass();
        t = (T) JSON.parseObject(json, clazz);

        return t;
    }

    /**
     *
     * 初始化系统参数
     */
    public static void initSystemPara() {
        String sql = "SELECT * FROM SOASYSPARA";

        try {
            // Replaces the whole parameter list that SystemPara.getParaByKey searches; on
            // SOAException the previous value, initially null, is kept.
            SystemPara.para = rdbAccess.doSelectSqlAsJSON(sql);
        } catch (SOAException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化系统所有的Map
     *
     */
    public static void initSystemDataMaps(){
        System.out.println("DB->Memory 开始。");
        String sql = "SELECT * FROM SOAUI";
        UIBean uiBean = new UIBean();
        // Each single-object map is keyed by the ID column of its source. Rows are put one by one,
        // so an entry with the same ID is overwritten, but entries the query no longer returns are
        // not cleared.
        initSingleDataMap(sql, SystemData.UIMap, "ID", uiBean);

        sql = "SELECT * FROM SOA_DATAOBJECT_V";
        DataObjectBean dataObjectBean = new DataObjectBean();
        initSingleDataMap(sql, SystemData.dataObjectMap, "ID", dataObjectBean);

        sql = "SELECT * FROM SOA_DOBASE_V";
        DOBaseBean doBaseBean = new DOBaseBean();
        initSingleDataMap(sql, SystemData.DOBaseMap, "ID", doBaseBean);

        sql = "SELECT * FROM SOA_DBCONN_V";
        DBConectionBean dbConectionBean = new DBConectionBean();
        initSingleDataMap(sql, SystemData.DBconnMap, "ID", dbConectionBean);

        // Builds DoFieldMap as DOID -> DOFieldBean[] holding every field row of that DOID.
        initStringArrayMap("DOID", "SOA_DOFIELD_V");

        // Builds componentResourceMap as UIID -> ComponentResourceBean[].
        initStringArrayMap("UIID", "SOA_COMPONENT_RESOURCES_T");
        // Builds BOResourcesMap two levels deep: DATA_OBJECT_ID -> (UIID -> BOResourcesBean[]).
        initStringMap("DATA_OBJECT_ID", "UIID", "SOA_BO_RESOURCES_T");

        System.out.println("DB->Memory 完成。");
    }

    /**
     * 从map中删除相应的bean对象
     *
     */
    public static void removeSystemDataMaps(String tableName, String keyValue) {
        try {
            // SOADO removes the same key from the three maps fed by data-object views, because
            // each is keyed by its ID column. SOA_BO_RESOURCES_T falls to default here; the
            // JSONArray overload handles it.
            switch (TableType.valueOf(tableName)) {
                case SOAUI:
                    SystemData.UIMap.remove(keyValue);
                    break;
                case SOADO:
                    SystemData.dataObjectMap.remove(keyValue);
                    SystemData.DOBaseMap.remove(keyValue);
                    SystemData.DBconnMap.remove(keyValue);
                    break;
                case SOADO_DB:
                    SystemData.DOBaseMap.remove(keyValue);
                    SystemData.DBconnMap.remove(keyValue);
                    break;
                case SOADOFIELD:
                    SystemData.DoFieldMap.remove(keyValue);
                    break;
                case SOA_COMPONENT_RESOURCES_T:
                    SystemData.componentResourceMap.remove(keyValue);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 从map中删除相应的bean对象
     *
     * @param tableName
     * @param array
     */
    public static void removeSystemDataMaps(String tableName, JSONArray array) {

        // Only the first element of array is read. For BO resources the row does not give the map
        // path, so DATA_OBJECT_ID and UIID are looked up by BO_RESOURCES_ID. This must run while
        // the row still exists, otherwise the query returns nothing and no entry is removed.
        if ("SOA_BO_RESOURCES_T".equals(tableName)) {
            try {
                String BO_RESOURCES_ID = "";
                String DATA_OBJECT_ID = "";
                String UIID = "";
                if (array.getJSONObject(0).has("BO_RESOURCES_ID")) {

                    BO_RESOURCES_ID = array.getJSONObject(0).getString("BO_RESOURCES_ID");
                    String sql = new StringBuilder("SELECT DATA_OBJECT_ID, UIID FROM SOA_BO_RESOURCES_T WHERE BO_RESOURCES_ID = '")
                            .append(escapeSqlValue(BO_RESOURCES_ID)).append("'").toString();

                    JSONArray data = new JSONArray();
                    try {
                        data = rdbAccess.doSelectSqlAsJSON(sql);

                        if (null != data && data.length() > 0) {
                            DATA_OBJECT_ID = data.getJSONObject(0).getString("DATA_OBJECT_ID");
                            UIID = data.getJSONObject(0).getString("UIID");
                            // Removes only the UIID entry inside that data object's inner map;
                            // other UIIDs of the same data object stay cached.
                            SystemData.BOResourcesMap.get(DATA_OBJECT_ID).remove(UIID);
                        }
                    } catch (SOAException e) {
                    }

                }
            } catch (JSONException e) {
            }
        } else if ("SOA_COMPONENT_RESOURCES_T".equals(tableName)) {
            try {
                // Component resources are keyed by UIID directly, so no lookup is needed.
                SystemData.componentResourceMap.remove(array.getJSONObject(0).getString("UIID"));
            } catch (JSONException e) {
            }
        }

    }

    /**
     * 更新修改的记录原本存放在map中
     *
     * @param tableName
     * @param array
     */
    public static void setSystemDataMaps(String tableName, JSONArray array) {
        try {
            // Reloads the changed record by passing the private initSystemDataMaps a filter column
            // and a value taken from the first element of array. An empty array, a missing field
            // or an unknown table name ends in the catch below with no change.
            switch (TableType.valueOf(tableName)){
                case SOAUI:
                    initSystemDataMaps("ID", array.getJSONObject(0).getString("ID"), tableName);
                    break;
                case SOADO:
                    initSystemDataMaps("ID", array.getJSONObject(0).getString("ID"), tableName);
                    break;
                case SOADO_DB:
                    // A SOADO_DB row carries the data object's DOID, which is matched against the
                    // ID column of the views; for example, a row with DOID 7 reloads the entries
                    // whose ID is '7'.
                    initSystemDataMaps("ID", array.getJSONObject(0).getString("DOID"), tableName);
                    break;
                case SOADOFIELD:
                    initSystemDataMaps("DOID", array.getJSONObject(0).getString("DOID"), tableName);
                    break;
                case SOA_BO_RESOURCES_T:
                    // The value passed is DATA_OBJECT_ID; the key argument is not used on this
                    // path because that branch filters on DATA_OBJECT_ID itself.
                    initSystemDataMaps("UIID", array.getJSONObject(0).getString("DATA_OBJECT_ID"), tableName);
                    break;
                case SOA_COMPONENT_RESOURCES_T:
                    initSystemDataMaps("UIID", array.getJSONObject(0).getString("UIID"), tableName);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * 更新修改的记录原本存放在map中
     *
     * @param key
     * @param keyValue
     * @param tableName
     */
    private static void initSystemDataMaps(String key, String keyValue, String tableName) {
        String sql = "";

        // The checks are independent ifs, so one table name can refresh several maps: SOADO
        // reloads dataObjectMap, DOBaseMap and DBconnMap, and SOADO_DB the last two. Only the four
        // view queries use key; the field, component and BO branches filter on fixed columns.
        if ("SOAUI".equals(tableName)) {
            sql = new StringBuilder("SELECT * FROM SOAUI where ").append(key).append("='").append(escapeSqlValue(keyValue)).append("'").toString();
            UIBean uiBean = new UIBean();
            initSingleDataMap(sql, SystemData.UIMap, "ID", uiBean);
        }

        if ("SOADOTYPE".equals(tableName) || "SOADO".equals(tableName)) {
            sql = new StringBuilder("SELECT * FROM SOA_DATAOBJECT_V where ").append(key).append("='").append(escapeSqlValue(keyValue)).append("'").toString();
            DataObjectBean dataObjectBean = new DataObjectBean();
            initSingleDataMap(sql, SystemData.dataObjectMap, "ID", dataObjectBean);
        }

        if ("SOADOTYPE".equals(tableName) || "SOADO".equals(tableName) || "SOADO_DB".equals(tableName)) {
            sql = new StringBuilder("SELECT * FROM SOA_DOBASE_V where ").append(key).append("='").append(escapeSqlValue(keyValue)).append("'").toString();
            DOBaseBean doBaseBean = new DOBaseBean();
            initSingleDataMap(sql, SystemData.DOBaseMap, "ID", doBaseBean);
        }

        if ("SOADO".equals(tableName) || "SOADO_DB".equals(tableName)) {
            sql = new StringBuilder("SELECT * FROM SOA_DBCONN_V where ").append(key).append("='").append(escapeSqlValue(keyValue)).append("'").toString();
            DBConectionBean dbConectionBean = new DBConectionBean();
            initSingleDataMap(sql, SystemData.DBconnMap, "ID", dbConectionBean);
        }

        if ("SOADOFIELD".equals(tableName) || "SOADOFIELDTYPE".equals(tableName)) {
            // Reloads DoFieldMap[keyValue] from the SOA_DOFIELD_V rows whose DOID equals keyValue.
            initStringArrayMap("DOID", "SOA_DOFIELD_V", keyValue);
        }

        if ("SOA_COMPONENT_RESOURCES_T".equals(tableName)) {
            initStringArrayMap("UIID", "SOA_COMPONENT_RESOURCES_T", keyValue);
        }

        if ("SOA_BO_RESOURCES_T".equals(tableName)) {
            initStringMap("DATA_OBJECT_ID", "UIID", "SOA_BO_RESOURCES_T", keyValue);
        }
    }

    /**
     * 在Map<String,Map<String,BOResourcesBean[]>>中进行赋值操作 两级key（第一级没有分组）
     *
     */
    private static void initStringMap(String key, String key1, String tableName) {
        // Distinct first-level key values across the whole table; the loop below visits each one
        // once.
        JSONArray keyData = getKeys(key, tableName);
        int length = keyData.length();
        if (keyData != null && keyData.length() > 0) {
            // 准备多次使用的数据
            JSONArray allData = getAllData(tableName);
            try {
                String keyValue = "";
                //按分表关键字分组，并赋值
                for (int i = 0; i < length; i++) {
                    keyValue = keyData.getJSONObject(i).getString(key);
                    // groupByKey returns the rows that did not match keyValue, so each pass scans
                    // fewer rows; for example, 5 rows keyed A,A,B,A,B shrink to 2 after key A and
                    // to 0 after B.
                    allData = groupByKey(key, key1, keyValue, allData);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在Map<String, ChildBean[]>中进行赋值操作 一级key
     *
     * @param key 关联表关键字
     * @param tableName 表名
     */
    private static void initStringArrayMap(String key, String tableName) {
        JSONArray data = getKeys(key, tableName);
        int length = data.length();
        if (data != null && data.length() > 0) {
            // 准备多次使用的数据
            JSONArray allData = getAllData(tableName);
            try {
                String keyValue = "";
                // 按分表关键字分组，并赋值
                for (int i = 0; i < length; i++) {
                    keyValue = data.getJSONObject(i).getString(key);
                    // This is the same shrinking-remainder loop as initStringMap; tableName
                    // decides, inside groupByKey, which map the group is written to.
                    allData = groupByKey(key, keyValue, allData, tableName);
                }

            } catch (JSONException e) {
            }
        }
    }

    /**
     * 在Map<String,Map<String,BOResourcesBean[]>>中进行赋值操作 两级key（第一级没有分组）
     *
     */
    private static void initStringMap(String key, String key1, String tableName, String keyVal) {
        JSONArray keyData = getKeys(key, tableName);
        int length = keyData.length();
        if (keyData != null && keyData.length() > 0) {
            // 准备多次使用的数据
            JSONArray allData = getAllData(key, tableName, keyVal);
            try {
                String keyValue = "";
                //按分表关键字分组，并赋值
                for (int i = 0; i < length; i++) {
                    keyValue = keyData.getJSONObject(i).getString(key);
                    allData = groupByKey(key, key1, keyValue, allData);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在Map<String, ChildBean[]>中进行赋值操作 一级key
     *
     * @param key 关联表关键字
     * @param tableName 表名
     */
    private static void initStringArrayMap(String key, String tableName, String keyVal) {
        JSONArray data = getKeys(key, tableName);
        int length = data.length();
        if (data != null && data.length() > 0) {
            // 准备多次使用的数据
            JSONArray allData = getAllData(key, tableName, keyVal);
            try {
                String keyValue = "";
                // 按分表关键字分组，并赋值
                for (int i = 0; i < length; i++) {
                    keyValue = data.getJSONObject(i).getString(key);
                    allData = groupByKey(key, keyValue, allData, tableName);
                }

            } catch (JSONException e) {
            }
        }
    }

    /**
     * 带条件从指定表中得到所有记录。
     *
     */
    private static JSONArray getAllData(String key, String tableName, String keyVal) {
        JSONArray data = new JSONArray();
        // Only keyVal is quote-escaped; the column and table names are appended as given and come
        // from string literals in the callers.
        String sql = new StringBuilder("SELECT * FROM ").append(tableName).append(" where ").append(key).append("='").append(escapeSqlValue(keyVal)).append("'").toString();
        try {
            data = rdbAccess.doSelectSqlAsJSON(sql);
        } catch (SOAException e) {
            // On SOAException the empty array created above is returned, so callers see no rows;
            // getAllData(tableName) below behaves the same.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 从指定表中得到所有记录。
     *
     */
    private static JSONArray getAllData(String tableName) {
        JSONArray data = new JSONArray();
        String sql = new StringBuilder("SELECT * FROM ").append(tableName).toString();
        try {
            data = rdbAccess.doSelectSqlAsJSON(sql);
        } catch (SOAException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 按照关键字进行分组
     *
     */
    private static JSONArray groupByKey(String key, String keyValue, JSONArray data, String tableName) {
        int length = data.length();
        JSONArray groupData = new JSONArray();
        JSONArray newAllData = new JSONArray();
        try {
            JSONObject json = null;
            String value = "";
            // Partitions data in one pass: rows whose key column equals keyValue form the group,
            // and all others go to the returned array in their original order.
            for (int i = 0; i < length; i++) {
                json = data.getJSONObject(i);
                value = json.getString(key);
                if (value != null && keyValue.equals(value)) {
                    groupData.put(json);
                } else {
                    newAllData.put(data.getJSONObject(i));
                }
            }

            // An empty group writes nothing. Only SOA_DOFIELD_V and SOA_COMPONENT_RESOURCES_T have
            // a builder; any other table name only partitions.
            if (groupData.length() > 0) {
                if (tableName.equals("SOA_DOFIELD_V")) {
                    createBOFieldData(keyValue, groupData);
                } else if (tableName.equals("SOA_COMPONENT_RESOURCES_T")) {
                    createComponentResourceData(keyValue, groupData);
                }
            }
            return newAllData;
        } catch (JSONException e) {
            // On a JSONException, such as a row without the key column, the rows partitioned so
            // far are returned and the group is not written.
            return newAllData;
        }

    }

    /**
     * 按照关键字进行分组
     *
     */
    private static JSONArray groupByKey(String key, String key1, String keyValue, JSONArray data) {
        int length = data.length();
        JSONArray groupData = new JSONArray();
        JSONArray newAllData = new JSONArray();
        try {
            JSONObject json = null;
            String value = "";
            for (int i = 0; i < length; i++) {
                json = data.getJSONObject(i);
                value = json.getString(key);
                if (value != null && keyValue.equals(value)) {
                    groupData.put(json);
                } else {
                    newAllData.put(data.getJSONObject(i));
                }
            }
            if (groupData.length() > 0) {
                // Splits the group by the second-level column; for example, rows
                // (D1,U1),(D1,U1),(D1,U2) under DATA_OBJECT_ID D1 give {U1: 2 rows, U2: 1 row}.
                Map<String, JSONArray> arrayMap = group2JSONArray(key1, groupData);
                if (arrayMap.size() > 0) {
                    createBeanArray(keyValue, arrayMap);
                }
            }

            return newAllData;
        } catch (JSONException e) {
            return newAllData;
        }

    }

    /**
     * 按照关键字进行分组 一级以后的key不分组 GROUP:key1 MAP:<key1,JSONaARRAY>
     *
     */
    private static Map<String, JSONArray> group2JSONArray(String key1, JSONArray data) {
        int length = data.length();
        Map<String, JSONArray> map = new HashMap<String, JSONArray>();
        try {
            JSONObject json = null;
            String key1Value = "";
            JSONArray key1Data = null;
            for (int i = 0; i < length; i++) {
                json = data.getJSONObject(i);
                key1Value = json.getString(key1);
                if (!map.containsKey(key1Value)) {
                    key1Data = new JSONArray();
                    key1Data.put(json);
                    map.put(key1Value, key1Data);
                } else {
                    // org.json's JSONArray.put appends in place and returns the same array, so the
                    // map already holds it and this put only stores it again.
                    key1Data = map.get(key1Value).put(json);
                    map.put(key1Value, key1Data);
                }
            }
            return map;
        } catch (JSONException e) {
            return map;
        }
    }

    /**
     * 创建Map<String<ChildBean[]>>
     *
     */
    private static void createBeanArray(String key, Map<String, JSONArray> map) {
        Map<String, BOResourcesBean[]> beanArrayMap = new HashMap<String, BOResourcesBean[]>();
        JSONArray data = null;
        for (String key1 : map.keySet()) {
            data = map.get(key1);
            beanArrayMap.put(key1, createBOResourcesBeanArray(key1, data));
        }
        if (beanArrayMap.size() > 0) {
            // Replaces the whole inner map for this first-level key, so second-level entries
            // missing from the new rows are dropped.
            SystemData.BOResourcesMap.put(key, beanArrayMap);
        }

    }

    /**
     * 创建ChildBean[]
     *
     */
    private static BOResourcesBean[] createBOResourcesBeanArray(String key, JSONArray data) {
        int length = data.length();
        BOResourcesBean[] b = new BOResourcesBean[length];
        try {
            BOResourcesBean bean = null;
            for (int i = 0; i < length; i++) {
                bean = new BOResourcesBean();
                b[i] = json2Bean(data.getString(i), bean);
            }
            return b;
        } catch (Exception e) {
            // On any exception the partly filled array is returned, with the failing slot and all
            // later slots left null.
            return b;
        }
    }

    /**
     * 创建ComponentResourceBean
     *
     */
    private static void createComponentResourceData(String key, JSONArray data) {
        int length = data.length();
        ComponentResourceBean b[] = new ComponentResourceBean[length];
        try {
            ComponentResourceBean bean = null;
            for (int i = 0; i < length; i++) {
                bean = new ComponentResourceBean();
                b[i] = json2Bean(data.getString(i), bean);
            }
            // The map is written only after every row has converted; a JSONException leaves the
            // previous entry for key in place.
            SystemData.componentResourceMap.put(key, b);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建DOFieldBean[]
     *
     */
    private static void createBOFieldData(String key, JSONArray data) {
        int length = data.length();
        DOFieldBean b[] = new DOFieldBean[length];
        try {
            DOFieldBean bean = null;
            for (int i = 0; i < length; i++) {
                bean = new DOFieldBean();
                b[i] = json2Bean(data.getString(i), bean);
            }
            // The same rule as createComponentResourceData applies: DoFieldMap changes only when
            // all rows convert.
            SystemData.DoFieldMap.put(key, b);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONArray getKeys(String key, String tableName) {
        // Returns one row per distinct value of key, each a JSON object with that single column,
        // or an empty array if the query fails.
        String sql = new StringBuilder("SELECT DISTINCT ").append(key).append(" FROM ").append(tableName).toString();

        JSONArray data = new JSONArray();
        try {
            data = rdbAccess.doSelectSqlAsJSON(sql);
        } catch (SOAException e) {
            e.printStackTrace();
        }
        return data;
    }

    // 转义SQL字符串值中的单引号，防止SQL注入
    private static String escapeSqlValue(String value) {
        // Doubles each single quote so the value stays inside its quoted SQL literal, so a'b
        // becomes a''b. Null is returned as null, which StringBuilder.append then writes as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 得到带有多个对象的map
     * @param sql
     * @param map
     */
    public static <T> void initSingleDataMap(String sql,Map<String,T> map,String keyWord,T t){

        JSONArray data = new JSONArray();
        try {
            data = rdbAccess.doSelectSqlAsJSON(sql);
        } catch (SOAException e) {

            e.printStackTrace();
        }
        if(data !=  null){
            try {
                JSONObject json = null;
                String key = "";
                for (int i = 0; i < data.length(); i++) {
                    json = data.getJSONObject(i);
                    // keyWord names the column used as the map key; a later row with the same key
                    // replaces an earlier one.
                    key = json.getString(keyWord);
                    T obj = (T) t.getClass().newInstance();
                    // json2Bean parses a new instance of t's class for each row, so the map holds
                    // separate objects and t itself is never stored.
                    obj = json2Bean(json.toString(), t);
                    map.put(key, obj);

                }
            } catch (JSONException e) {

                // A JSONException stops the loop; rows already put stay in the map.
                e.printStackTrace();
            } catch (InstantiationException e) {

                e.printStackTrace();
            } catch (IllegalAccessException e) {

                e.printStackTrace();
            }

        }
    }

}
