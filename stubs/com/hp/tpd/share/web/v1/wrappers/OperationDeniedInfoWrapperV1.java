// Stand-in for the web service platform: tells the client that an operation on an object is denied, and why.
package com.hp.tpd.share.web.v1.wrappers;

import org.codehaus.jackson.annotate.JsonProperty;

public class OperationDeniedInfoWrapperV1 {

	@JsonProperty
	private final String objectUid;

	@JsonProperty
	private String localizedReason;

	public OperationDeniedInfoWrapperV1(String objectUid) {
		this.objectUid = objectUid;
	}

	public void setLocalizedReason(String localizedReason) {
		this.localizedReason = localizedReason;
	}
}
