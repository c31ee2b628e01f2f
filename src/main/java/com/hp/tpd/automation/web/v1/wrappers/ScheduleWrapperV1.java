/*
 * Builds a schedule's JSON view from a cached schedule at construction: the base wrapper gives
 * UID, name and system, and status, alert and type are derived here. Only a TPDScheduleTask
 * carries an alert flag and a command; any other schedule gets a null alert and the type
 * WrapperUtil gives for a null command.
 */
package com.hp.tpd.automation.web.v1.wrappers;

import com.hp.tpd.automation.web.v1.model.ScheduleStatus;
import com.hp.tpd.automation.web.v1.model.ScheduleType;
import com.hp.tpd.automation.web.v1.model.ScheduleV1;
import com.hp.tpd.share.web.v1.wrappers.OperationDeniedInfoWrapperV1;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.sysreporter.schedule.TPDScheduleObjectType;
import com.tpd.inform.data.task.TPDScheduleTask;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The JSON view of a task-manager or report schedule.
 */
public class ScheduleWrapperV1 extends ObjectWrapperV1 implements ScheduleV1 {

	/** Null for a report schedule, which has no alert setting. */
	@JsonProperty
	private final Boolean alert;

	/**
	 * Not annotated, unlike the other fields; read through the ScheduleV1 getters.
	 */
	private final String typeEnum;

	private final ScheduleStatus scheduleStatus;

	@JsonProperty
	private String arraySerialNumber;

	/**
	 * Null until a caller sets it.
	 */
	@JsonProperty
	private OperationDeniedInfoWrapperV1 deniedInfo;

	public ScheduleWrapperV1(TPDScheduleObjectType schedule) {
		super(schedule);
		// A paused schedule reads as SCHED_SUSPEND, any other as SCHED_ACTIVE.
		this.scheduleStatus = schedule.isPaused() ? ScheduleStatus.SCHED_SUSPEND : ScheduleStatus.SCHED_ACTIVE;
		if (schedule instanceof TPDScheduleTask) {
			TPDScheduleTask task = (TPDScheduleTask) schedule;
			this.alert = task.isAlert();
			// A system schedule is SCHED_SYSTEM_TASK whatever its command.
			this.typeEnum = task.isSystem() ? ScheduleType.SCHED_SYSTEM_TASK.name()
					: WrapperUtil.getScheduleType(task.getCommand());
		} else {
			this.alert = null;
			this.typeEnum = WrapperUtil.getScheduleType(null);
		}
	}

	@Override
	public String getTypeEnum() {
		return typeEnum;
	}

	@Override
	public ScheduleStatus getScheduleStatus() {
		return scheduleStatus;
	}

	@Override
	public void setArraySerialNumber(String arraySerialNumber) {
		this.arraySerialNumber = arraySerialNumber;
	}

	public void setDeniedInfo(OperationDeniedInfoWrapperV1 deniedInfo) {
		this.deniedInfo = deniedInfo;
	}
}
