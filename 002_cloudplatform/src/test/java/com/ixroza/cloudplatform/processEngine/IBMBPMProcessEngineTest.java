/*
 * Runs the IBM BPM adapter end to end. The class switches the platform to the IBM engine before
 * its tests and back to the SOA engine after them. The tests drive a trip process and a purchase
 * process through start, save, claim, several routing types, call-back, terminate and archive
 * deletion. Results are checked in the engine's answers and by reading the LSW_ and BPM_FILETABLE
 * tables with SQL. Calls pass the user's name with "-pw" appended as the password, except where a
 * wrong one is tested.
 */
package com.ixroza.cloudplatform.processEngine;

import static com.ixroza.cloudplatform.Platform.column;
import static com.ixroza.cloudplatform.Platform.values;
import static com.ixroza.cloudplatform.Platform.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixroza.cloudplatform.AbstractProcessEngine;
import com.ixroza.cloudplatform.Platform;
import com.ixroza.cloudplatform.ProcessEngineManager;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;

/** The IBM BPM adapter's jobs and routing on the README example's IBM processes, against the IBM BPM and web-service stand-ins. */
public class IBMBPMProcessEngineTest {
	/**
	 * A shared prefix of the two template IDs; each template appends its own part after the comma.
	 */
	private static final String SNAPSHOT = "2064.5f0c1e7a-2b1d-4c55-9a0e-7d1b2c3d4e5f,";
	private static final String TRIP = SNAPSHOT + "25.9a8b7c6d-1e2f-4a5b-8c9d-0e1f2a3b4c5d";
	private static final String PURCHASE = SNAPSHOT + "25.0c4d5e6f-7a8b-4c9d-8e0f-1a2b3c4d5e6f";
	/**
	 * The engine is read once after the switch, and all helpers call it directly.
	 */
	private static AbstractProcessEngine engine;

	@BeforeClass
	public static void startWithTheIbmEngine() throws Exception {
		Platform.start();
		// useEngine rewrites the engine parameter and restarts the platform, so
		// ProcessEngineManager.processEngine is read only after it.
		Platform.useEngine("IBMBPMProcessEngine");
		engine = ProcessEngineManager.processEngine;
	}

	@AfterClass
	public static void backToTheSoaEngine() throws Exception {
		// Switches back so that later test classes run on the SOA engine.
		Platform.useEngine("SOABPMProcessEngine");
	}

	/** The user's open task of the process, from the to-do list. */
	private static String task(String user, String PIID) throws Exception {
		// Passes a condition of one empty record and one empty nested list. The first task whose
		// PIID matches is returned; when none matches, the test fails with the whole list shown.
		JSONArray tasks = engine.fetchTaskInstance(user, user + "-pw", new JSONObject("{\"conditions\":[{},{\"conditions\":[]}]}"), window(1, 10), null);
		for (int i = 0; i < tasks.length(); i++) {
			if (PIID.equals(tasks.getJSONObject(i).getString("PIID"))) {
				return tasks.getJSONObject(i).getString("TIID");
			}
		}
		throw new AssertionError(user + " has no task of " + PIID + " in " + tasks);
	}

	private static JSONObject opinion(String text) throws Exception {
		// An opinion record with a fixed operation name and an empty process name.
		return new JSONObject().put("OPERATENAME", "提交").put("OPINION", text).put("URGENCY", "1").put("PROCESSNAME", "");
	}

	@Test
	public void directoryAndTemplatesComeFromTheExposedProcesses() throws Exception {
		// alice's directory under root holds only HR, and her template list holds only the trip,
		// not the purchase.
		assertEquals(Arrays.asList("HR"), values(engine.fetchProcessDirectory("alice", "alice-pw", "0", "root"), "TREE_CID"));
		assertEquals(Arrays.asList(TRIP), values(engine.fetchProcessTemplate("alice", "alice-pw", new JSONObject(), window(1, 10), null), "PROCESS_TEMPLATE_ID"));
	}

