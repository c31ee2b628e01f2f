package com.hp.tpd.automation.web.v1.model.apptask;

import java.util.List;

/**
 * An internal task of a system.
 */
public interface ApplicationTaskV1 {

	String getUID();

	String getSystemWWN();

	/**
	 * The wrapper's constructor leaves this null until it is set.
	 */
	void setAlertsUIDs(List<String> alertsUIDs);
}
