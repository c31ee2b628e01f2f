// Stand-in for the arrays' client API: the request that changes an internal task; null values change nothing.
package com.tpd.inform.data.task.op;

import com.tpd.inform.data.task.TPDTaskState;

public class TPDModifyInternalTask {

	public final TPDTaskState state;
	public final String result;
	public final String message;
	public final Integer httpStatus;
	public final String location;

	public TPDModifyInternalTask(TPDTaskState state, String result, String message, Integer httpStatus,
			String location) {
		this.state = state;
		this.result = result;
		this.message = message;
		this.httpStatus = httpStatus;
		this.location = location;
	}
}
