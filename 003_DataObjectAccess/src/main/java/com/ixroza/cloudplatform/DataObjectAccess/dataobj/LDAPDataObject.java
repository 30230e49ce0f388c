/*
 * Exposes LDAP users, groups, roles and group-user records through the generic data-object
 * interface, converting between data-object field names and LDAP attribute names in both
 * directions. Each operation loads a field map for the data-object ID, turns that ID into an LDAP
 * object name, rewrites condition fields or outgoing records to LDAP names, and opens a fresh
 * LdapAdapter. Returned records are mapped back by recombineData, sometimes after deleteDataByDO
 * drops unwanted group entries. The adapter and the record count live in instance fields that each
 * call overwrites, so getTotalNum() reports whichever operation ran last. Most methods log and
 * swallow failures, and the adapter is closed in a finally block.
 */
package com.ixroza.cloudplatform.DataObjectAccess.dataobj;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.ldap.base.LdapAdapter;
import com.ixroza.cloudplatform.ldap.base.util.JSONArrayUtil;
import com.ixroza.cloudplatform.ldap.base.util.dbAdapter.IDataObjectAccessAdapter;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data-object access backed by LdapAdapter; concurrent calls on one instance share the ldap and
 * totalRow fields.
 */
public class LDAPDataObject extends AbstractDataObject {
	/**
	 * Reassigned by every operation and closed in its finally block; fetchTreeByPosition and
	 * fetchTreeAll call fetchTreeInit, which replaces it mid-call.
	 */
	private LdapAdapter ldap = null;
	/**
	 * Record count of the last operation that got a non-null adapter result; failures and null
	 * results leave the previous value in place.
	 */
	int totalRow = 0;
	private SOALOG soalog = new SOALOG(this.getClass());

	/**
	 * Rewrites condition fields in place on the caller's object, so a condition passed twice would
	 * be mapped twice; fetchTreeInit's userID check exists to avoid this.
	 */
	private void recombineConditionField(AbstractCondition condition,
			Map<String, String> map) {
		ArrayList<Object> conditionList = condition.getConditionList();
		for (Object item : conditionList) {
			String className = item.getClass().getSimpleName();
			// Matches the exact simple class name, so subclasses of BaseCondition and
			// non-BaseCondition entries in the list keep their original field names.
			if (className.equals("BaseCondition")) {
				String key = ((BaseCondition) item).getField();
				// A field with no entry in the map becomes null, assuming the map follows the
				// usual Map.get contract.
				String ldapkey = map.get(key);
				((BaseCondition) item).setField(ldapkey);
			}
		}
	}

	/**
	 * Case-insensitive lookup, e.g. "SOA_LDAP_Group" gives "Ldap_Groups"; any other ID yields an
	 * empty name, which is passed on to the adapter unchanged.
	 */
	private String fieldTransformation(String str){
		String dataObjectName = "";
		if(str.equalsIgnoreCase("soa_ldap_user")){
			dataObjectName = "Ldap_Users";
		}else if(str.equalsIgnoreCase("soa_ldap_group")){
			dataObjectName = "Ldap_Groups";
		}else if(str.equalsIgnoreCase("soa_ldap_role")){
			dataObjectName = "Ldap_Roles";
		}else if(str.equalsIgnoreCase("soa_ldap_groupanduser")){
			dataObjectName = "Ldap_GroupsAndUsers";
		}
		return dataObjectName;
	}
	
	/**
	 * Builds one output record per input record, renaming each LDAP attribute (map value) to its
	 * data-object field (map key) and adding CNID, OU and DC parsed from the record's DN.
	 */
	private JSONArray recombineData(JSONArray json,Map<String, String> map)
			throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsObject = new JSONObject();
			JSONObject jsonObject = json.getJSONObject(i);
			Iterator<String> it = map.keySet().iterator();
			// Prefers "DN" and falls back to "distinguishedName"; with neither, the empty string
			// splits into a single empty part, so CNID, OU and DC all come out empty.
			String dn = "";
			if(jsonObject.has("DN")){
				dn =  jsonObject.get("DN") + "";	
			}else if(jsonObject.has("distinguishedName")){
				dn = jsonObject.get("distinguishedName") + "";
			}
			String[] dnParts = dn.split(",");
			
