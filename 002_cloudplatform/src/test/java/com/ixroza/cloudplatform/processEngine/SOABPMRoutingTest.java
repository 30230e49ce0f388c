/*
 * Drives the SOA BPM engine through the demo processes that Platform.start loads: leave, expense
 * claim, onboarding and project. Each test starts its own instances and acts as the users alice,
 * bob and carol through Platform's helpers (startProcess, tiid, next, finish) and direct engine
 * calls. The outcomes are checked in two places: the JSON the engine returns (status, flag, type,
 * personData), and SQL reads of the run and archive tables keyed by the new PIID. All tests share
 * one started platform and one database, so checks are made per PIID, or against a count taken
 * before. Two tests insert their own templates and delete the template rows in a finally block.
 */
package com.ixroza.cloudplatform.processEngine;

import static com.ixroza.cloudplatform.Platform.column;
import static com.ixroza.cloudplatform.Platform.finish;
import static com.ixroza.cloudplatform.Platform.next;
import static com.ixroza.cloudplatform.Platform.nextSteps;
import static com.ixroza.cloudplatform.Platform.startProcess;
import static com.ixroza.cloudplatform.Platform.task;
import static com.ixroza.cloudplatform.Platform.tiid;
import static com.ixroza.cloudplatform.Platform.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixroza.cloudplatform.AbstractProcessEngine;
import com.ixroza.cloudplatform.Platform;
import com.ixroza.cloudplatform.ProcessEngineManager;
import com.ixroza.cloudplatform.DataObjectAccess.DataObjectFactory;
import com.ixroza.cloudplatform.SOABPMAdapter.SOAManagerService;
import com.ixroza.cloudplatform.SOABPMAdapter.executor.ExecutorForActivityByPerson;

/** The SOA BPM engine's routing on the README example's demo processes, through the platform's start. */
public class SOABPMRoutingTest {
	/**
	 * The engine every test calls directly, shared across the class.
	 */
	private static AbstractProcessEngine engine;

	/**
	 * Runs once per class, and Platform.start itself is synchronized and returns early once
	 * started, so other test classes in the same JVM reuse the same database, directory and
	 * engine.
	 */
	@BeforeClass
	public static void startThePlatform() throws Exception {
		Platform.start();
		// Read only after Platform.start, whose last step is ProcessEngineManager.start.
		engine = ProcessEngineManager.processEngine;
	}

