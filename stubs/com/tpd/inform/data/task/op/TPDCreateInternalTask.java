// Stand-in for the arrays' client API: the request that creates an internal task.
package com.tpd.inform.data.task.op;

import com.tpd.inform.data.task.TPDTaskType;

public class TPDCreateInternalTask {

	public final String name;
	public final TPDTaskType type;

	public TPDCreateInternalTask(String name, TPDTaskType type) {
		this.name = name;
		this.type = type;
	}
}
