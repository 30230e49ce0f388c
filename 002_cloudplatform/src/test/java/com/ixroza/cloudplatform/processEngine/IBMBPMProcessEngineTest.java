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

/** The IBM BPM adapter's jobs on the README example's IBM process, against the IBM BPM stand-in, through the platform's start. */
public class IBMBPMProcessEngineTest {
	private static final String TRIP = "2064.5f0c1e7a-2b1d-4c55-9a0e-7d1b2c3d4e5f,25.9a8b7c6d-1e2f-4a5b-8c9d-0e1f2a3b4c5d";
	private static AbstractProcessEngine engine;

	@BeforeClass
	public static void startWithTheIbmEngine() throws Exception {
		Platform.start();
		Platform.useEngine("IBMBPMProcessEngine");
		engine = ProcessEngineManager.processEngine;
	}

	@AfterClass
	public static void backToTheSoaEngine() throws Exception {
		Platform.useEngine("SOABPMProcessEngine");
	}

	private static String start(String name) throws Exception {
		JSONObject started = engine.startProcess("alice", "alice-pw", TRIP, name).getJSONObject(0);
		assertEquals(started.toString(), "0", started.getString("status"));
		return started.getString("newPIID");
	}

	/** The user's open task of the process, from the to-do list. */
	private static String task(String user, String PIID) throws Exception {
		JSONArray tasks = engine.fetchTaskInstance(user, user + "-pw", new JSONObject("{\"conditions\":[{},{\"conditions\":[]}]}"), window(1, 10), null);
		for (int i = 0; i < tasks.length(); i++) {
			if (PIID.equals(tasks.getJSONObject(i).getString("PIID"))) {
				return tasks.getJSONObject(i).getString("TIID");
			}
		}
		throw new AssertionError(user + " has no task of " + PIID + " in " + tasks);
	}

	private static JSONObject opinion(String text) throws Exception {
		return new JSONObject().put("OPERATENAME", "提交").put("OPINION", text).put("URGENCY", "1").put("PROCESSNAME", "");
	}

	@Test
	public void directoryAndTemplatesComeFromTheExposedProcesses() throws Exception {
		assertEquals(Arrays.asList("HR"), values(engine.fetchProcessDirectory("alice", "alice-pw", "0", "root"), "TREE_CID"));
		assertEquals(Arrays.asList(TRIP), values(engine.fetchProcessTemplate("alice", "alice-pw", new JSONObject(), window(1, 10), null), "PROCESS_TEMPLATE_ID"));
	}

	@Test
	public void startRefusesANameAlreadyTaken() throws Exception {
		start("Trip-taken");
		assertEquals("-1", engine.startProcess("bob", "bob-pw", TRIP, "Trip-taken").getJSONObject(0).getString("status"));
	}

	@Test
	public void aTripFromStartToTheArchive() throws Exception {
		String PIID = start("Trip-1");
		String draft = task("alice", PIID);
		assertEquals(Arrays.asList("TRIP_DRAFT_NEXT"), values(engine.fetchTaskOptBtn("alice", "alice-pw", PIID, draft), "TASK_BTN_ID"));
		assertEquals(Arrays.asList("/forms/trip", "/process/InstanceChart?PIID=" + PIID, "/process/TaskFunction"),
				values(engine.fetchBusinessTab("alice", "alice-pw", PIID, draft), "TASK_UI_URL"));
		assertEquals(Arrays.asList("/process/HistoryOption2"), values(engine.FetchTaskFromTab("alice", "alice-pw", PIID), "TASK_UI_URL"));
		engine.save("alice", "alice-pw", PIID, draft, opinion("Two days in Lyon"));
		assertEquals("Two days in Lyon", engine.initTaskFunctionFormData("alice", "alice-pw", PIID, draft).getJSONObject(0).getString("OPINION"));

		JSONObject next = engine.getNextActivityInfo("alice", "alice-pw", PIID, draft, "TRIP_DRAFT_NEXT").getJSONObject(0);
		assertEquals("TRIP_APPROVE", next.getJSONArray("data").getJSONObject(0).getString("activityTID"));
		assertEquals("[\"IT\"]", next.getJSONArray("data").getJSONObject(0).getJSONObject("personData").getJSONArray("group").toString());
		JSONObject data = new JSONObject("{\"data\":[{\"ATID\":\"TRIP_APPROVE\",\"executor\":\"bob\"}]}");
		assertEquals("0", engine.finish("alice", "alice-pw", PIID, draft, "TRIP_DRAFT_NEXT", "Next", "5", data, opinion("Two days in Lyon"))
				.getJSONObject(0).getString("status"));

		String approve = task("bob", PIID);
		assertEquals("0", engine.claimTask("bob", "bob-pw", PIID, approve, "bob").getJSONObject(0).getString("status"));
		assertEquals(Arrays.asList(PIID), values(engine.fetchTodoTaskInstance("alice", "alice-pw", new JSONObject(), null, null), "PIID"));
		engine.getNextActivityInfo("bob", "bob-pw", PIID, approve, "TRIP_APPROVE_NEXT");
		assertEquals("0", engine.finish("bob", "bob-pw", PIID, approve, "TRIP_APPROVE_NEXT", "Next", "2", new JSONObject("{\"data\":[]}"),
				opinion("Approved")).getJSONObject(0).getString("status"));

		assertEquals("[]", column("select TASK_ID from LSW_TASK where BPD_INSTANCE_ID = " + PIID).toString());
		assertEquals(Arrays.asList("Trip-1"), values(engine.fetchProcessInstance("alice", "alice-pw", new JSONObject("{\"conditions\":[{},{}]}"),
				window(1, 10), null), "PROCESS_NAME"));
		assertEquals(Arrays.asList("Two days in Lyon", "Approved"), values(engine.fetchHistoryOpinion("alice", "alice-pw",
				new JSONObject().put("value", PIID), null, null), "TASK_OPINION"));
		assertEquals("0", engine.deleteArchiveProcess("alice", PIID).getJSONObject(0).getString("status"));
		assertEquals("[]", column("select PIID from BPM_FILETABLE where PIID = " + PIID).toString());
	}

	@Test
	public void deleteRemovesTheInstanceFromTheServer() throws Exception {
		String PIID = start("Trip-deleted");
		assertEquals("0", engine.delete("alice", "alice-pw", PIID, task("alice", PIID), "TRIP_DRAFT_NEXT").getJSONObject(0).getString("status"));
		assertTrue(column("select BPD_INSTANCE_ID from LSW_BPD_INSTANCE where BPD_INSTANCE_ID = " + PIID).isEmpty());
	}
}
