// Stand-in for the web service platform: one localized error entry, with its message id, level and target object.
package com.hp.tpd.share.chrp.errors;

import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonProperty;

public class ExtendedErrorMessage {

	@JsonProperty
	private final String messageId;

	@JsonProperty
	private final MessageLevel level;

	@JsonProperty
	private final String localizedMessage;

	@JsonProperty
	private String messageTarget;

	/** Without a message id the text is the message itself. */
	public ExtendedErrorMessage(String message, MessageLevel level, String messageId, String... args) {
		this.messageId = messageId;
		this.level = level;
		this.localizedMessage = messageId == null ? message
				: MessageRegistryStore.INSTANCE.getLocalizedMessage(messageId, Arrays.asList(args));
	}

	public ExtendedErrorMessage(Throwable cause, MessageLevel level, String messageId, String... args) {
		this(cause.getMessage(), level, messageId, args);
	}

	public String getLocalizedMessage() {
		return localizedMessage;
	}

	public void setMessageTarget(String messageTarget) {
		this.messageTarget = messageTarget;
	}
}
