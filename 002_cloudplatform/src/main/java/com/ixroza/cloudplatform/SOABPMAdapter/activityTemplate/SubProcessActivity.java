/*
 * Prepares the move into a subprocess activity. The activity is listed as non-manual and the
 * executor of the subprocess's first activity is attached to the bean. For a synchronous call, the
 * next activity after it in the parent template is also set. getSubProcessType reads the call mode
 * from the activity's extend config. getSubProFirstActivity validates the called template with
 * ProcessJSONUtil.checkProcess, then resolves its first activity and asks ExecutorService for that
 * activity's executor.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate;

import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityTemplateUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.bean.ActivityBean;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.ExecutorService;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessJSONUtil;
import com.ixroza.cloudplatform.exception.SOABPMException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子流程活动模板
 */
public class SubProcessActivity extends AbstractActivity {

	@Override
	public ActivityBean getNextActivityConfig(String userID,String ATID,String PTID, String PIID) throws SOABPMException {
		System.out.println(">>>>>>>>>>>>>>>>>>>....");
		ActivityBean bean = new ActivityBean();
		JSONObject executor = new JSONObject();//子流程第一个任务执行人
		try {
			
			bean.getNotManualList().add(new JSONObject().put("ATID", ATID));
			String type = getSubProcessType(ATID);
			//如果子流程是同步，则将nextActivityID := 子流程.nextACtivityID(子流程结束时，start连接的活动)
			if("2".equals(type)){
				// Only mode "2" sets nextActivityID; for any other mode this method leaves it
				// unset.
				String nextActivityID = ActivityTemplateUtil.findNextActivityID(ATID, PTID);
				bean.setNextActivityID(nextActivityID);
			}
			//子流程第一个任务的活动执行人
			executor = getSubProFirstActivity(userID, ATID);
			bean.setSubProFirstActExecutor(executor);
				
		} catch (JSONException e) {
			throw new SOABPMException(new Exception(),"ActivityException" ,this.getClass().getName()+"getNextActivityConfig()" );
		}
		return bean;
	}
	
	/**
	 * 获取子流程第一个活动的执行人信息
	 * @param userID
	 * @param ATID
	 * @return
	 * @throws SOABPMException 
	 */
	public JSONObject getSubProFirstActivity(String userID,String ATID) throws SOABPMException
	{
		JSONArray data = ProcessConfig.activeExtendMap.get(ATID);
		String firstActivityID = "";
		JSONObject executor = new JSONObject();
		try
		{
			String subProcessID = ActivityTemplateUtil.getValue(data, ATID, "SYS_ACTIVE_ID", "SYS_C_ACTIVE_ID");
			//子流程的完整性校验
			ProcessJSONUtil.checkProcess(subProcessID);
			//获取第一个任务活动ID
			JSONArray data1 = ProcessConfig.activeJoinMap.get(subProcessID);
			firstActivityID = ActivityTemplateUtil.getValue(data1, "START", "SYS_START_ID", "SYS_END_ID");
			//获取第一个任务活动的执行人
			ExecutorService service = new ExecutorService();
			// No instance ID is passed, so only the subprocess template ID and its first activity
			// identify the task.
			executor = service.execute(userID, subProcessID, null, firstActivityID);
			//在子流程执行信息增加subProcessID
			executor.put("subProcessID", ATID);
		}
		catch(JSONException e)
		{
			throw new SOABPMException(e,"ActivityException" ,this.getClass().getName()+"getSubProFirstActivityID()" );
		}
		catch (SOABPMException e) {
			// An SOABPMException from the check or the executor lookup is rethrown as is, so the
			// generic branch below does not wrap it again.
			throw e;
		}
		catch (Exception e) {
			throw new SOABPMException(e,"ActivityException" ,this.getClass().getName()+"getSubProFirstActivityID()" );
		}
		
		return executor;
		
	}
	/**
	 * 获取子流程的执行方式
	 * @param ATID
	 * @return
	 * @throws SOABPMException
	 */
	public String getSubProcessType(String ATID) throws SOABPMException
	{
		
		// Defaults to "2", so an activity whose mode is missing or empty is handled as
		// synchronous.
		String type = "2";
		JSONArray data = ProcessConfig.activeExtendMap.get(ATID);
		try
		{
			String value = ActivityTemplateUtil.getValue(data, ATID, "SYS_ACTIVE_ID", "SYS_C_AVTIVE_TYPE");
			if (value != null && !"".equals(value)) {
				type = value;
			}
		}
		catch(JSONException e)
		{
			throw new SOABPMException(e,"ActivityException" ,this.getClass().getName()+"getSubProcessType()" );
		}
		return type;
	}


}
