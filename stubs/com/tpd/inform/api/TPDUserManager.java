// Stand-in for the arrays' client API: the users the session has on each array.
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.user.TPDArrayUser;

public class TPDUserManager {

	public TPDArrayUser getCurrentArrayUser(TPDStorageArray array) {
		return array.getCurrentUser();
	}
}
