// Stand-in for the web service platform: the API error, with an HTTP status and extended error messages.
package com.hp.tpd.share;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;
import com.hp.tpd.share.chrp.errors.MessageLevel;

public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private int httpStatusCode;

	private ExtendedErrorMessage extendedErrorMessage;

	private ExtendedErrorMessages extendedErrorMessages;

	public BaseException(String message, int httpStatusCode) {
		super(message);
		this.httpStatusCode = httpStatusCode;
	}

	public BaseException(String message) {
		this(message, 500);
	}

	public BaseException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.httpStatusCode = 500;
	}

	public BaseException setExtendedErrorMessage(String messageId, String... args) {
		this.extendedErrorMessage = new ExtendedErrorMessage(getMessage(), MessageLevel.ERROR, messageId, args);
		return this;
	}

	/** Built from the exception's own message when none was set. */
	public ExtendedErrorMessage getExtendedErrorMessage() {
		return extendedErrorMessage != null ? extendedErrorMessage
				: new ExtendedErrorMessage(getMessage(), MessageLevel.ERROR, null);
	}

	public BaseException setExtendedErrorMessages(ExtendedErrorMessages extendedErrorMessages) {
		this.extendedErrorMessages = extendedErrorMessages;
		return this;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
}
