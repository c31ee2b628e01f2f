// Stand-in for the arrays' client API: an application task, whose details record its steps and messages.
package com.tpd.inform.data.task;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.op.TPDModifyApplicationTask;

import java.util.Calendar;

public class TPDApplicationTask extends TPDBaseObject {

	private TPDTaskType type;
	/** Set last, so a reader that sees a new state sees the rest of its change. */
	private volatile TPDTaskState state;
	private int totalSteps;
	private int step;
	private String message;
	private String details = "";

	protected TPDApplicationTask() {
	}

	public TPDApplicationTask(String uid, String name, String systemWWN, TPDTaskType type, int totalSteps) {
		super(uid, name, systemWWN);
		this.type = type;
		this.state = TPDTaskState.PENDING;
		this.totalSteps = totalSteps;
	}

	public TPDTaskType getType() {
		return type;
	}

	public TPDTaskState getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public String getDetails() {
		return details;
	}

	/** Counts a step, records a message and moves the task to a state; each is optional. */
	public synchronized void apply(TPDModifyApplicationTask op) {
		if (op.step != null) {
			step++;
			details += "(" + step + "/" + totalSteps + ") " + op.step + "\n";
		}
		if (op.message != null) {
			message = op.message;
			details += op.message + "\n";
		}
		if (op.state != null) {
			details += op.state + "\n";
		}
		setAtlasModified(Calendar.getInstance());
		state = op.state != null ? op.state : state;
	}
}
