/*
 * Checks how ScheduleStatusChangeValidator sorts the asked-for schedule uids for a suspend or
 * resume into valid schedules and failure messages, and whether it asks for confirmation.
 * validate() builds the validator with a proxy UriInfo, runs it, and serializes it to JSON, so the
 * tests read validSchedules, failureMessages and confirmationRequired. Session data with an API
 * version and the en-US locale is set before each test and cleared after, since localized messages
 * are compared as English text.
 */
package com.hp.tpd.automation.logic.util;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.tpd.automation.TestState;
import com.hp.tpd.automation.example.ExampleHost;
import com.hp.tpd.automation.web.v1.model.ScheduleStatus;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.tpd.inform.api.TPDOperation;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScheduleStatusChangeValidatorTest {

	@BeforeEach
	void setUp() throws Exception {
		TestState.load();
		ClientSessionDataStore.INSTANCE.setSessionData(new ClientSessionData(Map.of("X-API-Version", "1", "locale", "en-US")));
	}

	@AfterEach
	void tearDown() {
		// Cleared so this session data does not stay on the store for later tests.
		ClientSessionDataStore.INSTANCE.setSessionData(null);
	}

	private static JsonNode validate(TPDOperation op, ScheduleStatus status, String... uids) throws Exception {
		// Every method called on the proxy, getBaseUri included, returns BASE_URI.
		UriInfo uriInfo = (UriInfo) Proxy.newProxyInstance(UriInfo.class.getClassLoader(),
				new Class<?>[] { UriInfo.class }, (proxy, method, args) -> TestState.BASE_URI);
		ScheduleStatusChangeValidator validator = new ScheduleStatusChangeValidator(uriInfo, TestState.TOKEN, op, status,
				Arrays.asList(uids));
		validator.validate();
		// The result is read by serializing the validator after validate() has run.
		return TestState.json(validator);
	}

	private static List<String> valid(JsonNode json) {
		List<String> uids = new ArrayList<>();
		for (JsonNode schedule : json.get("validSchedules")) {
			uids.add(schedule.get("uid").asText());
		}
		return uids;
	}

	/** objectUid -> messageId, in order. */
	private static Map<String, String> failures(JsonNode json) {
		Map<String, String> ids = new LinkedHashMap<>();
		for (JsonNode failure : json.get("failureMessages")) {
			ids.put(failure.get("objectUid").asText(), failure.get("messageId").asText());
		}
		return ids;
	}

	@Test
	void validSchedulesNeedConfirmation() throws Exception {
		// An array schedule and a report schedule both pass, valid schedules keep request order,
		// and confirmation is required.
		JsonNode json = validate(TPDOperation.SCHEDULE_MODIFY, ScheduleStatus.SCHED_SUSPEND, "sched-snapshot", "report-daily");
		assertEquals(List.of("sched-snapshot", "report-daily"), valid(json));
		assertEquals(Map.of(), failures(json));
		assertTrue(json.get("confirmationRequired").asBoolean());
	}

	@Test
	void unknownAndWrongStateSchedulesFail() throws Exception {
		JsonNode json = validate(TPDOperation.SCHEDULE_MODIFY, ScheduleStatus.SCHED_SUSPEND, "sched-unknown", "sched-paused",
				"sched-snapshot");
		// An unknown uid and a schedule already in the target state fail with different ids;
		// failures keep request order, so index 1 is sched-paused.
		assertEquals(Map.of("sched-unknown", "SharedUtil.0019", "sched-paused", "Automation.0009"), failures(json));
		assertEquals(List.of("sched-snapshot"), valid(json));
		assertEquals("The schedule is already suspended.", json.get("failureMessages").get(1).get("localizedMessage").asText());

		// A resume reverses the check: the suspended schedule passes and the active one fails.
		json = validate(TPDOperation.SCHEDULE_MODIFY, ScheduleStatus.SCHED_ACTIVE, "sched-paused", "sched-snapshot");
		assertEquals(Map.of("sched-snapshot", "Automation.0010"), failures(json));
		assertEquals(List.of("sched-paused"), valid(json));
	}

	@Test
	void importAndSystemSchedulesFail() throws Exception {
		JsonNode json = validate(TPDOperation.SCHEDULE_MODIFY, ScheduleStatus.SCHED_SUSPEND, "sched-import", "sched-system");
		assertEquals(Map.of("sched-import", "Automation.0013", "sched-system", "Automation.0012"), failures(json));
		assertEquals(List.of(), valid(json));
	}

	@Test
	void editUserMayChangeOnlyOwnSchedules(@TempDir Path dir) throws Exception {
		JsonNode json = validate(TPDOperation.SCHEDULE_MODIFY, ScheduleStatus.SCHED_SUSPEND, "sched-north-other",
				"sched-north-own");
		// On NORTH only the token's own schedule passes; another user's fails.
		assertEquals(Map.of("sched-north-other", "SharedUtil.0038"), failures(json));
		assertEquals(List.of("sched-north-own"), valid(json));

		// Without a current user on the array, and with no operation to authorize, no schedule is the user's own.
		Path state = Files.writeString(dir.resolve("state.json"),
				"{\"arrays\":[{\"uid\":\"" + TestState.NORTH + "\",\"name\":\"array-north\"}]}");
		ExampleHost.load(state.toFile());
		assertEquals(Map.of("sched-north-own", "SharedUtil.0038"),
				failures(validate(null, ScheduleStatus.SCHED_SUSPEND, "sched-north-own")));
	}

	@Test
	void unauthorizedOperationFailsWithoutConfirmation() throws Exception {
		JsonNode json = validate(TPDOperation.SCHEDULE_MODIFY, ScheduleStatus.SCHED_SUSPEND, "sched-west");
		// Without rights for the operation, the schedule fails with SharedUtil.0028, its object
		// name is left out, and confirmationRequired is false.
		assertEquals(Map.of("sched-west", "SharedUtil.0028"), failures(json));
		JsonNode failure = json.get("failureMessages").get(0);
		assertEquals("Not authorized for the operation: Modify schedule", failure.get("localizedMessage").asText());
		assertNull(failure.path("objectName").getTextValue(), "name hidden from a user without rights");
		assertEquals(List.of(), valid(json));
		assertFalse(json.get("confirmationRequired").asBoolean());
	}
}
