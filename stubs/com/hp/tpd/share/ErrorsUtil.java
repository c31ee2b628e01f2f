// Stand-in for the web service platform: the common API errors.
package com.hp.tpd.share;

import com.tpd.inform.api.TPDOperation;

public class ErrorsUtil {

	public static BaseException makeObjectNotFound(String objectType, String uid) {
		return new BaseException("The " + objectType + " " + uid + " was not found", 404)
				.setExtendedErrorMessage("SharedUtil.0019", objectType, uid);
	}

	public static BaseException makeObjectForbidden(String objectType, String uid) {
		return new BaseException("Access to the " + objectType + " " + uid + " is forbidden", 403);
	}

	public static BaseException makeInvalidAction(String message, TPDOperation operation, String messageId,
			String... args) {
		return new BaseException(message, 403).setExtendedErrorMessage(messageId, args);
	}
}
