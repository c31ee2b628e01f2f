package com.hp.tpd.automation.logic.tpd;

import com.hp.tpd.automation.web.v1.model.apptask.ApplicationTaskV1;
import com.hp.tpd.automation.web.v1.wrappers.apptask.ApplicationTaskWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.DeviceFilterUtil;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.internal.tracker.TPDAlertsIndexTracker;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.task.TPDInternalTask;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Resolves internal application tasks into ApplicationTaskV1 wrappers, checking system and domain
 * access for the session before anything is returned.
 */
public class GetApplicationTaskApiObjects {

	private static final String OBJECT_TYPE = "application task";

	protected <T extends TPDBaseObject> List<T> getApiObjects(String arrayUID, URI baseUri) throws BaseException {
		// The list comes from the global task manager; arrayUID only selects which tasks it
		// returns, and the unchecked cast assumes every element is a TPDInternalTask.
		return (List<T>)TPDApi.getInstance().getTaskManager().getInternalTasks(arrayUID);
	}

	protected <T extends TPDBaseObject> T getApiObject(String arrayUID, String objectUID, URI baseUri) throws BaseException {
		// Lookup goes by objectUID alone, so arrayUID is unused here and the system check must be
		// done by the caller.
		return (T)TPDApi.getInstance().getTaskManager().getObject(objectUID);
	}

	protected ApplicationTaskV1 newWrapper(TPDInternalTask apiObject, String arrayUID, URI baseUri) throws BaseException, TPDException {

		// Instantiate the wrapper
		return new ApplicationTaskWrapperV1(apiObject);
	}

	/*
	 * Create wrappers to the API level objects.
	 */

	public List<ApplicationTaskV1> getWrappers(URI baseUri, String sessionToken) throws BaseException {
		// Create output list
		List<ApplicationTaskV1> wrappers = new ArrayList<ApplicationTaskV1>();

		// Call to session communicator to get the list of arrays accessible within current session
		Collection<String> systemWWNs = SessionCommunicator.getAccessibleSystems(baseUri, sessionToken);

		// Add GLOBAL-ALL
		systemWWNs.add("GLOBAL-ALL");

		// Iterate over accessible arrays
		for (String systemWWN : systemWWNs) {

			// Get objects for this array and add to output list
			wrappers.addAll(_getObjectWrappers(baseUri, sessionToken, systemWWN));
		}

		// Output result
		return wrappers;
	}

	public List<ApplicationTaskV1> getWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException {

		// Check system
		SessionCommunicator.validateSystemAccessible(baseUri, sessionToken, systemWWN);

		// Get objects for this array and output into result list
		return _getObjectWrappers(baseUri, sessionToken, systemWWN);
	}

	public ApplicationTaskV1 getWrapper(URI baseUri, String sessionToken, String systemWWN, String objectUID) throws BaseException {

		// Get the object
		TPDInternalTask apiObject = getApiObject(baseUri, sessionToken, systemWWN, objectUID);

		// Create a wrapper for the object
		ApplicationTaskV1 wrapper = _newWrapper(apiObject, systemWWN, baseUri);

		// Alerts are fetched per object here, unlike the list path, which builds one alerts map
		// for the whole system.
		wrapper.setAlertsUIDs(TPDAlertsIndexTracker.getInstance().getAlertsUIDs(apiObject));

		return wrapper;
	}

	/*
	 * Retrieve an object by its UID, looking it up on the first system accessible within the session.
	 */
	public ApplicationTaskV1 getWrapperWithUID(URI baseUri, String sessionToken, String objectUID) throws BaseException {

		// Call to session communicator to get the list of arrays accessible within current session
		Collection<String> systemWWNs = SessionCommunicator.getAccessibleSystems(baseUri, sessionToken);
		// Only the first accessible system is used: the loop either returns or throws on its first
		// pass. GLOBAL-ALL is not added to this collection, unlike in the list method.
		for (String systemWWN : systemWWNs) {
			// Get object using UID
			TPDInternalTask apiObject = getApiObject(baseUri, sessionToken, systemWWN, objectUID);

			// Get array using UID
			TPDStorageArray array = SystemUtil.getStorageArray(systemWWN);
			// If the array is not found in the cache
			if (array == null && !"GLOBAL-ALL".equals(systemWWN))
			{
				// getApiObject has already done this same cache check and throws first, so this
				// branch repeats it.
				throw ErrorsUtil.makeObjectForbidden("system", systemWWN);
			}

			// Create a wrapper for the object
			ApplicationTaskV1 wrapper = _newWrapper(apiObject, systemWWN, baseUri);
			
			// Alerts are set after wrapping because they are looked up from the API object, not
			// from the wrapper.
			wrapper.setAlertsUIDs(TPDAlertsIndexTracker.getInstance().getAlertsUIDs(apiObject));
			
			return wrapper;
		}
		// No system is accessible within the session
		 throw ErrorsUtil.makeObjectForbidden("uid", objectUID);
	}

