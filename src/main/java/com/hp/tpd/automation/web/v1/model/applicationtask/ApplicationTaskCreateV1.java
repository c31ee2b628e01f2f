package com.hp.tpd.automation.web.v1.model.applicationtask;

/**
 * A request that creates an application task.
 */
public interface ApplicationTaskCreateV1 {
}
