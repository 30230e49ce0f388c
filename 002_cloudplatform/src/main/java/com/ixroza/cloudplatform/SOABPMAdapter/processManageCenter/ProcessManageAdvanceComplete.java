/*
 * Completes a workflow process instance early and, when it was started as a sub-process, moves its
 * parent process forward as well. getInfo checks the instance, its first open task and its parent,
 * and returns a JSON verdict: a status, a message and, on success, a flag from 1 to 4 with a DTO
 * object, plus the parent's next-activity configuration when flag is 3. Each of
 * proManageAdvanceComplete1 to 4 opens its own Hibernate session and transaction and calls
 * completeSelfProcess. That call marks the instance, its activities and its tasks as
 * early-completed, writes history rows and archives the instance. Each method then handles the
 * parent differently: leaving it alone, completing the activity that spawned the instance,
 * creating next activities or sub-processes from caller data, or completing and archiving the
 * parent. The three fields below are shared by every call made on one object.
 */
package com.ixroza.cloudplatform.SOABPMAdapter.processManageCenter;

import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO.ActivityTemplateDAO;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.activityTemplateDAO.ActivityTemplateDAOImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.DAO.processInstanceDAO.ProcessInstanceDaoImpl;
import com.ixroza.cloudplatform.SOABPMAdapter.SOARuntimeService;
import com.ixroza.cloudplatform.SOABPMAdapter.activityInstance.ActivityInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.ActivityService;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.ActivityTemplateUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.activityTemplate.activityTemplateUtil.PeopleSignUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.HistoryDealOpinionBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.PeopleSign;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.ProcessInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.entity.TaskInstanceBean;
import com.ixroza.cloudplatform.SOABPMAdapter.process.ProcessInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;
import com.ixroza.cloudplatform.SOABPMAdapter.task.TaskInstanceManager;
import com.ixroza.cloudplatform.SOABPMAdapter.util.CheckProcessStartUtil;
import com.ixroza.cloudplatform.SOABPMAdapter.util.HibernateUtils;
import com.ixroza.cloudplatform.exception.SOABPMException;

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

public class ProcessManageAdvanceComplete {

	/**
	 * One ActivityService per object: getNextActivityConfigData reads its not-manual and
	 * sub-process lists right after calling getNextActivityConfig on this same instance.
	 */
	ActivityService activityService = new ActivityService();
	
	SOARuntimeService runtimeService = new SOARuntimeService();
	
	private ActivityTemplateDAOImpl DAOImpl = new ActivityTemplateDAOImpl();
	
