// Stand-in for the arrays' client API: creates, changes and removes internal tasks in the object cache.
package com.tpd.inform.api.internal.util;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.TPDInternalTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.op.TPDCreateInternalTask;
import com.tpd.inform.data.task.op.TPDModifyInternalTask;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.concurrent.atomic.AtomicInteger;

public class TPDInternalTaskUtil {

	private static final AtomicInteger lastUID = new AtomicInteger();

	/** A new task starts pending. */
	public static TPDInternalTask create(String systemWWN, TPDCreateInternalTask op) {
		TPDInternalTask task = new TPDInternalTask("task-" + lastUID.incrementAndGet(), op.name, systemWWN, op.type);
		TPDDataStore.getInstance().put(task);
		return task;
	}

	public static TPDInternalTask modify(TPDInternalTask task, TPDModifyInternalTask op) {
		task.apply(op);
		return task;
	}

	public static void remove(String systemWWN, String taskUID) {
		TPDBaseObject task = TPDDataStore.getInstance().get(taskUID);
		if (task instanceof TPDInternalTask && systemWWN.equals(task.getArrayUID())) {
			TPDDataStore.getInstance().remove(taskUID);
		}
	}

	public static void modify(String taskUID, TPDTaskState state) {
		modify(taskUID, new TPDModifyInternalTask(state, null, null, null, null));
	}

	/** The text is the result of a completed task and the error message of any other. */
	public static void modify(String taskUID, TPDTaskState state, String resultOrMessage) {
		boolean completed = state == TPDTaskState.COMPLETED;
		modify(taskUID, new TPDModifyInternalTask(state, completed ? resultOrMessage : null,
				completed ? null : resultOrMessage, null, null));
	}

	private static void modify(String taskUID, TPDModifyInternalTask op) {
		TPDBaseObject task = TPDDataStore.getInstance().get(taskUID);
		if (task instanceof TPDInternalTask) {
			((TPDInternalTask) task).apply(op);
		}
	}
}
