/*
 * Runs a multi-person sign-off step: each participant's agree or disagree vote is counted in a
 * PeopleSign kept in PeopleSignUtil.signMap under the activity instance id, and a configured rule
 * decides between pass and rejection. Both vote methods go through invoke, whose
 * addAgreeOrDisagree updates the counts under a lock, classifies them with judgeRule and dealRule,
 * persists the PeopleSign and returns a code that invoke turns into a JSON reply. finish later
 * closes the participant's task, and once an outcome exists also the remaining tasks and the
 * activity. It then hands over to finishType, whose finish2 to finish6 end, archive or advance the
 * process in the same session, reporting failures back through the msg field.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate;

import com.ixroza.cloudplatform.DataObjectAccess.util.SystemPara;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO.ActivityTemplateDAOImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDao;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDaoImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.SOARuntimeService;
import com.ixroza.cloudplatform.SOABPMAdapter.activityInstance.ActivityInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityTemplateUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.PeopleSignUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.bean.ActivityBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.HistoryDealOpinionBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.PeopleSign;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.ExecutorService;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.util.ExecutorUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.process.ProcessInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.LoadProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.task.TaskInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.util.CheckProcessStartUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.SOABPMAdapter.workItem.WorkItemService;
import com.ixroza.cloudplatform.exception.SOABPMException;
import com.ixroza.cloudplatform.processEngine.SOABPMProcessEngine;
import com.ixroza.cloudplatform.rdb.base.exception.DataObjectAccessException;
import com.ixroza.cloudplatform.rdb.base.exception.SOAException;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixroza.cloudplatform.SOABPMAdapter.util.ProcessInstanceStatus;

/**
 * @ClassName: MultiUserAuditActivity
 * @Description: 多人签审环节类
 */
public class MultiUserAuditActivity extends AbstractActivity {
    /**
     * Caller id stored by invoke; addAgreeOrDisagree compares it with the last handler and
     * dealRule writes it into the PeopleSign as the new handler, so it must be set before either
     * of them runs.
     */
    private String userID;
    /**
     * Reassigned on each call: finish binds it to AOID for the post-task hook, and finish5 binds
     * it to each next activity's AOID for the pre-task hook.
     */
    private WorkItemService workItemService;
    private ActivityService activityService;
    /**
     * Shared DAO for the template and instance lookups made by finish and the finishN methods.
     */
    private ActivityTemplateDAOImpl DAOImpl = new ActivityTemplateDAOImpl();
    private JSONObject DTO = new JSONObject();
    /**
     * Failure reason set by finish3 to finish6 just before they return false; finish copies it
     * into its status -1 reply.
     */
    private String msg;
    /**
     * Set by finish from its argument so that finish3 can pass the same form data to the duplicate
     * process-name check.
     */
    private JSONObject saveData = new JSONObject();

    /**
     * Records an agree vote by userID on task TIID and returns invoke's one-element reply; any
     * failure is printed and wrapped in a SOABPMException whose origin is this class name plus
     * .getAgreeActivityInfo.
     */
    public JSONArray getAgreeActivityInfo(String userID, String activityType, String PTID, String PIID, String TIID,
            String AOID)
            throws SOABPMException {
        System.out.println("getAgreeActivityInfo>>>" + "userID:" + userID + ",activityType:" + activityType + ",PTID:"
                + PTID + ",PIID:" + PIID + ",TIID:" + TIID + ",AOID:" + AOID);
        try {
            return invoke(userID, activityType, PTID, PIID, TIID, "agree", AOID);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SOABPMException(e, "ActivityException",
                    new StringBuilder(String.valueOf(getClass().getName())).append(".getAgreeActivityInfo").toString());
        }
    }

    /**
     * Same flow as getAgreeActivityInfo, but the vote is recorded as disagree and a wrapped
     * failure names .getDisAgreeActivityInfo as its origin.
     */
    public JSONArray getDisAgreeActivityInfo(String userID, String activityType, String PTID, String PIID,
            String TIID, String AOID) throws SOABPMException {
        System.out.println("getDisAgreeActivityInfo>>>" + "userID:" + userID + ",activityType:" + activityType
                + ",PTID:" + PTID + ",PIID:" + PIID + ",TIID:" + TIID + ",AOID:" + AOID);
        try {
            return invoke(userID, activityType, PTID, PIID, TIID, "disagree", AOID);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SOABPMException(e, "ActivityException",
                    new StringBuilder(String.valueOf(getClass().getName())).append(".getDisAgreeActivityInfo")
                            .toString());
        }
    }

    /**
     * @Title: invoke
     * @Description:流程启动时人员同审，签审意见的提交
     * @param：userID，人员id
     *            PTID，流程模版id
     *            PIID，流程实例id
     *            TIID，任务实例id
     *            flag，意见
     *            AOID，审批操作的id
     * @return :下一环节信息
     */
    private JSONArray invoke(String userID, String activityType, String PTID, String PIID, String TIID, String flag,
            String AOID)
            throws Exception {
        // Stored before counting because addAgreeOrDisagree and dealRule read this field rather
        // than a parameter.
        this.userID = userID;

        TaskInstanceBean taskInstJson = getTaskInst(TIID);// 通过任务实例id获取任务实例对象
        // The activity instance id is the key into PeopleSignUtil.signMap, and the task template
        // id is the key into the extend configuration.
        String activityID = taskInstJson.getActiveInstanceID();
        String ATID = taskInstJson.getTaskTempID();
        JSONArray jsonArray = ProcessConfig.activeExtendMap.get(ATID);
        // Only the first element of the template's extend array is read; it has to carry the
        // SYS_AUDIT_RULE, SYS_RULE_VALUE and condition keys that judgeRule reads.
        JSONObject extend = jsonArray.getJSONObject(0);
        int type = addAgreeOrDisagree(activityID, flag, TIID, extend);
        JSONArray reData = new JSONArray();
        JSONArray array = new JSONArray();
        System.out.println("--------------------------");
        // Maps the vote code to a reply. -1 gives status 2 (nothing left to sign). 0 and any
        // unknown code give status -1. 1 gives status 1. 2 or 3 give status 0 with type next or
        // back, plus the candidate activities that SOABPMProcessEngine computes.
        switch (type) {
            case -1:// 已经到达通过条件或者驳回条件了
                return reData
                        .put(new JSONObject("{\"status\":\"2\",\"message\":\"签审已达到条件无需再签审！\"}"));
            case 0:// 多人签审运行时异常，原因signMap中没有信息，比如执行了环节，再执行审批
                return reData
                        .put(new JSONObject("{\"status\":\"-1\",\"message\":\"多人签审运行时异常!\"}"));
            case 1:// 返回 1:签审成功
                return reData.put(
                        new JSONObject("{\"status\":\"1\",\"message\":\"签审成功！\",\"flag\":\"1\"}"));
            case 2:// 达到通过条件
                // On pass, the engine's next-activity list is embedded as raw JSON in the data
                // field of the reply.
                array = new SOABPMProcessEngine().getNextActivityInfo(userID, "", PIID, TIID, AOID);
                return reData.put(
                        new JSONObject("{\"status\":\"0\",\"type\":\"next\",\"data\":" + array + "}"));
            case 3: {// 达到驳回条件
                new ActivityTemplateDAOImpl();
                // On rejection, the engine's back-activity list is embedded the same way, under
                // type back.
                array = new SOABPMProcessEngine().getBackActivityInfo(userID, "", PIID, TIID, AOID);
                System.out.println("array:" + array);
                return reData.put(
                        new JSONObject("{\"status\":\"0\",\"type\":\"back\",\"data\":" + array + "}"));
            }
            default:
                return reData
                        .put(new JSONObject("{\"status\":\"-1\",\"message\":\"多人签审运行时异常!\"}"));
        }
    }

