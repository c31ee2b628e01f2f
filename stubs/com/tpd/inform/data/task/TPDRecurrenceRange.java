// Stand-in for the arrays' client API: one value of a recurrence field; -99 means any value.
package com.tpd.inform.data.task;

public class TPDRecurrenceRange {

	public static final int ANY = -99;

	private final int value;

	public TPDRecurrenceRange(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