	// 获取此流程相关流程信息
	public JSONObject getInfo(String userID, String PIID, String PTID) throws SOABPMException {
		// 返回页面的json
		JSONObject json = new JSONObject();
		// 获取hibernate session
		Session session = HibernateUtils.openSession();
		// 事物
		Transaction tx = session.beginTransaction();

		// 根据流程实例ID(PIID) 流程实例ID唯一
		// 获取要提前完成的流程实例
		String hql1 = "FROM ProcessInstanceBean WHERE instanceID=:PIID";
		// Returns status -1 with a message when early completion is refused. Returns status 1 with
		// an empty data array, a flag and a DTO when the caller must pick a follow-up. Otherwise
		// it returns whatever getNextActivityConfigData builds.
		Query query1 = session.createQuery(hql1);
		query1.setString("PIID", PIID);

		List<?> list1 = query1.list();

		// 判断此流程是否为未完成流程
		try {
			if (list1.size() == 0) {	// 查找不到此流程
				json.put("status", "-1");
				json.put("message", "该流程不存在！");
			} else {
				ProcessInstanceBean proBean = (ProcessInstanceBean) list1.get(0);

				// The state is a string; it is compared with ACTIVE as a string and only parsed as
				// a number to pick a refusal message.
				String pState = proBean.getInstanceState();
				// pState = 1:流程处于“未完成”状态
				if (!ProcessInstanceStatus.ACTIVE.equals(pState)) {

					String s = "";
					json.put("status", "-1");

					// parseInt needs a numeric state, e.g. "3" gives the suspended message. A
					// non-numeric state throws NumberFormatException, which no catch here handles,
					// though the finally block still rolls back and closes the session.
					switch (Integer.parseInt(pState)) {
						case 2 :
							s = "流程已完成,不能进行终止！";
							break;
						case 3 :
							s = "流程已暂挂,不能进行终止！";
							break;
						case 4 :
							s = "流程已终止,不能再次终止！";
							break;
						case 5 :
							s = "流程已删除,不能进行终止！";
							break;
						case 6 :
							s = "子流程运行中,不能进行终止！";
							break;
						default :
							s = "该流程不能进行终止！";
					}
					json.put("message", s);
				}
				else {
					// 获取此流程下，状态值不为完成的任务
					String hql2 = "FROM TaskInstanceBean WHERE instanceID=:PIID and taskState in (1,2)";
					Query query2 = session.createQuery(hql2);
					query2.setString("PIID", PIID);

					// States 1 and 2 count as open tasks. The HQL has no ORDER BY, so which task
					// comes first, and is the only one examined, depends on the order the database
					// returns.
					List<?> list2 = query2.list();
					// 任务都已完成，不允许完成
					if (list2.size() == 0) {
						json.put("status", "-1");
						json.put("message", "该流程不允许提前完成！");
					} else {
						// 只检查第一个任务
						for (int i = 0; i < list2.size(); i++) {
							// 获取任务实例
							TaskInstanceBean taskBean = (TaskInstanceBean) list2.get(i);
							// The path runs task instance ID to activity template ID to parallel
							// container in PTID, the template passed by the caller. A non-empty
							// container ID means the task lies inside a parallel block, so early
							// completion is refused.
							String TIID = taskBean.getTaskInstanceID();

							// 查找该任务的ATID
							String ATID = this.DAOImpl.getActivityTemplateIDByTIID(TIID);

							// 获取当前活动ID是否在并行活动之内
							String containerID = activityService.getParaActivityContainer(PTID, ATID);
							// 如果findActivityID为非“” 数据库中能找到此ATID
							// 存在并行活动中的任务
							if (!containerID.equals("")) {
								json.put("status", "-1");
								json.put("message", "该任务属于并行活动，不允许提前完成！");
							}
							else {
								JSONObject DTO = new JSONObject();
								// 获取父流程ID
								String parentPIID = this.DAOImpl.getParentPIID(PIID);
								// Only a parent status equal to SUBPROCESS_ACTIVE treats this
								// instance as a running sub-process. Any other status falls to the
								// flag 1 branch.
								String status = this.DAOImpl.getProcessStatus(parentPIID);
								// status = 6：有子流程正在运行
								if (ProcessInstanceStatus.SUBPROCESS_ACTIVE.equals(status)) {
									// 判断父流程是否为并行分支
									// 获取该父流程通过那一个批量活动产生的子流程
									String parentATID = this.DAOImpl.getSubProActivityID(PIID);
									// 获取父流程的PTID
									String parentPTID = this.DAOImpl.getProcessTemplateIDByPIID(session, parentPIID);
									// 判断父流程改活动是否属于并行
									String parent_CID = activityService.getParaActivityContainer(parentPTID, parentATID);
									// 将所有返回值存储至DTO中
									DTO.put("parentPIID", parentPIID);
									// Of these DTO fields, the later proManageAdvanceComplete
									// methods re-derive the parent IDs from PIID themselves. From
									// the DTO they read only the NotManual array added by
									// getNextActivityConfigData.
									DTO.put("parentATID", parentATID);
									DTO.put("parentPTID", parentPTID);
									DTO.put("parent_CID", parent_CID);
									// 任务属于一个并行分支
									if (!parent_CID.equals("")) {
										// "根据父流程实例"判断该并行分支中的全部活动是否完成
										// 全部完成则可提前完成该分支，否则只允许提前完成启动该子流程的任务
										boolean complateFlag = this.DAOImpl.isAllComplete(parent_CID, parentPIID);
										// Inside a parallel branch there are three outcomes. If
										// all is complete and isLastActivity is true, the result
										// is flag 3. If all is complete and it is false, the
										// result is flag 4. If not all is complete, the result is
										// flag 2.
										if (complateFlag) {
											// 判断父流程是否有下一活动
											boolean isParentLastFlag = activityService.isLastActivity(parentPTID, parent_CID);
											if (isParentLastFlag) {
												// The container ID, not the spawning activity, is
												// the starting point for finding the next activity,
												// so the parent moves past the whole parallel block.
												json = getNextActivityConfigData(userID, parent_CID, parentPTID, parentPIID, DTO);
											} else {
												// 父流程提前完成
												json.put("status", "1");	// 返回1，需选择跳转至提前完成页面
												json.put("data", new JSONArray());
												json.put("message", "完成父流程活动节点，父流程归档");
												json.put("flag", "4");
												json.put("DTO", DTO);
											}
										} else {
											//	父流程活动提前完成，其他活动需要重新启动
											json.put("status", "1");
											json.put("data", new JSONArray());
											json.put("message", "完成父流程活动节点");
											json.put("flag", "2");
											json.put("DTO", DTO);
										}
									} else {
										// 父流程下一活动一般有两类，一类是非手工活动,一类是并行，即用逻辑判断结果来
										boolean isLastFlag = activityService.isLastActivity(parentPTID, parentATID);
										// Outside a parallel branch, isLastActivity true gives
										// flag 3, built from the spawning activity, and false
										// gives flag 4.
										if (isLastFlag) {
											json = getNextActivityConfigData(userID, parentATID, parentPTID, parentPIID,
													DTO);
										}
										else {
											// 父流程提前完成
											json.put("status", "1");
											json.put("data", new JSONArray());
											json.put("message", "完成父流程活动节点，父流程归档");
											json.put("flag", "4");
											json.put("DTO", DTO);
										}
									}
								}
								else {
									// 当前流程无父流程
									json.put("status", "1");
									json.put("data", new JSONArray());
									json.put("message", "当前流程无父流程");
									json.put("flag", "1");
									// DTO is replaced by a fresh object holding only a message, so
									// the flag 1 result carries none of the parent fields.
									DTO = new JSONObject();
									DTO.put("message", "当前流程无父流程");
									json.put("DTO", DTO);
								}
								// Only the non-parallel paths reach this commit. For the -1
								// outcomes the transaction stays active and the finally block
								// rolls it back.
								tx.commit();
							}
							break;
						}
					}
				}
			}
		} catch (SOABPMException s) {
			if (tx != null) {
				tx.rollback();
			}
			throw s;
		} catch (JSONException e) {
			// No explicit rollback here; the isActive check in finally does it.
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "advanceCompleteManage()");
		} finally {
			if (tx.isActive()) {
				tx.rollback();
			}
			session.close();
		}

