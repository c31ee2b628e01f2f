// Stand-in for the web service platform: the message registry, read from one properties file of English texts.
package com.hp.tpd.share.chrp.errors;

import com.hp.tpd.share.logic.module.ApiVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;

public enum MessageRegistryStore {
	INSTANCE;

	private final Properties messages = new Properties();

	MessageRegistryStore() {
		try (InputStream in = MessageRegistryStore.class.getResourceAsStream("/messages.properties")) {
			messages.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The stand-in has one text for every version and locale; an unknown id gives the default text. */
	public String getLocalizedMessage(ApiVersion version, String locale, String messageId, List<String> args,
			String defaultText) {
		String text = messages.getProperty(messageId);
		return text == null ? defaultText : MessageFormat.format(text, args.toArray());
	}

	/** An unknown id is the text itself. */
	public String getLocalizedMessage(String messageId, List<String> args) {
		return getLocalizedMessage(ApiVersion.LATEST, null, messageId, args == null ? List.of() : args, messageId);
	}
}
