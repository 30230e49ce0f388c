/*
 * Checks that getConditionList flattens nested logic conditions into one list of parentheses, type
 * names and the base conditions themselves.
 */
package com.ixroza.cloudplatform.dataaccess.common.datacondition;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class LogicConditionTest {

	@Test
	public void conditionListIsFlatWithParenthesesAndTheTypeBetweenChildren() {
		BaseCondition a = new BaseCondition("A", CompareOperatorType.equals, "1");
		BaseCondition b = new BaseCondition("B", CompareOperatorType.equals, "2");
		BaseCondition c = new BaseCondition("C", CompareOperatorType.equals, "3");
		LogicCondition or = new LogicCondition(LogicConditionType.or);
		or.add(b);
		or.add(c);
		LogicCondition and = new LogicCondition(LogicConditionType.and);
		and.add(a);
		and.add(or);
		// and(a, or(b, c)) gives "(" a "and", then the inner group "(" b "or" c ")", then the
		// outer ")".
		assertEquals(Arrays.<Object>asList("(", a, "and", "(", b, "or", c, ")", ")"), and.getConditionList());
	}
}
