// Stand-in for the arrays' client API: a schedule held by an array's task manager.
package com.tpd.inform.data.task;

import com.tpd.inform.data.sysreporter.schedule.TPDScheduleObjectType;

public class TPDScheduleTask extends TPDScheduleObjectType {

	private boolean system;
	private boolean alert;
	private String command;
	private TPDScheduleRecurrence recurrence;

	public boolean isSystem() {
		return system;
	}

	public boolean isAlert() {
		return alert;
	}

	public void setAlert(boolean alert) {
		this.alert = alert;
	}

	public String getCommand() {
		return command;
	}

	public TPDScheduleRecurrence getRecurrence() {
		return recurrence;
	}

	public void setRecurrence(TPDScheduleRecurrence recurrence) {
		this.recurrence = recurrence;
	}
}
