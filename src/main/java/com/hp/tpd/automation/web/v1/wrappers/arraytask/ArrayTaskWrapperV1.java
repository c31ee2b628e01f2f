/*
 * Copies an array task's category and state at construction, on top of the base wrapper's UID,
 * name and system; the serial number and task details are not read from the task and stay null
 * until a caller sets them through ArrayTaskV1.
 */
package com.hp.tpd.automation.web.v1.wrappers.arraytask;

import com.hp.tpd.automation.web.v1.model.arraytask.ArrayTaskV1;
import com.hp.tpd.automation.web.v1.wrappers.ObjectWrapperV1;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDTaskState;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The JSON view of an array task.
 */
public class ArrayTaskWrapperV1 extends ObjectWrapperV1 implements ArrayTaskV1 {

	@JsonProperty
	private final String category;

	@JsonProperty
	private final TPDTaskState state;

	@JsonProperty
	private String arraySerialNumber;

	@JsonProperty
	private String arrayTaskDetails;

	public ArrayTaskWrapperV1(TPDArrayTask task) {
		super(task);
		this.category = task.getCategory();
		// A snapshot of the state when the view is built.
		this.state = task.getState();
	}

	@Override
	public void setArrayTaskDetails(String arrayTaskDetails) {
		this.arrayTaskDetails = arrayTaskDetails;
	}

	@Override
	public void setArraySerialNumber(String arraySerialNumber) {
		this.arraySerialNumber = arraySerialNumber;
	}
}
