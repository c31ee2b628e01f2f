/*
 * Copies an application task's type, state and message once, at construction, on top of the base
 * wrapper's UID, name and system; later changes to the task need a new view.
 */
package com.hp.tpd.automation.web.v1.wrappers.applicationtask;

import com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskV1;
import com.hp.tpd.automation.web.v1.wrappers.ObjectWrapperV1;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The JSON view of an application task; its steps are read through its details.
 */
public class ApplicationTaskWrapperV1 extends ObjectWrapperV1 implements ApplicationTaskV1 {

	@JsonProperty
	private final TPDTaskType type;

	/**
	 * A snapshot; polling for COMPLETED or EXCEPTION needs fresh views.
	 */
	@JsonProperty
	private final TPDTaskState state;

	@JsonProperty
	private final String message;

	public ApplicationTaskWrapperV1(TPDApplicationTask task) {
		super(task);
		this.type = task.getType();
		this.state = task.getState();
		this.message = task.getMessage();
	}
}
