package com.hp.tpd.automation.web.v1.model;

/**
 * A schedule as the API shows it, whether held by an array's task manager or a report schedule.
 */
public interface ScheduleV1 {

	/** The name of the schedule's ScheduleType. */
	String getTypeEnum();

	ScheduleStatus getScheduleStatus();

	/**
	 * The wrapper's constructor leaves it unset; it is filled in after wrapping.
	 */
	void setArraySerialNumber(String arraySerialNumber);
}
