// Stand-in for the arrays' client API: the object cache's lookup by class, parent and name.
package com.tpd.inform.datastore;

import com.tpd.inform.data.base.TPDBaseObject;

public interface TPDDataStoreInterface {

	<T extends TPDBaseObject> T getByName(Class<T> cls, String parentUID, String name);
}
