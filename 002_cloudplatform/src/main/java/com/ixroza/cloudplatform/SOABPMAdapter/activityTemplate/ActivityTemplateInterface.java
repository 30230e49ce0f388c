/*
 * Defines the single operation every activity template provides: given user, activity, process
 * template and instance IDs, return an ActivityBean describing the next step.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate;

import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.bean.ActivityBean;
import com.ixroza.cloudplatform.exception.SOABPMException;

public interface ActivityTemplateInterface {
	
	public ActivityBean  getNextActivityConfig(String userID, String ATID, String PTID, String PIID) throws SOABPMException;

}
