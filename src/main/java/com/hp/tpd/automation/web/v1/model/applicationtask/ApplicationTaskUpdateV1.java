package com.hp.tpd.automation.web.v1.model.applicationtask;

/**
 * A request that changes an application task.
 */
public interface ApplicationTaskUpdateV1 {
}
