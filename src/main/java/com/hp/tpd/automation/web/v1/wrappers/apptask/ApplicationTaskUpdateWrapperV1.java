/*
 * Maps a client's change to an internal task onto a modify operation with state, result and
 * message.
 */
package com.hp.tpd.automation.web.v1.wrappers.apptask;

import com.hp.tpd.automation.web.v1.model.apptask.ApplicationTaskUpdateV1;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.op.TPDModifyInternalTask;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A request that changes an internal task's state, result or message.
 */
public class ApplicationTaskUpdateWrapperV1 implements ApplicationTaskUpdateV1 {

	@JsonProperty
	private TPDTaskState state;

	@JsonProperty
	private String result;

	@JsonProperty
	private String message;

	public TPDModifyInternalTask getUpdateObject() {
		// Order is state, result, message, HTTP status, location, as
		// CommandTaskExecutor.updateTask uses; this request sets no status or location.
		return new TPDModifyInternalTask(state, result, message, null, null);
	}
}
