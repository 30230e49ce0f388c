/*
 * Expands role IDs into a set of user names. It loads every LDAP role once through
 * ExecutorUtil.getLDAPAllRole, then walks each matching role's MEMBER entries. Nested roles
 * (cn=roles) are followed recursively, and users (cn=users) are added to one shared set.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutorDefaultForRole {

	/**
	 * This set is never cleared, so a reused instance returns the union of all its calls.
	 */
	private Set<String> defaultRoleSet = new HashSet<String>();

	public Set<String> getPersonData(String value) throws SOABPMException {
		try {
			JSONArray allArray = ExecutorUtil.getLDAPAllRole();
			// Comma-separated role IDs are used untrimmed. A null value throws here, and the catch
			// wraps that as an SOABPMException.
			String[] members = value.split(",");
			for(int i=0;i<members.length;i++){
				getUser(allArray, members[i]);
			}
			return defaultRoleSet;
		} catch (Exception e) {
			throw new SOABPMException(e,"ExecutorException",this.getClass().getName()+".getPersonData");
		}

	}

	// 递归展开角色成员：子角色继续展开，用户加入结果集
	private void getUser(JSONArray data, String DNID) throws JSONException {
		for (int i = 0; i < data.length(); i++) {
			JSONObject obj = data.getJSONObject(i);
			try {
				// A missing DNID or MEMBER key, or a malformed entry, is swallowed by the empty
				// catch, so that object simply contributes no users.
				if (obj.getString("DNID").equals(DNID)) {

					String str = obj.getString("MEMBER");
					String[] members = str.split(";");
					for (int j = 0; j < members.length; j++) {
						String[] member = members[j].split(",");
						if (member[1].equals("cn=roles")) {
							getUser(data, member[0].split("=")[1]);
						} else if (member[1].equals("cn=users")) {
							defaultRoleSet.add(member[0].split("=")[1]);
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}

}