	@Test
	public void aWrongPasswordIsNotKeptForTheTemplates() throws Exception {
		// A wrong password yields a record with a message, and the same user then succeeds with
		// the right one.
		assertTrue(engine.fetchProcessDirectory("carol", "wrong", "0", "root").getJSONObject(0).has("message"));
		assertEquals(Arrays.asList("HR"), values(engine.fetchProcessDirectory("carol", "carol-pw", "0", "root"), "TREE_CID"));
	}

	@Test
	public void startRefusesANameAlreadyTaken() throws Exception {
		start(TRIP, "Trip-taken");
		// The same instance name cannot be used twice: bob's start with a taken name answers "-1".
		assertEquals("-1", engine.startProcess("bob", "bob-pw", TRIP, "Trip-taken").getJSONObject(0).getString("status"));
	}

	@Test
	public void aTripFromStartToTheArchive() throws Exception {
		String PIID = start(TRIP, "Trip-1");
		String draft = task("alice", PIID);
		// The draft offers one button and three tabs, the chart tab's URL carrying the instance
		// ID; the instance-level tab list has one history page.
		assertEquals(Arrays.asList("TRIP_DRAFT_NEXT"), values(engine.fetchTaskOptBtn("alice", "alice-pw", PIID, draft), "TASK_BTN_ID"));
		assertEquals(Arrays.asList("/forms/trip", "/process/InstanceChart?PIID=" + PIID, "/process/TaskFunction"),
				values(engine.fetchBusinessTab("alice", "alice-pw", PIID, draft), "TASK_UI_URL"));
		assertEquals(Arrays.asList("/process/HistoryOption2"), values(engine.FetchTaskFromTab("alice", "alice-pw", PIID), "TASK_UI_URL"));
		// save stores the opinion without finishing, and initTaskFunctionFormData reads it back.
		engine.save("alice", "alice-pw", PIID, draft, opinion("Two days in Lyon"));
		assertEquals("Two days in Lyon", engine.initTaskFunctionFormData("alice", "alice-pw", PIID, draft).getJSONObject(0).getString("OPINION"));

		JSONObject next = engine.getNextActivityInfo("alice", "alice-pw", PIID, draft, "TRIP_DRAFT_NEXT").getJSONObject(0);
		assertEquals("TRIP_APPROVE", next.getJSONArray("data").getJSONObject(0).getString("activityTID"));
		// The next step from the draft is TRIP_APPROVE, with the IT group as its candidate
		// executors.
		assertEquals("[\"IT\"]", next.getJSONArray("data").getJSONObject(0).getJSONObject("personData").getJSONArray("group").toString());
		JSONObject data = new JSONObject("{\"data\":[{\"ATID\":\"TRIP_APPROVE\",\"executor\":\"bob\"}]}");
		assertEquals("0", engine.finish("alice", "alice-pw", PIID, draft, "TRIP_DRAFT_NEXT", "Next", "5", data, opinion("Two days in Lyon"))
				.getJSONObject(0).getString("status"));

		String approve = task("bob", PIID);
		// bob claims the approval before finishing it; alice's to-do list still shows the instance
		// afterwards.
		assertEquals("0", engine.claimTask("bob", "bob-pw", PIID, approve, "bob").getJSONObject(0).getString("status"));
		assertTrue(values(engine.fetchTodoTaskInstance("alice", "alice-pw", new JSONObject(), null, null), "PIID").contains(PIID));
		engine.getNextActivityInfo("bob", "bob-pw", PIID, approve, "TRIP_APPROVE_NEXT");
		// Finishing with an empty data array ends the process, so no LSW_TASK rows remain for it.
		assertEquals("0", engine.finish("bob", "bob-pw", PIID, approve, "TRIP_APPROVE_NEXT", "Next", "2", new JSONObject("{\"data\":[]}"),
				opinion("Approved")).getJSONObject(0).getString("status"));

		assertEquals("[]", column("select TASK_ID from LSW_TASK where BPD_INSTANCE_ID = " + PIID).toString());
		// The ended instance still shows in alice's process list, and both opinions appear in
		// history in the order they were given.
		assertTrue(values(engine.fetchProcessInstance("alice", "alice-pw", new JSONObject("{\"conditions\":[{},{}]}"), window(1, 20), null),
				"PIID").contains(PIID));
		assertEquals(Arrays.asList("Two days in Lyon", "Approved"), values(engine.fetchHistoryOpinion("alice", "alice-pw",
				new JSONObject().put("value", PIID), null, null), "TASK_OPINION"));
		// deleteArchiveProcess answers "0", and the instance has no BPM_FILETABLE row afterwards.
		assertEquals("0", engine.deleteArchiveProcess("alice", PIID).getJSONObject(0).getString("status"));
		assertEquals("[]", column("select PIID from BPM_FILETABLE where PIID = " + PIID).toString());
	}

