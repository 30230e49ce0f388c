package com.ixroza.cloudplatform.DataObjectAccess.dataobj;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectAccessInterface;
import com.ixroza.cloudplatform.DataObjectAccess.dataobjectlog.DataObjectLog;
import com.ixroza.cloudplatform.DataObjectAccess.util.DataObjectUtil;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemData;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DOBaseBean;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The DO(data object) access class in realize a part of DataObjectAccessInterface,
 * All the other data object should extend it, and realize the method:withOut***.
 * Every one method checks whether logging is started for the data object, if it is true,
 * it will call the methods (addData, addServantData, updateData) of DataObjectLog class to handle the log.
 * 
 */
public abstract class AbstractDataObject implements DataObjectAccessInterface {
	private SOALOG soalog = new SOALOG(getClass());
	
	/**
	 * Order of steps: the log entry and its servant data are written first, then the actual add
	 * runs, then the log entry is updated. If withOutLogAdd throws, updateData is never reached.
	 */
	@Override
	public JSONArray add(final String userID, final String dataObjectID,
			final JSONArray addData) throws SOAException {
			// This is null when dataObjectID is not a key of SystemData.DOBaseMap, and it is
			// passed to isStartLog as it stands.
			DOBaseBean bean = SystemData.DOBaseMap.get(dataObjectID);
            DataObjectLog log = new DataObjectLog();
            String action = "增加";
            boolean isStartLog = DataObjectUtil.isStartLog(dataObjectID,bean);
            JSONArray updataLogData = new JSONArray();
            JSONArray returnData = new JSONArray();
            JSONArray returnAddLogData = new JSONArray();
            if(isStartLog){
	            returnAddLogData = log.addData(userID, dataObjectID, addData, action);
	            // A null return from addData means no servant data is written and nothing is
	            // queued for the later updateData call.
	            if(returnAddLogData != null){
	            	log.addServantData(userID, dataObjectID, addData,null, returnAddLogData);
	            }
                if(returnAddLogData != null){
                	// The whole returned array becomes a single element. The loop below therefore
                	// runs at most once, and getJSONArray(0) yields returnAddLogData back.
                	updataLogData.put(returnAddLogData);
                }
            }
            returnData = this.withOutLogAdd(userID, dataObjectID, addData);
            if (isStartLog) {
            	for (int i = 0; i < updataLogData.length(); i++) {
            		try {
            			if(updataLogData.length() > 0){
            				log.updateData(userID, dataObjectID,
            						updataLogData.getJSONArray(i), action);
            			}
            		} catch (JSONException e) {
            			// A JSONException is only logged. The add has already run, and its result
            			// is still returned.
            			soalog.getLogger().error(e.getMessage());
            		}
            	}

            	return returnData;
            }
		return returnData;
	}

	@Override
	public boolean update(final String userID,final String dataObjectID,final JSONArray updateData,JSONArray fetchData) throws SOAException{
		DataObjectLog dataObjectLog = new DataObjectLog();
		String action = "修改";
		JSONArray returnAddLogData = new JSONArray();
		DOBaseBean bean = SystemData.DOBaseMap.get(dataObjectID);
        boolean isStartLog = DataObjectUtil.isStartLog(dataObjectID,bean);
        if(isStartLog){
	        // Unlike add, returnAddLogData is not checked after this call. If addData returns
	        // null, that null is what updateData receives below.
	        returnAddLogData = dataObjectLog.addData(userID, dataObjectID, updateData, action);
	        if(returnAddLogData != null){
	        	dataObjectLog.addServantData(userID, dataObjectID, updateData, fetchData, returnAddLogData);
	        }
        }
		boolean result = this.withOutLogUpdate(userID,dataObjectID, updateData,updateData);
        if (isStartLog) {
        	// This runs only after withOutLogUpdate has returned; an exception from the update
        	// skips it.
        	dataObjectLog.updateData(userID, dataObjectID, returnAddLogData, action);
        }
        return result;
	}

	@Override
	public boolean delete(final String userID,final String dataObjectID,final JSONArray delData) throws SOAException{
		DataObjectLog log = new DataObjectLog();
        String action = "删除";
        JSONArray returnAddLogData = new JSONArray();
        DOBaseBean bean = SystemData.DOBaseMap.get(dataObjectID);
        boolean isStartLog = DataObjectUtil.isStartLog(dataObjectID,bean);
        if(isStartLog){
	        returnAddLogData = log.addData(userID, dataObjectID, delData, action);
	        if(returnAddLogData != null){
	        	// For delete, delData goes in the fetch-data position and null in the new-data
	        	// position. Add does the reverse, passing addData and a null fetch.
	        	log.addServantData(userID, dataObjectID, null, delData, returnAddLogData);
	        }
        }
        boolean result = this.withOutLogDelete(userID,dataObjectID, delData);
        if (isStartLog) {
        	log.updateData(userID, dataObjectID, returnAddLogData, action);
        }
		return result;
	}

	/**
	 * Abstract add method, relative to the add method of DataObjectAccessInterface.
	 * @param userID
	 * @param dataObjectID
	 * @param addData
	 * @return the result of add
	 * @throws SOAException
	 */
	public abstract JSONArray withOutLogAdd(String userID,
			String dataObjectID, JSONArray addData) throws SOAException;

	/**
	 * Abstract update method, relative to the update method of DataObjectAccessInterface.
	 * @param userID
	 * @param dataObjectID
	 * @param updateCondition
	 * @param updateData 
	 * @return the result of update
	 * @throws SOAException
	 */
	public abstract boolean withOutLogUpdate(String userID, String dataObjectID,
			final JSONArray updateCondition, JSONArray updateData) throws SOAException;

	/**
	 * Abstract delete method, relative to the delete method of DataObjectAccessInterface.
	 * @param userID
	 * @param dataObjectID
	 * @param delData 
	 * @return the result of delete
	 * @throws SOAException
	 */
	public abstract boolean withOutLogDelete(String userID, String dataObjectID, JSONArray delData)
			throws SOAException;
}