    /**
     * @ClassName: PeopleSign bean
     *             变量名称 中文名称 意义 示例
     *             total 总处理人数 参与的总人数（同意的人+不同意的人) 2
     *             agree 目前同意人数 同意的人数 1
     *             disagree 目前不同意人数 不同意的人数 1
     *             TIID 该人任务实例id
     *             type 意见类型 该人的意见 agree或者disagree
     */
    private int addAgreeOrDisagree(String activityID, String flag, String TIID, JSONObject extend)
            throws Exception {
        System.out.println("addAgreeOrDisagree>>>activityID:" + activityID + ",flag:" + flag + ",TIID:" + TIID);
        System.out.println("extend:::" + extend);
        // Applies one vote to the PeopleSign of activityID and returns judgeRule's code, or 0 when
        // no PeopleSign exists for that activity. There are two paths. When the same user votes
        // again on the same task, the vote moves between the counts. Any other vote first
        // withdraws the previous vote if that vote's task has taskState 2, then adds the new one.
        // Both paths save the PeopleSign through their own session and put it back in the map.
        PeopleSign sign = PeopleSignUtil.signMap.get(activityID);
        if (sign == null) {
            return 0;
        }
        // Locking the shared PeopleSign stops concurrent voters on one activity from interleaving
        // their count updates; the map is read again inside the lock, so a removal made while this
        // thread waited returns 0.
        synchronized (sign) {
            sign = PeopleSignUtil.signMap.get(activityID);
            if (sign == null) {
                return 0;
            }
            // Re-vote branch: userID was the last handler and the TIID is the same. Example: total
            // 3, agree 2, disagree 0, and the user switches to disagree, giving agree 1, disagree
            // 1 and flag true. An unchanged opinion leaves the counts as they are, but the tally
            // is still judged again.
            if (userID != null && userID.equals(sign.getHandler()) && TIID.equals(sign.getTIID())) {
                String handType = sign.getType();// 处理意见
                if ("agree".equals(handType) && "disagree".equals(flag)) {
                    sign.setAgree(sign.getAgree() - 1);
                    sign.setDisagree(sign.getDisagree() + 1);
                    sign.setFlag(true);
                } else if ("disagree".equals(handType) && "agree".equals(flag)) {
                    sign.setDisagree(sign.getDisagree() - 1);
                    sign.setAgree(sign.getAgree() + 1);
                    sign.setFlag(true);
                }
                // Pass, back and compelete are cleared so that only the re-judged tally decides
                // the outcome; dealRule sets them again if a condition still holds.
                sign.setPass(false);
                sign.setBack(false);
                sign.setCompelete(0);
                sign.setType(flag);
                // Judged before the save so that the flags dealRule sets are persisted together
                // with the counts.
                int type = judgeRule(sign, extend, activityID);
                Session session = HibernateUtils.openSession();
                Transaction tx = session.beginTransaction();
                try {
                    session.update(sign);
                    tx.commit();
                } catch (Exception e) {
                    tx.rollback();
                    throw e;
                } finally {
                    session.close();
                }
                // Written back so that the map holds the same object that was just saved.
                PeopleSignUtil.signMap.put(activityID, sign);
                return type;
            }

            // flag false means dealRule already found a pass, back or all-voted outcome, so
            // further votes from other users are refused with -1; the re-vote branch above sets
            // flag true again whenever an opinion flips.
            if (!sign.isFlag()) {
                return -1;
            }
            Session session = HibernateUtils.openSession();
            Transaction tx = session.beginTransaction();
            try {
            // sign.getTIID is the task of the previous vote. If that task now has taskState 2, its
            // vote is taken off the matching count and the TIID is cleared, so the vote is not
            // counted twice once the new vote is added.
            if (sign.getTIID() != null) {
                System.out.println("sign.getTIID()=====" + sign.getTIID());
                Query query = session
                        .createQuery("select taskState from TaskInstanceBean where taskInstanceID=? and taskState='2'")
                        .setString(0, sign.getTIID());
                List<String> list = query.list();
                if (list.size() > 0) {// 有数据
                    if ("agree".equals(sign.getType())) {
                        sign.setAgree(sign.getAgree() - 1);
                    } else if ("disagree".equals(sign.getType())) {
                        sign.setDisagree(sign.getDisagree() - 1);
                    }
                    sign.setTIID(null);
                }
            }
            // A flag other than agree or disagree changes no count, but it is still stored as the
            // type.
            if ("agree".equals(flag)) {
                sign.setAgree(sign.getAgree() + 1);
            } else if ("disagree".equals(flag)) {
                sign.setDisagree(sign.getDisagree() + 1);
            }
            sign.setType(flag);
            sign.setTIID(TIID);
            // The new vote's TIID and type are recorded first so that a later vote can withdraw
            // it; the update and commit follow the judgement so that the flags it sets are saved
            // too.
            int type = judgeRule(sign, extend, activityID);
            session.update(sign);
            tx.commit();
            PeopleSignUtil.signMap.put(activityID, sign);
            return type;
            } catch (Exception e) {
                tx.rollback();
                throw e;
            } finally {
                session.close();
            }
        }

    }

    /**
     * @Title: judgeRule
     * @Description: 根据规则判断多人签审的执行情况。
     * @param; sign，保存多人签审数据的对象
     *         extend，环节扩展信息
     *         activityID，环节实例id
     * @return int，0:运行时异常,请检查引擎和设计时的环节配置或者是否执行了二次多人签审
     *         1:返回 1:签审成功
     *         2:达到通过条件
     *         3:达到不通过条件
     */
    private int judgeRule(PeopleSign sign, JSONObject extend, String activityID)
            throws Exception {
        System.out.println("judgeRule extend:" + extend);
        // Reads the four rule keys from the extend config; org.json getString throws JSONException
        // when a key is missing, and that exception propagates to invoke's caller.
        String rule = extend.getString("SYS_AUDIT_RULE");// 规则（1：票数百分比，2：票数）
        String value = extend.getString("SYS_RULE_VALUE");
        String pass = extend.getString("SYS_PASS_CONDITION");// 通过条件
        String back = extend.getString("SYS_BAKC_CONDITION");// 驳回条件
        // Rule 1 turns a percentage into a vote count: SYS_RULE_VALUE must contain %, and the
        // number before it is scaled by the total. Example: 60% with total 5 gives 3.0, while with
        // total 4 it gives 2.4, so 3 agree votes are needed.
        if ("1".equals(rule)) {
            String string = value.substring(0, value.indexOf("%"));
            // 1:票数方式的票数百分比规则
            double valueCount = (Double.parseDouble(string) * sign.getTotal()) / 100;
            System.out.println("valueCount:" + valueCount);
            return dealRule(pass, back, sign, valueCount, activityID);
        }

        else if ("2".equals(rule)) {// 2:票数方式的票数规则
            // Rule 2 uses SYS_RULE_VALUE as a plain vote count. A value that does not parse, or
            // any exception thrown inside dealRule, yields 0, which invoke reports as a runtime
            // error.
            try {
                return dealRule(pass, back, sign, Integer.parseInt(value), activityID);
            } catch (Exception e) {
                System.out.println("多人签审运行时异常!");
                return 0;
            }

        }
        // Any rule value other than 1 or 2 yields 0.
        return 0;
    }

