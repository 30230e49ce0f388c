package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.variable.VariableService;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExecutorForVarByGroup implements ExecutorInterface {

	private Set<String> groupSet = new HashSet<String>();
	
	private JSONArray allArray;
	
	@Override
	public JSONObject execute(String PIID, String AIID) throws Exception {

		
		return null;
	}

	/**
	 * 获取流程变量中人员的组数据，向上级寻找，查询到几级为止
	 * @param userID 用户ID
	 * @param PTID 流程模板ID
	 * @param PIID 流程实例ID
	 * @param varID 变量ID
	 * @param floors    向上级查找的级数
	 * @return 返回的结果 为Set，具有不重复性；变量无数据或取值失败时返回null
	 * @throws Exception 异常
	 */
	public Set<String> getGroupData(String userID, String PTID, String PIID, String varID, int floors) throws Exception {
		// 以下查询出PIID所对应的人员集合
		JSONArray data = new JSONArray();
		// An empty variable and any failure from VariableService both give null rather than an
		// empty Set, so callers cannot tell them apart.
		try {
			data = new VariableService().execute(userID, null, PTID, PIID, varID);//返回的是人员的data
			if (data.length() == 0)
				return null;
		} catch (Exception e) {
			return null;
		}
		// The group list is fetched only after the variable is known to hold data.
		allArray = ExecutorUtil.getLDAPAllGroup();
		
		for (int i = 0; i < data.length(); i++) {
			String person = data.getString(i);
			groupSet.add(fetchData(person,floors));
		}
		return groupSet;
	}

	/**
	 * 获取person的用户的组数据，向上级寻找
	 * @param value 用户
	 * @param floors 向上级查找的级数
	 * @return String 组的名字
	 * @throws Exception
	 */
	private String fetchData(String value,int floors) throws Exception {
		// 实现在LDAP中查询由value指向的组数据
		String group = ExecutorUtil.getValue(allArray, value);//value经过LDAP后会变成group，通用的getValue
		// Same climb as ExecutorForActivityByGroup: floors=2 does one lookup after the first.
		for (int i = 2;i<=floors;i++){
			String val = ExecutorUtil.getValue(allArray, group);//value经过LDAP后会变成group，通用的getValue
			if(val == null){
				break;
			}else {
				group = val;
			}
		}
		
		return group;
	}

	

	
}
