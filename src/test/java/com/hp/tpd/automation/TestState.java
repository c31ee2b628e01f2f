package com.hp.tpd.automation;

import com.hp.tpd.automation.example.ExampleHost;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDInternalTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.datastore.TPDDataStore;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.function.Function;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The example's array state, loaded as the example host loads it, and the reads the tests share.
 */
public final class TestState {

	/**
	 * Shared with ExampleHost, so tests and the example host use the same base URI.
	 */
	public static final URI BASE_URI = ExampleHost.BASE_URI;

	public static final String TOKEN = "token-1";

	/** The current user is alice, super. */
	public static final String EAST = "2FF70002AC018D94";

	/** The current user is bob, browse. */
	public static final String WEST = "2FF70002AC01A2B5";

	/** The current user is carol, edit. */
	public static final String NORTH = "2FF70002AC01C3D6";

	private TestState() {
	}

	/** Puts every object of example/array.json back into the cache as the file has it. */
	public static void load() throws IOException {
		// The path is relative to the working directory. Objects whose UIDs are not in the file
		// stay in the cache.
		ExampleHost.load(new File("example/array.json"));
	}

	public static <T> JsonActionParameters<T> body(String json) {
		return new JsonActionParameters<>(json);
	}

	/** A wrapper as a client reads it. */
	public static JsonNode json(Object wrapper) {
		// A fresh default mapper, so null fields appear here, unlike in ExampleHost's printed
		// output.
		return new ObjectMapper().valueToTree(wrapper);
	}

	@SuppressWarnings("unchecked")
	public static <T extends TPDBaseObject> T cached(String uid) {
		// Unchecked: a wrong T fails with a ClassCastException where the caller uses the result,
		// and a UID that is not cached may give null.
		return (T) TPDDataStore.getInstance().get(uid);
	}

	/** Waits until the application task has ended, and gives it. */
	public static TPDApplicationTask awaitApplicationTask(String uid) throws InterruptedException {
		return await(uid, TPDApplicationTask::getState);
	}

	/** Waits until the internal task has ended, and gives it. */
	public static TPDInternalTask awaitInternalTask(String uid) throws InterruptedException {
		return await(uid, TPDInternalTask::getState);
	}

	private static <T extends TPDBaseObject> T await(String uid, Function<T, TPDTaskState> state)
			throws InterruptedException {
		// 200 polls 25 ms apart: about 5 seconds before the AssertionError.
		for (int i = 0; i < 200; i++) {
			T task = cached(uid);
			if (state.apply(task) == TPDTaskState.COMPLETED || state.apply(task) == TPDTaskState.EXCEPTION) {
				return task;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("task " + uid + " did not end");
	}
}
