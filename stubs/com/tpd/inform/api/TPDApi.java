// Stand-in for the arrays' client API: its entry point.
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.datastore.TPDDataStore;

public class TPDApi {

	private static final TPDApi INSTANCE = new TPDApi();

	private final TPDTaskManagerIfc taskManager = new TPDTaskManager();

	private final TPDUserManager userManager = new TPDUserManager();

	public static TPDApi getInstance() {
		return INSTANCE;
	}

	public static TPDStorageArray getStorageArrayByUID(String uid) throws TPDException {
		TPDBaseObject object = TPDDataStore.getInstance().get(uid);
		if (!(object instanceof TPDStorageArray)) {
			throw new TPDException("Storage array " + uid + " not found");
		}
		return (TPDStorageArray) object;
	}

	public TPDTaskManagerIfc getTaskManager() {
		return taskManager;
	}

	public TPDUserManager getUserManager() {
		return userManager;
	}

	public String getArraySerial(String arrayUID) {
		TPDBaseObject object = TPDDataStore.getInstance().get(arrayUID);
		return object instanceof TPDStorageArray ? ((TPDStorageArray) object).getSerial() : null;
	}

	public String getArrayName(String arrayUID) {
		TPDBaseObject object = TPDDataStore.getInstance().get(arrayUID);
		return object instanceof TPDStorageArray ? object.getName() : null;
	}
}
