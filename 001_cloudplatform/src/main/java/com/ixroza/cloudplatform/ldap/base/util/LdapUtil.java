/*
 * Translates the platform's generic query, paging and ordering objects into JNDI LDAP searches,
 * and reads or writes user, group and role entries as org.json objects. Search results are
 * flattened so that each attribute becomes one string, with multiple values joined by ";". The
 * same ";" lists are split again when member DNs are followed, written back or matched. Base DNs,
 * object classes, DN field names and member attribute names all come from LdapConfig.getInstance()
 * through the per-type switch helpers. Sort and paging controls are set as request controls on the
 * caller's LdapContext, so that connection carries shared state between the control setup and the
 * search.
 */
package com.ixroza.cloudplatform.ldap.base.util;

import com.ixroza.cloudplatform.dataaccess.common.datacondition.AbstractCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.BaseCondition;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.CompareOperatorType;
import com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicConditionType;
import com.ixroza.cloudplatform.dataaccess.common.dataorder.DataOrder;
import com.ixroza.cloudplatform.dataaccess.common.datascope.DataScope;
import com.ixroza.cloudplatform.dataaccess.common.soalog.SOALOG;
import com.ixroza.cloudplatform.ldap.base.LdapConfig;
import com.ixroza.cloudplatform.ldap.base.LdapDataObjectType;
import com.ixroza.cloudplatform.ldap.base.util.condition.BasicCondition;
import com.ixroza.cloudplatform.ldap.base.util.condition.ComparisonType;
import com.ixroza.cloudplatform.ldap.base.util.condition.ICondition;
import com.ixroza.cloudplatform.ldap.base.util.condition.LogicCondition;
import com.ixroza.cloudplatform.ldap.base.util.condition.LogicType;
import com.sun.jndi.ldap.ctl.VirtualListViewControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.Rdn;
import javax.naming.ldap.SortControl;

import org.json.JSONArray;
import org.json.JSONObject;

public class LdapUtil {

	/**
	 * Logger wrapper for this class, used through getLogger() for debug and info output of
	 * filters, base DNs and results.
	 */
	private static SOALOG soalog = new SOALOG(LdapUtil.class);

	/**
	 * 初始化搜索控制类
	 * 
	 * @param fetchFields
	 *            想要在LDAP节点下返回的属性字段
	 * @param searchScope
	 *            搜索范围设置 （自身范围、下一级、子树）
	 * @return
	 */
	private static SearchControls initSearchControls(String fetchFields[], int searchScope) {
		// In JNDI a time limit of 0 means the search waits with no time limit, and null returning
		// attributes asks the server for every attribute of each entry.
		SearchControls searchCons = new SearchControls();
		searchCons.setSearchScope(searchScope);
		searchCons.setTimeLimit(0);
		if (fetchFields != null)
			searchCons.setReturningAttributes(fetchFields);
		else {
			searchCons.setReturningAttributes(null);
		}
		return searchCons;
	}

	/**
	 * 初始化排序和分页
	 * 
	 * @param dataOrder
	 * @param dataScope
	 * @throws Exception
	 * @throws NamingException
	 */
	private static void initSortAndPaging(LdapContext ldapConn, DataScope dataScope, DataOrder[] dataOrder) throws Exception, NamingException {
		// Both controls may be null. The third step installs whichever exist on the connection, so
		// they affect the next operation made on ldapConn.
		SortControl s = initSortControl(dataOrder);
		VirtualListViewControl vctl = initPagingControl(dataScope);
		initFetchRequestControl(ldapConn, s, vctl);
	}

	/**
	 * 初始化排序控制类
	 * 
	 * @param dataOrder
	 * @return
	 * @throws Exception
	 */
	private static SortControl initSortControl(DataOrder[] dataOrder) throws Exception {
		// Only the field names of the DataOrder entries are used, in array order, as sort keys.
		// The boolean argument marks the SortControl as critical, so a server that cannot sort
		// fails the request instead of ignoring it. A null array yields no sort control.
		SortControl s = null;
		if (dataOrder != null) {
			String str[];
			int count = dataOrder.length;
			str = new String[count];
			int i = 0;
			for (DataOrder data : dataOrder) {
				str[i] = data.getField();
				i++;
			}
			s = new SortControl(str, true);
			return s;
		}
		return s;
	}

	/**
	 * 初始化VirtualListViewControl 对应与数据表中的分页
	 * 
	 * @param dataScope
	 * @return
	 * @throws Exception
	 */
	private static VirtualListViewControl initPagingControl(DataScope dataScope) throws Exception {
		// The page size is derived from an inclusive range. For example, startNum 11 and endNum 20
		// give pageSize 10, and the control is built with offset 11 and a last argument of 9. A
		// null scope, or one where isPage() is false, gives no paging control.
		VirtualListViewControl vctl = null;
		if (dataScope != null && dataScope.isPage()) {
			int startNo = dataScope.getStartNum();
			int pageSize = dataScope.getEndNum() - dataScope.getStartNum() + 1;
			vctl = new VirtualListViewControl(startNo, 0, 0, pageSize - 1, true);
			return vctl;
		} else {
			vctl = null;
		}
		return vctl;
	}

	/**
	 * 初始化FetchRequestControl
	 * 
	 * @param ldapConn
	 * @param s
	 * @param vctl
	 * @throws NamingException
	 */
	private static void initFetchRequestControl(LdapContext ldapConn, SortControl s, VirtualListViewControl vctl) throws NamingException {
		// Copies the non-null controls into an array in a fixed order, sort first and paging
		// second. When neither exists, the connection's request controls are left as they are.
		// This is why fetchByAttr resets them to null after each search.
		ArrayList<Control> ctrlList = new ArrayList<Control>();
		if (s != null)
			ctrlList.add(s);
		if (vctl != null)
			ctrlList.add(vctl);
		if (ctrlList.size() > 0) {
			Control c[];
			c = new Control[ctrlList.size()];
			int i = 0;
			for (Control ctrl : ctrlList) {
				c[i] = ctrl;
				i++;
			}
			ldapConn.setRequestControls(c);
		} else {
			return;
		}

	}

