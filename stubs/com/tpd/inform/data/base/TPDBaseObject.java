// Stand-in for the arrays' client API: the root of every object in the object cache.
package com.tpd.inform.data.base;

import java.util.Calendar;

public abstract class TPDBaseObject {

	private static final String SERVICE_PROCESSOR_UID = "SERVICE-PROCESSOR";

	private String uid;
	private String name;
	private String arrayUID;
	private String domain;
	private Calendar atlasModified;

	protected TPDBaseObject() {
	}

	protected TPDBaseObject(String uid, String name, String arrayUID) {
		this.uid = uid;
		this.name = name;
		this.arrayUID = arrayUID;
		this.atlasModified = Calendar.getInstance();
	}

	/** The UID that stands for the management host itself as a pseudo-system. */
	public static String getServiceProcessorUid() {
		return SERVICE_PROCESSOR_UID;
	}

	public String getUID() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArrayUID() {
		return arrayUID;
	}

	public String getDomain() {
		return domain;
	}

	/** Domains apply to the objects that belong to one. */
	public boolean isDomainAllowed() {
		return domain != null;
	}

	public Calendar getAtlasModified() {
		return atlasModified;
	}

	public void setAtlasModified(Calendar atlasModified) {
		this.atlasModified = atlasModified;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[uid=" + uid + ", name=" + name + ", array=" + arrayUID + "]";
	}
}
