package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;
import com.tpd.inform.api.internal.util.TPDInternalTaskUtil;
import com.tpd.inform.data.task.TPDInternalTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.task.op.TPDCreateInternalTask;
import com.tpd.inform.data.task.op.TPDModifyInternalTask;

import java.net.URI;

/**
 * Runs a command as an internal task on its own thread; the task records its state, HTTP status,
 * location and result, and is read back through the internal task calls.
 */
public abstract class CommandTaskExecutor {

	private final URI reqBaseURI;

	private final String sessionToken;

	private final String systemWWN;

	/**
	 * Null until execute(taskName, type) has run; every update goes to this task.
	 */
	private TPDInternalTask task;

	/** Set once _run has ended, whatever its outcome. */
	private volatile boolean complete = false;

	protected CommandTaskExecutor(URI reqBaseURI, String sessionToken, String systemWWN) {
		this.reqBaseURI = reqBaseURI;
		this.sessionToken = sessionToken;
		this.systemWWN = systemWWN;
	}

	public abstract TaskResponse execute() throws BaseException;

	protected abstract void _run();

	/**
	 * Creates the task and starts _run on its own thread; returns at once.
	 */
	protected TaskResponse execute(String taskName, TPDTaskType type) throws BaseException {
		// The task is created before the thread starts, so updates made by _run always find it.
		task = TPDInternalTaskUtil.create(systemWWN, new TPDCreateInternalTask(taskName, type));
		// The thread is named after the task.
		new Thread(this::_run, taskName).start();
		return new TaskResponse(task.getUID(), systemWWN);
	}

	protected void updateTask(TPDTaskState state) {
		updateTask(state, null, null, null, null);
	}

	protected void updateTask(TPDTaskState state, String message, Integer httpStatus, String location,
			String resultJson) {
		TPDInternalTaskUtil.modify(task, new TPDModifyInternalTask(state, resultJson, message, httpStatus, location));
	}

	/**
	 * A BaseException keeps its own HTTP status; any other error records 500. The message is the
	 * exception's, which may be null.
	 */
	protected void updateTask(TPDTaskState state, Exception ex) {
		updateTask(state, ex.getMessage(), ex instanceof BaseException ? ((BaseException) ex).getHttpStatusCode() : 500,
				null, null);
	}

	/** The messages are the task's result until a final result replaces them. */
	protected void setMessages(ExtendedErrorMessages messages) {
		// The state is left null; the messages' JSON is passed as the result.
		updateTask(null, null, null, null, messages.toJson());
	}

	/** The error's message is the task's message. */
	protected void setException(Exception exception) {
		updateTask(null, exception.getMessage(), null, null, null);
	}

	/**
	 * Volatile, so a write from the task thread is visible to other threads.
	 */
	protected void setComplete(boolean complete) {
		this.complete = complete;
	}

	protected URI getReqBaseURI() {
		return reqBaseURI;
	}

	protected String getSessionToken() {
		return sessionToken;
	}
}
