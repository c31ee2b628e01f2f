// Stand-in for the web service platform: one audit log entry.
package com.hp.tpd.foundation.audit;

import java.net.URI;

public class AuditEntry {

	private String arrayName;
	private String user;
	private String userSession;
	private String action;
	private String objectType;
	private String objectName;
	private String result;
	private String severity;
	private String msg;

	public AuditEntry() {
	}

	public AuditEntry(String arrayName, String user, String userSession, String action, String objectType,
			String objectName, String result, String severity, String msg) {
		this.arrayName = arrayName;
		this.user = user;
		this.userSession = userSession;
		this.action = action;
		this.objectType = objectType;
		this.objectName = objectName;
		this.result = result;
		this.severity = severity;
		this.msg = msg;
	}

	public void setUserSession(String userSession) {
		this.userSession = userSession;
	}

	/** The sign-in service is not rebuilt, so the session stands for its user. */
	public void setUserFromSessionToken(String sessionToken, URI baseUri) {
		this.user = "session " + sessionToken;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return severity + " " + action + " " + objectType + " " + objectName + " on " + arrayName + " by " + user
				+ " (" + userSession + "): " + result + " " + msg;
	}
}
