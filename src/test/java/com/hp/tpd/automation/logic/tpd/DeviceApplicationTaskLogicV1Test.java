/*
 * Exercises DeviceApplicationTaskLogicV1 on internal tasks and application tasks, against state
 * that TestState.load installs before every test. Each test calls the logic with the shared
 * BASE_URI and TOKEN. It turns each returned wrapper into a Jackson tree through TestState.json
 * and compares chosen fields as text with the helpers at the bottom. The internal task itask-east
 * on EAST is listed, read, updated and removed. New tasks are created either for the GLOBAL target
 * or for EAST. Refusals are checked only by the HTTP status that the thrown BaseException carries.
 */
package com.hp.tpd.automation.logic.tpd;

import static com.hp.tpd.automation.TestState.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.tpd.share.BaseException;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class DeviceApplicationTaskLogicV1Test {

	/**
	 * A target that ties a task to no single array; the listing test shows such a task among all
	 * systems' tasks but not among EAST's.
	 */
	private static final String GLOBAL = "GLOBAL-ALL";

	/**
	 * A system id not among the loaded systems; reading a task through it is refused with 403, not
	 * 404.
	 */
	private static final String UNKNOWN = "2FF70002AC01FFFF";

	/**
	 * The %s slot takes extra parameters, so formatting with "" gives a body without
	 * BASE_RESULT_URI, which createTask refuses with 400.
	 */
	private static final String ADD = "{\"name\":\"Add schedule\",\"type\":\"OBJECT_ADDED_DATASTORE\",\"parameters\":["
			+ "{\"name\":\"OBJECT_CLASS\",\"value\":\"com.tpd.inform.data.task.TPDScheduleTask\"},"
			+ "{\"name\":\"OBJECT_NAME\",\"value\":\"import-volumes\"}%s]}";

	/**
	 * With BASE_RESULT_URI given, the awaited result of the created task lies under this base
	 * path, as the wait test checks.
	 */
	private static final String ADD_WITH_URI = String.format(ADD, ",{\"name\":\"BASE_RESULT_URI\",\"value\":\"/api/v1/schedules\"}");

	/**
	 * A task whose result stays PENDING in these tests, used to see a wait end without a result.
	 */
	private static final String LONG_TASK = "{\"name\":\"Export\",\"type\":\"LONG_RUNNING_COMMAND\"}";

	private static final String ITASK_EAST_ALERTS = "[\"alert-vv11-degraded\",\"alert-vv11-full\"]";

	/**
	 * totalSteps of 1 gives the "(1/1)" prefix of the step line in the details text.
	 */
	private static final String APP_TASK = "{\"name\":\"Export report\",\"type\":\"USER_OPERATION\",\"totalSteps\":1}";

	private final DeviceApplicationTaskLogicV1 logic = new DeviceApplicationTaskLogicV1();

	@BeforeEach
	void loadState() throws Exception {
		load();
	}

	@Test
	void listsTheInternalTasksOfAllSystemsOrOfOne() throws Exception {
		String global = uid(logic.createTask(BASE_URI, TOKEN, GLOBAL, body(LONG_TASK)));
		List<String> all = uids(logic.getTasks(BASE_URI, TOKEN));
		assertTrue(all.containsAll(List.of("itask-east", global)), all::toString);
		List<?> eastTasks = logic.getTasks(BASE_URI, TOKEN, EAST);
		List<String> east = uids(eastTasks);
		assertTrue(east.contains("itask-east") && !east.contains(global), east::toString);
		// The alert uids are compared as JSON text, so both their order and their quoting must
		// match.
		assertEquals(ITASK_EAST_ALERTS, json(eastTasks.get(east.indexOf("itask-east"))).get("alertsUIDs").toString());
		assertFalse(uids(logic.getTasks(BASE_URI, TOKEN, WEST)).contains("itask-east"));
	}

	@Test
	void readsAnInternalTaskBySystemOrByUidAlone() throws Exception {
		JsonNode task = json(logic.getTask(BASE_URI, TOKEN, EAST, "itask-east"));
		assertEquals(List.of("itask-east", "Add volume vv11", EAST, "OBJECT_ADDED_DATASTORE", "COMPLETED", "/api/v1/volumes/vv11"),
				fields(task, "uid", "name", "systemWWN", "type", "state", "result"));
		assertEquals(ITASK_EAST_ALERTS, task.get("alertsUIDs").toString());
		// Reading by uid alone must give the same tree as reading with the system, so both paths
		// shape the task alike.
		assertEquals(task, json(logic.getTaskWithUID(BASE_URI, TOKEN, "itask-east")));
	}

	@Test
	void readRefusesAnUnknownSystemOrAnEmptySessionToken() {
		// assertAll runs all three checks and reports each failure, even when an earlier check
		// fails.
		assertAll(() -> assertStatus(403, () -> logic.getTask(BASE_URI, TOKEN, UNKNOWN, "itask-east")),
				() -> assertStatus(401, () -> logic.getTask(BASE_URI, "", EAST, "itask-east")),
				() -> assertStatus(401, () -> logic.getTaskWithUID(BASE_URI, "", "itask-east")));
	}

	@Test
	void createRefusesAMissingParameter() {
		assertStatus(400, () -> logic.createTask(BASE_URI, TOKEN, EAST, body(String.format(ADD, ""))));
	}

	@Test
	void updatesAnInternalTask() throws Exception {
		JsonNode updated = json(logic.updateTask(BASE_URI, TOKEN, EAST, "itask-east",
				body("{\"state\":\"EXCEPTION\",\"message\":\"Abandoned\"}")));
		// The result field keeps its old value, because an update of state and message leaves it
		// untouched.
		List<String> expected = List.of("EXCEPTION", "Abandoned", "/api/v1/volumes/vv11");
		assertEquals(expected, fields(updated, "state", "message", "result"));
		// Reading the task back shows the update was stored, not just echoed in the reply.
		assertEquals(expected, fields(json(logic.getTask(BASE_URI, TOKEN, EAST, "itask-east")), "state", "message", "result"));
	}

	@Test
	void removesAnInternalTask() throws Exception {
		logic.removeTask(BASE_URI, TOKEN, EAST, "itask-east");
		// A removed task reads as 403, the same status as an unknown system, rather than 404.
		assertStatus(403, () -> logic.getTask(BASE_URI, TOKEN, EAST, "itask-east"));
	}

	@Test
	void waitsForOneAndForSeveralTaskResults() throws Exception {
		JsonNode created = json(logic.createTask(BASE_URI, TOKEN, EAST, body(ADD_WITH_URI)));
		assertEquals(List.of("Add schedule", EAST, "OBJECT_ADDED_DATASTORE"), fields(created, "name", "systemWWN", "type"));
		String uid = created.get("uid").asText();
		JsonNode result = json(logic.getTaskResult(BASE_URI, TOKEN, EAST, uid));
		assertEquals(List.of(uid, "COMPLETED", "/api/v1/schedules/sched-import"), fields(result, "uid", "state", "result"));
		List<?> results = logic.getTaskResults(BASE_URI, TOKEN, List.of("itask-east", uid));
		// Results come back in the order of the uids asked for, old and new alike.
		assertEquals(List.of("itask-east", uid), column(results, "uid"));
		assertEquals(List.of("/api/v1/volumes/vv11", "/api/v1/schedules/sched-import"), column(results, "result"));
		String pending = uid(logic.createTask(BASE_URI, TOKEN, EAST, body(LONG_TASK)));
		// The thread interrupts itself before the wait starts, so getTaskResult must return the
		// still PENDING task instead of blocking; the test fails if this takes over five seconds.
		JsonNode interrupted = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			Thread.currentThread().interrupt();
			return json(logic.getTaskResult(BASE_URI, TOKEN, EAST, pending));
		}, "an interrupt ends the wait");
		assertEquals("PENDING", interrupted.get("state").asText());
	}

	@ParameterizedTest
	@ValueSource(strings = { GLOBAL, EAST })
	void createsReadsUpdatesAndDetailsAnApplicationTask(String system) throws Exception {
		JsonNode created = json(logic.createApplicationTask(BASE_URI, TOKEN, system, body(APP_TASK)));
		assertEquals(List.of("Export report", system, "USER_OPERATION", "PENDING", "Created"),
				fields(created, "name", "systemWWN", "type", "state", "message"));
		String uid = created.get("uid").asText();
		assertEquals(created, json(logic.getApplicationTask(BASE_URI, TOKEN, system, uid)));
		JsonNode updated = json(logic.updateApplicationTask(BASE_URI, TOKEN, system, uid,
				body("{\"step\":\"Writing the report\",\"state\":\"COMPLETED\"}")));
		assertEquals("COMPLETED", updated.get("state").asText());
		assertEquals(updated, json(logic.getApplicationTask(BASE_URI, TOKEN, system, uid)));
		// The details hold one line per event: the initial "Created" message, then the step as
		// "(step/total) text", then the final state.
		assertEquals("Created\n(1/1) Writing the report\nCOMPLETED\n",
				json(logic.getApplicationTaskDetails(BASE_URI, TOKEN, system, uid)).get("value").asText());
	}

	/**
	 * Passes only if the call throws a BaseException with exactly this HTTP status; no throw, or
	 * another exception type, fails the test.
	 */
	private static void assertStatus(int expected, Executable call) {
		assertEquals(expected, assertThrows(BaseException.class, call).getHttpStatusCode());
	}

	private static String uid(Object wrapper) {
		return json(wrapper).get("uid").asText();
	}

	private static List<String> uids(List<?> wrappers) {
		return column(wrappers, "uid");
	}

	/**
	 * path() yields a missing node whose asText is "", so an absent field reads as an empty string
	 * instead of throwing NullPointerException.
	 */
	private static List<String> column(List<?> wrappers, String field) {
		return wrappers.stream().map(w -> json(w).path(field).asText()).collect(Collectors.toList());
	}

	/**
	 * Collects the named fields in the order given, so one list equality checks several fields;
	 * absent fields read as "".
	 */
	private static List<String> fields(JsonNode node, String... names) {
		return List.of(names).stream().map(n -> node.path(n).asText()).collect(Collectors.toList());
	}
}
