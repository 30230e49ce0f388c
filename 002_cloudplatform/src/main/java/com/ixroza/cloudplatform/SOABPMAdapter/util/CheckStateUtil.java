/*
 * Looks up a task instance's state in a session of its own. For the states listed, it returns a
 * one-element JSON array holding status "-1" and a message; for state 2 and any state not listed,
 * it returns null.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckStateUtil {
	public static JSONArray checkTaskInstState(String TIID){
		Session session = HibernateUtils.openSession();
		try{
			JSONArray array = new JSONArray();
			JSONObject json = new JSONObject();
			// If no row matches, get(0) throws; if taskState is null, the switch throws when it
			// unboxes it. Both errors are caught below and the method returns null.
			Integer TASKSTATE = (Integer) session.createQuery("select taskState from TaskInstanceBean t where t.taskInstanceID=?").setString(0, TIID).list().get(0);
			switch(TASKSTATE){
			case 2 : return null;
			//暂挂
			case 3 : 
				json.put("status", "-1");
				json.put("message", "该任务已暂挂");
				break;
			//终止
			case 4 : 
				json.put("status", "-1");
				json.put("message", "该任务已终止");
				break;
			//完成
			case 5 : 
				json.put("status", "-1");
				json.put("message", "该任务已完成");
				break;
			//删除
			case 6 : 
				json.put("status", "-1");
				json.put("message", "该任务已删除");
				break;
			//自动完成
			case 8 : 
				json.put("status", "-1");
				json.put("message", "该任务已自动完成");
				break;
				default :
					return null;
			}
			// JSONArray.put returns the same array, so the caller gets a one-element array.
			return array.put(json);
		}catch(Exception e){
			System.out.println("checkTaskInstState Exception>>>>>>>>>>"+e.getMessage());
			return null;
		}finally{
			// Runs on every path, early returns included, so the session opened above is always
			// closed.
			if(session != null){
				session.close();
			}
		}
	}
}
