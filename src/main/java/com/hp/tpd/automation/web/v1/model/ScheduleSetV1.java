package com.hp.tpd.automation.web.v1.model;

/**
 * A request that changes one or more schedules.
 */
public interface ScheduleSetV1 {
}
