/*
 * Turns a data-object ID into a new instance of the data-object class named by that object's
 * category. The category is read from the cached SystemData.dataObjectMap rather than from the
 * database, and is resolved by reflection within the dataobj package. Any reflection failure is
 * logged and rethrown as a DataObjectAccessException that carries a label for the failure kind.
 */
package com.ixroza.cloudplatform.DataObjectAccess;

import com.ixroza.cloudplatform.DataObjectAccess.dataobj.AbstractDataObject;
import com.ixroza.cloudplatform.DataObjectAccess.util.SystemData;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DataObjectBean;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

public class DataObjectFactory {
	private static SOALOG soalog = new SOALOG(DataObjectFactory.class);
	
    /** 
     * 根据数据对象ID读取数据对象类别，并创建对应类别的数据对象
     * @param dataObjectID 数据对象id
     * @return  返回AbstractDataObject，即需要创建的数据对象 
     * @throws DataObjectAccessException 
     * @throws SOAException 
     */  
    public static AbstractDataObject createObject(String dataObjectID) throws SOAException, DataObjectAccessException{  
        String dataObjectType = null;  
        Class<?> dataobj = null;  
        AbstractDataObject dataobject = null;  
        // The ID must already be present in SystemData.dataObjectMap; the CATEGORY of its bean is
        // used as a simple class name.
        DataObjectBean dataObjectBean = SystemData.dataObjectMap.get(dataObjectID);
        dataObjectType = dataObjectBean.getCATEGORY(); 
        
        soalog.getLogger().debug("dataObjectType=="+dataObjectType);
        
        try {  
            // A CATEGORY of X resolves to com.ixroza.cloudplatform.DataObjectAccess.dataobj.X, and
            // that class must be an AbstractDataObject for the cast below to succeed.
            dataobj = Class.forName("com.ixroza.cloudplatform.DataObjectAccess.dataobj."+dataObjectType);  
        } catch (ClassNotFoundException e1) {
            soalog.getLogger().error(e1.getMessage());
            throw new DataObjectAccessException(e1,"ClassNotFoundException","com.ixroza.cloudplatform.DataObjectAccess.createObject");
        }  
        // 创建数据对象       
        try {  
            // This needs an accessible no-argument constructor, and each call returns a fresh
            // instance rather than a shared one.
            dataobject = (AbstractDataObject) dataobj.newInstance();
            
            soalog.getLogger().debug("dataobject ========= "+dataobject);
            
            return dataobject;
        } catch (InstantiationException e) {
            soalog.getLogger().error(e.getMessage());
            throw new DataObjectAccessException(e,"InstantiationException","com.ixroza.cloudplatform.DataObjectAccess.createObject");
        } catch (IllegalAccessException e) {
            soalog.getLogger().error(e.getMessage());
            throw new DataObjectAccessException(e,"IllegalAccessException","com.ixroza.cloudplatform.DataObjectAccess.createObject");
        }  
         
    }  
  

}
