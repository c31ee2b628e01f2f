package com.hp.tpd.automation.logic.util;

import com.hp.tpd.automation.logic.tpd.GetSchedulerApiObject;
import com.hp.tpd.automation.web.v1.model.ScheduleStatus;
import com.hp.tpd.automation.web.v1.model.ScheduleType;
import com.hp.tpd.automation.web.v1.model.ScheduleV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDValidationUtil;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.sysreporter.schedule.TPDReportScheduleTask;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.user.TPDArrayUser;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 *
 * Validates a schedule status change.
 *
 * Contains a wrapper that lists the schedules that may change to the
 * requested status and the failures for those that may not.
 *
 */
public class ScheduleStatusChangeValidator extends BaseHypermediaWrapper {

    /** The uri info. */
    private UriInfo uriInfo;

    /** The session token. */
    private String sessionToken;

    /**
     * The operation code we will be trying to perform on the given schedules.
     */
    private TPDOperation opCode;

    /** The new status. */
    private ScheduleStatus newStatus;

    /** The requested SchedUIDs to do the operation on. */
    protected List<String> uids;

    /** The valid schedules. */
    protected List<ScheduleV1> validSchedules = new ArrayList<>();

    /** The failure messages. */
    protected List<ScheduleValidationFailure> failureMessages;

    /** The confirmation required. */
    protected Boolean confirmationRequired;

    /** Looks up the schedule instances. */
    private GetSchedulerApiObject schedulerApiObject;

    /**
     *
     * ScheduleStatusChangeValidator.
     *
     * Initialize the validator for the given schedules and new status.
     *
     * @param uriInfo
     *        the uri info
     * @param sessionToken
     *        the session token
     * @param opCode
     *        the op code
     * @param newStatus
     *        the new status
     * @param uids
     *        the uids
     */
    public ScheduleStatusChangeValidator(UriInfo uriInfo, String sessionToken,
            TPDOperation opCode, ScheduleStatus newStatus, List<String> uids) {
        // The validator holds no copy of uids; validate() reads the caller's list as it stands at
        // that time.
        this.uriInfo = uriInfo;
        this.sessionToken = sessionToken;
        this.opCode = opCode;
        this.newStatus = newStatus;
        this.uids = uids;

        // Stays false unless at least one schedule passes every check, so an empty or fully
        // rejected request needs no confirmation.
        confirmationRequired = false;
        failureMessages = new ArrayList<>();

        schedulerApiObject = new GetSchedulerApiObject();
    }

