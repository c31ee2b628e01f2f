/*
 * Tests how DeviceArrayTaskLogicV1 lists, reads, removes and cancels array tasks, against state
 * reloaded by TestState.load before each test. EAST holds seven tasks: a running and a finished
 * one for each of three categories, plus at-prov-system. WEST holds one finished task. Lists are
 * compared as sorted uid lists. Removal and modification are checked through the thrown
 * BaseException's status and message, and by reading the task's state straight from the cache, so
 * a refused call is also shown to leave the task unchanged.
 */
package com.hp.tpd.automation.logic.tpd;

import static com.hp.tpd.automation.TestState.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.tpd.automation.TestState;
import com.hp.tpd.automation.web.v1.model.arraytask.ArrayTaskV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDTaskState;

import java.util.List;
import java.util.stream.Stream;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class DeviceArrayTaskLogicV1Test {

	/**
	 * Listing without any filter must give these seven plus WEST's at-west-done.
	 */
	private static final String[] EAST_TASKS = { "at-rcopy-running", "at-rcopy-done", "at-peer-running",
			"at-peer-done", "at-prov-running", "at-prov-done", "at-prov-system" };

	private final DeviceArrayTaskLogicV1 logic = new DeviceArrayTaskLogicV1();

	@BeforeEach
	void setUp() throws Exception {
		load();
	}

	// Sorted, since a task removed and loaded again moves to the end of the cache.
	private static List<String> uids(List<ArrayTaskV1> tasks) {
		return tasks.stream().map(t -> json(t).get("uid").getTextValue()).sorted().toList();
	}

	private static List<String> sorted(String... uids) {
		return Stream.of(uids).sorted().toList();
	}

	/**
	 * Returns the exception after its status is checked, so callers can also compare its message.
	 */
	private static BaseException fails(int status, Executable call) {
		BaseException e = assertThrows(BaseException.class, call);
		assertEquals(status, e.getHttpStatusCode());
		return e;
	}

	/**
	 * The localized message of the extended error holds the user-facing text the tests compare.
	 */
	private static String message(BaseException e) {
		return e.getExtendedErrorMessage().getLocalizedMessage();
	}

	private static TPDTaskState state(String uid) {
		// Reads the state from the cached object rather than through the logic, so a refused
		// change is checked against what is stored.
		return TestState.<TPDArrayTask>cached(uid).getState();
	}

	/**
	 * Every change made through this helper goes to EAST; the WEST case calls the logic directly.
	 */
	private void modify(String uid, String json) throws BaseException {
		logic.modifyTask(BASE_URI, TOKEN, EAST, uid, body(json));
	}

	@Test
	void getTasksWithoutFilterListsEveryTaskOfEveryArray() throws Exception {
		// Null filters and false give every task of every array; at-prov-system is still listed
		// here, unlike in the hours-based calls below.
		List<ArrayTaskV1> tasks = logic.getTasks(BASE_URI, TOKEN, null, null, null, false);
		assertEquals(sorted(Stream.concat(Stream.of(EAST_TASKS), Stream.of("at-west-done")).toArray(String[]::new)),
				uids(tasks));
		JsonNode west = tasks.stream().map(TestState::json)
				.filter(n -> n.get("uid").getTextValue().equals("at-west-done")).findFirst().get();
		assertEquals("rcopy sync group3", west.get("name").getTextValue());
		assertEquals(WEST, west.get("systemWWN").getTextValue());
		assertEquals("remotecopy", west.get("category").getTextValue());
		assertEquals("COMPLETED", west.get("state").getTextValue());
		assertEquals("1612345", west.get("arraySerialNumber").getTextValue());
	}

	@Test
	void getTasksWithHoursGivesRecentTasksAndSystemTasksOnlyWhenAsked() throws Exception {
		// Within a 24-hour window only EAST's running tasks come back, and at-prov-system is added
		// only when the system-task flag is true.
		assertEquals(sorted("at-rcopy-running", "at-peer-running", "at-prov-running"),
				uids(logic.getTasks(BASE_URI, TOKEN, null, null, 24, false, EAST)));
		assertEquals(sorted("at-rcopy-running", "at-peer-running", "at-prov-running", "at-prov-system"),
				uids(logic.getTasks(BASE_URI, TOKEN, null, null, 24, true, EAST)));
		// Hours exclude the other filters.
		assertEquals(List.of(), uids(logic.getTasks(BASE_URI, TOKEN, "provisioning", EAST, 24, true, EAST)));
	}

	@Test
	void getTasksWithCategoryAndUIDsGivesThatCategoryOfTheArray() throws Exception {
		List<String> provisioning = sorted("at-prov-running", "at-prov-done", "at-prov-system");
		assertEquals(provisioning, uids(logic.getTasks(BASE_URI, TOKEN, "provisioning", EAST, null, false, EAST)));
		// Category matching ignores surrounding spaces and letter case, so " Provisioning " finds
		// the same three tasks.
		assertEquals(provisioning, uids(logic.getTasks(BASE_URI, TOKEN, " Provisioning ", EAST, null, false, EAST)));
		assertEquals(sorted("at-rcopy-running", "at-rcopy-done"),
				uids(logic.getTasks(BASE_URI, TOKEN, "remotecopy", EAST, null, false, EAST)));
		assertEquals(sorted("at-peer-running", "at-peer-done"),
				uids(logic.getTasks(BASE_URI, TOKEN, "peermotion", EAST, null, false, EAST)));
		// A category without UIDs gives nothing.
		assertEquals(List.of(), uids(logic.getTasks(BASE_URI, TOKEN, "provisioning", null, null, false, EAST)));
	}

	@Test
	void getTasksWithUIDsAloneGivesEveryTaskOfTheArray() throws Exception {
		// An empty category counts as no category, so all seven EAST tasks come back; a category
		// given without uids gives nothing.
		assertEquals(sorted(EAST_TASKS), uids(logic.getTasks(BASE_URI, TOKEN, "", EAST, null, false, EAST)));
	}

	@Test
	void getTaskCarriesDetailsAndListsDoNot() throws Exception {
		// A read of one task carries arrayTaskDetails; for a running task this holds its progress
		// text.
		JsonNode task = json(logic.getTaskWithUID(BASE_URI, TOKEN, "at-prov-done"));
		assertEquals("at-prov-done", task.get("uid").getTextValue());
		assertEquals("create vv10", task.get("name").getTextValue());
		assertEquals(EAST, task.get("systemWWN").getTextValue());
		assertEquals("provisioning", task.get("category").getTextValue());
		assertEquals("COMPLETED", task.get("state").getTextValue());
		assertEquals("1608596", task.get("arraySerialNumber").getTextValue());
		assertEquals("Created vv10", task.get("arrayTaskDetails").getTextValue());
		assertEquals("Synchronizing group1: 40% done", json(logic.getTask(BASE_URI, TOKEN, EAST, "at-rcopy-running"))
				.get("arrayTaskDetails").getTextValue());
		for (ArrayTaskV1 listed : logic.getTasks(BASE_URI, TOKEN, null, null, null, false)) {
			// path() gives a missing node whose getTextValue is null, so this passes whether the
			// field is absent or null.
			assertNull(json(listed).path("arrayTaskDetails").getTextValue());
		}
	}

	@Test
	void removeTaskRemovesAFinishedTaskFromTheCache() throws Exception {
		logic.removeTask(BASE_URI, TOKEN, EAST, "at-rcopy-done");
		// Only the named task leaves the cache; the running task of the same category stays.
		assertNull(cached("at-rcopy-done"));
		assertNotNull(cached("at-rcopy-running"));
	}

	@Test
	void removeTaskRefusesARunningTaskABrowseUserAndAnotherArraysTask() throws Exception {
		// A running task can't be removed: the call fails with 409 and the task stays RUNNING.
		BaseException e = fails(409, () -> logic.removeTask(BASE_URI, TOKEN, EAST, "at-rcopy-running"));
		assertEquals("Failed to remove task. You can not remove a task that is in Running state.", message(e));
		assertEquals(TPDTaskState.RUNNING, state("at-rcopy-running"));
		// On WEST the same token is refused removal with 403, and the task stays cached.
		e = fails(403, () -> logic.removeTask(BASE_URI, TOKEN, WEST, "at-west-done"));
		assertEquals("Not authorized for the operation: Remove task", message(e));
		assertNotNull(cached("at-west-done"));
		// Removing an EAST task through NORTH is also refused with 403, so a task is removed only
		// through its own array.
		fails(403, () -> logic.removeTask(BASE_URI, TOKEN, NORTH, "at-rcopy-done"));
		assertNotNull(cached("at-rcopy-done"));
	}

	@Test
	void modifyTaskTerminatedCancelsARunningTask() throws Exception {
		// TERMINATED is the cancel request; only the named task changes, and the other running
		// task stays RUNNING.
		modify("at-rcopy-running", "{\"state\":\"TERMINATED\"}");
		assertEquals(TPDTaskState.TERMINATED, state("at-rcopy-running"));
		assertEquals(TPDTaskState.RUNNING, state("at-peer-running"));
	}

	@Test
	void modifyTaskRejectsAMissingOrOtherStateATaskNotRunningAndABrowseUser() throws Exception {
		assertEquals("Missing parameter: STATE", message(fails(400, () -> modify("at-rcopy-running", "{}"))));
		// A null body is refused with 400, like an empty object.
		fails(400, () -> modify("at-rcopy-running", null));
		assertEquals("The requested operation is not a suspend or cancel operation.",
				message(fails(409, () -> modify("at-rcopy-running", "{\"state\":\"COMPLETED\"}"))));
		assertEquals(TPDTaskState.RUNNING, state("at-rcopy-running"));
		assertEquals("You can not stop a task that is not in Running state.",
				message(fails(409, () -> modify("at-rcopy-done", "{\"state\":\"TERMINATED\"}"))));
		assertEquals(TPDTaskState.COMPLETED, state("at-rcopy-done"));
		assertEquals("Not authorized for the operation: Cancel task", message(fails(403,
				() -> logic.modifyTask(BASE_URI, TOKEN, WEST, "at-west-done", body("{\"state\":\"TERMINATED\"}")))));
	}
}
