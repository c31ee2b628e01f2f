package com.hp.tpd.automation.web.v1.model.apptask;

/**
 * A request that creates an internal task.
 */
public interface ApplicationTaskCreateV1 {
}
