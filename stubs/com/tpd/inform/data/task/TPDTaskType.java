// Stand-in for the arrays' client API: the kind of a task.
package com.tpd.inform.data.task;

public enum TPDTaskType {
	USER_OPERATION, LONG_RUNNING_COMMAND, OBJECT_ADDED_DATASTORE
}
