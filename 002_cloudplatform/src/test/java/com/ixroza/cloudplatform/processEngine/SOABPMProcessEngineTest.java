/*
 * Drives the process engine that Platform.start() selects through its public calls on the demo
 * processes: directory and template lists, instance naming, starting, a full draft-to-archive
 * path, deletion, and filtered, paged and sorted lists. Every test shares the static engine set
 * once before the class, and database rows stay between tests. Each test therefore starts
 * instances under its own names, and assertions check the engine's JSON results together with raw
 * table rows read through column().
 */
package com.ixroza.cloudplatform.processEngine;

import static com.ixroza.cloudplatform.Platform.column;
import static com.ixroza.cloudplatform.Platform.eq;
import static com.ixroza.cloudplatform.Platform.opinion;
import static com.ixroza.cloudplatform.Platform.sort;
import static com.ixroza.cloudplatform.Platform.startProcess;
import static com.ixroza.cloudplatform.Platform.task;
import static com.ixroza.cloudplatform.Platform.values;
import static com.ixroza.cloudplatform.Platform.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixroza.cloudplatform.AbstractProcessEngine;
import com.ixroza.cloudplatform.Platform;
import com.ixroza.cloudplatform.ProcessEngineManager;
import com.ixroza.cloudplatform.SOABPMAdapter.processConfig.ProcessConfig;

/** The SOA BPM engine's jobs on the README example's demo process, through the platform's start. */
public class SOABPMProcessEngineTest {
	/**
	 * Read only after Platform.start() has run, so it holds the engine that start picked; every
	 * test uses this one instance.
	 */
	private static AbstractProcessEngine engine;

	@BeforeClass
	public static void startThePlatform() throws Exception {
		Platform.start();
		engine = ProcessEngineManager.processEngine;
	}

	@Test
	public void startPicksTheEngineAndLoadsTheDefinitions() throws Exception {
		assertTrue(engine instanceof SOABPMProcessEngine);
		// The loaded definitions for DEMO_LEAVE must list exactly these two activities, in this
		// order.
		assertEquals(Arrays.asList("LEAVE_DRAFT", "LEAVE_APPROVE"), values(ProcessConfig.activeBasicMap.get("DEMO_LEAVE"), "SYS_ACTIVE_ID"));
	}

	@Test
	public void directoryAndTemplatesTheUserMayStart() throws Exception {
		// Parent id "0" with mode "root" gives the top categories; a category id with "child"
		// gives its direct children.
		assertEquals(Arrays.asList("CAT_OFFICE"), values(engine.fetchProcessDirectory("alice", "", "0", "root"), "TREE_CID"));
		assertEquals(Arrays.asList("CAT_HR", "CAT_IT"), values(engine.fetchProcessDirectory("alice", "", "CAT_OFFICE", "child"), "TREE_CID"));
		// Which templates a user may start depends on the user: carol gets two, bob gets four. The
		// window 1 to 10 covers them all, and the ascending id sort fixes their order.
		assertEquals(Arrays.asList("DEMO_EXPENSE", "DEMO_LEAVE"), values(engine.fetchProcessTemplate("carol", "", new JSONObject(), window(1, 10),
				sort("PROCESS_TEMPLATE_ID", "Asc")), "PROCESS_TEMPLATE_ID"));
		assertEquals(Arrays.asList("DEMO_ACCOUNT", "DEMO_EXPENSE", "DEMO_LEAVE", "DEMO_PROJECT"), values(engine.fetchProcessTemplate("bob", "",
				new JSONObject(), window(1, 10), sort("PROCESS_TEMPLATE_ID", "Asc")), "PROCESS_TEMPLATE_ID"));
	}

