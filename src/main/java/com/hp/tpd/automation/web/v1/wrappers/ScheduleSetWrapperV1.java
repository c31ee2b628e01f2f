package com.hp.tpd.automation.web.v1.wrappers;

import com.hp.tpd.automation.web.v1.model.ScheduleSetV1;
import com.hp.tpd.automation.web.v1.model.ScheduleStatus;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A request to change schedules: a new status, or a new name, alert setting and recurrence. A
 * recurrence value of -99 means any value.
 */
public class ScheduleSetWrapperV1 implements ScheduleSetV1 {

	/**
	 * A field missing from the request stays null. An unknown status name fails when the request
	 * is read.
	 */
	@JsonProperty
	private ScheduleStatus status;

	/**
	 * A Boolean, so a missing alert stays null rather than false.
	 */
	@JsonProperty
	private Boolean alert;

	@JsonProperty
	private String newName;

	/** "now" (any case) asks for an immediate run. */
	@JsonProperty
	private String type;

	@JsonProperty
	private List<Integer> minute;

	@JsonProperty
	private List<Integer> hour;

	@JsonProperty
	private List<Integer> month;

	@JsonProperty
	private List<Integer> dayOfWeek;

	@JsonProperty
	private List<Integer> dayOfMonth;

	public ScheduleStatus getStatus() {
		return status;
	}

	public Boolean getAlert() {
		return alert;
	}

	public String getNewName() {
		return newName;
	}

	/**
	 * newName is the only field that can be changed after the request is read.
	 */
	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getType() {
		return type;
	}

	public List<Integer> getMinute() {
		return minute;
	}

	public List<Integer> getHour() {
		return hour;
	}

	public List<Integer> getMonth() {
		return month;
	}

	public List<Integer> getDayOfWeek() {
		return dayOfWeek;
	}

	public List<Integer> getDayOfMonth() {
		return dayOfMonth;
	}
}
