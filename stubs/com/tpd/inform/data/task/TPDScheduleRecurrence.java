// Stand-in for the arrays' client API: a schedule's recurrence, one list of ranges per field.
package com.tpd.inform.data.task;

import java.util.List;

public class TPDScheduleRecurrence {

	private List<TPDRecurrenceRange> minutes;
	private List<TPDRecurrenceRange> hours;
	private List<TPDRecurrenceRange> months;
	private List<TPDRecurrenceRange> daysOfWeek;
	private List<TPDRecurrenceRange> daysOfMonth;

	public List<TPDRecurrenceRange> getMinutes() {
		return minutes;
	}

	public void setMinutes(List<TPDRecurrenceRange> minutes) {
		this.minutes = minutes;
	}

	public void setHours(List<TPDRecurrenceRange> hours) {
		this.hours = hours;
	}

	public void setMonths(List<TPDRecurrenceRange> months) {
		this.months = months;
	}

	public void setDaysOfWeek(List<TPDRecurrenceRange> daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public void setDaysOfMonth(List<TPDRecurrenceRange> daysOfMonth) {
		this.daysOfMonth = daysOfMonth;
	}
}
