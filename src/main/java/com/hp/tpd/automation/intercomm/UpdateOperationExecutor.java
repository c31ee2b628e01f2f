package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.task.TPDTaskType;

import java.net.URI;
import java.util.Calendar;

/**
 * Runs an update as an application task; the update waits for the cache to show it.
 */
public abstract class UpdateOperationExecutor extends OperationExecutor {

	protected UpdateOperationExecutor(URI reqBaseURI, String sessionToken, String systemWWN) throws BaseException {
		super(reqBaseURI, sessionToken, systemWWN);
	}

	protected abstract void executeUpdate() throws Exception;

	@Override
	boolean runOperation() throws Exception {
		executeUpdate();
		// An update that returns counts as a success; to end the task in EXCEPTION, executeUpdate
		// must throw.
		return true;
	}

	protected ApplicationTaskResponse execute(String taskName, TPDTaskType type, int maxSteps) throws BaseException {
		// Updates pass no object to the task.
		return execute(taskName, type, maxSteps, null);
	}

	protected void setApplicationTaskCheckIfUpdated() {
		updateApplicationTask("Checking that the object was updated");
	}

	/** Waits until the cache shows the object changed at or after since. */
	protected void waitForObjectToUpdate(String uid, Calendar since) throws BaseException {
		// Fails while the object is missing or has no modified time. A change stamped exactly at
		// since counts as updated.
		waitFor(uid, object -> object != null && object.getAtlasModified() != null
				&& !object.getAtlasModified().before(since), "updated");
	}
}
