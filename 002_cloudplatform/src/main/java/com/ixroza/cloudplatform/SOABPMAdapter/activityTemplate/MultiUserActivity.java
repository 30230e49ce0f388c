package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate;

/**
 * 多用户执行类，包括会审，会签，竞争
 */
public class MultiUserActivity extends AbstractActivity {
	
}