	/**
	 * 把NamingEnumeration转换为JSONArray
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	private static JSONArray toJSONArray(NamingEnumeration<?> result) throws Exception {
		// Each SearchResult becomes one JSONObject. The entry's full DN is stored under the
		// configured DN key, which downstream code uses as the identity of the row, for example in
		// removeDuplicateValues and in DN-based lookups.
		JSONArray json = new JSONArray();
		JSONObject obj = null;
		while (result.hasMore()) {
			SearchResult sr = (SearchResult) result.next();
			obj = toJSONObject(sr.getAttributes());
			// Written after the attributes, so an attribute whose ID equals the configured DN key
			// is overwritten by the entry's name.
			obj.put(getDn(), sr.getNameInNamespace()); // 获得目录名称字段,并设置目录名称对应的值
			json.put(obj);
		}
		return json;
	}

	/**
	 * 返回属性帮定JSONObject的JSON对象
	 * 
	 * @param attrs
	 * @return
	 * @throws Exception
	 */
	private static JSONObject toJSONObject(Attributes attrs) throws Exception {
		// Every attribute becomes a single string value keyed by its ID. A multi-valued attribute
		// such as member with values "CN=A,O=SOA" and "CN=B,O=SOA" becomes
		// "CN=A,O=SOA;CN=B,O=SOA". Callers later split that string on ";" again.
		JSONObject obj = new JSONObject();
		NamingEnumeration<?> attrsEnum = null;

		String value = "";
		attrsEnum = attrs.getAll();
		while (attrsEnum.hasMore()) {
			// Reset for each attribute so that values never carry over from the previous one.
			value = "";
			Attribute attr = (Attribute) attrsEnum.next();
			NamingEnumeration<?> attrValues = attr.getAll();
			while (attrValues.hasMore()) {
				// LDAP返回属性值为数组的情况,将其转化为;分隔的字符串
				if (value.equals(""))
					value = attrValues.next().toString();
				else {
					value = value + ";" + attrValues.next().toString();

				}
			}
			obj.put(attr.getID(), value);
		}
		return obj;
	}

	/**
	 * 初始化搜索条件
	 * 
	 * @param ldapDOType
	 * @param fetchCondition
	 *            搜索条件
	 * @return
	 * @throws Exception
	 */
	private static String initSearchCondition(LdapDataObjectType ldapDOType, AbstractCondition fetchCondition) throws Exception {
		// The filter is always an AND. The converted caller condition comes first when present,
		// followed by the object-class clause. This means every search is restricted to entries of
		// the configured object class that also match objectClass=Top.
		LogicCondition condition = new LogicCondition(LogicType.And);

		if (fetchCondition != null) {
			ICondition cond = toICondition(fetchCondition);
			condition.add(cond);
		}

		condition.add(initObjectClassCondition(ldapDOType));
		return condition.getConditionStringForLdap();
	}

	/**
	 * 将AbstractCondition转为ICondition
	 * 
	 * @param fetchCondition
	 * @return
	 */
	private static LogicCondition toICondition(AbstractCondition fetchCondition) {
		// Recursively mirrors the data-access condition tree as LDAP condition objects. A logic
		// node maps "and" to And and any other type to Or, and its children are converted one by
		// one. A BaseCondition becomes Equal when its operator string is "=", and Like for every
		// other operator.
		LogicCondition cond = null;
		ArrayList<ICondition> list = new ArrayList<ICondition>();
		if (fetchCondition != null) {
			if (fetchCondition instanceof com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition) {
				LogicConditionType logicType = ((com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition) fetchCondition).getLogicConditionType();
				if (logicType.equals(LogicConditionType.and)) {
					cond = new LogicCondition(LogicType.And);
				} else {
					cond = new LogicCondition(LogicType.Or);
				}

				ArrayList<AbstractCondition> conditionList = fetchCondition.getConditons();
				for (int i = 0; i < conditionList.size(); i++) {
					AbstractCondition obj = conditionList.get(i);
					ICondition iCondition = toICondition(obj);
					list.add(iCondition);
				}
			} else if (fetchCondition instanceof BaseCondition) {
				String key = ((BaseCondition) fetchCondition).getField();
				String value = ((BaseCondition) fetchCondition).getValue();
				String comparisonType = ((BaseCondition) fetchCondition).getCompareOperatorAsString();
				if (comparisonType.equals("=")) {
					list.add(new BasicCondition(key, ComparisonType.Equal, value));
				} else {
					list.add(new BasicCondition(key, ComparisonType.Like, value));
				}
			}

			// When exactly one child was collected, it is wrapped in a fresh And node. A
			// single-child Or behaves the same, and a bare BaseCondition leaves cond null until
			// this line.
			if (list.size() == 1) {
				cond = new LogicCondition(LogicType.And);
			}
			cond.add(list);
		}

		return cond;
	}

	/**
	 * 初始化对象LDAP数据对象类型的查询条件
	 * 
	 * @param ldapDOType
	 * @return
	 * @throws Exception
	 */
	private static ICondition initObjectClassCondition(LdapDataObjectType ldapDOType) throws Exception {
		// Combines the type's configured object class with "Top" under And. This clause is added
		// to every filter built by initSearchCondition.
		String objectClass = getObjectClass(ldapDOType);
		BasicCondition objectClassConditionTop = initObjClassCondition("Top");
		BasicCondition objectClassCondition = initObjClassCondition(objectClass);
		LogicCondition lc = new LogicCondition(LogicType.And);
		lc.add(objectClassCondition, objectClassConditionTop);

		return lc;
	}

	/**
	 * 把objectClass转换为BasicCondition
	 * 
	 * @param objectClass
	 * @return
	 */
	private static BasicCondition initObjClassCondition(String objectClass) {
		// Builds an equality test on the objectClass attribute for the given class name.
		BasicCondition objectClassCondition = new BasicCondition("objectClass", ComparisonType.Equal, objectClass);
		return objectClassCondition;
	}

	///////////////////////////////////////////// Ldap Configration
	/**
	 * 获得BaseDN
	 * 
	 * @param ldapDOType
	 * @return
	 * @throws Exception
	 */
	private static String getBaseDN(LdapDataObjectType ldapDOType) throws Exception {
		// Picks the search root for each supported type from LdapConfig. Any other
		// LdapDataObjectType constant throws, so callers can only search users, groups or roles.
		LdapConfig ldapConifg = LdapConfig.getInstance();
		String baseDN = "";
		switch (ldapDOType) {
		case Ldap_Users:
			baseDN = ldapConifg.getUsersBaseDN();
			break;
		case Ldap_Groups:
			baseDN = ldapConifg.getGroupsBaseDN();
			break;
		case Ldap_Roles:
			baseDN = ldapConifg.getRolesBaseDN();
			break;
		default:
			throw new Exception("不支持的LDAP数据对象名称。  数据对象=" + ldapDOType);
		}
		return baseDN;
	}

	/**
	 * 获取成员属性名称
	 * 
	 * @param ldapDOType
	 * @return
	 * @throws Exception
	 */
	private static String getMemberFieldName(LdapDataObjectType ldapDOType) throws Exception {
		// Users have no case here and therefore throw. Callers that handle users test
		// dataObjectName before asking for a member field name.
		LdapConfig ldapConifg = LdapConfig.getInstance();
		String memberFieldName = "";
		switch (ldapDOType) {
		case Ldap_Groups:
			memberFieldName = ldapConifg.getGroupsMemberFieldName();
			break;
		case Ldap_Roles:
			memberFieldName = ldapConifg.getRolesMemberFieldName();
			break;
		default:
			throw new Exception("不支持的LDAP数据对象名称。  数据对象=" + ldapDOType);
		}
		return memberFieldName;
	}

