package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;

import java.net.URI;
import java.util.List;

/**
 * Runs a removal as an application task; the removal waits for the objects to leave the cache.
 */
public abstract class RemoveOperationExecutor extends OperationExecutor {

	protected final List<String> deleteUIDs;

	protected RemoveOperationExecutor(URI reqBaseURI, String sessionToken, String systemWWN, List<String> deleteUIDs)
			throws BaseException {
		super(reqBaseURI, sessionToken, systemWWN);
		this.deleteUIDs = deleteUIDs;
	}

	/** True only when no removal failed. */
	protected abstract boolean executeRemove() throws Exception;

	@Override
	boolean runOperation() throws Exception {
		// The task ends COMPLETED only when executeRemove returns true.
		return executeRemove();
	}

	protected void setApplicationTaskValidateObject() {
		updateApplicationTask("Validating the object");
	}

	protected void setApplicationTaskCheckIfRemoved(boolean multiple) {
		updateApplicationTask(multiple ? "Checking that the objects were removed" : "Checking that the object was removed");
	}

	protected void waitForObjectsToDisappear(List<String> uids) throws BaseException {
		// Each UID gets its own 50 polls, so n objects may take about n times 5 seconds. The first
		// timeout stops the checks on the rest.
		for (String uid : uids) {
			waitFor(uid, object -> object == null, "removed");
		}
	}
}
