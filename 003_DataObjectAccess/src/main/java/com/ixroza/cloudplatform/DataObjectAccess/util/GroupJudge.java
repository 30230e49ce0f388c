/*
 * Answers group questions for a user by asking a new LDAPDataObject for each call. Both methods
 * print any LDAP exception and return a default: false for the check, and for the lookup the
 * groups collected before the failure.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util;

import com.ixroza.cloudplatform.DataObjectAccess.dataobj.LDAPDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户是否在某组的判断类
 *
 */
public class GroupJudge {
	
	/**
	 * 登录用户是否在某组的判断方法
	 * @param user用户名
	 * @param group组的CN
	 * @return true/false
	 */
	public static boolean isUserInGroup(String user,String group){
		boolean flag =false;
		LDAPDataObject ldapDO = new LDAPDataObject();
		try {
			// The user is looked up under "Ldap_Users" and the group CN under "Ldap_Groups".
			flag=ldapDO.isElement1InElement2(user, "Ldap_Users", group, "Ldap_Groups");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 登录用户所有组的判断方法
	 * @param user用户名
	 * @return 组的CN
	 */
	public static List<String> fetchAllParentGroupsByUser(String user){
		List<String> Groups = new ArrayList<String>();
		LDAPDataObject ldapDO = new LDAPDataObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// Each result object gives the group name in its CN_GROUP key.
			jsonArray=ldapDO.fetchAllParentGroupsByUser("SOA_LDAP_GROUP", user);
			if (jsonArray.length()>0) {
				for (int i= 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Objects without CN_GROUP are skipped; any value is turned into a string, so
					// a JSON null is stored as "null".
					if (jsonObject.has("CN_GROUP")) {
						Groups.add(jsonObject.get("CN_GROUP")+"");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Groups;
	}

}
