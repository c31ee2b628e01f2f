// Stand-in for the arrays' client API: the request that changes a schedule's name, alert and recurrence.
package com.tpd.inform.data.task.op;

import com.tpd.inform.data.task.TPDScheduleRecurrence;

public class TPDModifySchedule {

	public final String newName;
	public final boolean noAlert;
	public final TPDScheduleRecurrence recurrence;
	private String arrayUID;

	public TPDModifySchedule(String newName, boolean noAlert, TPDScheduleRecurrence recurrence) {
		this.newName = newName;
		this.noAlert = noAlert;
		this.recurrence = recurrence;
	}

	public void setArrayUID(String arrayUID) {
		this.arrayUID = arrayUID;
	}
}