	/**
	 * 根据数据对象类型得到objectClass
	 * 
	 * @param ldapDOType
	 * @return
	 * @throws Exception
	 */
	private static String getObjectClass(LdapDataObjectType ldapDOType) throws Exception {
		// The returned class name feeds both the search filter and the objectClass attribute of
		// newly created entries.
		LdapConfig ldapConfig = LdapConfig.getInstance();
		String result = "";
		switch (ldapDOType) {
		case Ldap_Users:
			result = ldapConfig.getUsersObjectClass();
			break;
		case Ldap_Groups:
			result = ldapConfig.getGroupsObjectClass();
			break;
		case Ldap_Roles:
			result = ldapConfig.getRolesObjectClass();
			break;
		default:
			throw new Exception("不支持的LDAP数据对象名称。  dataObjectName=" + ldapDOType);
		}
		return result;
	}

	/**
	 * 根据数据对象类型得到DN字段名称
	 * 
	 * @param ldapDOType
	 * @return
	 * @throws Exception
	 */
	private static String getDnFieldName(LdapDataObjectType ldapDOType) throws Exception {
		// The DN field name is the attribute used as the first RDN of an entry's DN. With the
		// value CN, for example, an ID of UserA under base OU=AUTOTEST,O=SOA gives
		// CN=UserA,OU=AUTOTEST,O=SOA.
		LdapConfig ldapConfig = LdapConfig.getInstance();
		String result = "";
		switch (ldapDOType) {
		case Ldap_Users:
			result = ldapConfig.getUsersDnFieldName();
			break;
		case Ldap_Groups:
			result = ldapConfig.getGroupsDnFieldName();
			break;
		case Ldap_Roles:
			result = ldapConfig.getRolesDnFieldName();
			break;
		default:
			throw new Exception("不支持的LDAP数据对象名称。  dataObjectName=" + ldapDOType);
		}
		return result;
	}

	/**
	 * 获取常量-DN
	 * 
	 * @return
	 */
	private static String getDn() {
		// Looked up on every call rather than cached. This name is both the JSON key that holds an
		// entry's DN and the condition field that marks a DN query.
		LdapConfig ldapConfig = LdapConfig.getInstance();
		return ldapConfig.getDN();
	}

	/**
	 * 
	 * 在baseDN下按过滤条件查找LDAP节点
	 * 
	 * @param baseDN
	 * @param filter
	 * @param searchCons
	 * @return
	 * @throws NamingException
	 * @throws Exception
	 */
	private static JSONArray search(LdapContext ldapConn, String baseDN, String filter, SearchControls searchCons) throws NamingException, Exception {
		// Runs one search with whatever request controls are currently set on ldapConn and
		// converts the whole enumeration eagerly into JSON.
		soalog.getLogger().debug("baseDN>>>>>>>:" + baseDN);
		soalog.getLogger().debug("filter>>>>>>>:" + filter);
		NamingEnumeration<?> fetchResult = ldapConn.search(baseDN, filter, searchCons);
		return LdapUtil.toJSONArray(fetchResult);
	}

	/**
	 * 将DN字段的查询条件转换为以DN首个RDN为字段的查询条件
	 * 
	 * @param fetchcondition
	 * @return
	 */
	private static AbstractCondition convertContion(AbstractCondition fetchcondition) {
		// Rewrites a condition tree so that conditions on the DN key become conditions on the DN's
		// first RDN. For example, DN = "CN=G6,OU=AUTOTEST,O=SOA" becomes CN = "G6". A
		// ";"-separated DN list becomes an OR of those RDN tests. Other BaseConditions pass
		// through unchanged, and logic nodes keep their type while their children are converted
		// recursively.
		AbstractCondition o = null;
		ArrayList<AbstractCondition> list = new ArrayList<AbstractCondition>();
		if (fetchcondition != null) {
			if (fetchcondition instanceof com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition) {
				LogicConditionType logicType = ((com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition) fetchcondition).getLogicConditionType();
				o = new com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition(logicType);

				// 获取所有的子Codnition,并遍历
				ArrayList<AbstractCondition> conditionList = fetchcondition.getConditons();
				for (int i = 0; i < conditionList.size(); i++) {
					// 递归
					AbstractCondition cond = convertContion(conditionList.get(i));
					list.add(cond);
				}
			} else if (fetchcondition instanceof BaseCondition) {
				// 得到字段
				String field = ((BaseCondition) fetchcondition).getField();
				if (field.equals(LdapUtil.getDn())) {
					// 得到查找对象的字段值
					String fieldValue = ((BaseCondition) fetchcondition).getValue();// CN=LDAP_MSA_TEST_AUTO_GROUP6,OU=AUTOTEST,O=SOA
					// Multiple DNs are checked first. The single-DN branch applies only when the
					// value contains a comma, so a DN value with neither ";" nor "," contributes
					// no condition at all.
					if (fieldValue.indexOf(";") > -1) {
						String[] dnValues = fieldValue.split(";");
						com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition condition = new com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition(
								LogicConditionType.or);
						for (String dnValue : dnValues) {
							AbstractCondition cond = getAbstractCondition(dnValue);
							condition.add(cond);
						}
						list.add(condition);
					} else if (fieldValue.indexOf(",") > -1) {
						list.add(getAbstractCondition(fieldValue));
					}
				} else {
					list.add(fetchcondition);
				}
			}
		}

		// A single surviving child replaces the logic wrapper entirely. With several children,
		// they are added to the logic node created above, which only exists in the logic branch
		// because only that branch can produce more than one entry.
		if (list.size() == 1) {
			o = list.get(0);
		} else if (list.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				((com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition) o).add(list.get(i));
			}
			return o;
		}

