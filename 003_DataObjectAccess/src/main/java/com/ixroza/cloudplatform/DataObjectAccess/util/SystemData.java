/*
 * Keeps in-memory metadata for the access layer in static maps keyed by ID: data objects, database
 * connections, component methods, field lists per table, data object definitions, UI entries and
 * BO resources. Because the maps are static, all callers share one copy whether or not they use
 * the instance. getInstance creates the single instance lazily, and the private constructor stops
 * other code from creating more.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util;

import com.ixroza.cloudplatform.DataObjectAccess.util.bean.BOResourcesBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.ComponentResourceBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DBConectionBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DOBaseBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DOFieldBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DataObjectBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.UIBean;

import java.util.HashMap;
import java.util.Map;

public class SystemData {
	
	private static SystemData instance = null;
	
	/**
	 * The instance has no state of its own; the maps are read as SystemData fields.
	 */
	public static SystemData getInstance() {
		if ( instance == null ) {
			synchronized( SystemData.class ) {
				// Checked again inside the lock so that two threads that both saw null create only
				// one instance.
				if ( instance == null ) {
					instance = new SystemData();
				}
			}
		}
		return instance;
	}
	
	private SystemData() {	
	}
	
	//属性集合
	public static Map<String,DataObjectBean> dataObjectMap = new HashMap<String,DataObjectBean>();
	
	//读取的所有数据库连接信息
	public static Map<String,DBConectionBean>DBconnMap = new HashMap<String,DBConectionBean>();
	
	//读取的所有组件方法信息
	public static Map<String,ComponentResourceBean[]>componentResourceMap = new HashMap<String,ComponentResourceBean[]>();
	
	//读取的所有表名和其所对应的所有字段信息
	public static Map<String,DOFieldBean[]>DoFieldMap = new HashMap<String,DOFieldBean[]>();
	
	//读取的所有DO信息
	public static Map<String,DOBaseBean>DOBaseMap = new HashMap<String,DOBaseBean>();
	
	//读取的所有UI信息
	public static Map<String,UIBean>UIMap = new HashMap<String,UIBean>();
	
	//AND，OR，NOT所对应的Bos信息,格式为》
	//页面id》页面所对应为00",00所对应值为NOT，AND，OR的数组
	public static Map<String,Map<String,BOResourcesBean[]>> BOResourcesMap=new HashMap<String, Map<String,BOResourcesBean[]>>();

}
