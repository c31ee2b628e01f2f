/*
 * Tests DeviceSchedulesLogicV1 on array schedules and report schedules, against state reloaded
 * before each test. Reads and dialog data return wrappers that are compared as JSON. Removals and
 * modifications start application tasks, which finish() awaits through
 * TestState.awaitApplicationTask before their state, message and details are checked and the
 * cached schedules are inspected. A refused call either throws a BaseException, whose status and
 * localized message refused() checks, or starts a task that ends in EXCEPTION with the reason as
 * its message. The property activity-show-system-tasks is cleared around each test because
 * getSchedules reads it to decide whether to list system-task schedules.
 */
package com.hp.tpd.automation.logic.tpd;

import static com.hp.tpd.automation.TestState.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.web.v1.model.ScheduleV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.sysreporter.schedule.TPDReportScheduleTask;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.task.TPDTaskState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeviceSchedulesLogicV1Test {

	/**
	 * Body that asks for a pause.
	 */
	private static final String SUSPEND = "{\"status\":\"SCHED_SUSPEND\"}";

	/**
	 * Body that asks for a resume.
	 */
	private static final String RESUME = "{\"status\":\"SCHED_ACTIVE\"}";

	private final DeviceSchedulesLogicV1 logic = new DeviceSchedulesLogicV1();

	@BeforeEach
	void loadState() throws Exception {
		// Cleared before loading, so a value left by the environment or by another test can't
		// bring system schedules into the list.
		System.clearProperty("activity-show-system-tasks");
		load();
	}

	@AfterEach
	void clearPreference() {
		// Cleared again, so a preference set inside a test doesn't carry over to later tests in
		// the same JVM.
		System.clearProperty("activity-show-system-tasks");
	}

	@Test
	void getSchedulesHidesSystemTaskSchedulesUnlessPreferredAndAlwaysAddsReportSchedules() throws Exception {
		// The schedules of all arrays while the preference is unset: sched-system is absent and
		// the report schedule is present.
		Set<String> users = Set.of("sched-snapshot", "sched-import", "sched-paused", "sched-west", "sched-north-own",
				"sched-north-other", "report-daily");
		assertEquals(users, uids(logic.getSchedules(BASE_URI, TOKEN)));
		// Setting the preference to "true" adds the system-task schedule on the next call.
		System.setProperty("activity-show-system-tasks", "true");
		Set<String> all = new HashSet<>(users);
		all.add("sched-system");
		assertEquals(all, uids(logic.getSchedules(BASE_URI, TOKEN)));
	}

	@Test
	void getSchedulesOfOneSystemGivesItsArrayAndReportSchedules() throws Exception {
		// For one system, EAST's system schedule is listed even with the preference unset, unlike
		// in the all-arrays list.
		assertEquals(Set.of("sched-snapshot", "sched-system", "sched-import", "sched-paused", "report-daily"),
				uids(logic.getSchedules(BASE_URI, TOKEN, EAST)));
	}

	@Test
	void getScheduleReadsArrayAndReportSchedulesBySystemAndByUid() throws Exception {
		JsonNode snapshot = json(logic.getSchedule(BASE_URI, TOKEN, EAST, "sched-snapshot"));
		assertEquals("daily-snapshot", snapshot.get("name").asText());
		assertEquals(EAST, snapshot.get("systemWWN").asText());
		// Array schedules carry a boolean alert flag, typeEnum and scheduleStatus.
		assertTrue(snapshot.get("alert").asBoolean());
		assertEquals("SCHED_USER_TASK", snapshot.get("typeEnum").asText());
		assertEquals("SCHED_ACTIVE", snapshot.get("scheduleStatus").asText());
		JsonNode paused = json(logic.getScheduleWithUID(BASE_URI, TOKEN, "sched-paused"));
		assertEquals("SCHED_SUSPEND", paused.get("scheduleStatus").asText());
		assertEquals(EAST, paused.get("systemWWN").asText());
		JsonNode report = json(logic.getSchedule(BASE_URI, TOKEN, EAST, "report-daily"));
		assertEquals("daily-capacity-report", report.get("name").asText());
		// A report schedule has no alert value, so the field is JSON null rather than absent.
		assertTrue(report.get("alert").isNull());
		assertEquals(report, json(logic.getScheduleWithUID(BASE_URI, TOKEN, "report-daily")));
	}

	@Test
	void editDialogRefusesSystemImportOtherUsersAndBrowseUsersSchedules() throws Exception {
		// The system and import schedules are refused with their own messages. On NORTH the token
		// may not edit another user's schedule, and on WEST it may not modify schedules at all.
		refused(403, "No permission to change a system schedule.",
				() -> logic.getScheduleEditDialogData(BASE_URI, TOKEN, EAST, "sched-system"));
		refused(403, "Operation not allowed for an import schedule.",
				() -> logic.getScheduleEditDialogData(BASE_URI, TOKEN, EAST, "sched-import"));
		refused(403, "Permission denied. Cannot edit another user's scheduled task properties.",
				() -> logic.getScheduleEditDialogData(BASE_URI, TOKEN, NORTH, "sched-north-other"));
		refused(403, "Not authorized for the operation: Modify own schedule",
				() -> logic.getScheduleEditDialogData(BASE_URI, TOKEN, WEST, "sched-west"));
	}

	@Test
	void editDialogAllowsOwnScheduleAndSuperUserOnAnyones() throws Exception {
		assertEquals("north-own", json(logic.getScheduleEditDialogData(BASE_URI, TOKEN, NORTH, "sched-north-own"))
				.get("name").asText());
		// On EAST the same token gets the dialog data for sched-paused.
		assertEquals("weekly-copy", json(logic.getScheduleEditDialogData(BASE_URI, TOKEN, EAST, "sched-paused"))
				.get("name").asText());
	}

	@Test
	void deleteDialogGivesDeniedReasonsOnlyToDeniedSchedules() throws Exception {
		// Entries come back in request order, with deniedInfo null for deletable schedules and a
		// localizedReason for the others.
		List<JsonNode> dialog = logic.getScheduleDeleteDialogData(BASE_URI, TOKEN,
				List.of("sched-snapshot", "sched-system", "sched-north-other", "report-daily")).stream()
				.map(s -> json(s)).collect(Collectors.toList());
		assertEquals(List.of("sched-snapshot", "sched-system", "sched-north-other", "report-daily"),
				dialog.stream().map(s -> s.get("uid").asText()).collect(Collectors.toList()));
		assertTrue(dialog.get(0).get("deniedInfo").isNull());
		assertEquals("No permission to delete a system schedule.",
				dialog.get(1).get("deniedInfo").get("localizedReason").asText());
		assertEquals("Cannot delete another user's scheduled task.",
				dialog.get(2).get("deniedInfo").get("localizedReason").asText());
		assertTrue(dialog.get(3).get("deniedInfo").isNull());
	}

	@Test
	void removeScheduleRemovesItFromTheCache() throws Exception {
		// removeSchedule only starts a task; once finish has awaited it, the schedule is gone from
		// the cache.
		assertEquals(TPDTaskState.COMPLETED, finish(logic.removeSchedule(BASE_URI, TOKEN, EAST, "sched-paused")).getState());
		assertNull(cached("sched-paused"));
	}

	@Test
	void removeSchedulesRemovesArrayAndReportSchedulesOfSeveralArrays() throws Exception {
		List<String> uids = List.of("sched-snapshot", "sched-north-own", "report-daily");
		// One call removes schedules of EAST and NORTH together with a report schedule.
		assertEquals(TPDTaskState.COMPLETED, finish(logic.removeSchedules(BASE_URI, TOKEN, uids)).getState());
		uids.forEach(uid -> assertNull(cached(uid), uid));
	}

	@Test
	void removeFailsTheTaskForSystemScheduleOrBrowseUser() throws Exception {
		// Unlike the edit dialog, removal refusals don't throw: the task ends in EXCEPTION with
		// the reason as its message, and the schedule stays cached.
		TPDApplicationTask system = finish(logic.removeSchedule(BASE_URI, TOKEN, EAST, "sched-system"));
		assertEquals(TPDTaskState.EXCEPTION, system.getState());
		assertEquals("Not allowed: you can not remove a system schedule.", system.getMessage());
		assertNotNull(cached("sched-system"));
		TPDApplicationTask browse = finish(logic.removeSchedule(BASE_URI, TOKEN, WEST, "sched-west"));
		assertEquals(TPDTaskState.EXCEPTION, browse.getState());
		assertEquals("Not authorized for the operation: Remove schedule", browse.getMessage());
		assertNotNull(cached("sched-west"));
	}

	@Test
	void suspendPausesActiveScheduleOnlyAndRecordsSteps() throws Exception {
		// The task details record each step by line, including running setsched and checking the
		// update.
		TPDApplicationTask task = finish(logic.modifySchedule(BASE_URI, TOKEN, body(SUSPEND), EAST, "sched-snapshot"));
		assertEquals(TPDTaskState.COMPLETED, task.getState());
		assertTrue(task.getDetails().contains("Running the command setsched\n"), task.getDetails());
		assertTrue(task.getDetails().contains("Checking that the object was updated\n"), task.getDetails());
		assertEquals("SCHED_SUSPEND", status(EAST, "sched-snapshot"));
		// A second pause is refused with 409, because the schedule is now suspended.
		refused(409, "You can not pause a schedule that is not in active state.",
				() -> logic.modifySchedule(BASE_URI, TOKEN, body(SUSPEND), EAST, "sched-snapshot"));
	}

	@Test
	void resumeActivatesSuspendedScheduleOnly() throws Exception {
		assertEquals(TPDTaskState.COMPLETED,
				finish(logic.modifySchedule(BASE_URI, TOKEN, body(RESUME), EAST, "sched-paused")).getState());
		assertEquals("SCHED_ACTIVE", status(EAST, "sched-paused"));
		// sched-snapshot is active, so resuming it is refused with 409.
		refused(409, "You can not resume a schedule that is not in suspend state.",
				() -> logic.modifySchedule(BASE_URI, TOKEN, body(RESUME), EAST, "sched-snapshot"));
	}

	@Test
	void renameRefusesOnlyNamesTakenOnTheSameArray() throws Exception {
		// A newName with an empty type is a rename; because the body gives no alert value, the
		// alert stays set.
		assertEquals(TPDTaskState.COMPLETED, finish(logic.modifySchedule(BASE_URI, TOKEN,
				body("{\"newName\":\"west-backup\",\"type\":\"\"}"), EAST, "sched-snapshot")).getState());
		assertEquals("west-backup", json(logic.getSchedule(BASE_URI, TOKEN, EAST, "sched-snapshot")).get("name").asText());
		assertTrue(schedule("sched-snapshot").isAlert(), "a rename without an alert value keeps the alert");
		// A name already used on the same array is refused with 409, the message names that array,
		// and the earlier rename stays.
		refused(409, "The schedule name import-volumes already exists on array-east", () -> logic.modifySchedule(BASE_URI,
				TOKEN, body("{\"newName\":\"import-volumes\",\"type\":\"\"}"), EAST, "sched-snapshot"));
		assertEquals("west-backup", cached("sched-snapshot").getName());
	}

	@Test
	void rescheduleSetsTheRecurrenceAndRefusesOutOfRangeMinute() throws Exception {
		// The minute and hour arrays set the recurrence; the first minute then reads 30.
		assertEquals(TPDTaskState.COMPLETED, finish(logic.modifySchedule(BASE_URI, TOKEN,
				body("{\"newName\":\"daily-snapshot\",\"type\":\"\",\"minute\":[30],\"hour\":[2]}"), EAST,
				"sched-snapshot")).getState());
		assertEquals(30, schedule("sched-snapshot").getRecurrence().getMinutes().get(0).getValue());
		// A minute of 60 lies outside 0..59 and is refused with 400 before anything changes, so
		// the minute stays 30.
		refused(400, "minute=60(valid range 0..59)", () -> logic.modifySchedule(BASE_URI, TOKEN,
				body("{\"newName\":\"daily-snapshot\",\"type\":\"\",\"minute\":[60]}"), EAST, "sched-snapshot"));
		assertEquals(30, schedule("sched-snapshot").getRecurrence().getMinutes().get(0).getValue());
	}

	@Test
	void suspendReportScheduleGoesThroughTheReportModule() throws Exception {
		assertEquals(TPDTaskState.COMPLETED,
				finish(logic.modifySchedule(BASE_URI, TOKEN, body(SUSPEND), EAST, "report-daily")).getState());
		// The cached report object records the pause both as isPaused and as status value 2, while
		// the logic reports it as SCHED_SUSPEND.
		TPDReportScheduleTask report = cached("report-daily");
		assertTrue(report.isPaused());
		assertEquals(2, report.getScheduleStatus());
		assertEquals("SCHED_SUSPEND", status(EAST, "report-daily"));
	}

	@Test
	void modifySchedulesSuspendsAndResumesSeveral() throws Exception {
		List<String> uids = List.of("sched-snapshot", "sched-north-own");
		// One task suspends both schedules, and its details name each one, as in "Suspend Schedule
		// (north-own)".
		TPDApplicationTask suspend = finish(logic.modifySchedules(BASE_URI, TOKEN, body(SUSPEND), uids));
		assertEquals(TPDTaskState.COMPLETED, suspend.getState());
		assertTrue(suspend.getDetails().contains("Suspend Schedule (north-own)"), suspend.getDetails());
		uids.forEach(uid -> assertTrue(schedule(uid).isPaused(), uid));
		assertEquals(TPDTaskState.COMPLETED, finish(logic.modifySchedules(BASE_URI, TOKEN, body(RESUME), uids)).getState());
		uids.forEach(uid -> assertFalse(schedule(uid).isPaused(), uid));
	}

	@Test
	void modifySchedulesRefusesAnyOtherChange() throws Exception {
		// Both an empty body and a rename are refused with 403 by the batch call, and the name is
		// unchanged.
		for (String json : List.of("{}", "{\"newName\":\"renamed\",\"type\":\"\"}")) {
			refused(403, "The requested operation is not a suspend or resume operation.",
					() -> logic.modifySchedules(BASE_URI, TOKEN, body(json), List.of("sched-snapshot")));
		}
		assertEquals("daily-snapshot", cached("sched-snapshot").getName());
	}

	@Test
	void modifySchedulesFailsTheTaskForSystemOrWrongStateScheduleButChangesTheOthers() throws Exception {
		// In this mixed batch, the system schedule and the already suspended one fail while the
		// active one is still paused. The task ends in EXCEPTION with a summary message and each
		// reason in its details.
		TPDApplicationTask task = finish(logic.modifySchedules(BASE_URI, TOKEN, body(SUSPEND),
				List.of("sched-system", "sched-paused", "sched-snapshot")));
		assertEquals(TPDTaskState.EXCEPTION, task.getState());
		assertEquals("One or more errors occurred while updating schedules.", task.getMessage());
		assertTrue(task.getDetails().contains("Not allowed: you can not change the status of a system schedule.\n")
				&& task.getDetails().contains("You can not pause a schedule that is not in active state.\n"),
				task.getDetails());
		assertFalse(schedule("sched-system").isPaused());
		assertTrue(schedule("sched-snapshot").isPaused());
	}

	@Test
	void modifyScheduleRefusesNoBodyAndTheSameName() throws Exception {
		// A missing body is refused with 400, and the message names the paused parameter.
		refused(400, "Missing or invalid parameter: paused",
				() -> logic.modifySchedule(BASE_URI, TOKEN, body(null), EAST, "sched-snapshot"));
		// Renaming to the current name changes nothing and is refused with 409.
		refused(409, "Nothing has been changed", () -> logic.modifySchedule(BASE_URI, TOKEN,
				body("{\"newName\":\"daily-snapshot\",\"type\":\"\"}"), EAST, "sched-snapshot"));
	}

	/**
	 * Collected into a set, since the order of listed schedules is not compared.
	 */
	private static Set<String> uids(List<ScheduleV1> schedules) {
		return schedules.stream().map(s -> json(s).get("uid").asText()).collect(Collectors.toSet());
	}

	/**
	 * Reads the status through the logic rather than the cache, as an API client would see it.
	 */
	private String status(String systemWWN, String uid) throws BaseException {
		return json(logic.getSchedule(BASE_URI, TOKEN, systemWWN, uid)).get("scheduleStatus").asText();
	}

	private static TPDScheduleTask schedule(String uid) {
		return cached(uid);
	}

	/**
	 * Waits for the application task named by the response and returns its final object.
	 */
	private static TPDApplicationTask finish(ApplicationTaskResponse response) throws InterruptedException {
		return awaitApplicationTask(response.getTaskUID());
	}

	/** Fails unless the call is refused with that status and message; a task it starts anyway is awaited. */
	private static void refused(int status, String message, Callable<?> call) throws Exception {
		Object result;
		try {
			result = call.call();
		} catch (BaseException e) {
			// The exception's message goes with the status check, so a wrong status shows what was
			// thrown.
			assertEquals(status, e.getHttpStatusCode(), e.getMessage());
			assertEquals(message, e.getExtendedErrorMessage().getLocalizedMessage());
			return;
		}
		// A call that wrongly succeeded and started a task has that task awaited first, so the
		// test ends with no task of its own still running.
		if (result instanceof ApplicationTaskResponse) {
			finish((ApplicationTaskResponse) result);
		}
		fail("not refused: " + json(result));
	}
}
