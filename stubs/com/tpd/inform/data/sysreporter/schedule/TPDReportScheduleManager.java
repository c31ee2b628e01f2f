// Stand-in for the arrays' client API: deletes, suspends and resumes report schedules in the object cache.
package com.tpd.inform.data.sysreporter.schedule;

import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.Calendar;

public class TPDReportScheduleManager {

	private static final TPDReportScheduleManager INSTANCE = new TPDReportScheduleManager();

	public static TPDReportScheduleManager getInstance() {
		return INSTANCE;
	}

	public void deleteSchedule(TPDReportScheduleTask schedule) throws TPDException {
		if (TPDDataStore.getInstance().remove(schedule.getUID()) == null) {
			throw new TPDException("Report schedule " + schedule.getName() + " does not exist");
		}
	}

	public void suspendSchedule(TPDReportScheduleTask schedule) {
		setPaused(schedule, true);
	}

	public void resumeSchedule(TPDReportScheduleTask schedule) {
		setPaused(schedule, false);
	}

	private void setPaused(TPDReportScheduleTask schedule, boolean paused) {
		schedule.setPaused(paused);
		schedule.setAtlasModified(Calendar.getInstance());
	}
}
