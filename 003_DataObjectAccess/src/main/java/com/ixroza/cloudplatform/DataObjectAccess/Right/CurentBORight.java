/*
 * Restricts records to those whose role field names the current user, one of the user's parent
 * groups or one of the user's roles. getRights reads only the first boSource entry. Its
 * C_ROLE_FIELD column is the field tested, and its USER_SEPARATOR chooses between plain equality
 * and matching inside a separator-delimited list. The resulting OR condition is ANDed after any
 * caller condition. getUpOrDelRight fetches the target object under that condition and grants edit
 * or delete when at least one row comes back.
 */
package com.ixroza.cloudplatform.DataObjectAccess.Right;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurentBORight {
	/**
	 * Per-instance logger, used only for the debug trace at the end of getRights.
	 */
	private SOALOG soalog  = new SOALOG( this.getClass());
	public AbstractCondition getRights(JSONArray boSource,String userId,AbstractCondition condition) throws JSONException{
		AbstractCondition allCondition = null;
		
		// boSource must hold at least one entry, because org.json throws JSONException for index 0
		// of an empty array. Entries after the first are ignored.
		JSONObject boSourceObj = (JSONObject) boSource.get(0);
		String separat = Units.isUseSeparator(boSourceObj);//拿到分隔符
		
		// The null test comes after "".equals, which handles null, and before toLowerCase, so a
		// null separator never reaches that call. The text null in any letter case also counts as
		// no separator. Example: "," goes to like mode, while "NULL" goes to equal mode.
		if ("".equals(separat)||separat==null||"null".equals(separat.toLowerCase())) {//如果分隔符为空，或者为null table 和用户id是等于关系
			if (condition == null) {	
				allCondition = getEqualMode(boSourceObj, userId);
			}else{
				allCondition = new LogicCondition(LogicConditionType.and);
				AbstractCondition temp = getEqualMode(boSourceObj, userId);
				((LogicCondition) allCondition).add(condition);
				((LogicCondition) allCondition).add(temp);
			}			
		}else{//如果分隔符不为空 table 是like 用户id关系
			if (condition == null) {	
				allCondition = getLikeMode(boSourceObj, userId, separat);
			}else{
				allCondition = new LogicCondition(LogicConditionType.and);
				AbstractCondition temp = getLikeMode(boSourceObj, userId, separat);
				((LogicCondition) allCondition).add(condition);
				((LogicCondition) allCondition).add(temp);
			}			
		}	
		soalog.getLogger().debug(">>>CurentBORight>>>getRights>>>allCondition:"+allCondition);
		return allCondition;
	}

	
	/**
	 * 模糊关系
	 * @param boSourceObj 资源权限表
	 * @return  condition
	 * @throws JSONException
	 */
	private AbstractCondition getLikeMode(JSONObject boSourceObj,String userId,String separat) throws JSONException {
		// Group, role and user branches all go into one OR node, so matching any single branch is
		// enough.
		AbstractCondition temp = new LogicCondition(LogicConditionType.or);
		String field = Units.getRoleFiled(boSourceObj);//table 进行 like  的字段 userid的分隔符
		Units.creatLikePartArry(userId, temp, field, separat);
		Units.creatLikeRoleArry(userId, temp, field, separat);
		Units.creatLikeUserIdArry(userId, temp, field, separat);		
		return temp;
	}
	
	/**
	 * 精确关系
	 * @param boSourceObj  资源权限表
	 * @return  condition
	 * @throws JSONException
	 */
	private AbstractCondition getEqualMode(JSONObject boSourceObj,String userId) throws JSONException{
		// Groups are added first, roles second and the user id last. With no groups and no roles,
		// the OR node holds only field equals userId.
		AbstractCondition temp = new LogicCondition(LogicConditionType.or);
		String field = Units.getRoleFiled(boSourceObj);//table 进行相等比较的字段
		
		creatEqualPartArry(userId, temp, field);
		
		creatEqualRoleArry(userId, temp, field);
		
		//加入用户id相等
		((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.equals, userId));
				
		return temp;
	}


	
	/**
	 * 创建角色相等
	 * @param userId
	 * @param temp
	 * @param field
	 */
	private void creatEqualRoleArry(String userId, AbstractCondition temp, String field) {
		//加入角色相等
		String[] roles = Units.getAllRoleByUserId(userId);//解析出根据用户拥有的权限时候的
		// A null roles array leaves temp unchanged.
		if (roles!=null) {
			for (int i = 0; i < roles.length; i++) {
				String role = roles[i];
				((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.equals, role));
				
			}	
		}
	}


	/**
	 * 创建部门相等
	 * @param userId
	 * @param temp
	 * @param field
	 */
	private void creatEqualPartArry(String userId, AbstractCondition temp, String field) {
		//加入所有部门
		String[] parts = Units.getParentPartsByUserId(userId);//解析出用户所在部门
		// Units.getParentPartsByUserId returns null rather than an empty array when the user has
		// no groups, which is why this check is needed.
		if (parts != null) {
			for (int i = 0; i < parts.length; i++) {
				String part = parts[i];
				((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.equals, part));
			}
		}		
		
	}
	
	
	
	/**
	 * 是否拥有当前表的权限
	 * @param objectId 需要修改的表名
	 * @param boSource 权限表
	 * @param userId 当前用户id
	 * @param limitCondition 
	 * @return bl 当前用户是否拥有该实例的权限
	 * @throws JSONException 
	 */
	public static boolean getUpOrDelRight(String objectId,JSONArray boSource,String userId,AbstractCondition limitCondition) throws JSONException{		
		boolean bl = false;		
		CurentBORight boRight = new CurentBORight();
		SOALOG soalog2  = new SOALOG( CurentBORight.class);
		
		soalog2.getLogger().debug(">>>getUpOrDelRight>>>>limitCondition:"+limitCondition);
		// Writes every boSource entry to standard output before the condition is built.
		for (int i = 0; i < boSource.length(); i++) {
			JSONObject jsonObject = boSource.getJSONObject(i);
			System.out.println(">>>getUpOrDelRight>>>>jsonObject:"+jsonObject);
		}
		// A JSONException from getRights is not caught here and reaches the caller.
		AbstractCondition allCondition = boRight.getRights(boSource, userId, limitCondition);
		soalog2.getLogger().debug(">>>getUpOrDelRight>>>>allCondition:"+allCondition);
		DataObjectAccessInterface dataObject = null;
		try {
			dataObject = DataObjectFactory.createObject(objectId);
			JSONArray data  = dataObject.fetch(null, objectId, allCondition, null, null);
			
			if (data.length() > 0) {
				bl = true;
			}
		} catch (SOAException e) {
			soalog2.getLogger().error(e.getMessage());
		} catch (DataObjectAccessException e) {
			soalog2.getLogger().error(e.getMessage());
		}
		return bl;
	}
}
