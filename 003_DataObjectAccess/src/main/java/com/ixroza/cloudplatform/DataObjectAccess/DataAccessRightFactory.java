/*
 * Decides data-access rights for a data object and UI id. It reads resource beans from the shared
 * SystemData.BOResourcesMap cache and keeps those whose comma-separated right set holds the
 * operation flag. It then matches their resource ids against the user's reference entries from
 * Units.getRefInf. From the first match it builds a query condition through CurentBORight,
 * OutBORight or BOSourceRight, or a boolean for non-query flags, while getUpOrDelCondition ANDs
 * the caller's condition with the matched column or other filters. When no beans exist for the
 * object or UI id, the caller's condition is returned unchanged or true is returned.
 */
package com.ixroza.cloudplatform.DataObjectAccess;

import com.ixroza.cloudplatform.DataObjectAccess.Right.BOSourceRight;
import com.ixroza.cloudplatform.DataObjectAccess.Right.CurentBORight;
import com.ixroza.cloudplatform.DataObjectAccess.Right.OutBORight;
import com.ixroza.cloudplatform.DataObjectAccess.Right.Units;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemData;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.BOResourcesBean;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.SQLCondition;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAccessRightFactory {
    
    /**
     * Per-instance logger used for debug traces and for logging exceptions that are swallowed
     * rather than rethrown.
     */
    private SOALOG soalog = new SOALOG(getClass());

    // 操作标识为"1"时返回查询条件，否则返回是否有权限
    public Object getRight(String dataObjectID,
			String uiid,
			String userId,
			String operatflag,
			AbstractCondition condition) throws SOAException, DataObjectAccessException{
    	Object obj=null;
    	this.soalog.getLogger().debug(">>>getRight>>>>condition:"+condition);
		// The return type depends on the flag: an AbstractCondition for "1" and a Boolean
		// otherwise, so callers must cast according to the flag they passed. A null operatflag
		// throws NullPointerException here.
		if(operatflag.equals("1")){
			obj=this.getDataAccessCondition(dataObjectID, uiid, userId, operatflag, condition);
		}else{
			obj=this.getRightNotFetch(dataObjectID, uiid, userId, operatflag, condition);
		}
		return obj;
    }

    /**
     * Returns true when the cache has no beans for the object or UI id, false when beans exist but
     * none carry the flag, and otherwise the outcome of getRightFactoryForNotFetch.
     */
    private boolean getRightNotFetch(String dataObjectID,
			String uiid,
			String userId,
			String operatflag,
			AbstractCondition limitCondition) throws SOAException, DataObjectAccessException{
    	boolean flag=false;
    	
		//1.判断是否存在资源集
    	Map<String,BOResourcesBean[]> map =SystemData.BOResourcesMap.get(dataObjectID);
    	this.soalog.getLogger().debug(">>>getRightNotFetch>>>>operatflag:"+operatflag);
    	if(map!=null){
    		BOResourcesBean[] beans=map.get(uiid);
    		if(beans!=null &&  beans.length>0){
    			try {
    				JSONArray realBoSource = findRightWithOperat(beans, operatflag);
     				if(realBoSource==null||realBoSource.length()==0){//查不到数据权限
     					flag=false;
    				}else{//查到数据权限
    					flag=getRightFactoryForNotFetch(dataObjectID,realBoSource,userId,operatflag,limitCondition);
    				}
				} catch (JSONException e1) {
					// A JSONException is only logged, so flag keeps its false value and access is
					// refused.
					this.soalog.getLogger().error(e1.getMessage());
				}
    		}else{
    			flag=true;//未找到对应资源集，不进行数据访问控制
    		}
    	}else{
    		flag=true;//未找到对应资源集，不进行数据访问控制
    	}
		return flag;
    }

    /**
     * Walks the filtered resources in order and stops at the first one whose resource id appears
     * among the user's reference entries. The whole boSource array, not just the matching entry,
     * is handed to the right class. Flag "2" asks BOSourceRight.getAddRight for types 1 and 3, and
     * other flags use getUpOrDelRight on CurentBORight for type 1 or BOSourceRight for type 3.
     * Type 2, or no match at all, leaves result false.
     */
    private boolean getRightFactoryForNotFetch(String dataObjectID,JSONArray boSource,String userId,String operatflag,AbstractCondition limitCondition) throws JSONException, SOAException, DataObjectAccessException{
    	 boolean result=false;
    	 boolean isRight=false;
    	 for(int i=0;i<boSource.length();i++){
    		JSONObject boSourceObj = boSource.getJSONObject(i);
        	String resources_id=Units.getResourceId(boSourceObj);;  //资源集ID
        	this.soalog.getLogger().debug(">>>DataAccessRightFactory>>>getRightFactoryForNotFetch>>>resources_id:"+resources_id);
        	//1.查询登录人的引用分类 现在只是实现直接与登录人关联的分类
        	try {
	        	// The user's reference entries are fetched again for every resource entry the
	        	// outer loop visits.
	        	JSONArray refSource =Units.getRefInf(userId);
	        	for(int j=0;j<refSource.length();j++){
	        		JSONObject refSourceObj = refSource.getJSONObject(j);
		        	String resID=Units.getResourceId(refSourceObj);;  //资源集ID
		        	this.soalog.getLogger().debug(">>>DataAccessRightFactory>>>getRightFactoryForNotFetch>>>resID:"+resID);
		        	if(resID.equals(resources_id)){//资源集对应的引用分类与登录人的引用分类相同，这进行下一步操作
		        		JSONArray oData = new JSONArray();
		    			oData.put(boSourceObj);
		    			// Wrapping the single entry makes getRightSetType take its one-element
		    			// branch, so the type reflects this entry's CURENTOBJECT_ID. Passing all
		    			// of boSource with two or more entries would always yield "3".
		    			String rightType=getRightSetType(oData);//取出权限类型
		    			this.soalog.getLogger().debug(">>>DataAccessRightFactory>>>getRightFactoryForNotFetch>>>rightType:"+rightType);
		    			if(operatflag.equals("2")){
		    				 if(rightType.equals("1")||rightType.equals("3")){//资源集中当前对象等于数据对象 	 	
			    						 result = BOSourceRight.getAddRight(userId,boSource);
			    				}else if(rightType.equals("2")){//资源集中当前对象不等于数据对象
			    					OutBORight  outBORight= new OutBORight();
			    					
			    					 
			    				}
		    			}else{
		    				 if(rightType.equals("1")){//资源集中当前对象等于数据对象 	 				
			    					  result = CurentBORight.getUpOrDelRight(dataObjectID,boSource,userId,limitCondition);
			    				}else if(rightType.equals("2")){//资源集中当前对象不等于数据对象
			    					 
			    				}else if(rightType.equals("3")){//资源集中当前对象为空 前对象等于数据对象
			    					 result = BOSourceRight.getUpOrDelRight(dataObjectID,boSource,userId,limitCondition);
			    				}
		    			}
		    			// Set after any match, even for a type with no branch, so the search ends
		    			// at the first matching resource whatever its result.
		    			isRight=true;
		    			break;
		        	}
	        	}
        	}catch (SOAException e){
        		// Lookup failures are logged and the outer loop moves on to the next resource
        		// entry.
        		this.soalog.getLogger().error(e.getMessage());
        	}catch (DataObjectAccessException e){
        		this.soalog.getLogger().error(e.getMessage());
        	}
    		 if(isRight){
    			 break;
    		 }
    	 }
		 
		 return result;
    }

    /**
     * Resources are always filtered with flag "1" here, whatever operatflag holds. When beans
     * exist but none carry "1", or the JSON cannot be read, the result is the condition "2<1",
     * which is false for every row, so the query returns nothing.
     */
    public AbstractCondition getDataAccessCondition(String dataObjectID,
			String uiid,
			String userId,
			String operatflag,
			AbstractCondition condition){
    	
    	AbstractCondition returnCondition = null;
    	
		//1.判断是否存在资源集
    	Map<String,BOResourcesBean[]> map =SystemData.BOResourcesMap.get(dataObjectID);
    	if(map!=null){
    		BOResourcesBean[] beans=map.get(uiid);
    		if(beans!=null &&  beans.length>0){
    			JSONArray realBoSource = findRightWithOperat(beans, "1");
    			if(realBoSource==null||realBoSource.length()==0){//查不到数据权限
    				returnCondition = new LogicCondition(LogicConditionType.and);
    				((LogicCondition)returnCondition).add(new SQLCondition("2<1"));
				}else{//查到数据权限
					try {
						returnCondition=getRightFactory(realBoSource,userId,condition);
					} catch (JSONException e) {
						e.printStackTrace();
						returnCondition = new LogicCondition(LogicConditionType.and);
						((LogicCondition)returnCondition).add(new SQLCondition("2<1"));
					}
				}
    		}else{
    			returnCondition = condition;//未找到对应资源集，不进行数据访问控制
    		}
    	}else{
    		returnCondition = condition;//未找到对应资源集，不进行数据访问控制
    	}
		return returnCondition;
    }
    
    /**
     * Keeps each bean whose RIGHT_ID_SET contains operatflag as a whole comma-separated item; for
     * example "1,3" matches "1" and "3" but not "13". A set with no comma must equal the flag
     * exactly. Each bean is added at most once, beans whose conversion fails are dropped, and the
     * result is never null.
     */
    private JSONArray findRightWithOperat(BOResourcesBean[] beans,String operatflag){
		JSONArray arr = new JSONArray();
		int len = beans.length;
		for(int i = 0; i < len; i++) {
			String rightSet = beans[i].getRIGHT_ID_SET();
			int length = rightSet.split(",").length;
			if (length != 1) {
				for(int j = 0; j < length; j++) {
					String rightSetItem = rightSet.split(",")[j];
					if (operatflag.equals(rightSetItem)){
						JSONObject json = bean2json(beans[i]);
						if (json !=null )
							arr.put(json);
						break;
					}
				}
			} else 
				if (operatflag.equals(rightSet)) {
					JSONObject json = bean2json(beans[i]);
					if (json !=null )
						arr.put(json);
			}
				
		}
		
		return arr;
	}
    
    /**
     * Copies the bean's fields into JSON under their column names, which Units and getRightSetType
     * read back (for example DATA_OBJECT_ID and CURENTOBJECT_ID). With org.json, a null value
     * leaves its key absent, hence the optString read of CURENTOBJECT_ID. Returns null if any put
     * fails.
     */
    private JSONObject bean2json(BOResourcesBean bean){
		JSONObject json = new JSONObject();
		try {
			json.put("BO_RESOURCES_ID",bean.getBO_RESOURCES_ID());
			json.put("RESOURCES_ID",bean.getRESOURCES_ID());
			json.put("DATA_OBJECT_ID",bean.getDATA_OBJECT_ID());
			json.put("UIID",bean.getUIID());
			json.put("RIGHT_ID_SET",bean.getRIGHT_ID_SET());
			json.put("CURENTOBJECT_ID",bean.getCURENTOBJECT_ID());
			json.put("COLUMN_FILTER",bean.getCOLUMN_FILTER());
			json.put("ROW_FILTER",bean.getROW_FILTER());
			json.put("OTHER_FILTER",bean.getOTHER_FILTER());
			json.put("FUNCTION_ID",bean.getFUNCTION_ID());
			json.put("P_OBJ_REF_FIELD",bean.getP_OBJ_REF_FIELD());
			json.put("C_OBJ_REF_FIELD",bean.getC_OBJ_REF_FIELD());
			json.put("C_ROLE_FIELD",bean.getC_ROLE_FIELD());
			json.put("USER_SEPARATOR",bean.getUSER_SEPARATOR());
			
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}

    /**
     * Uses the same first-match search as getRightFactoryForNotFetch but returns a condition. Type
     * 1 goes to CurentBORight, 2 to OutBORight and 3 to BOSourceRight, each given the full
     * boSource, the user and the caller's condition.
     */
    private AbstractCondition getRightFactory(JSONArray boSource,String userId,AbstractCondition condition) throws JSONException{
    	 AbstractCondition allCondition = null;
    	boolean isRight=false;
    	 for(int i=0;i<boSource.length();i++){
     		System.out.println(boSource.getString(i));
     		JSONObject boSourceObj = boSource.getJSONObject(i);
         	String resources_id=Units.getResourceId(boSourceObj);;  //资源集ID
         	this.soalog.getLogger().debug(">>>DataAccessRightFactory>>>getRightFactory>>>resources_id:"+resources_id);
        	try {
        		JSONArray refSource =Units.getRefInf(userId);
 	        	for(int j=0;j<refSource.length();j++){
 	        		JSONObject refSourceObj = refSource.getJSONObject(j);
 	        		String resID=Units.getResourceId(refSourceObj);;  //资源集ID
	 	        	this.soalog.getLogger().debug(">>>DataAccessRightFactory>>>getRightFactory>>>resID:"+resID);
	 	        	if(resID.equals(resources_id)){//资源集对应的引用分类与登录人的引用分类相同，这进行下一步操作
						    JSONArray oData = new JSONArray();
							oData.put(boSourceObj);
							String rightType=getRightSetType(oData);//取出权限类型
							this.soalog.getLogger().debug(">>>DataAccessRightFactory>>>getRightFactory>>>rightType:"+rightType);
							if(rightType.equals("1")){//资源集中当前对象等于数据对象
				    				CurentBORight boRight=new CurentBORight();
						    		allCondition= boRight.getRights(boSource,userId,condition);
						    }else if(rightType.equals("2")){//资源集中当前对象不等于数据对象
						    		OutBORight outRight=new OutBORight();
							    	allCondition= outRight.getRights(boSource,userId,condition);
							    }else if(rightType.equals("3")){//资源集中当前对象为空
							    	BOSourceRight boSourceRight=new BOSourceRight();
							    	allCondition= boSourceRight.getRights(boSource,userId,condition);
						    }
							isRight=true;
							break;
						}
	        		}
        	}catch (SOAException e){
        		this.soalog.getLogger().error(e.getMessage());
        	}catch (DataObjectAccessException e){
        		this.soalog.getLogger().error(e.getMessage());
        	}
    		 if(isRight){
    			 break;
    		 }
		}
    	// No match, or every user lookup failing, falls back to the always-false "2<1" condition
    	// so that nothing is returned.
    	if(!isRight){
    		allCondition = new LogicCondition(LogicConditionType.and);
    		((LogicCondition)allCondition).add(new SQLCondition("2<1"));
    	}
    	return allCondition;
    }

    /**
     * Reads rows of SOA_BO_RESOURCES_T for the object and UI id directly from the data layer
     * instead of the cache. Errors are logged and yield an empty array.
     */
    private JSONArray getBOSource(String dataObjectId,String uiid){
		JSONArray boSource=new JSONArray();
		DataObjectAccessInterface dataObject=null;
		AbstractCondition condition=getQuryeBoCondition(dataObjectId, uiid);
		try {
			dataObject=DataObjectFactory.createObject("SOA_BO_RESOURCES_T");
			boSource=dataObject.fetch(null,"SOA_BO_RESOURCES_T", condition, null, null);
		} catch (SOAException e) {
			this.soalog.getLogger().error(e.getMessage());
		} catch (DataObjectAccessException e) {
			this.soalog.getLogger().error(e.getMessage());
		}
		return boSource;
	}
    /**
     *@see 组装查询条件方法 
     *@return 
     */
    private AbstractCondition getQuryeBoCondition(String dataObjectId,String uiid){
   	 // Both equality tests must hold: DATA_OBJECT_ID equals the object id and UIID equals the UI
   	 // id.
   	 AbstractCondition condition = new LogicCondition(LogicConditionType.and);
   	 ((LogicCondition)condition).add(new BaseCondition("DATA_OBJECT_ID", CompareOperatorType.equals,dataObjectId));
   	 ((LogicCondition)condition).add(new BaseCondition("UIID", CompareOperatorType.equals,uiid));
   	return condition;
       
   }

   /**
    * For one entry, {DATA_OBJECT_ID:"A", CURENTOBJECT_ID:"A"} gives "1", CURENTOBJECT_ID "B" gives
    * "2", and a missing, blank or literal "null" value gives "3".
    */
   private String getRightSetType(JSONArray boSource) throws JSONException{
   	  String type="";
   	//1.如果数据集中的数据不唯一，则按类型3处理
   	 int length=boSource.length();
   	 if(length==1){
   		JSONObject boSourceJson=(JSONObject)boSource.get(0);
   	 	String doId=(String)boSourceJson.get("DATA_OBJECT_ID");
   	 	String targetId=boSourceJson.optString("CURENTOBJECT_ID", null);
   	 	// The literal text "null" is treated the same as an empty value.
   	 	if(targetId !=null && !"".equals(targetId.trim()) && !"null".equals(targetId.trim())){//跟的资源集对象不为空
   	 		if(doId.equals(targetId)){//资源集中当前对象等于数据对象
       	 		type="1";
       	 	}else{//资源集中当前对象不等于数据对象
       	 		type="2";
       	 	}
   	 	}else{//跟的资源集对象为空
   	 		type="3";
   	 	}
   	 }else{
   	 	type="3";
   	 }
		return type;
   	 
   }

   /**
    * Unlike getDataAccessCondition, when beans exist but none carry the given flag, the caller's
    * condition is returned unchanged rather than a deny condition. JSON and lookup errors
    * propagate to the caller.
    */
   public AbstractCondition getUpOrDelCondition(String dataObjectID,String uiid,String userId,String operatflag,AbstractCondition condition) throws JSONException, SOAException, DataObjectAccessException{

       	AbstractCondition returnCondition = null;
   		//1.判断是否存在资源集
       	Map<String,BOResourcesBean[]> map =SystemData.BOResourcesMap.get(dataObjectID);
       	this.soalog.getLogger().debug(">>>getRightNotFetch>>>>operatflag:"+operatflag);
       	if(map!=null){
       		BOResourcesBean[] beans=map.get(uiid);
       		if(beans!=null &&  beans.length>0){
   			
       			JSONArray realBoSource = findRightWithOperat(beans, operatflag);
        			if(realBoSource==null||realBoSource.length()==0){//查不到数据权限
        				returnCondition = condition;
   					}else{//查到数据权限
   						returnCondition=getCondByFileID(realBoSource,userId,operatflag,condition);
   					}
       		}else{
       			returnCondition = condition;//未找到对应资源集，不进行数据访问控制
       		}
       	}else{
       		returnCondition = condition;//未找到对应资源集，不进行数据访问控制
       	}
   		return returnCondition;
   }
   
   /**
    * Produces condition AND (f1 OR f2 …) from the collected filter texts. For example, filters
    * "A=1" and "B=2" give condition AND (A=1 OR B=2), while no filters give condition AND "2<1",
    * which matches nothing.
    */
   public AbstractCondition getCondByFileID(JSONArray realBoSource,String userId,String operatflag,AbstractCondition condition) throws SOAException, DataObjectAccessException, JSONException{
	    AbstractCondition allCondition = null;
	    
	   	this.soalog.getLogger().debug(">>>QRX>>>>>getCondByFileID>>>>>>>operatflag:"+operatflag);
	   	List<String> ltFilter =getSourceIdFormRefInf(userId, realBoSource, operatflag);
	   	for(String string : ltFilter ){
	   		this.soalog.getLogger().debug(">>>QRX>>>>>getCondByFileID>>>>>>>ltFilter:"+string);
	   	}
	 	allCondition = new LogicCondition(LogicConditionType.and);
	 	AbstractCondition temp = creatrConditionByStringSql(ltFilter);
	 	((LogicCondition)allCondition).add(condition);
	 	((LogicCondition)allCondition).add(temp); 
	 	return allCondition;
   }
   
   /**
    * For each of the user's reference entries, takes the filter text of the first filtered
    * resource with the same resource id. Empty results are skipped, and repeated reference entries
    * can add the same filter more than once.
    */
   private List<String>  getSourceIdFormRefInf(String userId, JSONArray boSource, String operatflag)
			throws SOAException, DataObjectAccessException, JSONException {
		JSONArray refSource = Units.getRefInf(userId);
         List<String>  lt=new ArrayList<String>();
         for(int i=0;i<refSource.length();i++){
    		JSONObject boSourceObj = (JSONObject) refSource.get(i);
    			String temp = Units.getResourceId(boSourceObj);
    			String filter = getExtendFilter(boSource,temp,operatflag);
    			if(!(filter.equals("")) && filter!=null){
    				lt.add(filter);
    			}
         }
         return lt;
	}
   
	/**
	 * Flag "3" returns the column filter and "4" the other filter of the first resource whose id
	 * equals boid. Any other flag, or no match, returns "".
	 */
	private String getExtendFilter(JSONArray boSource, String boid,
			String operatflag)  throws JSONException{
		int length =  boSource.length();
		String tempFilter = "";
		for (int i = 0; i < length; i++) {
			JSONObject boSourceObj = (JSONObject) boSource.get(i);
			String resourceId = Units.getResourceId(boSourceObj);
			if(resourceId.equals(boid)){
				if("3".equals(operatflag)){
					tempFilter = Units.getColumnFileterField(boSourceObj);
					return tempFilter;
				}else if("4".equals(operatflag)){
					tempFilter = Units.getOtherFileterField(boSourceObj);
					return tempFilter; //找到一个为业务sql语句的时候就可以return了
				}
			}
		}
		return tempFilter;
	}
   
	/**
	 * Every filter string becomes a raw SQLCondition joined by OR. An empty list yields the
	 * always-false "2<1" instead of an empty OR.
	 */
	private AbstractCondition creatrConditionByStringSql(List<String> ltFilter) {
		AbstractCondition condition = null;
		if(ltFilter.size()>0){
			condition = new LogicCondition(LogicConditionType.or);
			for(int i=0;i<ltFilter.size();i++){
				String filter = ltFilter.get(i);
				((LogicCondition)condition).add(new SQLCondition(filter)); 
			}
		}else{
	    	condition = new LogicCondition(LogicConditionType.and);
	    	((LogicCondition)condition).add(new SQLCondition("2<1"));
		}
	    return condition;
	} 
    /**
     * Sample run that needs the SystemData cache and Units lookups to work. It builds
     * FILEID='ppt', derives the flag "4" condition, and then asks getRight for the boolean result
     * with that condition.
     */
    public static void main(String[] args) throws SOAException, DataObjectAccessException, JSONException{
		DataAccessRightFactory fa=new DataAccessRightFactory();
		
		String dataObjectID="SOA_OFFICE_INFO";
		String uiid="test001";
		String user="demo_user";
		AbstractCondition cond = new LogicCondition(LogicConditionType.and);  //条件,逻辑条件    返回SQL--> a and b
		String keyValue ="FILEID='ppt'";
		((LogicCondition)cond).add(new SQLCondition(keyValue));
		SOALOG soalog2 = new SOALOG(DataAccessRightFactory.class);
		soalog2.getLogger().debug("--------------------------1---------------------------:"+cond);
		AbstractCondition condition=fa.getUpOrDelCondition(dataObjectID, uiid, user, "4",cond);
		soalog2.getLogger().debug("--------------------------2---------------------------:"+condition.toString());
		// The cast to Boolean holds because the flag is not "1".
		boolean conditions=(Boolean) fa.getRight(dataObjectID, uiid, user, "4", condition);
		soalog2.getLogger().debug("--------------------------3---------------------------:"+conditions);
		
	}
}
