// Stand-in for the arrays' client API: a host-side task owned by a system (its parent UID).
package com.tpd.inform.data.task;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.op.TPDModifyInternalTask;

import java.util.Calendar;

public class TPDInternalTask extends TPDBaseObject {

	private TPDTaskType type;
	/** Set last, so a reader that sees a new state sees the rest of its change. */
	private volatile TPDTaskState state;
	private String result;
	private String message;
	private Integer httpStatus;
	private String location;

	protected TPDInternalTask() {
	}

	public TPDInternalTask(String uid, String name, String parentUID, TPDTaskType type) {
		super(uid, name, parentUID);
		this.type = type;
		this.state = TPDTaskState.PENDING;
	}

	public String getParentUID() {
		return getArrayUID();
	}

	public TPDTaskType getType() {
		return type;
	}

	public TPDTaskState getState() {
		return state;
	}

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public Integer getHttpStatus() {
		return httpStatus;
	}

	public String getLocation() {
		return location;
	}

	/** Applies the values the modification sets; a null value leaves the field as it is. */
	public synchronized void apply(TPDModifyInternalTask op) {
		result = op.result != null ? op.result : result;
		message = op.message != null ? op.message : message;
		httpStatus = op.httpStatus != null ? op.httpStatus : httpStatus;
		location = op.location != null ? op.location : location;
		setAtlasModified(Calendar.getInstance());
		state = op.state != null ? op.state : state;
	}
}