    /**
     * This does a basic sanity check of the schedule uid's.
     * <ul>
     * <li>1. each UID exists in the TPDDataStore
     * <li>2. scheduled reports pass without further checks
     * <li>3. the user is authorized for the operation (via SessionCommunicator)
     * and the schedule is not an import schedule
     * </ul>
     *
     *
     * @param candidateUids
     *        the uids
     * @return the uids that passed
     * @throws BaseException
     *         the base exception
     */
    protected List<String> performBaseValidation(List<String> candidateUids)
            throws BaseException {

        List<String> survivorUids = new ArrayList<>();

        for (String uid : candidateUids) {

            // The same UID is looked up again in performScheduleStatusValidation, so a duplicate
            // UID is checked and reported once per occurrence.
            TPDBaseObject object =
                    TPDDataStore.getInstance().get(uid);

            // An unknown UID fails here and never reaches the later checks, which use the object
            // without a null test.
            if (object == null) {
                ScheduleValidationFailure message =
                        new ScheduleValidationFailure(uid, null, null,
                                "SharedUtil.0019", "object", "");
                failureMessages.add(message);
                // object validation failed, no further checks necessary
                continue;
            } else if (object instanceof TPDReportScheduleTask) {
                // scheduled report, no further checks necessary
                survivorUids.add(uid);
                // Report schedules skip the authorization and import checks; ownership and paused
                // state are still checked in the second pass.
                continue;
            }

            boolean allowed = true;

            Set<String> accessible =
                    SessionCommunicator.getAccessibleDomains(
                            uriInfo.getBaseUri(), sessionToken,
                            object.getArrayUID());

            // Only the first accessible domain is used for the permission check; with none, a
            // fixed placeholder domain is passed instead.
            String domain =
                    (TPDCollectionUtil.nullOrEmpty(accessible)
                            ? "DOMAIN_###_NONE"
                            : (String) accessible.toArray()[0]);

            try {
                // if not null, do the permission check
                if (opCode != null) {
                    SessionCommunicator.validateOperationAuthorized(
                            uriInfo.getBaseUri(), sessionToken,
                            object.getArrayUID(), domain, opCode);
                }
            } catch (BaseException e) {
                // The exception only marks the UID as rejected; the loop goes on with the next
                // UID, so one denial never aborts the batch.
                allowed = false;
            }

            boolean isImportSched = false;
            if (object instanceof TPDScheduleTask) {
                // valueOf throws IllegalArgumentException if the command maps to a name that
                // ScheduleType does not define.
                ScheduleType type =
                        ScheduleType.valueOf(WrapperUtil
                                .getScheduleType(((TPDScheduleTask) object)
                                        .getCommand()));
                if (type == ScheduleType.SCHED_IMPORT_VV) {
                    // import schedules are rejected
                    isImportSched = true;
                }
            }

            if (!allowed || isImportSched) {

                String arrayName = null;
                try {
                    // The array name is looked up only for the failure message; if the lookup
                    // throws, the failure is still reported with a null array name.
                    arrayName =
                            TPDApi.getStorageArrayByUID(object.getArrayUID())
                                    .getName();
                } catch (TPDException e) {
                    // array name stays unknown
                }

                // Without permission on this UID, the failure carries no schedule name, so a
                // rejected caller does not learn it.
                boolean canShowName =
                        SessionCommunicator.validateUserPermissions(
                                uriInfo.getBaseUri(), sessionToken, null, null,
                                Arrays.asList(uid), null);
                ScheduleValidationFailure message = null;

                // Message order matters: an import schedule is reported as such even if
                // authorization also failed, and a lost array connection is reported before a
                // denial.
                if (isImportSched) {
                    message =
                            new ScheduleValidationFailure(uid,
                                    (canShowName ? object.getName() : null),
                                    arrayName, "Automation.0013");
                } else if (TPDValidationUtil.isArrayConnectionFailed(object
                        .getArrayUID())) {
                    message =
                            new ScheduleValidationFailure(uid,
                                    (canShowName ? object.getName() : null),
                                    arrayName, "SharedUtil.0034", arrayName);
                } else {
                    // This branch is reached only when allowed is false, which needs opCode to be
                    // non-null, so toLocalizedString is not called on null.
                    message =
                            new ScheduleValidationFailure(uid,
                                    (canShowName ? object.getName() : null),
                                    arrayName, "SharedUtil.0028",
                                    opCode.toLocalizedString());
                }
                failureMessages.add(message);

            } else {
                survivorUids.add(uid);
            }
        }
        return survivorUids;

    }