    /**
     * @Title: dealRule
     * @Description: 根据规则判断是否达到通过或者不通过条件，不通过可能是“无需再签审”和“达到驳回条件”
     * @param: pass，通过条件
     *         back，驳回条件
     *         sign，签审数据对象
     *         valueCount，多人签审人数
     *         activityID，环节实例id
     * @return：是否到达条件（flag）：0:运行时异常,请检查引擎和设计时的环节配置或者是否执行了二次多人签审
     *         1:返回 1:签审成功
     *         2:达到通过条件
     *         3:达到不通过条件
     */
    private int dealRule(String pass, String back, PeopleSign sign, double valueCount, String activityID)
            throws Exception {
        int type = 0;
        // All participants have voted, so the result is final whatever the pass and back settings
        // say. Example: total 4 and threshold 2.0; agree 2 with disagree 2 gives compelete 1 and
        // code 2, while agree 1 with disagree 3 gives compelete 2 and code 3. flag false blocks
        // further votes from other users.
        if (sign.getAgree() + sign.getDisagree() == sign.getTotal()) {
            sign.setFlag(false);
            if (sign.getAgree() >= valueCount) {
                sign.setCompelete(1);
                type = 2;
            } else {
                sign.setCompelete(2);
                type = 3;
            }
        }

        else if ("true".equals(pass) && sign.getAgree() >= valueCount) {
            // Early pass, checked only when SYS_PASS_CONDITION is true: the agree count reaches
            // the threshold before everyone has voted. Example: total 5, threshold 3.0, agree 3
            // and disagree 0.
            sign.setPass(true);
            sign.setFlag(false);
            type = 2;
        } else if ("true".equals(back) && sign.getTotal() - sign.getDisagree() < valueCount) {
            // Early rejection, checked only when SYS_BAKC_CONDITION is true: even if every voter
            // not yet against agreed, total minus disagree would stay below the threshold.
            // Example: total 5, threshold 3.0 and disagree 3 give 2 < 3.0.
            sign.setBack(true);
            sign.setFlag(false);
            type = 3;
        } else if (sign.getAgree() + sign.getDisagree() < sign.getTotal()) {
            // Votes are still outstanding and no early condition is met: the vote counts and
            // signing continues.
            type = 1;
        } else {
            // Reached only when agree plus disagree exceeds total.
            type = -1;
        }
        // Every judged vote makes the current caller the handler, which is what the re-vote check
        // in addAgreeOrDisagree compares against.
        sign.setHandler(userID);
        return type;
    }

    /**
     * Closes one task inside the caller's session. The task gets taskState 5, and once pass or
     * back is set the other tasks of the activity get 8. The opinion row is inserted or updated.
     * The activity gets activeState 5 once pass, back, or compelete 1 or 2 holds. taskHandle is
     * stored unchanged. Needs a PeopleSign for the task's activity in signMap.
     */
    private void complete(String userID, String PIID, String TIID, String taskDeal, String nextATID,
            String taskHandle, Session session) throws SOAException, DataObjectAccessException, JSONException {

        TaskInstanceBean taskInst = getTaskInst(TIID);
        String activityID = taskInst.getActiveInstanceID();
        Date date = new Date();
        PeopleSign sign = PeopleSignUtil.signMap.get(activityID);
        String taskHQL = "update TaskInstanceBean as t set t.taskState=5,t.completeDate= :completeDate where t.taskInstanceID = :taskInstanceID";
        Query taskQuery = session.createQuery(taskHQL);
        taskQuery.setTimestamp("completeDate", date);
        taskQuery.setString("taskInstanceID", TIID);
        taskQuery.executeUpdate();

        // Runs after the current task was set to 5, so the taskState <> 5 filter leaves that task
        // alone and marks only the others.
        if (sign.isPass() || sign.isBack()) {// 如果已经到达通过和驳回条件，则将该环节下其他没处理的任务状态修改为8：不做处理
            String otherTaskHQL = "update TaskInstanceBean as t set t.taskState=8,t.completeDate= :completeDate where t.taskState <> :taskState and t.activeInstanceID = :activeInstanceID";
            Query otherTaskQuery = session.createQuery(otherTaskHQL);
            otherTaskQuery.setTimestamp("completeDate", date);
            otherTaskQuery.setString("taskState", "5");
            otherTaskQuery.setString("activeInstanceID", activityID);
            otherTaskQuery.executeUpdate();
        }
        String HQL = "from HistoryDealOpinionBean h where h.TASK_INST_ID = :TASK_INST_ID";
        Query query = session.createQuery(HQL);
        query.setString("TASK_INST_ID", TIID);
        List<HistoryDealOpinionBean> list = query.list();
        // There is one opinion row per task: an existing row is overwritten, otherwise a new row
        // is saved.
        if (list.size() > 0) {// 该环节已经插入,更新
            HistoryDealOpinionBean historyDeal = list.get(0);
            historyDeal.setTaskDeal(taskDeal);
            historyDeal.setTaskDealDate(date);
            historyDeal.setTaskHandle(taskHandle);
            session.update(historyDeal);
        } else {// 第一次插入

            // A random UUID with its hyphens removed and its letters upper-cased, which gives a
            // 32-character hex id.
            String taskDealID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
            HistoryDealOpinionBean historyDeal = new HistoryDealOpinionBean();
            historyDeal.setInstanceID(taskInst.getInstanceID());
            historyDeal.setRemark("");
            historyDeal.setTaskDeal(taskDeal);
            historyDeal.setTaskDealDate(date);
            historyDeal.setTaskDealID(taskDealID);
            historyDeal.setTaskHandle(taskHandle);
            historyDeal.setTaskInstanceID(taskInst.getTaskInstanceID());
            historyDeal.setTaskName(taskInst.getTaskInstanceName());
            historyDeal.setTaskPeople(userID);
            session.save(historyDeal);
        }

        if (sign.isPass() || sign.isBack() || sign.getCompelete() == 1 || sign.getCompelete() == 2) {// 到达通过、驳回或者无需再签审条件，则修改环节状态
            String activeHQL = "update ActiveInstanceBean as a set a.activeState=5,a.endDate= :endDate where a.activeInstanceID = :activeInstanceID";
            Query activeQuery = session.createQuery(activeHQL);
            activeQuery.setTimestamp("endDate", date);
            activeQuery.setString("activeInstanceID", taskInst.getActiveInstanceID());
            activeQuery.executeUpdate();
        }
    }

