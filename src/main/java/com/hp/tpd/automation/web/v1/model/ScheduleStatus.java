package com.hp.tpd.automation.web.v1.model;

/**
 * The status of a schedule; the state value is the report schedules' status code.
 */
public enum ScheduleStatus {
	/**
	 * ScheduleWrapperV1 maps a paused schedule to SCHED_SUSPEND and any other schedule to
	 * SCHED_ACTIVE.
	 */
	SCHED_ACTIVE(1), SCHED_SUSPEND(2);

	private final int stateValue;

	ScheduleStatus(int stateValue) {
		this.stateValue = stateValue;
	}

	public int getStateValue() {
		return stateValue;
	}
}
