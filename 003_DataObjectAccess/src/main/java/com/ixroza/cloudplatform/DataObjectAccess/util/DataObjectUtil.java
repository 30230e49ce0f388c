/*
 * Static helpers that read field and data object metadata beans.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util;

import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DOBaseBean;
import com.ixroza.cloudplatform.DataObjectAccess.util.bean.DOFieldBean;

public class DataObjectUtil {
	
	/**
	 * Returns the name of the first field whose PKFLAG is exactly "1", or null if there is none or
	 * the array is empty.
	 */
	public static String getPKFieldName(  DOFieldBean[] fields ) {
		String fieldName = null;
		for ( int i=0; i<fields.length; i++ ) {
			if ( "1".equals( fields[i].getPKFLAG()) ) {
				fieldName = fields[i].getFIELDNAME();
				break;
			}
		}
		return fieldName;
	}
	
	public static boolean isStartLog( String dataObjectID, DOBaseBean bean ) {
		if ( bean == null ) {
			return false;
		}
		// Only the exact string "true" turns logging on; null, another case or any other value
		// means off.
		if ( "true".equals( bean.getISSTARTLOG() ) ) {
			return true;
		}
		return false;
	}

}
