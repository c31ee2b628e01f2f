// Stand-in for the arrays' client API: the index of alerts by object; the stand-in's arrays raise no alerts, so every list is empty.
package com.tpd.inform.api.internal.tracker;

import com.tpd.inform.data.base.TPDBaseObject;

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
		return new ArrayList<>();
	}

	public Map<String, List<String>> mapAlertsUIDs(String systemWWN,
			Collection<? extends TPDBaseObject> objects) {
		Map<String, List<String>> map = new HashMap<>();
		for (TPDBaseObject object : objects) {
			map.put(object.getUID(), getAlertsUIDs(object));
		}
		return map;
	}
}
