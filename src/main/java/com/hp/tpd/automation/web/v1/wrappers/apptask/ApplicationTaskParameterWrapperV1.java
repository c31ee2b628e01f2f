package com.hp.tpd.automation.web.v1.wrappers.apptask;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One named parameter of an internal task, such as OBJECT_CLASS or OBJECT_NAME.
 */
public class ApplicationTaskParameterWrapperV1 {

	@JsonProperty
	private String name;

	/**
	 * Kept as a string whatever the parameter; a missing value stays null.
	 */
	@JsonProperty
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
