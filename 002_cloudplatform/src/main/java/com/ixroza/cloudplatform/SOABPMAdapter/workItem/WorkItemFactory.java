/*
 * Turns a work-item code into a new instance: 1 validate, 2 start process, 3 form task, 4 web
 * service; other codes give null.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.workItem;

public class WorkItemFactory {
	
	public static WorkItemInterface createCommand(int type) {
		switch(type) {
			//数据校验
			case 1: return new ValidateWorkItem();
			//启动子流程
			case 2: return new StartProcessWorkItem();
			//表单任务
			case 3: return new FormTaskWorkItem();
			//调用WebService
			case 4: return new WebServiceWorkItem();
			default: return null;
		}
	}

}
