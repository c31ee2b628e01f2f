// Stand-in for the arrays' client API: the state of the connection to each array.
package com.tpd.inform.api.internal.util;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

public class TPDValidationUtil {

	/** An array that is not in the cache is not connected either. */
	public static boolean isArrayConnectionFailed(String arrayUID) {
		TPDBaseObject array = TPDDataStore.getInstance().get(arrayUID);
		return !(array instanceof TPDStorageArray) || ((TPDStorageArray) array).isConnectionFailed();
	}
}
