/*
 * Implements application task logic on top of the TPD inform API for both model families. The
 * apptask methods work on internal tasks. Reads go through a GetApplicationTaskApiObjects helper,
 * and creation hands the new task and its parameters to the ApplicationTaskProcessor singleton.
 * getTaskResult polls once a second until the task reaches a terminal state. The applicationtask
 * methods work on application tasks: for the literal "GLOBAL-ALL" or the service processor UID
 * they read from the API task manager, and otherwise they go through an anonymous GetApiObjects
 * over "applicationtask". The class has no fields, and each call builds a new helper.
 */
package com.hp.tpd.automation.logic.tpd;

import com.hp.tpd.automation.logic.interfaces.ApplicationTaskLogic;
import com.hp.tpd.automation.logic.tpd.processes.ApplicationTaskProcessor;
import com.hp.tpd.automation.web.v1.model.apptask.ApplicationTaskCreateV1;
import com.hp.tpd.automation.web.v1.model.apptask.ApplicationTaskUpdateV1;
import com.hp.tpd.automation.web.v1.model.apptask.ApplicationTaskV1;
import com.hp.tpd.automation.web.v1.wrappers.apptask.ApplicationTaskCreateWrapperV1;
import com.hp.tpd.automation.web.v1.wrappers.apptask.ApplicationTaskUpdateWrapperV1;
import com.hp.tpd.automation.web.v1.wrappers.apptask.ApplicationTaskWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.util.GetApiObjects;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.base.StringValue;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.internal.util.TPDApplicationTaskUtil;
import com.tpd.inform.api.internal.util.TPDInternalTaskUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDInternalTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.op.TPDCreateApplicationTask;
import com.tpd.inform.data.task.op.TPDCreateInternalTask;
import com.tpd.inform.data.task.op.TPDModifyApplicationTask;
import com.tpd.inform.data.task.op.TPDModifyInternalTask;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeviceApplicationTaskLogicV1 implements ApplicationTaskLogic
{

	@Override
	public List<ApplicationTaskV1> getTasks( URI reqBaseURI, String sessionToken ) throws BaseException
	{
		return getApiObjects().getWrappers( reqBaseURI, sessionToken );
	}


	@Override
	public List<ApplicationTaskV1> getTasks( URI reqBaseURI, String sessionToken, String systemWWN ) throws BaseException
	{
		return getApiObjects().getWrappers( reqBaseURI, sessionToken, systemWWN );
	}


	@Override
	public ApplicationTaskV1 getTask( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID )
			throws BaseException
	{
		return getApiObjects().getWrapper( reqBaseURI, sessionToken, systemWWN, taskUID );
	}


	@Override
	public ApplicationTaskV1 getTaskWithUID( URI reqBaseURI, String sessionToken, String taskUID ) throws BaseException
	{
		return getApiObjects().getWrapperWithUID( reqBaseURI, sessionToken, taskUID );
	}


	@Override
	public ApplicationTaskV1 createTask( URI reqBaseURI, String sessionToken, String systemWWN,
			JsonActionParameters<ApplicationTaskCreateV1> actionParameters ) throws BaseException
	{
		// Runs before conversion and creation, and its result is not read, so it can only stop the
		// request by throwing.
		SessionCommunicator.validateSystemAccessible( reqBaseURI, sessionToken, systemWWN );

		// The request JSON becomes a create wrapper, which yields both the TPD create object and
		// the separate parameters later given to the processor.
		ApplicationTaskCreateWrapperV1 wrapper = actionParameters.convert( ApplicationTaskCreateWrapperV1.class );
		TPDCreateInternalTask createObject = wrapper.getCreateObject();
		TPDInternalTask newTask = TPDInternalTaskUtil.create( systemWWN, createObject );

		// The processor receives the task returned by create, so creation must come first.
		ApplicationTaskProcessor.getInstance().startProcess( newTask, wrapper.getParameters() );

		// The caller gets the task as create returned it; getTaskResult can be used to wait for it
		// to finish.
		return new ApplicationTaskWrapperV1( newTask );
	}


	@Override
	public ApplicationTaskV1 updateTask( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID,
			JsonActionParameters<ApplicationTaskUpdateV1> actionParameters ) throws BaseException
	{
		// The existing task is fetched first, through the session-aware helper, because modify
		// works from the current object plus a change set.
		TPDInternalTask currentTask = getApiObjects().getApiObject( reqBaseURI, sessionToken, systemWWN, taskUID );

		ApplicationTaskUpdateWrapperV1 wrapper = actionParameters.convert( ApplicationTaskUpdateWrapperV1.class );
		TPDModifyInternalTask updateObject = wrapper.getUpdateObject();
		// modify returns the updated task, and that is what gets wrapped, not currentTask.
		TPDInternalTask updatedTask = TPDInternalTaskUtil.modify( currentTask, updateObject );

		return new ApplicationTaskWrapperV1( updatedTask );
	}


	@Override
	public void removeTask( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID ) throws BaseException
	{
		SessionCommunicator.validateSystemAccessible( reqBaseURI, sessionToken, systemWWN );

		// No lookup comes before removal; the task is addressed only by system WWN and UID.
		TPDInternalTaskUtil.remove( systemWWN, taskUID );
	}


	@Override
	public ApplicationTaskV1 getTaskResult( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID )
			throws BaseException
	{
		// Set to null only to satisfy definite assignment; the do-while always assigns it before
		// the first test.
		TPDInternalTask task = null;
		// fetch the task and sleep a second, until it has completed or the waiting thread is
		// interrupted

		do
		{
			// The task is fetched again on each pass, so the state test sees a fresh object. There
			// is no upper bound, so a task that never reaches a terminal state keeps this thread
			// polling until it is interrupted.
			task = getApiObjects().getApiObject( reqBaseURI, sessionToken, systemWWN, taskUID );
			try
			{
				// The sleep follows the fetch, so even a task that is already finished returns
				// after about one second.
				TimeUnit.SECONDS.sleep( 1 );
			}
			catch( InterruptedException ex )
			{
				// Restore the interrupted status and stop waiting
				Thread.currentThread().interrupt();
				// After an interrupt the loop ends with whatever state the last fetch saw, so the
				// returned task may still be running.
				break;
			}
		}
		while( !isTaskComplete( task ) );

		return new ApplicationTaskWrapperV1( task );
	}


	@Override
	public List<ApplicationTaskV1> getTaskResults( URI reqBaseUri, String sessionToken, List<String> ids )
			throws BaseException
	{
		// Sized to the ID count; an empty list returns an empty result with no lookups.
		List<ApplicationTaskV1> tasks = new ArrayList<>( ids.size() );

		// add result of getTaskResult for each ID
		for( String id : ids )
		{
			// Each UID is resolved first to find its system WWN, which getTaskResult needs. IDs
			// are handled one after another and each waits at least one second, so three IDs take
			// at least three seconds.
			ApplicationTaskV1 task = getApiObjects().getWrapperWithUID( reqBaseUri, sessionToken, id );
			task = getTaskResult( reqBaseUri, sessionToken, task.getSystemWWN(), task.getUID() );
			tasks.add( task );
		}

		return tasks;

	}


	// -------------------------------------------------------------------------------------------------------------------------

	@Override
	public com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskV1 getApplicationTask( URI reqBaseURI,
			String sessionToken, String systemWWN, String taskUID ) throws BaseException
	{
		// For "GLOBAL-ALL" or the service processor UID, the task is read from the task manager by
		// UID alone, without the session-aware helper. Any other WWN goes through
		// getApplicationApiObjects. systemWWN must be non-null because equals is called on it.
		if( systemWWN.equals( "GLOBAL-ALL" ) || systemWWN.equals( TPDBaseObject.getServiceProcessorUid() ) )
		{
			TPDApplicationTask currentTask = TPDApi.getInstance()
			                                       .getTaskManager()
			                                       .getObject( taskUID );

			return new com.hp.tpd.automation.web.v1.wrappers.applicationtask.ApplicationTaskWrapperV1( currentTask );
		}
		else
		{
			return getApplicationApiObjects().getWrapper( reqBaseURI, sessionToken, systemWWN, taskUID );
		}
	}


	@Override
	public com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskV1 createApplicationTask( URI reqBaseURI,
			String sessionToken, String systemWWN,
			JsonActionParameters<com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskCreateV1> actionParameters )
			        throws BaseException
	{
		// Only "GLOBAL-ALL" skips the accessibility check; the service processor UID is still
		// validated here, unlike in the read and update paths.
		if( !systemWWN.equals( "GLOBAL-ALL" ) )
		{
			SessionCommunicator.validateSystemAccessible( reqBaseURI, sessionToken, systemWWN );
		}

		com.hp.tpd.automation.web.v1.wrappers.applicationtask.ApplicationTaskCreateWrapperV1 wrapper = actionParameters.convert( com.hp.tpd.automation.web.v1.wrappers.applicationtask.ApplicationTaskCreateWrapperV1.class );
		TPDCreateApplicationTask createObject = wrapper.getCreateObject();
		// The localized "Automation.Created" message is looked up with null arguments and passed
		// to create along with the create object.
		String createMessage = MessageRegistryStore.INSTANCE.getLocalizedMessage( "Automation.Created", null );
		TPDApplicationTask newTask = TPDApplicationTaskUtil.create( systemWWN, createObject, createMessage );

		return new com.hp.tpd.automation.web.v1.wrappers.applicationtask.ApplicationTaskWrapperV1( newTask );
	}


	@Override
	public com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskV1 updateApplicationTask( URI reqBaseURI,
			String sessionToken, String systemWWN, String taskUID,
			JsonActionParameters<com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskUpdateV1> actionParameters )
			        throws BaseException
	{
		TPDApplicationTask currentTask = null;
		// Same routing as getApplicationTask, so the object handed to modify comes from either the
		// task manager or the helper, depending on the WWN.
		if( systemWWN.equals( "GLOBAL-ALL" ) || systemWWN.equals( TPDBaseObject.getServiceProcessorUid() ) )
		{
			currentTask = TPDApi.getInstance()
			                    .getTaskManager()
			                    .getObject( taskUID );
		}
		else
		{
			currentTask = getApplicationApiObjects().getApiObject( reqBaseURI, sessionToken, systemWWN, taskUID );
		}

		com.hp.tpd.automation.web.v1.wrappers.applicationtask.ApplicationTaskUpdateWrapperV1 wrapper = actionParameters.convert( com.hp.tpd.automation.web.v1.wrappers.applicationtask.ApplicationTaskUpdateWrapperV1.class );
		TPDModifyApplicationTask updateObject = wrapper.getUpdateObject();
		TPDApplicationTask updatedTask = TPDApplicationTaskUtil.modify( currentTask, updateObject );

		return new com.hp.tpd.automation.web.v1.wrappers.applicationtask.ApplicationTaskWrapperV1( updatedTask );
	}


	@Override
	public StringValue getApplicationTaskDetails( URI reqBaseURI, String sessionToken, String systemWWN, String taskUID )
			throws BaseException
	{
		// Unlike the other applicationtask reads, this ignores systemWWN, the session and the base
		// URI, and always reads by UID from the task manager.
		TPDApplicationTask apiObject = TPDApi.getInstance()
		                                      .getTaskManager()
		                                      .getObject( taskUID );

		return new StringValue( apiObject.getDetails() );
	}


	// ---------------------------------------------------------------------------------------------------------------------------------------------------
	// Private

	private boolean isTaskComplete( TPDInternalTask task )
	{
		// The terminal states are COMPLETED, EXCEPTION and KILLED; any other state keeps
		// getTaskResult polling.
		return task.getState()
		           .equals( TPDTaskState.COMPLETED )
		       || task.getState()
		              .equals( TPDTaskState.EXCEPTION )
		       || task.getState()
		              .equals( TPDTaskState.KILLED );
	}


	private GetApplicationTaskApiObjects getApiObjects()
	{
		// A new helper on every call; nothing is cached on this class.
		return new GetApplicationTaskApiObjects();
	}


	private GetApiObjects<com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskV1, TPDApplicationTask> getApplicationApiObjects()
	{
		// Anonymous subclass over the "applicationtask" collection. newWrapper ignores the array
		// and the base URI and wraps the API object alone.
		return new GetApiObjects<com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskV1, TPDApplicationTask>( "applicationtask" )
		{
			@Override
			protected com.hp.tpd.automation.web.v1.model.applicationtask.ApplicationTaskV1 newWrapper(
					TPDApplicationTask apiObject, TPDStorageArray array, URI baseUri ) throws BaseException, TPDException
			{
				return new com.hp.tpd.automation.web.v1.wrappers.applicationtask.ApplicationTaskWrapperV1( apiObject );
			}

		};
	}

}
