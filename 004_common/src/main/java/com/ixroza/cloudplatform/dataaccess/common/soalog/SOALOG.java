/*
 * Wraps a Log4j 2 logger named after the class given to the constructor.
 */
package com.ixroza.cloudplatform.dataaccess.common.soalog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SOALOG {

	private Logger log;

	public SOALOG(Class<?> clazz) {
		log = LogManager.getLogger(clazz);
	}

	public Logger getLogger() {
		return log;
	}

}
