// Stand-in for the web service platform: the headers of the current request.
package com.hp.tpd.share.resteasy.filters;

import java.util.Map;

public class ClientSessionData {

	private final Map<String, String> headers;

	public ClientSessionData(Map<String, String> headers) {
		this.headers = headers;
	}

	public String getHeader(String name) {
		return headers.get(name);
	}
}
