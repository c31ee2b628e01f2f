// Stand-in for the arrays' client API: the life-cycle state of a task.
package com.tpd.inform.data.task;

public enum TPDTaskState {
	PENDING, RUNNING, COMPLETED, EXCEPTION, KILLED, TERMINATED
}