		return json;
	}


	/**
	 * parent_CID is whichever ID the caller passes: the container ID for a parallel branch, or the
	 * spawning activity otherwise. It adds nextATID and NotManual to the caller's DTO. It returns
	 * status 0 and flag 3 with the config array, or status -1 on a branch error.
	 */
	private JSONObject getNextActivityConfigData(String userID, String parent_CID, String parentPTID, String parentPIID,
			JSONObject DTO) throws SOABPMException {
		JSONObject json = new JSONObject();
		try {
			String nextATID = ActivityTemplateUtil.findNextActivityID(parent_CID, parentPTID);
			DTO.put("nextATID", nextATID);
			JSONArray nextActivityConfigData = this.activityService.getNextActivityConfig(userID, nextATID, parentPTID,
					parentPIID);
			// An empty config array becomes an empty object, which has no status and so counts as
			// success. Only a first element whose status is exactly "brachErr" is treated as an
			// error.
			JSONObject statusJson = nextActivityConfigData.length() > 0 ? nextActivityConfigData.getJSONObject(0) : new JSONObject();
			if (statusJson.has("status") && "brachErr".equals(statusJson.getString("status"))) {
				json.put("status", "-1");
				json.put("message", nextActivityConfigData.getJSONObject(0).getString("message"));
				// On this path the DTO already holds nextATID, but the returned object carries
				// neither the DTO nor a flag.
				return json;
			}

			// 获取父流程下一活动的非手工活动数据
			JSONArray dtoData = new JSONArray();
			// The not-manual list is stored in the DTO under NotManual. proManageAdvanceComplete3
			// later reads it from there and creates those activities under the parent.
			this.activityService.listToJSONArray(dtoData, this.activityService.getNotManualList());
			DTO.put("NotManual", dtoData);
			// 若ATID属于批量活动
			if (this.activityService.getSubProList().size() > 0) {
				// Sub-process entries are appended after the next-activity configs in the same
				// data array. That array is what proManageAdvanceComplete3 iterates.
				for (int i = 0; i < this.activityService.getSubProList().size(); i++) {
					nextActivityConfigData.put(this.activityService.getSubProList().get(i));
				}
			}

			json.put("status", "0");
			json.put("data", nextActivityConfigData);
			json.put("message", "完成父流程活动节点，父流程生成下一活动");
			json.put("flag", "3");
			json.put("DTO", DTO);
		} catch (JSONException e) {
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "getNextActivityConfigData()");
		}
		return json;
	}

	/**
	 * 确认终止流程
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray proManageAdvanceComplete1(String userID, String PIID) throws SOABPMException {
		// Completes only this instance; no parent is touched. The result is a one-element array
		// holding status 0.
		JSONArray returnArray = new JSONArray();
		JSONObject json = new JSONObject();

		Session session = null;
		Transaction tx = null;


		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();
			// 完成该提前完成流程
			this.completeSelfProcess(session, userID, PIID);

			// The message is filled in before commit, so a JSONException here rolls back the
			// completion as well.
			json.put("status", "0");
			json.put("message", "终止流程成功");

			tx.commit();
		} catch (SOABPMException s) {
			if (tx != null) {
				tx.rollback();
			}
			throw s;
		} catch (JSONException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "proManageAdvanceComplete1()");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		returnArray.put(json);
		return returnArray;
	}

	/**
	 * 需要选择完成父流程分支，选择提前完成任务
	 * 完成父流程该分支的全部活动节点，不生成父流程下一活动
	 * @throws SOABPMException
	 */
	public JSONArray proManageAdvanceComplete2(String userID, String PIID, JSONObject data) throws SOABPMException {
		JSONArray returnArray = new JSONArray();
		JSONObject json = new JSONObject();

		Session session = null;
		Transaction tx = null;

		ActivityInstanceManager activityManager = null;
		
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();

			// 根据流程实例ID获取父流程信息
			String parentPIID = this.DAOImpl.getParentPIID(PIID);
			// All parent details are resolved from the child's PIID before the child is completed
			// and archived.
			String parentATID = this.DAOImpl.getSubProActivityID(PIID);
			String parentPTID = this.DAOImpl.getProcessTemplateIDByPIID(session, parentPIID);
			String parent_CID = activityService.getParaActivityContainer(parentPTID, parentATID);

			// 完成该提前完成流程
			this.completeSelfProcess(session, userID, PIID);

			// 根据活动模板ID获取AID
			String parentAIID = this.DAOImpl.getAIIDByATID(parentATID, parentPIID);
			// 完成父流程当前活动节点
			activityManager = new ActivityInstanceManager();
			// Completes the parent activity instance that spawned this sub-process. It is found by
			// the spawning activity template ID within the parent instance.
			activityManager.complete(session, userID, parentPIID, parentAIID);

			// 父流程当前任务属于并行分支
			if(!"".equals(parent_CID)) {
				//获取并行分支中全部节点是否完成，完成则可父流程归档
				if(this.isUpdateParentStatus(parent_CID, parentPIID)) this.DAOImpl.changeProcessStatus(session, parentPIID, ProcessInstanceStatus.ACTIVE);	
			} else {
				// 将父流程的流程状态值设置为未完成，可以执行自由流等功能	
				this.DAOImpl.changeProcessStatus(session, parentPIID, ProcessInstanceStatus.ACTIVE);
			}

			// In a parallel branch the parent is set ACTIVE only when isUpdateParentStatus reports
			// all sub-processes of the container's elements complete; otherwise its status is left
			// as it was. Outside a branch it is always set ACTIVE.
			tx.commit();

			json.put("status", "0");
			json.put("message", "【父流程完成启子流程活动、子流程提前完成】成功");
		} catch (SOABPMException s) {
			if (tx != null) {
				tx.rollback();
			}
			throw s;
		} catch (JSONException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "proManageAdvanceComplete2()");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		returnArray.put(json);
		return returnArray;
	}

	/**
	 * 需要选择完成父流程分支，选择生成下一活动
	 * 
	 * @throws SOABPMException
	 */
	public JSONArray proManageAdvanceComplete3(String userID, String PIID, String PTID, JSONObject data) throws SOABPMException {
		JSONArray returnArray = new JSONArray();
		JSONObject json = new JSONObject();

		Session session = null;
		Transaction tx = null;

		// The three managers are created once and reused for every entry in the loop below.
		ProcessInstanceManager processManager = new ProcessInstanceManager();
		TaskInstanceManager taskManager = new TaskInstanceManager();
		ActivityInstanceManager activityManager = new ActivityInstanceManager();

		// data must carry a DTO object and a data array, the shape getInfo returns with flag 3. A
		// missing key raises JSONException, which rolls back everything and is rethrown wrapped.
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();

			// 父流程ID
			String parentPIID = this.DAOImpl.getParentPIID(PIID);
			// 父流程活动模板ID;
			String parentATID = this.DAOImpl.getSubProActivityID(PIID);
			// 父流程模板ID;
			String parentPTID = this.DAOImpl.getProcessTemplateIDByPIID(session, parentPIID);
			// 父流程的并行分支的容器
			String parent_CID = activityService.getParaActivityContainer(parentPTID, parentATID);

			// 完成该提前完成流程
			this.completeSelfProcess(session, userID, PIID);

			// DTO中添加信息
			JSONObject DTOObj = data.getJSONObject("DTO");

			// 根据活动模板ID获取AIID
			String parentAIID = this.DAOImpl.getAIIDByATID(parentATID, parentPIID);

			/*
			 * 父流程当前任务属于并行分支、父流程需要完成并行分支下的全部活动节点
			 */
			if(!"".equals(parent_CID)) {
				// 根据"活动模板ID、父流程ID"获取活动实例ID
				String containerAIID = this.DAOImpl.getAIIDByATID(parent_CID, parentPIID);
				// 完成父流程并行活动分支容器节点
				activityManager.complete(session, userID, parentPIID, containerAIID);				
			}
			
			// 创建父流程下一活动时所必须的非手工活动信息，并写入到数据库中
			// 判断DTO中是否含有Not Manual 信息
			if(DTOObj.has("NotManual"))	{
				// type是 0批量
				runtimeService.createNotManualActivityInstance(session, userID, DTOObj.getJSONArray("NotManual"), parentPTID,
						parentPIID);
			}

			/*
			 *	完成该提前完成流程的父流程当前任务
			 * 	创建该任务的手工活动实例	
			 */
			activityManager.complete(session, userID, parentPIID, parentAIID);
			// 判断父流程是否为并行分支
			if(!"".equals(parent_CID)) {
				//获取并行分支中全部节点是否完成，完成则可父流程归档
				if(this.isUpdateParentStatus(parent_CID, parentPIID)) this.DAOImpl.changeProcessStatus(session, parentPIID, ProcessInstanceStatus.ACTIVE);	
			} else {
				// 将父流程的流程状态值设置为未完成，可以执行自由流等功能	
				this.DAOImpl.changeProcessStatus(session, parentPIID, ProcessInstanceStatus.ACTIVE);
			}

			// The parent is updated in a fixed order before this loop. If there is a container,
			// its instance is completed first. Next, NotManual activities from the DTO are created
			// under the parent. Then the spawning activity is completed and the parent status
			// reset. The loop runs last, so a non-parallel sub-process started here can still
			// switch the parent to SUBPROCESS_ACTIVE.
			JSONArray array = data.getJSONArray("data");

			for (int i = 0; i < array.length(); i++)		// 启动所有的子流程节点
			{
				// An entry whose subProcessID is present and is not the literal string "null"
				// starts a sub-process. Any other entry creates a manual activity from its ATID.
				JSONObject actJson = array.getJSONObject(i);

				// 判断子流程是否为批量活动
				if (actJson.has("subProcessID") && !"null".equals(actJson.getString("subProcessID"))) { // 启动子流程
					// 根据子流程活动模板ID获得子流程模板ID
					String subATID = actJson.getString("subProcessID");
					// The sub-process template ID is looked up in ProcessConfig.activeExtendMap
					// using the sub-process activity ID.
					String subPTID = ActivityTemplateUtil.getValue(ProcessConfig.activeExtendMap.get(subATID), subATID,
							"SYS_ACTIVE_ID", "SYS_C_ACTIVE_ID");
					String executor = actJson.getString("executor");
					boolean flag = false;

					JSONArray startData = new JSONArray();
					// 判断当前用户是否有权限发起子流程
					if (new CheckProcessStartUtil().checkStarter(session, subPTID, userID)) {
						// 自动生成流程名称
						String PIName = processManager.autoCreateDefaultPIName(session, userID, subPTID).getJSONObject(0)
								.getString("data");
						// The generated name is passed through checkPIName before the sub-process
						// is started with parentPIID as its parent.
						PIName = new ProcessInstanceDaoImpl().checkPIName(session, PIName);
						// 生成业务流程实例
						startData = runtimeService.startProcess(session, userID, executor, "", subPTID, PIName, parentPIID);
						// Start counts as successful only when the first returned element has
						// status "0".
						flag = startData.getJSONObject(0).getString("status").equals("0");
					} else {
						json.put("status", "-1");
						json.put("message", "您没有启动子流程的权限，启动子流程失败。");
						// Both early returns roll back the whole transaction, including the
						// completion of this instance and every parent change made so far. The
						// finally block still closes the session.
						tx.rollback();
						returnArray.put(json);
						return returnArray;
					}

					// 如果业务流程生成失败
					if (!flag) {
						json.put("status", "-1");
						json.put("message", "子流程启动失败");
						tx.rollback();
						returnArray.put(json);
						return returnArray;
					}
					// 获取子流程类型(批量活动 （1：多重子流程 2：并行子流程））
					String subProcessType = ActivityTemplateUtil.getSubProcessType(subATID);

					// 根据活动模板ID获取活动模板名称
					String activityName = ActivityTemplateUtil.getActivityName(subATID, parentPTID);
					// An activity instance for the sub-process activity is created in the parent,
					// and its ACTIVITY_ID links it to the new child.
					JSONArray subReturnData = activityManager.createActivityInstance(session, userID, activityName, subATID, parentPIID,
							"1");
					// 获取活动实例ID
					String subProAIID = subReturnData.getJSONObject(0).getString("ACTIVITY_ID");

					// Sub-process type "2" completes that activity at once. Any other type leaves
					// it open and marks the parent SUBPROCESS_ACTIVE, so follow-on tasks wait for
					// the child.
					if ("2".equals(subProcessType)) {
						activityManager.complete(session, userID, parentPIID, subProAIID);
					} else {
						// 需要更改父流程状态，完成其他活动后，才会生成后续任务
						this.DAOImpl.changeProcessStatus(session, parentPIID, ProcessInstanceStatus.SUBPROCESS_ACTIVE);
					}

					// activeExtendsSave records the parent's activity instance ID, the new child's
					// PIID and the sub-process activity ID together.
					String subPIID = startData.getJSONObject(0).getString("newPIID");
					// 保存子流程相关的父流程数据
					this.DAOImpl.activeExtendsSave(session, subProAIID, subPIID, subATID);
				} else {
					// 创建父流程下一活动的手工活动实例 ATID 活动模板ID ActiveName 活动名称
					String ATID = actJson.getString("ATID");
					// 根据活动模板ID获取PTID
					String tempPTID = this.DAOImpl.getPTIDByATID(ATID);
					// 根据活动模板ID获取活动模板类型
					String type = ActivityTemplateUtil.getActivityType(ATID, tempPTID);

					// 根据活动模板ID获取活动模板名称
					String ActiveName = ActivityTemplateUtil.getActivityName(ATID, parentPTID);
					// 根据活动实例获取执行者
					String executorsStr = actJson.getString("executor");
					// Executors arrive comma-separated. The first one owns the activity instance,
					// and for types other than "2" and "3" it is the only task assignee.
					String[] executors = executorsStr.split(",");
					
					// PIID不一样
					JSONArray activityData = activityManager.createActivityInstance(session, executors[0], ActiveName, ATID, parentPIID, "1");
					// 获取活动实例ID
					String activityInstanceID = activityData.getJSONObject(0).getString("ACTIVITY_ID");
					// 生成任务ID 并 转成大写
					String TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
					// 如果活动类型是”人工“ 生成人工活动
					if ("3".equals(type)) {
						// Type "3" sets up a countersign. For "u1,u2,u3", total is 3: the
						// PeopleSign goes into the static signMap under the activity instance ID,
						// is saved, and three tasks are created, each with a new TIID.
						int total = executors.length;
						PeopleSign sign = new PeopleSign();
						sign.setTotal(total);
						PeopleSignUtil.signMap.put(activityInstanceID, sign);
						PeopleSignUtil.save(activityInstanceID, sign, session);
						for (String executor : executors) {
							TIID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
							taskManager.createTaskInstance(session, userID, TIID, ATID, parentPIID, activityInstanceID,
									ActiveName, executor, null);
						}
					}
					// 如果活动类型是”广播“ 生成广播活动
					else if ("2".equals(type)) {
						// Broadcast tasks get one task holding all executors wrapped in bars, e.g.
						// "u1,u2" becomes "u1|,|u2" and then "|u1|,|u2|".
						String newExecutors = "|" + executorsStr.replaceAll(",", "|,|") + "|";
						// 创建广播活动任务实例
						taskManager.createTaskInstance(session, userID, TIID, ATID, parentPIID, activityInstanceID,
								ActiveName, null, newExecutors);
					} else {
						// 创建任务实例
						taskManager.createTaskInstance(session, userID, TIID, ATID, parentPIID, activityInstanceID,
								ActiveName, executors[0], null);
					}

				}
			}

			tx.commit();
			// json is filled only on the early-return paths above, so on reaching here it is empty
			// and receives the success message after commit.
			if (json.length() == 0) {
				json.put("status", "0");
				json.put("message", "【父流程完成启子流程活动、父流程生成下一步、子流程提前完成】成功");
			}

		} catch (SOABPMException s) {
			if (tx != null) {
				tx.rollback();
			}
			throw s;
		} catch (JSONException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "proManageAdvanceComplete3()");
		} finally {
			if (session != null) {
				session.close();
			}
		}
		returnArray.put(json);
		return returnArray;
	}


	public JSONArray proManageAdvanceComplete4(String userID, String PIID, String PTID, JSONObject data) throws SOABPMException {
		JSONArray returnArray = new JSONArray();
		JSONObject json = new JSONObject();

		Session session = null;
		Transaction tx = null;

		ProcessInstanceManager processManager = new ProcessInstanceManager();
		ActivityInstanceManager activityManager = new ActivityInstanceManager();

		// The prelude matches proManageAdvanceComplete3. Here NotManual activities are created
		// with the PTID and PIID arguments, the parent is set ACTIVE unconditionally, and no next
		// activities are created.
		try {
			session = HibernateUtils.openSession();
			tx = session.beginTransaction();

			// 父流程ID
			String parentPIID = this.DAOImpl.getParentPIID(PIID);
			// 父流程活动模板ID;
			String parentATID = this.DAOImpl.getSubProActivityID(PIID);
			// 父流程模板ID;
			String parentPTID = this.DAOImpl.getProcessTemplateIDByPIID(session, parentPIID);
			// 父流程的并行分支的容器
			String parent_CID = activityService.getParaActivityContainer(parentPTID, parentATID);

			// 完成该提前完成流程
			this.completeSelfProcess(session, userID, PIID);

			// DTO中添加信息
			JSONObject DTOObj = data.getJSONObject("DTO");

			// 根据活动模板ID获取AIID
			String parentAIID = this.DAOImpl.getAIIDByATID(parentATID, parentPIID);
			/*
			 * 父流程当前任务属于并行分支、父流程需要完成并行分支下的全部活动节点
			 */
			if(!"".equals(parent_CID)) {
				// 根据"活动模板ID、父流程ID"获取活动实例ID
				String containerAIID = this.DAOImpl.getAIIDByATID(parent_CID, parentPIID);
				// 完成父流程并行活动分支容器节点
				activityManager.complete(session, userID, parentPIID, containerAIID);				
			}

			// 判断DTO中是否含有Not Manual 信息
			if(DTOObj.has("NotManual"))	// type是 0批量
				runtimeService.createNotManualActivityInstance(session, userID, DTOObj.getJSONArray("NotManual"), PTID, PIID);


			// 完成该提前完成流程的父流程当前任务
			activityManager.complete(session, userID, parentPIID, parentAIID);

			// 将父流程的流程状态值设置为未完成，可以执行自由流等功能
			this.DAOImpl.changeProcessStatus(session, parentPIID, ProcessInstanceStatus.ACTIVE);

			
			// The parent is completed with a null task instance ID and then archived, both after
			// its status was set ACTIVE, inside the same transaction.
			String TIID = null;
			// 完成子流程并行的全部任务
			processManager.complete(session, userID, parentPIID, TIID);
			// 完成子流程并行的全部任务后，即该流程需进行归档操作
			processManager.archiveProcess(parentPIID, session);
			tx.commit();
			if (json.length() == 0) {
				json.put("status", "0");
				json.put("message", "【父流程完成启子流程活动、父流程归档、子流程提前完成】成功");
			}

		} catch (SOABPMException s) {
			if (tx != null) {
				tx.rollback();
			}
			throw s;
		} catch (JSONException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw new SOABPMException(e, "ProcessInstanceException", this.getClass().getName() + "proManageAdvanceComplete4()");
		} finally {
			if (session != null) {
				session.close();
			}
		}

		returnArray.put(json);
		return returnArray;
	}

	
	/**
	 * Marks the process, then its activity instances, then its task instances with state 4, all in
	 * the caller's session and transaction. It then records history, flushes and archives. The
	 * caller owns commit and rollback.
	 */
	public void completeSelfProcess(Session session, String userID, String PIID) throws SOABPMException {
		// 提前完成流程
		// 获取流程实例管理：这里涉及到“流程实例、活动实例、流程实例”的完成
		ProcessInstanceManager process = new ProcessInstanceManager();
		// 4:提前完成“状态”
		process.advanceComplete(session, userID, PIID, 4);
		// 相关流程的全部活动完成 获取活动实例管理（原因：流程实例归档需要去根据“流程实例ID-->对应的流程活动是否为未完成状态，即不能有未完成状态”）
		ActivityInstanceManager activity = new ActivityInstanceManager();
		// 4:提前完成“状态”
		activity.advanceComplete(session, userID, PIID, 4);
		// 获取当前活动节点任务
		TaskInstanceManager task = new TaskInstanceManager();
		// 4:提前完成“状态” 
		task.advanceComplete(session, userID, PIID, 4);
		// Must follow the task step, because saveHistoryDeal selects tasks of this instance by
		// taskState 4.
		saveHistoryDeal(session, userID, PIID);
		// Flushing writes the pending changes, including the history rows just saved, to the
		// database before archiving runs in the same transaction.
		session.flush();
		// 完成一切的流程的PIID，流程的归档操作
		process.archiveProcess(PIID, session);  
	}
	
	private void saveHistoryDeal(Session session, String userID, String PIID){			
		// 保存历史数据
		String hql = "FROM TaskInstanceBean WHERE instanceID = :instanceID and taskState=4";
		// Selects every task of this instance in state 4, whenever it reached that state. No such
		// tasks means no history rows.
		List<TaskInstanceBean> list = session.createQuery(hql).setString("instanceID", PIID).list();
		// One timestamp is shared by all history rows written in this call.
		Date date = new Date();
		for(int i =0 ; i<list.size();i++){
			TaskInstanceBean taskInst = list.get(i);	
			// A UUID with its hyphens removed and uppercased gives a 32-character hex ID.
			String taskDealID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();	
			HistoryDealOpinionBean historyDeal = new HistoryDealOpinionBean();
			historyDeal.setInstanceID(PIID);
			historyDeal.setRemark("");
			historyDeal.setTaskDeal("");
			historyDeal.setTaskDealDate(date);
			historyDeal.setTaskDealID(taskDealID);
			historyDeal.setTaskHandle("终止流程");
			historyDeal.setTaskInstanceID(taskInst.getTaskInstanceID());
			historyDeal.setTaskName(taskInst.getTaskInstanceName());
			historyDeal.setTaskPeople(userID);
			// 保存到数据库
			session.save(historyDeal);
		}

	}
	
	/**
	 * Lists the parallel elements of the container and returns true only when the DAO reports
	 * every sub-process of those elements in the given instance as complete.
	 */
	public boolean isUpdateParentStatus(String containerID, String PIID) throws JSONException, SOABPMException {
		List<String> list = ActivityTemplateUtil.getParallelElement(containerID);
		ActivityTemplateDAO dao = new ActivityTemplateDAOImpl();
		return dao.isAllSubProcessComplete(PIID, list);

	}
}
