/*
 * Declares the logic module contract for reading, modifying and removing array tasks. It has no
 * create operation. Task lists can be filtered by object type, object UIDs, an hour window and
 * whether system tasks are included, and can be narrowed to one system.
 */
package com.hp.tpd.automation.logic.interfaces;

import com.hp.tpd.automation.web.v1.model.arraytask.ArrayTaskModifyV1;
import com.hp.tpd.automation.web.v1.model.arraytask.ArrayTaskV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModule;

import java.net.URI;
import java.util.List;

/***
 * Interface defining the DeviceArrayTaskLogic algorithmic process for the Get/Modify details
 * and actions for all TPDArrayTaskObjects.
 */
public interface ArrayTaskLogic extends LogicModule
{

	/**
	 * hours is a boxed Integer and so may be null, while includeSystemTasks is a primitive and
	 * must always be given.
	 */
	List<ArrayTaskV1> getTasks( URI reqBaseURI, String sessionToken, String objectType, String objectUIDs, Integer hours,
			boolean includeSystemTasks ) throws BaseException;


	List<ArrayTaskV1> getTasks( URI reqBaseURI, String sessionToken, String objectType, String objectUIDs, Integer hours,
			boolean includeSystemTasks, String systemWWN ) throws BaseException;


	ArrayTaskV1 getTask( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID ) throws BaseException;


	ArrayTaskV1 getTaskWithUID( URI reqBaseURI, String sessionToken, String taskUID ) throws BaseException;


	void removeTask( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID ) throws BaseException;


	/**
	 * Unlike the application task update, modification returns nothing, so callers read the task
	 * again to see the result.
	 */
	void modifyTask( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID,
			JsonActionParameters<ArrayTaskModifyV1> actionParameters ) throws BaseException;

}
