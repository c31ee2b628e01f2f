// Stand-in for the web service platform: a list of extended error messages, written out as JSON.
package com.hp.tpd.share.chrp.errors;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class ExtendedErrorMessages {

	private final List<ExtendedErrorMessage> messages = new ArrayList<>();

	public void addExtendedErrorMessage(ExtendedErrorMessage message) {
		messages.add(message);
	}

	public String toJson() {
		try {
			return new ObjectMapper().writeValueAsString(messages);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
