package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate;

/**
 * Human类型活动，普通的单个任务
 */
public class CommonActivity extends AbstractActivity {

}