		return o;
	}

	/**
	 * 获取基础条件
	 * 
	 * @param value
	 * @return
	 */
	private static AbstractCondition getAbstractCondition(String value) {
		// Takes the first comma-separated component and splits it at "=". For example,
		// "CN=UserA,OU=AUTOTEST,O=SOA" gives the field CN and the value UserA. Input without a
		// comma, or a first component without "=", returns null.
		if (value.indexOf(",") > -1) {
			String dnField = value.split(",")[0];
			if (dnField.indexOf("=") > -1) {
				String dnFieldName = dnField.split("=")[0];
				String dnFieldValue = dnField.split("=")[1];
				return new BaseCondition(dnFieldName, CompareOperatorType.equals, dnFieldValue);
			}
		}
		return null;
	}

	/**
	 * 判断是否为DN的查询条件
	 * 
	 * @param condition
	 * @return
	 */
	public static boolean isDnCondition(AbstractCondition condition) {
		// Works on the flat getConditionList view, where items are either conditions or operator
		// strings. Any "and" operator makes the answer false at once. Otherwise the answer is true
		// only if at least one BaseCondition was seen and all of them use the DN key. For example,
		// DN=x or DN=y gives true, DN=x or CN=y gives false, and an empty list gives false.
		List<Boolean> list = new ArrayList<Boolean>();
		if (condition != null) {
			ArrayList<Object> conditionList = condition.getConditionList();
			String className = "";
			for (Object item : conditionList) {
				className = item.getClass().getSimpleName();
				soalog.getLogger().debug("fetch_className:\t" + className);
				soalog.getLogger().debug("fetch_item.toString():\t" + item.toString());
				if (className.equals("BaseCondition")) {
					String field = ((BaseCondition) item).getField();
					soalog.getLogger().info("field:\t" + field);
					if (field.equals(LdapUtil.getDn())) {
						list.add(true);
					} else {
						list.add(false);
					}
				} else if (className.equals("String")) {
					if (item.toString().equals("and")) {
						return false;
					}
				}
			}
		}

		if (list.size() == 1) {
			return list.get(0);
		} else if (list.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				boolean b = list.get(i);
				if (!b) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 从查询条件的DN字段中获取所有基准DN
	 * 
	 * @param condition
	 * @return
	 */
	private static List<String> getBaseDNsByCondition(AbstractCondition condition) {
		// Collects every DN named in the tree, whatever the logic operators are. Each
		// BaseCondition on the DN key contributes its ";"-separated values in order, for example
		// "A;B" adds A and then B. Conditions on other fields add nothing.
		List<String> baseDNs = new ArrayList<String>();

		if (condition != null) {
			if (condition instanceof com.ixroza.cloudplatform.dataaccess.common.datacondition.LogicCondition) {
				ArrayList<AbstractCondition> conditionList = condition.getConditons();
				for (int i = 0; i < conditionList.size(); i++) {
					AbstractCondition obj = conditionList.get(i);
					List<String> dns = getBaseDNsByCondition(obj);
					// 把递归获取的参数合并到成员属性
					for (String dn : dns) {
						baseDNs.add(dn);
					}
				}
			} else if (condition instanceof BaseCondition) {
				if (((BaseCondition) condition).getField().equals(LdapUtil.getDn())) {
					String value = ((BaseCondition) condition).getValue();
					String[] vs = value.split(";");
					for (int i = 0; i < vs.length; i++) {
						baseDNs.add(vs[i]);
					}
				}
			}
		}

		return baseDNs;
	}

	// /////////////////////////////////////////////// Fetch method

	/**
	 * 通过DN的方式查询
	 * 
	 * 通过DN进行查询，DN信息如下<br>
	 * <p style="margin-left:10px;">
	 * DN示例：CN=UserA,OU=AUTOTEST,O=SOA<br>
	 * DN组成：DN字段名称 + = + DN字段值 + , + 基准DN<br>
	 * </p>
	 * 
	 * @param ldapConn
	 *            LdapContext类型的连接对象
	 * @param dataObjectName
	 *            LDAP类型的数据对象名称 Users Groups Roles
	 * @param fetchFields
	 *            想要在LDAP节点下返回的属性字段
	 * @param fetchCondition
	 *            查询条件，DN字段的值（多个以;分隔）作为查询的DN
	 * @return 查询到的JSONArray
	 * @throws Exception
	 */
	public static JSONArray fetchByDn(LdapContext ldapConn, String dataObjectName, String[] fetchFields, AbstractCondition fetchCondition) throws Exception {
		// Searches each DN with OBJECT_SCOPE, so only the named entry itself is read. The filter
		// holds only the object-class clause, so a DN that points to an entry of another type
		// contributes nothing. fetchCondition is used only to extract the DNs, and with no DNs the
		// result is empty.
		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf(dataObjectName);
		JSONArray result = new JSONArray();
		JSONArray json = new JSONArray();
		List<String> baseDN = getBaseDNsByCondition(fetchCondition);
		String filter = initSearchCondition(ldapDOType, null);
		SearchControls searchCons = initSearchControls(fetchFields, SearchControls.OBJECT_SCOPE);

		if (baseDN.size() > 0) {
			for (int i = 0; i < baseDN.size(); i++) {
				json = LdapUtil.search(ldapConn, baseDN.get(i), filter, searchCons);
				soalog.getLogger().debug("oneJson:\t" + json);
				JSONArrayUtil.Combine(result, json);
			}
		}

		soalog.getLogger().debug("fetchByDn_result:\t" + result);

		return result;
	}

	/**
	 * 通过属性的方式查询,并支持分页和排序<br>
	 * 
	 * 可按属性值组进行查询，查询条件中会固定加入objectClass的条件。
	 * 
	 * @param ldapConn
	 * @param dataObjectName
	 *            LDAP类型的数据对象名称 Users Groups Roles
	 * @param fetchFields
	 *            想要在LDAP节点下返回的属性字段
	 * @param fetchCondition
	 *            查询条件
	 * @param dataScope
	 *            分页,可为NULL
	 * @param dataOrder
	 *            在LDAP数据节点下的排序，可为NULL
	 * @return
	 * @throws Exception
	 */
	public static JSONArray fetchByAttr(LdapContext ldapConn, String dataObjectName, String[] fetchFields, AbstractCondition fetchCondition, DataScope dataScope,
			DataOrder[] dataOrder) throws Exception {
		// The search is a subtree search under the type's configured base DN. Sort and paging
		// controls must be installed before search runs, because they travel as request controls
		// on the connection.
		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf(dataObjectName);
		JSONArray result = null;
		String baseDN = getBaseDN(ldapDOType);
		AbstractCondition condition = convertContion(fetchCondition);
		String filter = initSearchCondition(ldapDOType, condition);
		initSortAndPaging(ldapConn, dataScope, dataOrder);
		SearchControls searchCons = initSearchControls(fetchFields, SearchControls.SUBTREE_SCOPE);

		result = search(ldapConn, baseDN, filter, searchCons);
		// Clears the sort and paging controls so that later searches and updates on the same
		// connection are not sorted or paged.
		ldapConn.setRequestControls(null);
		soalog.getLogger().debug("fetchByAttr_result:\t" + result);
		return result;
	}

	/**
	 * 递归查询所有子节点
	 * 
	 * 在查找到一层数据结构后，进一步查找下一层数据结构。
	 * 
	 * @param ldapConn
	 * @param dataObjectName
	 *            LDAP类型的数据对象名称 Users Groups Roles
	 * @param jsonArray
	 *            对应上一层数据结构
	 * @return
	 * @throws Exception
	 */
	public static JSONArray fetchAllChildNodes(LdapContext ldapConn, String[] fetchFields, String dataObjectName, JSONArray jsonArray) throws Exception {
		// Starts the recursion with an empty visited list, which is shared by all nested calls.
		return fetchAllChildNodes(ldapConn, fetchFields, dataObjectName, jsonArray, new ArrayList<String>());
	}

	/**
	 * Expands the member lists of the given entries into user and group entries, descending into
	 * groups. A member whose DN contains the users' base DN, ignoring case, is fetched as a user.
	 * Any other member is fetched as a group and then expanded further, but only the first time
	 * its lowercased DN is met. This stops cycles such as A containing B and B containing A.
	 */
	private static JSONArray fetchAllChildNodes(LdapContext ldapConn, String[] fetchFields, String dataObjectName, JSONArray jsonArray, List<String> visited) throws Exception {
		JSONArray result = new JSONArray();

		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf(dataObjectName);
		String memberFieldName = getMemberFieldName(ldapDOType);
		boolean flag;

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			flag = object.has(memberFieldName);
			if (flag == true) {// 判断groups中是否存在Member属性

				String[] members = object.getString(memberFieldName).split(";");

				for (int j = 0; j < members.length; j++) {/* DN=Group或者用户 */

					AbstractCondition condition = new BaseCondition(getDn(), CompareOperatorType.equals, members[j]);

					// 用户的基准DN
					String userBaseDN = getBaseDN(LdapDataObjectType.valueOf("Ldap_Users")).trim();
					// 如果成员DN包含用户的基准DN就认为是用户
					if (members[j].toLowerCase().indexOf(userBaseDN.toLowerCase()) > -1) { /* 用户 */
						JSONArray userJson = fetchByDn(ldapConn, "Ldap_Users", null, condition);
						JSONArrayUtil.Combine(result, userJson);

					} else {/* 组 */

						JSONArray groupJson = fetchByDn(ldapConn, "Ldap_Groups", null, condition);
						JSONArrayUtil.Combine(result, groupJson);
						// 递归查询
						if (!visited.contains(members[j].toLowerCase())) {
							visited.add(members[j].toLowerCase());
							JSONArray childJsons = fetchAllChildNodes(ldapConn, fetchFields, "Ldap_Groups", groupJson, visited);
							JSONArrayUtil.Combine(result, childJsons);
						}

					}
				}
			}
		}

		// 筛选重复的数据,再添加进json中
		result = removeDuplicateValues(result);

		return result;
	}

	/**
	 * Only the first element is considered, and its ID is the value of its DN's first RDN. For
	 * each parent DN, if the element lies somewhere under that group, the chain of groups from the
	 * element up to the parent is kept, filtered to the parent's subtree and widened with those
	 * groups' members. Otherwise only the parent group entry itself is returned.
	 */
	public static JSONArray reverseFetchByElement(LdapContext ldapConn, String dataObjectName, JSONArray jsonArray, String[] parentDNs) throws Exception {
		JSONArray result = new JSONArray();// 存储结果
		if (jsonArray.length() > 0) {
			JSONObject jsonObject = jsonArray.getJSONObject(0);// 只取第一条数据
			String dn = jsonObject.get(getDn()) + "";
			for (int i = 0; i < parentDNs.length; i++) {
				// 筛选relationDN的id
				String id = dn.split(",")[0].split("=")[1];
				// 判断是否在组下
				String parentID = parentDNs[i].split(",")[0].split("=")[1];
				Boolean flag = isElement1InElement2(ldapConn, id, dataObjectName, parentID, "Ldap_Groups");
				if (flag) {// 判断是否在组内
					// 查询自身所在的JSONArray
					JSONArray childJsons = fetchParentNode(ldapConn, dn, parentDNs[i]);
					childJsons = removeErrorJson(ldapConn, childJsons, parentDNs[i]);
					// 获取自身所在的所有相关联组以及用户
					childJsons = fetchRelationNodes(ldapConn, childJsons);
					JSONArrayUtil.Combine(result, childJsons);
				} else {// 直接查询
					// 设置父节点条件值
					AbstractCondition condition = new BaseCondition(getDn(), CompareOperatorType.equals, parentDNs[i]);
					// 根据父节点条件查询
					JSONArray parentJson = fetchByDn(ldapConn, "Ldap_Groups", null, condition);
					JSONArrayUtil.Combine(result, parentJson);
				}
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * 获取该用户所在的所有父群组
	 * 
	 * @param ldapConn
	 * @param userID
	 * @return
	 * @throws Exception
	 */
	public static JSONArray fetchAllParentGroupsByUser(LdapContext ldapConn, String userID) throws Exception {
		// 获取用户对象的数据类型
		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf("Ldap_Users");
		// 获取用户ID对应的DN属性字段名称
		String dnFieldName = getDnFieldName(ldapDOType);
		// 获取用户ID的DN属性值，如CN=UserA,OU=AUTOTEST,O=SOA
		String dn = dnFieldName + "=" + Rdn.escapeValue(userID) + "," + getBaseDN(ldapDOType);
		// Builds the user's DN with the value escaped as an RDN, then walks upward through every
		// group whose member list contains it. The parent argument is only a stop value that the
		// recursion compares against group DNs.
		return fetchParentNode(ldapConn, dn, "SOA_TOP");
	}

	/**
	 * 获取该用户所在的所有角色
	 * 
	 * @param ldapConn
	 * @param userID
	 * @return
	 * @throws Exception
	 */
	public static JSONArray fetchAllParentRolesByUser(LdapContext ldapConn, String userID) throws Exception {
		// 获取用户对象的数据类型
		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf("Ldap_Users");
		// 获取用户ID对应的DN属性字段名称
		String dnFieldName = getDnFieldName(ldapDOType);
		// 获取用户ID的DN属性值，如CN=UserA,OU=AUTOTEST,O=SOA
		String dn = dnFieldName + "=" + Rdn.escapeValue(userID) + "," + getBaseDN(ldapDOType);
		// A role matches when its member attribute equals the user's full DN. The search goes
		// through fetchByAttr without paging or ordering.
		LdapDataObjectType ldapDOType1 = LdapDataObjectType.valueOf("Ldap_Roles");
		String memberFieldName = getMemberFieldName(ldapDOType1);
		AbstractCondition cond = new BaseCondition(memberFieldName, CompareOperatorType.equals, dn);
		return fetchByAttr(ldapConn, "Ldap_Roles", null, cond, null, null);
	}

	// /////////////////////////////////////////////// Add method

	/**
	 * 新建一个节点
	 * 
	 * @param ldapConn
	 *            LdapContext类型的连接对象
	 * @param dataObjectName
	 *            LDAP类型的数据对象名称 Users Groups Roles
	 * @param addObj
	 *            新加入节点的JSON对象值
	 * @return
	 * @throws Exception
	 */

	public static JSONArray addOneEntry(LdapContext ldapConn, String dataObjectName, JSONObject addObj) throws Exception {
		// Builds the entry's attributes from the JSON keys. The DN key itself is skipped. The
		// type's DN field name key produces the entry DN, made from the field name, the escaped
		// value and the base DN. For groups and roles, the member field is split on ";" into a
		// multi-valued attribute, and every other key becomes a single-valued attribute. The dn is
		// set only when the object carries the DN field name key.
		boolean flag = false;
		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf(dataObjectName);

		// Case-insensitive attribute IDs mean a later put with the same ID in another case
		// replaces the earlier attribute.
		Attributes attrs = new BasicAttributes(true); // true for ignore case
		Attribute attr;
		String key;
		String value;
		String dn = "";
		Iterator iter = addObj.keys();
		while (iter.hasNext()) {
			key = (iter.next()).toString();
			value = ObjectUtil.ObjectToString(addObj.get(key));
			if (key.equals(getDn())) {
				// dn由DN字段名称和基准DN拼出，此处不做设置。
			} else if (key.equals(getDnFieldName(ldapDOType))) {
				// 设置dn
				dn = key + "=" + Rdn.escapeValue(value) + "," + getBaseDN(ldapDOType);
			} else {
				// 用户没有member属性
				if ((!dataObjectName.equals("Ldap_Users")) && key.equals(getMemberFieldName(ldapDOType))) {
					String[] values = value.split(";");
					attr = new BasicAttribute(key);
					for (int i = 0; i < values.length; i++) {
						attr.add(values[i]);
						attrs.put(attr);
					}
				} else {
					attr = new BasicAttribute(key);
					attr.add(value);
					attrs.put(attr);
				}
			}
		}

		// Put after the loop, so any objectClass key in the input is replaced by the single
		// configured class.
		String objectClass = getObjectClass(ldapDOType);// 设置objectClass属性
		attr = new BasicAttribute("objectClass");
		attr.add(objectClass);
		attrs.put(attr);
		// A NamingException from creation is caught and printed, so failure shows up only as an
		// empty returned array.
		try {
			ldapConn.createSubcontext(dn, attrs);
			flag = true;
		} catch (NamingException e) {
			e.printStackTrace();
		}

		JSONArray jsonArray = new JSONArray();
		// After a successful create the entry is read back by DN, so the result reflects what the
		// server stored.
		if (flag) {
			AbstractCondition condition = new BaseCondition(getDn(), CompareOperatorType.equals, dn);
			// 把添加成功的信息查询出来
			jsonArray = fetchByDn(ldapConn, dataObjectName, null, condition);
		}

		soalog.getLogger().debug("jsonArray>>>>>>>>>:" + jsonArray);
		return jsonArray;
	}

	/**
	 * 更新一个节点
	 * 
	 * @param ldapConn
	 *            LdapContext类型的连接对象
	 * @param dataObjectName
	 *            用于区别是哪种数据类型
	 * @param uploadObj
	 *            修改或更新的Json对象
	 * 
	 * @return 更新成功的标识
	 * @throws Exception
	 */
	public static boolean updateOneEntry(LdapContext ldapConn, String dataObjectName, JSONObject uploadObj) throws Exception {
		// Builds two attribute sets: values to replace and attributes to delete. A value that is
		// blank or the text "null" marks its attribute for removal. In a member list, blank or
		// "null" parts are skipped, and a list with only one such part removes the attribute. When
		// both the DN key and the DN field name key are present, whichever the key iterator
		// reaches last sets dn.
		boolean flag = false;
		String dn = "";
		Attributes attrs = new BasicAttributes(true); // true for ignore case
		Attributes remove_attrs = new BasicAttributes(true);

		// The combined type has no LdapDataObjectType mapping here. Such requests are routed by
		// the parent part of the DN before anything else is done.
		if (!dataObjectName.equals("Ldap_GroupsAndUsers")) {
			LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf(dataObjectName);
			String key;
			String value;
			Attribute attr;

			Iterator iter = uploadObj.keys();
			while (iter.hasNext()) {
				key = iter.next().toString();
				value = ObjectUtil.ObjectToString(uploadObj.get(key));
				if (key.equals(getDn())) {
					dn = value;
				} else if (key.equals(getDnFieldName(ldapDOType))) {
					dn = key + "=" + Rdn.escapeValue(value) + "," + getBaseDN(ldapDOType);
				} else {
					// user没有member属性
					if ((!dataObjectName.equals("Ldap_Users")) && key.equals(getMemberFieldName(ldapDOType))) {
						String[] values = value.split(";");
						attr = new BasicAttribute(key);
						if (values.length == 1 && (values[0].equals("null") || values[0].trim().equals(""))) {
							remove_attrs.put(attr);
							continue;
						}
						for (int i = 0; i < values.length; i++) {
							String v = values[i];

							if (v.equals("null") || v.trim().equals("")) {
								continue;
							}

							attr.add(values[i]);
							attrs.put(attr);
						}
					} else {
						attr = new BasicAttribute(key);
						if (value.equals("null") || value.trim().equals("")) {
							remove_attrs.put(attr);
							continue;
						}
						attr.add(value);
						attrs.put(attr);
					}
				}
			}

		} else {
			String ldap_dn = ObjectUtil.ObjectToString(uploadObj.get(getDn()));
			String baseDN = getBaseDN(LdapDataObjectType.valueOf("Ldap_Groups"));
			// Drops the first RDN so the remainder can be compared with the groups base DN. For
			// example, "CN=Group3,OU=DATACENTER,O=SOA" becomes "OU=DATACENTER,O=SOA". A match is
			// treated as a group and anything else as a user.
			ldap_dn = ldap_dn.substring(ldap_dn.indexOf(",") + 1, ldap_dn.length());

			if (ldap_dn.equalsIgnoreCase(baseDN)) {
				soalog.getLogger().debug("Ldap_GroupsAndUsers>>>>>>Ldap_Groups");
				return LdapUtil.updateOneEntry(ldapConn, "Ldap_Groups", uploadObj);
			} else {
				soalog.getLogger().debug("Ldap_GroupsAndUsers>>>>>>Ldap_Users");
				return LdapUtil.updateOneEntry(ldapConn, "Ldap_Users", uploadObj);
			}
		}

		// Replacement is applied before removal. A NamingException from either call is printed and
		// reported as false, and if the removal fails after the replacement succeeded, the
		// replacement stays in place.
		try {
			ldapConn.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attrs);
			ldapConn.modifyAttributes(dn, DirContext.REMOVE_ATTRIBUTE, remove_attrs);
			flag = true;
		} catch (NamingException e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 删除一个节点
	 * 
	 * @param ldapConn
	 * @param dataObjectName
	 *            用于区别是哪种数据类型
	 * @param removeObj
	 *            待删除节点的JSON对象
	 * @return 删除成功的标识
	 * @throws Exception
	 */

	public static Boolean removeOneEntry(LdapContext ldapConn, String dataObjectName, JSONObject removeObj) throws Exception {
		// Resolves the DN in the same way as updateOneEntry and confirms the entry exists through
		// an object-scope lookup before deleting. A missing entry returns false without touching
		// the directory.
		Boolean flag = false;
		String dn = "";
		if (!dataObjectName.equals("Ldap_GroupsAndUsers")) {
			LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf(dataObjectName);
			String key;
			String value;
			Iterator iter = removeObj.keys();
			while (iter.hasNext()) {
				key = iter.next().toString();
				value = ObjectUtil.ObjectToString(removeObj.get(key));
				if (key.equals(getDn())) {
					dn = value;
				} else if (key.equals(getDnFieldName(ldapDOType))) {
					dn = key + "=" + Rdn.escapeValue(value) + "," + getBaseDN(ldapDOType);
				}
			}
			AbstractCondition condition = new BaseCondition(getDn(), CompareOperatorType.equals, dn);
			JSONArray json = fetchByDn(ldapConn, dataObjectName, null, condition);

			if (json.length() > 0) {// 判断是否已存在，若存在,删除节点,并更新相关信息
				// The entry is deleted before member references to it are stripped from groups,
				// and from roles for users. A failing delete throws out of this method, so the
				// references are then left unchanged.
				ldapConn.destroySubcontext(dn);
				updateRelationElements(ldapConn, dataObjectName, dn);
				flag = true;
			}

			return flag;
		} else {

			String ldap_dn = ObjectUtil.ObjectToString(removeObj.get(getDn()));

			String baseDN = getBaseDN(LdapDataObjectType.valueOf("Ldap_Groups"));
			// Same routing as in updateOneEntry: the DN without its first RDN decides between
			// groups and users, ignoring case.
			ldap_dn = ldap_dn.substring(ldap_dn.indexOf(",") + 1, ldap_dn.length());

			if (ldap_dn.equalsIgnoreCase(baseDN)) {
				flag = removeOneEntry(ldapConn, "Ldap_Groups", removeObj);
			} else {
				flag = removeOneEntry(ldapConn, "Ldap_Users", removeObj);
			}

			return flag;
		}

	}

	/**
	 * 判断e1是否在e2下
	 * 
	 * @param ldapConn
	 * @param e1
	 *            待判断的元素/节点1
	 * @param eType1
	 *            元素1的类型
	 * @param e2
	 *            待判断的元素/节点2
	 * @param eType2
	 *            元素2的类型
	 * @return
	 * @throws Exception
	 */
	public static Boolean isElement1InElement2(LdapContext ldapConn, String e1, String eType1, String e2, String eType2) throws Exception {
		// Role membership is checked only for users, and groups are never reported as members of a
		// role. Any container type other than Ldap_Roles is handled as a group through recursive
		// expansion.
		if (eType2.equals("Ldap_Roles")) {
			if (eType1.equals("Ldap_Groups")) {
				return false;
			}
			return isUserInRole(ldapConn, e1, e2);
		} else
			return isElementInGroup(ldapConn, e1, eType1, e2);
	}

	/**
	 * 判断user是否在role下
	 * 
	 * @param ldapConn
	 * @param user
	 *            用户ID
	 * @param role
	 *            角色名称
	 * @return
	 * @throws Exception
	 */
	private static Boolean isUserInRole(LdapContext ldapConn, String user, String role) throws Exception {
		// Looks up the role by its DN field value and uses only the first hit. Each member DN is
		// reduced to its first RDN value, which is compared with the user ID using case-sensitive
		// equals. For example, member "CN=UserA,OU=AUTOTEST,O=SOA" matches the user UserA but not
		// usera.
		boolean flag = false;
		// 设置查询条件：根据角色名称
		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf("Ldap_Roles");
		String memberFieldName = getMemberFieldName(ldapDOType);
		AbstractCondition cond = new BaseCondition(getDnFieldName(ldapDOType), CompareOperatorType.equals, role);
		JSONArray jsonArray = fetchByAttr(ldapConn, "Ldap_Roles", null, cond, null, null);
		if (jsonArray.length() == 0 || !jsonArray.getJSONObject(0).has(memberFieldName)) {
			return false;
		}
		JSONObject jsonObject = jsonArray.getJSONObject(0);// 只取第一条数据
		// CN=Group3,OU=DATACENTER,O=SOA
		String members = jsonObject.get(memberFieldName) + "";
		String[] member = members.split(";");
		// 比较每个成员DN首个RDN的值与用户ID
		for (int j = 0; j < member.length; j++) {
			String uid = member[j].split(",")[0].split("=")[1];
			if (uid.equals(user)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 判断e是否在group下
	 * 
	 * @param ldapConn
	 * @param e
	 *            元素/节点
	 * @param eType
	 *            元素/节点类型
	 * @param group
	 *            组名称
	 * @return
	 * @throws Exception
	 */
	private static Boolean isElementInGroup(LdapContext ldapConn, String e, String eType, String group) throws Exception {
		// Resolves the element to its full DN, expands every nested member of the named group
		// through fetchAllChildNodes, and looks for that DN among them, ignoring case. Direct and
		// indirect membership both count. A missing element returns false.
		boolean flag = false;
		// 获取元素对象的数据类型
		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf(eType);
		// 查询条件：根据元素的DN字段值
		AbstractCondition cond = new BaseCondition(getDnFieldName(ldapDOType), CompareOperatorType.equals, e);
		JSONArray json = fetchByAttr(ldapConn, eType, null, cond, null, null);
		if (json.length() == 0) {
			return false;
		}

		JSONObject eobj = json.getJSONObject(0);
		String DN = eobj.get(getDn()) + "";

		LdapDataObjectType groupLdapDOType = LdapDataObjectType.valueOf("Ldap_Groups");
		AbstractCondition condition = new BaseCondition(getDnFieldName(groupLdapDOType), CompareOperatorType.equals, group);
		JSONArray selfJson = fetchByAttr(ldapConn, "Ldap_Groups", null, condition, null, null);

		// 递归查找子组节点
		JSONArray jsonArray = fetchAllChildNodes(ldapConn, null, "Ldap_Groups", selfJson);
		// 遍历JSON集合筛选相关数据
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// CN=Group3,OU=DATACENTER,O=SOA
			String dn = jsonObject.get(getDn()) + "";

			if (dn.equalsIgnoreCase(DN)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 查询上一级所有父节点
	 * 
	 * @param ldapConn
	 * @param dn
	 * @param parentDN
	 * @return
	 * @throws Exception
	 */
	private static JSONArray fetchParentNode(LdapContext ldapConn, String dn, String parentDN) throws Exception {
		// Starts with an empty visited list, which prevents endless upward recursion when groups
		// contain each other.
		return fetchParentNode(ldapConn, dn, parentDN, new ArrayList<String>());
	}

	/**
	 * Finds the groups whose member attribute equals dn, then repeats the search for each of them
	 * to climb the hierarchy. A group is not climbed past when its DN equals parentDN exactly, or
	 * when its lowercased DN was already visited. The collected groups are de-duplicated by DN
	 * before returning.
	 */
	private static JSONArray fetchParentNode(LdapContext ldapConn, String dn, String parentDN, List<String> visited) throws Exception {
		JSONArray result = new JSONArray();
		JSONArray jsonArray = new JSONArray();
		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf("Ldap_Groups");
		// 获取成员属性名称
		String memberFieldName = getMemberFieldName(ldapDOType);
		// 在成员属性中进行查询dn
		AbstractCondition cond = new BaseCondition(memberFieldName, CompareOperatorType.equals, dn);
		// 查找
		JSONArray json = fetchByAttr(ldapConn, "Ldap_Groups", null, cond, null, null);
		JSONArrayUtil.Combine(jsonArray, json);
		if (json.length() > 0) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				// CN=Group3,OU=DATACENTER,O=SOA
				String objDN = obj.get(getDn()) + "";
				if (!(parentDN.equals(objDN)) && !visited.contains(objDN.toLowerCase())) {
					visited.add(objDN.toLowerCase());
					JSONArray jsonT = fetchParentNode(ldapConn, objDN, parentDN, visited);
					JSONArrayUtil.Combine(jsonArray, jsonT);
				}
			}
		}

		result = removeDuplicateValues(jsonArray);
		return result;
	}

	/**
	 * 获取关联的组节点以及用户
	 * 
	 * @param ldapConn
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	private static JSONArray fetchRelationNodes(LdapContext ldapConn, JSONArray jsonArray) throws Exception {
		// Returns the input groups plus the entries named in their member lists. Each member DN is
		// looked up both as a group and as a user, and because each lookup filters by object
		// class, only the matching type comes back.
		JSONArray result = new JSONArray();
		JSONArrayUtil.Combine(result, jsonArray);
		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf("Ldap_Groups");
		String memberFieldName = getMemberFieldName(ldapDOType);
		// 遍历jsonArray是否存在"Member"属性
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			if (obj.has(memberFieldName)) {
				String members = obj.get(memberFieldName) + "";
				String[] member = members.split(";");
				for (int j = 0; j < member.length; j++) {
					AbstractCondition cond = new BaseCondition(getDn(), CompareOperatorType.equals, member[j]);

					JSONArray jsonG = fetchByDn(ldapConn, "Ldap_Groups", null, cond);
					JSONArray jsonU = fetchByDn(ldapConn, "Ldap_Users", null, cond);

					JSONArrayUtil.Combine(result, jsonG);
					JSONArrayUtil.Combine(result, jsonU);
				}
			}
		}
		// 过滤重复数据
		result = removeDuplicateValues(result);

		return result;

	}

	/**
	 * 更新组LDAP对象关联的元素<br>
	 * 目前所关联的有：groups与groups，groups与users，roles与users
	 * 
	 * @param ldapConn
	 * @param dataObjectName
	 * @param dn
	 * @throws Exception
	 */
	private static void updateRelationElements(LdapContext ldapConn, String dataObjectName, String dn) throws Exception {
		// Finds every group listing the removed DN as a member and rewrites its member list. A
		// removed user is also stripped from the member lists of roles.
		LdapDataObjectType ldapDOType = LdapDataObjectType.valueOf("Ldap_Groups");

		AbstractCondition condition = new BaseCondition(getMemberFieldName(ldapDOType), CompareOperatorType.equals, dn);
		// 遍历所有的group集合,更新相关信息
		JSONArray json = fetchByAttr(ldapConn, "Ldap_Groups", null, condition, null, null);
		updateRelationImp(ldapConn, json, "Ldap_Groups", dn);

		if (dataObjectName.equals("Ldap_Users")) {
			// 查询与用户关联的roles
			LdapDataObjectType doType = LdapDataObjectType.valueOf("Ldap_Roles");
			AbstractCondition roleCondition = new BaseCondition(getMemberFieldName(doType), CompareOperatorType.equals, dn);
			JSONArray roleJson = fetchByAttr(ldapConn, "Ldap_Roles", null, roleCondition, null, null);
			updateRelationImp(ldapConn, roleJson, "Ldap_Roles", dn);
		}
	}

	/**
	 * 根据关联的组和角色更新相关信息
	 * 
	 * @param ldapConn
	 * @param jsonArray
	 * @param dataObjectName
	 * @param dn
	 * @throws Exception
	 */
	private static void updateRelationImp(LdapContext ldapConn, JSONArray jsonArray, String dataObjectName, String dn) throws Exception {
		// Removes dn from each entry's member list, ignoring case, and rejoins the rest with ";".
		// For example, "CN=A,O=SOA;CN=B,O=SOA" without CN=A becomes "CN=B,O=SOA". An emptied list
		// becomes "", which updateOneEntry turns into removing the attribute. The member key is
		// present because the search matched on it.
		LdapDataObjectType doType = LdapDataObjectType.valueOf(dataObjectName);
		if (jsonArray != null && jsonArray.length() > 0)
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String memberFieldName = getMemberFieldName(doType);
				String members = ObjectUtil.ObjectToString(obj.get(memberFieldName));
				String[] memberList = members.split(";");
				StringBuilder remain = new StringBuilder();
				for (String m : memberList) {
					if (m.equalsIgnoreCase(dn)) {
						continue;
					}
					if (remain.length() > 0) {
						remain.append(";");
					}
					remain.append(m);
				}
				obj.put(memberFieldName, remain.toString()); // 把对应关联的组成员或角色成员去除
				// objectClass is dropped so the update does not try to replace it with the
				// flattened ";"-joined value read from the search.
				obj.remove("objectClass");
				// 更新组,角色相关信息
				updateOneEntry(ldapConn, dataObjectName, obj);
			}
	}

	/**
	 * 筛选出JSONArray的重复数据
	 * 
	 * @param Json
	 * @return
	 * @throws Exception
	 */
	private static JSONArray removeDuplicateValues(JSONArray Json) throws Exception {
		// Keeps an entry only if no later entry has the same trimmed DN, compared
		// case-sensitively. The last occurrence survives and order is otherwise kept: for DNs A,
		// B, A the result is B, A. Each entry must carry the DN key. The nested scan is quadratic
		// in the array length.
		JSONArray jsonArray = new JSONArray();
		for (int m = 0; m < Json.length(); m++) {
			int value = 0;
			JSONObject jsObject1 = Json.getJSONObject(m);
			String DN1 = jsObject1.get(getDn()).toString().trim();

			for (int n = m + 1; n < Json.length(); n++) {
				JSONObject jsObject2 = Json.getJSONObject(n);
				String DN2 = jsObject2.get(getDn()).toString().trim();
				if (DN1.equals(DN2)) {
					value++;
				}
			}
			if (value < 1) {
				jsonArray.put(jsObject1);
			}
		}

		return jsonArray;
	}

	/**
	 * 剔除与自身无关JSONArray数据
	 * 
	 * @param Json
	 * @param parentDN
	 * @return
	 * @throws Exception
	 */
	private static JSONArray removeErrorJson(LdapContext ldapConn, JSONArray Json, String parentDN) throws Exception {
		// The result starts with the parent group itself. Entries from Json are then added only
		// when their DN equals, ignoring case, the DN of some group or user nested under that
		// parent. Entries above the parent are therefore dropped, and duplicates are removed at
		// the end.
		JSONArray result = new JSONArray();
		AbstractCondition cond = new BaseCondition(getDn(), CompareOperatorType.equals, parentDN);
		JSONArray selfjson = fetchByDn(ldapConn, "Ldap_Groups", null, cond);
		JSONArrayUtil.Combine(result, selfjson);
		JSONArray childsJson = fetchAllChildNodes(ldapConn, null, "Ldap_Groups", selfjson);
		for (int i = 0; i < childsJson.length(); i++) {
			JSONArray jsonArray = new JSONArray();
			String childsDN = childsJson.getJSONObject(i).getString(getDn());
			for (int j = 0; j < Json.length(); j++) {
				String dn = Json.getJSONObject(j).getString(getDn());
				if (dn.equalsIgnoreCase(childsDN)) {
					jsonArray.put(Json.getJSONObject(j));
				}
			}
			JSONArrayUtil.Combine(result, jsonArray);
		}
		result = removeDuplicateValues(result);
		return result;
	}
}
