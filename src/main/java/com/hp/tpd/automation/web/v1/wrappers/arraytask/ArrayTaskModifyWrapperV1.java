package com.hp.tpd.automation.web.v1.wrappers.arraytask;

import com.hp.tpd.automation.web.v1.model.arraytask.ArrayTaskModifyV1;
import com.tpd.inform.data.task.TPDTaskState;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A request that changes an array task's state; TERMINATED cancels it.
 */
public class ArrayTaskModifyWrapperV1 implements ArrayTaskModifyV1 {

	/**
	 * Null when missing from the request; an unknown state name fails when the request is read.
	 */
	@JsonProperty
	private TPDTaskState state;

	public TPDTaskState getState() {
		return state;
	}
}
