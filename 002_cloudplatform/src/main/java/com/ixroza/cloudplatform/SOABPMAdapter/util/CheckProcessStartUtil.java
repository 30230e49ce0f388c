/*
 * Decides whether a user may start a process template: it loads the template's starter string
 * through Hibernate, then looks in it for the user ID, each LDAP parent group and each LDAP parent
 * role, returning true on the first match. Any failure is wrapped in SOABPMException.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.util;

import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.entity.Template;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.List;

import org.hibernate.Session;

public class CheckProcessStartUtil {
	public boolean checkStarter(Session session,String PTID,String userID) throws SOABPMException{
		//记录检查时间
		long start = System.currentTimeMillis();
		try{
			String SQL = "from Template where SYS_PROTEMP_ID=?";
			//获取模板信息
			List<Template> list = session.createQuery(SQL).setString(0, PTID).list();
			//获取初始化人信息
			String starter = list.get(0).getSYS_START_PERSON();	
			LDAPUtil ldapUtil = new LDAPUtil();
			//根据当前用户查询其所在用户组信息
			List<String> groups = ldapUtil.fetchAllParentGroupsByUser( userID );
			System.out.println("groups:::"+groups);
			//根据当前用户查询其所在角色信息
			List<String> roles = ldapUtil.fetchAllParentRolesByUser( userID );
			System.out.println("roles:::"+roles);
			long end = System.currentTimeMillis();
			System.out.println("CheckProcessStartUtil.checkStarter take time>>>>>>"+(end - start));
			// Each entry must be framed by pipes: "|u1|u2|" matches u1, but "u1|u2|" does not.
			if(userID!=null && starter.contains("|"+userID+"|")){
				return true;
			}else{
				for (int i = 0; i < groups.size(); i++) {
					if(starter.contains("|"+groups.get(i)+"|")){
						return true;
					}
				}
				for (int i = 0; i < roles.size(); i++) {
					if(starter.contains("|"+roles.get(i)+"|")){
						return true;
					}
				}
			}
			// Reached when neither the user nor any group or role matches.
			return false;

		}catch(Exception e){
			e.printStackTrace();
			throw new SOABPMException(e,"ProcessInstanceException","com.ixroza.cloudplatform.SOABPMAdapter.util.CheckProcessStartUtil.checkStarter");
		}
	}

}
