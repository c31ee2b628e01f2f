/*
 * Declares the logic module contract for application tasks. It uses two model families that share
 * class names: the imported apptask models, and the applicationtask models, which are written out
 * in full. Every operation takes the request base URI and the session token. Most operations
 * address a task by system WWN plus task UID, and a few take a UID alone. Every method reports
 * failure as BaseException.
 */
package com.hp.tpd.automation.logic.interfaces;

import com.hp.tpd.automation.web.v1.model.apptask.ApplicationTaskCreateV1;
import com.hp.tpd.automation.web.v1.model.apptask.ApplicationTaskUpdateV1;
import com.hp.tpd.automation.web.v1.model.apptask.ApplicationTaskV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModule;
import com.hp.tpd.share.web.wrappers.base.StringValue;

import java.net.URI;
import java.util.List;

/***
 * Interface defining the DeviceApplicationTaskLogic algorithmic process for the Get/Modify
 *details and actions for all TPDApplicationTaskObjects.
 */
public interface ApplicationTaskLogic extends LogicModule
{

	/**
	 * Variant with no system WWN. The overload below adds a WWN to narrow the list to one system.
	 */
	List<ApplicationTaskV1> getTasks( URI reqBaseURI, String sessionToken ) throws BaseException;


	List<ApplicationTaskV1> getTasks( URI reqBaseURI, String sessionToken, String systemWWN ) throws BaseException;


	ApplicationTaskV1 getTask( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID ) throws BaseException;


	/**
	 * Looks a task up by its UID alone, for callers that do not have the owning system's WWN.
	 */
	ApplicationTaskV1 getTaskWithUID( URI reqBaseURI, String sessionToken, String taskUID ) throws BaseException;


	ApplicationTaskV1 createTask( URI reqBaseURI, String sessionToken, String systemWWN,
			JsonActionParameters<ApplicationTaskCreateV1> actionParameters ) throws BaseException;


	ApplicationTaskV1 updateTask( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID,
			JsonActionParameters<ApplicationTaskUpdateV1> actionParameters ) throws BaseException;


	void removeTask( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID ) throws BaseException;


	ApplicationTaskV1 getTaskResult( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID ) throws BaseException;


	/**
	 * Takes a list of task UIDs and returns a list of results, one per ID.
	 */
	List<ApplicationTaskV1> getTaskResults( URI reqBaseURI, String sessionToken, List<String> ids ) throws BaseException;


	/**
	 * From here on the methods use the applicationtask package. Its class names clash with the
	 * imported apptask ones, so the types are written fully qualified.
	 */
	com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskV1 getApplicationTask( URI reqBaseURI, String sessionToken,
			String systemWWN, String taskUID ) throws BaseException;


	com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskV1 createApplicationTask( URI reqBaseURI, String sessionToken,
			String systemWWN, JsonActionParameters<com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskCreateV1> actionParameters ) throws BaseException;


	com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskV1 updateApplicationTask( URI reqBaseURI,
			String sessionToken, String systemWWN, String taskUID,
			JsonActionParameters<com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskUpdateV1> actionParameters ) throws BaseException;


	/**
	 * Returns the task's details as a single wrapped string rather than as a model object.
	 */
	StringValue getApplicationTaskDetails( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID )
			throws BaseException;

}
