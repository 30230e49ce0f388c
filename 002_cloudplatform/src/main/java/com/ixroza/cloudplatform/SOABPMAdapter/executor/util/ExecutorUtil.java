/*
 * Holds LDAP group, role and user data in static JSON arrays and offers lookups over them. The
 * data is fetched once, through the data-object layer, when the class is initialised. Group and
 * role data come back as trees whose first element carries "child" and "root" arrays, and the two
 * getLDAPAll methods merge these into one flat array. getValue and getUserValue scan entries whose
 * MEMBER field is a semicolon-separated list; each part is comma-separated, and the member name is
 * the text after "=" in its first piece, so "uid=a1,o=x;uid=b2,o=x" yields a1 and b2.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.executor.util;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutorUtil {

	/**
	 * These start as empty arrays, so if the static block throws part-way, any field not yet
	 * assigned stays empty.
	 */
	public static JSONArray group=new JSONArray() ; 
	public static JSONArray role = new JSONArray() ; 
	public static JSONArray user = new JSONArray() ; 
	// Loads the LDAP group, role and user data once when the class is initialised
	static{
		try {
			DataObjectAccessInterface dataObject = null;
			
			// MEMBER is passed as the idField and DN as the pidField for both tree fetches below.
			Map<String,String> fieldMap=new HashMap<String,String>();
			fieldMap.put("idField", "MEMBER");
			fieldMap.put("pidField", "DN");
			
			String topGroup="";
			// A failed parameter lookup is only printed, and the group query then runs with the
			// empty default.
			try {
				topGroup = SystemPara.getParaByKey("CN_GROUP");
			} catch (Exception e) {
				e.printStackTrace();
			}
			AbstractCondition condit = new BaseCondition(
					"CN_GROUP", CompareOperatorType.equals, topGroup);
			dataObject = DataObjectFactory
			.createObject("SOA_LDAP_GROUP");
			group=dataObject.fetchTreeAll(null,"SOA_LDAP_GROUP", fieldMap, condit, null, null);
			role=dataObject.fetchTreeAll(null,"SOA_LDAP_ROLE", fieldMap, null, null, null);
			
			user=dataObject.fetch(null,"SOA_LDAP_USER", null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static JSONArray getLDAPAllGroup() throws Exception{
		
		JSONArray data=group;
		// Throws JSONException when the cached array is empty, for example after a failed static
		// load.
		JSONObject json=data.getJSONObject(0);
		
		// Rebuilt from its string form, so appending the root entries below grows a separate array
		// and leaves the cached group tree unchanged.
		JSONArray child=new JSONArray(json.getJSONArray("child").toString());
		JSONArray root=json.getJSONArray("root");
		for (int i = 0; i < root.length(); i++) {
			child.put(root.getJSONObject(i));
		}
		
		return child;
	}
	
	
	@SuppressWarnings("static-access")
	public static JSONArray getLDAPAllRole() throws SOABPMException {
		
		try{
			JSONArray data=role;
			JSONObject json=data.getJSONObject(0);
			

			JSONArray child=new JSONArray(json.getJSONArray("child").toString());
			JSONArray root=json.getJSONArray("root");
			for (int i = 0; i < root.length(); i++) {
				child.put(root.getJSONObject(i));
			}
			
			return child;
			
        } catch (Exception e) {
            throw new SOABPMException(e, "ExecutorException", ExecutorUtil.class.getName()
                    + ".getPersonData");
        }
	}
	
	/**
	 * Returns the DNID of the first entry that lists the user, or null when none does. An
	 * exception inside an entry, such as a missing MEMBER or a part without "=", is swallowed and
	 * skips the rest of that entry.
	 */
	public static String getValue(JSONArray data,String user) throws JSONException{
		System.out.println("data>>>>3333>>>>>>"+data);
		System.out.println("user>>>>333333>>>>>>"+user);
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj=data.getJSONObject(i);
				try{
					String str=obj.getString("MEMBER");
					String[] members=str.split(";");
						
					for (int j = 0; j < members.length; j++) {
						
						String[] member=members[j].split(",");
						if(member[0].split("=")[1].equals(user)){
							return obj.getString("DNID");
						}
					}
				}catch(Exception e){}	
			}
		return null;
	}
	
	public static JSONArray getUserValue(JSONArray data,JSONArray role
			) throws JSONException{
		// The list mirrors the result so each name is added once, in first-seen order across
		// roles; a1 found under two roles appears only once.
		JSONArray user = new JSONArray();
		List<String> list = new ArrayList<String>();
		for (int k = 0; k < role.length(); k++) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj=data.getJSONObject(i);
				try{
					if(obj.getString("DNID").equals(role.getString(k))){
						String str=obj.getString("MEMBER");
						String[] members=str.split(";");
							
						for (int j = 0; j < members.length; j++) {
							
							String[] member=members[j].split(",");
							String name = member[0].split("=")[1];
							if(!list.contains(name)){
								list.add(name);
								user.put(name);
							}
						}
					}
				}catch(Exception e){}	
			}
		}
		return user;
	}
	
}
