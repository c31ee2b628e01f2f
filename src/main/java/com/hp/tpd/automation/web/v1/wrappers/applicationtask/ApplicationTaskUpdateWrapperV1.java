package com.hp.tpd.automation.web.v1.wrappers.applicationtask;

import com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskUpdateV1;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.op.TPDModifyApplicationTask;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A request that moves an application task to a state, records a step or records a message.
 */
public class ApplicationTaskUpdateWrapperV1 implements ApplicationTaskUpdateV1 {

	@JsonProperty
	private TPDTaskState state;

	@JsonProperty
	private String step;

	@JsonProperty
	private String message;

	/**
	 * Fields missing from the request reach the modify object as null, as in OperationExecutor's
	 * calls that set one field.
	 */
	public TPDModifyApplicationTask getUpdateObject() {
		return new TPDModifyApplicationTask(state, step, message);
	}
}
