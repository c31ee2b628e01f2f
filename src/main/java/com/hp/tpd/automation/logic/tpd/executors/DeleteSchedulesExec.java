/*
 * Deletes a list of schedules as a long-running command task and reports one combined HTTP-style
 * outcome. execute() picks a localized task name from the UID count and starts the task. _run()
 * then marks the task running and calls removeSchedules, which loads the objects by UID and sends
 * each schedule through removeSchedule. _run() maps the worst Result to a task state and status
 * code. The taskName field is written by execute() and read by _run() to build the result
 * location.
 */
package com.hp.tpd.automation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.CommandTaskExecutor;
import com.hp.tpd.automation.intercomm.TaskResponse;
import com.hp.tpd.foundation.audit.AuditEntry;
import com.hp.tpd.foundation.audit.AuditLogger;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;
import com.hp.tpd.share.chrp.errors.MessageLevel;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class DeleteSchedulesExec extends CommandTaskExecutor {

    /**
     * The list is used as given, and its size alone decides which task name is chosen.
     */
    private List<String> scheduleUIDs;

    /**
     * Set in execute() and read in _run(), so execute() has to run first or the URL encoding of
     * the location has no name to encode.
     */
    private String taskName;

    public DeleteSchedulesExec(URI reqBaseURI, String sessionToken,
            List<String> scheduleUIDs) {
        // The scope handed to the base class is fixed to GLOBAL-ALL; no array UID is taken.
        super(reqBaseURI, sessionToken, "GLOBAL-ALL");
        this.scheduleUIDs = scheduleUIDs;
    }

    @Override
    public TaskResponse execute() throws BaseException {

        // Exactly one UID names the task after that UID; any other count, including zero, uses the
        // multiple-schedule text with the count as its argument.
        if (scheduleUIDs.size() == 1) {
            taskName = ViewUtils.localizedString("Schedule.0001",
                    "Deleting schedule " + scheduleUIDs.get(0), scheduleUIDs
                            .get(0));
        } else {
            taskName = ViewUtils.localizedString("Schedule.0002",
                    "Deleting multiple schedules", scheduleUIDs.size());

        }

        return execute(taskName, TPDTaskType.LONG_RUNNING_COMMAND);
    }

    @Override
    protected void _run() {
        try {
            updateTask(TPDTaskState.RUNNING);

            ExtendedErrorMessages messages = new ExtendedErrorMessages();

            // removeSchedules fills messages as a side effect and returns one Result for the whole
            // batch.
            Result worstResult = removeSchedules(messages);

            setMessages(messages);

            // The location has the form name+LIKE+'<encoded name>.*', with the name URL-encoded as
            // UTF-8, so spaces become plus signs.
            String location = this.getReqBaseURI().toString()
                    + "?query=name+LIKE+'" + URLEncoder.encode(taskName, StandardCharsets.UTF_8) + ".*'";

            // Full success completes with 204 and no message body; partial success and bad request
            // also complete the task but attach the messages as JSON with 200 or 400.
            if (worstResult.equals(Result.FULL_SUCCESS)) {
                updateTask(TPDTaskState.COMPLETED, null, 204, location, null);
            } else if (Result.PARTIAL_SUCCESS.equals(worstResult)) {
                updateTask(TPDTaskState.COMPLETED, null, 200, location,
                        messages.toJson());
            } else if (Result.BAD_REQUEST.equals(worstResult)) {
                updateTask(TPDTaskState.COMPLETED, null, 400, location,
                        messages.toJson());
            } else {
                // Only FORBIDDEN and INTERNAL_ERROR reach here: FORBIDDEN becomes 403 and
                // INTERNAL_ERROR becomes 500. The task ends in the EXCEPTION state with a
                // BaseException carrying the same messages.
                int httpResultCode = worstResult.equals(Result.FORBIDDEN) ? 403
                        : 500;

                updateTask(TPDTaskState.EXCEPTION, null, httpResultCode,
                        location, messages.toJson());
                setException(new BaseException("Errors occurred",
                        httpResultCode).setExtendedErrorMessages(messages));
            }
        } catch (Exception ex) {
            this.setException(ex);
            this.updateTask(TPDTaskState.EXCEPTION, ex);
        } finally {
            // Runs on every path, so the task is flagged complete even after an exception.
            this.setComplete(true);
        }
    }

    /**
     * Declaration order is the severity order that worst() compares, so reordering the constants
     * changes which outcome wins.
     */
    private static enum Result {
        FULL_SUCCESS, // all schedules removed successfully.
        PARTIAL_SUCCESS, // At least one schedule removed successfully.
        BAD_REQUEST, // Invalid request object.
        FORBIDDEN, // At least one removal was not allowed or failed with 403 or 404
        INTERNAL_ERROR; // At least one removal failed with some error other
                        // than handled above.

        public Result worst(Result other) {
            // Returns whichever constant is declared later; for example,
            // PARTIAL_SUCCESS.worst(FORBIDDEN) gives FORBIDDEN.
            return this.ordinal() > other.ordinal() ? this : other;
        }
    }

    /**
     * Each successful removal is reported as PARTIAL_SUCCESS. If every object succeeds, the total
     * is FULL_SUCCESS; if some succeed and some fail, it is PARTIAL_SUCCESS; if none succeed, it
     * is the most severe failure. A null or empty lookup returns the prefilled PARTIAL_SUCCESS.
     */
    public Result removeSchedules(ExtendedErrorMessages messages) {

        IList<TPDBaseObject> scheduleObjs = TPDDataStore.getInstance().get(
                scheduleUIDs);

        // Because success results never move this value, an all-success run leaves it at
        // PARTIAL_SUCCESS, which the final test turns into FULL_SUCCESS.
        Result worstResult = Result.PARTIAL_SUCCESS;
        // Prefill this as a partial so it is easier for the later code.
        boolean anySucceeded = false;

        if (scheduleObjs != null) {
            for (TPDBaseObject scheduleObj : scheduleObjs) {
                TPDScheduleTask schedule = null;
                // Defaults to BAD_REQUEST so an object that is not a TPDScheduleTask counts as a
                // bad request.
                Result result = Result.BAD_REQUEST;
                if (!(scheduleObj instanceof TPDScheduleTask)) {
                    ExtendedErrorMessage message = new ExtendedErrorMessage(
                            "Object " + scheduleObj.getUID()
                                    + " is not a schedule",
                            MessageLevel.ERROR, "Schedule.0005",
                            scheduleObj.getUID());
                    messages.addExtendedErrorMessage(message);
                } else {
                    schedule = (TPDScheduleTask) scheduleObj;
                    result = removeSchedule(messages, schedule);
                }
                if (!anySucceeded
                        && Result.PARTIAL_SUCCESS.equals(result)) {
                    anySucceeded = true;
                }
                // Keep track of the worst result.
                worstResult = worstResult.worst(result);
            }
        }

        // Example: with three schedules where two succeed and one is a system schedule, the worst
        // result is FORBIDDEN and anySucceeded is true, giving PARTIAL_SUCCESS. If none succeed,
        // FORBIDDEN is returned as is.
        if (!anySucceeded) {
            return worstResult;
        } else {
            if (anySucceeded && Result.PARTIAL_SUCCESS.equals(worstResult)) {
                return Result.FULL_SUCCESS;
            } else {
                return Result.PARTIAL_SUCCESS;
            }
        }
    }

    /**
     * A message built on any path is tagged with the schedule UID and added in the finally block,
     * so it is recorded whichever branch returns.
     */
    private Result removeSchedule(ExtendedErrorMessages messages,
            TPDScheduleTask schedule) {
        ExtendedErrorMessage message = null;
        try {
            // System schedules are refused before the authorization check, and the refusal is
            // written to the audit log.
            if (schedule.isSystem()) {
                message = new ExtendedErrorMessage("Delete " + schedule.getName() + " not allowed",
                        MessageLevel.ERROR, "Schedule.0003", schedule.getName());
                auditUnremovable(schedule, message.getLocalizedMessage());
                return Result.FORBIDDEN;
            }

            // Throws BaseException when the session may not remove schedules on this array and
            // domain; that exception's status code picks the Result below.
            SessionCommunicator.validateOperationAuthorized(getReqBaseURI(),
                    this.getSessionToken(), schedule.getArrayUID(),
                    schedule.getDomain(), TPDOperation.SCHEDULE_REMOVE);

            TPDApi.getInstance().getTaskManager().removeSchedule(schedule);

            return Result.PARTIAL_SUCCESS;
        } catch (BaseException ex) {
            int statusCode = ex.getHttpStatusCode();
            Result result = Result.INTERNAL_ERROR;
            // 403 and 404 map to FORBIDDEN. 501 stays INTERNAL_ERROR with its code kept. Any other
            // code is rewritten to 500 on the exception before the message is built from it.
            switch (statusCode) {
            case 403:
            case 404:
                result = Result.FORBIDDEN;
                break;
            case 501:
                break;
            default:
                ex.setHttpStatusCode(500);
            }
            message = new ExtendedErrorMessage(ex, MessageLevel.ERROR,
                    "Schedule.0004", schedule.getName(), ex.getMessage());
            return result;
        } catch (TPDException ex) {
            message = new ExtendedErrorMessage(ex, MessageLevel.ERROR,
                    "Schedule.0004", schedule.getName(), ex.getMessage());
            return Result.INTERNAL_ERROR;
        } finally {
            if (message != null) {
                message.setMessageTarget(schedule.getUID());
                messages.addExtendedErrorMessage(message);
            }
        }
    }

    /**
     * Builds a WARNING-severity failed DELETE audit entry for the schedule, taking the user from
     * the session token.
     */
    private void auditUnremovable(TPDScheduleTask schedule, String message) {
        AuditEntry entry = new AuditEntry();
        entry.setUserSession(this.getSessionToken());
        entry.setUserFromSessionToken(this.getSessionToken(),
                this.getReqBaseURI());
        entry.setObjectType("Schedule");
        entry.setObjectName(schedule.getName());
        entry.setResult("FAILURE");
        entry.setAction("DELETE");
        entry.setSeverity("WARNING");
        entry.setMsg(message);

        AuditLogger.log(this.getReqBaseURI(), entry);
    }
}
