/*
 * Declares the persistence operations for task instances: reading business form data, creating,
 * claiming, completing, deleting and saving tasks, and recording deal entries. Nine of the twelve
 * methods take a Hibernate Session from the caller, so the caller owns the transaction those calls
 * run in. Every method reports failure as SOABPMException, and results come back as JSONArray,
 * boolean or String.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.DAO.taskInstanceDAO;

import com.ixroza.cloudplatform.exception.SOABPMException;

import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONObject;

public interface TaskInstanceDao {
	
	//获取业务表单数据
	public JSONArray fetchBusinessTab(String userID,String PTID,String PIID) throws SOABPMException;
	
	//根据PTID,PIID,ATID,AIID创建任务实例
	public void createTaskInstance(Session session,String PTID,String PIID,String ATID,String AIID,String taskID,String userID,String taskName,String APPID) throws SOABPMException;
	
	//根据UserID,PTID,TIID创建分支中的代办任务实例
	public JSONArray ClaimTask(String userID,String PTID,String PIID,String TIID) throws SOABPMException;

	//根据TIID(任务实例ID)操作流程任务完成
	public boolean complete(Session session,String userID,String PIID,String TIID)throws SOABPMException;
	
	//删除任务
	public boolean delete(Session session,String userID, String PTID, String TIID, String AOID) throws SOABPMException;
	
	//中压提交完成任务
	public boolean advanceComplete(Session session, String userID, String PIID, int status)throws SOABPMException;

	//从工作站点进入后，暂存任务对应业务表单数据
	public JSONArray save(Session session, String userID,String PIID, String ATID, JSONObject jsonReq) throws SOABPMException;
	
	//根据taskid判断数据岸率中相关任务是否存在
	public String isExist(Session session, String taskid)throws SOABPMException;
		
	/**
	 * Returns the stored name of the task identified by taskid, looked up within the caller's
	 * session.
	 */
	public String getTaskName(Session session, String taskid)throws SOABPMException;

	/**
	 * Creates a deal record for the task in process instance PIID from the fields in jsonReq and
	 * reports success as a boolean.
	 */
	public boolean createDeal(Session session, String userID,String PIID, String taskID,JSONObject jsonReq)throws SOABPMException;

	/**
	 * Updates the deal record identified by DEAL_ID with the fields in jsonReq.
	 */
	public boolean updateDeal(Session session, String userID,String PIID, String taskID, String DEAL_ID,JSONObject jsonReq)throws SOABPMException;
	/**
	 * Needs no Session, so the lookup runs outside any caller transaction.
	 */
	public String getTaskTempID(String ATID,String TIID,String APPID) throws SOABPMException;
	
}
