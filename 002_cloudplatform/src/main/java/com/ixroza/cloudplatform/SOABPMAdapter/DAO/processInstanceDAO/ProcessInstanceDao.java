package com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO;

import com.ixroza.cloudplatform.exception.SOABPMException;

import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In ProcessInstanceDaoImpl, methods given a Session run in the caller's transaction and commit
 * nothing; the rest open their own session.
 */
public interface ProcessInstanceDao {

//	@return	新建流程返回生成的流程实例
	public JSONArray createProcessInstance(Session session,String userID,String PTID,String PIName,String parentProInstID) throws SOABPMException;
	
//	@return	删除流程返回状态   true 成功   false 失败
	public boolean delete(Session session,String userID,String PIID,String TIID,String AOID) throws SOABPMException;
	
//	@return	更新流程返回状态   true 成功   false 失败   
    public boolean updateProcessInfo(Session session,String userID,String PIID,JSONObject updateData) throws SOABPMException;
    
//  @return 保存意见的结果   status 0 成功   -1 失败
    public JSONArray save(String userID,String PIID,String TIID,String OPINION,String URGENCY,String PROCESSNAME,String AONAME) throws SOABPMException;

//	@return	新建自动生成流程名   
	public JSONArray autoCreateDefaultPIName(Session session,String userID,String PTID,JSONArray protemp,JSONArray rule) throws SOABPMException;

//	@return	新建自动生成流程名  
	public JSONArray autoCreatePIName(String userID,String PTID,JSONArray protemp,JSONArray rule) throws SOABPMException;
	

//	@return	完成流程返回状态   true 成功   false 失败   
    	public boolean complete(Session session,String userID,String PIID,String TIID) throws SOABPMException;
	
//  @return	提前完成流程返回状态   true 成功   false 失败   
	public boolean advanceComplete(Session session,String userID,String PIID,int status) throws SOABPMException;
	
//	@return	获取流程数据    
    public JSONObject getProcessData(Session session,String userID,String PIID,String TIID) throws SOABPMException;
	
//	@return	同类目录作为查询条件    
	public JSONArray getProcessDirectory(String userID,String PIDvalue) throws SOABPMException;
	
//	@return					判断流程名称是否重复    
	public String checkPIName(Session session,String pName) throws SOABPMException;
	
//	@return					判断流程名称是否存在    
	public boolean isPINameExist(String pIID,JSONObject saveData) throws SOABPMException;
	
}
