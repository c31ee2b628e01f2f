// Stand-in for the web service platform: resolves the objects of one class into wrappers, checking system and domain access for the session.
package com.hp.tpd.foundation.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.DeviceFilterUtil;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.datastore.TPDDataStore;

import java.lang.reflect.ParameterizedType;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * W is the wrapper's model, A the class of the objects; subclasses name both type arguments.
 */
@SuppressWarnings("unchecked")
public abstract class GetApiObjects<W, A> {

	private final String objectDescription;

	protected GetApiObjects(String objectDescription) {
		this.objectDescription = objectDescription;
	}

	/** The cached objects of class A under the array. */
	protected Iterable<A> getApiObjects(TPDStorageArray array, URI baseUri, String sessionToken) throws BaseException {
		return (Iterable<A>) TPDDataStore.getInstance().get(getApiObjectClass(), array.getUID());
	}

	protected abstract W newWrapper(A apiObject, TPDStorageArray array, URI baseUri) throws BaseException, TPDException;

	public List<W> getWrappers(URI baseUri, String sessionToken) throws BaseException {
		List<W> wrappers = new ArrayList<>();
		for (String systemWWN : SessionCommunicator.getAccessibleSystems(baseUri, sessionToken)) {
			wrappers.addAll(getObjectWrappers(baseUri, sessionToken, systemWWN));
		}
		return wrappers;
	}

	public List<W> getWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException {
		SessionCommunicator.validateSystemAccessible(baseUri, sessionToken, systemWWN);
		return getObjectWrappers(baseUri, sessionToken, systemWWN);
	}

	public W getWrapper(URI baseUri, String sessionToken, String systemWWN, String objectUID) throws BaseException {
		A apiObject = getApiObject(baseUri, sessionToken, systemWWN, objectUID);
		return wrap(apiObject, SystemUtil.getStorageArray(systemWWN), baseUri);
	}

	/** The object is looked up on its own system, when the session reaches that system. */
	public W getWrapperWithUID(URI baseUri, String sessionToken, String objectUID) throws BaseException {
		TPDBaseObject object = TPDDataStore.getInstance().get(objectUID);
		if (object == null
				|| !SessionCommunicator.getAccessibleSystems(baseUri, sessionToken).contains(object.getArrayUID())) {
			throw ErrorsUtil.makeObjectForbidden("uid", objectUID);
		}
		return getWrapper(baseUri, sessionToken, object.getArrayUID(), objectUID);
	}

	/** A missing object is reported as forbidden, so a caller cannot probe which UIDs exist. */
	public A getApiObject(URI baseUri, String sessionToken, String systemWWN, String objectUID) throws BaseException {
		SessionCommunicator.validateSystemAccessible(baseUri, sessionToken, systemWWN);
		if (SystemUtil.getStorageArray(systemWWN) == null) {
			throw ErrorsUtil.makeObjectForbidden("system", systemWWN);
		}
		TPDBaseObject object = TPDDataStore.getInstance().get(objectUID);
		if (!getApiObjectClass().isInstance(object) || !systemWWN.equals(object.getArrayUID())) {
			throw ErrorsUtil.makeObjectForbidden(objectDescription, objectUID);
		}
		if (object.isDomainAllowed()) {
			SessionCommunicator.validateDomainAccessible(baseUri, sessionToken, systemWWN, object.getDomain());
		}
		return (A) object;
	}

	private List<W> getObjectWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException {
		TPDStorageArray array = SystemUtil.getStorageArray(systemWWN);
		List<TPDBaseObject> objects = new ArrayList<>();
		for (A apiObject : getApiObjects(array, baseUri, sessionToken)) {
			objects.add((TPDBaseObject) apiObject);
		}
		List<W> wrappers = new ArrayList<>();
		for (TPDBaseObject object : DeviceFilterUtil.filterByAccessibleDomains(baseUri, sessionToken, systemWWN,
				objects)) {
			wrappers.add(wrap((A) object, array, baseUri));
		}
		return wrappers;
	}

	private W wrap(A apiObject, TPDStorageArray array, URI baseUri) throws BaseException {
		try {
			return newWrapper(apiObject, array, baseUri);
		} catch (ClassCastException ex) {
			throw new BaseException("Unexpected object of type: " + apiObject.getClass().getName(), 400)
					.setExtendedErrorMessage("SharedUtil.0023", objectDescription, apiObject.getClass().getSimpleName());
		} catch (TPDException ex) {
			throw new BaseException(ex);
		}
	}

	private Class<? extends TPDBaseObject> getApiObjectClass() {
		ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
		return (Class<? extends TPDBaseObject>) type.getActualTypeArguments()[1];
	}
}
