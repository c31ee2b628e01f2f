// Stand-in for the arrays' client API: the index of the cached alerts by the object they were raised on.
package com.tpd.inform.api.internal.tracker;

import com.tpd.inform.data.alert.TPDAlert;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TPDAlertsIndexTracker {

	private static final TPDAlertsIndexTracker INSTANCE = new TPDAlertsIndexTracker();

	public static TPDAlertsIndexTracker getInstance() {
		return INSTANCE;
	}

	public List<String> getAlertsUIDs(TPDBaseObject object) {
		return alertsUIDs(object, TPDDataStore.getInstance().get(TPDAlert.class, null));
	}

	/** For each of the objects, the UIDs of that system's alerts raised on it. */
	public Map<String, List<String>> mapAlertsUIDs(String systemWWN,
			Collection<? extends TPDBaseObject> objects) {
		Iterable<TPDAlert> alerts = TPDDataStore.getInstance().get(TPDAlert.class, systemWWN);
		Map<String, List<String>> map = new HashMap<>();
		for (TPDBaseObject object : objects) {
			map.put(object.getUID(), alertsUIDs(object, alerts));
		}
		return map;
	}

	private static List<String> alertsUIDs(TPDBaseObject object, Iterable<TPDAlert> alerts) {
		List<String> uids = new ArrayList<>();
		for (TPDAlert alert : alerts) {
			if (object.getUID().equals(alert.getObjectUID())) {
				uids.add(alert.getUID());
			}
		}
		return uids;
	}
}
