// Stand-in for the arrays' client API: a task running on a storage array, of one category (remotecopy, peermotion, provisioning).
package com.tpd.inform.data.task;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.Calendar;

public class TPDArrayTask extends TPDBaseObject {

	private TPDTaskState state;
	private String category;
	private boolean system;
	private Calendar startTime = Calendar.getInstance();
	private String details;

	public TPDTaskState getState() {
		return state;
	}

	public void setState(TPDTaskState state) {
		this.state = state;
	}

	public String getCategory() {
		return category;
	}

	public boolean isSystem() {
		return system;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public String getDetails() {
		return details;
	}
}