			while (it.hasNext()) {
				String key = it.next() + "";
				String value = map.get(key) + "";
				if (jsonObject.has(value)) {
					jsObject.put(key, jsonObject.get(value));
				} else if (value.equals("DNID")) {
					String[] cn = dnParts[0].split("=");
					String dnid = cn.length > 1 ? cn[1] : "";
					jsObject.put(key, dnid);
				}
				// Example: "cn=alice,ou=staff,dc=example,dc=com" gives CNID "cn=alice", OU
				// "ou=staff" and DC "dc=example,dc=com". These are rewritten on each map entry
				// with the same values, so an empty map produces an empty record.
				String cnid = dnParts[0];
				String ou = dnParts.length > 1 ? dnParts[1] : "";
				// With fewer than three parts the start index is the DN length, so DC becomes an
				// empty string.
				int  dcStartL = dnParts.length > 2 ? dn.indexOf(dnParts[2]) : dn.length();
				String dc = dn.substring(dcStartL);
				jsObject.put("CNID", cnid);
				jsObject.put("OU", ou);
				jsObject.put("DC", dc);
			}
			// Records that gained no fields are dropped, so the output can be shorter than the
			// input.
			if(jsObject.length() > 0 && jsObject != null){
				jsonArray.put(jsObject);
			}
		}
		return jsonArray;
	}
	
	/**
	 * Inverse of recombineData for outgoing data: each data-object field present and non-null in a
	 * record is copied under its LDAP attribute name; fields absent from the map are discarded.
	 */
	private JSONArray reverseRecombineData(JSONArray json,Map<String, String> map)
			throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsObject = new JSONObject();
			JSONObject jsonObject = json.getJSONObject(i);
			Iterator<String> it = map.keySet().iterator();
			
			while (it.hasNext()) {
				String key = it.next() + "";
				String value = map.get(key) + "";
				if (jsonObject.has(key) && jsonObject.get(key) != null) {
					jsObject.put(value, jsonObject.get(key));
				}
			}
			if(jsObject.length() > 0 && jsObject != null){
				// DNID is removed from the outgoing record; recombineData derives it from the DN
				// whenever the entry has no DNID attribute.
				if(jsObject.has("DNID")){
					jsObject.remove("DNID");
				}
				jsonArray.put(jsObject);
			}
		}
		System.err.println(jsonArray);
		return jsonArray;
	}
	
	/**
	 * For Ldap_Groups only, keeps records whose DN does not contain "=users" in any letter case;
	 * other object names pass through untouched.
	 */
	private JSONArray deleteDataByDO(JSONArray jsonArray,String dataObjectName) throws Exception{
		JSONArray result = new JSONArray();
		
		if(dataObjectName.equals("Ldap_Groups")){
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				String dn = "";
				if(obj.has("DN")){
					dn = obj.get("DN") + "";
				}else if(obj.has("distinguishedName")){
					dn = obj.get("distinguishedName") + "";
				}
				// Example: "cn=Admins,cn=Users,dc=corp" is dropped while
				// "cn=Admins,ou=Groups,dc=corp" is kept; records with no DN are kept because ""
				// has no match.
				if(dn.toLowerCase().indexOf("=users") == -1){
					result.put(obj);
				}
			}
		}else{
			// Returns the same array instance, not a filtered copy.
			result = jsonArray;
		}
		return result;
	}
	
	/**
	 * Returns totalRow, so it must be called after the operation whose count is wanted, on the
	 * same instance.
	 */
	@Override
	public int getTotalNum() {
		// 这里写的时候，要注意和fetch方法的关系
		return totalRow;
	}

	/**
	 * Maps the condition to LDAP names, fetches with scope and order, then maps records back; if
	 * the adapter returns null, null is returned and totalRow is not updated.
	 */
	@Override
	public JSONArray fetch(String userID, String dataObjectID,
			AbstractCondition fetchCondition, DataScope dataScope,
			DataOrder[] dataOrder) throws SOAException {
		JSONArray jsonArray = new JSONArray();
		//获取字段转换映射
		LdapDataObjectAccessConfig ldapDataObjectAccessConfig = new LdapDataObjectAccessConfig();
		Map<String, String> ldapAttrMap = ldapDataObjectAccessConfig.getLDAPDataObjectField(dataObjectID);

		//根据dataObjcetID为dataObjectName赋值，进行数据库操作用
		String dataObjectName = fieldTransformation(dataObjectID);
		
		//还原查询条件中的字段为数据库中LDAP属性字段名
		if (fetchCondition != null) {
			// Mutates the caller's fetchCondition; it holds LDAP attribute names after this call.
			recombineConditionField(fetchCondition, ldapAttrMap);
		}
		try {
			ldap = new LdapAdapter();
			// 返回LDAP层数据
			jsonArray = ldap.fetch(dataObjectName, null, fetchCondition, dataScope, dataOrder);
			soalog.getLogger().debug("底层返回数据：" + jsonArray);
			if (jsonArray != null) {
				jsonArray = recombineData(jsonArray, ldapAttrMap);
				// 返回数据记录条数
				totalRow = jsonArray.length();
			}
			// 返回数据对象层数据
			soalog.getLogger().debug("数据对象层数据：" + jsonArray);	
		} catch (Exception e) {
			// Errors are only logged: the result is the initial empty array, or the raw adapter
			// data if recombineData itself failed.
			soalog.getLogger().error(e.getMessage());
		} finally {
			// 关闭连接
			closeConnection(ldap);
		}
		return jsonArray;
	}
	
	/**
	 * Fetches the tree roots with fetchTreeInit, then asks the adapter for the nodes matching
	 * positionCondition beneath those roots, and returns a one-element array holding the root
	 * object with a "child" array added.
	 */
	@Override
	public JSONArray fetchTreeByPosition(String userID, String dataObjectID,
			Map<String, String> fieldMap, AbstractCondition initCondition,
			AbstractCondition limitCondition, AbstractCondition positionCondition,
			DataOrder[] dataOrder) throws Exception {
		
		JSONArray result = new JSONArray();
		
		JSONObject json = new JSONObject();
		JSONArray partionJson = new JSONArray();

		// 第一步：先调取树初始化方法，获取树的根节点
		json = fetchTreeInit(userID,dataObjectID,fieldMap,initCondition,limitCondition,dataOrder);
		
		// 第二步：根据树的根节点，进行反查询
		String parentDNs[] = null;
		if (json != null) {
			// fetchTreeInit returns a new object with "root" always set, so the null check never
			// skips this block.
			JSONArray rootData = (JSONArray) json.get("root");
			parentDNs = new String[rootData.length()];
			for (int k = 0; k < rootData.length(); k++) {
				JSONObject jsonObj = (JSONObject) rootData.get(k);
				// Parent DNs are read from the mapped "DN" field of each root record, so the field
				// map must map a "DN" key.
				parentDNs[k] = jsonObj.get("DN") + "";
			}			
		}
		
		//获取映射
		LdapDataObjectAccessConfig ldapDataObjectAccessConfig = new LdapDataObjectAccessConfig();
		Map<String, String> ldapAttrMap = ldapDataObjectAccessConfig.getLDAPDataObjectField(dataObjectID);

		//根据dataObjcetID为dataObjectName赋值，进行数据库操作用
		String dataObjectName = fieldTransformation(dataObjectID);
		
		//还原查询条件中的字段为数据库中LDAP属性字段名
		if (positionCondition != null) {
			recombineConditionField(positionCondition, ldapAttrMap);
		}
		try {
			ldap = new LdapAdapter();
			// 第二步，返回LDAP层数据
			partionJson = ldap.reverseFetchByElement(dataObjectName, positionCondition,parentDNs);
			soalog.getLogger().debug("底层返回数据：" + partionJson);
			if (partionJson != null) {
				//根据传入数据对象删除不需要的数据
				partionJson = deleteDataByDO(partionJson, dataObjectName);
				partionJson = recombineData(partionJson, ldapAttrMap);
				// 返回数据记录条数
				totalRow = partionJson.length();
			}
			// 返回数据对象层数据
			soalog.getLogger().debug("数据对象层数据：" + partionJson);
		} catch (Exception e) {
			soalog.getLogger().error(e.getMessage());
		} finally {
			// 关闭连接
			closeConnection(ldap);
		}
		// On failure "child" still holds the empty array created above.
		json.put("child", partionJson);
		result.put(json);
		return result;
	}
	
	/**
	 * Fetches every child node matching initCondition plus the roots from fetchTreeInit, returning
	 * one object with "root" and "child" arrays; totalRow ends as the root count because
	 * fetchTreeInit runs last.
	 */
	@Override
	public JSONArray fetchTreeAll(String userID, String dataObjectID,
			Map<String, String> fieldMap, AbstractCondition initCondition,
			AbstractCondition limitCondition, DataOrder[] dataOrder)
					throws Exception {
		
		JSONArray result = new JSONArray();
		JSONObject json = new JSONObject();
		JSONArray childjson = new JSONArray();
		
		// 第一步：对fetchTreeInit方法得到的数据,添加child属性
		//获取映射
		LdapDataObjectAccessConfig ldapDataObjectAccessConfig = new LdapDataObjectAccessConfig();
		Map<String, String> ldapAttrMap = ldapDataObjectAccessConfig.getLDAPDataObjectField(dataObjectID);

		//根据dataObjcetID为dataObjectName赋值，进行数据库操作用
		String dataObjectName = fieldTransformation(dataObjectID);
		
		//还原查询条件中的字段为数据库中LDAP属性字段名
		if (initCondition != null) {
			recombineConditionField(initCondition, ldapAttrMap);
		}
		try {
			ldap = new LdapAdapter();
			// 第二步，返回LDAP层数据
			childjson = ldap.fetchAllChildNodes(dataObjectName, null, initCondition);
			if (childjson != null) {
				//根据传入数据对象删除不需要的数据
				childjson = deleteDataByDO(childjson, dataObjectName);
				childjson = recombineData(childjson, ldapAttrMap);
				// 返回数据记录条数
				totalRow = childjson.length();
			}
			// The "wpsadmin" user ID makes fetchTreeInit skip rewriting initCondition, which was
			// already mapped to LDAP names above; the caller's userID is not used.
			json = fetchTreeInit("wpsadmin",dataObjectID,fieldMap,initCondition,limitCondition,dataOrder);
			json.put("child", childjson);
			// 返回数据对象层数据
			soalog.getLogger().debug("数据对象层数据：" + childjson);
		} catch (Exception e) {
			// Errors are printed and swallowed; if they occur before this assignment, the result
			// holds an empty object.
			e.printStackTrace();
		} finally {
			// 关闭连接
			closeConnection(ldap);
		}
		result.put(json);
		soalog.getLogger().debug("fetchAll:\t" + result);
		return result;
	}
	
	/**
	 * Looks up the node whose DN equals IDValue, then fetches each DN listed in its MEMBER field
	 * one by one and filters the merged results with deleteDataByDO.
	 */
	@Override
	public JSONArray getChildren(String userID, String dataObjectID,
			Map<String, String> fieldMap, String IDValue,
			AbstractCondition initCondition, AbstractCondition limitCondition,
			DataOrder[] dataOrder) throws Exception {
		JSONArray jsonArray = new JSONArray();
		// 获取树的根条件
		AbstractCondition selfCond = new BaseCondition("DN",CompareOperatorType.equals, IDValue);
		// 第一步：传入树的根条件,根据根条件获取id,去查询子节点
		JSONArray selfJson = this.fetch(userID, dataObjectID, selfCond, null, dataOrder);
		
		// getJSONObject(0) throws JSONException when no record matches IDValue, and get throws
		// when the record lacks MEMBER.
		String memberIDValue = selfJson.getJSONObject(0).get("MEMBER") + ""; // 获取得到的id		
		// 第二步：截取返回的id,获取查询子节点的where条件data
		String[] DNS = memberIDValue.split(";");
		for (int i = 0; i < DNS.length; i++) {
			AbstractCondition cond = new BaseCondition("DN",
					CompareOperatorType.equals, DNS[i]);
			JSONArray childJson = this.fetch(userID, dataObjectID, cond, null,
					dataOrder);
			JSONArrayUtil.Combine(jsonArray, childJson);
		}

		soalog.getLogger().debug("jsonArray>>>>>>>>>>>>>>getChildren>>>>>>>:\t" + jsonArray);
		String dataObjectName = fieldTransformation(dataObjectID);
		//删除不是本数据对象的数据
		return deleteDataByDO(jsonArray, dataObjectName);
	}
	
	/**
	 * Fetches root records with the init condition but no data scope and returns them wrapped as
	 * {"root": [...]}.
	 */
	@Override
	public JSONObject fetchTreeInit(String userID, String dataObjectID,
			Map<String, String> fieldMap, AbstractCondition initCondition,
			AbstractCondition limitCondition, DataOrder[] dataOrder)
					throws Exception {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();

		// 获取映射
		LdapDataObjectAccessConfig ldapDataObjectAccessConfig = new LdapDataObjectAccessConfig();
		Map<String, String> ldapAttrMap = ldapDataObjectAccessConfig.getLDAPDataObjectField(dataObjectID);

		// 根据dataObjcetID为dataObjectName赋值，进行数据库操作用
		String dataObjectName = fieldTransformation(dataObjectID);
		
		// 还原查询条件中的字段为数据库中LDAP属性字段名
		if (initCondition != null && (userID == null || !userID.equals("wpsadmin"))) {
			// Skipped for "wpsadmin" because fetchTreeAll passes that ID with a condition it has
			// already mapped.
			recombineConditionField(initCondition, ldapAttrMap);
		}
		try {
			ldap = new LdapAdapter();

			// 第二步，返回LDAP层数据
			jsonArray = ldap.fetch(dataObjectName, null, initCondition, null, dataOrder);
			soalog.getLogger().debug("底层返回数据：" + jsonArray);
			if (jsonArray != null) {
				jsonArray = recombineData(jsonArray, ldapAttrMap);
				// 返回数据记录条数
				totalRow = jsonArray.length();
			}
			// 返回数据对象层数据
			soalog.getLogger().debug("数据对象层数据：" + jsonArray);
		} catch (Exception e) {
			soalog.getLogger().error(e.getMessage());
		} finally {
			// 关闭连接
			closeConnection(ldap);
		}
		// If the adapter returned null, org.json's put with a null value leaves "root" absent.
		jsonObject.put("root", jsonArray);
		return jsonObject;
	}
	
	/**
	 * 根据用户ID查询出该用户所在的所有父组信息
	 * @param dataObjectID
	 * @param userID
	 * @return
	 * @throws Exception
	 */
	public JSONArray fetchAllParentGroupsByUser(String dataObjectID,String userID) throws Exception {
		
		// Uses the adapter's lookup by user, filters group entries, then maps attributes back;
		// failures are logged and the empty array is returned.
		JSONArray result = new JSONArray();

		// 获取映射
		LdapDataObjectAccessConfig ldapDataObjectAccessConfig = new LdapDataObjectAccessConfig();
		Map<String, String> ldapAttrMap = ldapDataObjectAccessConfig.getLDAPDataObjectField(dataObjectID);

		// 根据dataObjcetID为dataObjectName赋值，进行数据库操作用
		String dataObjectName = fieldTransformation(dataObjectID);
		
		try {
			ldap = new LdapAdapter();

			// 第二步，返回LDAP层数据
			result = ldap.fetchAllParentGroupsByUser(userID);
			soalog.getLogger().debug("fetchAllParentGroupsByUser:>>>>>:\t" + result);		
			if (result != null) {
				//根据传入数据对象删除不需要的数据
				result = deleteDataByDO(result, dataObjectName);
				soalog.getLogger().debug("fetchAllParentGroupsByUser_deleteDataByDO>>>>>:\t" + result);	
				// 提取json值
				result = recombineData(result, ldapAttrMap);
				soalog.getLogger().debug("fetchAllParentGroupsByUser_recombineData>>>>>:\t" + result);
				// 返回数据记录条数
				totalRow = result.length();
			}
		} catch (Exception e) {
			soalog.getLogger().error(e.getMessage());
		} finally {
			// 关闭连接
			closeConnection(ldap);
		}
		return result;
	}

	/**
	 * 根据用户ID查询出该用户所在的所有父角色信息
	 * @param dataObjectID
	 * @param userID
	 * @return
	 * @throws Exception
	 */
	public JSONArray fetchAllParentRolesByUser(String dataObjectID,String userID) throws Exception {
		
		// Same flow as fetchAllParentGroupsByUser; deleteDataByDO filters nothing unless
		// dataObjectID resolves to Ldap_Groups.
		JSONArray result = new JSONArray();

		// 获取映射
		LdapDataObjectAccessConfig ldapDataObjectAccessConfig = new LdapDataObjectAccessConfig();
		Map<String, String> ldapAttrMap = ldapDataObjectAccessConfig.getLDAPDataObjectField(dataObjectID);

		// 根据dataObjcetID为dataObjectName赋值，进行数据库操作用
		String dataObjectName = fieldTransformation(dataObjectID);
		
		try {
			ldap = new LdapAdapter();

			// 第二步，返回LDAP层数据
			result = ldap.fetchAllParentRolesByUser(userID);
			soalog.getLogger().debug("fetchAllParentRolesByUser:>>>>>:\t" + result);		
			if (result != null) {
				//根据传入数据对象删除不需要的数据
				result = deleteDataByDO(result, dataObjectName);
				soalog.getLogger().debug("fetchAllParentRolesByUser_deleteDataByDO>>>>>:\t" + result);	
				// 提取json值
				result = recombineData(result, ldapAttrMap);
				soalog.getLogger().debug("fetchAllParentRolesByUser_recombineData>>>>>:\t" + result);
				// 返回数据记录条数
				totalRow = result.length();
			}
		} catch (Exception e) {
			soalog.getLogger().error(e.getMessage());
		} finally {
			// 关闭连接
			closeConnection(ldap);
		}
		return result;
	}
	
	@Override
	public JSONArray withOutLogAdd(String userID, String dataObjectID,
			JSONArray addData) throws SOAException {
		// Stays null if anything fails before the adapter's add returns.
		JSONArray jsonArray = null;
		// 获取映射
		LdapDataObjectAccessConfig ldapDataObjectAccessConfig = new LdapDataObjectAccessConfig();
		Map<String, String> ldapAttrMap = ldapDataObjectAccessConfig.getLDAPDataObjectField(dataObjectID);

		// 根据dataObjcetID为dataObjectName赋值，进行数据库操作用
		String dataObjectName = fieldTransformation(dataObjectID);
		
		try {
			ldap = new LdapAdapter();
			// 还原数据字段
			JSONArray addLDAPData = reverseRecombineData(addData, ldapAttrMap);

			// 执行新增操作
			jsonArray = ldap.add(dataObjectName, addLDAPData);

			soalog.getLogger().debug("底层返回数据：" + jsonArray);
			if (jsonArray != null) {
				jsonArray = recombineData(jsonArray, ldapAttrMap);
				// 返回数据记录条数
				totalRow = jsonArray.length();
			}			
			// 返回数据对象层数据
			soalog.getLogger().debug("数据对象层数据：" + jsonArray);			
		} catch (Exception e) {
			soalog.getLogger().error(e.getMessage());
		} finally {
			// 关闭连接
			closeConnection(ldap);
		}
		return jsonArray;
	}

	/**
	 * Reverse-maps the records and removes them; any entries returned by the adapter are treated
	 * as failures.
	 */
	@Override
	public boolean withOutLogDelete(String userID, String dataObjectID,
			JSONArray delData) throws SOAException {
		Boolean flag = true;
		// 获取映射
		LdapDataObjectAccessConfig ldapDataObjectAccessConfig = new LdapDataObjectAccessConfig();
		Map<String, String> ldapAttrMap = ldapDataObjectAccessConfig.getLDAPDataObjectField(dataObjectID);
		
		// 根据dataObjcetID为dataObjectName赋值，进行数据库操作用
		String dataObjectName = fieldTransformation(dataObjectID);

		try {
			ldap = new LdapAdapter();

			// 还原数据字段
			JSONArray removeLDAPData = reverseRecombineData(delData, ldapAttrMap);

			JSONArray jsonArray = ldap.remove(dataObjectName, removeLDAPData);
			
			// A non-empty result means some removals failed; a null result throws inside the try
			// and also yields false.
			if (jsonArray.length() > 0) {
				flag = false;
			}
		} catch (Exception e) {
			soalog.getLogger().error(e.getMessage());
			flag = false;
		} finally {
			// 关闭连接
			closeConnection(ldap);
		}
		return flag;
	}

	/**
	 * Reverse-maps updateData and applies it; FetchData and userID play no part in the update.
	 */
	@Override
	public boolean withOutLogUpdate(String userID, String dataObjectID,
			JSONArray updateData,JSONArray FetchData) throws SOAException {

		Boolean flag = true;
		// 获取映射
		LdapDataObjectAccessConfig ldapDataObjectAccessConfig = new LdapDataObjectAccessConfig();
		Map<String, String> ldapAttrMap = ldapDataObjectAccessConfig.getLDAPDataObjectField(dataObjectID);
		// 根据dataObjcetID为dataObjectName赋值，进行数据库操作用
		String dataObjectName = fieldTransformation(dataObjectID);

		try {
			ldap = new LdapAdapter();
			
			// 还原数据字段
			JSONArray updateLDAPData = reverseRecombineData(updateData, ldapAttrMap);

			// 执行修改操作
			JSONArray json = ldap.update(dataObjectName, updateLDAPData);
			
			//当json返回长度大于0时为失败
			if (json.length() > 0) {
				flag = false;
			}
		} catch (Exception e) {
			soalog.getLogger().error(e.getMessage());
			flag = false;
		} finally {
			// 关闭连接
			closeConnection(ldap);
		}
		return flag;
	}

	/**
	 * Unlike the other operations, exceptions from the adapter propagate to the caller; the
	 * connection is still closed.
	 */
	public Boolean isElement1InElement2(String e1, String eType1, String e2,String eType2) throws Exception {
		ldap = new LdapAdapter();
		try {
			return ldap.isElement1InElement2(e1, eType1, e2, eType2);
		} finally {
			// 关闭连接
			closeConnection(ldap);
		}
	}
