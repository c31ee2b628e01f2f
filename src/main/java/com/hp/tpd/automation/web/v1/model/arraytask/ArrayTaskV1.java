package com.hp.tpd.automation.web.v1.model.arraytask;

/**
 * A task that runs on a storage array.
 */
public interface ArrayTaskV1 {

	/**
	 * Both values are set after wrapping; the wrapper's constructor leaves them null.
	 */
	void setArrayTaskDetails(String arrayTaskDetails);

	void setArraySerialNumber(String arraySerialNumber);
}
