/*
 * Exercises the management service against the started platform. Each test starts its own
 * instances of the example leave and project templates and drives them through the management
 * calls. Outcomes are checked both in the returned JSON and by reading the run tables with SQL.
 * Answers carry a status field, where "0" marks success and "-1" a refusal.
 */
package com.ixroza.cloudplatform.SOABPMAdapter;

import static com.ixroza.cloudplatform.Platform.column;
import static com.ixroza.cloudplatform.Platform.next;
import static com.ixroza.cloudplatform.Platform.sort;
import static com.ixroza.cloudplatform.Platform.startProcess;
import static com.ixroza.cloudplatform.Platform.tiid;
import static com.ixroza.cloudplatform.Platform.values;
import static com.ixroza.cloudplatform.Platform.window;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixroza.cloudplatform.Platform;
import com.ixroza.cloudplatform.ProcessEngineManager;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;

/** The management center's calls, as the front end's management pages make them, after the platform's start. */
public class SOAManagerServiceTest {
	/**
	 * One service object is shared by every test in the class.
	 */
	private static SOAManagerService manager = new SOAManagerService();

	@BeforeClass
	public static void startThePlatform() throws Exception {
		// Platform.start returns at once after its first run, so each test class can call it.
		Platform.start();
	}

	private static JSONObject is(String field, String value) throws Exception {
		// Sends the "=" operator, unlike Platform.eq, which sends "equals"; both forms are used
		// against different calls.
		return new JSONObject().put("field", field).put("compareOperator", "=").put("value", value);
	}

	private static String status(JSONArray answer) throws Exception {
		return answer.getJSONObject(0).getString("status");
	}

	private static String taskState(String TIID) throws Exception {
		// Reads a task's TASK_STATE straight from the run table; get(0) throws if the task row is
		// gone.
		return column("select TASK_STATE from SOA_BPM_RUN_TASKINST_T where TASK_INST_ID = '" + TIID + "'").get(0);
	}

	@Test
	public void listsShowTheSuperAdministratorEverythingAndAManagerHisTemplatesProcesses() throws Exception {
		String leave = startProcess("alice", "DEMO_LEAVE", "Managed-leave");
		String project = startProcess("alice", "DEMO_PROJECT", "Managed-project");
		// A like filter on the name prefix; both instances started above match "Managed-".
		JSONObject mine = new JSONObject().put("field", "PRO_INST_NAME").put("compareOperator", "like").put("value", "Managed-");
		// admin sees both instances, sorted ascending by name so the order is fixed.
		assertEquals(Arrays.asList("Managed-leave", "Managed-project"), values(manager.fetchProcessInstanceManager("admin", "", mine, window(1, 10),
				sort("PRO_INST_NAME", "Asc")), "PRO_INST_NAME"));
		// alice started both instances yet sees only the leave one, and bob sees only the project
		// one, so visibility does not follow the starter.
		assertEquals(Arrays.asList("Managed-leave"), values(manager.fetchProcessInstanceManager("alice", "", mine, window(1, 10), null), "PRO_INST_NAME"));
		assertEquals(Arrays.asList("Managed-project"), values(manager.fetchProcessInstanceManager("bob", "", mine, window(1, 10), null), "PRO_INST_NAME"));
		// bob's template list holds two templates, while admin, with no condition, sees five.
		assertEquals(Arrays.asList("DEMO_ACCOUNT", "DEMO_PROJECT"), values(manager.fetchProcessTemplate("bob", "", null, window(1, 10),
				sort("SYS_PROTEMP_ID", "Asc")), "SYS_PROTEMP_ID"));
		assertEquals(5, manager.fetchProcessTemplate("admin", "", null, window(1, 10), null).length());

		// bob can list the leave instance's activities, yet his task list for it below is empty,
		// while alice's shows Draft.
		assertEquals(Arrays.asList("Draft"), values(manager.fetchActivityInstance("bob", "", is("PRO_INST_ID", leave), window(1, 10), null), "ACTIVITY_NAME"));
		assertEquals(Arrays.asList("Draft"), values(manager.fetchTaskInstanceManager("alice", "", is("PRO_INST_ID", leave), window(1, 10), null), "TASK_INST_NAME"));
		assertEquals(0, manager.fetchTaskInstanceManager("bob", "", is("PRO_INST_ID", leave), window(1, 10), null).length());

		// Finishes the project's draft, handing its two listed next steps to bob and carol; the
		// child instance is then found through PARENT_PRO_INST_ID.
		next("alice", project, tiid("alice", project), "PRJ_DRAFT_NEXT", "bob", "carol");
		String budget = column("select PRO_INST_ID from SOA_BPM_RUN_PROINST_T where PARENT_PRO_INST_ID = '" + project + "'").get(0);
		// relatedProcess, asked from the child with its parent, returns both IDs; they are
		// compared as sets because order is not asserted.
		assertEquals(new HashSet<String>(Arrays.asList(project, budget)), new HashSet<String>(values(manager.relatedProcess("admin", "", budget, project), "PRO_INST_ID")));
	}