	/*
	 * Get TPD object and ensure user has access
	 */

	public TPDInternalTask getApiObject(URI baseUri, String sessionToken, String systemWWN, String objectUID) throws BaseException {

		// Check system
		SessionCommunicator.validateSystemAccessible(baseUri, sessionToken, systemWWN);

		// Get TPD storage array object to access passed arrayUID
		TPDStorageArray array = SystemUtil.getStorageArray(systemWWN);

		// If the array is not found in the cache
		if (array == null && !"GLOBAL-ALL".equals(systemWWN))
		{
			// GLOBAL-ALL has no storage array in the cache, so it is the only system allowed to
			// pass with a null array.
			throw ErrorsUtil.makeObjectForbidden("system", systemWWN);
		}

		// Get the object
		TPDInternalTask apiObject = getApiObject(systemWWN, objectUID, baseUri);

		// A missing object is reported as forbidden rather than not found, so a caller cannot
		// probe which UIDs exist.
		if (apiObject == null) {
			// Block access to the object
			throw ErrorsUtil.makeObjectForbidden(OBJECT_TYPE, objectUID);
		}

		// If domain is allowed/supported by the object, make sure the session has permissions to access it
		if (apiObject.isDomainAllowed()) {

			// Check object domain
			SessionCommunicator.validateDomainAccessible(baseUri, sessionToken, systemWWN, apiObject.getDomain());
		}

		// Return object
		return apiObject;
	}

	/*
	 * Wrap TPD API object into facade object
	 */

	protected ApplicationTaskV1 _newWrapper(TPDInternalTask apiObject, String arrayUID, URI baseUri) throws BaseException {
		// newWrapper may be overridden, and a wrong object type shows up as a ClassCastException;
		// it is mapped to a 400 with the type names.
		try {
			return newWrapper(apiObject, arrayUID, baseUri);

		} catch (ClassCastException ex) {
			throw new BaseException("Unexpected object of type: " + apiObject.getClass().getName(), 400)
					.setExtendedErrorMessage("SharedUtil.0023", new String[] { OBJECT_TYPE, apiObject.getClass().getSimpleName() });
		} catch (TPDException ex) {
			// TPDException is wrapped so callers deal only with BaseException.
			throw new BaseException(ex);
		}
	}

	/*
	 * Get objects of the array
	 */

	protected List<ApplicationTaskV1> _getObjectWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException {

		// Collect in here objects from the storage arrays
		List<TPDBaseObject> objects = getApiObjects(systemWWN, baseUri);

		// If no objects on this array
		if (objects == null) {
			// A null list is treated as empty, but an empty list still goes through filtering and
			// the alerts map.
			return Collections.emptyList();
		}

		// Filter collected objects by domain
		Collection<TPDBaseObject> filtered = DeviceFilterUtil.filterByAccessibleDomains(baseUri, sessionToken, systemWWN, objects);

		// Create map of alerts for filtered objects
		Map<String, List<String>> alertsUIDsMap = TPDAlertsIndexTracker.getInstance().mapAlertsUIDs(systemWWN, filtered);
		
		// Convert output to wrappers
		List<ApplicationTaskV1> wrappers = new ArrayList<ApplicationTaskV1>();
		for(TPDBaseObject object : filtered){
			// The cast assumes the domain filter returns only the internal tasks it was given.
			ApplicationTaskV1 wrapper = _newWrapper((TPDInternalTask)object, systemWWN, baseUri);
			
			// associate alerts to application task using uid
			wrapper.setAlertsUIDs(alertsUIDsMap.get(wrapper.getUID()));
			
			wrappers.add(wrapper);
		}

		// Return list of wrappers
		return wrappers;
	}

}
