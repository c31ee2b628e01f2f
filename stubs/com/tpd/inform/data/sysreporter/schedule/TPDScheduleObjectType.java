// Stand-in for the arrays' client API: the common view of a task-manager or report schedule.
package com.tpd.inform.data.sysreporter.schedule;

import com.tpd.inform.data.base.TPDBaseObject;

public abstract class TPDScheduleObjectType extends TPDBaseObject {

	private boolean paused;
	private String createUser;

	/** Null for a task-manager schedule. */
	public String getObjectType() {
		return null;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public String getCreateUser() {
		return createUser;
	}
}
