/*
 * Holds one resource-object record as fourteen String fields, each read and written only through
 * its own getter and setter, with no checks, conversion or defaults, so an unset field stays null.
 * The filter, reference-field and separator values are stored as raw text, and this class never
 * splits or evaluates them. toString joins every field, in declaration order, into one line.
 */
package com.ixroza.cloudplatform.DataObjectAccess.util.bean;

/**
 * 资源字段信息封装类
 */
public class BOResourcesBean {

	/**
	 * 资源对象ID
	 */
	private String BO_RESOURCES_ID;
	/**
	 * 资源ID
	 */
	private String RESOURCES_ID;
	/**
	 * 资源对象数据对应的动态对象ID
	 */
	private String DATA_OBJECT_ID;
	/**
	 * 资源对象展现界面ID
	 */
	private String UIID;
	/**
	 * 动态对象数据对应的权限请求数据
	 */
	private String RIGHT_ID_SET;
	/**
	 * 如果资源类型为根节点，取动态对象当前值
	 */
	private String CURENTOBJECT_ID;
	/**
	 * 根节点资源表达式中，当前对象属性提取字段名
	 */
	private String COLUMN_FILTER;
	/**
	 * 根节点资源表达式中，当前对象值提取字段名
	 */
	private String ROW_FILTER;
	/**
	 * 根节点资源表达式中，其他提取字段名
	 */
	private String OTHER_FILTER;
	/**
	 * 当前动态对象对应的授权动态功能ID集合
	 */
	private String FUNCTION_ID;
	/**
	 * 父对象引用字段
	 */
	private String P_OBJ_REF_FIELD;
	/**
	 * 子对象引用字段
	 */
	private String C_OBJ_REF_FIELD;
	/**
	 * 子对象角色字段
	 */
	private String C_ROLE_FIELD;
	/**
	 * 枚举类型分割符
	 */
	private String USER_SEPARATOR;
	
	/**
	 * Under java.beans.Introspector naming, a name whose first two letters are capitals is kept as
	 * it is, so this getter exposes the property BO_RESOURCES_ID. Renaming a getter or setter
	 * therefore changes the property name that bean tools see.
	 */
	public String getBO_RESOURCES_ID() {
		return BO_RESOURCES_ID;
	}
	/**
	 * The parameter differs from the field only in its first letter's case. Because Java names are
	 * case-sensitive, the bare assignment still writes the field. If the parameter were renamed to
	 * exactly BO_RESOURCES_ID, it would shadow the field, and the line would assign the parameter
	 * to itself.
	 */
	public void setBO_RESOURCES_ID(String bO_RESOURCES_ID) {
		BO_RESOURCES_ID = bO_RESOURCES_ID;
	}
	public String getRESOURCES_ID() {
		return RESOURCES_ID;
	}
	public void setRESOURCES_ID(String rESOURCES_ID) {
		RESOURCES_ID = rESOURCES_ID;
	}
	public String getDATA_OBJECT_ID() {
		return DATA_OBJECT_ID;
	}
	public void setDATA_OBJECT_ID(String dATA_OBJECT_ID) {
		DATA_OBJECT_ID = dATA_OBJECT_ID;
	}
	public String getUIID() {
		return UIID;
	}
	public void setUIID(String uIID) {
		UIID = uIID;
	}
	public String getRIGHT_ID_SET() {
		return RIGHT_ID_SET;
	}
	public void setRIGHT_ID_SET(String rIGHT_ID_SET) {
		RIGHT_ID_SET = rIGHT_ID_SET;
	}
	public String getCURENTOBJECT_ID() {
		return CURENTOBJECT_ID;
	}
	public void setCURENTOBJECT_ID(String cURENTOBJECT_ID) {
		CURENTOBJECT_ID = cURENTOBJECT_ID;
	}
	public String getCOLUMN_FILTER() {
		return COLUMN_FILTER;
	}
	public void setCOLUMN_FILTER(String cOLUMN_FILTER) {
		COLUMN_FILTER = cOLUMN_FILTER;
	}
	public String getROW_FILTER() {
		return ROW_FILTER;
	}
	public void setROW_FILTER(String rOW_FILTER) {
		ROW_FILTER = rOW_FILTER;
	}
	public String getOTHER_FILTER() {
		return OTHER_FILTER;
	}
	public void setOTHER_FILTER(String oTHER_FILTER) {
		OTHER_FILTER = oTHER_FILTER;
	}
	public String getFUNCTION_ID() {
		return FUNCTION_ID;
	}
	public void setFUNCTION_ID(String fUNCTION_ID) {
		FUNCTION_ID = fUNCTION_ID;
	}
	/**
	 * Here the second letter is '_', which is not upper case, so Introspector lowercases the first
	 * letter and the property becomes p_OBJ_REF_FIELD, not P_OBJ_REF_FIELD. The same applies to
	 * C_OBJ_REF_FIELD and C_ROLE_FIELD. Any code that looks these properties up by name has to use
	 * that lowercase form.
	 */
	public String getP_OBJ_REF_FIELD() {
		return P_OBJ_REF_FIELD;
	}
	public void setP_OBJ_REF_FIELD(String p_OBJ_REF_FIELD) {
		P_OBJ_REF_FIELD = p_OBJ_REF_FIELD;
	}
	public String getC_OBJ_REF_FIELD() {
		return C_OBJ_REF_FIELD;
	}
	public void setC_OBJ_REF_FIELD(String c_OBJ_REF_FIELD) {
		C_OBJ_REF_FIELD = c_OBJ_REF_FIELD;
	}
	public String getC_ROLE_FIELD() {
		return C_ROLE_FIELD;
	}
	public void setC_ROLE_FIELD(String c_ROLE_FIELD) {
		C_ROLE_FIELD = c_ROLE_FIELD;
	}
	public String getUSER_SEPARATOR() {
		return USER_SEPARATOR;
	}
	public void setUSER_SEPARATOR(String uSER_SEPARATOR) {
		USER_SEPARATOR = uSER_SEPARATOR;
	}
	/**
	 * Fields that were never set print as "null" through string concatenation; for example, a
	 * fresh bean gives "BOResourcesBean [BO_RESOURCES_ID=null, RESOURCES_ID=null, …]". equals and
	 * hashCode are not overridden, so two beans holding the same values are still different
	 * objects, and both stay in a HashSet.
	 */
	@Override
	public String toString() {
		return "BOResourcesBean [BO_RESOURCES_ID=" + BO_RESOURCES_ID
				+ ", RESOURCES_ID=" + RESOURCES_ID + ", DATA_OBJECT_ID="
				+ DATA_OBJECT_ID + ", UIID=" + UIID + ", RIGHT_ID_SET="
				+ RIGHT_ID_SET + ", CURENTOBJECT_ID=" + CURENTOBJECT_ID
				+ ", COLUMN_FILTER=" + COLUMN_FILTER + ", ROW_FILTER="
				+ ROW_FILTER + ", OTHER_FILTER=" + OTHER_FILTER
				+ ", FUNCTION_ID=" + FUNCTION_ID + ", P_OBJ_REF_FIELD="
				+ P_OBJ_REF_FIELD + ", C_OBJ_REF_FIELD=" + C_OBJ_REF_FIELD
				+ ", C_ROLE_FIELD=" + C_ROLE_FIELD + ", USER_SEPARATOR="
				+ USER_SEPARATOR + "]";
	}
	

	
}
