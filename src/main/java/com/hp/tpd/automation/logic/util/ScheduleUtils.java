/*
 * Builds the schedule-modify operation for a change request and looks up the current user of an
 * array and that user's role names. makeScheduleOperation passes the request's minute, hour,
 * month, day-of-week and day-of-month lists through the nested RecurrenceBuilder. The builder
 * range-checks them as it is constructed and throws a 400 error that lists every bad value. A
 * request with a future recurrence gets that recurrence; otherwise the schedule's current
 * recurrence is kept. getUserRoles relies on getArrayUser, which resolves the array in the data
 * store before asking the user manager for its current user.
 */
package com.hp.tpd.automation.logic.util;

import com.hp.tpd.automation.web.v1.wrappers.ScheduleSetWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.task.TPDRecurrenceRange;
import com.tpd.inform.data.task.TPDScheduleRecurrence;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.task.op.TPDModifySchedule;
import com.tpd.inform.data.user.TPDArrayUser;
import com.tpd.inform.data.user.TPDDomainPriv;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.List;

public class ScheduleUtils {

    /**
     * makeScheduleOperation creates the TPDModifySchedule object.
     *
     * @param modifywrapper
     *        the modifywrapper
     * @param schedule
     *        the schedule
     * @param arrayUID
     *        the array uid
     * @return the tPD modify schedule
     */
    public static TPDModifySchedule makeScheduleOperation(
            ScheduleSetWrapperV1 modifywrapper, TPDScheduleTask schedule,
            String arrayUID) throws BaseException {
        // Stays null when modifywrapper is null, so the caller receives null rather than an
        // operation.
        TPDModifySchedule scOp = null;

        if (modifywrapper != null) {
            // Validation happens inside this constructor, so a request with minute 75 throws a 400
            // here before the alert or the name is looked at.
            RecurrenceBuilder rBuilder = new RecurrenceBuilder(modifywrapper);
            // A missing alert in the request keeps the schedule's current setting; noAlert is true
            // when alerts are turned off.
            boolean noAlert =
                    modifywrapper.getAlert() == null ? !schedule.isAlert()
                            : !modifywrapper.getAlert();

            // True unless the type is "now" (any case) or all five recurrence lists are null or
            // empty.
            if (rBuilder.isFutureOccurrence()) {
                scOp =
                        new TPDModifySchedule(modifywrapper.getNewName(),
                                noAlert, rBuilder.getRecurrence());
                scOp.setArrayUID(arrayUID);
            } else {
                // Only the new name is trimmed. noAlert differs from isAlert exactly when the
                // alert setting is unchanged: with the schedule's alert on and no alert in the
                // request, noAlert is false, false != true holds, and an unchanged name then
                // throws.
                if (modifywrapper.getNewName().trim()
                        .equals(schedule.getName())
                        && noAlert != schedule.isAlert()) {
                    // Rejected as a 409 conflict, with Schedule.0009 as the extended message.
                    throw new BaseException("Nothing has been changed",
                            409)
                            .setExtendedErrorMessage("Schedule.0009");
                }
                // A request with no future recurrence may still rename or toggle alerts; the
                // schedule keeps its current recurrence.
                scOp =
                        new TPDModifySchedule(modifywrapper.getNewName(),
                                noAlert, schedule.getRecurrence());
                scOp.setArrayUID(arrayUID);
            }
        }
        return scOp;
    }

    /**
     * Return the roles of current logged in user.
     *
     * @param systemWWN
     *        The array uid
     * @return - The roles of current user
     */
    public static List<String> getUserRoles(String systemWWN) {
        // Stays empty when the array or its current user cannot be found, so callers get an empty
        // list, never null.
        List<String> roles = new ArrayList<String>();
        TPDArrayUser user = getArrayUser(systemWWN);

        if (user != null) {
            List<TPDDomainPriv> priv = user.getDomainPriv();
            // One name per domain privilege, so a role held in two domains appears twice.
            priv.forEach(pri -> {
                roles.add(pri.getUserRole().getName());
            });
        }

        return roles;
    }

    /**
     * Return the current logged in user.
     *
     * @param systemWWN
     *        The array uid
     * @return - The current user
     *
     */
    public static TPDArrayUser getArrayUser(String systemWWN) {
        TPDArrayUser user = null;
        TPDStorageArray storageArray =
                (TPDStorageArray) TPDDataStore.getInstance().get(systemWWN);

        // A UID that is not in the data store gives a null user, with no call to the user manager.
        if (storageArray != null) {
            user =
                    TPDApi.getInstance().getUserManager()
                            .getCurrentArrayUser(storageArray);
        }

        return user;
    }

    /**
     * Copies the recurrence lists out of the request, validates them as soon as it is built, and
     * turns them into recurrence ranges.
     */
    private static class RecurrenceBuilder {

