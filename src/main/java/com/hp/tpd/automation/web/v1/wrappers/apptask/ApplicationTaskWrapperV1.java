/*
 * Snapshots an internal task for JSON: the base wrapper gives UID, name and system, and the
 * constructor copies type, state, result, message, HTTP status and location as the task holds them
 * then. Alert UIDs are filled only afterwards, through setAlertsUIDs, and stay null until a caller
 * sets them.
 */
package com.hp.tpd.automation.web.v1.wrappers.apptask;

import com.hp.tpd.automation.web.v1.model.apptask.ApplicationTaskV1;
import com.hp.tpd.automation.web.v1.wrappers.ObjectWrapperV1;
import com.tpd.inform.data.task.TPDInternalTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The JSON view of an internal task and its result.
 */
public class ApplicationTaskWrapperV1 extends ObjectWrapperV1 implements ApplicationTaskV1 {

	@JsonProperty
	private final TPDTaskType type;

	@JsonProperty
	private final TPDTaskState state;

	/**
	 * The JSON text the executor stored, such as the messages setMessages wrote before a final
	 * result.
	 */
	@JsonProperty
	private final String result;

	@JsonProperty
	private final String message;

	@JsonProperty
	private final Integer httpStatus;

	@JsonProperty
	private final String location;

	@JsonProperty
	private List<String> alertsUIDs;

	public ApplicationTaskWrapperV1(TPDInternalTask task) {
		super(task);
		this.type = task.getType();
		this.state = task.getState();
		this.result = task.getResult();
		this.message = task.getMessage();
		this.httpStatus = task.getHttpStatus();
		this.location = task.getLocation();
	}

	@Override
	public void setAlertsUIDs(List<String> alertsUIDs) {
		this.alertsUIDs = alertsUIDs;
	}
}
