package com.hp.tpd.automation.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.tpd.inform.api.internal.util.TPDApplicationTaskUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.task.op.TPDCreateApplicationTask;
import com.tpd.inform.data.task.op.TPDModifyApplicationTask;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs an operation as an application task on its own thread. The task records each step, each
 * message and the end state: COMPLETED, or EXCEPTION when the operation threw or failed.
 */
abstract class OperationExecutor {

	/** A wait polls the cache this many times, this far apart. */
	private static final int MAX_POLLS = 50;

	/**
	 * 50 polls 100 ms apart: a wait gives up after about 5 seconds.
	 */
	private static final long POLL_MILLIS = 100;

	protected final Log logger = LogFactory.getLog(getClass());

	protected final URI reqBaseURI;

	private final String sessionToken;

	private final String systemWWN;

	/** Null for GLOBAL-ALL. */
	protected final TPDStorageArray array;

	/**
	 * Set in execute before the thread starts; run and every update use it.
	 */
	private TPDApplicationTask task;

	protected OperationExecutor(URI reqBaseURI, String sessionToken, String systemWWN) {
		this.reqBaseURI = reqBaseURI;
		this.sessionToken = sessionToken;
		this.systemWWN = systemWWN;
		// Looked up once, when the executor is built.
		this.array = SystemUtil.getStorageArray(systemWWN);
	}

	public abstract ApplicationTaskResponse execute() throws BaseException;

	/** True when the operation succeeded. */
	abstract boolean runOperation() throws Exception;

	/**
	 * Creates the task and starts the operation on its own thread; returns at once.
	 */
	protected ApplicationTaskResponse execute(String taskName, TPDTaskType type, int maxSteps, TPDBaseObject object)
			throws BaseException {
		String createMessage = MessageRegistryStore.INSTANCE.getLocalizedMessage("Automation.Created", null);
		task = TPDApplicationTaskUtil.create(systemWWN, new TPDCreateApplicationTask(taskName, type, maxSteps),
				createMessage);
		// String.valueOf turns a null task name into "null", because a Thread's name may not be
		// null.
		new Thread(this::run, String.valueOf(taskName)).start();
		return new ApplicationTaskResponse(task.getUID(), systemWWN);
	}

	private void run() {
		// RUNNING is recorded on the task thread before the operation starts.
		modifyTask(TPDTaskState.RUNNING, null, null);
		try {
			// A false result ends the task in EXCEPTION with no message; only a thrown error
			// records one.
			modifyTask(runOperation() ? TPDTaskState.COMPLETED : TPDTaskState.EXCEPTION, null, null);
		} catch (Exception ex) {
			// The message is recorded before the end state, so a poller that sees EXCEPTION also
			// finds the message.
			updateApplicationTaskMessage(ex);
			modifyTask(TPDTaskState.EXCEPTION, null, null);
		}
	}

	private void modifyTask(TPDTaskState state, String step, String message) {
		TPDApplicationTaskUtil.modify(task, new TPDModifyApplicationTask(state, step, message));
	}

	protected void updateApplicationTask(String step) {
		modifyTask(null, step, null);
	}

	/** Records the error's localized message. */
	protected void updateApplicationTaskMessage(Exception ex) {
		// A BaseException gives its localized extended message; any other error gives its plain
		// message, which may be null.
		modifyTask(null, null, ex instanceof BaseException
				? ((BaseException) ex).getExtendedErrorMessage().getLocalizedMessage() : ex.getMessage());
	}

	protected void setApplicationTaskGetFromCache() {
		updateApplicationTask("Reading the objects from the cache");
	}

	protected void setApplicationTaskExecCommand(String command) {
		updateApplicationTask("Running the command " + command);
	}

	protected void setApplicationTaskInvalidObject(String type) {
		updateApplicationTask("Skipping an object that is not a " + type);
	}

	protected String getSessionToken() {
		return sessionToken;
	}

	/** Polls the cache until the condition holds for the object, or throws once the polls run out. */
	void waitFor(String uid, Predicate<TPDBaseObject> condition, String what) throws BaseException {
		for (int i = 0; i < MAX_POLLS; i++) {
			// The condition receives null while the object is not cached, so every condition must
			// accept null.
			if (condition.test(TPDDataStore.getInstance().get(uid))) {
				return;
			}
			try {
				TimeUnit.MILLISECONDS.sleep(POLL_MILLIS);
			} catch (InterruptedException ex) {
				// The interrupt flag is restored and polling goes on. Every later sleep then
				// throws at once, so the remaining polls pass with no delay.
				Thread.currentThread().interrupt();
			}
		}
		// When this is thrown inside runOperation, run records its message and ends the task in
		// EXCEPTION.
		throw new BaseException("Timed out waiting for " + uid + " to be " + what);
	}
}
