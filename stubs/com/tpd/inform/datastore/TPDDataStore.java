// Stand-in for the arrays' client API: the in-memory object cache, every object by its UID.
package com.tpd.inform.datastore;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.immutable.IList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TPDDataStore implements TPDDataStoreInterface {

	private static final TPDDataStore INSTANCE = new TPDDataStore();

	private final Map<String, TPDBaseObject> objects = new LinkedHashMap<>();

	public static TPDDataStore getInstance() {
		return INSTANCE;
	}

	public synchronized TPDBaseObject get(String uid) {
		return objects.get(uid);
	}

	/** Unknown UIDs are skipped. */
	public synchronized IList<TPDBaseObject> get(Collection<String> uids) {
		List<TPDBaseObject> found = new ArrayList<>();
		for (String uid : uids) {
			if (objects.containsKey(uid)) {
				found.add(objects.get(uid));
			}
		}
		return found::iterator;
	}

	/** The objects of that class under that parent (array) UID; a null parent UID means any parent. */
	public synchronized <T extends TPDBaseObject> IList<T> get(Class<T> cls, String parentUID) {
		List<T> found = new ArrayList<>();
		for (TPDBaseObject object : objects.values()) {
			if (cls.isInstance(object) && (parentUID == null || parentUID.equals(object.getArrayUID()))) {
				found.add(cls.cast(object));
			}
		}
		return found::iterator;
	}

	@Override
	public synchronized <T extends TPDBaseObject> T getByName(Class<T> cls, String parentUID, String name) {
		for (T object : get(cls, parentUID)) {
			if (object.getName() != null && object.getName().equals(name)) {
				return object;
			}
		}
		return null;
	}

	public synchronized void put(TPDBaseObject object) {
		objects.put(object.getUID(), object);
	}

	public synchronized TPDBaseObject remove(String uid) {
		return objects.remove(uid);
	}
}
