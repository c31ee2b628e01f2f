// Stand-in for the report schedules module: serves the report schedules in the cache and changes their status through this module.
package com.hp.tpd.performancereports.intercomm;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.logic.tpd.executors.UpdateSchedulesExec;
import com.hp.tpd.automation.web.v1.model.ScheduleSetV1;
import com.hp.tpd.automation.web.v1.model.ScheduleV1;
import com.hp.tpd.automation.web.v1.wrappers.ScheduleSetWrapperV1;
import com.hp.tpd.automation.web.v1.wrappers.ScheduleWrapperV1;
import com.hp.tpd.foundation.util.GetApiObjects;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.sysreporter.schedule.TPDReportScheduleTask;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class ScheduleReportViewCommunicator {

	public static List<ScheduleV1> getAllSystemReporterSchedules(URI baseUri, String sessionToken)
			throws BaseException {
		return getReportSchedules().getWrappers(baseUri, sessionToken);
	}

	public static List<ScheduleV1> getSystemReporterSchedules(URI baseUri, String sessionToken, String systemWWN)
			throws BaseException {
		return getReportSchedules().getWrappers(baseUri, sessionToken, systemWWN);
	}

	public static ScheduleV1 getSchedule(URI baseUri, String sessionToken, String systemWWN, String scheduleUID)
			throws BaseException {
		return getReportSchedules().getWrapper(baseUri, sessionToken, systemWWN, scheduleUID);
	}

	public static ScheduleV1 getScheduleByUID(URI baseUri, String sessionToken, String scheduleUID)
			throws BaseException {
		return getReportSchedules().getWrapperWithUID(baseUri, sessionToken, scheduleUID);
	}

	public static ApplicationTaskResponse modifySchedule(URI baseUri, String sessionToken,
			JsonActionParameters<ScheduleSetV1> params, String systemWWN, String scheduleUID) throws BaseException {
		getReportSchedules().getApiObject(baseUri, sessionToken, systemWWN, scheduleUID);
		return new UpdateSchedulesExec(baseUri, sessionToken, params.convert(ScheduleSetWrapperV1.class),
				Arrays.asList(scheduleUID), systemWWN).execute();
	}

	private static GetApiObjects<ScheduleV1, TPDReportScheduleTask> getReportSchedules() {
		return new GetApiObjects<ScheduleV1, TPDReportScheduleTask>("report schedule") {
			@Override
			protected ScheduleV1 newWrapper(TPDReportScheduleTask apiObject, TPDStorageArray array, URI baseUri) {
				ScheduleV1 wrapper = new ScheduleWrapperV1(apiObject);
				wrapper.setArraySerialNumber(TPDApi.getInstance().getArraySerial(array.getUID()));
				return wrapper;
			}
		};
	}
}
