/*
 * Receives a request that names an internal task, its type and its parameters; getCreateObject
 * carries only the name and type, so the parameters must be read through getParameters.
 */
package com.hp.tpd.automation.web.v1.wrappers.apptask;

import com.hp.tpd.automation.web.v1.model.apptask.ApplicationTaskCreateV1;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.task.op.TPDCreateInternalTask;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A request that creates an internal task, with the parameters its process needs.
 */
public class ApplicationTaskCreateWrapperV1 implements ApplicationTaskCreateV1 {

	@JsonProperty
	private String name;

	@JsonProperty
	private TPDTaskType type;

	/**
	 * Starts empty, so a body that leaves parameters out gives an empty list rather than null.
	 */
	@JsonProperty
	private List<ApplicationTaskParameterWrapperV1> parameters = new ArrayList<>();

	public TPDCreateInternalTask getCreateObject() {
		return new TPDCreateInternalTask(name, type);
	}

	public List<ApplicationTaskParameterWrapperV1> getParameters() {
		return parameters;
	}
}
