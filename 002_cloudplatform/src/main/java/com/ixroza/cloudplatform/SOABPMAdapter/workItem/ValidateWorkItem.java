/*
 * Checks process variables against rules from SYS_VALID_RULE, written as varID|op|value and
 * separated by semicolons, e.g. amount|>=|10;name|like|ab. Each variable is read through
 * VariableService and may return several values; a rule holds only when every value passes
 * operateResult. SYS_LOGIC_TYPE "2" makes the item pass if any rule holds; any other value
 * requires all rules to hold.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.workItem;

import com.ixroza.cloudplatform.SOABPMAdapter.variable.VariableService;
import com.ixroza.cloudplatform.exception.SOABPMException;

import org.hibernate.Session;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateWorkItem extends AbstractWorkItem implements WorkItemInterface {

	@Override
	public boolean execute(Session session, String userID, String selectUser,String PTID, String PIID, JSONObject jsonObject) throws SOABPMException {
		boolean flag = true;
		try {
			//获取规则
			String string = jsonObject.getString("SYS_VALID_RULE"); 
			//获取规则的运算符，默认为与运算
			String logic = jsonObject.getString("SYS_LOGIC_TYPE");
			String[] rules = string.split(";");
			//如果运算符为或运算
			if("2".equals(logic)) {
				for(int i = 0; i < rules.length; i++) {
					String rule = rules[i];
					//获取变量ID
					String varID = rule.substring(0, rule.indexOf("|"));//变量ID
					//获取操作符
					String op = rule.substring(rule.indexOf("|") + 1,   rule.lastIndexOf("|"));//比较运算符
					//获取比较值
					String value = rule.substring(rule.lastIndexOf("|") + 1);//比较值
					//获取变量值
					VariableService varSer = new VariableService();
					JSONArray jsonArray = new JSONArray();
					jsonArray = varSer.execute(userID, selectUser, PTID, PIID, varID);
					int j = 0;
					//按照或运算逻辑循环，判断每个变量值是否都与规则匹配
					for(j = 0; j < jsonArray.length(); j++) {
						String var = jsonArray.getString(j);
						if(!operateResult(var, op, value)){
							flag = false;
							break;
						}
					}
					//如果全部都为true，则规则验证通过
					if(j == jsonArray.length()) {
						flag = true;
						break;
					}
				}
			//与运算逻辑	
			}else {
				// Stops at the first failed rule, leaving flag false.
				for(int i = 0; flag&&i < rules.length; i++) {
					String rule = rules[i];
					//获取变量ID
					String varID = rule.substring(0, rule.indexOf("|"));//变量ID
					//获取操作符
					String op = rule.substring(rule.indexOf("|") + 1,   rule.lastIndexOf("|"));//比较运算符
					//获取比较值
					String value = rule.substring(rule.lastIndexOf("|") + 1);//比较值
					//获取变量值
					VariableService varSer = new VariableService();
					JSONArray jsonArray = new JSONArray();
					jsonArray = varSer.execute(userID, selectUser, PTID, PIID, varID);
					for(int j = 0; j < jsonArray.length(); j++) {
						String var = jsonArray.getString(j);
						if(!operateResult(var, op, value)){
							flag = false;
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			throw new SOABPMException(e, "ValidataWorkItem", getClass().getName() +".execute");
		}
		return flag;
	}
	/**
	 * Returns whether var satisfies op against value; a null var, or a non-numeric operand for an
	 * ordering operator, ends in the outer catch and gives false, and unknown operators give
	 * false.
	 */
	private boolean operateResult(String var, String op, String value) {
		try {
			if("=".equals(op)) {
				try {
					// Numeric first, so 10 and 10.0 are equal; if either side is not a number the
					// strings are compared exactly.
					if(Double.parseDouble(var) == Double.parseDouble(value)){
						return true;
					}else{
						return false;
					}
				}catch (Exception e) {
					return var.equals(value);
				}
			}else{
				if("<".equals(op)) {
					if(Double.parseDouble(var) < Double.parseDouble(value)){
						return true;
					}else{
						return false;
					}
				}else {
					if(">".equals(op)) {
						if(Double.parseDouble(var) > Double.parseDouble(value)){
							return true;
						}else{
							return false;
						}
					}else {
						if("<=".equals(op)) {
							if(Double.parseDouble(var) <= Double.parseDouble(value)){
								return true;
							}else{
								return false;
							}
						}else {
							if(">=".equals(op)) {
								if(Double.parseDouble(var) >= Double.parseDouble(value)){
									return true;
								}else{
									return false;
								}
							}else {
								if("like".equals(op)) {
									return var.contains(value);
								}else {
									if("beginwith".equals(op)) {
										if(var.indexOf(value) == 0) {
											return true;
										}
										return false;
									}else {
										if("endwith".equals(op)) {
											// With var abcab and value ab, the last match is at 3
											// and 5 - 3 equals the length 2, so var ends with the
											// value.
											int index = var.lastIndexOf(value);
											if(index == -1){
												return false;
											}
											if(var.length() - index == value.length()) {
												return true;
											}
											return false;
										}else {
											return false;
										}
									}
									
								}
							}
						}
					}
				}
			}
			
		}catch (Exception e) {
			return false;
		}
	}

}
