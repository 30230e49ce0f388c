/*
 * Resolves the activities that follow a parallel gateway and puts the executor details of each
 * into the returned ActivityBean's data. getNextActivityConfig creates the bean and lists the
 * gateway as non-manual. It then takes the following activity IDs from
 * ActivityTemplateUtil.getParallelElement and hands them to getActivitiesExecutor, which calls
 * ExecutorService once per activity. An activity of type "6" is handled as a subprocess call: it
 * is also listed as non-manual, and the executor of the subprocess's first activity is reported in
 * place of its own.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate;

import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityTemplateUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.bean.ActivityBean;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.ExecutorService;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessJSONUtil;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 并行网关
 *
 */
public class ParallelActivity extends AbstractActivity {
	
	/**
	 * Replaced by each getNextActivityConfig call and appended to by getActivitiesExecutor, so
	 * that method needs the bean to be created first.
	 */
	private ActivityBean bean;

	@Override
	public ActivityBean getNextActivityConfig(String userID, String ATID, String PTID, String PIID) throws SOABPMException {
		bean = new ActivityBean();
		try {
			bean.getNotManualList().add(new JSONObject().put("ATID", ATID));
			List<String> list = new ArrayList<String>();
			list = ActivityTemplateUtil.getParallelElement(ATID);
			bean.setData(getActivitiesExecutor(list, userID, PTID, PIID));
			
		} catch (JSONException e) {
			throw new SOABPMException(e,"ActivityException" ,this.getClass().getName()+"getNextActivityConfig()" );
		}
		
		return bean;
	}
	/**
	 * 获取并行网关后面活动的执行人信息
	 * @param activitiesList
	 * @param userID
	 * @param PTID
	 * @param PIID
	 * @return
	 * @throws JSONException
	 * @throws SOABPMException
	 */
	public JSONArray getActivitiesExecutor(List<String> activitiesList,String userID,String PTID,String PIID) throws JSONException, SOABPMException
	{
		ExecutorService service = new ExecutorService();
		JSONArray executors = new JSONArray();
		for(String ATID : activitiesList)
		{
			String type = ActivityTemplateUtil.getActivityType(ATID, PTID);
			if("6".equals(type))													//子流程解析
			{
				JSONObject executor = new JSONObject();
				String subPTID = getSubProcessTempID(ATID);		
				bean.getNotManualList().add(new JSONObject().put("ATID", ATID));		//子流程ATID加入非人工干涉活动列表
				String subProFirstActivityID = getSubProFirstActivityID(ATID);			//取得子流程第一个活动ID
				// The first activity is resolved against the subprocess template, but with the
				// parent instance's PIID.
				executor = service.execute(userID, subPTID, PIID, subProFirstActivityID);//获取子流程第一个任务活动执行人
				try
				{
					// The title gets a subprocess prefix; if the executor has no activityTitle,
					// the lookup throws and the entry is kept unchanged.
					executor.put("activityTitle", "子流程："+executor.get("activityTitle"));
				}
				catch(Exception e)
				{
				}
				// subProcessID records the calling activity's ID, not the subprocess template ID.
				executor.put("subProcessID", ATID);
				executors.put(executor);
			}
			else
			{
				executors.put(service.execute(userID,PTID,PIID,ATID));
			}
		}
		return executors;
	}
	
	/**
	 * 获取子流程第一个活动模板ID
	 * @param ATID
	 * @return
	 * @throws SOABPMException 
	 */
	private String getSubProFirstActivityID(String ATID) throws SOABPMException
	{
		JSONArray data = ProcessConfig.activeExtendMap.get(ATID);
		String firstActivityID = "";
		try
		{
			// The called template ID comes from this activity's extend config under
			// SYS_C_ACTIVE_ID, the same value getSubProcessTempID reads.
			String subProcessID = ActivityTemplateUtil.getValue(data, ATID, "SYS_ACTIVE_ID", "SYS_C_ACTIVE_ID");
			//子流程完整性校验
			ProcessJSONUtil.checkProcess(subProcessID);
			JSONArray data1 = ProcessConfig.activeJoinMap.get(subProcessID);
			// The subprocess's first activity is read from its join entries, keyed by START.
			firstActivityID = ActivityTemplateUtil.getValue(data1, "START", "SYS_START_ID", "SYS_END_ID");
			
		}
		catch(JSONException e)
		{
			throw new SOABPMException(e,"ActivityException" ,this.getClass().getName()+"getSubProFirstActivityID()" );
		}
		
		return firstActivityID;
		
	}
	/**
	 * 获取被调用子流程的ID
	 * @param ATID
	 * @return
	 * @throws JSONException 
	 */
	private String getSubProcessTempID(String ATID) throws JSONException
	{
		JSONArray data = ProcessConfig.activeExtendMap.get(ATID);
		String subProcessID = ActivityTemplateUtil.getValue(data, ATID, "SYS_ACTIVE_ID", "SYS_C_ACTIVE_ID");
		return subProcessID;
	}

}
