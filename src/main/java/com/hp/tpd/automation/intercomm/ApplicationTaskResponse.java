package com.hp.tpd.automation.intercomm;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Describes the application task that an operation started; its steps are read through the task.
 */
public class ApplicationTaskResponse {

	@JsonProperty
	private final String taskUID;

	@JsonProperty
	private final String systemWWN;

	public ApplicationTaskResponse(String taskUID, String systemWWN) {
		this.taskUID = taskUID;
		this.systemWWN = systemWWN;
	}

	public String getTaskUID() {
		return taskUID;
	}
}
