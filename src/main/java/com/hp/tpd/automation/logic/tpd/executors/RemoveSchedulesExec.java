/*
 * Removes schedules as a user-operation task with step progress, scoped to an array when one is
 * given. execute() names the task from the UID count, sizes the step total and hands off to
 * RemoveOperationExecutor. executeRemove() then deletes report schedules through the report
 * schedule manager and other schedules through removeSchedules, and finally waits for the removed
 * UIDs to disappear. Failures become task messages rather than thrown errors, and the boolean
 * result says whether every deletion succeeded.
 */
package com.hp.tpd.automation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.RemoveOperationExecutor;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.sysreporter.schedule.TPDReportScheduleManager;
import com.tpd.inform.data.sysreporter.schedule.TPDReportScheduleTask;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RemoveSchedulesExec extends RemoveOperationExecutor {

    public RemoveSchedulesExec(URI reqBaseURI, String sessionToken,
            List<String> scheduleUIDs, String arrayUID) throws BaseException {
        // A null arrayUID falls back to GLOBAL-ALL scope.
        super(
                reqBaseURI,
                sessionToken,
                arrayUID != null ? arrayUID : "GLOBAL-ALL",
                scheduleUIDs);
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {

        String localizedName = null;
        TPDBaseObject object = null;
        // Only the single-UID case looks the object up, to put its name in the task name and pass
        // it to the base class; with several UIDs the object stays null.
        if (deleteUIDs.size() == 1) {
            object = TPDApi.getInstance().getTaskManager().getObject(deleteUIDs.get(0));
            String defaultName = String.format("Remove Schedule (%s)", object.getName());
            localizedName = ViewUtils.localizedString("OperationTaskName.DELETE_SCHEDULE",
                    defaultName, object.getName());
        } else {
            String defaultName = String.format("Remove (%s) Schedules", deleteUIDs.size());
            localizedName = ViewUtils.localizedString("OperationTaskName.DELETE_SCHEDULES",
                    defaultName, deleteUIDs.size());
        }

        final int maxSteps;
        // Example: one schedule gives 6 steps, and three schedules give 4 + 3*3 = 13.
        if (deleteUIDs.size() == 1) {
            maxSteps = 6;
        } else {
            maxSteps = 4 + deleteUIDs.size() * 3; // fixed steps plus three per schedule
        }

        return super.execute(localizedName, TPDTaskType.USER_OPERATION,
                maxSteps, object);
    }

    @Override
    protected boolean executeRemove() throws Exception {
        super.setApplicationTaskGetFromCache();
        IList<TPDBaseObject> deleteObjs = TPDDataStore
                .getInstance().get(deleteUIDs);

        boolean anyFailed = false; // start assuming full success.
        if (deleteObjs != null) {
            List<String> validateCacheUIDs = new ArrayList<>();
            final boolean multiple = deleteUIDs.size() > 1;
            for (TPDBaseObject deleteObj : deleteObjs) {

                // Per-object progress labels are posted only when several schedules are removed.
                if (multiple) {
                    String subStep = String.format("Delete Schedule (%s)", deleteObj.getName());
                    super.updateApplicationTask(ViewUtils.localizedString(
                            "OperationTaskName.DELETE_SCHEDULE", subStep, deleteObj.getName()));
                }

                super.setApplicationTaskValidateObject();

                // Report schedules are tested first and deleted through their own manager; their
                // UIDs are not added to the wait list.
                if (deleteObj instanceof TPDReportScheduleTask) {
                    try {
                        TPDReportScheduleManager.getInstance().deleteSchedule((TPDReportScheduleTask) deleteObj);
                    } catch (TPDException tpdEx) {
                        super.updateApplicationTaskMessage(tpdEx);
                        anyFailed = true;
                    }
                } else if (deleteObj instanceof TPDScheduleTask) {
                    // The command name depends on the version of the array that owns the schedule.
                    TPDVersion version = SystemUtil.getStorageArray(deleteObj.getArrayUID()).getVersion();
                    super.setApplicationTaskExecCommand(TPDOperation.SCHEDULE_REMOVE.getOperationName(version));
                    try {
                        String objectUID = deleteObj.getUID();
                        removeSchedules((TPDScheduleTask) deleteObj);
                        // Only UIDs whose removal returned normally are waited on after the loop.
                        validateCacheUIDs.add(objectUID);
                    } catch (Exception e) {
                        super.updateApplicationTaskMessage(e);
                        anyFailed = true;
                    }
                } else {
                    // An object of any other type is logged and flagged invalid, but this does not
                    // set anyFailed.
                    logger.error("Invalid object: "+deleteObj.getClass().toString());
                    super.setApplicationTaskInvalidObject("Schedule");
                }
            }

            // Runs after the loop even when some deletions failed, so the successful removals are
            // still confirmed.
            super.setApplicationTaskCheckIfRemoved(multiple);
            super.waitForObjectsToDisappear(validateCacheUIDs);
        }

        // True only when no deletion threw; a null lookup result also gives true.
        return !anyFailed;
    }

    /**
     * Refuses system schedules with a TPDException, then checks that the session may perform
     * SCHEDULE_REMOVE on the schedule's array and domain before removing it. Any exception goes to
     * executeRemove's catch and is recorded as a task message.
     */
    private void removeSchedules(TPDScheduleTask schedule) throws TPDException, BaseException {

        if (schedule.isSystem()) {
            throw new TPDException(ViewUtils.localizedString(
                    "OperationTaskError.DELETE_SYSTEM_SCHEDULE",
                    "Not allowed: You can not remove a system schedule task"));
        }

        SessionCommunicator.validateOperationAuthorized(super.reqBaseURI, super.getSessionToken(),
                schedule.getArrayUID(), schedule.getDomain(), TPDOperation.SCHEDULE_REMOVE);

        TPDApi.getInstance().getTaskManager().removeSchedule(schedule);
    }
}
