/*
 * Serves schedule reads, edit and delete permission checks, and modifications for a storage
 * system. Most calls first test whether the UID names a System Reporter schedule in the data store
 * and, if so, hand the whole request to ScheduleReportViewCommunicator. Other schedules go through
 * a GetApiObjects factory from getApiObjects, which lists an array's schedule tasks and wraps each
 * one with the array serial number. The edit and delete checks run in the same order: load the
 * task, reject system tasks, reject volume-import schedules, then reject a non-super user who did
 * not create the task.
 */
package com.hp.tpd.automation.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.logic.tpd.executors.UpdateScheduleExec;
import com.hp.tpd.automation.logic.util.ScheduleUtils;
import com.hp.tpd.automation.web.v1.model.ScheduleSetV1;
import com.hp.tpd.automation.web.v1.model.ScheduleType;
import com.hp.tpd.automation.web.v1.model.ScheduleV1;
import com.hp.tpd.automation.web.v1.wrappers.ScheduleSetWrapperV1;
import com.hp.tpd.automation.web.v1.wrappers.ScheduleWrapperV1;
import com.hp.tpd.foundation.util.GetApiObjects;
import com.hp.tpd.performancereports.intercomm.ScheduleReportViewCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.sysreporter.schedule.ScheduleObjectType;
import com.tpd.inform.data.sysreporter.schedule.TPDScheduleObjectType;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.user.TPDArrayUser;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.List;

public class GetSchedulerApiObject {

    public ScheduleV1 getSchedule(URI reqBaseURI, String sessionToken, String systemWWN, String scheduleUID) throws BaseException
    {
        ScheduleV1 schedule = null;

        // The System Reporter test looks the UID up in TPDDataStore, so a UID that is missing
        // there takes the task-manager path.
        if (isSystemReporterSchedule(scheduleUID)) {

            schedule = ScheduleReportViewCommunicator.getSchedule(reqBaseURI, sessionToken, systemWWN, scheduleUID);
        }
        else {

            // getApiObjects builds a new factory on every call, so nothing is cached or shared
            // between requests.
            schedule = getApiObjects()

                    .getWrapper(reqBaseURI, sessionToken, systemWWN, scheduleUID);
        }
        return schedule;
    }

    public ScheduleV1 getScheduleWithUID(URI reqBaseURI, String sessionToken, String scheduleUID) throws BaseException
    {
        ScheduleV1 schedule = null;

        //checking whether the schedule belongs to System Reporter
        if (isSystemReporterSchedule(scheduleUID)) {
              schedule = ScheduleReportViewCommunicator.getScheduleByUID(reqBaseURI, sessionToken, scheduleUID);
        } else {
        schedule = getApiObjects()
                .getWrapperWithUID(reqBaseURI, sessionToken, scheduleUID);
        }
        return schedule;
    }

    /*
      * Get API object factory
    */
    public GetApiObjects<ScheduleV1, TPDScheduleObjectType> getApiObjects() {
        // The anonymous subclass gives the factory its two variable parts, the source of schedule
        // tasks and how each one is wrapped; "schedules" is passed to the factory's constructor.
        return new GetApiObjects<ScheduleV1, TPDScheduleObjectType>(
                "schedules"
        ) {
            protected Iterable<TPDScheduleObjectType> getApiObjects(TPDStorageArray array, URI baseUri, String sessionToken) throws BaseException {
            // The raw List cast lets the task manager's schedule-task list be returned as an
            // Iterable of TPDScheduleObjectType without converting each element.
            return (List) TPDApi.getInstance().getTaskManager().getScheduleTasks(array);
            }

			// The serial number is fetched by array UID each time a wrapper is built, so listing
			// many schedules repeats this lookup once per schedule.
			@Override
			protected ScheduleV1 newWrapper(TPDScheduleObjectType apiObject, TPDStorageArray array, URI baseUri) throws BaseException, TPDException {

				// Instantiate the wrapper
                ScheduleV1 wrapper = new ScheduleWrapperV1(apiObject);

				// get arraySerialNumber from array
				wrapper.setArraySerialNumber(TPDApi.getInstance().getArraySerial(array.getArrayUID()));

				return wrapper;
			}

		};
	}

	/**
	 * True only when the data-store object is a schedule, has a non-null object type and that type
	 * equals SYSTEM_REPORTER's enum name exactly.
	 */
	private boolean isSystemReporterSchedule(String scheduleUID) {
		boolean isSystemReporterSchedule = false;

        //retrieving schedule object from schedule's UID
        Object storedObject = TPDDataStore.getInstance().get(scheduleUID);
        // Testing with instanceof first means a UID that maps to no object, or to an object of
        // another type, gives false instead of throwing ClassCastException.
        TPDScheduleObjectType tpdScheduleObject = storedObject instanceof TPDScheduleObjectType
                ? (TPDScheduleObjectType) storedObject : null;

		//if schedule matched to the given UID is found and if it is of type SystemReporter
        if ((tpdScheduleObject != null) && (tpdScheduleObject.getObjectType() != null)
                && (tpdScheduleObject.getObjectType().equals(ScheduleObjectType.SYSTEM_REPORTER.name()))) {
            isSystemReporterSchedule = true;
        }

        // return the result
        return isSystemReporterSchedule;
    }

