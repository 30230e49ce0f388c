/*
 * Builds the data-mode implementation for a data object. It reads the object's configuration
 * through DataModeConfig and, when the CATEGORY value is not empty, loads RDBDataModeImpl by
 * reflection; the same class is loaded for every non-empty category. Reflection failures are
 * logged and rethrown as DataModeException, and an empty category returns null.
 */
package com.ixroza.cloudplatform.DataObjectAccess;

import com.ixroza.cloudplatform.DataObjectAccess.DataMode.DataModeConfig;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.exception.DataModeException;

import java.util.Map;

/**
 * 数据源访问模式工厂,数据对象配置了类别时创建对应的Data Mode 对象
 */
public class DataModeFactory {
	private static SOALOG soalog = new SOALOG(DataModeFactory.class);
	
	public static DataModeInterface createDataMode(String dataObjectID) throws DataModeException{
		DataModeInterface dataMode = null;
		DataModeConfig dataModeConfig = new DataModeConfig();
		soalog.getLogger().debug("测试dataModeConfig是否为空:" + dataModeConfig);
		Map<String, Object> map = dataModeConfig.getDataModeType(dataObjectID);
		soalog.getLogger().debug("测试map是否为空："+map);
		// Concatenation turns a missing or null CATEGORY into the text "null", which is not empty.
		// Only an empty-string CATEGORY skips creation.
		String category = map.get("CATEGORY") + "";
		soalog.getLogger().debug("DataModeFactory  category===>" + category);
		if(!category.equals("")){
			try {
				Class cls = Class.forName("com.ixroza.cloudplatform.DataObjectAccess.DataMode.impl.RDBDataModeImpl");
				dataMode = (DataModeInterface)cls.newInstance();
			} catch (InstantiationException e) {
				soalog.getLogger().error(e.getMessage());
				throw new DataModeException(e,"InstantiationException","com.ixroza.cloudplatform.DataObjectAccess.createObject");
			} catch (IllegalAccessException e) {
				soalog.getLogger().error(e.getMessage());
				throw new DataModeException(e,"IllegalAccessException","com.ixroza.cloudplatform.DataObjectAccess.createObject");
			} catch (ClassNotFoundException e) {
				soalog.getLogger().error(e.getMessage());
				throw new DataModeException(e,"ClassNotFoundException","com.ixroza.cloudplatform.DataObjectAccess.createObject");
			}
		}
		
		return dataMode;
		
	}
}