	@Test
	public void autoCreatePINameFollowsEachNamingRule() throws Exception {
		// The template object is found by the position of its id in the shared config and changed
		// in place, so the finally block puts its rule back to RULE_DEPT_DAY even when an
		// assertion fails.
		JSONObject account = ProcessConfig.template.getJSONObject(values(ProcessConfig.template, "SYS_PROTEMP_ID").indexOf("DEMO_ACCOUNT"));
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Expected name per rule: RULE_MONTH uses the first six characters of the yyyyMMdd day,
		// RULE_DAY uses the whole day, RULE_DEPT_DAY puts the department "IT" in front, and
		// RULE_NONE gives an empty name.
		String[][] rules = { { "RULE_MONTH", "Account request" + day.substring(0, 6) }, { "RULE_DAY", "Account request" + day },
				{ "RULE_DEPT_DAY", "ITAccount request" + day }, { "RULE_NONE", "" } };
		try {
			for (String[] rule : rules) {
				account.put("PROCESSNAMERULE", rule[0]);
				assertEquals(rule[1], engine.autoCreatePIName("bob", "", "DEMO_ACCOUNT").getJSONObject(0).getString("data"));
			}
			account.put("PROCESSNAMERULE", "RULE_SECOND");
			// Six more digits follow the day here, and they change from call to call, so a pattern
			// is matched instead of a fixed string.
			assertTrue(engine.autoCreatePIName("bob", "", "DEMO_ACCOUNT").getJSONObject(0).getString("data").matches("Account request" + day + "\\d{6}"));
		} finally {
			account.put("PROCESSNAMERULE", "RULE_DEPT_DAY");
		}
		// DEMO_LEAVE names end in a counter that each call advances, so "Leave request7" must be
		// followed by "Leave request8". The text after the prefix is parsed as a plain integer.
		String first = engine.autoCreatePIName("alice", "", "DEMO_LEAVE").getJSONObject(0).getString("data");
		int next = Integer.parseInt(first.substring("Leave request".length())) + 1;
		assertEquals("Leave request" + next, engine.autoCreatePIName("alice", "", "DEMO_LEAVE").getJSONObject(0).getString("data"));
	}

	@Test
	public void startRefusesANameAlreadyTaken() throws Exception {
		startProcess("alice", "DEMO_LEAVE", "Taken");
		// The name check covers all starters: bob is refused a name that alice already used, and
		// only one row exists.
		JSONObject refused = engine.startProcess("bob", "", "DEMO_LEAVE", "Taken").getJSONObject(0);
		assertEquals("-1", refused.getString("status"));
		assertEquals("1", column("select count(*) from SOA_BPM_RUN_PROINST_T where PRO_INST_NAME = 'Taken'").get(0));
	}

	@Test
	public void straightPathFromStartToArchive() throws Exception {
		String PIID = startProcess("alice", "DEMO_LEAVE", "Straight");
		String draft = task("alice", PIID).getString("TIID");
		assertEquals(Arrays.asList("LEAVE_DRAFT_NEXT", "LEAVE_DRAFT_STOP"), values(engine.fetchTaskOptBtn("alice", "", PIID, draft), "TASK_BTN_ID"));
		assertEquals(Arrays.asList("/dynamicui/index.html?UIID=DEMO_LEAVE_UI&R_PIID=" + PIID, "/process/TaskFunction"),
				values(engine.fetchBusinessTab("alice", "", PIID, draft), "TASK_UI_URL"));
		assertEquals(Arrays.asList("/process/HistoryOption2"), values(engine.FetchTaskFromTab("alice", "", PIID), "TASK_UI_URL"));
		// Saving stores the opinion without moving the task, and the form data read back shows it.
		engine.save("alice", "", PIID, draft, opinion("保存意见", "Three days", "Straight"));
		assertEquals("Three days", engine.initTaskFunctionFormData("alice", "", PIID, draft).getJSONObject(0).getString("OPINION"));

		// Flag "5" comes with the candidate users for the next step. The DTO from this reply is
		// passed back unchanged in the finish call below.
		JSONObject next = engine.getNextActivityInfo("alice", "", PIID, draft, "LEAVE_DRAFT_NEXT").getJSONObject(0);
		assertEquals("5", next.getString("flag"));
		assertEquals("[\"bob\",\"carol\"]", next.getJSONArray("data").getJSONObject(0).getJSONObject("personData").getJSONArray("user").toString());
		JSONObject data = new JSONObject("{\"data\":[{\"ATID\":\"LEAVE_APPROVE\",\"executor\":\"bob,carol\"}]}").put("DTO", next.getJSONObject("DTO"));
		engine.finish("alice", "", PIID, draft, "LEAVE_DRAFT_NEXT", "Next", "5", data, opinion("提交", "Three days", "Straight"));

		JSONObject approve = task("carol", PIID);
		// The approve task is owned by the bracketed list as a whole. After carol claims it, bob
		// no longer sees the process's task.
		assertEquals("[bob,carol]", approve.getString("TASK_OWNER"));
		assertEquals("0", engine.claimTask("carol", "", PIID, approve.getString("TIID"), "[bob,carol]").getJSONObject(0).getString("status"));
		assertEquals(0, engine.fetchTaskInstance("bob", "", eq("PIID", PIID), null, null).length());
		// Flag "2" at the approve step goes with an empty data array in the finish call, since no
		// next step is chosen.
		next = engine.getNextActivityInfo("carol", "", PIID, approve.getString("TIID"), "LEAVE_APPROVE_NEXT").getJSONObject(0);
		assertEquals("2", next.getString("flag"));
		engine.finish("carol", "", PIID, approve.getString("TIID"), "LEAVE_APPROVE_NEXT", "Next", "2",
				new JSONObject().put("data", new JSONArray()).put("DTO", next.getJSONObject("DTO")), opinion("办结", "Approved", "Straight"));

		// Once finished, the instance, its tasks and its activity rows are gone from the running
		// tables, and the archive table holds state "2".
		assertEquals("[]", column("select PRO_INST_ID from SOA_BPM_RUN_PROINST_T where PRO_INST_ID = '" + PIID + "' union all "
				+ "select TASK_INST_ID from SOA_BPM_RUN_TASKINST_T where PRO_INST_ID = '" + PIID + "' union all "
				+ "select ACTIVITY_ID from SOA_BPM_RUN_ACTIVEINST_T where PRO_INST_ID = '" + PIID + "'").toString());
		assertEquals(Arrays.asList("2"), column("select PRO_INST_STATE from SOA_BPM_RUN_PROINST_A_T where PRO_INST_ID = '" + PIID + "'"));
		// Lists still find the archived instance. The history query sorts by handling time, newest
		// first, so the closing opinion comes before the submission.
		assertEquals(Arrays.asList("2"), values(engine.fetchProcessInstance("alice", "", eq("PIID", PIID), null, null), "PROCESS_STATUS"));
		assertEquals(Arrays.asList("Approve"), values(engine.fetchTodoTaskInstance("carol", "", eq("PIID", PIID), null, null), "TASK_NAME"));
		assertEquals(Arrays.asList("办结", "提交"), values(engine.fetchHistoryOpinion("alice", "", eq("PIID", PIID), window(1, 2),
				sort("TASK_HANDLE_DATETIME", "Desc")), "TASK_FUNCTION_NAME"));

		// Deleting the archive removes the archived instance, task and handling rows.
		assertEquals("0", engine.deleteArchiveProcess("alice", PIID).getJSONObject(0).getString("status"));
		assertEquals("[]", column("select PRO_INST_ID from SOA_BPM_RUN_PROINST_A_T where PRO_INST_ID = '" + PIID + "' union all "
				+ "select TASK_INST_ID from SOA_BPM_RUN_TASKINST_A_T where PRO_INST_ID = '" + PIID + "' union all "
				+ "select TASK_DEAL_ID from SOA_BPM_RUN_DEAL_A_T where PRO_INST_ID = '" + PIID + "'").toString());
	}