    /**
     * Sets taskState 5 and the completion time on the single task TIID; it runs in the caller's
     * transaction, so a rollback in finish undoes it.
     */
    private void completeCurrentTask(Date date, String TIID, Session session) {
        String taskHQL = "update TaskInstanceBean as t set t.taskState=5,t.completeDate= :completeDate where t.taskInstanceID = :taskInstanceID";
        Query taskQuery = session.createQuery(taskHQL);
        taskQuery.setTimestamp("completeDate", date);
        taskQuery.setString("taskInstanceID", TIID);
        taskQuery.executeUpdate();
    }

    /**
     * Sets activeState 5 and the end date on the activity instance that owns taskInst.
     */
    private void completeActivity(Date date, TaskInstanceBean taskInst, Session session) {
        String activeHQL = "update ActiveInstanceBean as a set a.activeState=5,a.endDate= :endDate where a.activeInstanceID = :activeInstanceID";
        Query activeQuery = session.createQuery(activeHQL);
        activeQuery.setTimestamp("endDate", date);
        activeQuery.setString("activeInstanceID", taskInst.getActiveInstanceID());
        activeQuery.executeUpdate();
    }

    /**
     * Marks every task of the activity whose state is not 5 as 8, with the same time; finish calls
     * it after completeCurrentTask so that the caller's own task keeps state 5.
     */
    private void compeleteRemainTask(Date date, String activityID, Session session) {
        String otherTaskHQL = "update TaskInstanceBean as t set t.taskState=8,t.completeDate= :completeDate where t.taskState <> :taskState and t.activeInstanceID = :activeInstanceID";
        Query otherTaskQuery = session.createQuery(otherTaskHQL);
        otherTaskQuery.setTimestamp("completeDate", date);
        otherTaskQuery.setString("taskState", "5");
        otherTaskQuery.setString("activeInstanceID", activityID);
        otherTaskQuery.executeUpdate();
    }

    /**
     * Inserts or updates the opinion row for task TIID. A taskHandle of Agree, matched
     * case-sensitively, is stored as 同意, and any other value, null included, as 不同意.
     */
    private void completeHistoryDeal(String userID, Date date, String TIID, String taskDeal, String taskHandle,
            TaskInstanceBean taskInst, Session session) {
        String historyDealHQL = "from HistoryDealOpinionBean h where h.taskInstanceID = :taskInstanceID";
        Query historyDealQuery = session.createQuery(historyDealHQL);
        historyDealQuery.setString("taskInstanceID", TIID);
        List<HistoryDealOpinionBean> list = historyDealQuery.list();
        if (list.size() > 0) {// 该环节已经插入,更新
            HistoryDealOpinionBean historyDeal = list.get(0);
            historyDeal.setTaskDeal(taskDeal);
            historyDeal.setTaskDealDate(date);
            if ("Agree".equals(taskHandle)) {
                historyDeal.setTaskHandle("同意");
            } else {
                historyDeal.setTaskHandle("不同意");
            }
            session.update(historyDeal);
        } else {// 第一次插入

            // The new row takes its id from a hyphen-free upper-case UUID, and its instance, task
            // id and task name from taskInst.
            String taskDealID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
            HistoryDealOpinionBean historyDeal = new HistoryDealOpinionBean();
            historyDeal.setInstanceID(taskInst.getInstanceID());
            historyDeal.setRemark("");
            historyDeal.setTaskDeal(taskDeal);
            historyDeal.setTaskDealDate(date);
            historyDeal.setTaskDealID(taskDealID);

            if ("Agree".equals(taskHandle)) {
                historyDeal.setTaskHandle("同意");
            } else {
                historyDeal.setTaskHandle("不同意");
            }

            historyDeal.setTaskInstanceID(taskInst.getTaskInstanceID());
            historyDeal.setTaskName(taskInst.getTaskInstanceName());
            historyDeal.setTaskPeople(userID);
            session.save(historyDeal);
        }
    }

