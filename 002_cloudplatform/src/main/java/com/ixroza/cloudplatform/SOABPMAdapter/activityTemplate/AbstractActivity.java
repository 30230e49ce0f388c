/*
 * Supplies the default next-activity lookup for activity templates. It asks ExecutorService for
 * the executor of activity ATID in instance PIID and returns that single JSONObject as the
 * one-element data array of a new ActivityBean. ActivityService gets instances of this type from
 * ActivityFactory and reads the bean's data, next-activity ID and not-manual list.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate;

import com.ixroza.cloudplatform.SOABPMAdapter.activityInstance.ActivityInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityTemplateUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.bean.ActivityBean;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.ExecutorService;
import com.ixroza.cloudplatform.exception.SOABPMException;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractActivity implements ActivityTemplateInterface {

    @Override
    public ActivityBean getNextActivityConfig(String userID, String ATID, String PTID, String PIID) throws SOABPMException {
        System.out.println("getNextActivityConfig+++++++++++++++++++++++++++++++++++++++++++++++++++==");
        ActivityBean bean = new ActivityBean();
        ExecutorService service = new ExecutorService();
        ActivityInstanceManager AIM = new ActivityInstanceManager();
        boolean status = true;

        try {
            String name = ActivityTemplateUtil.getActivityName(ATID, PTID);
            // The executor lookup is the only source of result data; its JSONObject becomes
            // element 0 of the bean's data array.
            JSONObject json = service.execute(userID, PTID, PIID, ATID);

            JSONArray data = new JSONArray();
            data.put(json);
            bean.setData(data);
            System.out.println(">>>>>>>>>>>>>>>>>>+" + bean.getData());
            return bean;
        } catch (SOABPMException e1) {
            throw e1;
        } catch (Exception e) {
            // The wrapper is labelled with the runtime class name so a subclass shows up as itself
            // in the error.
            throw new SOABPMException(new Exception(), "ActivityException", this.getClass().getName() + "getNextActivityConfig()");
        }

    }
}
