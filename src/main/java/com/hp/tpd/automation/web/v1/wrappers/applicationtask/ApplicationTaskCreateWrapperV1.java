/*
 * Turns a posted name, type and step count into a new application-task create operation on each
 * getCreateObject call.
 */
package com.hp.tpd.automation.web.v1.wrappers.applicationtask;

import com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskCreateV1;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.task.op.TPDCreateApplicationTask;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A request that creates an application task of a number of steps.
 */
public class ApplicationTaskCreateWrapperV1 implements ApplicationTaskCreateV1 {

	@JsonProperty
	private String name;

	@JsonProperty
	private TPDTaskType type;

	/**
	 * A primitive, so a body without it gives 0 steps.
	 */
	@JsonProperty
	private int totalSteps;

	public TPDCreateApplicationTask getCreateObject() {
		return new TPDCreateApplicationTask(name, type, totalSteps);
	}
}
