package com.hp.tpd.automation.intercomm;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Describes the internal task that a command started; its result is read through the task.
 */
public class TaskResponse {

	/**
	 * These annotations put both private fields in the JSON, although systemWWN has no getter.
	 */
	@JsonProperty
	private final String taskUID;

	@JsonProperty
	private final String systemWWN;

	public TaskResponse(String taskUID, String systemWWN) {
		this.taskUID = taskUID;
		this.systemWWN = systemWWN;
	}

	public String getTaskUID() {
		return taskUID;
	}
}
