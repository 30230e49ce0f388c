/*
 * Shared base of the work-item classes, holding only a package-visible type code.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.workItem;

public abstract class AbstractWorkItem {
	//1-校验；2-启动流程；3-表单任务；4-webservice调用
	int type;
}
