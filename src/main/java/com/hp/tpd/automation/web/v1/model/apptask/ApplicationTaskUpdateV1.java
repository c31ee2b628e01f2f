package com.hp.tpd.automation.web.v1.model.apptask;

/**
 * A request that changes an internal task.
 */
public interface ApplicationTaskUpdateV1 {
}
