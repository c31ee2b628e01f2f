// Stand-in for the web service platform: drops the objects in domains that the session can't reach.
package com.hp.tpd.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.base.TPDBaseObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class DeviceFilterUtil {

	public static <T extends TPDBaseObject> Collection<T> filterByAccessibleDomains(URI baseUri, String sessionToken,
			String systemWWN, Collection<T> objects) throws BaseException {
		Set<String> domains = SessionCommunicator.getAccessibleDomains(baseUri, sessionToken, systemWWN);
		List<T> filtered = new ArrayList<>();
		for (T object : objects) {
			if (!object.isDomainAllowed() || domains.contains(object.getDomain())) {
				filtered.add(object);
			}
		}
		return filtered;
	}
}
