/*
 * Terminates a process instance. It marks the chosen task complete and records the user's OPINION
 * as a deal-opinion row. It then copies every opinion, the process instance and every task into
 * archive entities, and finally deletes the live rows. Control runs completeSelfProcess, then
 * completeHistoryDeal, then archiveProcess, which calls completeDelete, which calls deleteTask.
 * Everything works in the caller's Session, which is flushed at several steps; no transaction is
 * opened or committed here.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.process;

import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDaoImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.activityInstance.ActivityInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.HistoryDealOpinionArchiveBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.HistoryDealOpinionBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ProcessInstanceArchiveBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ProcessInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskHandlerBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceArchiveBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceExtendBean;
import com.ixroza.cloudplatform.exception.SOABPMException;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.json.JSONObject;
import com.ixroza.cloudplatform.SOABPMAdapter.util.ProcessInstanceStatus;

public class AdvanceComplete {
	ProcessInstanceDaoImpl proDao = new ProcessInstanceDaoImpl();

	public void completeSelfProcess(Session session, String userID,
			String PIID, String TIID, JSONObject data) throws SOABPMException {

		long time1 = System.currentTimeMillis();
		Date date = new Date();
		String taskSql = "from TaskInstanceBean s where s.instanceID=?";
		Query taskQuery = session.createQuery(taskSql);
		// All tasks of the process are loaded once. This same list is later archived and deleted,
		// so the state and complete date set on the matched task are what reach its archive row.
		List<TaskInstanceBean> list = taskQuery.setString(0, PIID).list();
		TaskInstanceBean taskInst = null;
		// If TIID is null or matches no task, taskInst stays null. completeHistoryDeal then needs
		// an existing opinion row for TIID, because the new-row branch reads the task name.
		for (int i = 0; i < list.size(); i++) {
			if (TIID != null && TIID.equals((list.get(i)).getTaskInstanceID())) {
				taskInst = list.get(i);
				taskInst.setTaskState(4);
				taskInst.setCompleteDate(date);
				break;
			}
		}
		// The opinion is written before archiving so it is included among the archived opinions.
		// The single date is shared by the task completion, the opinion and the archive end date.
		completeHistoryDeal(userID, date, PIID, TIID, taskInst, session, data);
		archiveProcess(PIID, session, list, date);
		session.flush();

		long time2 = System.currentTimeMillis();
		System.out.println("AdvanceComplete.completeSelfProcess>>>"
				+ (time2 - time1));

	}
	private void completeHistoryDeal(String userID, Date date, String PIID,
			String TIID, TaskInstanceBean taskInst, Session session,
			JSONObject data) throws SOABPMException {

		try {
			// A missing OPINION key throws here and is rethrown as SOABPMException.
			String opinion = data.getString("OPINION");
			String historyDealHQL = "from HistoryDealOpinionBean h where h.taskInstanceID = :taskInstanceID";
			Query historyDealQuery = session.createQuery(historyDealHQL);
			historyDealQuery.setString("taskInstanceID", TIID);
			List<HistoryDealOpinionBean> list = historyDealQuery.list();
			HistoryDealOpinionBean historyDeal = null;
			// When rows already exist, only the first one for this task is updated; otherwise a
			// new row is built.
			if (list.size() > 0) {
				historyDeal = list.get(0);
				historyDeal.setTaskDeal(opinion);
				historyDeal.setTaskDealDate(date);
				historyDeal.setTaskHandle("\u7ec8\u6b62\u6d41\u7a0b");
				session.update(historyDeal);
			} else {
				String taskName = taskInst.getTaskInstanceName();

				// The ID is a random UUID with dashes removed and upper-cased, giving 32 hex
				// characters.
				String taskDealID = UUID.randomUUID().toString()
						.replaceAll("-", "").toUpperCase();

				historyDeal = new HistoryDealOpinionBean();

				historyDeal.setInstanceID(PIID);
				historyDeal.setRemark("");
				historyDeal.setTaskDealDate(date);
				historyDeal.setTaskDealID(taskDealID);
				historyDeal.setTaskHandle("\u7ec8\u6b62\u6d41\u7a0b");
				historyDeal.setTaskInstanceID(TIID);
				historyDeal.setTaskName(taskName);
				historyDeal.setTaskPeople(userID);
				historyDeal.setTaskDeal(opinion);
				session.save(historyDeal);
			}
			// The flush writes the new or changed row before archiveProcess queries the opinions
			// for this process.
			session.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SOABPMException(e, "ProcessInstanceException",
					getClass().getName() + ".completeHistoryDeal()");
		}
	}

	public void archiveProcess(String PIID, Session session,
			List<TaskInstanceBean> list, Date date) throws SOABPMException {

		// Archive the deal opinions
		String dealSql = "from HistoryDealOpinionBean s where s.instanceID=?";
		// Each opinion of the process is copied field by field into a new archive row; the
		// originals are deleted later in deleteTask.
		Query dealQuery = session.createQuery(dealSql);
		List<HistoryDealOpinionBean> dealList = dealQuery.setString(0, PIID)
				.list();
		for (int i = 0; i < dealList.size(); i++) {
			HistoryDealOpinionBean h = dealList.get(i);
			HistoryDealOpinionArchiveBean bean = new HistoryDealOpinionArchiveBean();
			bean.setInstanceID(h.getInstanceID());
			bean.setRemark(h.getRemark());
			bean.setTaskDeal(h.getTaskDeal());
			bean.setTaskDealDate(h.getTaskDealDate());
			bean.setTaskDealID(h.getTaskDealID());
			bean.setTaskHandle(h.getTaskHandle());
			bean.setTaskInstanceID(h.getTaskInstanceID());
			bean.setTaskName(h.getTaskName());
			bean.setTaskPeople(h.getTaskPeople());
			session.save(bean);
		}
		// Archive the process instance
		Query processQuery = session
				.createQuery("from ProcessInstanceBean s where s.instanceID=?");
		List<ProcessInstanceBean> processList = processQuery.setString(0, PIID)
				.list();
		// Only the first matching process row is archived, with its state forced to TERMINATED and
		// its end date set to the completion date.
		if (processList.size() > 0) {
			ProcessInstanceBean p = processList.get(0);
			ProcessInstanceArchiveBean bean = new ProcessInstanceArchiveBean();
			bean.setEndDate(date);
			bean.setInstanceID(p.getInstanceID());
			bean.setInstanceName(p.getInstanceName());
			bean.setInstanceNO(p.getInstanceNO());
			bean.setInstanceState(ProcessInstanceStatus.TERMINATED);
			bean.setInstanceUrgency(p.getInstanceUrgency());
			bean.setParentInstanceID(p.getParentInstanceID());
			bean.setRemark(p.getRemark());
			bean.setStartDate(p.getStartDate());
			bean.setStarter(p.getStarter());
			bean.setTempID(p.getTempID());
			bean.setTopInstanceID(p.getTopInstanceID());
			session.save(bean);
		}
		// Archive the task instances
		for (int i = 0; i < list.size(); i++) {
			// Each archive row copies the in-memory task, including changes made in
			// completeSelfProcess.
			TaskInstanceBean task = list.get(i);
			TaskInstanceArchiveBean bean = new TaskInstanceArchiveBean();
			bean.setActiveInstanceID(task.getActiveInstanceID());
			bean.setArriveDate(task.getArriveDate());
			bean.setCompleteDate(task.getCompleteDate());
			bean.setHandleDate(task.getHandleDate());
			bean.setInstanceID(task.getInstanceID());
			bean.setRemark(task.getRemark());
			bean.setTaskInstanceID(task.getTaskInstanceID());
			bean.setTaskInstanceName(task.getTaskInstanceName());
			bean.setTaskState(task.getTaskState());
			bean.setTaskTempID(task.getTaskTempID());
			session.save(bean);
		}
		// Archive inserts are flushed before any delete. The dealList and list passed on are the
		// exact rows just copied.
		session.flush();
		completeDelete(session, PIID, list, dealList);
	}

	/**
	 * Returns an empty JSONObject. Only HibernateException is wrapped here; a SOABPMException from
	 * deleteTask passes through unchanged.
	 */
	public JSONObject completeDelete(Session session, String PIID,
			List<TaskInstanceBean> list, List<HistoryDealOpinionBean> dealList)
			throws SOABPMException {
		JSONObject obj = new JSONObject();
		try {

			// Delete the task instances
			this.deleteTask(session, list, PIID, dealList);

			// Delete the activity instances
			ActivityInstanceManager activity = new ActivityInstanceManager();
			// Activity instances are deleted by process ID, with the other arguments passed as
			// null.
			activity.delete(session, null, PIID, null, null);

			// Delete the process instance
			proDao.delete(session, null, PIID, null, null);

			session.flush();
		} catch (HibernateException e) {
			throw new SOABPMException(e, "ProcessInstanceException", getClass().getName()
					+ ".completeDelete()");
		}
		return obj;
	}

	/**
	 * Deletes the tasks first, then the handler and extend rows found by those task IDs, then the
	 * given opinion rows. Returns true whenever no exception occurs; a RuntimeException is
	 * rethrown as SOABPMException.
	 */
	public boolean deleteTask(Session session, List<TaskInstanceBean> list,
			String PIID, List<HistoryDealOpinionBean> dealList) throws SOABPMException {
		boolean flag = true;
		try {
			String string = "";
			System.out
					.println(">>>>>>>>>>>aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa>>>>>>>>>"
							+ PIID);

			session.flush();

			// Collect the quoted task instance IDs for the IN clauses below
			for (int i = 0; i < list.size(); i++) {
				// Builds the quoted ID list for the IN clauses; tasks A and B give "'A','B',".
				string += "'" + list.get(i).getTaskInstanceID() + "',";
				session.delete(list.get(i));
			}
			session.flush();

			if (string.length() > 0) {
				// Drops the trailing comma, so "'A','B'," becomes "'A','B'".
				string = string.substring(0, string.length() - 1);
			}

			String stringHandlerHql = "from TaskHandlerBean where taskInstanceID in("
					+ string + ")";
			List<TaskHandlerBean> listHandlerHql = session.createQuery(
					stringHandlerHql).list();
			for (int i = 0; i < listHandlerHql.size(); i++) {
				session.delete(listHandlerHql.get(i));
			}

			String TaskInst_extendHql = "from TaskInstanceExtendBean where taskInstanceID in("
					+ string + ")";
			List<TaskInstanceExtendBean> listextendHql = session.createQuery(
					TaskInst_extendHql).list();
			for (int i = 0; i < listextendHql.size(); i++) {
				session.delete(listextendHql.get(i));
			}
			for (int i = 0; i < dealList.size(); i++) {
				session.delete(dealList.get(i));
			}
			session.flush();
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new SOABPMException(e, "TaskInstanceException",
					getClass().getName() + "delete()");
		}
		return flag;
	}
}
