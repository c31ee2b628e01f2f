// Stand-in for the web service platform's sessions and permissions; the sign-in service is not rebuilt: any token that is not empty is a signed-in session.
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.user.TPDArrayUser;
import com.tpd.inform.data.user.TPDDomainPriv;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SessionCommunicator {

	/** The arrays in the cache. */
	public static Collection<String> getAccessibleSystems(URI baseUri, String sessionToken) throws BaseException {
		checkSession(sessionToken);
		List<String> systems = new ArrayList<>();
		for (TPDStorageArray array : TPDDataStore.getInstance().get(TPDStorageArray.class, null)) {
			systems.add(array.getUID());
		}
		return systems;
	}

	/** GLOBAL-ALL and the service processor are no arrays, and always pass. */
	public static void validateSystemAccessible(URI baseUri, String sessionToken, String systemWWN)
			throws BaseException {
		checkSession(sessionToken);
		if (!"GLOBAL-ALL".equals(systemWWN) && !TPDBaseObject.getServiceProcessorUid().equals(systemWWN)
				&& SystemUtil.getStorageArray(systemWWN) == null) {
			throw ErrorsUtil.makeObjectForbidden("system", systemWWN);
		}
	}

	/** The domains of the current user's privileges on the array. */
	public static Set<String> getAccessibleDomains(URI baseUri, String sessionToken, String systemWWN)
			throws BaseException {
		checkSession(sessionToken);
		Set<String> domains = new LinkedHashSet<>();
		TPDArrayUser user = getCurrentUser(systemWWN);
		if (user != null) {
			for (TPDDomainPriv priv : user.getDomainPriv()) {
				domains.add(priv.getDomain());
			}
		}
		return domains;
	}

	public static void validateDomainAccessible(URI baseUri, String sessionToken, String systemWWN, String domain)
			throws BaseException {
		if (!getAccessibleDomains(baseUri, sessionToken, systemWWN).contains(domain)) {
			throw ErrorsUtil.makeObjectForbidden("domain", domain);
		}
	}

	public static void validateOperationAuthorized(URI baseUri, String sessionToken, String systemWWN, String domain,
			TPDOperation operation) throws BaseException {
		checkSession(sessionToken);
		if (!isAuthorized(systemWWN)) {
			throw denied(operation);
		}
	}

	/** Without a system, each object is checked on its own array. */
	public static boolean validateUserPermissions(URI baseUri, String sessionToken, String systemWWN, String domain,
			List<String> objectUIDs, TPDOperation operation) throws BaseException {
		checkSession(sessionToken);
		if (systemWWN != null) {
			return isAuthorized(systemWWN);
		}
		for (String uid : objectUIDs) {
			TPDBaseObject object = TPDDataStore.getInstance().get(uid);
			if (object == null || !isAuthorized(object.getArrayUID())) {
				return false;
			}
		}
		return true;
	}

	public static void checkUserPermissions(URI baseUri, String sessionToken, String systemWWN, String domain,
			List<String> objectUIDs, TPDOperation operation) throws BaseException {
		if (!validateUserPermissions(baseUri, sessionToken, systemWWN, domain, objectUIDs, operation)) {
			throw denied(operation);
		}
	}

	private static void checkSession(String sessionToken) throws BaseException {
		if (sessionToken == null || sessionToken.isEmpty()) {
			throw new BaseException("Invalid session", 401);
		}
	}

	/** A user whose every role is browse may only look. */
	private static boolean isAuthorized(String systemWWN) {
		TPDArrayUser user = getCurrentUser(systemWWN);
		return user != null
				&& user.getDomainPriv().stream().anyMatch(priv -> !"browse".equals(priv.getUserRole().getName()));
	}

	private static BaseException denied(TPDOperation operation) {
		return ErrorsUtil.makeInvalidAction("Not authorized for the operation", operation, "SharedUtil.0028",
				operation == null ? "" : operation.toLocalizedString());
	}

	private static TPDArrayUser getCurrentUser(String systemWWN) {
		TPDStorageArray array = SystemUtil.getStorageArray(systemWWN);
		return array == null ? null : TPDApi.getInstance().getUserManager().getCurrentArrayUser(array);
	}
}
