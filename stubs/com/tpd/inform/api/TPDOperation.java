// Stand-in for the arrays' client API: a permission-checked operation and its array command.
package com.tpd.inform.api;

import com.tpd.inform.data.base.TPDVersion;

public enum TPDOperation {
	TASK_REMOVE("removetask", "Remove task"),
	TASK_CANCEL("canceltask", "Cancel task"),
	SCHEDULE_MODIFY("setsched", "Modify schedule"),
	SCHEDULE_MODIFY_OWN("setsched", "Modify own schedule"),
	SCHEDULE_REMOVE("removesched", "Remove schedule");

	private final String command;
	private final String displayName;

	TPDOperation(String command, String displayName) {
		this.command = command;
		this.displayName = displayName;
	}

	/** The stand-in's arrays take the same command on every version. */
	public String getOperationName(TPDVersion version) {
		return command;
	}

	public String toLocalizedString() {
		return displayName;
	}
}