	@Test
	public void deleteRemovesTheInstanceFromTheServer() throws Exception {
		String PIID = start(TRIP, "Trip-deleted");
		// delete from the draft removes the instance row from LSW_BPD_INSTANCE.
		assertEquals("0", engine.delete("alice", "alice-pw", PIID, task("alice", PIID), "TRIP_DRAFT_NEXT").getJSONObject(0).getString("status"));
		assertTrue(column("select BPD_INSTANCE_ID from LSW_BPD_INSTANCE where BPD_INSTANCE_ID = " + PIID).isEmpty());
	}

	private static String start(String process, String name) throws Exception {
		// Starts the process as alice and returns the new instance ID without checking the status.
		return engine.startProcess("alice", "alice-pw", process, name).getJSONObject(0).getString("newPIID");
	}

	private static String taskName(String user, String PIID) throws Exception {
		// Name of the user's open task, read from LSW_TASK by the task ID that task() finds.
		return column("select ACTIVITY_NAME from LSW_TASK where TASK_ID = " + task(user, PIID)).get(0);
	}

	private static JSONObject to(String... ATIDsAndExecutors) throws Exception {
		JSONArray data = new JSONArray();
		// Arguments pair up as ATID and executor; an odd count overruns the array on its last
		// pair, and no arguments give an empty data list.
		for (int i = 0; i < ATIDsAndExecutors.length; i += 2) {
			data.put(new JSONObject().put("ATID", ATIDsAndExecutors[i]).put("executor", ATIDsAndExecutors[i + 1]));
		}
		return new JSONObject().put("data", data);
	}

	private static String finish(String user, String PIID, String TIID, String AOID, String type, String flag, JSONObject data) throws Exception {
		JSONArray done = engine.finish(user, user + "-pw", PIID, TIID, AOID, type, flag, data,
				new JSONObject().put("OPERATENAME", type).put("OPINION", type + " by " + user).put("URGENCY", "1").put("PROCESSNAME", ""));
		// Returns the first answer's status, or "" when the engine answers an empty array.
		return done.length() == 0 ? "" : done.getJSONObject(0).getString("status");
	}

	/** A business trip submitted by alice to bob, who has claimed it. */
	private static String atTheApproval(String name) throws Exception {
		// Routes a new trip to bob with flag 1, then has bob claim his task, leaving the approval
		// ready for his routing calls.
		String PIID = start(TRIP, name);
		assertEquals("0", finish("alice", PIID, task("alice", PIID), "TRIP_DRAFT_NEXT", "Next", "1", to("TRIP_APPROVE", "bob")));
		engine.claimTask("bob", "bob-pw", PIID, task("bob", PIID), "bob");
		return PIID;
	}

	private static void budget(String PIID, String decision) throws Exception {
		// The row's ID is "IBM" plus the instance ID, the key the purchase test deletes by;
		// DECISION decides the purchase's route after its decide step.
		DataObjectFactory.createObject("DEMO_BUDGET").add(null, "DEMO_BUDGET", new JSONArray().put(new JSONObject().put("ID", "IBM" + PIID)
				.put("PIID", PIID).put("APPROVED", "true").put("DECISION", decision)));
	}

