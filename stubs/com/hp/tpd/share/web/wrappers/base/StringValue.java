// Stand-in for the web service platform: a JSON box around one string.
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class StringValue {

	@JsonProperty
	private final String value;

	public StringValue(String value) {
		this.value = value;
	}
}
