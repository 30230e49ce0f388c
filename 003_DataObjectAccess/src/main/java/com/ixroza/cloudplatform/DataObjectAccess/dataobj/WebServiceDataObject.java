/*
 * Serves data-object fetches, tree queries and add, delete and update calls by forwarding each one
 * to a remote web service through WebServiceAdapter, which is given the data object ID, an
 * operation name and a positional argument list. The query methods first turn each condition into
 * a string with the RDB data object's resolver, the data scope into a startNum/endNum map, and the
 * orders into a JSON array. They then pack these after the user ID into the list. Results are read
 * from the "response" array of the first returned element. fetch stores a row count in totalRow,
 * which getTotalNum() returns afterwards, so that call only means something after fetch has run on
 * the same instance.
 */
package com.ixroza.cloudplatform.DataObjectAccess.dataobj;

import com.ixroza.cloudplatfom.WebServiceAdapter;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datameta.FetchField;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.AbstractRDBAccess;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceDataObject extends AbstractDataObject {
  /**
   * Replaced by a new adapter on every remote call and used only right after being assigned, so
   * nothing is carried from one call to the next.
   */
  private WebServiceAdapter    adapter  = null;
  /**
   * Row count from the latest fetch on this instance. It stays 0 until a fetch sets it and is
   * never reset between calls.
   */
  int                   totalRow = 0;
  private SOALOG        soalog   = new SOALOG(this.getClass());
  
  /**
   * Sends "fetch" with four positions in this order: user ID, resolved condition string, scope
   * map, order array. Condition errors propagate as SOAException, while order and remote errors
   * are only logged.
   */
  @Override
  public JSONArray fetch(String userID, String dataObjectID,
      AbstractCondition fetchCondition, DataScope dataScope, DataOrder[] dataOrder)
      throws SOAException {
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    List<Object> list = new ArrayList<Object>();

    //转换fetchCondition条件
    String condition = recombineCondition(dataObjectID, fetchCondition);
    //转换dataScope条件范围
    Map<String, Object> dataScopeMap = recombineDataScope(dataScope);
    //转换DataOrder排序条件
    JSONArray dataOrderArray = new JSONArray();
    // If the order conversion fails, the error is logged and the empty array created above is
    // sent, so the fetch still runs without ordering.
    try {
      dataOrderArray = recombineDataOrder(dataOrder);
    } catch (JSONException e1) {
      soalog.getLogger().error(e1.getMessage());
    }

    
    // A null user ID is sent as an empty string, so position 0 always holds a string.
    if (userID == null) {
      list.add("");
    } else {
      list.add(userID);
    }
    
    list.add(condition);
    list.add(dataScopeMap);
    list.add(dataOrderArray);
    adapter = new WebServiceAdapter(dataObjectID, "fetch", list);
    try {
      JSONArray json = adapter.doExecute();
      // Only the first element of the reply is read. Without a "response" key the empty jsonArray
      // is returned.
      jsonObject = json.getJSONObject(0);
      if (jsonObject.has("response")) {
        jsonArray = jsonObject.getJSONArray("response");
      }

    } catch (Exception e) {
      // This also catches getJSONObject(0) failing on an empty reply. The result then stays an
      // empty array rather than an exception.
      soalog.getLogger().error(e.getMessage());
    }
    
    // recombineDataScope never returns null, so the map is empty exactly when dataScope was null,
    // and the rows returned are then counted directly. With a scope such as startNum 0 and endNum
    // 19, the reply may be only a window, so getTotalRow makes a second call without scope to
    // count all matches.
    if(dataScopeMap == null || dataScopeMap.size() == 0){
       totalRow = jsonArray.length();
    }else{
      getTotalRow(dataObjectID, userID, condition);
    }
     

    return jsonArray;
  }

  /**
   * Creates a new RDBDataObject to look up this data object's fetch fields and its RDB access,
   * then has that access render the condition as a string. Failures are logged and rethrown to the
   * caller.
   */
  private String recombineCondition(String dataObjectID,
      AbstractCondition condition) throws SOAException {
    String con = "";
    RDBDataObject rdbDataObject = new RDBDataObject();
    try {
      FetchField fetchFields = rdbDataObject
          .getFetchFieldsByDataObjectID(dataObjectID);
      AbstractRDBAccess abstractRDBAccess = rdbDataObject
          .connectionRDB(dataObjectID);

      con = abstractRDBAccess.resolveCondition(condition, fetchFields);
    } catch (SOAException e) {
      soalog.getLogger().error(e.getMessage());
      throw e;
    }
    
    return con;
  }

  /**
   * Always returns a map. It is empty when dataScope is null and otherwise holds the two bounds
   * under startNum and endNum.
   */
  private Map<String, Object> recombineDataScope(DataScope dataScope) {
    Map<String, Object> map = new HashMap<String, Object>();
    if(dataScope != null){
      map.put("startNum", dataScope.getStartNum());
      map.put("endNum", dataScope.getEndNum());  
    }
    return map;
  }

  /**
   * Each non-null order becomes an object with "field" and "orderType". For example, [a, null, b]
   * yields a two-element array. A null or empty input gives an empty array.
   */
  private JSONArray recombineDataOrder(DataOrder[] dataOrder)throws JSONException {
    JSONArray array = new JSONArray();
    if(dataOrder == null || dataOrder.length == 0){
      return array;
    }
    else{
      for (DataOrder order : dataOrder) {
        if(order != null){
          JSONObject object = new JSONObject();
          object.put("field", order.getField());
          object.put("orderType", order.getOrderType());
          array.put(object);
        }
      }
    }
    
    return array;
  }
  
  // Fetches again without paging or ordering to count all matching rows
  private void getTotalRow(String dataObjectID, String userID,
      String condition) {
    // Builds the same four-position list as fetch, but with an empty scope map and an empty order
    // array, so the reply holds every matching row.
    List<Object> list = new ArrayList<Object>();

    if (userID == null) {
      list.add("");
    } else {
      list.add(userID);
    }
    
    list.add(condition);
    list.add(new HashMap<String, Object>());
    list.add(new JSONArray());
    WebServiceAdapter totleAdapter = new WebServiceAdapter(dataObjectID, "fetch", list);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject = totleAdapter.doExecute().getJSONObject(0);
      // Unlike fetch, this line does not check for "response", so a missing key throws and is
      // logged. totalRow then keeps whatever value it held before.
      totalRow = jsonObject.getJSONArray("response").length();
    } catch (Exception e) {
      soalog.getLogger().error(e.getMessage());
    }
  }

  @Override
  public int getTotalNum() {
    return totalRow;
  }

  @Override
  public List getMetaTableFields(String dataObjcetID, String tableName)
      throws SOAException {
    return null;
  }

  @Override
  public String getPKField(String schema, String tableName) throws SOAException {
    return null;
  }

  @Override
  public JSONArray recursiveQuery(String dataObjectID, JSONObject node)
      throws SOAException {
    return null;
  }

  @Override
  public JSONArray fetchRelation(String userID, String dataObject,
      DataScope dataScope, DataOrder[] dataOrder,
      AbstractCondition fetchCondition, Map<?, ?> map,
      AbstractCondition dataObjectCondition) throws SOAException {
    return null;
  }

  /**
   * Sends six positions: user ID, field map, then the resolved init, limit and position
   * conditions, then the order array. Errors from condition or order conversion reach the caller,
   * while remote errors yield an empty array.
   */
  @Override
  public JSONArray fetchTreeByPosition(String userID, String dataObjectID,
      Map<String, String> fieldMap, AbstractCondition initCondition,
      AbstractCondition limitCondition, AbstractCondition positionCondition,
      DataOrder[] dataOrder) throws Exception {
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    List<Object> list = new ArrayList<Object>();
   
    //转换initCondition limitCondition positionCondition dataOrder条件
    String initCond = this.recombineCondition(dataObjectID, initCondition);
    String limitCond = this.recombineCondition(dataObjectID, limitCondition);
    String positionCond = this.recombineCondition(dataObjectID, positionCondition);
    // This call is not wrapped in a try, so a JSONException here propagates through the method's
    // throws Exception.
    JSONArray dataOrderArray = this.recombineDataOrder(dataOrder);

    if (userID == null) {
      list.add("");
    } else {
      list.add(userID);
    }
    
    // The field map is added exactly as passed, so a null map is sent as null.
    list.add(fieldMap);
    list.add(initCond);
    list.add(limitCond);
    list.add(positionCond);
    list.add(dataOrderArray);


    
    adapter = new WebServiceAdapter(dataObjectID, "fetchTreeByPosition", list);
    try {
      JSONArray json = adapter.doExecute();
      jsonObject = json.getJSONObject(0);
      if (jsonObject.has("response")) {
        jsonArray = jsonObject.getJSONArray("response");
      }

    } catch (Exception e) {
      soalog.getLogger().error(e.getMessage());
    }
    
    return jsonArray;
  }

  @Override
  public JSONArray fetchTreeAll(String userID, String dataObjectID,
      Map<String, String> fieldMap, AbstractCondition initCondition,
      AbstractCondition limitCondition, DataOrder[] dataOrder)
      throws Exception {
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    List<Object> list = new ArrayList<Object>();
   
    //转换initCondition limitCondition dataOrder条件
    String initCond = this.recombineCondition(dataObjectID, initCondition);
    String limitCond = this.recombineCondition(dataObjectID, limitCondition);
    JSONArray dataOrderArray = this.recombineDataOrder(dataOrder);

    if (userID == null) {
      list.add("");
    } else {
      list.add(userID);
    }
    
    list.add(fieldMap);
    list.add(initCond);
    list.add(limitCond);
    list.add(dataOrderArray);
    
    adapter = new WebServiceAdapter(dataObjectID, "fetchTreeAll", list);
    try {
      JSONArray json = adapter.doExecute();
      jsonObject = json.getJSONObject(0);
      if (jsonObject.has("response")) {
        jsonArray = jsonObject.getJSONArray("response");
      }

    } catch (Exception e) {
      soalog.getLogger().error(e.getMessage());
    }
    
    return jsonArray;
  }

  @Override
  public JSONArray getChildren(String userID, String dataObjectID,
      Map<String, String> fieldMap, String cidValue,
      AbstractCondition initCondition, AbstractCondition limitCondition,
      DataOrder[] dataOrder) throws Exception {
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    List<Object> list = new ArrayList<Object>();
   
    //转换initCondition limitCondition dataOrder条件
    String initCond = this.recombineCondition(dataObjectID, initCondition);
    String limitCond = this.recombineCondition(dataObjectID, limitCondition);
    JSONArray dataOrderArray = this.recombineDataOrder(dataOrder);

    if (userID == null) {
      list.add("");
    } else {
      list.add(userID);
    }
    
    list.add(fieldMap);
    list.add(cidValue);
    list.add(initCond);
    list.add(limitCond);
    list.add(dataOrderArray);

    
    adapter = new WebServiceAdapter(dataObjectID, "getChildren", list);
    try {
      JSONArray json = adapter.doExecute();
      jsonObject = json.getJSONObject(0);
      if (jsonObject.has("response")) {
        jsonArray = jsonObject.getJSONArray("response");
      }

    } catch (Exception e) {
      soalog.getLogger().error(e.getMessage());
    }
    
    return jsonArray;
  }

  @Override
  public JSONObject fetchTreeInit(String userID, String dataObjectID,
      Map<String, String> fieldMap, AbstractCondition initCondition,
      AbstractCondition limitCondition, DataOrder[] dataOrder)
      throws Exception {
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    List<Object> list = new ArrayList<Object>();
   
    //转换initCondition limitCondition dataOrder条件
    String initCond = this.recombineCondition(dataObjectID, initCondition);
    String limitCond = this.recombineCondition(dataObjectID, limitCondition);
    JSONArray dataOrderArray = this.recombineDataOrder(dataOrder);

    list.add(userID);
    list.add(fieldMap);
    list.add(initCond);
    list.add(limitCond);
    list.add(dataOrderArray);

    
    adapter = new WebServiceAdapter(dataObjectID, "fetchTreeInit", list);
    try {
      JSONArray json = adapter.doExecute();
      jsonObject = json.getJSONObject(0);
      if (jsonObject.has("response")) {
        jsonArray = jsonObject.getJSONArray("response");
      }

    } catch (Exception e) {
      soalog.getLogger().error(e.getMessage());
    }
    
    // If the call failed or "response" was absent or empty, jsonArray is empty and
    // getJSONObject(0) throws a JSONException to the caller.
    return jsonArray.getJSONObject(0);
  }

  @Override
  public JSONArray withOutLogAdd(String userID, String dataObjectID, 
      JSONArray addData)
      throws SOAException {
    JSONArray jsonArray   = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    List<Object> list     = new ArrayList<Object>();
    
    list.add(userID);
    list.add(addData);
    
    adapter = new WebServiceAdapter(dataObjectID, "add", list);
    try {
      JSONArray json = adapter.doExecute();
      jsonObject = json.getJSONObject(0);
      if (jsonObject.has("response")) {
        jsonArray = jsonObject.getJSONArray("response");
      }

    } catch (Exception e) {
      soalog.getLogger().error(e.getMessage());
    }

    return jsonArray;
  }

  @Override
  public boolean withOutLogDelete(String userID, String dataObjectID,
      JSONArray delData) throws SOAException {
    JSONArray jsonArray   = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    List<Object> list     = new ArrayList<Object>();
    
    if (userID == null) {
      list.add("");
    } else {
      list.add(userID);
    }
    
    list.add(delData);
    
    adapter = new WebServiceAdapter(dataObjectID, "delete", list);
    try {
      jsonArray = adapter.doExecute();
      jsonObject = jsonArray.getJSONObject(0);
      
    } catch (Exception e) {
      soalog.getLogger().error(e.getMessage());
      return false;
    }

    // The check only looks for the key's presence, so an "errorMessage" of any value counts as
    // failure.
    if(jsonObject.has("errorMessage")){
      return false;
    }
    
    return true;
  }

  @Override
  public boolean withOutLogUpdate(String userID, String dataObjectID,
      JSONArray updateData, JSONArray FetchData) throws SOAException {
    JSONArray jsonArray   = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    List<Object> list     = new ArrayList<Object>();
    
    
    if (userID == null) {
      list.add("");
    } else {
      list.add(userID);
    }
    
    list.add(updateData);
    
    adapter = new WebServiceAdapter(dataObjectID, "update", list);
    try {
      jsonArray = adapter.doExecute();
      jsonObject = jsonArray.getJSONObject(0);
      
    } catch (Exception e) {
      soalog.getLogger().error(e.getMessage());
      return false;
    }

    if(jsonObject.has("errorMessage")){
      return false;
    }
    
    return true;
  }

  @Override
  public JSONArray fetchUSED(String userID, String dataObjectID,
      AbstractCondition fetchCondition, DataScope dataScope, DataOrder[] dataOrder)
      throws SOAException {
    return null;
  }

  @Override
  public int getTotalNum(String dataObjectID, AbstractCondition fetchCondition)
      throws SOAException {
    return fetch(null, dataObjectID, fetchCondition, null, null).length();
  }

  @Override
  public JSONArray fetchByNode(String userID, String dataObjectID, AbstractCondition fetchCondition, DataScope dataScope, DataOrder[] dataOrder)  throws SOAException {
    return null;
  }
  
}
