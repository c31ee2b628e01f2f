// Stand-in for the arrays' client API: one array's cached array tasks of one category.
package com.tpd.inform.datastore;

import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.datastore.immutable.IList;

import java.util.ArrayList;
import java.util.List;

public class TPDDataStoreHelper {

	public static IList<TPDArrayTask> getRemoteCopyTasks(String arrayUID) {
		return getTasks(arrayUID, "remotecopy");
	}

	public static IList<TPDArrayTask> getPeerMotionTasks(String arrayUID) {
		return getTasks(arrayUID, "peermotion");
	}

	public static IList<TPDArrayTask> getProvisioningTasks(String arrayUID) {
		return getTasks(arrayUID, "provisioning");
	}

	private static IList<TPDArrayTask> getTasks(String arrayUID, String category) {
		List<TPDArrayTask> tasks = new ArrayList<>();
		for (TPDArrayTask task : TPDDataStore.getInstance().get(TPDArrayTask.class, arrayUID)) {
			if (category.equals(task.getCategory())) {
				tasks.add(task);
			}
		}
		return tasks::iterator;
	}
}
