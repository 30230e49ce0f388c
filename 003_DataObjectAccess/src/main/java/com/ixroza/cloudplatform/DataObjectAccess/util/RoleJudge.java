/*
 * Works like the group check but looks the name up under "Ldap_Roles"; any LDAP exception is
 * printed and gives false.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util;

import com.ixroza.cloudplatform.DataObjectAccess.dataobj.LDAPDataObject;

/**
 * 用户是否在某角色的判断类
 *
 */
public class RoleJudge {
	
	/**
	 * 登录用户是否在某角色的判断方法
	 * @param user用户名
	 * @param role角色名
	 * @return  true/false
	 */
	public static boolean isUserInRole(String user,String role){
		boolean flag =false;
		LDAPDataObject ldapDO = new LDAPDataObject();
		try {
			flag=ldapDO.isElement1InElement2(user, "Ldap_Users", role, "Ldap_Roles");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
