package com.hp.tpd.automation.web.v1.model;

/**
 * The kind of a schedule, by its owner and the command it runs.
 */
public enum ScheduleType {
	/**
	 * A system task-manager schedule is always SCHED_SYSTEM_TASK, whatever its command.
	 */
	SCHED_USER_TASK, SCHED_SYSTEM_TASK, SCHED_IMPORT_VV
}
