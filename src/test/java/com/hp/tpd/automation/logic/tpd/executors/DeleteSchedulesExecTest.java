/*
 * Runs DeleteSchedulesExec on schedules in the loaded state and waits for the internal task it
 * starts. The task's state, its HTTP status and the per-schedule messages in its JSON result are
 * then checked. Deleting everything gives 204, and a partial delete gives 200 with messages for
 * the refused schedules. A uid that is no schedule gives 400, and refusing every uid gives 403
 * with the task in EXCEPTION; the cache shows which schedules remain.
 */
package com.hp.tpd.automation.logic.tpd.executors;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.tpd.automation.TestState;
import com.tpd.inform.data.task.TPDInternalTask;
import com.tpd.inform.data.task.TPDTaskState;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeleteSchedulesExecTest {

	@BeforeEach
	void setUp() throws Exception {
		TestState.load();
	}

	private static TPDInternalTask delete(String... uids) throws Exception {
		// execute returns a response naming the task, which is awaited so the assertions see it
		// finished.
		String uid = new DeleteSchedulesExec(TestState.BASE_URI, TestState.TOKEN, Arrays.asList(uids)).execute().getTaskUID();
		return TestState.awaitInternalTask(uid);
	}

	/** messageTarget -> messageId, in order. */
	private static Map<String, String> messages(TPDInternalTask task) throws Exception {
		// A LinkedHashMap keeps the result's order, though Map.equals ignores order in the
		// comparisons.
		Map<String, String> ids = new LinkedHashMap<>();
		for (JsonNode message : new ObjectMapper().readTree(task.getResult())) {
			ids.put(message.get("messageTarget").asText(), message.get("messageId").asText());
		}
		return ids;
	}

	@Test
	void deletesAllSchedules() throws Exception {
		TPDInternalTask task = delete("sched-snapshot", "sched-paused");
		assertEquals(TPDTaskState.COMPLETED, task.getState());
		assertEquals(204, task.getHttpStatus());
		assertNull(TestState.cached("sched-snapshot"));
		assertNull(TestState.cached("sched-paused"));
	}

	@Test
	void partialDeleteReportsRefusedSchedule() throws Exception {
		TPDInternalTask task = delete("sched-snapshot", "sched-system");
		assertEquals(TPDTaskState.COMPLETED, task.getState());
		assertEquals(200, task.getHttpStatus());
		// Only the refused schedule appears among the messages.
		assertEquals(Map.of("sched-system", "Schedule.0003"), messages(task));
		assertNull(TestState.cached("sched-snapshot"));
		assertNotNull(TestState.cached("sched-system"));
	}

	@Test
	void notAScheduleIsABadRequest() throws Exception {
		TPDInternalTask task = delete("itask-east");
		// A uid that is no schedule still lets the task complete; the 400 is carried as its
		// status, and the object stays cached.
		assertEquals(TPDTaskState.COMPLETED, task.getState());
		assertEquals(400, task.getHttpStatus());
		JsonNode message = new ObjectMapper().readTree(task.getResult()).get(0);
		assertEquals("Schedule.0005", message.get("messageId").asText());
		assertEquals("Object itask-east is not a schedule", message.get("localizedMessage").asText());
		assertNotNull(TestState.cached("itask-east"));
	}

	@Test
	void forbiddenDeleteFailsTask() throws Exception {
		TPDInternalTask task = delete("sched-system", "sched-west");
		assertEquals(TPDTaskState.EXCEPTION, task.getState());
		assertEquals(403, task.getHttpStatus());
		// When every schedule is refused, each gets its own message id and the task itself ends in
		// EXCEPTION.
		assertEquals(Map.of("sched-system", "Schedule.0003", "sched-west", "Schedule.0004"), messages(task));
		assertNotNull(TestState.cached("sched-system"));
		assertNotNull(TestState.cached("sched-west"));
	}
}
