/*
 * Maps a numeric variable type code to a new VariableInterface object, or to null when no type
 * matches.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.executor;

import com.ixroza.cloudplatform.SOABPMAdapter.variable.BOVariable;
import com.ixroza.cloudplatform.SOABPMAdapter.variable.VariableInterface;
import com.ixroza.cloudplatform.SOABPMAdapter.variable.WebServiceVariable;

public class ExecutorFactory {

	/**
	 * 通过type和dynamicType创建对应的变量执行对象
	 * @param type
	 * @param dynamicType
	 * @return VariableInterface，无对应类型时返回null
	 */
	public static VariableInterface createCommand(int type, int dynamicType) {
		
		// Type 1 gives BOVariable and type 2 gives WebServiceVariable. Type 3 reaches an inner
		// switch that has only a default, so it returns null for every dynamicType, and any other
		// type falls through to null as well.
		switch (type) {
			case 1://流程变量
				return new BOVariable();
			case 2://WebService变量
				return new WebServiceVariable();
			case 3://动态规则执行
				switch(dynamicType){
					default:
						return null;
				}
		}
		
		return null;
	}
	
}
