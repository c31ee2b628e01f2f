// Stand-in for the arrays' client API: the request that creates an application task.
package com.tpd.inform.data.task.op;

import com.tpd.inform.data.task.TPDTaskType;

public class TPDCreateApplicationTask {

	public final String name;
	public final TPDTaskType type;
	public final int totalSteps;

	public TPDCreateApplicationTask(String name, TPDTaskType type, int totalSteps) {
		this.name = name;
		this.type = type;
		this.totalSteps = totalSteps;
	}
}