    /**
     * Get data for Schedules Properties dialog
     */
    public ScheduleV1 getScheduleEditDialogData(URI reqBaseURI, String sessionToken, String systemWWN, String scheduleUID) throws BaseException
    {

        ScheduleV1 schedule = null;

        if (isSystemReporterSchedule(scheduleUID)) {

            schedule = ScheduleReportViewCommunicator.getSchedule(reqBaseURI, sessionToken, systemWWN, scheduleUID);
        } else {
        // The array user and roles are read before the task is loaded because the ownership check
        // further down needs both.
        TPDArrayUser user = ScheduleUtils.getArrayUser(systemWWN);
        List<String> roles = ScheduleUtils.getUserRoles(systemWWN);

        // The cast assumes the factory returns a TPDScheduleTask; any other schedule object type
        // would throw ClassCastException here.
        TPDScheduleTask apiObject = (TPDScheduleTask) getApiObjects()
                .getApiObject(reqBaseURI, sessionToken, systemWWN, scheduleUID);

        // Super status comes from an exact match on the role string "super" in the list.
        boolean superUser = roles.contains("super");

        // System schedules are refused before the role check, so even a super user cannot edit
        // them.
        if (apiObject.isSystem()) {
            throw ErrorsUtil.makeInvalidAction("No permission to modify schedule.", TPDOperation.SCHEDULE_MODIFY_OWN,
                    "Automation.0012", new String[]{scheduleUID}
            );
        }

        // ScheduleType.valueOf throws IllegalArgumentException when the type name derived from the
        // command is not a ScheduleType constant.
        if (ScheduleType.SCHED_IMPORT_VV == ScheduleType.valueOf(WrapperUtil.getScheduleType(apiObject.getCommand()))) {
            throw ErrorsUtil.makeInvalidAction("Operation not allowed for selected schedule.", TPDOperation.SCHEDULE_MODIFY_OWN,
                    "Automation.0013", new String[0]
            );
        }

        // A super user skips the owner test; otherwise the task's create user has to equal the
        // array user's name, so a task created under any other name is refused.
        if (!superUser && !(apiObject.getCreateUser().equals(user.getName())))
        {
            throw ErrorsUtil.makeInvalidAction("Permission denied. Cannot edit another user's scheduled task properties.", TPDOperation.SCHEDULE_MODIFY_OWN,
                    "SharedUtil.0038", new String[0]
            );
        }

        // This wrapper comes straight from the task and has no array serial number set, unlike the
        // wrappers built by the factory.
        schedule = new ScheduleWrapperV1(apiObject);
        }

        return schedule;
    }

    /**
     * Check that the schedule may be deleted by the current user
     */
    public void getScheduleDeleteDialogData(URI reqBaseURI, String sessionToken, String systemWWN, String scheduleUID) throws BaseException
    {

        // The delete check has no System Reporter branch and returns nothing: the caller may
        // delete only if no exception is thrown. Its checks run in the same order as the edit
        // dialog's.
        TPDArrayUser user = ScheduleUtils.getArrayUser(systemWWN);
        List<String> roles = ScheduleUtils.getUserRoles(systemWWN);

        TPDScheduleTask apiObject = (TPDScheduleTask) getApiObjects()
                .getApiObject(reqBaseURI, sessionToken, systemWWN, scheduleUID);

        boolean superUser = roles.contains("super");

        if (apiObject.isSystem()) {
            throw ErrorsUtil.makeInvalidAction("No permission to delete schedule.", TPDOperation.SCHEDULE_REMOVE,
                    "Automation.0015", new String[]{scheduleUID}
            );
        }

        if (ScheduleType.SCHED_IMPORT_VV == ScheduleType.valueOf(WrapperUtil.getScheduleType(apiObject.getCommand()))) {
            throw ErrorsUtil.makeInvalidAction("Operation not allowed for selected schedule.", TPDOperation.SCHEDULE_REMOVE,
                    "Automation.0013", new String[0]
            );
        }

        if (!superUser && !(apiObject.getCreateUser().equals(user.getName())))
        {
            throw ErrorsUtil.makeInvalidAction("Cannot delete another user's scheduled task.", TPDOperation.SCHEDULE_REMOVE,
                    "SharedUtil.0039", new String[0]
            );
        }
    }

    public ApplicationTaskResponse modifySchedule(URI reqBaseURI, String sessionToken, JsonActionParameters<ScheduleSetV1> params, String systemWWN, String scheduleUID) throws BaseException
    {
        ApplicationTaskResponse applicationTaskResponse = null;

        if (isSystemReporterSchedule(scheduleUID)) {

            applicationTaskResponse = ScheduleReportViewCommunicator.modifySchedule(reqBaseURI, sessionToken,
                    params, systemWWN, scheduleUID);
        } else {

        TPDScheduleTask schedule = (TPDScheduleTask) getApiObjects()
                .getApiObject(reqBaseURI, sessionToken, systemWWN, scheduleUID);

        // This rejects a null result with object-not-found before the task is used by the
        // executor.
        if (schedule == null) {
            throw ErrorsUtil.makeObjectNotFound("Schedule", scheduleUID);
        }

        // The schedule is fetched a second time, running the access checks again, so the executor
        // gets both the task and a wrapper built from the current data.
        ScheduleV1 wrapper
                = new ScheduleWrapperV1(getApiObjects()
                .getApiObject(reqBaseURI, sessionToken, systemWWN, scheduleUID));
        ScheduleSetWrapperV1 setwrapper =
                params.convert(ScheduleSetWrapperV1.class);

        UpdateScheduleExec updateExec
                = new UpdateScheduleExec(reqBaseURI, sessionToken, setwrapper,
                systemWWN, schedule, wrapper);

        // The executor applies the converted request to the task; its response is what this method
        // returns for schedules that are not System Reporter schedules.
        applicationTaskResponse = updateExec.execute();
        }

        return applicationTaskResponse;
    }

}
