// Stand-in for the web service platform: the current request's session data, set for the thread that handles it.
package com.hp.tpd.share.resteasy.filters;

public enum ClientSessionDataStore {
	INSTANCE;

	private final ThreadLocal<ClientSessionData> sessionData = new ThreadLocal<>();

	public ClientSessionData getSessionData() {
		return sessionData.get();
	}

	public void setSessionData(ClientSessionData data) {
		sessionData.set(data);
	}
}
