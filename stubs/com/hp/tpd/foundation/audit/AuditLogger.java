// Stand-in for the web service platform: writes audit entries, one line each, through java.util.logging.
package com.hp.tpd.foundation.audit;

import java.net.URI;
import java.util.logging.Logger;

public class AuditLogger {

	private static final Logger LOGGER = Logger.getLogger("audit");

	public static void log(URI baseUri, String sessionToken, AuditEntry entry) {
		log(baseUri, entry);
	}

	public static void log(URI baseUri, AuditEntry entry) {
		LOGGER.info(entry.toString());
	}
}
