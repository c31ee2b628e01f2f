// Stand-in for the web service platform: maps a schedule's command to its schedule type.
package com.hp.tpd.share.web.wrappers.util;

import com.hp.tpd.automation.web.v1.model.ScheduleType;

public class WrapperUtil {

	public static String getScheduleType(String command) {
		return (command != null && command.trim().startsWith("importvv") ? ScheduleType.SCHED_IMPORT_VV
				: ScheduleType.SCHED_USER_TASK).name();
	}
}
