// Stand-in for the arrays' client API: a storage array in the object cache, cached under its system WWN.
package com.tpd.inform.data.array;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.user.TPDArrayUser;

public class TPDStorageArray extends TPDBaseObject {

	private String serial;
	private TPDVersion version;
	private TPDArrayUser currentUser;
	private boolean connectionFailed;

	@Override
	public String getArrayUID() {
		return getUID();
	}

	public String getArrayName() {
		return getName();
	}

	public String getDisplayName() {
		return getName();
	}

	public String getSerial() {
		return serial;
	}

	public TPDVersion getVersion() {
		return version;
	}

	public TPDArrayUser getCurrentUser() {
		return currentUser;
	}

	public boolean isConnectionFailed() {
		return connectionFailed;
	}
}
