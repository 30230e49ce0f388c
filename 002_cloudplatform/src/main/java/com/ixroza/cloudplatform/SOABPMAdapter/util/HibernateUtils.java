/*
 * Forwards both calls to the IBMBPMTool HibernateUtils class, so sessions here come from whatever
 * factory that class builds.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * SOA BPM引擎的Hibernate入口：与IBMBPMTool.HibernateUtils共用同一个SessionFactory
 */
public final class HibernateUtils {

	/**
	 * The private constructor keeps the class static-only.
	 */
	private HibernateUtils() {
	}

	public static SessionFactory getSessionFactory() {
		return com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool.HibernateUtils.getSessionFactory();
	}

	public static Session openSession() {
		return com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool.HibernateUtils.openSession();
	}
}
