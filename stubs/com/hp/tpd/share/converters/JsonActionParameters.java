// Stand-in for the web service platform: a request's JSON body, bound to a request wrapper on demand.
package com.hp.tpd.share.converters;

import com.hp.tpd.share.BaseException;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonActionParameters<T> {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final String json;

	public JsonActionParameters(String json) {
		this.json = json;
	}

	/** Null when the request has no body. */
	public <W extends T> W convert(Class<W> type) throws BaseException {
		if (json == null || json.isBlank()) {
			return null;
		}
		try {
			return MAPPER.readValue(json, type);
		} catch (IOException e) {
			throw new BaseException("Invalid request body: " + e.getMessage(), 400);
		}
	}
}
