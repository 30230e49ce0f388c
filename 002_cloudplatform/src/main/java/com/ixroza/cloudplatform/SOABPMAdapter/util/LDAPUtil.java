/*
 * Turns LDAPDataObject lookups of a user's parent groups and roles into plain lists of names. Both
 * methods catch every exception, print it, and return whatever names were collected, so callers
 * only ever see a shorter or empty list, never an error.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

import com.ixroza.cloudplatform.DataObjectAccess.dataobj.LDAPDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LDAPUtil {
	
	/**
	 * 根据用户查询组信息
	 * @param userID
	 * @return
	 */
	public List<String> fetchAllParentGroupsByUser(String userID) {
		List<String> Groups =new ArrayList<String>();
		LDAPDataObject ldapDO =new LDAPDataObject();
		JSONArray jsonArray=new JSONArray();
		try {
			// Rows without CN_GROUP are skipped. The value is converted by string concatenation,
			// so a JSON null becomes the text "null".
			jsonArray = ldapDO.fetchAllParentGroupsByUser("SOA_LDAP_GROUP",userID);
    		if (jsonArray.length() > 0) {
    			for (int i = 0; i < jsonArray.length(); i++) {
    				JSONObject jsonObject = jsonArray.getJSONObject(i);
    				if (jsonObject.has("CN_GROUP")) {
    					Groups.add(jsonObject.get("CN_GROUP")+"");
    				}
    			}
    			return Groups;
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Groups;
	}
	
	/**
	 * 根据用户查询角色信息
	 * @param userID
	 * @return
	 */
	public List<String> fetchAllParentRolesByUser(String userID) {
		List<String> Roles =new ArrayList<String>();
		LDAPDataObject ldapDO =new LDAPDataObject();
		JSONArray jsonArray=new JSONArray();
		try {
			// Works like the group lookup, but reads CN_ROLE from the role source.
			jsonArray = ldapDO.fetchAllParentRolesByUser("SOA_LDAP_ROLE",userID);
    		if (jsonArray.length() > 0) {
    			for (int i = 0; i < jsonArray.length(); i++) {
    				JSONObject jsonObject = jsonArray.getJSONObject(i);
    				if (jsonObject.has("CN_ROLE")) {
    					Roles.add(jsonObject.get("CN_ROLE")+"");
    				}
    			}
    			return Roles;
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Roles;
	}
}