	@Test
	public void sendBackForwardAndCallBack() throws Exception {
		String PIID = atTheApproval("Trip back");
		String approve = task("bob", PIID);
		JSONObject back = engine.getBackActivityInfo("bob", "bob-pw", PIID, approve, "TRIP_APPROVE_BACK").getJSONObject(0);
		// The send-back info lists the draft and its owner alice; finishing with SendBack and an
		// empty executor returns the draft to her.
		assertEquals("TRIP_DRAFT", back.getJSONArray("data").getJSONObject(0).getString("ATID"));
		assertEquals("alice", back.getJSONArray("data").getJSONObject(0).getString("OWNER"));
		assertEquals("0", finish("bob", PIID, approve, "TRIP_APPROVE_BACK", "SendBack", "0", to("TRIP_DRAFT", "")));
		assertEquals("Draft", taskName("alice", PIID));

		assertEquals("0", finish("alice", PIID, task("alice", PIID), "TRIP_DRAFT_NEXT", "Next", "1", to("TRIP_APPROVE", "bob")));
		// alice's first to-do entry is taken as the new approval task; carol's call-back of it is
		// refused, while alice's succeeds and brings the draft back.
		String next = values(engine.fetchTodoTaskInstance("alice", "alice-pw", new JSONObject(), null, null), "TIID").get(0);
		assertEquals("-1", engine.callBack("carol", "carol-pw", PIID, next).getJSONObject(0).getString("status"));
		assertEquals("0", engine.callBack("alice", "alice-pw", PIID, next).getJSONObject(0).getString("status"));
		assertEquals("Draft", taskName("alice", PIID));

		String forwarded = atTheApproval("Trip forwarded");
		approve = task("bob", forwarded);
		assertEquals("0", engine.getTransferActivityInfo("bob", "bob-pw", forwarded, approve, "TRIP_APPROVE_FORWARD").getJSONObject(0).getString("status"));
		assertEquals("0", finish("bob", forwarded, approve, "TRIP_APPROVE_FORWARD", "SendToOther", "0", to("", "carol")));
		// Forwarding keeps the task ID: after SendToOther to carol, the same approval task is
		// hers.
		assertEquals(approve, task("carol", forwarded));
	}

	@Test
	public void terminateArchivesAndDeletesTheProcess() throws Exception {
		String PIID = atTheApproval("Trip stopped");
		// Terminate with no next steps removes every task of the instance and archives it with
		// alice as starter.
		assertEquals("0", finish("bob", PIID, task("bob", PIID), "TRIP_APPROVE_STOP", "Terminate", "0", to()));
		assertTrue(column("select TASK_ID from LSW_TASK where BPD_INSTANCE_ID = " + PIID).isEmpty());
		assertEquals(Arrays.asList("alice"), column("select STARTER from BPM_FILETABLE where PIID = " + PIID));
	}

	@Test
	public void sendByPassSkipsToTheDecision() throws Exception {
		String PIID = start(PURCHASE, "Purchase skipped");
		String draft = task("alice", PIID);
		// The bypass info includes the decision step, and SendByPass jumps straight to it for
		// carol.
		assertTrue(values(engine.getDumpActivityInfo("alice", "alice-pw", PIID, draft, "PUR_DRAFT_BYPASS").getJSONObject(0).getJSONArray("data"),
				"activityTID").contains("PUR_DECIDE"));
		assertEquals("0", finish("alice", PIID, draft, "PUR_DRAFT_BYPASS", "SendByPass", "0", to("PUR_DECIDE", "carol")));
		assertEquals("Decide", taskName("carol", PIID));
	}

