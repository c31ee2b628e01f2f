package com.hp.tpd.automation.web.v1.wrappers;

import com.tpd.inform.data.base.TPDBaseObject;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The JSON view that every object wrapper starts with: the object's UID, name and system.
 */
public abstract class ObjectWrapperV1 {

	@JsonProperty
	private final String uid;

	@JsonProperty
	private final String name;

	@JsonProperty
	private final String systemWWN;

	/**
	 * The values are copied here, so later changes to the object do not show.
	 */
	protected ObjectWrapperV1(TPDBaseObject object) {
		this.uid = object.getUID();
		this.name = object.getName();
		// The system WWN is the object's array UID.
		this.systemWWN = object.getArrayUID();
	}

	public String getUID() {
		return uid;
	}

	public String getSystemWWN() {
		return systemWWN;
	}
}
