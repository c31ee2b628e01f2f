/*
 * Serves schedule REST requests by combining array schedules, read through GetSchedulerApiObject,
 * with System Reporter schedules fetched through ScheduleReportViewCommunicator. Reads and
 * edit-dialog data go to a new GetSchedulerApiObject on each call. Remove, suspend and resume go
 * to RemoveSchedulesExec or UpdateSchedulesExec, which receive the schedule UIDs and, when exactly
 * one schedule is involved, the UID of the array that owns it. The delete dialog marks each
 * requested schedule with a denial reason instead of failing the whole request.
 */
package com.hp.tpd.automation.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.logic.interfaces.SchedulesLogic;
import com.hp.tpd.automation.logic.tpd.executors.RemoveSchedulesExec;
import com.hp.tpd.automation.logic.tpd.executors.UpdateSchedulesExec;
import com.hp.tpd.automation.web.v1.model.ScheduleSetV1;
import com.hp.tpd.automation.web.v1.model.ScheduleStatus;
import com.hp.tpd.automation.web.v1.model.ScheduleType;
import com.hp.tpd.automation.web.v1.model.ScheduleV1;
import com.hp.tpd.automation.web.v1.wrappers.ScheduleSetWrapperV1;
import com.hp.tpd.automation.web.v1.wrappers.ScheduleWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.performancereports.intercomm.ScheduleReportViewCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.v1.wrappers.OperationDeniedInfoWrapperV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.sysreporter.schedule.TPDReportScheduleTask;
import com.tpd.inform.data.sysreporter.schedule.TPDScheduleObjectType;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DeviceSchedulesLogicV1 implements SchedulesLogic {

	@Override
	public List<ScheduleV1> getSchedules(URI reqBaseURI, String sessionToken) throws BaseException {

		// The preference defaults to "false", so system-task schedules stay hidden unless a user
		// has turned them on.
		String systemTaskPreferences = UserPreferences.getPreferenceValue("activity-show-system-tasks", "false");
		List<ScheduleV1> schedules = new ArrayList<>();
		List<ScheduleV1> allSystemSchedules = getSchedulerApiObject().getApiObjects().getWrappers(reqBaseURI, sessionToken);
		if (!Boolean.parseBoolean(systemTaskPreferences)) {
			// Schedules are matched by comparing their type string with the enum's name. For
			// example, a schedule whose type is SCHED_SYSTEM_TASK is dropped while the preference
			// is false.
			schedules = allSystemSchedules.stream()
					.filter(sysSchedule -> !ScheduleType.SCHED_SYSTEM_TASK.toString().equals(sysSchedule.getTypeEnum()))
					.collect(Collectors.toList());
		} else {
			schedules.addAll(allSystemSchedules);
		}

		// Report schedules are always appended after the array schedules, whatever the preference
		// says.
		schedules.addAll(ScheduleReportViewCommunicator.getAllSystemReporterSchedules(reqBaseURI, sessionToken));
		return schedules;
	}

	@Override
	public ScheduleV1 getScheduleWithUID(URI reqBaseURI, String sessionToken, String scheduleUID) throws BaseException {
		return getSchedulerApiObject().getScheduleWithUID(reqBaseURI, sessionToken, scheduleUID);
	}

	@Override
	public ScheduleV1 getSchedule(URI reqBaseURI, String sessionToken, String systemWWN, String scheduleUID) throws BaseException {
		return getSchedulerApiObject().getSchedule(reqBaseURI, sessionToken, systemWWN, scheduleUID);
	}

	@Override
	public ScheduleV1 getScheduleEditDialogData(URI reqBaseURI, String sessionToken, String systemWWN, String scheduleUID) throws BaseException {
		// The edit dialog requires the SCHEDULE_MODIFY_OWN permission.
		SessionCommunicator.checkUserPermissions(reqBaseURI, sessionToken, systemWWN, null, null,
				TPDOperation.SCHEDULE_MODIFY_OWN);
		return getSchedulerApiObject().getScheduleEditDialogData(reqBaseURI, sessionToken, systemWWN,
				scheduleUID);

	}

	@Override
	public List<ScheduleV1> getSchedules(URI reqBaseURI, String sessionToken, String systemWWN) throws BaseException {
		// The per-system list does not apply the system-task preference filter.
		List<ScheduleV1> schedules = new ArrayList<>();
		List<ScheduleV1> systemSchedules = getSchedulerApiObject().getApiObjects().getWrappers(reqBaseURI, sessionToken, systemWWN);

		schedules.addAll(systemSchedules);
		schedules.addAll(ScheduleReportViewCommunicator.getSystemReporterSchedules(reqBaseURI, sessionToken, systemWWN));
		return schedules;

	}

	@Override
	public ApplicationTaskResponse removeSchedule(URI baseUri, String sessionToken, String systemWWN, String scheduleUID) throws BaseException {
		// Only system accessibility is checked here; any further checks are left to the executor.
		SessionCommunicator.validateSystemAccessible(baseUri, sessionToken, systemWWN);
		String arrayUID = null;
		if (scheduleUID != null) {
			// A null UID leaves arrayUID null, and the executor still receives a one-element
			// collection.
			arrayUID = getScheduleArrayUID(scheduleUID);
		}
		RemoveSchedulesExec exec = new RemoveSchedulesExec(baseUri, sessionToken,
				TPDCollectionUtil.<String>create(scheduleUID), arrayUID);
		return exec.execute();
	}

	@Override
	public List<ScheduleV1> getScheduleDeleteDialogData(URI reqBaseURI, String sessionToken, List<String> scheduleUIDs) throws BaseException {

		List<ScheduleV1> schedules = new ArrayList<>();
		for (String uid : scheduleUIDs) {
			ScheduleV1 schedule = null;

			// Each UID must resolve to a schedule in the data store, or the request fails as not found.
			TPDBaseObject deleteObj = TPDDataStore.getInstance().get(uid);
			if (!(deleteObj instanceof TPDScheduleObjectType)) {
				throw ErrorsUtil.makeObjectNotFound("Schedule", uid);
			}
			// The stored object's array UID serves as the system WWN for the lookups that follow.
			String systemWWN = deleteObj.getArrayUID();
			if (deleteObj instanceof TPDReportScheduleTask) {
				// Report schedules come from the reporting module, so the delete check below does
				// not run for them.
				schedule = ScheduleReportViewCommunicator.getSchedule(reqBaseURI, sessionToken, systemWWN, uid);
			} else {
				ScheduleWrapperV1 scheduleWrapper = new ScheduleWrapperV1((TPDScheduleObjectType) deleteObj);
				schedule = scheduleWrapper;
				try {
					// A denied delete is reported on the wrapper instead of failing the request.
					getSchedulerApiObject().getScheduleDeleteDialogData(reqBaseURI, sessionToken, systemWWN, uid);
				} catch (BaseException be) {
					OperationDeniedInfoWrapperV1 deniedInfo = new OperationDeniedInfoWrapperV1(deleteObj.getUID());
					deniedInfo.setLocalizedReason(be.getExtendedErrorMessage().getLocalizedMessage());
					scheduleWrapper.setDeniedInfo(deniedInfo);
				}
			}
			schedules.add(schedule);
		}
		return schedules;
	}

	@Override
	public ApplicationTaskResponse modifySchedule(URI reqBaseURI, String sessionToken,
			JsonActionParameters<ScheduleSetV1> params, String systemWWN, String scheduleUID) throws BaseException {
		SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, systemWWN);
		return getSchedulerApiObject().modifySchedule(reqBaseURI,
				sessionToken, params, systemWWN, scheduleUID);
	}

	@Override
	public ApplicationTaskResponse removeSchedules(URI baseUri, String sessionToken, List<String> ids)
			throws BaseException {
		String arrayUID = null;
		// An owning array is passed only for a single-schedule request. A batch passes null, even
		// if every schedule in it belongs to the same array.
		if (ids.size() == 1) {
			arrayUID = getScheduleArrayUID(ids.get(0));
		}
		RemoveSchedulesExec exec = new RemoveSchedulesExec(baseUri, sessionToken, ids, arrayUID);
		return exec.execute();
	}

	@Override
	public ApplicationTaskResponse modifySchedules(URI baseUri, String sessionToken,
			JsonActionParameters<ScheduleSetV1> params, List<String> scheduleUIDs) throws BaseException {
		ScheduleSetWrapperV1 setwrapper = params.convert(ScheduleSetWrapperV1.class);

		// Only suspend and resume may be applied in bulk; any other status is refused with 403
		// before an executor is created.
		if (setwrapper.getStatus() == ScheduleStatus.SCHED_SUSPEND || setwrapper.getStatus() == ScheduleStatus.SCHED_ACTIVE) {
			String arrayUID = null;
			if (scheduleUIDs.size() == 1) {
				arrayUID = getScheduleArrayUID(scheduleUIDs.get(0));
			}
			UpdateSchedulesExec exec = new UpdateSchedulesExec(baseUri, sessionToken, setwrapper, scheduleUIDs,
					arrayUID);
			return exec.execute();
		} else {
			throw new BaseException("Requested operation not a Suspend and Resume operation", 403).setExtendedErrorMessage("Automation.0008", new String[0]);
		}
	}

	/**
	 * Returns null when the UID is null or the task manager does not know the object.
	 */
	private String getScheduleArrayUID(String scheduleUID) {
		String arrayUID = null;
		if (scheduleUID != null) {
			TPDBaseObject scheduleObject = TPDApi.getInstance().getTaskManager().getObject(scheduleUID);
			if (scheduleObject != null) {
				arrayUID = scheduleObject.getArrayUID();
			}
		}
		return arrayUID;
	}

	private GetSchedulerApiObject getSchedulerApiObject() {
		// A fresh instance per call, so no state is shared between requests.
		return new GetSchedulerApiObject();
	}

}
