/*
 * Static helpers shared by the right checks. Some read a single string column from a
 * resource-control row by a fixed key, and others resolve the user's parent groups and roles. The
 * like builders append OR branches to a caller-supplied LogicCondition, so that a field matches a
 * value on its own or as one item of a separator-delimited list. getRefInf uses those builders to
 * fetch the SOA_STS_USERRESOURCES_REL_T rows that name the user. isExtend tests whether a resource
 * id appears in a boSource array.
 */
package com.ixroza.cloudplatform.DataObjectAccess.Right;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.DataObjectAccess.util.GroupJudge;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Units {
	
	/*****************************************************************************分割线*****************************************************************************/
	//查询权限字段----------------------------start--------------------------------------
	/**
	 * 是否使用分隔符
	 * @param boSource 资源控制表
	 * @return
	 * @throws JSONException 
	 */
	public static String isUseSeparator(JSONObject boSource) throws JSONException{
		String separator= "";
		// org.json get throws JSONException when the key is absent. The String cast throws
		// ClassCastException when the stored value is not a string, such as JSONObject.NULL. Every
		// column reader below behaves the same way.
		separator= (String) boSource.get("USER_SEPARATOR");
		return separator;
	}
	
	/**
	 * 本表资源id
	 * @param boSource
	 * @return
	 * @throws JSONException
	 */
	public static String getResourceId(JSONObject boSource) throws JSONException{
		String separator= "";
		// BOSourceRight and isExtend compare this value with String.equals, so ids must match
		// exactly, letter case included.
		separator= (String) boSource.get("RESOURCES_ID");
		return separator;
	}
	
	/**
	 * 查询权限字段
	 * @param boSource
	 * @return
	 * @throws JSONException 
	 */
	public static String getColumnFileterField(JSONObject boSource) throws JSONException{		
		String separator= "";
		separator= (String) boSource.get("COLUMN_FILTER");
		return separator;
	}
	
	/**
	 * 其他过滤条件
	 * @param boSource
	 * @return
	 * @throws JSONException
	 */
	public static String getOtherFileterField(JSONObject boSource) throws JSONException{
		String separator= "";
		separator= (String) boSource.get("OTHER_FILTER");
		return separator;
	}
	
	//查询权限字段----------------------------end----------------------------------------

	/** 
	 * 外键实例id
	 * @param boSource
	 * @return
	 * @throws JSONException
	 */
	public static String getOutBoId(JSONObject boSource) throws JSONException{
		String outBoId= "";
		outBoId= (String) boSource.get("CURENTOBJECT_ID");
		return outBoId;
	}
	
	/**
	 * 外键字段
	 * @param boSource
	 * @return
	 * @throws JSONException
	 */
	public static String getOutBoFileterField(JSONObject boSource) throws JSONException{
		String field= "";
		field= (String) boSource.get("C_OBJ_REF_FIELD");
		return field;
	}
	
	/**
	 * 行过滤条件
	 * @param boSource
	 * @return
	 * @throws JSONException
	 */
	public static String getOutBoRowFileter(JSONObject boSource) throws JSONException{
		String field= "";
		// ROW_FILTER holds the raw SQL text that BOSourceRight wraps in SQLCondition.
		field= (String) boSource.get("ROW_FILTER");
		return field;
	}
	
	/*****************************************************************************分割线*****************************************************************************/
	//	 修改权限字段------------------------start----------------------------
	/**
	 * 修改和删除 权限字段
	 * @param boSource
	 * @return
	 * @throws JSONException 
	 */
	public static String getRoleFiled(JSONObject boSource) throws JSONException{
		
		String roleFiled = "";
		// C_ROLE_FIELD names the column that CurentBORight compares with user, group and role ids.
		roleFiled = (String) boSource.get("C_ROLE_FIELD");	
		return roleFiled;
	}	
	
	/*****************************************************************************分割线*****************************************************************************/
	//修改权限字段------------------------end----------------------------
	
	/**
	 * 根据用户名获得所有的上级部门
	 * @param userId
	 * @return
	 */
	public static String[] getParentPartsByUserId(String userId) {
		GroupJudge gj = new GroupJudge();
		String [] depart = null;
		// Each element is cast to String and trimmed, so a non-String element throws
		// ClassCastException.
		List lt = GroupJudge.fetchAllParentGroupsByUser(userId);
		// An empty list yields null, not an empty array, so callers must test for null before
		// looping.
		if (lt.size() != 0) {
			depart = new String[lt.size()];
			for (int i = 0; i < lt.size(); i++) {
				String str = (String) lt.get(i);
				depart[i] = str.trim();
			}
			return	depart;
		}else{
			return null;
		}	
	}
	
	/**
	 * 根据用户名获得所有的角色
	 * 
	 * @param userId
	 *            用户id
	 * @return
	 */
	public static String[] getAllRoleByUserId(String userId) {
		String[] role = null;
		// 角色暂未解析，始终返回 null
		return role;
	}
	
	/**
	 * 拼装用户精确和模糊关系
	 * @param userId
	 * @param temp
	 * @param field
	 * @param separat
	 */
	public static void creatLikeUserIdArry(String userId, AbstractCondition temp, String field, String separat) {
		//加入用户id相等
		
		((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.equals, userId));
		// Together the four branches match a field that is the user id or holds it as a whole list
		// item. Example: userId u7 and separator "," give equals "u7", iStartsWith "u7,",
		// iEndsWith ",u7" and contains ",u7,". The field "a,u7,b" matches the contains branch,
		// while "u77" matches none of them.
		String userIdTemp = userId + separat;
		((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.iStartsWith, userIdTemp));
		userIdTemp = separat + userId;
		((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.iEndsWith, userIdTemp));
		userIdTemp = separat + userId + separat;
		((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.contains, userIdTemp));
	}
	
	/**
	 * 精确模糊角色id关系
	 * @param userId 需要判断的用户id
	 * @param temp 综合的逻辑操作符
	 * @param field 判断的字段
	 */
	public static void creatLikeRoleArry(String userId, AbstractCondition temp, String field, String separat) {
		// Appends, for each role, the same four branches that creatLikeUserIdArry builds for the
		// user. When getAllRoleByUserId returns null, temp is left as it was.
		String[] roles = getAllRoleByUserId(userId);//解析出根据用户拥有的权限时候的
		if (roles!=null) {
			for (int i = 0; i < roles.length; i++) {
				String role = roles[i];	
				//精确
				((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.equals, role));
				String roleTemp = role + separat;
				//左模糊
				((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.iStartsWith, roleTemp));
				roleTemp = separat + role;
				//右模糊
				((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.iEndsWith, roleTemp));
				roleTemp = separat + role + separat;
				//模糊
				((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.contains, roleTemp));
				
				
			}	
		}
	}
	
	/**
	 * 精确模糊部门id关系
	 * @param userId 需要判断的用户id
	 * @param temp 综合的逻辑操作符
	 * @param field 判断的字段
	 */
	public static void creatLikePartArry(String userId, AbstractCondition temp, String field,String separat) {
		// Appends four branches for each parent group in the same pattern, so a group id appearing
		// as an item in the field's list is enough to match.
		String[] parts = getParentPartsByUserId(userId);//解析出用户所在部门
		if (parts != null) {
			for (int i = 0; i < parts.length; i++) {
				String part = parts[i];
				//精确
				((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.equals, part));
				String partTemp = part + separat;
				//左模糊
				((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.iStartsWith, partTemp));
				partTemp = separat + part;
				//右模糊
				((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.iEndsWith, partTemp));
				partTemp = separat + part + separat;
				//模糊
				((LogicCondition) temp).add(new BaseCondition(field, CompareOperatorType.contains, partTemp));
				
			}
		}		
		
	}	
	
	
	/**
	 * 获取扩展资源信息(这块未封装)
	 * @param userId
	 * @return
	 * @throws SOAException 
	 * @throws DataObjectAccessException 
	 */
	public static JSONArray getRefInf(String userId) throws SOAException, DataObjectAccessException{
		JSONArray refSource = new JSONArray();
		// With this OR node, a link row is returned when its USERS_ID list names the user, one of
		// the user's parent groups or one of the user's roles.
		AbstractCondition temp = new LogicCondition(LogicConditionType.or);
		String field = "USERS_ID";
		//制造条件 --------------------------------start------------------
		creatLikePartArry(userId, temp, field,",");
		creatLikeRoleArry(userId, temp, field,",");
		creatLikeUserIdArry(userId, temp, field,",");
		//制造条件 --------------------------------end--------------------
		DataObjectAccessInterface dataObject = null;			
		dataObject =  DataObjectFactory.createObject("SOA_STS_USERRESOURCES_REL_T");

			// Factory and fetch exceptions propagate out of this method. They therefore escape
			// BOSourceRight.getRights and getAddRight, and also BOSourceRight.getUpOrDelRight,
			// whose getRights call sits before its try block.
			refSource = dataObject.fetch(null, "SOA_STS_USERRESOURCES_REL_T", temp, null, null);								
		return refSource;
	}
	
	/**
	 * 本表所有需要 判断 的资源id 是否包含扩展中boid
	 * @param boSource 
	 * @param boid 
	 * @return
	 * @throws JSONException 
	 */
	public static boolean isExtend(JSONArray boSource,String boid) throws JSONException{
		boolean bl = false;
		int length = boSource.length();
		// Linear scan that stops at the first matching RESOURCES_ID. An empty boSource gives
		// false.
		for (int i = 0; i < length; i++) {
			JSONObject boSourceObj = (JSONObject) boSource.get(i);
			String resourceId = Units.getResourceId(boSourceObj);//拿到资源id
			if (resourceId.equals(boid)) {
				bl = true;
				break;
			}
		}
		return bl;
	}

}
