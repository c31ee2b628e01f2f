// Stand-in for the arrays' client API: an alert that an array raised on one of its objects.
package com.tpd.inform.data.alert;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDAlert extends TPDBaseObject {

	/** The UID of the object the alert was raised on. */
	private String objectUID;

	public String getObjectUID() {
		return objectUID;
	}
}
