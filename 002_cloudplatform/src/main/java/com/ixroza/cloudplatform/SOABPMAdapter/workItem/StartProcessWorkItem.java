/*
 * Starts a new process instance from the template named by SYS_PROTEMP_ID on behalf of selectUser,
 * first checking that this user may start it. The instance gets a generated default name, passed
 * through checkPIName, and the item succeeds only when startProcess reports status "0".
 */
package com.ixroza.cloudplatform.SOABPMAdapter.workItem;

import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDaoImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.SOARuntimeService;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ProcessInstanceExtendBean;
import com.ixroza.cloudplatform.SOABPMAdapter.process.ProcessInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.util.CheckProcessStartUtil;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.UUID;

import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartProcessWorkItem extends AbstractWorkItem implements WorkItemInterface {

	@Override
	public boolean execute(Session session, String userID, String selectUser,String PTID, String PIID, JSONObject jsonObject) throws SOABPMException {
		boolean flag = true;
		try {
			//获取流程模板ID
			String protempID = jsonObject.getString("SYS_PROTEMP_ID");
			//验证流程启动人员控制
			if(!new CheckProcessStartUtil().checkStarter(session, protempID, selectUser)){
				flag = false;
			}else{
				
				//发起流程
				String PIName = new ProcessInstanceManager().autoCreateDefaultPIName(session, selectUser, protempID).getJSONObject(0).getString("data");
				ProcessInstanceDaoImpl pi = new ProcessInstanceDaoImpl();
				PIName = pi.checkPIName(session, PIName);
				// selectUser is passed as both of the first two user arguments.
				JSONArray array = new SOARuntimeService().startProcess(session, selectUser, selectUser,null, protempID,PIName, null);
				JSONObject obj = array.getJSONObject(0);
				if("0".equals(obj.getString("status"))) {
					flag = true;
				}else {
					flag = false;
				}
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new SOABPMException(e, "StartProcessWorkItem", getClass().getName() +".execute");
		} 
		return flag;
	}
	
	private void setNodeRecord(Session session, String PIID, String subPIID, String  ATID) {
		// A random UUID without dashes, upper-cased, gives a 32-character hex key.
		String ID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		ProcessInstanceExtendBean proInstExtend = new ProcessInstanceExtendBean();
		proInstExtend.setInstanceID(ID);
		proInstExtend.setAttributeName(subPIID);
		proInstExtend.setAttributeValue(ATID);
	}

}
