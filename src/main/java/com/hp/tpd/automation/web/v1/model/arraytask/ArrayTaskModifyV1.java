package com.hp.tpd.automation.web.v1.model.arraytask;

/**
 * A request that changes an array task.
 */
public interface ArrayTaskModifyV1 {
}
