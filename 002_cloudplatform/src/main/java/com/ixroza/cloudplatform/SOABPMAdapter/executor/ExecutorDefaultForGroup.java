/*
 * Expands group IDs into a set of user names. It loads every LDAP group once through
 * ExecutorUtil.getLDAPAllGroup, then for each requested group walks that group's MEMBER string.
 * Nested groups are followed recursively, and users are collected into one shared set.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutorDefaultForGroup {

	/**
	 * This set is never cleared, so calling getPersonData again on the same instance also returns
	 * the users found by earlier calls.
	 */
	private Set<String> defaultGroupSet = new HashSet<String>();

	public Set<String> getPersonData(String value) throws SOABPMException {
		try {
			JSONArray allArray = ExecutorUtil.getLDAPAllGroup();
			// If value contains the CN_GROUP parameter's value anywhere, only that configured
			// group is expanded and the rest of value is ignored. Otherwise value is split on
			// commas into group IDs.
			if (!value.contains(SystemPara.getParaByKey("CN_GROUP"))) {
				String[] members = value.split(",");
				// The parts are not trimmed, so "a, b" looks up " b" with its leading space, which
				// matches no DNID.
				for(int i=0;i<members.length;i++){
					getUser(allArray, members[i]);
				}
			} else {
				getUser(allArray, SystemPara.getParaByKey("CN_GROUP"));
			}

			return defaultGroupSet;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SOABPMException(e, "ExecutorException", this.getClass().getName()
					+ ".getPersonData");
		}

	}

	// 递归展开组成员：子组继续展开，用户加入结果集
	private void getUser(JSONArray data, String DNID) throws JSONException {
		for (int i = 0; i < data.length(); i++) {
			JSONObject obj = data.getJSONObject(i);
			try {
				if (obj.getString("DNID").equals(DNID)) {

					String str = obj.getString("MEMBER");
					// MEMBER holds ';'-separated entries, each of the form key=name,cn=groups or
					// key=name,cn=users. For example, "cn=sales,cn=groups;uid=tom,cn=users"
					// recurses into group sales and adds tom.
					String[] members = str.split(";");
					for (int j = 0; j < members.length; j++) {
						String[] member = members[j].split(",");
						// An entry with no comma throws ArrayIndexOutOfBoundsException, which the
						// empty catch swallows, so the remaining entries of that object are
						// skipped without notice.
						if (member[1].equals("cn=groups")) {
							getUser(data, member[0].split("=")[1]);
						} else if (member[1].equals("cn=users")) {
							defaultGroupSet.add(member[0].split("=")[1]);
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}
}
