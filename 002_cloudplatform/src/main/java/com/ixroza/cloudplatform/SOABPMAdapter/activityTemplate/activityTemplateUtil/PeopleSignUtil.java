/*
 * Persists counter-sign beans through a Hibernate session passed in by the caller and keeps a
 * static in-memory map of them by activity ID. Save and update both stamp the activity ID on the
 * bean before handing it to the session. Opening, committing and closing the session stay with the
 * caller.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil;

import com.ixroza.cloudplatform.SOABPMAdapter.entity.PeopleSign;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class PeopleSignUtil {
	
	/**
	 * Shared static cache. setSignMap only adds entries, and a later bean with the same activity
	 * ID replaces the earlier one.
	 */
	public static Map<String ,PeopleSign> signMap=new HashMap<String, PeopleSign>();
	/**保存会签引擎业务bean到数据库
	 * @param activityID
	 * @param peopleSign
	 * @param session
	 */
	public static void save(String activityID,PeopleSign peopleSign,Session session){
		peopleSign.setACTIVITY_ID(activityID);
		session.save(peopleSign);
	}
	/**更新会签引擎业务bean到数据库
	 * @param activityID
	 * @param peopleSign
	 * @param session
	 */
	public static void update1(String activityID,PeopleSign peopleSign,Session session){
		peopleSign.setACTIVITY_ID(activityID);
		session.update(peopleSign);
	}
	/**
	 * 初始化会签map
	 * @param list
	 */
	public static void setSignMap(List<PeopleSign> list){
		for(int i=0;i<list.size();i++){
			PeopleSign peopleSign=list.get(i);
			signMap.put(peopleSign.getACTIVITY_ID(), peopleSign);
		}
	}
	
	/**
	 * Opens a session, runs a query that loads every PeopleSign row, discards the result, and
	 * closes the session.
	 */
	public static void main(String[] args){
		Session session=HibernateUtils.openSession();
		session.createQuery("from PeopleSign").list();
		session.close();
	}
	
	
}