	@Test
	public void countersignParallelReviewBranchAndTheBudgetCheck() throws Exception {
		String PIID = start(PURCHASE, "Purchase bought");
		// The review goes to bob and carol together, as one comma-joined executor.
		assertEquals("0", finish("alice", PIID, task("alice", PIID), "PUR_DRAFT_NEXT", "Next", "1", to("PUR_REVIEW", "bob,carol")));
		JSONObject agreed = engine.getAgreeActivityInfo("bob", "bob-pw", PIID, task("bob", PIID), "PUR_REVIEW_AGREE").getJSONObject(0);
		// Agree lists two parallel branches, legal and then finance, nested one level down in
		// data.
		assertEquals(Arrays.asList("PUR_LEGAL", "PUR_FIN"), values(agreed.getJSONArray("data").getJSONObject(0).getJSONArray("data"), "activityTID"));
		assertEquals("0", finish("bob", PIID, task("bob", PIID), "PUR_REVIEW_AGREE", "Agree", "1", to("PUR_LEGAL", "bob", "PUR_FIN", "carol")));

		JSONObject legal = engine.getNextActivityInfo("bob", "bob-pw", PIID, task("bob", PIID), "PUR_LEGAL_NEXT").getJSONObject(0);
		// Legal's next info answers status "1" and legal is finished with no steps; finance's info
		// then leads on to PUR_DECIDE.
		assertEquals("1", legal.getString("status"));
		assertEquals("0", finish("bob", PIID, task("bob", PIID), "PUR_LEGAL_NEXT", "Next", "1", to()));
		JSONObject finance = engine.getNextActivityInfo("carol", "carol-pw", PIID, task("carol", PIID), "PUR_FIN_NEXT").getJSONObject(0);
		assertEquals("PUR_DECIDE", finance.getJSONArray("data").getJSONObject(0).getString("activityTID"));
		assertEquals("0", finish("carol", PIID, task("carol", PIID), "PUR_FIN_NEXT", "Next", "1", to("PUR_DECIDE", "alice")));

		budget(PIID, "YES");
		JSONObject decide = engine.getNextActivityInfo("alice", "alice-pw", PIID, task("alice", PIID), "PUR_DECIDE_NEXT").getJSONObject(0);
		// With DECISION "YES", the decide step leads to PUR_BUY.
		assertEquals("PUR_BUY", decide.getJSONArray("data").getJSONObject(0).getString("activityTID"));
		assertEquals("0", finish("alice", PIID, task("alice", PIID), "PUR_DECIDE_NEXT", "Next", "1", to("PUR_BUY", "alice")));
		DataObjectFactory.createObject("DEMO_BUDGET").delete(null, "DEMO_BUDGET", new JSONArray().put(new JSONObject().put("ID", "IBM" + PIID)));
		// Without the budget row, finishing the buy step answers "-1" and leaves alice on Buy;
		// re-adding the row lets it finish and archive under type HR---Purchase.
		assertEquals("-1", finish("alice", PIID, task("alice", PIID), "PUR_BUY_NEXT", "Next", "1", to()));
		assertEquals("Buy", taskName("alice", PIID));
		budget(PIID, "YES");
		assertEquals("0", finish("alice", PIID, task("alice", PIID), "PUR_BUY_NEXT", "Next", "1", to()));
		assertEquals(Arrays.asList("HR---Purchase"), column("select P_TYPE from BPM_FILETABLE where PIID = " + PIID));

		String rejected = start(PURCHASE, "Purchase rejected");
		finish("alice", rejected, task("alice", rejected), "PUR_DRAFT_BYPASS", "SendByPass", "0", to("PUR_DECIDE", "alice"));
		budget(rejected, "NO");
		decide = engine.getNextActivityInfo("alice", "alice-pw", rejected, task("alice", rejected), "PUR_DECIDE_NEXT").getJSONObject(0);
		// A bypassed purchase with DECISION "NO" routes to PUR_REJECT instead.
		assertEquals("PUR_REJECT", decide.getJSONArray("data").getJSONObject(0).getString("activityTID"));
	}

	@Test
	public void countersignDisagreeSendsBack() throws Exception {
		String PIID = start(PURCHASE, "Purchase refused");
		finish("alice", PIID, task("alice", PIID), "PUR_DRAFT_NEXT", "Next", "1", to("PUR_REVIEW", "bob,carol"));
		JSONObject refused = engine.getDisAgreeActivityInfo("bob", "bob-pw", PIID, task("bob", PIID), "PUR_REVIEW_DISAGREE").getJSONObject(0);
		// The disagree info carries flag "0". Finishing it sends the draft back to alice, and no
		// review task with STATUS 12 remains for the instance.
		assertEquals("0", refused.getJSONArray("data").getJSONObject(0).getString("flag"));
		assertEquals("0", finish("bob", PIID, task("bob", PIID), "PUR_REVIEW_DISAGREE", "Disagree", "0", to()));
		assertEquals("Draft", taskName("alice", PIID));
		assertEquals(0, column("select TASK_ID from LSW_TASK where STATUS = '12' and CREATED_BY_BPD_FLOW_OBJECT_ID = 'PUR_REVIEW' and BPD_INSTANCE_ID = " + PIID).size());
	}
}
