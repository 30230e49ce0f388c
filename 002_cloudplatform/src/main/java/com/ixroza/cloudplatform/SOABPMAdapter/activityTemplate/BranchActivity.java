/*
 * Picks the outgoing path of a branch activity: getNextActivityConfig lists the branch itself as
 * non-manual and asks getTargetActivityID for the next activity ID. That method walks the branch
 * entries cached in ProcessConfig.activeBranchconMap for the activity and tests each rule with
 * executeCondition. executeCondition reads process variables through VariableService and checks
 * each value with operateResult. The first rule that passes chooses the target; failing that, the
 * else entry does, and with neither the result is an empty string.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate;

import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.bean.ActivityBean;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.variable.VariableService;
import com.ixroza.cloudplatform.exception.SOABPMException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchActivity extends AbstractActivity {

	@Override
	public ActivityBean getNextActivityConfig(String userID, String ATID,
			String PTID, String PIID) throws SOABPMException {
		ActivityBean bean = new ActivityBean();
		String targetActivityID = "";
		try {

			bean.getNotManualList().add(new JSONObject().put("ATID", ATID));
			targetActivityID = getTargetActivityID(ATID, PTID, PIID);
			bean.setNextActivityID(targetActivityID);
		} catch (JSONException e) {
			throw new SOABPMException(new Exception(),"ActivityException" ,this.getClass().getName()+"getNextActivityConfig()" );
		}
		return bean;

	}

	/**
	 * 获取目标活动模板ID
	 * 
	 * @param ATID
	 * @param PTID
	 * @param PIID
	 * @return
	 * @throws SOABPMException
	 */
	public String getTargetActivityID(String ATID, String PTID, String PIID)
			throws SOABPMException {
		JSONArray data = ProcessConfig.activeBranchconMap.get(ATID);

		JSONObject elseJson = null;
		boolean flag = false;
		String targetActivityID = "";
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject json = data.getJSONObject(i);
				// An entry flagged "1" is the fallback: it is only remembered, never evaluated,
				// and if several entries carry the flag the last one seen is kept.
				if ("1".equals(json.getString("SYS_ELSE_FLAG"))) {
					elseJson = json;
				} else {
					String condition = json.getString("SYS_BRANCH_RULE");
					//分支执行过程已经完整性校验
					flag = executeCondition(condition, PTID, PIID);
					// Entries are tried in array order and the first true rule wins, so entries
					// after it are never read, including an else entry.
					if (flag) {
						targetActivityID = json.getString("SYS_BRANCH_CHOOSE");
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new SOABPMException(new Exception(),"ActivityException" ,this.getClass().getName()+"getTargetActivityID()" );
			}

		}
		// flag is true here only when the loop broke on a match, because a false result keeps
		// iterating and the final value comes from the last rule tested.
		if (flag) {
			return targetActivityID;
		} else {
			try {
				targetActivityID = elseJson == null ? "" : elseJson
						.getString("SYS_BRANCH_CHOOSE");
				return targetActivityID;
			} catch (JSONException e) {
				throw new SOABPMException(new Exception(),"ActivityException" ,this.getClass().getName()+"getTargetActivityID()" );
			}
		}

	}
	
	/**
	 * 执行条件判断
	 * @param conditions 条件表达式
	 * @param PTID
	 * @param PIID
	 * @return
	 * @throws SOABPMException 
	 */
	public boolean executeCondition(String conditions,String PTID, String PIID) throws SOABPMException{
		
			// A rule is a ;-separated list of conditions that must all hold, for example
			// "amount|>=|100;dept|like|sales".
			String[] conArray = conditions.split(";");
			boolean flag = true;
		
			for (String condition : conArray) {
				//条件表达式格式：varid|op|value
				int firstIndex = condition.indexOf("|");
				int lastIndex = condition.lastIndexOf("|");

				// varID is the text before the first |, value the text after the last |, and op
				// whatever lies between, so "amount|>=|100" gives amount, >= and 100.
				String varID = condition.substring(0, firstIndex);
				String op = condition.substring(firstIndex + 1, lastIndex);
				String value = condition.substring(lastIndex + 1);

				String var = "";
				try {
					VariableService varSer = new VariableService();
					JSONArray jsonArray = varSer.execute(null, null, PTID, PIID, varID);
					
					
					// Every value the variable resolves to must satisfy the comparison, and an
					// empty result array counts as met; once flag turns false it stays false,
					// though the remaining conditions are still evaluated.
					for(int j =0;j<jsonArray.length();j++){
						var = jsonArray.getString(j);
						if(!operateResult(var, op, value)){
							flag = false;
							break;
						}
					}	
					
					
				} catch (JSONException e) {
					throw new SOABPMException(new Exception(),"ActivityException" ,this.getClass().getName()+"executeCondition()" );
				}
						
			}
			return flag;
	}
	/**
	 * 比较表达式判断
	 * @param var
	 * @param op
	 * @param value
	 * @return true-->满足;false-->不满足
	 */
	private boolean operateResult(String var,String op,String value){
		
		System.out.println("分支条件判断：var="+var+" ;op="+op+";value="+value);
		try{
			// Equality is numeric when both sides parse, so "1.0" equals "1"; otherwise it falls
			// back to exact string comparison.
			if ("=".equals(op)) {
				try {
					return Double.parseDouble(var) == Double
							.parseDouble(value) ? true : false;
				} catch (Exception e) {
					return var.equals(value);
				}

			} else if ("<".equals(op)) {
				// The ordering operators need numbers on both sides; a parse failure lands in the
				// outer catch and yields false.
				return Double.parseDouble(var) < Double.parseDouble(value) ? true
						: false;
			} else if (">".equals(op)) {
				return Double.parseDouble(var) > Double.parseDouble(value) ? true
						: false;
			} else if ("<=".equals(op)) {
				return Double.parseDouble(var) <= Double.parseDouble(value) ? true
						: false;
			} else if (">=".equals(op)) {
				return Double.parseDouble(var) >= Double.parseDouble(value) ? true
						: false;
			} else if ("like".equals(op)) {
				return var.contains(value) ? true : false;
			} else if ("beginwith".equals(op)) {
				return var.indexOf(value) == 0 ? true : false;
			} else if ("endwith".equals(op)) {
				// endwith holds when the last occurrence of value reaches the end of var: for var
				// "report.pdf" and value "pdf", index is 7 and 10 - 7 = 3 matches the length 3.
				int index = var.lastIndexOf(value);
				if (index == -1) {
					return false;
				}
				return var.length() - index == value.length() ? true : false;
			} else {
				return false;
			}
		}catch(Exception e){
			return false;
		}
		
	
		
	}

}
