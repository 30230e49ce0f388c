/*
 * Computes the candidate handlers for a workflow activity and returns them as a JSON object that
 * also tells the caller whether to open a selection window. execute resets the instance's per-call
 * fields and reads the activity's basic, extended and attendee configuration from the static
 * ProcessConfig maps. It then dispatches on the attendee type so the deal* helpers fill the shared
 * user, group, role and defaultPerson arrays. getJSONObject packs those fields into the result.
 * Because every helper writes to the same fields, one instance must not serve concurrent calls,
 * and system parameters and process configuration must be loaded before execute, as main does.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.LoadProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessJSONUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.SOABPMAdapter.variable.VariableService;
import com.ixroza.cloudplatform.exception.SOABPMException;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutorService {

	private JSONArray jsonArray;
	
	private JSONObject jsonObject;
	
	private int status = 1;//判断是弹出框还是自动指定 0表示自动指定
	
	private String handleType;//任意人处理规则

	private String activityTitle = "";//活动名称
	
	private int selectType = 1;//活动是否可选(数值)
	
	private JSONArray user = new JSONArray();
	
	private JSONArray group = new JSONArray();
	
	private JSONArray role = new JSONArray();
	
	private JSONArray defaultPerson = new JSONArray();
	
	/**
	 * Stays true unless dealDefaultPerson finds no SYS_DEFAULT_USER value; dealAttendPerson reads
	 * it, so dealDefaultPerson must run first.
	 */
	private boolean defaultFlag = true;
	
	/**
	 * Reported as minSelectNum; reset to 1 on each call and raised only by an audit rule on an
	 * activity of type "3".
	 */
	private int number;
	
	private String userID;
	
	private String PTID;
	
	private String PIID;
	
	private String ATID;
	
	/**
	 * ＊计算活动处理人
	 * @param userID 当前操作用户帐号
	 * @param PTID 流程模板ＩＤ
	 * @param PIID 流程实例ＩＤ
	 * @param ATID 活动模板ＩＤ
	 * @return 处理人选择数据
	 * @throws SOABPMException
	 */
	public JSONObject execute(String userID, 
			                  String PTID,
			                  String PIID, 
			                  String ATID) throws SOABPMException {

		System.out.println("ExecutorService input>>>"
				+ "userID=" + userID
				+ ",PTID=" + PTID
				+ ",PIID=" + PIID
				+ ",ATID=" + ATID);
		this.PTID = PTID;
		this.PIID = PIID;
		this.ATID = ATID;
		this.userID = userID;
		
		// All fields are reset because the instance keeps state between calls; without this a
		// second execute would append to the arrays of the previous call.
		status = 1;
		activityTitle = "";
		selectType = 1;
		handleType = null;
		user = new JSONArray();
		group = new JSONArray();
		role = new JSONArray();
		defaultPerson= new JSONArray();
		defaultFlag = true;
		number = 1;
		
		// If ATID has no attendee entry, jsonArray is null and the length check below throws,
		// which is wrapped in SOABPMException.
		this.jsonArray = ProcessConfig.activeAttendMap.get(ATID);
		System.out.println("jsonArray>>>" + jsonArray);
		try {
			JSONArray active = ProcessConfig.activeBasicMap.get(PTID);
			// Picks the record in the template's activity list whose SYS_ACTIVE_ID equals ATID.
			JSONObject json = ProcessJSONUtil.getRecordById(active, ATID, "SYS_ACTIVE_ID");
			this.activityTitle = json.getString("SYS_ACTIVE_NAME");
			String activityType = json.getString("SYS_ACTIVE_TYPE");
			// Any activity type other than "1" gives selectType 2. For type "3", SYS_AUDIT_RULE
			// "2" with SYS_RULE_VALUE "3" gives minSelectNum 3; any failure while reading this
			// leaves number at 1.
			if (!"1".equals(activityType)) {
				this.selectType = 2;
				if ("3".equals(activityType)) {
					try {
						JSONArray jsonArray = ProcessConfig.activeExtendMap.get(ATID);
						JSONObject extend = jsonArray.getJSONObject(0);
						String rule = extend.getString("SYS_AUDIT_RULE");
						String value = extend.getString("SYS_RULE_VALUE");
						if ("2".equals(rule)) {
							this.number = Integer.parseInt(value);
						}
					} catch (Exception e) {
					}
				}
			}
			// Only the first attendee record is used; an empty array skips straight to the result,
			// which then gets the fallback group.
			if (this.jsonArray.length() != 0) {
				this.jsonObject = this.jsonArray.getJSONObject(0);
				this.dealAttendType();
			}

			JSONObject obj = this.getJSONObject();
			System.out.println("ExecutorService output>>>" + obj);
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new SOABPMException(
					e,
					"ExecutorException",
					this.getClass().getName() + ".execute");
		} catch (Exception e) {
			e.printStackTrace();
			throw new SOABPMException(
					e,
					"ExecutorException",
					this.getClass().getName() + ".execute");
		}
	}
	
	private JSONObject getJSONObject() throws SOABPMException {
		Map<String, Object> person = new HashMap<String, Object>();
		// When no candidates were found, the CN_GROUP parameter becomes the only group and the
		// window flag is set to 1; defaultPerson is not part of this check.
		if (this.user.length() == 0 && this.group.length() == 0 && this.role.length() == 0) {
			try {
				group.put(SystemPara.getParaByKey("CN_GROUP"));
				status = 1;
			} catch (JSONException e) {
				e.printStackTrace();
				throw new SOABPMException(
						e,
						"ExecutorException",
						this.getClass().getName() + ".getJSONObject");
			}
		}
		person.put("user", this.user);
		person.put("group", this.group);
		person.put("role", this.role);
		
		// selectStyle is always "1"; isOpenWin carries status and minSelectNum carries number.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("activityTitle", activityTitle);
		data.put("selectType", selectType);
		data.put("handleType", handleType);
		data.put("personData", new JSONObject(person));
		data.put("defaultPerson", this.defaultPerson);
		data.put("activityTID", ATID);
		data.put("isOpenWin", status);
		data.put("selectStyle", "1");
		data.put("minSelectNum", this.number);
		return new JSONObject(data);
	}
	
	/**
	 * A non-numeric SYS_ATTEND_TYPE throws NumberFormatException, which execute wraps. Unknown
	 * types leave the arrays empty, so the fallback group applies.
	 */
	private void dealAttendType() throws Exception {
		System.out.println("jsonObject>>>>>" + jsonObject);
		String value = this.jsonObject.getString("SYS_ATTEND_TYPE");
		System.out.println("value>>>>>" + value);
		Integer type =  Integer.parseInt(value);
		switch (type) {
		/**
		 * 1	系统默认人	Y		一定选默认人。
		 */
		case 1:		
			this.dealDefaultPerson();
			// Type 1 always offers the CN_GROUP group beside the default persons, so the
			// empty-candidate fallback never runs for it.
			group.put(SystemPara.getParaByKey("CN_GROUP"));
			
			break;
			
		/**
		 * 2	直接指定候选人-选择人员	N		一定选指定人员内人员。 
		 */
		case 2: 
			this.dealDefaultPerson();
			this.dealAttendPerson();
			break;
			
		/**
		 * 3	动态人员	N		一定选计算得到的人员。
		 */
		case 3:
			this.dealDynamicType();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * SYS_DYNAMIC_VALUE is "id|rest". Types 1 and 2 read rest as a floor count, so "A1|2" gives
	 * ATID "A1" and floors 2. Types 4 and 5 read only the first character of rest, P or R. A value
	 * without "|" makes substring throw.
	 */
	private void dealDynamicType() throws Exception {
		String dynType = this.jsonObject.getString("SYS_DYNAMIC_TYPE");
		String dynValue = this.jsonObject.getString("SYS_DYNAMIC_VALUE");
		handleType = this.jsonObject.getString("SYS_ANYUSER_HANDLETYPE");
		int floors = 0;
		// This local ATID hides the field; only the activity ID parsed from dynValue reaches the
		// group and activity lookups.
		String ATID = "";
		String varID = "";
		Integer type =  Integer.parseInt(dynType);
		switch(type) {		
			case 1: 
				//1	集团
				this.dealDefaultPerson();
				ATID = dynValue.substring(0, dynValue.indexOf("|"));
				floors = Integer.parseInt(dynValue.substring(dynValue.indexOf("|") + 1));
				Set<String> set = new ExecutorForActivityByGroup().getGroupData(PIID, ATID, floors);
				this.dealSetValueToJSONArray(set, group);
				
				break;
			case 2:
				//2	流程变量所指集团
				this.dealDefaultPerson();
				varID = dynValue.substring(0, dynValue.indexOf("|"));
				floors = Integer.parseInt(dynValue.substring(dynValue.indexOf("|") + 1));
				set = new ExecutorForVarByGroup().getGroupData(userID, PTID, PIID, varID, floors);
				this.dealSetValueToJSONArray(set, group);
				
				break;
				
			case 3: 
				//3	特定人处理
				String[] users = dynValue.split(",");
				for (int i = 0; i < users.length; i++) {
					user.put(users[i]);
				}
				this.dealHandleType();
				break;
			case 4:
				//4  指定活动处理人
				ATID = dynValue.substring(0, dynValue.indexOf("|"));
				// Only the single character after the bar is read, so "A1|P" and "A1|PX" both
				// select persons.
				String typ = dynValue.substring(dynValue.indexOf("|") + 1,dynValue.indexOf("|") + 2);
				if ("P".equals(typ)) {
					//通过活动找人员
					set = new ExecutorForActivityByPerson().getPersonData(PIID, ATID);
					this.dealSetValueToJSONArray(set, user);
				} else if ("R".equals(typ)) {
					//通过活动找角色
					set = new ExecutorForActivityByRole().getRoleData(PIID, ATID);
					this.dealSetValueToJSONArray(set, role);
				}
				this.dealHandleType();
				break;
			case 5:
				//5	当前流程变量所指人员处理人
				varID = dynValue.substring(0, dynValue.indexOf("|"));
				typ = dynValue.substring(dynValue.indexOf("|") + 1,dynValue.indexOf("|") + 2);
				Set<String> userSet;
				if ("P".equals(typ)) {
					//根据流程变量找人员
					try {
						//获取该类型值
						user = new VariableService().execute(userID, null, PTID, PIID, varID);
						userSet = new HashSet<String>();
						for (int i = 0; i < user.length(); i++) {
							if (user.get(i) instanceof String) {
								userSet.add(user.get(i) + "");
							}
						}
						user = new JSONArray();
						dealSetValueToJSONArray(userSet, user);
						user = new ExecutorDefaultForVar().getPersonData(user);
					} catch (Exception e) {}
				} else if ("R".equals(typ)) {
					//根据流程变量找角色
					set = new ExecutorForVarByRole().getRoleData(userID, PTID, PIID, varID);
					this.dealSetValueToJSONArray(set, role);
				}
				this.dealHandleType();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Skips null elements and the literal text "null"; a null or empty set adds nothing. Elements
	 * arrive in the set's iteration order.
	 */
	private void dealSetValueToJSONArray(Set<String> set, JSONArray jsonArray) {
		if (set != null && set.size() > 0) {
			Object[] array = set.toArray();
			System.out.println("set:" + set);
			for (int i = 0; i < array.length; i++) {
				if (array[i] != null && !"null".equals(array[i])) {
					jsonArray.put(array[i]);
				}
			}
		}
	}
	
	/**
	 * Loads every SOASYSPARA row into the static SystemPara.para that getParaByKey reads; access
	 * errors are only printed and leave para unchanged.
	 */
	public void initSysPara() throws Exception {
		try {
			DataObjectAccessInterface dataObject  = DataObjectFactory.createObject("SOASYSPARA");
			SystemPara.para = dataObject.fetch(null, "SOASYSPARA", null, null, null);			
		} catch (SOAException e) {
			e.printStackTrace();
		} catch (DataObjectAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Test driver that loads parameters and configuration before calling execute; the finally
	 * block closes the Hibernate session factory.
	 */
	public static void main(String[] args) throws Exception {	
		try	{
			ExecutorService e = new ExecutorService();
			long start = System.currentTimeMillis();
			//首先初始化系统参数，方便使用
			e.initSysPara();
			//获取流程引擎的类型
			String processEngineType = SystemPara.getParaByKey("processEngineType");
			//如果是内存引擎，需要加载数据库数据到内存
			if( "SOABPMProcessEngine".equals(processEngineType)){
				LoadProcessConfig load = new LoadProcessConfig();
				load.initAllTableData();
				load.setConfigData();		
			}
			long end = System.currentTimeMillis();
			new ExecutorUtil(); 
			System.out.println("耗时：" + (end - start));
			System.out.println("加载完成！");
			JSONObject obj = new ExecutorService().execute(
				                          "testuser", 
				                          "14635613459162175", 
				                          "7E701496E3544041B832A5449715CE61", 
				                          "84D41B110C254B558337205B0073A4D1");
			System.out.println(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			HibernateUtils.getSessionFactory().close();
		}
	}
	
	/**
	 * Handle types "2" and "3" set status 0, so no window opens. If only roles were found, they
	 * are expanded into users through the full LDAP role list and role is cleared. Type "2" then
	 * keeps one random user; with three users, nextInt(3) returning 1 keeps the second. Exceptions
	 * are ignored, leaving the arrays as they stood.
	 */
	private void dealHandleType() {
		if ("2".equals(handleType) || "3".equals(handleType)) {
			status = 0;
			try {
				System.out.println("user:>>>>>>>>>1111+++++++++++++" + user);
				System.out.println("role:>>>>>>>>>1111+++++++++++++" + role);
				if (user.length() == 0 && role.length() > 0) {
					JSONArray allArray = ExecutorUtil.getLDAPAllRole();
					user = ExecutorUtil.getUserValue(allArray, role);
					role = new JSONArray();
					
				}
				System.out.println("user:>>>>>>>>>+++++++++++++" + user);
				if ("2".equals(handleType)) {
					//系统随机分配一人
					int i = new Random().nextInt(user.length());
					JSONArray array = new JSONArray();
					user = array.put(user.getString(i));
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * SYS_ATTEND_PERSON holds entries split by ";", each "type|id,id": P for users, G for groups,
	 * any other type for roles. "P|u1;G|g1,g2" adds u1 to user and g1 and g2 to group. status
	 * becomes 0 only for a P entry with exactly one user and no default user; a later G or role
	 * entry sets it back to 1.
	 */
	private void dealAttendPerson() throws JSONException {
		String attendPerson = jsonObject.getString("SYS_ATTEND_PERSON");
		String[] persons = attendPerson.split(";");
		for (int i = 0; i < persons.length; i++) {
			String person = persons[i];
			String personType = person.substring(0, person.indexOf("|"));
			String[] users = person.substring(person.indexOf("|") + 1).split(",");
			if ("P".equals(personType)) {
				for (int j = 0; j < users.length; j++) {
					this.user.put(users[j]);
				}
				if (users.length == 1 && !defaultFlag) {
					status = 0;
				}
			} else if ("G".equals(personType)) {
				for (int j = 0; j < users.length; j++) {
					status = 1;
					this.group.put(users[j]);
				}
			} else {
				for (int j = 0; j < users.length; j++) {
					status = 1;
					this.role.put(users[j]);
				}
			}
		}
		
	}

	/**
	 * SYS_DEFAULT_USER_TYPE 1 lists IDs directly, 2 and 3 resolve the value as a group or role,
	 * and 4 reads it as a process variable. An empty or "null" value clears defaultFlag. Errors
	 * are printed rather than rethrown, so execute carries on.
	 */
	private void dealDefaultPerson() {

		try {
			String value = jsonObject.getString("SYS_DEFAULT_USER");
			System.out.println("value>>>>>>>>>3333>>>>>>>>>>>>>>>>>>>>>>>" + value);
			if ((null == value) || "null".equals(value) || "".equals(value)) {
				defaultFlag = false;
				return;
			}
			String defaultType = jsonObject.getString("SYS_DEFAULT_USER_TYPE");
			String[] persons = value.split(",");
			int type = Integer.parseInt(defaultType);
			System.out.println("type>>>>>>>>>3333>>>>>>>>>>>>>>>>>>>>>>>" + type);
			switch (type) {
			case 1:
				for (int i = 0; i < persons.length; i++) {
					defaultPerson.put(persons[i]);
				}
				break;
			case 2:
				Set<String> groupSet = new ExecutorDefaultForGroup().getPersonData(value);
				this.dealSetValueToJSONArray(groupSet, defaultPerson);
				break;
			case 3:
				Set<String> roleSet = new ExecutorDefaultForRole().getPersonData(value);
				this.dealSetValueToJSONArray(roleSet, defaultPerson);
				break;
			case 4:
				try {
					//获取该类型值
					defaultPerson = new VariableService().execute(userID, null, PTID, PIID, value);
					defaultPerson = new ExecutorDefaultForVar().getPersonData(defaultPerson);
				} catch (Exception e) {}
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