    /**
     * Do the schedule status validation.
     *
     * Ensures that the operation can be completed on the values provided.
     * Checks for situations like: - the schedule is not already in the new
     * status - the schedule is not a system schedule - the user owns the
     * schedule or is a super user.
     *
     * @param candidateUids
     *        the uids
     * @throws BaseException
     *         the base exception
     */
    private void performScheduleStatusValidation(List<String> candidateUids)
            throws BaseException {

        // Every TPDException in the loop, including the array lookups for failure messages, ends
        // the whole pass; UIDs before it keep their results.
        try {
            for (String uid : candidateUids) {

                // get UID object
                TPDBaseObject object =
                        TPDDataStore.getInstance().get(uid);

                TPDArrayUser user =
                        ScheduleUtils.getArrayUser(object.getArrayUID());

                List<String> roles =
                        ScheduleUtils.getUserRoles(object.getArrayUID());

                // user is null when the array is not in the data store or has no current user;
                // roles is then empty and the schedule fails the owner check.
                boolean isSuperUser = roles.contains("super");
                boolean isScheduleOwnerOrSuperUser = false;

                if (object instanceof TPDScheduleTask) {
                    if (isSuperUser
                            || user != null && user.getName().equals(
                                    ((TPDScheduleTask) object).getCreateUser())) {
                        isScheduleOwnerOrSuperUser = true;
                    }
                } else if (object instanceof TPDReportScheduleTask) {
                    if (isSuperUser || user != null && user.getName().equals(
                            ((TPDReportScheduleTask) object).getCreateUser())) {
                        isScheduleOwnerOrSuperUser = true;
                    }
                }

                // Any status other than suspend or active skips the state checks and goes straight
                // to the ownership check.
                if (newStatus == ScheduleStatus.SCHED_SUSPEND) {
                    if (object instanceof TPDReportScheduleTask) {
                        TPDReportScheduleTask reportTask =
                                (TPDReportScheduleTask) object;
                        if (reportTask.isPaused()) {
                            ScheduleValidationFailure message =
                                    new ScheduleValidationFailure(uid,
                                            reportTask.getName(),
                                            TPDApi.getStorageArrayByUID(
                                                    reportTask.getArrayUID())
                                                    .getDisplayName(),
                                            "Automation.0009");
                            failureMessages.add(message);
                            // Suspending a schedule that is already paused is reported and the
                            // schedule is left out of validSchedules.
                            continue;
                        }
                    } else if (object instanceof TPDScheduleTask) {
                        TPDScheduleTask scheduleTask =
                                (TPDScheduleTask) object;
                        if (scheduleTask.isPaused()) {
                            ScheduleValidationFailure message =
                                    new ScheduleValidationFailure(uid,
                                            scheduleTask.getName(),
                                            TPDApi.getStorageArrayByUID(
                                                    scheduleTask.getArrayUID())
                                                    .getDisplayName(),
                                            "Automation.0009");
                            failureMessages.add(message);
                            continue;
                        }
                        // System schedules cannot be suspended
                        if (scheduleTask.isSystem()) {
                            ScheduleValidationFailure message =
                                    new ScheduleValidationFailure(uid,
                                            scheduleTask.getName(),
                                            TPDApi.getStorageArrayByUID(
                                                    scheduleTask.getArrayUID())
                                                    .getDisplayName(),
                                            "Automation.0012");
                            failureMessages.add(message);
                            continue;
                        }
                    }
                } else if (newStatus == ScheduleStatus.SCHED_ACTIVE) {
                    if (object instanceof TPDReportScheduleTask) {
                        TPDReportScheduleTask reportTask =
                                (TPDReportScheduleTask) object;
                        if (!reportTask.isPaused()) {
                            ScheduleValidationFailure message =
                                    new ScheduleValidationFailure(uid,
                                            reportTask.getName(),
                                            TPDApi.getStorageArrayByUID(
                                                    reportTask.getArrayUID())
                                                    .getDisplayName(),
                                            "Automation.0010");
                            failureMessages.add(message);
                            continue;
                        }
                    } else if (object instanceof TPDScheduleTask) {
                        TPDScheduleTask scheduleTask =
                                (TPDScheduleTask) object;
                        if (!scheduleTask.isPaused()) {
                            ScheduleValidationFailure message =
                                    new ScheduleValidationFailure(uid,
                                            scheduleTask.getName(),
                                            TPDApi.getStorageArrayByUID(
                                                    scheduleTask.getArrayUID())
                                                    .getDisplayName(),
                                            "Automation.0010");
                            failureMessages.add(message);
                            continue;
                        }
                        // System schedules cannot be activated
                        if (scheduleTask.isSystem()) {
                            ScheduleValidationFailure message =
                                    new ScheduleValidationFailure(uid,
                                            scheduleTask.getName(),
                                            TPDApi.getStorageArrayByUID(
                                                    scheduleTask.getArrayUID())
                                                    .getDisplayName(),
                                            "Automation.0012");
                            failureMessages.add(message);
                            continue;
                        }
                    }
                }

                // The owner check comes after the state checks, so a schedule in the wrong state
                // is reported for its state even if the user does not own it.
                if (!isScheduleOwnerOrSuperUser) {
                    ScheduleValidationFailure message =
                            new ScheduleValidationFailure(uid,
                                    object.getName(), TPDApi
                                            .getStorageArrayByUID(
                                                    object.getArrayUID())
                                            .getDisplayName(),
                                    "SharedUtil.0038");
                    failureMessages.add(message);
                    continue;
                }

                // add the valid schedule instances to the validated collection
                validSchedules.add(schedulerApiObject.getSchedule(
                        uriInfo.getBaseUri(), sessionToken,
                        object.getArrayUID(), uid));
                // Set once any schedule is valid; it never returns to false within one validator.
                confirmationRequired = true;
            }
        } catch (TPDException e) {
            throw new BaseException(e);
        }

    }

    /**
     * Validate the schedule UIDs of this validator for the specified change
     * status operation.
     *
     * @throws BaseException
     *         the base exception
     */
    public void validate() throws BaseException {

        // The schedule-status pass sees only the UIDs that survived the base pass, so each UID
        // gets at most one failure message.
        List<String> survivorUids = performBaseValidation(uids);
        performScheduleStatusValidation(survivorUids);

    }

    /**
     * Gets the schedules.
     *
     * @return the schedules
     */
    @JsonProperty("validSchedules")
    public List<ScheduleV1> getSchedules() {
        return validSchedules;
    }

    /**
     * Gets the failure messages.
     *
     * @return the failure messages
     */
    @JsonProperty("failureMessages")
    public List<ScheduleValidationFailure> getFailureMessages() {
        return failureMessages;
    }

    /**
     * Checks if is confirmation required.
     *
     * @return the boolean
     */
    @JsonProperty("confirmationRequired")
    public Boolean isConfirmationRequired() {
        return confirmationRequired;
    }
}
