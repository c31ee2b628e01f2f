// Stand-in for the web service platform: resolves a system WWN to its storage array in the cache.
package com.hp.tpd.logic.util;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

public class SystemUtil {

	/** Null when the array is not cached, as for GLOBAL-ALL. */
	public static TPDStorageArray getStorageArray(String systemWWN) {
		TPDBaseObject object = TPDDataStore.getInstance().get(systemWWN);
		return object instanceof TPDStorageArray ? (TPDStorageArray) object : null;
	}
}
