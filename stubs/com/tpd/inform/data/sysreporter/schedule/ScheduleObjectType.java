// Stand-in for the arrays' client API: the origin of a schedule.
package com.tpd.inform.data.sysreporter.schedule;

public enum ScheduleObjectType {
	SYSTEM_REPORTER
}
