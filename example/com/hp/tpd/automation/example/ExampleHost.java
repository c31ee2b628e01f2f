// Example host: does the web layer's part for the automation module, one call per line of standard input.
package com.hp.tpd.automation.example;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.logic.tpd.DeviceApplicationTaskLogicV1;
import com.hp.tpd.automation.logic.tpd.DeviceArrayTaskLogicV1;
import com.hp.tpd.automation.logic.tpd.DeviceSchedulesLogicV1;
import com.hp.tpd.automation.logic.tpd.executors.DeleteSchedulesExec;
import com.hp.tpd.automation.logic.util.ScheduleStatusChangeValidator;
import com.hp.tpd.automation.web.v1.model.ScheduleStatus;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.alert.TPDAlert;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.sysreporter.schedule.TPDReportScheduleTask;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDInternalTask;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.datastore.TPDDataStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * Usage: ExampleHost state.json session-token, then lines of "module method arguments...".
 */
public class ExampleHost {

	/**
	 * Passed as the base URI to every module method, DeleteSchedulesExec and the validator.
	 */
	public static final URI BASE_URI = URI.create("http://localhost/api/v1");

	/**
	 * Top-level keys of a state file and the class each entry binds to; insertion order makes load
	 * put arrays in first and alerts last.
	 */
	private static final Map<String, Class<? extends TPDBaseObject>> SECTIONS = new LinkedHashMap<>();

	static {
		SECTIONS.put("arrays", TPDStorageArray.class);
		SECTIONS.put("schedules", TPDScheduleTask.class);
		SECTIONS.put("reportSchedules", TPDReportScheduleTask.class);
		SECTIONS.put("arrayTasks", TPDArrayTask.class);
		SECTIONS.put("internalTasks", TPDInternalTask.class);
		SECTIONS.put("applicationTasks", TPDApplicationTask.class);
		SECTIONS.put("alerts", TPDAlert.class);
	}

	/**
	 * Keyed by a line's first word; invoke matches each value's public methods by reflection.
	 */
	private final Map<String, Object> modules = new LinkedHashMap<>();

	private final ObjectMapper writer = new ObjectMapper().setSerializationInclusion(Inclusion.NON_NULL);

	/**
	 * Null when main gets no second argument.
	 */
	private final String sessionToken;

	public ExampleHost(String sessionToken) {
		this.sessionToken = sessionToken;
		modules.put("schedules", new DeviceSchedulesLogicV1());
		modules.put("apptasks", new DeviceApplicationTaskLogicV1());
		modules.put("arraytasks", new DeviceArrayTaskLogicV1());
	}