	@Test
	public void suspendAndResumeAProcessAndATask() throws Exception {
		String PIID = startProcess("alice", "DEMO_LEAVE", "Suspended");
		String TIID = tiid("alice", PIID);
		// The suspend info answers "0" before suspension and "-1" after it, so a second suspend is
		// refused at the info step.
		assertEquals("0", status(manager.getSuspendProcessInfo("admin", "", PIID)));
		assertEquals("0", status(manager.suspendProcess("admin", "", PIID)));
		// Suspending the process moves its open task to state 3; resuming returns it to 1 and the
		// process row to state 1.
		assertEquals("3", taskState(TIID));
		assertEquals("-1", status(manager.getSuspendProcessInfo("admin", "", PIID)));
		assertEquals("0", status(manager.getResumeProcessInfo("admin", "", PIID)));
		assertEquals("0", status(manager.resumeProcessInst("admin", "", PIID)));
		assertEquals("1", taskState(TIID));
		assertEquals(Arrays.asList("1"), column("select PRO_INST_STATE from SOA_BPM_RUN_PROINST_T where PRO_INST_ID = '" + PIID + "'"));

		// Task-level suspend and resume are each passed the info record that their own info call
		// returned.
		JSONArray info = manager.getSuspendTaskInfo("admin", "", PIID, TIID);
		assertEquals("0", status(info));
		manager.suspendTask("admin", "", PIID, TIID, info.getJSONObject(0));
		assertEquals("3", taskState(TIID));
		// A suspended task cannot be transferred: sendToOtherManage answers "-1".
		assertEquals("-1", status(manager.sendToOtherManage("admin", "", PIID, TIID)));
		info = manager.getResumeTaskInfo("admin", "", PIID, TIID);
		assertEquals("0", status(info));
		manager.resumeTask("admin", "", PIID, TIID, info.getJSONObject(0));
		assertEquals("1", taskState(TIID));
	}

	@Test
	public void transferAndChangeTheOwner() throws Exception {
		String PIID = startProcess("alice", "DEMO_LEAVE", "Reassigned");
		String TIID = tiid("alice", PIID);
		// Transfer comes first, then the owner change; afterwards the same task ID is carol's one
		// open task of the instance.
		assertEquals("0", status(manager.sendToOtherManage("admin", "", PIID, TIID)));
		assertEquals("0", status(manager.changeOwer("admin", "", TIID, "carol")));
		assertEquals(TIID, tiid("carol", PIID));
	}

	@Test
	public void terminateAProcessAndASubProcess() throws Exception {
		String PIID = startProcess("alice", "DEMO_LEAVE", "Stopped");
		// For a top-level instance the completion info carries flag "1", and passing that info
		// back terminates it.
		JSONObject info = manager.advanceCompleteManage("admin", "", PIID, "DEMO_LEAVE").getJSONObject(0);
		assertEquals("1", info.getString("flag"));
		assertEquals("0", status(manager.advanceFinishManage("admin", "", PIID, "DEMO_LEAVE", "1", info)));
		// The terminated instance appears in the _A_T table with state 4.
		assertEquals(Arrays.asList("4"), column("select PRO_INST_STATE from SOA_BPM_RUN_PROINST_A_T where PRO_INST_ID = '" + PIID + "'"));

		String project = startProcess("alice", "DEMO_PROJECT", "Stopped-project");
		next("alice", project, tiid("alice", project), "PRJ_DRAFT_NEXT", "bob", "carol");
		// bob's step is finished with no executors, so no next steps are sent; after the two calls
		// the budget child instance exists.
		next("bob", project, tiid("bob", project), "PRJ_TECH_NEXT");
		String budget = column("select PRO_INST_ID from SOA_BPM_RUN_PROINST_T where PARENT_PRO_INST_ID = '" + project + "'").get(0);
		info = manager.advanceCompleteManage("admin", "", budget, "DEMO_LEAVE").getJSONObject(0);
		// Terminating the child answers flag "3" and lists a next step, which is handed to three
		// comma-joined users.
		assertEquals("3", info.getString("flag"));
		JSONObject vote = info.getJSONArray("data").getJSONObject(0);
		JSONObject data = new JSONObject().put("DTO", info.getJSONObject("DTO")).put("data", new JSONArray().put(new JSONObject()
				.put("ATID", vote.getString("activityTID")).put("executor", "alice,bob,carol")));
		assertEquals("0", status(manager.advanceFinishManage("admin", "", budget, "DEMO_LEAVE", "3", data)));
		// Afterwards carol holds a Vote task in the parent, which is still running with state 1.
		assertEquals(Arrays.asList("Vote"), values(ProcessEngineManager.processEngine.fetchTaskInstance("carol", "", Platform.eq("PIID", project), null, null), "TASK_NAME"));
		assertEquals(Arrays.asList("1"), column("select PRO_INST_STATE from SOA_BPM_RUN_PROINST_T where PRO_INST_ID = '" + project + "'"));
	}

	@Test
	public void deleteASoftDeletedProcessWithItsBusinessData() throws Exception {
		String PIID = startProcess("alice", "DEMO_LEAVE", "Purged");
		// A running instance cannot be purged: getDelInfo answers "-1" until the engine's own
		// delete has run.
		assertEquals("-1", status(manager.getDelInfo("admin", PIID, "DEMO_LEAVE")));
		// Adds a business row tied to the instance, so the purge can be seen removing it too.
		DataObjectFactory.createObject("DEMO_LEAVE").add(null, "DEMO_LEAVE", new JSONArray().put(new JSONObject().put("PIID", PIID).put("DAYS", 2)));
		ProcessEngineManager.processEngine.delete("alice", "", PIID, tiid("alice", PIID), "LEAVE_DRAFT_NEXT");
		assertEquals("0", status(manager.getDelInfo("admin", PIID, "DEMO_LEAVE")));
		assertEquals("0", status(manager.deleteManage("admin", PIID, "DEMO_LEAVE")));
		// One union query covers the run instance, run task and business tables; an empty list
		// prints as "[]".
		assertEquals("[]", column("select PRO_INST_ID from SOA_BPM_RUN_PROINST_T where PRO_INST_ID = '" + PIID + "' union all "
				+ "select TASK_INST_ID from SOA_BPM_RUN_TASKINST_T where PRO_INST_ID = '" + PIID + "' union all "
				+ "select ID from DEMO_LEAVE where PIID = '" + PIID + "'").toString());
	}
}
