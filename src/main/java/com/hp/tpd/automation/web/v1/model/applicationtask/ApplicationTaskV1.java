package com.hp.tpd.automation.web.v1.model.applicationtask;

/**
 * An application task.
 */
public interface ApplicationTaskV1 {
}