	/**
	 * Blank lines and lines starting with # are skipped; every other line prints one result line.
	 */
	public static void main(String[] args) throws IOException {
		load(new File(args[0]));
		ExampleHost host = new ExampleHost(args.length > 1 ? args[1] : null);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.isBlank() && !line.startsWith("#")) {
				System.out.println(host.call(line));
			}
		}
		// The task processor's thread never ends by itself.
		System.exit(0);
	}

	/** Puts the objects of a state file into the cache, replacing those with the same UIDs. */
	public static void load(File stateFile) throws IOException {
		// Field visibility ANY lets Jackson bind private fields of the cache classes.
		ObjectMapper reader = new ObjectMapper().setVisibility(JsonMethod.FIELD, Visibility.ANY);
		JsonNode state = reader.readTree(stateFile);
		for (Map.Entry<String, Class<? extends TPDBaseObject>> section : SECTIONS.entrySet()) {
			// A section absent from the file gives a missing node with no elements, so that
			// section is skipped.
			for (JsonNode object : state.path(section.getKey())) {
				TPDDataStore.getInstance().put(reader.readValue(object, section.getValue()));
			}
		}
	}

	/** Runs one line and gives its result as JSON, "ok" for a void call, or "error status message". */
	public String call(String line) {
		// Fresh session data for every line, so one call's session never carries into the next.
		ClientSessionDataStore.INSTANCE.setSessionData(new ClientSessionData(Map.of("X-API-Version", "1", "locale", "en-US")));
		// Only text before the first " {" is split on whitespace; the body stays whole as the last
		// argument, e.g. m f a {"x": 1} gives m, f, a and {"x": 1}.
		int body = line.indexOf(" {");
		List<String> args = new ArrayList<>(Arrays.asList((body < 0 ? line : line.substring(0, body)).trim().split("\\s+")));
		if (body >= 0) {
			args.add(line.substring(body + 1));
		}
		try {
			Object result = invoke(args);
			return result == null ? "ok" : writer.writeValueAsString(result);
		} catch (BaseException e) {
			return "error " + e.getHttpStatusCode() + " " + e.getExtendedErrorMessage().getLocalizedMessage();
		} catch (Exception e) {
			// Other exceptions, including causes unwrapped in invoke, get status 500 and their
			// toString.
			return "error 500 " + e;
		}
	}

	private Object invoke(List<String> args) throws Exception {
		// min keeps a line of fewer than two words from failing here; values is then empty.
		List<String> values = args.subList(Math.min(2, args.size()), args.size());
		// E.g. validator null SCHED_SUSPEND a,b: the word null gives no operation and the UIDs
		// split on commas.
		if (args.get(0).equals("validator") && args.size() == 4) {
			// Every method called on this UriInfo returns BASE_URI.
			UriInfo uriInfo = (UriInfo) Proxy.newProxyInstance(UriInfo.class.getClassLoader(),
					new Class<?>[] { UriInfo.class }, (proxy, method, methodArgs) -> BASE_URI);
			ScheduleStatusChangeValidator validator = new ScheduleStatusChangeValidator(uriInfo, sessionToken,
					args.get(1).equals("null") ? null : TPDOperation.valueOf(args.get(1)),
					ScheduleStatus.valueOf(args.get(2)), Arrays.asList(args.get(3).split(",")));
			validator.validate();
			return validator;
		}
		// Returned as soon as the deletion starts; waitForTask is not applied.
		if (args.get(0).equals("deleteschedules") && args.size() == 2) {
			return new DeleteSchedulesExec(BASE_URI, sessionToken, Arrays.asList(args.get(1).split(","))).execute();
		}
		Object module = modules.get(args.get(0));
		// An unknown module yields no methods and ends in the 400 below; a method matches by name
		// and by taking two more parameters than values, and the first match in getMethods order
		// wins.
		for (Method method : module == null ? new Method[0] : module.getClass().getMethods()) {
			if (method.getName().equals(args.get(1)) && method.getParameterCount() == values.size() + 2) {
				// The body, written last, goes wherever the method takes it.
				List<Class<?>> types = Arrays.asList(method.getParameterTypes());
				List<String> ordered = new ArrayList<>(values);
				// E.g. types URI, String, JsonActionParameters, String with values x and {..}: the
				// body's index 2 means position 0, so ordered becomes {..}, x; with no such
				// parameter indexOf is -1 and nothing moves.
				if (types.indexOf(JsonActionParameters.class) >= 2) {
					ordered.add(types.indexOf(JsonActionParameters.class) - 2, ordered.remove(ordered.size() - 1));
				}
				Object[] params = new Object[types.size()];
				params[0] = BASE_URI;
				params[1] = sessionToken;
				for (int i = 0; i < ordered.size(); i++) {
					params[i + 2] = convert(ordered.get(i), types.get(i + 2));
				}
				try {
					// Unwrapping lets a module's BaseException reach call with its own status.
					return waitForTask(method.invoke(module, params));
				} catch (InvocationTargetException e) {
					throw (Exception) e.getCause();
				}
			}
		}
		// Also reached by validator or deleteschedules lines with the wrong word count.
		throw new BaseException("Unknown call: " + String.join(" ", args), 400);
	}

	/**
	 * The body check comes before the null check, so a null body still gives a wrapper holding
	 * null; lists split on commas, a bad Integer ends as error 500, a boolean is true only for
	 * "true" in any case, and other types keep the text.
	 */
	private static Object convert(String value, Class<?> type) {
		if (type == JsonActionParameters.class) {
			return new JsonActionParameters<>(value.equals("null") ? null : value);
		} else if (value.equals("null")) {
			return null;
		} else if (type == List.class) {
			return Arrays.asList(value.split(","));
		} else if (type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == boolean.class) {
			return Boolean.valueOf(value);
		}
		return value;
	}

	/** Waits until a started application task has ended, as a client polling it would. */
	private static Object waitForTask(Object result) throws InterruptedException {
		// At most 100 polls 50 ms apart, about 5 seconds; the response returns whether or not the
		// task ended.
		if (result instanceof ApplicationTaskResponse) {
			String uid = ((ApplicationTaskResponse) result).getTaskUID();
			for (int i = 0; i < 100 && !isEnded((TPDApplicationTask) TPDDataStore.getInstance().get(uid)); i++) {
				Thread.sleep(50);
			}
		}
		return result;
	}

	/**
	 * Any state but these two keeps the poll going.
	 */
	private static boolean isEnded(TPDApplicationTask task) {
		return task.getState() == TPDTaskState.COMPLETED || task.getState() == TPDTaskState.EXCEPTION;
	}
}
