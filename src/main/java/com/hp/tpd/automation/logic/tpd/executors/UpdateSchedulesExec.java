/*
 * Suspends or resumes one or more schedules, depending on the status in the request wrapper, and
 * reports progress through the base executor's application task. execute() names the task and
 * sizes its step count, then passes them to the base class. executeUpdate() looks up every
 * requested UID in the data store. It sends report schedules to updateReportSchedules and other
 * schedule tasks to updateSchedules. A failure on one schedule is recorded on the task without
 * stopping the others, and a single combined exception is thrown at the end. Report schedules are
 * changed through the report schedule manager, then written back to the data store and audited;
 * other schedules go through the task manager, and the code waits for the object to update.
 */
package com.hp.tpd.automation.logic.tpd.executors;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.intercomm.UpdateOperationExecutor;
import com.hp.tpd.automation.web.v1.model.ScheduleStatus;
import com.hp.tpd.automation.web.v1.wrappers.ScheduleSetWrapperV1;
import com.hp.tpd.foundation.audit.AuditEntry;
import com.hp.tpd.foundation.audit.AuditLogger;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.sysreporter.schedule.TPDReportScheduleManager;
import com.tpd.inform.data.sysreporter.schedule.TPDReportScheduleTask;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateSchedulesExec extends UpdateOperationExecutor {

	private ScheduleSetWrapperV1 modifywrapper = null; // Modified wrapper
	private List<String> scheduleUIDs = null;
	private TPDScheduleTask schedule = null;

	/**
	 * Only stores the requested status wrapper and the target UIDs; no lookup or validation
	 * happens until execute runs.
	 */
	public UpdateSchedulesExec(URI reqBaseURI, String sessionToken,
			ScheduleSetWrapperV1 setwrapper, List<String> scheduleUIDs,
			String arrayUID) throws BaseException {
		super(reqBaseURI, sessionToken, arrayUID != null ? arrayUID
				: "GLOBAL-ALL");
		this.modifywrapper = setwrapper;
		this.scheduleUIDs = scheduleUIDs;
	}
	
	
	@Override
	public void executeUpdate() throws Exception {
		super.setApplicationTaskGetFromCache();
		// A null or empty result ends the method without error, so UIDs that match nothing produce
		// no failure.
		IList<TPDBaseObject> scheduleObjs = TPDDataStore.getInstance().get(scheduleUIDs);
		boolean anyFailed = false;
		if (scheduleObjs != null && !scheduleObjs.isEmpty()) {
			List<String> validateCacheUIDs = new ArrayList<>();
			// Per-schedule sub-step names are posted only when more than one UID was requested;
			// for a single schedule, execute() already names the whole task after that schedule.
			boolean multiple = scheduleUIDs.size() > 1;
			for (TPDBaseObject scheduleObj : scheduleObjs) {
				if (multiple) {
					// If the requested status is neither suspend nor active, no sub-step is posted
					// for this schedule.
					if (modifywrapper.getStatus() == ScheduleStatus.SCHED_SUSPEND) {
						String subStep = String.format("Suspend Schedule (%s)", scheduleObj.getName());
						super.updateApplicationTask(ViewUtils.localizedString("OperationTaskName.SUSPEND_SCHEDULE",
								subStep,new String[]{scheduleObj.getName()}));						
					} else if (modifywrapper.getStatus() == ScheduleStatus.SCHED_ACTIVE) {
						String subStep = String.format("Resume Schedule (%s)", scheduleObj.getName());
						super.updateApplicationTask(ViewUtils.localizedString("OperationTaskName.RESUME_SCHEDULE",
								subStep,new String[]{scheduleObj.getName()}));
					}
				}
				if (scheduleObj instanceof TPDReportScheduleTask) {
					try {						
						updateReportSchedules((TPDReportScheduleTask) scheduleObj);
					} catch (Exception ex) {
						super.updateApplicationTaskMessage(ex);
						anyFailed = true;
					}
				} else if (scheduleObj instanceof TPDScheduleTask) {
					try {
						
						// System schedule tasks are rejected with a 409 before any exec command is
						// set for them.
						if(((TPDScheduleTask)scheduleObj).isSystem()) {
							throw new BaseException("No permission to modify schedule task.",HttpURLConnection.HTTP_CONFLICT)
					          .setExtendedErrorMessage("OperationTaskError.CHANGESTATUS_SYSTEM_SCHEDULE", new String[0]);
						}
						
						// The version of the schedule's own array selects the operation name
						// recorded as the task's exec command.
						TPDVersion version = SystemUtil.getStorageArray(
								scheduleObj.getArrayUID()).getVersion();
						super.setApplicationTaskExecCommand(TPDOperation.SCHEDULE_MODIFY
								.getOperationName(version));
						String objectUID = scheduleObj.getUID();
						updateSchedules((TPDScheduleTask) scheduleObj); 
						validateCacheUIDs.add(objectUID);
					} catch (Exception ex) {
						super.updateApplicationTaskMessage(ex);
						anyFailed = true;
					}
				} else {
					// Objects of other types are logged and flagged as invalid, but they do not
					// set anyFailed, so on their own they do not cause the combined exception.
					logger.error("Invalid object: "
							+ scheduleObj.getClass().toString());
					super.setApplicationTaskInvalidObject("Schedule");
				}
			}
			// The individual messages are already on the task; this adds one summary error
			// covering every failure.
			if (anyFailed) {
				BaseException be = new BaseException("One or more errors occured while updating schedules");
				be.setExtendedErrorMessage("Automation.0014", new String[0]);
				throw be;
			}
		}
	}
	
	/**
	 * isReportScheduleChanged both checks the status and writes it onto the object; if the status
	 * is unchanged, a 409 "Schedule.0009" is thrown. Suspending a schedule that is already paused
	 * fails with Automation.0005, and resuming one that is not paused fails with Automation.0006.
	 */
	private void updateReportSchedules(TPDReportScheduleTask reportSchedule)
			throws Exception {
		if (isReportScheduleChanged(reportSchedule)) { 
			if (modifywrapper.getStatus() == ScheduleStatus.SCHED_SUSPEND) {
				if(reportSchedule.isPaused()){
					throw new BaseException("You can not pause a schedule that is not in active state",HttpURLConnection.HTTP_CONFLICT)
				      .setExtendedErrorMessage("Automation.0005", new String[0]);
				}
				TPDVersion version = SystemUtil.getStorageArray(
						reportSchedule.getArrayUID()).getVersion();
				super.setApplicationTaskExecCommand(TPDOperation.SCHEDULE_MODIFY
						.getOperationName(version));
				reportSchedule.setPaused(true);
				TPDReportScheduleManager.getInstance().suspendSchedule(
						reportSchedule);
			} else if (modifywrapper.getStatus() == ScheduleStatus.SCHED_ACTIVE) {
				if(!reportSchedule.isPaused()){
					throw new BaseException("You can not resume a schedule that is not in suspend state",HttpURLConnection.HTTP_CONFLICT)
				      .setExtendedErrorMessage("Automation.0006", new String[0]); 
				}
				TPDVersion version = SystemUtil.getStorageArray(
						reportSchedule.getArrayUID()).getVersion();
				super.setApplicationTaskExecCommand(TPDOperation.SCHEDULE_MODIFY
						.getOperationName(version));
				reportSchedule.setPaused(false);
				TPDReportScheduleManager.getInstance().resumeSchedule(
						reportSchedule);
			}

			// Reached for any changed status, including one that is neither suspend nor active; in
			// that case only the new status value on the object is stored.
			updateInCache(reportSchedule);
		}else{
			throw new BaseException("Nothing has been changed",HttpURLConnection.HTTP_CONFLICT)
		      .setExtendedErrorMessage("Schedule.0009", new String[0]);
		}
	}

	/**
	 * Compares the requested status's state value with the schedule's current value. If they
	 * differ, it copies the new value onto the schedule and returns true; a null requested status
	 * counts as no change. Example: a suspend request for a schedule whose status value already
	 * equals the suspend value returns false.
	 */
	private boolean isReportScheduleChanged(TPDReportScheduleTask reportSchedule) {
		// Initialize variable as no changes in the request object
		boolean isChanged = false;

		if ((null != modifywrapper.getStatus() )&& 
			(modifywrapper.getStatus().getStateValue() != reportSchedule.getScheduleStatus())) {
			reportSchedule.setScheduleStatus(modifywrapper.getStatus().getStateValue());
			isChanged = true;
		}  

		return isChanged;
	}

	/**
	 * Stamps the modification time with the current time and puts the object back into the data
	 * store. It then logs a SUCCESS audit entry that carries the array name, the schedule's
	 * creator as user, and the schedule's string form as detail.
	 */
	private void updateInCache(TPDReportScheduleTask reportschedule) {

		reportschedule.setAtlasModified(Calendar.getInstance());

		TPDDataStore.getInstance().put(reportschedule);

		String arrayName = TPDApi.getInstance().getArrayName(
				reportschedule.getArrayUID());

		AuditEntry entry = new AuditEntry(arrayName,
				reportschedule.getCreateUser(), getSessionToken(),
				"UPDATE", "Report Schedule",
				reportschedule.getUID(),
				"SUCCESS",
				"INFO",
				reportschedule.toString());

		AuditLogger.log(reqBaseURI, super.getSessionToken(), entry);
	}

	private void updateSchedules(TPDScheduleTask schedule)
			throws Exception {
		// Captured before the pause or resume, so the wait below compares against a time from
		// before the change.
		Calendar execTime = Calendar.getInstance();
		// Unlike report schedules, there is no no-change check here; a status that is neither
		// suspend nor active goes straight to the wait.
		if (modifywrapper.getStatus() == ScheduleStatus.SCHED_SUSPEND) {
			if(schedule.isPaused()){
				throw new BaseException("You can not pause a schedule that is not in active state",HttpURLConnection.HTTP_CONFLICT)
			      .setExtendedErrorMessage("Automation.0005", new String[0]);
			}
			TPDVersion version = SystemUtil.getStorageArray(
					schedule.getArrayUID()).getVersion();
			super.setApplicationTaskExecCommand(TPDOperation.SCHEDULE_MODIFY
					.getOperationName(version));			
			TPDApi.getInstance().getTaskManager().pauseSchedule(schedule);
		} else if (modifywrapper.getStatus() == ScheduleStatus.SCHED_ACTIVE) {
			if(!schedule.isPaused()){
				throw new BaseException("You can not resume a schedule that is not in suspend state",HttpURLConnection.HTTP_CONFLICT)
			      .setExtendedErrorMessage("Automation.0006", new String[0]); 	
			}
			TPDVersion version = SystemUtil.getStorageArray(
					schedule.getArrayUID()).getVersion();
			super.setApplicationTaskExecCommand(TPDOperation.SCHEDULE_MODIFY
					.getOperationName(version));
			TPDApi.getInstance().getTaskManager().resumeSchedule(schedule);
		}
		super.setApplicationTaskCheckIfUpdated();
		super.waitForObjectToUpdate(schedule.getUID(), execTime);
	}

	/**
	 * With one UID, the schedule object is fetched so the task can be named after it and attached.
	 * With several UIDs, the name uses the count and no object is passed. If the status is neither
	 * suspend nor active, localizedName stays null.
	 */
	@Override
	public ApplicationTaskResponse execute() throws BaseException {
		
		String localizedName = null;
		TPDBaseObject scheduleObject = null;
		if (scheduleUIDs.size() == 1) {
			scheduleObject = TPDApi.getInstance().getTaskManager().getObject(scheduleUIDs.get(0));
			String defaultName = null;
			if (modifywrapper.getStatus() == ScheduleStatus.SCHED_SUSPEND) {
				defaultName = String.format("Suspend Schedule (%s)", scheduleObject.getName());
				localizedName = ViewUtils.localizedString("OperationTaskName.SUSPEND_SCHEDULE",
						defaultName,new String[]{scheduleObject.getName()});						
			} else if (modifywrapper.getStatus() == ScheduleStatus.SCHED_ACTIVE) {
				defaultName = String.format("Resume Schedule (%s)", scheduleObject.getName());
				localizedName = ViewUtils.localizedString("OperationTaskName.RESUME_SCHEDULE",
						defaultName,new String[]{scheduleObject.getName()});
			}
		} else {
			String defaultName = null;
			if (modifywrapper.getStatus() == ScheduleStatus.SCHED_SUSPEND) {
				defaultName = String.format("Suspend (%s) Schedules", scheduleUIDs.size());
				localizedName = ViewUtils.localizedString("OperationTaskName.SUSPEND_SCHEDULES",
						defaultName,new Object[]{scheduleUIDs.size()});
			} else if (modifywrapper.getStatus() == ScheduleStatus.SCHED_ACTIVE) {
				defaultName = String.format("Resume (%s) Schedules", scheduleUIDs.size());
				localizedName = ViewUtils.localizedString("OperationTaskName.RESUME_SCHEDULES",
						defaultName,new Object[]{scheduleUIDs.size()});
			}
		}
		int maxSteps ;
		if (scheduleUIDs.size() == 1) {
			maxSteps = 6;
		} else {
			//If more than one schedule set maxsteps based on number of schedules
			maxSteps = 4 + (3 * scheduleUIDs.size());
		}
		
		return super.execute(localizedName, TPDTaskType.USER_OPERATION,
				maxSteps, scheduleObject);
	}

}
