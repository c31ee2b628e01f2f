// Stand-in for the arrays' client API: a report schedule; its status value is kept apart from its paused flag.
package com.tpd.inform.data.sysreporter.schedule;

public class TPDReportScheduleTask extends TPDScheduleObjectType {

	private int scheduleStatus;

	@Override
	public String getObjectType() {
		return ScheduleObjectType.SYSTEM_REPORTER.name();
	}

	public int getScheduleStatus() {
		return scheduleStatus;
	}

	public void setScheduleStatus(int scheduleStatus) {
		this.scheduleStatus = scheduleStatus;
	}
}