	@Test
	public void deleteMarksTheProcessAndItsTasksDeleted() throws Exception {
		String PIID = startProcess("bob", "DEMO_LEAVE", "Deleted");
		String draft = task("bob", PIID).getString("TIID");
		// delete marks the rows instead of removing them: the process gets state "5" and its task
		// state "6", and the task drops out of bob's task list.
		assertEquals("0", engine.delete("bob", "", PIID, draft, "LEAVE_DRAFT_NEXT").getJSONObject(0).getString("status"));
		assertEquals(Arrays.asList("5"), column("select PRO_INST_STATE from SOA_BPM_RUN_PROINST_T where PRO_INST_ID = '" + PIID + "'"));
		assertEquals(Arrays.asList("6"), column("select TASK_STATE from SOA_BPM_RUN_TASKINST_T where PRO_INST_ID = '" + PIID + "'"));
		assertEquals(0, engine.fetchTaskInstance("bob", "", eq("PIID", PIID), null, null).length());
	}

	@Test
	public void listsTakeAConditionAWindowAndSeveralSortFields() throws Exception {
		// Started out of alphabetical order, so the result order must come from the sort and not
		// from the order of creation.
		for (String name : new String[] { "List-b", "List-a", "List-c" }) {
			startProcess("alice", "DEMO_LEAVE", name);
		}
		JSONObject mine = new JSONObject().put("field", "PROCESS_NAME").put("compareOperator", "iStartsWith").put("value", "List-");
		// All three drafts have the same task name, so the second key orders them a, b, c. The
		// window from row 2 to row 3 (both ends included) then yields b and c.
		assertEquals(Arrays.asList("List-b", "List-c"), values(engine.fetchTaskInstance("alice", "", mine, window(2, 3),
				sort("TASK_NAME", "Asc", "PROCESS_NAME", "Asc")), "PROCESS_NAME"));
		// The process type is the same for all three, so the descending name key gives c, b, a,
		// and rows 1 to 2 are c and b.
		assertEquals(Arrays.asList("List-c", "List-b"), values(engine.fetchProcessInstance("alice", "", mine, window(1, 2),
				sort("PROCESS_TYPE", "Asc", "PROCESS_NAME", "Desc")), "PROCESS_NAME"));
		// An empty condition and null window and sort return every visible instance. Other tests
		// add rows too, hence at least three.
		assertTrue(engine.fetchProcessInstance("alice", "", new JSONObject(), null, null).length() >= 3);
	}
}
