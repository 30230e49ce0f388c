/*
 * Groups conditions under one And or Or operator and renders them as an LDAP filter, nesting other
 * groups recursively. getCondition flattens the tree depth-first into its leaf conditions.
 */
package com.ixroza.cloudplatform.ldap.base.util.condition;

import java.util.ArrayList;

/**
 * 
 * @Description:
 * 
 *                   私有属性LogicType（And|Or|...)
 *                   私有属性conditions:由自身和下层LogicParser组成的ArrayList；
 */
public class LogicCondition implements ICondition {

	private LogicType logicType;
	private ArrayList<ICondition> conditions;
	/**
	 * Title: LogicCondition
	 * <p>
	 * Description:构造函数
	 * @param logicType
	 */
	public LogicCondition(LogicType logicType) {

		this.logicType = logicType;
		this.conditions = new ArrayList<ICondition>();
	}
	/**
	 * Title: add
	 * <p>
	 * Description:向conditions中添加ICondition类型的数据
	 * @param iCondition
	 */
	public void add(ICondition iCondition) {
		// All three add overloads drop null conditions, so rendering never meets a null child.
		if (iCondition != null) {
			conditions.add(iCondition);
		}
	}
	/**
	 * Title: add
	 * <p>
	 * Description:向conditions中添加ArrayList<ICondition>类型的数据
	 * @param iConditions
	 */
	public void add(ArrayList<ICondition> iConditions) {
		for (ICondition iCondition : iConditions) {
			if (iCondition != null) {
				conditions.add(iCondition);
			}
		}
	}
	/**
	 * Title: add
	 * <p>
	 * Description:向conditions中添加可变参数列表
	 * @param iConditions
	 */
	public void add(ICondition... iConditions) {
		for (ICondition iCondition : iConditions) {
			if (iCondition != null) {
				conditions.add(iCondition);
			}
		}
	}

	public ArrayList<BasicCondition> getCondition() {
		ArrayList<BasicCondition> result = new ArrayList<BasicCondition>();
		for (ICondition c : conditions) {
			// Each child adds its leaves in insertion order, and a leaf returns a list holding
			// only itself.
			result.addAll(c.getCondition());
		}

		return result;
	}

	public String getConditionStringForLdap() {
		String strCondition = "";
		if (conditions == null || conditions.size() == 0) {
			// An empty group renders as an empty string, so a parent group adds nothing for it.
			strCondition = "";
		} else {
			strCondition += getLeftBrackets()
					+ logicType.getLogicStringForLdap();
			for (ICondition c : conditions) {
				// Groups carry their own brackets from getLeftBrackets and getRightBrackets while
				// leaves return none, so only leaves are wrapped here; And over a=1 and b=2 gives
				// (&(a=1)(b=2)).
				if (c instanceof LogicCondition) {
					strCondition += c.getConditionStringForLdap();
				} else {
					strCondition += "(" + c.getConditionStringForLdap() + ")";
				}
			}
			strCondition += getRightBrackets();

		}
		return strCondition;
	}

	public String getLeftBrackets() {
		return "(";
	}

	public String getRightBrackets() {
		return ")";
	}
	public ArrayList<ICondition> getIConditions(){
		return conditions;
	}
	public LogicType getLogicType(){
		return logicType;
	}

}