    /**
     * @Title: finish
     * @Description:该环节下的用户都审批完成后调用此方法
     */
    public JSONArray finish(String userID, String PIID, String TIID, String AOID, String AOType, String finishType,
            JSONObject data, JSONObject saveData) throws SOABPMException {
        System.out.println("111111111" + "userID:" + userID + ",PIID:" + PIID + ",TIID：" + TIID + ",AOID:" + AOID
                + ",AOType:" + AOType + ",finishType:" + finishType);
        System.out.println("data:" + data);
        // Stored in the field so that finish3 sees the same form data.
        this.saveData = saveData;
        TaskInstanceBean taskInst = getTaskInst(TIID);
        String activityID = taskInst.getActiveInstanceID();
        Date date = new Date();
        // The PeopleSign state decides how far closing goes; it has to exist in signMap for this
        // activity, because the branch checks below dereference it.
        PeopleSign sign = PeopleSignUtil.signMap.get(activityID);
        // Bound to the caller's AOID for the post-task hook that runs below.
        workItemService = new WorkItemService(AOID);
        String PTID = "";
        JSONObject returnJson = new JSONObject();
        JSONArray returnData = new JSONArray();
        boolean b = false;

        Session session = null;
        Transaction tx = null;
        // One session and one transaction span the hook and all closing steps, so a false result
        // or a JSONException rolls every change back together.
        session = HibernateUtils.openSession();
        tx = session.beginTransaction();
        PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);
        try {
            JSONArray array = workItemService.dealPostTask(session, userID, userID, PTID, PIID);
            System.out.println("array.getJSONObject(0).getString('status')::"
                    + array.getJSONObject(0).getString("status"));
            // A hook status of false stops before any task is closed and returns status -1 with
            // the hook's message.
            if ("false".equals(array.getJSONObject(0).getString("status"))) {
                returnJson.put("status", "-1");
                returnJson.put("message", array.getJSONObject(0).getString("message"));
                returnData.put(returnJson);
                return returnData;
            } else {
                // Pass path: the current task, the remaining tasks, the opinion and the activity
                // are closed, and then the caller's finishType decides what happens to the
                // process.
                if (sign.isPass() || sign.getCompelete() == 1) {// 通过
                    completeCurrentTask(date, TIID, session);
                    compeleteRemainTask(date, activityID, session);
                    completeHistoryDeal(userID, date, TIID, saveData.getString("OPINION"), AOType, taskInst, session);
                    completeActivity(date, taskInst, session);
                    b = finishType(userID, PIID, TIID, AOID, AOType, finishType, data, session);

                } else if (sign.isBack() || sign.getCompelete() == 2) {// 驳回
                    // Rejection path: the same closing steps run, but finishType is forced to 5 so
                    // that the activities listed in data are generated, whatever the caller asked
                    // for.
                    completeCurrentTask(date, TIID, session);
                    compeleteRemainTask(date, activityID, session);
                    completeHistoryDeal(userID, date, TIID, saveData.getString("OPINION"), AOType, taskInst, session);
                    completeActivity(date, taskInst, session);
                    b = finishType(userID, PIID, TIID, AOID, AOType, "5", data, session);
                } else {// 二次（多次）签审时没有达到通过和驳回条件
                    // Neither condition is reached: only this user's task and opinion are closed,
                    // and the activity and the other participants' tasks stay open.
                    completeCurrentTask(date, TIID, session);
                    completeHistoryDeal(userID, date, TIID, saveData.getString("OPINION"), AOType, taskInst, session);
                    b = true;
                }
                // b comes from finishType, or is true on the partial path. false means a finishN
                // method set msg, and the rollback then discards every update made above.
                if (b) {
                    returnJson.put("status", "0");
                    returnJson.put("message", "完成成功");
                    returnData.put(returnJson);
                    tx.commit();
                } else {
                    returnJson.put("status", "-1");
                    returnJson.put("message", msg);
                    returnData.put(returnJson);
                    tx.rollback();
                }
                return returnData;
            }

        } catch (JSONException e) {
            // A JSONException is wrapped with this method's name after the rollback; a
            // SOABPMException from the finishN methods is rolled back and rethrown unchanged.
            tx.rollback();
            e.printStackTrace();
            throw new SOABPMException(e, "ActivityException",
                    new StringBuilder(String.valueOf(getClass().getName())).append(".finish").toString());
        } catch (SOABPMException e) {
            tx.rollback();
            throw e;
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * @ClassName: FinishType
     * @Description: 流程结束类型：
     *               1:流程正常结束，不生成归档流程实例
     *               2:流程正常结束，生成归档流程实例
     *               3:流程结束但保留环节的父环节，生成归档流程
     *               4:结束子流程，结束父流程但保留环节的父环节
     *               5:单线流转到下一个环节(支持生成多个下一环节)
     *               6:生成子流程，回归父流程仍以并行方式流转
     */
    public boolean finishType(String userID, String PIID, String TKIID, String AOID, String AOType, String finishType,
            JSONObject data, Session session) throws SOABPMException {
        // finishType must be numeric, since Integer.parseInt throws NumberFormatException
        // otherwise. Codes 2 to 6 delegate with the same session, 1 ends with no further work, and
        // any other number yields false, which makes finish roll back.
        int type = Integer.parseInt(finishType);
        switch (type) {
            case 1:
                return true;// 正常结束流程，不生成归档流程实例
            case 2:
                return finish2(userID, PIID, TKIID, AOID, AOType, finishType, data, session);// 结束所有流程，并生成归档文档
            case 3:
                return finish3(userID, PIID, TKIID, AOID, AOType, finishType, data, session);// 结束子流程，将流程图关闭时的标记改成1即可
            case 4:
                return finish4(userID, PIID, TKIID, AOID, AOType, finishType, data, session);// 结束子流程与父流程
            case 5:
                return finish5(userID, PIID, TKIID, AOID, AOType, finishType, data, session);// 生成该环节的下一环节
            case 6:
                return finish6(userID, PIID, TKIID, AOID, AOType, finishType, data, session);// 先生成子流程,并结束父流程并生成下一环节
        }
        return false;
    }

    /**
     * 完成方式二 ：结束流程并生成归档流程实例
     */
    private boolean finish2(String userID, String PIID, String TKIID, String AOID, String AOType, String finishType,
            JSONObject data, Session session) throws SOABPMException {
        ActivityInstanceManager activityManager = new ActivityInstanceManager();
        ProcessInstanceManager processManager = new ProcessInstanceManager();
        try {
            // If the DTO names a containerID, the container's activity instance in PIID is
            // completed first; then the process itself is completed and archived. Both
            // JSONException and RuntimeException are wrapped in SOABPMException.
            if (data.has("DTO")) {
                JSONObject json = data.getJSONObject("DTO");
                if (json.has("containerID")) {
                    String containerID = json.getString("containerID");
                    String containerAIID = DAOImpl.getAIIDByATID(containerID, PIID);
                    activityManager.complete(session, userID, PIID, containerAIID);
                }
            }
            processManager.complete(session, userID, PIID, TKIID);
            processManager.archiveProcess(PIID, session);
            return true;
        } catch (JSONException e) {
            throw new SOABPMException(e, "ActivityException",
                    new StringBuilder(String.valueOf(getClass().getName())).append(".nextFinish2()").toString());
        } catch (RuntimeException e) {
            throw new SOABPMException(e, "ActivityException",
                    new StringBuilder(String.valueOf(getClass().getName())).append(".nextFinish2()").toString());
        }
    }

    /**
     * 完成方式三 ：结束子流程，将流程图关闭时的标记改成1即可
     */
    private boolean finish3(String userID, String PIID, String TKIID, String AOID, String AOType, String finishType,
            JSONObject data, Session session) throws SOABPMException {
        ProcessInstanceManager processManager = new ProcessInstanceManager();
        ActivityInstanceManager activityManager = new ActivityInstanceManager();
        try {
            // 判断名称是否重复
            if (new ProcessInstanceDaoImpl().isPINameExist(PIID, saveData)) {
                msg = "流程实例名称重复，请修改流程实例名称";
                return false;
            }
            // 结束子流程的任务
            String AIID = DAOImpl.getAIIDByTIID(TKIID);
            // AIID serves only as an existence check: an empty result means TKIID has no activity
            // instance, and finish3 returns false.
            if ("".equals(AIID)) {
                msg = "获取活动实例ID失败";
                return false;
            }
            processManager.complete(session, userID, PIID, TKIID);
            // From here on the DTO is required; a missing DTO, parentPIID or subProcessActivityID
            // raises a JSONException, which is wrapped.
            JSONObject json = data.getJSONObject("DTO");
            String parentPIID = json.getString("parentPIID");// 父流程PIID
            String subProcessActivityID = json.getString("subProcessActivityID");// 子流程环节ID
            String subProcessActivityAIID = DAOImpl.getAIIDByATID(subProcessActivityID, parentPIID);
            String containerID = "";
            if (json.has("containerID")) {
                containerID = json.getString("containerID");// 包容器节点ID
            }
            // Completes the activity instance in the parent that hosted this subprocess, found by
            // subProcessActivityID within parentPIID.
            activityManager.complete(session, userID, parentPIID, subProcessActivityAIID);
            // 当为并发子流程时要修改父流程状态
            if (!"".equals(containerID) && new SOARuntimeService().isUpdateParentStatus(containerID, parentPIID)) {
                System.out.println("multiUserAudit...要修改父流程状态");
                // The parent goes back to ACTIVE only when a containerID was given and
                // SOARuntimeService confirms the update; otherwise its status is left as it is.
                DAOImpl.changeProcessStatus(session, parentPIID, ProcessInstanceStatus.ACTIVE);
            }
            // The child process is completed again here, after the parent updates, and then
            // archived.
            processManager.complete(session, userID, PIID, TKIID);
            processManager.archiveProcess(PIID, session);
            return true;

        } catch (JSONException e) {
            throw new SOABPMException(e, "ActivityException",
                    new StringBuilder(String.valueOf(getClass().getName())).append("nextFinish3()").toString());
        }
    }

    /**
     * 完成方式四：结束子流程和父流程
     */
    private boolean finish4(String userID, String PIID, String TKIID, String AOID, String AOType, String finishType,
            JSONObject data, Session session) throws SOABPMException {
        ProcessInstanceManager processManager = new ProcessInstanceManager();
        ActivityInstanceManager activityManager = new ActivityInstanceManager();
        try {
            // When the DTO names a containerID, its activity instance is looked up by containerID
            // and parentPIID and passed to complete together with PIID.
            if (data.has("DTO")) {
                JSONObject dtoJSON = data.getJSONObject("DTO");
                if (dtoJSON.has("containerID")) {
                    String containerID = dtoJSON.getString("containerID");
                    String parentPIID = dtoJSON.getString("parentPIID");
                    String containerAIID = DAOImpl.getAIIDByATID(containerID, parentPIID);
                    activityManager.complete(session, userID, PIID, containerAIID);
                }
            }

            // 结束子流程的任务
            String AIID = DAOImpl.getAIIDByTIID(TKIID);
            if ("".equals(AIID)) {
                msg = "获取活动实例ID失败";
                return false;
            }
            // Order of steps: the child process is completed; then the parent's subprocess
            // activity and any parallel container are closed and the parent is reset to ACTIVE;
            // the child is completed and archived; finally the parent is completed and archived as
            // well.
            processManager.complete(session, userID, PIID, TKIID);
            JSONObject json = data.getJSONObject("DTO");
            String parentPIID = json.getString("parentPIID");// 父流程PIID
            String parentPTID = DAOImpl.getProcessTemplateIDByPIID(session, parentPIID);
            String subProcessActivityID = json.getString("subProcessActivityID");// 子流程环节ID
            String subProcessActivityAIID = DAOImpl.getAIIDByATID(subProcessActivityID, parentPIID);
            // containerID here comes from the parent template rather than the DTO; an empty result
            // means the subprocess activity does not sit inside a parallel container.
            String containerID = new ActivityService().getParaActivityContainer(parentPTID, subProcessActivityID);
            if (!"".equals(containerID)) {
                DAOImpl.complateParallelActivity(session, containerID, parentPIID);
            }
            activityManager.complete(session, userID, parentPIID, subProcessActivityAIID);
            DAOImpl.changeProcessStatus(session, parentPIID, ProcessInstanceStatus.ACTIVE);
            processManager.complete(session, userID, PIID, TKIID);
            processManager.archiveProcess(PIID, session);
            // 结束父流程
            processManager.complete(session, userID, parentPIID, TKIID);
            processManager.archiveProcess(parentPIID, session);
            return true;
        } catch (JSONException e) {
            throw new SOABPMException(e, "ActivityException",
                    new StringBuilder(String.valueOf(getClass().getName())).append("nextFinish4()").toString());
        }
    }

    /**
     * 完成方式五：生成n个下一环节
     */
    private boolean finish5(String userID, String PIID, String TKIID, String AOID, String AOType, String finishType,
            JSONObject data, Session session) throws SOABPMException {

        String nextAOID = null;
        boolean lastFlag = false;
        ProcessInstanceManager processManager = new ProcessInstanceManager();
        TaskInstanceManager taskManager = new TaskInstanceManager();
        ActivityInstanceManager activityManager = new ActivityInstanceManager();
        String PTID = "";
        PTID = DAOImpl.getProcessTemplateIDByPIID(session, PIID);
        try {
            // The DTO is required, and data.data lists one entry per next activity, each with at
            // least ATID and executor.
            JSONObject DTOData = data.getJSONObject("DTO");

            // Non-manual activities listed under NotManual are created before the manual ones.
            if (DTOData.has("NotManual")) {
                new SOARuntimeService().createNotManualActivityInstance(session, userID,
                        DTOData.getJSONArray("NotManual"), PTID, PIID);
            }

            JSONArray array = data.getJSONArray("data");
            System.out.println("array=" + array);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                String ATID = json.getString("ATID");
                // Each next activity gets its own Next AOID for the pre-task hook; a false status
                // aborts with the hook's message, and finish then rolls back everything done so
                // far.
                nextAOID = ActivityTemplateUtil.getNewAOID(ATID, "Next");
                workItemService = new WorkItemService(nextAOID);
                JSONObject obj = workItemService.dealPreTask(session, userID, userID, PTID, PIID).getJSONObject(0);
                String preFlag = obj.getString("status");
                if ("false".equals(preFlag)) {
                    msg = obj.getString("message");
                    return false;
                }
                // A subProcessID other than the string null starts a subprocess from this
                // activity. The starter permission is checked and a unique default name is built.
                // The subprocess is started under PIID, and an activity instance for subATID is
                // created in PIID and linked to the new subprocess by activeExtendsSave.
                if (json.has("subProcessID") && !("null".equals(json.getString("subProcessID")))) {// 启动子流程
                    String subPIID = "";
                    JSONArray startData = new JSONArray();
                    String subATID = json.getString("subProcessID");// 子流程环节模版ID
                    String executor = json.getString("executor");// 环节执行人
                    String subPTID = ActivityTemplateUtil.getValue(ProcessConfig.activeExtendMap.get(subATID), subATID,
                            "SYS_ACTIVE_ID", "SYS_C_ACTIVE_ID");// 环节要启动的子流程模版ID
                    boolean flag = false;
                    if (!new CheckProcessStartUtil().checkStarter(session, subPTID, userID)) {
                        msg = "您没有启动子流程的权限，启动子流程失败。";
                        return false;
                    }
                    ProcessInstanceDao processDao = new ProcessInstanceDaoImpl();
                    String PIName = processManager.autoCreateDefaultPIName(session, userID, subPTID).getJSONObject(0)
                            .getString("data");// 获取子流程实例名称
                    PIName = processDao.checkPIName(session, PIName);// 检查子流程实例名称是否重复
                    // 启动子流程，返回代表子流程第一个环节生成的任务的json对象
                    startData = new SOARuntimeService().startProcess(session, userID, executor, "", subPTID, PIName,
                            PIID);
                    // startProcess reports success only through status 0.
                    flag = startData.getJSONObject(0).getString("status").equals("0");
                    if (!flag) {
                        msg = "子流程启动失败";
                        return false;
                    }
                    String subProcessType = ActivityTemplateUtil.getSubProcessType(subATID);// 获取启动的子流程配置的完成方式
                    System.out.println("***********getAIIDByATID:subATID=" + subATID + ",PIID=" + PIID);
                    String activityName = ActivityTemplateUtil.getActivityName(subATID, PTID);
                    JSONArray subReturnData = activityManager.createActivityInstance(session, userID, activityName,
                            subATID, PIID, "1");
                    String subProAIID = subReturnData.getJSONObject(0).getString("ACTIVITY_ID");
                    // Subprocess type 2 completes the hosting activity at once and records whether
                    // it is the template's last activity; any other type sets PIID to
                    // SUBPROCESS_ACTIVE instead.
                    if ("2".equals(subProcessType)) {
                        lastFlag = new SOARuntimeService().isLastActivity(PTID, subATID);
                        activityManager.complete(session, userID, PIID, subProAIID);
                    } else {
                        DAOImpl.changeProcessStatus(session, PIID, ProcessInstanceStatus.SUBPROCESS_ACTIVE);
                    }
                    subPIID = startData.getJSONObject(0).getString("newPIID");
                    DAOImpl.activeExtendsSave(session, subProAIID, subPIID, subATID);

                } else {
                    String type = ActivityTemplateUtil.getActivityType(ATID, PTID);
                    String ActiveName = ActivityTemplateUtil.getActivityName(ATID, PTID);
                    String executorsStr = json.getString("executor");// 任务执行人
                    // executor is a comma-separated list, and its first name also becomes the
                    // creator of the activity instance.
                    String[] executors = executorsStr.split(",");
                    JSONArray activityData = activityManager.createActivityInstance(session, executors[0], ActiveName,
                            ATID, PIID, "1");
                    String activityInstanceID = activityData.getJSONObject(0).getString("ACTIVITY_ID");
                    // This id is used by the group and single-task branches; the multi-user branch
                    // draws a fresh id for each task.
                    String TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();// 任务id
                    // Multi-user activity: a PeopleSign whose total equals the executor count is
                    // put in signMap and saved before its tasks exist, and then one task per
                    // executor is created. Example: a,b,c gives total 3 and three tasks.
                    if ("3".equals(type)) {// 多人环节
                        int total = executors.length;
                        PeopleSign sign = new PeopleSign();
                        sign.setTotal(total);
                        PeopleSignUtil.signMap.put(activityInstanceID, sign);
                        PeopleSignUtil.save(activityInstanceID, sign, session);
                        for (String executor : executors) {
                            TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();// 任务id
                            taskManager.createTaskInstance(session, userID, TIID, ATID, PIID, activityInstanceID,
                                    ActiveName, executor, null);
                        }
                    } else if ("2".equals(type)) {// 组任务类型
                        // Group task: one task with no single executor and with the candidates
                        // wrapped in bars, so that a,b,c becomes |a|,|b|,|c|.
                        String newExecutors = "|" + executorsStr.replaceAll(",", "|,|") + "|";
                        taskManager.createTaskInstance(session, userID, TIID, ATID, PIID, activityInstanceID,
                                ActiveName, null, newExecutors);
                    } else {
                        // Any other activity type: a single task for the first executor only.
                        taskManager.createTaskInstance(session, userID, TIID, ATID, PIID, activityInstanceID,
                                ActiveName, executors[0], null);
                    }
                }
            }
            // lastFlag keeps its value from the latest type-2 subprocess entry; true means that
            // subprocess activity was the template's last, so the process is completed and
            // archived.
            if (lastFlag) {
                processManager.complete(session, userID, PIID, TKIID);
                processManager.archiveProcess(PIID, session);
            }
            return true;

        } catch (JSONException e) {
            throw new SOABPMException(e, "ActivityException",
                    new StringBuilder(String.valueOf(getClass().getName())).append("nextFinish5()").toString());
        }
    }