//  以下为未知实现（未实现，取值为null）
	@Override
	public JSONArray fetchByNode(String userID, String dataObjectID,
			AbstractCondition fetchCondition, DataScope dataScope,
			DataOrder[] dataOrder) throws SOAException {
		return null;
	}

	@Override
	public JSONArray fetchRelation(String userID, String dataObject,
			DataScope dataScope, DataOrder[] dataOrder,
			AbstractCondition fetchCondition, Map<?, ?> map,
			AbstractCondition dataObjectCondition) throws SOAException {
		return null;
	}
	
	@Override
	public JSONArray fetchUSED(String userID, String dataObjectID,
			AbstractCondition fetchCondition, DataScope dataScope,DataOrder[] dataOrder) throws SOAException {
		return null;
	}

	@Override
	public JSONArray recursiveQuery(String dataObjectID, JSONObject node)
			throws SOAException {
		return null;
	}
	
	@Override
	public List getMetaTableFields(String dataObjcetID, String tableName)
			throws SOAException {
		return null;
	}
	
	@Override
	public String getPKField(String schema, String tableName)
			throws SOAException {
		return null;
	}

	/**
	 * Runs a full fetch just to count rows, which also overwrites totalRow and maps fetchCondition
	 * in place; a null fetch result throws NullPointerException.
	 */
	@Override
	public int getTotalNum(String dataObjectID,
			AbstractCondition fetchCondition) throws SOAException {
		return fetch(null, dataObjectID, fetchCondition, null, null).length();
	}
	
	/**
	 * Null-safe close that swallows close errors, so they never replace a method's result or its
	 * exception.
	 */
	private void closeConnection(IDataObjectAccessAdapter access) {
		if (access != null) {
			try {
				access.closeConnection();
			} catch (Exception ex) {

			}
		}
	}

}
