/*
 * Builds one SessionFactory from the default configuration resource in a static initializer and
 * hands out sessions from it through static methods. The factory is built when the class loads. An
 * error there surfaces on first use of the class, and no later call retries it.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;

public final class HibernateUtils {
	private static SessionFactory sessionFactory = null;
	static {
		System.out.println("---------0-------");
		System.out.println("HibernateUtils加载开始...");
		Configuration configuration = new Configuration().configure();
		  System.out.println("---------1-------");
		// The service registry gets the same properties as the configuration, so the factory runs
		// with those settings.
		StandardServiceRegistryBuilder ssrb = new StandardServiceRegistryBuilder().applySettings(
		        configuration.getProperties());
		  System.out.println("---------2-------");
		StandardServiceRegistry ssr = ssrb.build();
		  System.out.println("---------3-------");
		sessionFactory = configuration.buildSessionFactory(ssr);
		  System.out.println("---------4-------");
		System.out.println("HibernateUtils加载成功...");
	}

	private HibernateUtils() {
	}

	public static SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
	 * getCurrentSession needs a current-session context in the configuration. openSession returns
	 * a new session each time.
	 */
	public static Session getCurrentSession() {
		return sessionFactory.getCurrentSession();
	}

	public static Session openSession() {
		return sessionFactory.openSession();
	}
}