        private final List<Integer> minute;
        private final int minuteCount;
        private final List<Integer> hour;
        private final int hourCount;
        private final List<Integer> month;
        private final int monthCount;
        private final List<Integer> dayOfWeek;
        private final int dwCount;
        private final List<Integer> dayOfMonth;
        private final int dmCount;
        private final String type;
        /**
         * Created on the first problem only, so a null or empty builder means every value passed.
         */
        private StringBuilder problems = null;

        public RecurrenceBuilder(ScheduleSetWrapperV1 modifywrapper)
                throws BaseException {
            minute = modifywrapper.getMinute();
            // Null lists count as zero so isNow can add the five counts without null checks.
            minuteCount = minute == null ? 0 : minute.size();

            hour = modifywrapper.getHour();
            hourCount = hour == null ? 0 : hour.size();

            month = modifywrapper.getMonth();
            monthCount = month == null ? 0 : month.size();

            dayOfWeek = modifywrapper.getDayOfWeek();
            dwCount = dayOfWeek == null ? 0 : dayOfWeek.size();

            dayOfMonth = modifywrapper.getDayOfMonth();
            dmCount = dayOfMonth == null ? 0 : dayOfMonth.size();
            // A missing type becomes empty text, so isNow can compare it without a null check.
            type = modifywrapper.getType() == null ? "" : modifywrapper
                    .getType();
            validateSchedule();
        }

        /**
         * Returns true if this schedule indicates that it will run in the
         * future.
         *
         * @return true unless this is an immediate run
         */
        public boolean isFutureOccurrence() {
            return !isNow();
        }

        /**
         * Is this an immediate run command without any recurrence.
         *
         * @return true for an immediate run
         */
        public boolean isNow() {
            // Counts include null entries, so a minute list of [null] is not "now", yet
            // getRecurrence turns it into an any-minute range.
            return type.equalsIgnoreCase("now")
                    || (minuteCount + hourCount + monthCount + dwCount + dmCount) == 0;
        }

        public TPDScheduleRecurrence getRecurrence() {
            TPDScheduleRecurrence recur = new TPDScheduleRecurrence();
            recur.setMinutes(makeTpdRecurrenceRanges(minute));
            recur.setHours(makeTpdRecurrenceRanges(hour));
            recur.setMonths(makeTpdRecurrenceRanges(month));
            recur.setDaysOfWeek(makeTpdRecurrenceRanges(dayOfWeek));
            recur.setDaysOfMonth(makeTpdRecurrenceRanges(dayOfMonth));
            return recur;
        }

        /**
         * Null entries are dropped; an empty result becomes a single ANY range, so each field
         * always has at least one range.
         */
        private List<TPDRecurrenceRange> makeTpdRecurrenceRanges(
                List<Integer> indexes) {
            List<TPDRecurrenceRange> list = new ArrayList<TPDRecurrenceRange>();
            if (indexes != null) {
                for (Integer i : indexes) {
                    if (i != null) {
                        list.add(new TPDRecurrenceRange(i));
                    }
                }
            }
            if (list.isEmpty()) {
                return makeTpdRecurrenceAny();
            }
            return list;
        }

        private List<TPDRecurrenceRange> makeTpdRecurrenceAny() {
            List<TPDRecurrenceRange> list = new ArrayList<TPDRecurrenceRange>();
            list.add(new TPDRecurrenceRange(TPDRecurrenceRange.ANY));
            return list;
        }

        public boolean validateSchedule() throws BaseException {
            validateRange(minute, "minute", 0, 59);
            validateRange(hour, "hour", 0, 23);
            validateRange(dayOfMonth, "day of month", 1, 31);
            validateRange(month, "month", 1, 12);
            validateRange(dayOfWeek, "day of week", 0, 6);
            // All five fields are checked before throwing, so a single error reports every bad
            // value, for example "minute=75(valid range 0..59), hour=24(valid range 0..23)".
            if (problems != null && problems.length() > 0) {
                throw new BaseException(ViewUtils.localizedString(
                        "Schedule.0008", "Invalid schedule"),
                        400).setExtendedErrorMessage(problems.toString());
            }
            return true;
        }

        private void validateRange(List<Integer> list,
                String rangeDescription, int min, int max) {
            if (list != null) {
                for (Integer i : list) {
                    // The any-value marker is exempt from range checks; null entries are skipped
                    // too.
                    if (i != null && i != TPDRecurrenceRange.ANY) {
                        if (i < min || i > max) {
                            appendProblemDescription(rangeDescription + "=" + i
                                    + "(valid range " + min + ".." + max + ")");
                        }
                    }
                }
            }
        }

        /**
         * Puts a comma and a space between entries, never before the first one.
         */
        private void appendProblemDescription(String problemDescription) {
            if (problems == null) {
                problems = new StringBuilder();
            } else if (problems.length() > 0) {
                problems.append(", ");
            }
            problems.append(problemDescription);
        }
    }

}
