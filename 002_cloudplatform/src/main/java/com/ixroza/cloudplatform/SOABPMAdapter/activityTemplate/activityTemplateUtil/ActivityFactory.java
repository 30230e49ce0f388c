/*
 * Maps an integer type code to a new instance of the matching AbstractActivity subclass, so
 * callers get the right activity behaviour from a stored code. Each call builds a fresh object and
 * keeps no state between calls.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil;

import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.AbstractActivity;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.BranchActivity;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.CommonActivity;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.MultiUserActivity;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.MultiUserAuditActivity;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.ParallelActivity;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.SubProcessActivity;

public class ActivityFactory {

	/**
	 * Only codes 1 through 6 select a subclass. Any other value, including 0, a negative or 7,
	 * falls to the default branch and returns null, so callers must check the result. For example,
	 * createActivity(4) gives a new ParallelActivity and createActivity(9) gives null.
	 */
	public static AbstractActivity createActivity(int type){
		
		AbstractActivity activity=null;
		
		switch (type) {
		case 1:
			activity=new CommonActivity();
			break;
		case 2:
			activity = new MultiUserActivity();
			break;
		case 3:
			activity = new MultiUserAuditActivity();
			break;
		case 4:
			activity = new ParallelActivity();
			break;
		case 5:
			activity = new BranchActivity();
			break;
		case 6:
			activity = new SubProcessActivity();
			break;
		default:
			break;
		}
		
		return activity;
	}
	
}
