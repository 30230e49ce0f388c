/*
 * Records audit entries for data object changes in two tables: a master table with one row per
 * changed record and a servant table with one row per changed field. addData writes master rows
 * with STATU "0" and keeps the rows it gets back, which carry the master IDs. addServantData must
 * be called after addData with those rows, so each field row can point to its master row through
 * M_ID. updateData later writes a master row with STATU "1" for an ID taken from those rows. Every
 * method prints any exception and carries on rather than rethrowing it.
 */
package com.ixroza.cloudplatform.DataObjectAccess.dataobjectlog;

import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.DataObjectAccess.dataobj.AbstractDataObject;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemData;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DOBaseBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DataObject日志总类，负责向日志表中添加数据
 *
 */
public class DataObjectLog {

	/**
	 * 主id
	 */
    private String MAINDOID="SOA_LOG_MASTER";
    /**
     * 从id
     */
    private String SERVANTDOID="SOA_LOG_SERVANT";
    /**
     * Each method replaces this with a fresh object from DataObjectFactory before it writes, so it
     * holds only the writer created by the last call.
     */
    private AbstractDataObject dataObject;
    /**
     * 返回的主表DO添加数据
     */
    private JSONArray returnAddLogData=null;
    
    
    
    /**
     * add主表的日志
     * @param userID
     * @param dataObjectID所要记录的DOID
     * @param data要记录的数据
     * @param action操作类型
     * @return由于得到主表添加后的数据
     */
    public JSONArray addData(String userID,String dataObjectID,JSONArray data,String action){
    	// Taken once, so every row written in one call has the same ACTIONTIME text.
    	Date actionTime = new Date();  
		SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray addLogData=new JSONArray();
		//拼要更新的数据
		
		try {
			// NAME is copied into each row; if no bean is registered for the ID and data is not
			// empty, getNAME throws, the exception is printed and nothing is written.
			DOBaseBean bean = (DOBaseBean) SystemData.DOBaseMap.get(dataObjectID);
			// Only the number of input records counts here, not their content: three records give
			// three master rows that are the same apart from their position.
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj=new JSONObject();
				obj.put("DOID", dataObjectID);
				obj.put("DONAME", bean.getNAME());
				obj.put("ACTION", action);
				obj.put("ACTIONTIME", sdf.format(actionTime));
				obj.put("USERID",userID);
				obj.put("STATU","0");
				addLogData.put(i, obj);
			}
			//调主日志表更新
			dataObject=DataObjectFactory.createObject(MAINDOID);
			returnAddLogData= new JSONArray();
			// If an exception occurs before this line, the method returns whatever the field
			// already held, which may be null or the result of an earlier call.
			returnAddLogData=dataObject.withOutLogAdd(userID, MAINDOID, addLogData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		return returnAddLogData;
    }
    
    /**
     * 添加从表记录
     * @param userID
     * @param dataObjectID
     * @param newData
     * @param oldData
     * @param returnAddLogData
     */
    @SuppressWarnings("unused")
	public JSONArray addServantData(String userID,String dataObjectID,JSONArray newData,JSONArray oldData,JSONArray returnAddLogData){//根据主表中的id，循环
    	// If any row fails, the whole batch is dropped and this empty array is returned.
    	JSONArray returnAddServantLogData=new JSONArray();
    	JSONArray addLogData = new JSONArray();
    	JSONArray records = new JSONArray();
    	boolean flagNew=false;
		boolean flagOld=false;
    	try {
    		// Master row m is paired by position with record m of the new or old data, and its ID
    		// becomes the M_ID of that record's field rows.
    		for (int m = 0; m < returnAddLogData.length(); m++) {
    			JSONObject returnObject =new JSONObject();
				returnObject = returnAddLogData.getJSONObject(m);
    		String ID= returnObject.getString("ID");//主表id
		    if (newData!=null) {
		    	records=newData;
		    	flagNew = true;
			}
		    // When both arrays are given, both flags are set and oldData sets the bounds for the
		    // loop below.
		    if (oldData!=null) {
		    	records=oldData;
		    	flagOld=true;
			}
			// The loop runs at most once, with i equal to m; if the records are fewer than the
			// master rows, the extra master rows get no field rows.
			for (int i = m; i == m && i < records.length(); i++) {//魔表循环
				JSONObject oldObject = new JSONObject();
				JSONObject newObject = new JSONObject();
				String[] field=null;
				if (flagOld) {//旧数据
				 oldObject = oldData.getJSONObject(i);
				 field = JSONObject.getNames(oldObject);
				}
				if (flagNew) {//新数据
					 newObject = newData.getJSONObject(i);
					 // When newData is given, its keys replace the old ones, so a key that is only
					 // in the old object is not logged.
					 field = JSONObject.getNames(newObject);
				}
				// Example: old {A:"1",B:"2"} and new {A:"3"} give one row, M_ID=ID, FIELD=A,
				// BEFORE=1, AFTER=3; B is skipped.
				for (int j = 0; j < field.length; j++) {//整合字段及数据
					JSONObject obj=new JSONObject();
					obj.put("M_ID", ID);
					obj.put("FIELD", field[j]);
					if (flagOld&&oldObject.has(field[j])) {//旧数据
						obj.put("BEFORE",oldObject.getString(field[j]));
					}
					if (flagNew&&newObject.has(field[j])) {
						obj.put("AFTER", newObject.getString(field[j]));
					}
					addLogData.put(obj);
				}
			}
    		}
			// All field rows go in one write after the loop.
			dataObject=DataObjectFactory.createObject(SERVANTDOID);
			returnAddServantLogData=dataObject.withOutLogAdd(userID, SERVANTDOID, addLogData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnAddServantLogData;
    }
    public void updateData(String userID,String dataObjectID,JSONArray addData,String action){
    	Date actionTime = new Date();
		SimpleDateFormat sdf = new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray updateLogData=new JSONArray();
		JSONObject obj=new JSONObject();
		//拼要更新的数据
		try {
			DOBaseBean bean = (DOBaseBean) SystemData.DOBaseMap.get(dataObjectID);
				// The ID comes from the first element of addData, so pass the rows returned by
				// addData; an empty array throws here and nothing is written.
				obj.put("ID", addData.getJSONObject(0).get("ID"));
				obj.put("DOID", dataObjectID);
				obj.put("DONAME", bean.getNAME());
				obj.put("ACTION", action);
				obj.put("ACTIONTIME", sdf.format(actionTime));
				obj.put("USERID",userID);
				obj.put("STATU","1");
				updateLogData.put(obj);
				//调主日志表更新
				dataObject=DataObjectFactory.createObject(MAINDOID);
				// The same array is passed as both arguments.
				dataObject.withOutLogUpdate(userID, MAINDOID, updateLogData, updateLogData);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
