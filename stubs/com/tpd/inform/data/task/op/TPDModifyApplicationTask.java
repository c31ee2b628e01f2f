// Stand-in for the arrays' client API: the request that changes an application task; null values change nothing.
package com.tpd.inform.data.task.op;

import com.tpd.inform.data.task.TPDTaskState;

public class TPDModifyApplicationTask {

	public final TPDTaskState state;
	public final String step;
	public final String message;

	public TPDModifyApplicationTask(TPDTaskState state, String step, String message) {
		this.state = state;
		this.step = step;
		this.message = message;
	}
}