    /**
     * 完成方式6：生成子流程，并在子流程结束后结束父流程并生成下一环节
     */
    private boolean finish6(String userID, String PIID, String TKIID, String AOID, String AOType, String finishType,
            JSONObject data, Session session) throws SOABPMException {
        String nextAOID = null;
        boolean lastFlag = false;
        this.workItemService = new WorkItemService(AOID);
        ProcessInstanceManager processManager = new ProcessInstanceManager();
        TaskInstanceManager taskManager = new TaskInstanceManager();
        ActivityInstanceManager activityManager = new ActivityInstanceManager();
        try {
            // Same container handling as in finish4: the lookup uses parentPIID and the completion
            // uses PIID.
            if (data.has("DTO")) {
                JSONObject dtoJSON = data.getJSONObject("DTO");
                if (dtoJSON.has("containerID")) {
                    String containerID = dtoJSON.getString("containerID");
                    String containerAIID = DAOImpl.getAIIDByATID(containerID, dtoJSON.getString("parentPIID"));
                    activityManager.complete(session, userID, PIID, containerAIID);
                }
            }

            // An empty AIID means TKIID has no activity instance, and finish6 stops with msg set.
            String AIID = DAOImpl.getAIIDByTIID(TKIID);
            if ("".equals(AIID)) {
                msg = "获取活动实例ID失败";
                return false;
            }
            // This method works on a child process: it completes the child, closes the parent's
            // subprocess activity and sets the parent back to ACTIVE, and only then generates the
            // parent's next activities.
            processManager.complete(session, userID, PIID, TKIID);
            JSONObject json = data.getJSONObject("DTO");
            String parentPIID = json.getString("parentPIID");// 父流程PIID
            String parentPTID = DAOImpl.getProcessTemplateIDByPIID(session, parentPIID);
            String subProcessActivityID = json.getString("subProcessActivityID");// 子流程环节ID
            String subProcessActivityAIID = DAOImpl.getAIIDByATID(subProcessActivityID, parentPIID);
            activityManager.complete(session, userID, parentPIID, subProcessActivityAIID);
            DAOImpl.changeProcessStatus(session, parentPIID, ProcessInstanceStatus.ACTIVE);// 将流程状态改为正常
            JSONArray array = data.getJSONArray("data");
            JSONObject DTOData = data.getJSONObject("DTO");
            // NotManual activities are created in the parent process, using parentPTID and
            // parentPIID.
            if (DTOData.has("NotManual")) {
                new SOARuntimeService().createNotManualActivityInstance(session, userID,
                        DTOData.getJSONArray("NotManual"), parentPTID, parentPIID);
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject actJson = array.getJSONObject(i);
                // Only entries that carry ATID go through the pre-task hook of their Next AOID; a
                // false status aborts with msg set.
                if (actJson.has("ATID")) {// 生成下一环节
                    String ATID = actJson.getString("ATID");
                    nextAOID = ActivityTemplateUtil.getNewAOID(ATID, "Next");
                    WorkItemService workItemService = new WorkItemService(nextAOID);
                    JSONObject preReturnData = workItemService.dealPreTask(session, userID, userID, parentPTID,
                            parentPIID).getJSONObject(0);
                    String preFlag = preReturnData.getString("status");
                    if ("false".equals(preFlag)) {
                        msg = preReturnData.getString("message");
                        return false;
                    }
                }
                // Subprocess entries are started under parentPIID, and their hosting activity
                // instance is created in the parent; type 2 completes it and uses isLastActivity
                // to record whether the parent has reached its last activity.
                if (actJson.has("subProcessID") && !("null".equals(actJson.getString("subProcessID")))) {
                    String subATID = actJson.getString("subProcessID");// 子流程环节模版ID
                    String executor = actJson.getString("executor");// 环节执行人
                    String subPTID = ActivityTemplateUtil.getValue(ProcessConfig.activeExtendMap.get(subATID), subATID,
                            "SYS_ACTIVE_ID", "SYS_C_ACTIVE_ID");// 环节要启动的子流程模版ID
                    boolean flag = false;
                    JSONArray startData = new JSONArray();
                    if (!new CheckProcessStartUtil().checkStarter(session, subPTID, userID)) {
                        msg = "您没有启动子流程的权限，启动子流程失败。";
                        return false;
                    }
                    String PIName = processManager.autoCreateDefaultPIName(session, userID, subPTID).getJSONObject(0)
                            .getString("data");// 获取子流程实例名称
                    PIName = new ProcessInstanceDaoImpl().checkPIName(session, PIName);
                    // 启动子流程
                    startData = new SOARuntimeService().startProcess(session, userID, executor, "", subPTID, PIName,
                            parentPIID);
                    flag = startData.getJSONObject(0).getString("status").equals("0");
                    if (!flag) {
                        msg = "子流程启动失败";
                        return false;
                    }
                    String subProcessType = ActivityTemplateUtil.getSubProcessType(subATID);// 获取启动的子流程配置的完成方式
                    String activityName = ActivityTemplateUtil.getActivityName(subATID, parentPTID);
                    JSONArray subReturnData = activityManager.createActivityInstance(session, userID, activityName,
                            subATID, parentPIID, "1");
                    String subProAIID = subReturnData.getJSONObject(0).getString("ACTIVITY_ID");
                    if ("2".equals(subProcessType)) {
                        activityManager.complete(session, userID, parentPIID, subProAIID);
                        lastFlag = new SOARuntimeService().isLastActivity(parentPTID, subATID);
                    } else {
                        DAOImpl.changeProcessStatus(session, parentPIID, ProcessInstanceStatus.SUBPROCESS_ACTIVE);
                    }
                    String subPIID = startData.getJSONObject(0).getString("newPIID");
                    DAOImpl.activeExtendsSave(session, subProAIID, subPIID, subATID);
                } else {
                    // ATID is required here; its activity type is resolved against the template
                    // that getPTIDByATID returns, while its name is resolved against parentPTID.
                    String ATID = actJson.getString("ATID");
                    String tempPTID = DAOImpl.getPTIDByATID(ATID);
                    String type = ActivityTemplateUtil.getActivityType(ATID, tempPTID);
                    String ActiveName = ActivityTemplateUtil.getActivityName(ATID, parentPTID);
                    String executorsStr = actJson.getString("executor");// 任务执行人
                    String[] executors = executorsStr.split(",");
                    JSONArray activityData = activityManager.createActivityInstance(session, executors[0], ActiveName,
                            ATID, parentPIID, "1");
                    String activityInstanceID = activityData.getJSONObject(0).getString("ACTIVITY_ID");
                    String TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();// 任务id
                    // Multi-user, group and single-task creation work as in finish5, except that
                    // every record goes to parentPIID.
                    if ("3".equals(type)) {// 多人环节
                        int total = executors.length;
                        PeopleSign sign = new PeopleSign();
                        sign.setTotal(total);
                        PeopleSignUtil.signMap.put(activityInstanceID, sign);
                        PeopleSignUtil.save(activityInstanceID, sign, session);
                        for (String executor : executors) {
                            TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();// 任务id
                            taskManager.createTaskInstance(session, userID, TIID, ATID, parentPIID, activityInstanceID,
                                    ActiveName, executor, null);
                        }
                    } else if ("2".equals(type)) {// 组任务类型
                        String newExecutors = "|" + executorsStr.replaceAll(",", "|,|") + "|";
                        taskManager.createTaskInstance(session, userID, TIID, ATID, parentPIID, activityInstanceID,
                                ActiveName, null, newExecutors);
                    } else {
                        taskManager.createTaskInstance(session, userID, TIID, ATID, parentPIID, activityInstanceID,
                                ActiveName, executors[0], null);
                    }
                }

            }
            // The child is completed and archived after the parent's next activities exist; the
            // parent is also completed, with an empty task id, and archived, but only when
            // lastFlag is true.
            processManager.complete(session, userID, PIID, TKIID);
            processManager.archiveProcess(PIID, session);// 归档
            if (lastFlag) {
                processManager.complete(session, userID, parentPIID, "");
                processManager.archiveProcess(parentPIID, session);// 进行父流程结束归档或者保留的处理
            }
            return true;

        } catch (JSONException e) {
            throw new SOABPMException(e, "ActivityException",
                    new StringBuilder(String.valueOf(getClass().getName())).append("nextFinish6()").toString());
        }
    }

