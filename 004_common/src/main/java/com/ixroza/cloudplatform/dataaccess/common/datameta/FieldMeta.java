/*
 * Keeps a table's field metadata in a name-keyed map that preserves insertion order. From that map
 * it derives the comma-joined field list, the first primary-key field, an array copy and a 1-based
 * field position. getPostion is built on getFieldList, so both follow the same order.
 */
package com.ixroza.cloudplatform.dataaccess.common.datameta;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldMeta  {

	public void setFieldMap(LinkedHashMap<String, FieldMetaItem> fieldMap) {
		this.fieldMap = fieldMap;
	}
	/**
	 * 字段MAP
	 */
	LinkedHashMap<String, FieldMetaItem> fieldMap = new LinkedHashMap<String, FieldMetaItem>();

	/**
	 * A repeated field name replaces the earlier item in its original slot, so the count does not
	 * grow.
	 */
	public void addFielMetaItem(FieldMetaItem fieldMetaItem) {
		fieldMap.put(fieldMetaItem.getFieldName(), fieldMetaItem);
	}

	public LinkedHashMap<String, FieldMetaItem> getFieldMap() {
		return fieldMap;
	}

	/**
	 * 字段个数
	 * @return
	 */
	public int getCount()
	{
		int n = 0;
		try {
			n=fieldMap.size();
		} catch (Exception e) {
			n = 0;
		}
		return n;
	}
	/**
	 * 获取字段属性
	 * @param fieldName
	 * @return
	 */
	public FieldMetaItem getFielMetaItem(String fieldName)
	{
		return fieldMap.get(fieldName);
	}

	/**
	 * 获取字段列表 逗号隔开,比如 field1,field2,field3
	 * @return
	 */
	public String getFieldList()
	{
		// Builds text such as "a,b,c" by putting a comma before every name but the first; an empty
		// map yields an empty result.
		String s = "";
		boolean firstFlag = true;

		Iterator<Map.Entry<String, FieldMetaItem>> entries = fieldMap.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, FieldMetaItem> entry = entries.next();
			if (firstFlag) {
				firstFlag = false;
			} else {
				s = s + ",";
			}
			s = s + entry.getValue().getFieldName();
		}
		return s;
	}

	/**
	 * 获取PK Field
	 * @return
	 */
	public FieldMetaItem getPKField()
	{
		FieldMetaItem result =null;
		FieldMetaItem field =null;
		// Returns the first item marked as primary key, in insertion order, or null when none is
		// marked.
		Iterator<Map.Entry<String, FieldMetaItem>> entries = fieldMap.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, FieldMetaItem> entry = entries.next();
			field = entry.getValue();
			if (field.isPrimaryKey())
			{
				result = field;
				break;
			}
		}
		return result;
	}
	/**
	 * 获取FieldMetaItem[]
	 * @return
	 */
	public FieldMetaItem[] getFielMetaItemArray(){
		FieldMetaItem[] result=null;
		int nSize = this.fieldMap.size();
		// With no fields the result stays null rather than an empty array.
		if (nSize>0)
		{
			result = new FieldMetaItem[nSize];
			int i=0;
			Iterator<Map.Entry<String, FieldMetaItem>> entries = fieldMap.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, FieldMetaItem> entry = entries.next();
				result[i]=entry.getValue();
				i=i+1;
			}
		}
		return result;
	}

	/**
	 * 获取字段在fileds中的索引，从1开始
	 * @param fieldName 字段名
	 * @return 索引
	 */
	public int getPostion(String fieldName)
	{
		String str = getFieldList(); //逗号分隔
		int postion=0;
		// Example: with fields id,name,age, "name" sits at index 1 of the split and gives position
		// 2; a name not in the list leaves position at 0.
		String[] ary = str.split(",");
		for (int j = 0; j < ary.length; j++) {
			if (fieldName.equals(ary[j])) {
				postion = j + 1;
			}
		}
		return postion;
	}

}
