/*
 * Suspends, resumes or otherwise modifies one schedule as a user-operation task. execute() checks
 * the request against the schedule's current status, makes sure a new name is not taken on the
 * array and pre-checks the modified timing, then starts a four-step task. executeUpdate() later
 * makes the matching task-manager call and waits for the schedule to show the change. The request
 * body modifywrapper drives both methods, and execute() may set its new name before the task runs.
 */
package com.hp.tpd.automation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.automation.logic.util.ScheduleUtils;
import com.hp.tpd.automation.web.v1.model.ScheduleStatus;
import com.hp.tpd.automation.web.v1.model.ScheduleV1;
import com.hp.tpd.automation.web.v1.wrappers.ScheduleSetWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.task.op.TPDModifySchedule;

import java.net.URI;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public class UpdateScheduleExec extends UpdateOperationExecutor {

    /**
     * Request body carrying the requested status and changes; execute() rejects a null value with
     * 400.
     */
    private ScheduleSetWrapperV1 modifywrapper = null;
    /**
     * Current view of the schedule; its status decides whether suspend or resume is allowed.
     */
    private ScheduleV1 wrapper = null;
    private TPDScheduleTask schedule = null;

    public UpdateScheduleExec(URI reqBaseURI, String sessionToken, ScheduleSetWrapperV1 modifywrapper,
            String systemWWN, TPDScheduleTask schedule, ScheduleV1 wrapper) throws BaseException {
        super(reqBaseURI, sessionToken, systemWWN);

        this.modifywrapper = modifywrapper;
        this.schedule = schedule;
        this.wrapper = wrapper;
    }

    @Override
    public void executeUpdate() throws Exception {

        // Captured before the task-manager call and passed to waitForObjectToUpdate as the
        // reference time.
        Calendar execTime = Calendar.getInstance();

        // Status SCHED_SUSPEND pauses and SCHED_ACTIVE resumes; any other status is treated as a
        // general modification.
        if (modifywrapper.getStatus() == ScheduleStatus.SCHED_SUSPEND) {

            super.setApplicationTaskExecCommand(TPDOperation.SCHEDULE_MODIFY.getOperationName(
                    array.getVersion()));
            TPDApi.getInstance().getTaskManager().pauseSchedule(schedule);

        } else if (modifywrapper.getStatus() == ScheduleStatus.SCHED_ACTIVE) {

            super.setApplicationTaskExecCommand(TPDOperation.SCHEDULE_MODIFY.getOperationName(
                    array.getVersion()));
            TPDApi.getInstance().getTaskManager().resumeSchedule(schedule);

        } else {

            // When no modify operation is built, no modify call is sent, but the update check and
            // wait below still run.
            TPDModifySchedule modifySchedule = ScheduleUtils.makeScheduleOperation(
                    modifywrapper, schedule, array.getUID());

            if (modifySchedule != null) {

                TPDApi.getInstance().getTaskManager().modifySchedule(schedule, modifySchedule);
            }
        }

        super.setApplicationTaskCheckIfUpdated();

        waitForObjectToUpdate(schedule.getUID(), execTime);
    }

    @Override
    public ApplicationTaskResponse execute() throws BaseException {

        // All checks here run before any task starts, so failures reach the caller directly as
        // BaseException with 400 or 409.
        if (modifywrapper == null) {
            throw new BaseException("Missing body parameterpaused", 400).setExtendedErrorMessage(
                    "Automation.0001", "paused");
        }

        if (modifywrapper.getStatus() == ScheduleStatus.SCHED_SUSPEND) {

            // Pausing requires the schedule to be active, and resuming requires it to be
            // suspended; otherwise the request fails with 409.
            if (wrapper.getScheduleStatus() != ScheduleStatus.SCHED_ACTIVE) {
                throw new BaseException(
                        "You can not pause a schedule that is not in active state", 409)
                        .setExtendedErrorMessage("Automation.0005");
            }

            String defaultName = String.format("Suspend Schedule (%s)", schedule.getName());
            return super.execute(ViewUtils.localizedString("OperationTaskName.SUSPEND_SCHEDULE",
                    defaultName, schedule.getName()), TPDTaskType.USER_OPERATION, 4);

        } else if (modifywrapper.getStatus() == ScheduleStatus.SCHED_ACTIVE) {

            if (wrapper.getScheduleStatus() != ScheduleStatus.SCHED_SUSPEND) {
                throw new BaseException("You can not resume a schedule that is not in suspend state", 409)
                        .setExtendedErrorMessage("Automation.0006");
            }

            String defaultName = String.format("Resume Schedule (%s)", schedule.getName());
            return super.execute(ViewUtils.localizedString("OperationTaskName.RESUME_SCHEDULE",
                    defaultName, schedule.getName()), TPDTaskType.USER_OPERATION, 4);

        } else {
            TPDBaseObject sched = null;

            // A trimmed new name equal to the current name skips the lookup, so keeping the same
            // name is not treated as a conflict.
            if (modifywrapper != null && StringUtils.isNotEmpty(modifywrapper.getNewName())) {

                if (!modifywrapper.getNewName().trim().equals(schedule.getName())) {
                    sched = TPDApi.getInstance().getTaskManager().getScheduleByName(array, modifywrapper.getNewName().trim());
                }

                if (sched != null) {
                    throw new BaseException("schedule name already exists", 409)
                            .setExtendedErrorMessage("Schedule.0007", modifywrapper.getNewName(),
                                    array.getArrayName());
                }

                // For any type other than now, the operation is built and checked with
                // checkScheduleBurstiness up front, and a TPDException there is rethrown as
                // BaseException.
                if (!modifywrapper.getType().trim().equals("now")) {
                    TPDModifySchedule modifySchedule = ScheduleUtils.makeScheduleOperation(modifywrapper, schedule,
                            array.getUID());

                    try {
                        TPDApi.getInstance().getTaskManager().checkScheduleBurstiness(array.getUID(), modifySchedule);
                    } catch (TPDException e) {
                        throw new BaseException(e);
                    }
                }
            } else {
                // With no new name given, the current name is copied into the request so the
                // schedule keeps it.
                modifywrapper.setNewName(schedule.getName());
            }

            String defaultName = String.format("Update Schedule (%s)", schedule.getName());
            // Only this branch passes the schedule object to the base class; suspend and resume
            // pass just the name, task type and step count of 4.
            return super.execute(ViewUtils.localizedString("OperationTaskName.UPDATE_SCHEDULE", defaultName,
                    schedule.getName()), TPDTaskType.USER_OPERATION, 4, schedule);
        }
    }
}