    /**
     * Manual run against a live database: it loads the system parameters, loads the process
     * configuration when processEngineType is SOABPMProcessEngine and prints the load time, then
     * calls finish with finishType 5 and one next activity for admin and prints the reply.
     */
    public static void main(String[] args) {
        // This session and transaction are not passed to finish, which opens its own; they are
        // rolled back in finally, where a failure of that second rollback is ignored.
        Session session = HibernateUtils.openSession();
        Transaction tx = session.beginTransaction();
        try {
            long start = System.currentTimeMillis();
            ExecutorService e = new ExecutorService();
            e.initSysPara();// 加载系统参数
            String processEngineType = SystemPara.getParaByKey("processEngineType");// 引擎类型
            if ("SOABPMProcessEngine".equals(processEngineType)) {
                LoadProcessConfig load = new LoadProcessConfig();
                load.initAllTableData();
                load.setConfigData();
            }
            long end = System.currentTimeMillis();
            new ExecutorUtil();
            System.out.println(new StringBuilder("耗时：").append(end - start).toString());
            System.out.println("加载完成！");

            JSONObject saveData = new JSONObject();
            saveData.put("OPINION", "");
            JSONObject data = new JSONObject(
                    "{\"data\":[{\"executor\":\"admin\",\"ATNAME\":\"222\",\"ATID\":\"2016052716350100001\"}],\"DTO\":{\"NotManual\":[]}}");
            JSONArray a = new MultiUserAuditActivity().finish("admin", "A4790B80649E4987B529E37DBA953993",
                    "4C5EC5CB21C8420CB2221DD21747763A", "2016060110475100003", "Agree", "5", data, saveData);
            System.out.println(a);
        } catch (Exception e) {
            tx.rollback();
            System.out.println("11111111111");
            e.printStackTrace();
        } finally {
            try {
                tx.rollback();
            } catch (Exception e) {
            }
            if (session != null) {
                session.close();
                // Closing the SessionFactory ends all Hibernate use by the program.
                HibernateUtils.getSessionFactory().close();
            }
        }
    }

    /**
     * @Title: getTaskInst
     * @Description:根据taskInstanceID查询任务实例
     */
    private TaskInstanceBean getTaskInst(String TIID) {
        // Uses a short-lived session of its own, so the returned bean is detached; an unknown TIID
        // gives an empty list, and list.get(0) then throws IndexOutOfBoundsException.
        Session session = HibernateUtils.openSession();
        try {
        String HQL = "from TaskInstanceBean a where a.taskInstanceID = :taskInstanceID";
        Query query = session.createQuery(HQL);
        query.setString("taskInstanceID", TIID);
        List<TaskInstanceBean> list = query.list();
        return list.get(0);
        } finally {
            session.close();
        }
    }

    /**
     * Returns null for any arguments; invoke gets its next-activity data from SOABPMProcessEngine.
     */
    @Override
    public ActivityBean getNextActivityConfig(String userID, String ATID, String PTID, String PIID)
            throws SOABPMException {
        return null;
    }
}