	/**
	 * Finish data for a single step with an empty DTO and no subProcessID, unlike
	 * Platform.nextSteps: data("LEAVE_APPROVE", "carol") gives
	 * {"data":[{"ATID":"LEAVE_APPROVE","executor":"carol"}],"DTO":{}}.
	 */
	private static JSONObject data(String ATID, String executor) throws Exception {
		return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("ATID", ATID).put("executor", executor)))
				.put("DTO", new JSONObject());
	}

	/**
	 * Queries the running table and the archive (_A_T) table with union all, so the state is found
	 * whether or not the instance has moved to the archive. get(0) throws
	 * IndexOutOfBoundsException if the PIID is in neither table.
	 */
	private static String state(String PIID) throws Exception {
		return column("select PRO_INST_STATE from SOA_BPM_RUN_PROINST_T where PRO_INST_ID = '" + PIID + "' union all "
				+ "select PRO_INST_STATE from SOA_BPM_RUN_PROINST_A_T where PRO_INST_ID = '" + PIID + "'").get(0);
	}

	/** The claim's business row, with which the expense claim's variables are read. */
	private static String expense(String name, int amount, String checker) throws Exception {
		String PIID = startProcess("carol", "DEMO_EXPENSE", name);
		// Added after the start but before any routing call, because the draft's validation, the
		// check step's participants and the branch after the check all depend on AMOUNT and
		// CHECKER, as the claim test shows.
		DataObjectFactory.createObject("DEMO_EXPENSE").add(null, "DEMO_EXPENSE", new JSONArray().put(new JSONObject()
				.put("PIID", PIID).put("AMOUNT", amount).put("CHECKER", checker)));
		return PIID;
	}

	private static JSONObject person(JSONObject info, int step) throws Exception {
		// personData of the step-th next step; it holds the user, group or role arrays from which
		// the executors are chosen.
		return info.getJSONArray("data").getJSONObject(step).getJSONObject("personData");
	}

	@Test
	public void sendToOtherCallBackAndSendBack() throws Exception {
		String PIID = startProcess("alice", "DEMO_LEAVE", "Forwarded");
		String draft = tiid("alice", PIID);
		// One executor string with a comma hands LEAVE_APPROVE to both bob and carol.
		next("alice", PIID, draft, "LEAVE_DRAFT_NEXT", "bob,carol");
		assertEquals(0, new ExecutorForActivityByPerson().getPersonData(PIID, "LEAVE_APPROVE").size());
		String approve = tiid("bob", PIID);
		// bob claims the task shared with carol, so the forward that follows is made by its single
		// owner.
		engine.claimTask("bob", "", PIID, approve, "[bob,carol]");

		// This status is compared as Boolean true, not as the "0" text that finish and callBack
		// return.
		assertEquals(true, engine.getTransferActivityInfo("bob", "", PIID, approve, "LEAVE_APPROVE_FORWARD").getJSONObject(0).get("status"));
		// SendToOther with flag 5 moves bob's approve task to carol.
		finish("bob", PIID, approve, "LEAVE_APPROVE_FORWARD", "SendToOther", "5", data("LEAVE_APPROVE", "carol"));
		assertEquals("carol", task("carol", PIID).getString("TASK_OWNER"));
		// Calling back the forward takes the task from carol, and bob gets the same TIID back, not
		// a new task.
		assertEquals("0", engine.callBack("bob", "", PIID, approve).getJSONObject(0).getString("status"));
		assertEquals(0, engine.fetchTaskInstance("carol", "", Platform.eq("PIID", PIID), null, null).length());
		assertEquals(approve, tiid("bob", PIID));

		// The back info lists each earlier step with the user who did it: here the draft, done by
		// alice.
		JSONObject back = engine.getBackActivityInfo("bob", "", PIID, approve, "LEAVE_APPROVE_BACK").getJSONObject(0);
		assertEquals("LEAVE_DRAFT", back.getJSONArray("data").getJSONObject(0).getString("ATID"));
		assertEquals("alice", back.getJSONArray("data").getJSONObject(0).getString("OWNER"));
		finish("bob", PIID, approve, "LEAVE_APPROVE_BACK", "SendBack", "5", data("LEAVE_DRAFT", "alice"));
		String again = tiid("alice", PIID);
		// Sending back creates a fresh draft task rather than reopening the first one.
		assertTrue(!again.equals(draft));

		next("alice", PIID, again, "LEAVE_DRAFT_NEXT", "bob,carol");
		// alice's call back after her next removes bob's approve task and restores her same draft
		// TIID.
		assertEquals("0", engine.callBack("alice", "", PIID, again).getJSONObject(0).getString("status"));
		assertEquals(again, tiid("alice", PIID));
		assertEquals(0, engine.fetchTaskInstance("bob", "", Platform.eq("PIID", PIID), null, null).length());
	}

	@Test
	public void terminateEndsAndArchivesTheProcess() throws Exception {
		String PIID = startProcess("alice", "DEMO_LEAVE", "Withdrawn");
		String draft = tiid("alice", PIID);
		// advanceComplete on the stop operation gives the flag and DTO that the Terminate finish
		// must echo. The steps list is empty because nothing follows.
		JSONObject info = engine.advanceComplete("alice", "", PIID, draft, "LEAVE_DRAFT_STOP").getJSONObject(0);
		assertEquals("1", info.getString("flag"));
		finish("alice", PIID, draft, "LEAVE_DRAFT_STOP", "Terminate", "1", new JSONObject().put("data", new JSONArray()).put("DTO", info.getJSONObject("DTO")));
		// Read through the union, since the ended instance may sit in the archive table. Its
		// single draft task is found only in the archive task table, with state 4.
		assertEquals("4", state(PIID));
		assertEquals("[4]", column("select TASK_STATE from SOA_BPM_RUN_TASKINST_A_T where PRO_INST_ID = '" + PIID + "'").toString());
	}

	@Test
	public void claimValidationFormTaskVariableParticipantsAndBranch() throws Exception {
		String PIID = expense("Claim-small", 0, "bob");
		String draft = tiid("carol", PIID);
		// An AMOUNT of 0 fails the draft's validation, so getNextActivityInfo returns status -1
		// and a message, not next steps.
		JSONObject refused = engine.getNextActivityInfo("carol", "", PIID, draft, "EXP_DRAFT_NEXT").getJSONObject(0);
		assertEquals("-1", refused.getString("status"));
		assertTrue(refused.getString("message").endsWith("the amount must be between 1 and 5000"));
		// The row is changed directly in the database; the next call reads the new AMOUNT, so no
		// restart is needed.
		Platform.execute("update DEMO_EXPENSE set AMOUNT = 300 where PIID = '" + PIID + "'");

		JSONObject info = next("carol", PIID, draft, "EXP_DRAFT_NEXT", "bob");
		// The check step's user list is the CHECKER value from the claim row.
		assertEquals("[\"bob\"]", person(info, 0).getJSONArray("user").toString());
		// Finishing the draft also wrote STATUS on the business row.
		assertEquals(Arrays.asList("submitted"), column("select STATUS from DEMO_EXPENSE where PIID = '" + PIID + "'"));
		info = engine.getNextActivityInfo("bob", "", PIID, tiid("bob", PIID), "EXP_CHECK_NEXT").getJSONObject(0);
		assertEquals("EXP_PAY", info.getJSONArray("data").getJSONObject(0).getString("activityTID"));
		// With AMOUNT 300 the check leads to EXP_PAY, whose participants are the group All.
		assertEquals("[\"All\"]", person(info, 0).getJSONArray("group").toString());

		String large = expense("Claim-large", 3000, "alice");
		next("carol", large, tiid("carol", large), "EXP_DRAFT_NEXT", "alice");
		info = engine.getNextActivityInfo("alice", "", large, tiid("alice", large), "EXP_CHECK_NEXT").getJSONObject(0);
		// AMOUNT 3000 takes the other branch, to the countersign EXP_SIGN, with three users.
		assertEquals("EXP_SIGN", info.getJSONArray("data").getJSONObject(0).getString("activityTID"));
		assertEquals("[\"alice\",\"bob\",\"carol\"]", person(info, 0).getJSONArray("user").toString());

		String group = expense("Claim-group", 300, "Sales");
		info = engine.getNextActivityInfo("carol", "", group, tiid("carol", group), "EXP_DRAFT_NEXT").getJSONObject(0);
		// A CHECKER naming a group, not a user, gives an empty user list.
		assertEquals("[]", person(info, 0).getJSONArray("user").toString());
	}

	/** A large claim, checked by alice, at its countersign: one task each for alice, bob and carol. */
	private static String atTheCountersign(String name) throws Exception {
		String PIID = expense(name, 3000, "alice");
		next("carol", PIID, tiid("carol", PIID), "EXP_DRAFT_NEXT", "alice");
		// All three signers go in one comma-separated executor, so each of alice, bob and carol
		// gets a sign task.
		next("alice", PIID, tiid("alice", PIID), "EXP_CHECK_NEXT", "alice,bob,carol");
		return PIID;
	}

	private static JSONObject vote(String user, String PIID, String AOID) throws Exception {
		// Each voter has their own countersign task, so the TIID is looked up per user. The _AGREE
		// suffix picks the agree info, and any other suffix picks the disagree info.
		String TIID = tiid(user, PIID);
		return (AOID.endsWith("_AGREE") ? engine.getAgreeActivityInfo(user, "", PIID, TIID, AOID)
				: engine.getDisAgreeActivityInfo(user, "", PIID, TIID, AOID)).getJSONObject(0);
	}

	@Test
	public void countersignPassesAtItsPercentageOrSendsBack() throws Exception {
		String PIID = atTheCountersign("Claim-signed");
		// The budget is approved first because passing leads into EXP_PAY, which the bypass test
		// shows refusing entry without an approved budget.
		approveBudget(PIID);
		// One agreement out of three is not yet enough: flag 1, and the finish carries no next
		// steps.
		assertEquals("1", vote("bob", PIID, "EXP_SIGN_AGREE").getString("flag"));
		finish("bob", PIID, tiid("bob", PIID), "EXP_SIGN_AGREE", "Agree", "1", new JSONObject());
		JSONObject passed = vote("carol", PIID, "EXP_SIGN_AGREE");
		// Two agreements out of three pass the countersign. The info turns into type next, and its
		// data[0] holds the flag and DTO for entering EXP_PAY.
		assertEquals("next", passed.getString("type"));
		JSONObject info = passed.getJSONArray("data").getJSONObject(0);
		finish("carol", PIID, tiid("carol", PIID), "EXP_SIGN_AGREE", "Agree", info.getString("flag"),
				data("EXP_PAY", "bob").put("DTO", info.getJSONObject("DTO")));
		assertEquals("Pay", task("bob", PIID).getString("TASK_NAME"));
		// alice never voted, yet her sign task is gone once the countersign passes.
		assertEquals(0, engine.fetchTaskInstance("alice", "", Platform.eq("PIID", PIID), null, null).length());

		String back = atTheCountersign("Claim-refused");
		vote("bob", back, "EXP_SIGN_DISAGREE");
		finish("bob", back, tiid("bob", back), "EXP_SIGN_DISAGREE", "Disagree", "1", new JSONObject());
		JSONObject refused = vote("carol", back, "EXP_SIGN_DISAGREE");
		// Two disagreements give type back. Its data[0] is itself a back info, whose data lists
		// the targets with their owners.
		assertEquals("back", refused.getString("type"));
		JSONObject target = refused.getJSONArray("data").getJSONObject(0).getJSONArray("data").getJSONObject(0);
		assertEquals("EXP_CHECK", target.getString("ATID"));
		// The send back uses the target's recorded OWNER, here alice as the checker, so she gets
		// the Check task again.
		finish("carol", back, tiid("carol", back), "EXP_SIGN_DISAGREE", "Disagree", "5", data("EXP_CHECK", target.getString("OWNER")));
		assertEquals("Check", task("alice", back).getString("TASK_NAME"));
	}

	private static void approveBudget(String PIID) throws Exception {
		// An approved DEMO_BUDGET row for the instance, as read when entering EXP_PAY.
		DataObjectFactory.createObject("DEMO_BUDGET").add(null, "DEMO_BUDGET", new JSONArray().put(new JSONObject().put("PIID", PIID).put("APPROVED", "true")));
	}

	@Test
	public void sendByPassEntersPayOnlyWithAnApprovedBudget() throws Exception {
		String PIID = expense("Claim-skipped", 200, "bob");
		String draft = tiid("carol", PIID);
		// The bypass info from the draft offers exactly one target, EXP_PAY.
		JSONObject dump = engine.getDumpActivityInfo("carol", "", PIID, draft, "EXP_DRAFT_SKIP").getJSONObject(0);
		assertEquals(Arrays.asList("EXP_PAY"), values(dump.getJSONArray("data"), "activityTID"));
		// engine.finish is called directly, not through Platform.finish, which would fail the test
		// on the expected status -1.
		JSONObject refused = engine.finish("carol", "", PIID, draft, "EXP_DRAFT_SKIP", "SendByPass", "5", data("EXP_PAY", "bob"),
				Platform.ownOpinion("carol", PIID, draft)).getJSONObject(0);
		assertEquals("-1", refused.getString("status"));
		// The refused bypass leaves the same draft task with carol, so it can be finished again
		// below.
		assertEquals(draft, tiid("carol", PIID));
		approveBudget(PIID);
		finish("carol", PIID, draft, "EXP_DRAFT_SKIP", "SendByPass", "5", data("EXP_PAY", "bob"));
		assertEquals("Pay", task("bob", PIID).getString("TASK_NAME"));
	}

	@Test
	public void sendBackRulesListAllPreviousStepsOrTheConfiguredOnes() throws Exception {
		String PIID = expense("Claim-back", 300, "bob");
		// Approved up front because the check's next leads to EXP_PAY.
		approveBudget(PIID);
		next("carol", PIID, tiid("carol", PIID), "EXP_DRAFT_NEXT", "bob");
		String check = tiid("bob", PIID);
		assertEquals(Arrays.asList("EXP_DRAFT"), values(engine.getBackActivityInfo("bob", "", PIID, check, "EXP_CHECK_BACK").getJSONObject(0)
				.getJSONArray("data"), "ATID"));
		next("bob", PIID, check, "EXP_CHECK_NEXT", "carol");
		String pay = tiid("carol", PIID);
		// Although the claim passed through EXP_CHECK, the pay step's back list holds only
		// EXP_DRAFT.
		assertEquals(Arrays.asList("EXP_DRAFT"), values(engine.getBackActivityInfo("carol", "", PIID, pay, "EXP_PAY_BACK").getJSONObject(0)
				.getJSONArray("data"), "ATID"));
		finish("carol", PIID, pay, "EXP_PAY_BACK", "SendBack", "5", data("EXP_DRAFT", "carol"));
		assertEquals("Draft", task("carol", PIID).getString("TASK_NAME"));
	}

	private static String child(String PIID) throws Exception {
		// Searches only the running table, and get(0) takes the first child it returns; it fails
		// if the parent has no running child.
		return column("select PRO_INST_ID from SOA_BPM_RUN_PROINST_T where PARENT_PRO_INST_ID = '" + PIID + "'").get(0);
	}

	private static JSONObject step(JSONObject info, String ATID) throws Exception {
		JSONArray steps = info.getJSONArray("data");
		for (int i = 0; i < steps.length(); i++) {
			if (ATID.equals(steps.getJSONObject(i).getString("activityTID"))) {
				return steps.getJSONObject(i);
			}
		}
		// A missing step fails the test with the whole info in the message.
		throw new AssertionError(ATID + " not in " + info);
	}

	@Test
	public void onboardingStartsItsAccountRequestAndFindsParticipantsInTheDirectory() throws Exception {
		String PIID = startProcess("alice", "DEMO_ONBOARD", "Onboard-1");
		// Two executors for two next steps, given in the order the info lists them: alice for the
		// welcome, bob for the account request that becomes a child process.
		JSONObject info = next("alice", PIID, tiid("alice", PIID), "ONB_DRAFT_NEXT", "alice", "bob");
		assertEquals("[\"Manager\"]", step(info, "ONB_WELCOME").getJSONObject("personData").getJSONArray("role").toString());
		String account = child(PIID);
		// Unlike the project, the onboarding does not wait for its account child: the parent stays
		// at state 1.
		assertEquals("1", state(PIID));
		assertEquals("Draft", task("bob", account).getString("TASK_NAME"));
		// No executors: the account's draft is its last step, so the child ends at state 2.
		next("bob", account, tiid("bob", account), "ACCOUNT_DRAFT_NEXT");
		assertEquals("2", state(account));

		info = next("alice", PIID, tiid("alice", PIID), "ONB_WELCOME_NEXT", "alice");
		assertEquals("[\"Manager\"]", person(info, 0).getJSONArray("role").toString());
		info = next("alice", PIID, tiid("alice", PIID), "ONB_MENTOR_NEXT", "carol");
		assertEquals("[\"Sales\"]", person(info, 0).getJSONArray("group").toString());
		next("carol", PIID, tiid("carol", PIID), "ONB_BUDDY_NEXT", "carol");
		// The buddy step's next starts a leave child that the parent waits for: the parent moves
		// to state 6.
		assertEquals("6", state(PIID));
		String leave = child(PIID);
		terminate("carol", leave, "4");
		assertEquals("4", state(leave));
		// Terminating the waited-for child with flag 4 ends it, and also ends the parent, which
		// has no step left.
		assertEquals("2", state(PIID));
	}

	@Test
	public void projectSplitsJoinsVotesByCountAndWaitsForItsSubProcesses() throws Exception {
		// Counted first, because earlier tests may already have started account requests by bob,
		// in any order.
		String accounts = column("select count(*) from SOA_BPM_RUN_PROINST_T where PRO_TEMP_ID = 'DEMO_ACCOUNT' and STARTER = 'bob'").get(0);
		String PIID = startProcess("alice", "DEMO_PROJECT", "Project-1");
		JSONObject info = engine.getNextActivityInfo("alice", "", PIID, tiid("alice", PIID), "PRJ_DRAFT_NEXT").getJSONObject(0);
		assertEquals("[\"IT\"]", step(info, "PRJ_TECH").getJSONObject("personData").getJSONArray("group").toString());
		// The budget sub-process appears as a step named by its first activity, LEAVE_DRAFT, with
		// subProcessID PRJ_BUDGET.
		assertEquals("PRJ_BUDGET", step(info, "LEAVE_DRAFT").getString("subProcessID"));
		// bob gets the technical review, carol the budget child's draft. The split also starts one
		// more account request by bob, as the count check shows.
		next("alice", PIID, tiid("alice", PIID), "PRJ_DRAFT_NEXT", "bob", "carol");
		assertEquals(Integer.parseInt(accounts) + 1, Integer.parseInt(column("select count(*) from SOA_BPM_RUN_PROINST_T where PRO_TEMP_ID = 'DEMO_ACCOUNT' and STARTER = 'bob'").get(0)));
		assertEquals("6", state(PIID));
		String budget = child(PIID);
		// Flag 1 from the technical review: the join still waits for the budget child.
		assertEquals("1", next("bob", PIID, tiid("bob", PIID), "PRJ_TECH_NEXT").getString("flag"));

		next("carol", budget, tiid("carol", budget), "LEAVE_DRAFT_NEXT", "bob");
		info = next("bob", budget, tiid("bob", budget), "LEAVE_APPROVE_NEXT", "alice,bob,carol");
		// Flag 6 on the child's last step ends the child. The executors given here become the
		// parent's voters, and the parent returns from 6 to 1.
		assertEquals("6", info.getString("flag"));
		assertEquals("2", state(budget));
		assertEquals("1", state(PIID));

		assertEquals("1", vote("alice", PIID, "PRJ_VOTE_AGREE").getString("flag"));
		finish("alice", PIID, tiid("alice", PIID), "PRJ_VOTE_AGREE", "Agree", "1", new JSONObject());
		// bob's agreement is the second of three, which passes the vote by count.
		JSONObject passed = vote("bob", PIID, "PRJ_VOTE_AGREE");
		assertEquals("next", passed.getString("type"));
		info = passed.getJSONArray("data").getJSONObject(0);
		JSONObject close = info.getJSONArray("data").getJSONObject(0);
		// The close step is handed over with subProcessID PRJ_CLOSE set by hand, since data()
		// carries none.
		finish("bob", PIID, tiid("bob", PIID), "PRJ_VOTE_AGREE", "Agree", info.getString("flag"), new JSONObject().put("DTO", info.getJSONObject("DTO"))
				.put("data", new JSONArray().put(new JSONObject().put("ATID", close.getString("activityTID")).put("executor", "carol").put("subProcessID", "PRJ_CLOSE"))));
		assertEquals("6", state(PIID));
		String closing = child(PIID);
		next("carol", closing, tiid("carol", closing), "LEAVE_DRAFT_NEXT", "bob");
		info = next("bob", closing, tiid("bob", closing), "LEAVE_APPROVE_NEXT", "alice");
		assertEquals("6", info.getString("flag"));
		// The closing child's last step names alice, who then gets the parent's wrap-up task.
		assertEquals("[\"alice\"]", person(info, 0).getJSONArray("user").toString());
		assertEquals("2", state(closing));
		next("alice", PIID, tiid("alice", PIID), "PRJ_WRAPUP_NEXT");
		assertEquals("2", state(PIID));
	}

	/** A project whose budget leave request (its sub-process) waits at the draft, with the technical review still open. */
	private static String budgetChild(String name) throws Exception {
		String PIID = startProcess("alice", "DEMO_PROJECT", name);
		// bob gets the technical review, carol the budget child's draft, as in the project test.
		next("alice", PIID, tiid("alice", PIID), "PRJ_DRAFT_NEXT", "bob", "carol");
		return child(PIID);
	}

	private static JSONObject terminate(String user, String PIID, String flag, String... executors) throws Exception {
		String TIID = tiid(user, PIID);
		// Always uses the leave template's stop operation, so it suits leave-based instances only,
		// including the project's budget and close children.
		JSONObject info = engine.advanceComplete(user, "", PIID, TIID, "LEAVE_DRAFT_STOP").getJSONObject(0);
		// The expected flag is asserted with the whole info as the message. The flag then decides
		// what the Terminate finish must carry.
		assertEquals(info.toString(), flag, info.getString("flag"));
		JSONArray steps = new JSONArray();
		for (int i = 0; i < executors.length; i++) {
			// One step per executor, in the order advanceComplete lists them, without
			// subProcessID.
			steps.put(new JSONObject().put("ATID", info.getJSONArray("data").getJSONObject(i).getString("activityTID")).put("executor", executors[i]));
		}
		return finish(user, PIID, TIID, "LEAVE_DRAFT_STOP", "Terminate", flag, new JSONObject().put("data", steps).put("DTO", info.getJSONObject("DTO")));
	}

	@Test
	public void terminatingASubProcessHandsBackToItsParent() throws Exception {
		String first = budgetChild("Project-2");
		String parent = column("select PARENT_PRO_INST_ID from SOA_BPM_RUN_PROINST_T where PRO_INST_ID = '" + first + "'").get(0);
		// While the technical review is still open, terminating the budget child gives flag 2. The
		// child ends at 4 and the parent goes on at 1, with the review still bob's.
		terminate("carol", first, "2");
		assertEquals("4", state(first));
		assertEquals("1", state(parent));
		assertEquals("Technical review", task("bob", parent).getString("TASK_NAME"));

		String second = budgetChild("Project-3");
		parent = column("select PARENT_PRO_INST_ID from SOA_BPM_RUN_PROINST_T where PRO_INST_ID = '" + second + "'").get(0);
		next("bob", parent, tiid("bob", parent), "PRJ_TECH_NEXT");
		// With the review already done, the termination gives flag 3 and needs executors, because
		// it completes the join: the parent moves on to the vote.
		terminate("carol", second, "3", "alice,bob,carol");
		assertEquals("1", state(parent));
		assertEquals("Vote", task("carol", parent).getString("TASK_NAME"));
	}

	@Test
	public void aWaitedForSubProcessEndsItsParentWhoseLastStepStartsOneWithoutWaiting() throws Exception {
		// A template built row by row: draft, then two sub-process activities in a chain (CH_WAIT,
		// then CH_GO).
		Platform.execute("INSERT INTO SOA_BPM_TEMPLATE_T (SYS_PROTEMP_ID, USE_WORK_STATE, PROTEMP_STATE, SYS_WARM_DAY, SYS_START_PERSON, SYS_TIMESTAMP) VALUES ('T_CHAIN', '2', '1', '3', '|alice|', '1')");
		Platform.execute("INSERT INTO SOA_BPM_ACTIVE_BASIC_T (SYS_ACTIVE_ID, SYS_PROTEMP_ID, SYS_ACTIVE_NAME, SYS_ACTIVE_TYPE) VALUES ('CH_DRAFT', 'T_CHAIN', 'Draft', '1'), "
				+ "('CH_WAIT', 'T_CHAIN', 'Leave', '6'), ('CH_GO', 'T_CHAIN', 'Another leave', '6')");
		Platform.execute("INSERT INTO SOA_BPM_ACTIVE_JOIN_T (SYS_JOIN_ID, SYS_PROTEMP_ID, SYS_START_ID, SYS_END_ID) VALUES ('CH_J1', 'T_CHAIN', 'START', 'CH_DRAFT'), "
				+ "('CH_J2', 'T_CHAIN', 'CH_DRAFT', 'CH_WAIT'), ('CH_J3', 'T_CHAIN', 'CH_WAIT', 'CH_GO')");
		// Both extend rows name DEMO_LEAVE as the child process, with different SYS_C_AVTIVE_TYPE
		// values for CH_WAIT and CH_GO.
		Platform.execute("INSERT INTO SOA_BPM_ACTIVE_EXTEND_T (SYS_EXTEND_ID, SYS_ACTIVE_ID, SYS_C_ACTIVE_ID, SYS_C_AVTIVE_TYPE) VALUES ('CH_X1', 'CH_WAIT', 'DEMO_LEAVE', '1'), ('CH_X2', 'CH_GO', 'DEMO_LEAVE', '2')");
		Platform.execute("INSERT INTO SOA_BPM_ACTIVE_FUNCTION_T (SYS_FUNCTION_ID, SYS_ACTIVE_ID, SYS_OP_NAME_EN, IS_USE) VALUES ('CH_DRAFT_NEXT', 'CH_DRAFT', 'Next', '1')");
		try {
			String PIID = startProcess("alice", "T_CHAIN", "Chain-1");
			next("alice", PIID, tiid("alice", PIID), "CH_DRAFT_NEXT", "carol");
			String leave = child(PIID);
			next("carol", leave, tiid("carol", leave), "LEAVE_DRAFT_NEXT", "bob");
			// Ending the waited-for child, flag 6, moves its parent to CH_GO. Since CH_GO is the
			// parent's last step, the parent ends (state 2) instead of waiting again.
			assertEquals("6", next("bob", leave, tiid("bob", leave), "LEAVE_APPROVE_NEXT", "alice").getString("flag"));
			assertEquals("2", state(PIID));
		} finally {
			// Removed in finally so the template row is deleted whether or not the asserts pass.
			Platform.execute("DELETE FROM SOA_BPM_TEMPLATE_T WHERE SYS_PROTEMP_ID = 'T_CHAIN'");
		}
	}

	@Test
	public void endingASubProcessStopsWhereTheNextSubProcessMayNotBeStarted() throws Exception {
		// T_NORTH lists only |SalesNorth| as its start person, and it is the child that G_NORTH
		// starts after the waited-for leave.
		Platform.execute("INSERT INTO SOA_BPM_TEMPLATE_T (SYS_PROTEMP_ID, USE_WORK_STATE, PROTEMP_STATE, SYS_WARM_DAY, SYS_START_PERSON, SYS_TIMESTAMP, PROTEMP_DIS_NAME, PROCESSNAMERULE) VALUES "
				+ "('T_GATE', '2', '1', '3', '|alice|', '1', 'Gate', 'RULE_MONTH'), ('T_NORTH', '2', '1', '3', '|SalesNorth|', '1', 'North', 'RULE_MONTH')");
		Platform.execute("INSERT INTO SOA_BPM_ACTIVE_BASIC_T (SYS_ACTIVE_ID, SYS_PROTEMP_ID, SYS_ACTIVE_NAME, SYS_ACTIVE_TYPE) VALUES ('G_DRAFT', 'T_GATE', 'Draft', '1'), "
				+ "('G_WAIT', 'T_GATE', 'Leave', '6'), ('G_NORTH', 'T_GATE', 'North', '6'), ('N_DRAFT', 'T_NORTH', 'Draft', '1')");
		Platform.execute("INSERT INTO SOA_BPM_ACTIVE_JOIN_T (SYS_JOIN_ID, SYS_PROTEMP_ID, SYS_START_ID, SYS_END_ID) VALUES ('G_J1', 'T_GATE', 'START', 'G_DRAFT'), "
				+ "('G_J2', 'T_GATE', 'G_DRAFT', 'G_WAIT'), ('G_J3', 'T_GATE', 'G_WAIT', 'G_NORTH'), ('N_J1', 'T_NORTH', 'START', 'N_DRAFT')");
		Platform.execute("INSERT INTO SOA_BPM_ACTIVE_EXTEND_T (SYS_EXTEND_ID, SYS_ACTIVE_ID, SYS_C_ACTIVE_ID, SYS_C_AVTIVE_TYPE) VALUES ('G_X1', 'G_WAIT', 'DEMO_LEAVE', '1'), ('G_X2', 'G_NORTH', 'T_NORTH', '2')");
		Platform.execute("INSERT INTO SOA_BPM_ACTIVE_FUNCTION_T (SYS_FUNCTION_ID, SYS_ACTIVE_ID, SYS_OP_NAME_EN, IS_USE) VALUES ('G_DRAFT_NEXT', 'G_DRAFT', 'Next', '1')");
		try {
			String PIID = startProcess("alice", "T_GATE", "Gate-1");
			next("alice", PIID, tiid("alice", PIID), "G_DRAFT_NEXT", "alice");
			String leave = child(PIID);
			String TIID = tiid("alice", leave);
			JSONObject info = engine.advanceComplete("alice", "", leave, TIID, "LEAVE_DRAFT_STOP").getJSONObject(0);
			// Finishing the leave child would start T_NORTH with carol as executor, so the engine
			// refuses it with its permission message.
			JSONObject refused = engine.finish("alice", "", leave, TIID, "LEAVE_DRAFT_STOP", "Terminate", info.getString("flag"), nextSteps(info, "carol"),
					Platform.ownOpinion("alice", leave, TIID)).getJSONObject(0);
			assertEquals("您没有启动子流程的权限，启动子流程失败。", refused.getString("message"));
			assertEquals("1", state(leave));
			// The refusal leaves both instances unchanged: the child at 1, the parent still
			// waiting at 6.
			assertEquals("6", state(PIID));

			SOAManagerService manager = new SOAManagerService();
			info = manager.advanceCompleteManage("admin", "", leave, "DEMO_LEAVE").getJSONObject(0);
			// The manager service's forced finish, run as admin, is refused in the same way and
			// also leaves both states unchanged.
			refused = manager.advanceFinishManage("admin", "", leave, "DEMO_LEAVE", info.getString("flag"), nextSteps(info, "carol")).getJSONObject(0);
			assertEquals(refused.toString(), "-1", refused.getString("status"));
			assertEquals("1", state(leave));
			assertEquals("6", state(PIID));
		} finally {
			Platform.execute("DELETE FROM SOA_BPM_TEMPLATE_T WHERE SYS_PROTEMP_ID IN ('T_GATE', 'T_NORTH')");
		}
	}
}
