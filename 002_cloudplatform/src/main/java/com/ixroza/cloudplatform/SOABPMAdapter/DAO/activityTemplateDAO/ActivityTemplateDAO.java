package com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO;

import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.List;

import org.hibernate.Session;
import org.json.JSONArray;

/**
 * Lookups and updates across process templates, activity templates, process instances and activity
 * instances. Methods that take a Session run in the caller's session. The others receive no
 * session from the caller, so any writes they make are not part of the caller's transaction.
 * ActivityInstanceDaoImpl uses getPTIDByATID to find the template pair passed to the type lookup.
 */
public interface ActivityTemplateDAO {
  /**
   * 根据任务实例ID获取对应的活动模板ID
   * @param TIID
   * @return String
   * @throws SOABPMException 
   */
  public String getActivityTemplateIDByTIID(String TIID) throws SOABPMException;

  /**
   * 根据业务流程实例ID获得该业务实例对应的业务模板ID
   * @param mSession
   * @param PIID
   * @return String PTID
   * @throws SOABPMException 
   */
  public String getProcessTemplateIDByPIID(Session mSession,String PIID) throws SOABPMException ;

  /**
   * 根据任务实例ID获得对应的活动实例ID
   * @param TIID
   * @return String 
   * @throws SOABPMException 
   */
  public String getActivityInstanceIDByTIID(String TIID) throws SOABPMException;
  
  /**
   * Returns the status of activity instance AIID as a String, not as a boolean.
   */
  public String getActivityInstanceCompleteStatus(String AIID) throws SOABPMException;

  /**
   * 根据时序图获取返回意见和返回原因，如果时序图中活动在意见知悉环节是并行的，则有可能返回多条意见和原因
   * @param PIID
   * @param TIID
   * @param AIID
   * @param userId
   * @return
   * @throws SOABPMException 
   */
  public JSONArray getBackInfo(String PIID, String TIID, String AIID, String userId) throws SOABPMException;

  /**
   * 根据PIID和活动模板ID获取活动实例未完成ID
   * @param ATID
   * @param PIID
   * @return
   * @throws SOABPMException 
   */
  public String getAIIDByATID(String ATID, String PIID) throws SOABPMException;

  /**
   * 根据活动模板ID获取流程模板ID
   * @param ATID
   * @return
   * @throws SOABPMException 
   */
  public String getPTIDByATID(String ATID) throws SOABPMException;

  /**
   * 根据任务实例ID获取活动实例ID
   * @param TIID
   * @return
   * @throws SOABPMException 
   */
  public String getAIIDByTIID(String TIID) throws SOABPMException;
  
  /**
   * 判断活动实例是否全部完成
   * @param PIID
   * @param AIID
   * @return
   * @throws SOABPMException 
   */
  public boolean isAllComplete(String PIID, String AIID) throws SOABPMException;
  
  /**
   * 获取父流程的流程实例ID
   * @param PIID
   * @return
   * @throws SOABPMException 
   */
  public String getParentPIID(String PIID) throws SOABPMException;
  
  /**
   * 获取流程实例的状态
   * @param PIID
   * @return
   * @throws SOABPMException 
   */
  public String getProcessStatus(String PIID) throws SOABPMException;
  
  /**
   * 获取关联子流程的活动实例ID
   * @param PIID
   * @return
   * @throws SOABPMException 
   */
  public String getSubProActivityID(String PIID) throws SOABPMException;
  
  /**
   * 更新流程实例状态
   * @param mSession
   * @param PIID
   * @param status
   * @throws SOABPMException 
   */
  public void changeProcessStatus(Session mSession, String PIID,
      String status) throws SOABPMException;
  
  /**
   * 扩展自定义EXTEND标签,保存数据
   * @param mSession
   * @param PIID
   * @param AIID
   * @param extendInfo
   * @return
   * @throws SOABPMException 
   */
  public JSONArray activeExtendsSave(Session mSession, String PIID, String AIID, String extendInfo) throws SOABPMException;
  
  /**
   * 完成并行步骤的活动实例(并行任务都完成则置该记录状态为完成)
   * @param mSession
   * @param PIID
   * @param AIID
   * @throws SOABPMException 
   */
  public void complateParallelActivity(Session mSession, String PIID, String AIID) throws SOABPMException;
  
  /**
   * 是否含有并行活动的记录
   * @param PIID
   * @return
   * @throws SOABPMException 
   */
  public List<String> getActiveMulti(String PIID) throws SOABPMException;

  /**
   * Answers for process PIID, given a list of the caller's own activity instance IDs; returns a
   * boolean rather than the IDs found.
   */
  public boolean isAllSubProcessComplete(String PIID, List<String> SelfActiveInstanceID) throws SOABPMException;
  
}
