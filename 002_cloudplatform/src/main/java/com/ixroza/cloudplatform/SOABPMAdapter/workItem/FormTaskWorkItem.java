/*
 * Applies a form task to a process instance. The task's config entries are found by task ID, and
 * each names a table, a field and a rule code. Every row of that table whose PIID matches gets
 * that field rewritten by the rule and saved back. execute finds the entries and wraps checked
 * failures in SOABPMException, dealFormtask walks entries and rows, and getSetterValue computes
 * each new value. Processing stops at the first table with no matching rows, a failed fetch or a
 * failed update, and updates already made are not undone here.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.workItem;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.exception.SOABPMException;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormTaskWorkItem extends AbstractWorkItem implements WorkItemInterface
{
	
	@Override
	public boolean execute(Session session, String userID, String selectUser,String PTID, String PIID, JSONObject jsonObject) throws SOABPMException
	{
		boolean flag = true;
		try
		{
			//获取节点ID
			String taskId = jsonObject.getString("SYS_TASK_ID");
			// The entry list comes from the shared ProcessConfig map, so that map must be filled
			// before any form task runs.
			final JSONArray jsonArr = ProcessConfig.activeFormtaskMap.get(taskId);
			boolean dealResult = dealFormtask(PIID,userID,jsonArr);
			if(!dealResult)
			{
				flag = false;
			}
		}
		catch (JSONException e)
		{
			throw new SOABPMException(e, "WorkItemException", this.getClass().getName() + ".execute");
		}
		catch (SOAException e)
		{
			throw new SOABPMException(e, "WorkItemException", this.getClass().getName() + ".execute");
		}
		catch (DataObjectAccessException e)
		{
			throw new SOABPMException(e, "WorkItemException", this.getClass().getName() + ".execute");
		}
		
		return flag;
	}
	
	private boolean dealFormtask(String PIID,String userID,JSONArray jsonArray) throws JSONException, SOAException, DataObjectAccessException
	{
		for(int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject json = jsonArray.getJSONObject(i);
			String tableName = json.getString("SYS_MUTUAL_OBJECT");//根据PIID抓到表的记录
			String field = json.getString("SYS_MUTUAL_FIELD");//需要设置字段
			int setterValue = json.getInt("SYS_SETTER_VALUE");//需要设置的值
			String targetValue = json.getString("SYS_TARGET_VALUE");
			AbstractCondition condit = new BaseCondition("PIID",CompareOperatorType.equals, PIID);
			DataObjectAccessInterface dataObject = DataObjectFactory.createObject(tableName);
			JSONArray retData = new JSONArray();
			try
			{
				// Any fetch exception is swallowed and reported as a plain false, while JSON or
				// data-access errors from the update path propagate to execute.
				retData = dataObject.fetch(null, tableName, condit, null, null);
				// Zero matching rows counts as failure, so one config entry whose table has no
				// record for this instance fails the whole task.
				if (retData.length() == 0)
				{
					return false;
				}
			}
			catch (Exception e)
			{
				return false;
			}
			for(int j = 0; j < retData.length(); j++)
			{
				JSONArray updateData = new JSONArray();
				JSONObject jsonObj = retData.getJSONObject(j);
				// The field's current value is passed in because rules 3, 4, 6 and 7 build on it.
				String value = getSetterValue(userID, jsonObj.getString(field), setterValue, targetValue);
				jsonObj.put(field, value);
				updateData.put(jsonObj);
				// Each row is written as its own one-row update.
				boolean updateState = dataObject.update(null, tableName,updateData, new JSONArray().put(retData.getJSONObject(j)));
				if (!updateState)
				{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Maps the rule code to the new field value, where today is the current date formatted as
	 * yyyyMMdd; codes other than 1 to 8 return null.
	 */
	private String getSetterValue(String userID, String fieldValue, int setterValue, String targetValue) throws RuntimeException
	{
		Date now = new Date();  
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");//设置日期格式
		switch (setterValue)
		{
			case 1:// 登陆人的账号
				return userID;
			case 2:// 登陆人账号+登陆日期
				return userID + dateFormat.format(now) + "";
			case 3:// 登陆人账号在该字段值中，则不增加记录；否则追加登陆人账号
				if (fieldValue != null && fieldValue.contains(userID))
				{
					return fieldValue ;
				}else{
					return  fieldValue + userID + "";
				}
				
			case 4://登陆人账号+任务完成日期，存在则不增加新记录，存在登陆人账号+其他日期,会清除。
				// Example for user u1: if the field holds xu112345678, the eight digits after the
				// first u1 are stripped, leaving x, and u1 plus today is appended; if today's
				// stamp is already present the value is kept.
				String val = userID + dateFormat.format(now);
				if (fieldValue != null&&fieldValue.contains(val))
				{
					return fieldValue;
				}else if(fieldValue != null&&fieldValue.contains(userID)){
					//获取登录人账号
					int index = fieldValue.indexOf(userID);
					String string = "";
					try{
						//如果登陆人账号(NIC+YYYYMMDD)
						string = fieldValue.substring(index +  userID.length(), index+userID.length()+8);
						if(string.matches("[0-9]{8}")){
							//则把以前的清除
							fieldValue = fieldValue.replaceAll(userID+string, "");
						}
					}catch(Exception e){
						
					}
					return fieldValue + val + "";
				}else{
					return fieldValue + val + "";
				}
			case 5://登陆人所属部门
				return getDepartment(userID);
			case 6://去除登陆人的账号
				
				fieldValue = fieldValue.replaceAll(userID, "");
				return fieldValue;
			case 7://去除登陆人-当前日期组合项
				
				fieldValue = fieldValue.replaceAll(userID+dateFormat.format(now), "");
				return fieldValue;		
			case 8: // 设置为调用子流程后由公共变量到实际变量的目标值（包括 空值）
				// Both a null and the literal text null become an empty string.
				if (null==targetValue || "null".equals(targetValue))
				{
					targetValue = "";
				}
				return targetValue;
			default:
				return null;
		}
	}
	
	/**
	 * Any failure while reading the group list or finding the user in it yields null instead of an
	 * exception.
	 */
	private String getDepartment(String userID)
	{
		
		try
		{
			JSONArray data = ExecutorUtil.getLDAPAllGroup();
			String depValue = ExecutorUtil.getValue(data, userID);
			return depValue;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Standalone trial of the rule-4 clearing steps: here the eight characters after the first
	 * admin contain letters, so nothing is removed, and the result is not printed.
	 */
	public static void main(String[] args)
	{
		String userID = "admin";
		String str = "1dsafadmin2016ww0101admin";
		int index = str.indexOf(userID);
		String string = "";
		try{
			//如果登陆人账号(NIC+YYYYMMDD)
			string = str.substring(index +  userID.length(), index+userID.length()+8);
			if(string.matches("[0-9]{8}")){
				//则把以前的清除
				str = str.replaceAll(userID+string, "");
			}
		}catch(Exception e){
			
		}
	}
	
}
