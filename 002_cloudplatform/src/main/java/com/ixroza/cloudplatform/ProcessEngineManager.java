/*
 * Boots the platform: it loads system parameters and data maps, loads process configuration only
 * when processEngineType is SOABPMProcessEngine, constructs an ExecutorUtil, and then creates the
 * engine named by processEngineType by reflection, storing it in a shared static field.
 */
package com.ixroza.cloudplatform;

import com.ixroza.cloudplatform.DataObjectAccess.util.SystemDataUtil;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.LoadProcessConfig;

public class ProcessEngineManager {
	/**
	 * Stays null until start completes.
	 */
	public static AbstractProcessEngine processEngine = null;

	/**
	 * 平台启动：加载系统参数与数据对象缓存，按processEngineType加载流程配置并创建流程引擎
	 */
	public static synchronized void start() throws Exception {
		SystemDataUtil.initSystemPara();
		SystemDataUtil.initSystemDataMaps();
		String processEngineType = SystemPara.getParaByKey("processEngineType");
		if ("SOABPMProcessEngine".equals(processEngineType)) {
			LoadProcessConfig load = new LoadProcessConfig();
			load.initAllTableData();
			load.setConfigData();
		}
		new ExecutorUtil();
		// processEngineType must name a class in the processEngine package that extends
		// AbstractProcessEngine and has an accessible no-argument constructor; otherwise start
		// throws.
		processEngine = (AbstractProcessEngine) Class.forName("com.ixroza.cloudplatform.processEngine." + processEngineType).newInstance();
	}
}
