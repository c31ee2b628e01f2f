package com.hp.tpd.automation.intercomm;

/**
 * Describes the application task that an operation started; its steps are read through the task.
 */
public class ApplicationTaskResponse extends TaskResponse {

	/**
	 * Same fields as TaskResponse; only the type makes ExampleHost wait for the task.
	 */
	public ApplicationTaskResponse(String taskUID, String systemWWN) {
		super(taskUID, systemWWN);
	}
}
