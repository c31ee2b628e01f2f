// Stand-in for the arrays' client API: creates and changes application tasks in the object cache.
package com.tpd.inform.api.internal.util;

import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.op.TPDCreateApplicationTask;
import com.tpd.inform.data.task.op.TPDModifyApplicationTask;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.concurrent.atomic.AtomicInteger;

public class TPDApplicationTaskUtil {

	private static final AtomicInteger lastUID = new AtomicInteger();

	public static TPDApplicationTask create(String systemWWN, TPDCreateApplicationTask op, String createMessage) {
		TPDApplicationTask task = new TPDApplicationTask("apptask-" + lastUID.incrementAndGet(), op.name, systemWWN,
				op.type, op.totalSteps);
		task.apply(new TPDModifyApplicationTask(null, null, createMessage));
		TPDDataStore.getInstance().put(task);
		return task;
	}

	public static TPDApplicationTask modify(TPDApplicationTask task, TPDModifyApplicationTask op) {
		task.apply(op);
		return task;
	}
}
