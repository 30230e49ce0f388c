/*
 * Runs the automatic steps configured for one activity, whose entries are read from
 * ProcessConfig.activeTaskMap by the AOID given to the constructor, so that map must be loaded
 * first, as main does. dealPreTask, dealValidate and dealPostTask select entries whose
 * SYS_TASK_TYPE is 1, 2 or 3, turn each into a work item through getType and WorkItemFactory, and
 * run them in list order. The first failing item stops the run, and the answer is a one-element
 * array holding a status flag and a message.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.workItem;

import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.ExecutorService;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.LoadProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.exception.SOABPMException;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkItemService {
	
	private JSONArray jsonArray;
	public WorkItemService(String AOID) {
		jsonArray = ProcessConfig.activeTaskMap.get(AOID);
	}
	
	public JSONArray dealValidate(Session session, String userID, String selectUser,String PTID, String PIID) throws SOABPMException {
		JSONArray array = getTypeJSONArray(session, userID, selectUser, PTID, PIID, "2");
		return array;
	}
	
	public JSONArray dealPreTask(Session session, String userID, String selectUser,String PTID, String PIID) throws SOABPMException {
		JSONArray array = getTypeJSONArray(session, userID, selectUser, PTID, PIID, "1");
		return array;
	}
	public JSONArray dealPostTask(Session session, String userID, String selectUser,String PTID, String PIID) throws SOABPMException {
		JSONArray array = getTypeJSONArray(session, userID, selectUser, PTID, PIID, "3");
		return array;
	}
	
	private JSONArray getTypeJSONArray(Session session, String userID, String selectUser,String PTID, String PIID, String type) throws SOABPMException {
		try {
			JSONObject obj;
			boolean flag = true;
			String msg = "";
			// With no entries for this AOID, nothing runs and the status is true with an empty
			// message.
			if(jsonArray != null)
			for(int i = 0; i < jsonArray.length(); i++) {
				WorkItemInterface workItem;
				obj = jsonArray.getJSONObject(i);
				if(obj.getString("SYS_TASK_TYPE").equals(type)) {
					int num = getType(type, obj.getString("SYS_AUTOTASK_TYPE"));
					workItem = WorkItemFactory.createCommand(num);
					// A code outside 1 to 4 gives a null item here, and the resulting
					// NullPointerException is wrapped by the RuntimeException handler below.
					if(!workItem.execute(session, userID, selectUser, PTID, PIID, obj)) {
						flag = false;
						if(num == 1) {
							msg = "不满足验证条件,提示信息:" + obj.getString("SYS_VALID_MSG");
						}else {
							if(num == 2) {
								msg = "启动流程失败";
							}else {
								if(num == 3) {
									msg = "表单交互任务失败";
								}else {
									if(num == 4) {
										msg = "调用WebService失败";
									}
								}
							}
						}
						break;
					}
				}
			}
			JSONObject res = new JSONObject();
			res.put("status",flag);
			// Newlines in the message, for instance from SYS_VALID_MSG, are replaced by the
			// Chinese full stop.
			res.put("message",msg.replaceAll("\n", "。"));
			return new JSONArray().put(res);
		} catch (JSONException e) {
			throw new SOABPMException(e, "WorkItemException", this.getClass().getName() +".getTypeJSONArray");
		}catch (RuntimeException e) {
			e.printStackTrace();
			throw new SOABPMException(e, "WorkItemException", this.getClass().getName() +".getTypeJSONArray");
		}
	}
	/**
	 * Validation entries always become code 1; others add one to SYS_AUTOTASK_TYPE, so 1 becomes 2
	 * (start process) and 3 becomes 4 (web service). A non-numeric type throws
	 * NumberFormatException, caught as a RuntimeException.
	 */
	private int getType(String type, String autoType) throws RuntimeException{
		if(type.equals("2")) {
			return 1;
		}else {
			return Integer.parseInt(autoType)+1;
		}
	}
	
	/**
	 * Manual run: loads system parameters and, for the SOABPMProcessEngine type, the process
	 * config, then executes the post tasks of one sample activity and instance; the transaction is
	 * rolled back in every path, so nothing is committed through it.
	 */
	public static void main(String[] args) {
		Session session = HibernateUtils.openSession();
		Transaction tx = session.beginTransaction();
		try {
			ExecutorService et = new ExecutorService();
			et.initSysPara();
		
			String processEngineType = SystemPara.getParaByKey("processEngineType");
			if("SOABPMProcessEngine".equals(processEngineType)){
				LoadProcessConfig load = new LoadProcessConfig();
				//读取存储信息
				load.initAllTableData();
				//初始化信息路由
				load.setConfigData();
			}
			ExecutorUtil eu = new ExecutorUtil();
			WorkItemService e = new WorkItemService("A52CCD95690D409AA2F943CAAD3D8138");
			e.dealPostTask(session, "demo_user", "demo_user", "14568153872685177", "2016031016041764221");
		}catch (Exception e) {
			tx.rollback();
			e.printStackTrace();
		} finally {
			try{
				tx.rollback();
			}catch (Exception e) {
			}
			if(session != null) {
				session.close();
				HibernateUtils.getSessionFactory().close();
			}
			
		}
	}

}
