/*
 * Declares the logic module contract for schedules. It covers listing schedules globally or per
 * system, fetching one by UID, and building data for the edit and delete dialogs. It also covers
 * removing or modifying schedules, either one at a time or in bulk. Operations that change
 * schedules return an ApplicationTaskResponse rather than the changed schedule.
 */
package com.hp.tpd.automation.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.automation.web.v1.model.ScheduleSetV1;
import com.hp.tpd.automation.web.v1.model.ScheduleV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModule;

import java.net.URI;
import java.util.List;

/***
 * Interface defining the DeviceSchedulesLogic algorithmic process for the Get/Modify details and
 * actions for all TPDScheduleObjects.
 */
public interface SchedulesLogic extends LogicModule
{

	List<ScheduleV1> getSchedules( URI reqBaseURI, String sessionToken ) throws BaseException;


	ScheduleV1 getScheduleWithUID( URI reqBaseURI, String sessionToken, String scheduleUID ) throws BaseException;


	List<ScheduleV1> getSchedules( URI reqBaseURI, String sessionToken, String systemWWN ) throws BaseException;


	ScheduleV1 getSchedule( URI reqBaseURI, String sessionToken, String systemWWN, String scheduleUID ) throws BaseException;


	ScheduleV1 getScheduleEditDialogData( URI reqBaseURI, String sessionToken, String systemWWN, String scheduleUID )
			throws BaseException;


	/**
	 * Delete dialog data is gathered for several UIDs at once and needs no system WWN.
	 */
	List<ScheduleV1> getScheduleDeleteDialogData( URI reqBaseURI, String sessionToken, List<String> scheduleUIDs ) throws BaseException;


	ApplicationTaskResponse removeSchedule( URI reqBaseURI, String sessionToken, String systemWWN, String scheduleUID )
			throws BaseException;


	/**
	 * Here the action parameters come before systemWWN and scheduleUID, the reverse of the task
	 * contracts, where identifiers come first.
	 */
	ApplicationTaskResponse modifySchedule( URI reqBaseURI, String sessionToken,
			JsonActionParameters<ScheduleSetV1> actionParameters, String systemWWN, String scheduleUID ) throws BaseException;


	/**
	 * The bulk forms take only schedule UIDs, with no system WWN, and return one response for the
	 * whole batch.
	 */
	ApplicationTaskResponse removeSchedules( URI reqBaseURI, String sessionToken, List<String> scheduleUIDs ) throws BaseException;


	ApplicationTaskResponse modifySchedules( URI reqBaseURI, String sessionToken,
			JsonActionParameters<ScheduleSetV1> actionParameters, List<String> scheduleUIDs ) throws BaseException;
}
