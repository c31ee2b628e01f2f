/*
 * Serves array-task REST requests: it lists tasks for one array with optional filters, fetches one
 * task by UID with full details, removes a task, and cancels a running task. Each lookup builds a
 * fresh private GetTasks, which plugs filtering and wrapping into the generic GetApiObjects flow:
 * getApiObjects picks the task source from the filter values and newWrapper turns each
 * TPDArrayTask into an ArrayTaskWrapperV1. Remove and cancel first check that the system is
 * accessible and the operation is authorized, then resolve the task and check its state before
 * calling the task manager.
 */
package com.hp.tpd.automation.logic.tpd;

import com.hp.tpd.automation.logic.interfaces.ArrayTaskLogic;
import com.hp.tpd.automation.web.v1.model.arraytask.ArrayTaskModifyV1;
import com.hp.tpd.automation.web.v1.model.arraytask.ArrayTaskV1;
import com.hp.tpd.automation.web.v1.wrappers.arraytask.ArrayTaskModifyWrapperV1;
import com.hp.tpd.automation.web.v1.wrappers.arraytask.ArrayTaskWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.util.GetApiObjects;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreHelper;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DeviceArrayTaskLogicV1 implements ArrayTaskLogic {

	
	@Override
	public List<ArrayTaskV1> getTasks(URI reqBaseURI, String sessionToken, String objectType, String objectUIDs, Integer hours, boolean includeSystemTasks) throws BaseException {
		// Filters are bound into a new GetTasks, and its wrappers are built against the caller's
		// base URI and session.
		return getTasks(objectType, objectUIDs, hours, includeSystemTasks).getWrappers(reqBaseURI, sessionToken);
	}
	@Override
	public List<ArrayTaskV1> getTasks(URI reqBaseURI, String sessionToken, String objectType, String objectUIDs, Integer hours, boolean includeSystemTasks, String systemWWN) throws BaseException {
		// Same filtered lookup, with systemWWN passed on to the base class's getWrappers.
		return getTasks(objectType, objectUIDs, hours, includeSystemTasks).getWrappers(reqBaseURI, sessionToken, systemWWN);
	}
	@Override
	public ArrayTaskV1 getTask(URI reqBaseURI, String sessionToken, String systemWWN, String taskUID) throws BaseException {
		// The task is resolved by its UID alone; systemWWN is not consulted here.
		return getTaskWithUID(reqBaseURI, sessionToken, taskUID);
	}
	@Override
	public ArrayTaskV1 getTaskWithUID(URI reqBaseURI, String sessionToken, String taskUID) throws BaseException {
		// Uses an unfiltered GetTasks, whose getWrapperWithUID override turns on task-detail
		// loading.
		return getTasks().getWrapperWithUID(reqBaseURI, sessionToken, taskUID);
	}


	/**
	 * A new instance per call keeps the mutable includeTaskDetails flag from carrying over between
	 * requests.
	 */
	private GetApiObjects<ArrayTaskV1, TPDArrayTask> getTasks() {
		return new GetTasks("tasks",null,null,null, false);
	}
	private GetApiObjects<ArrayTaskV1, TPDArrayTask> getTasks(String objectType, String objectUIDs, Integer hours, boolean includeSystemTasks) {
		return new GetTasks("tasks",objectType,objectUIDs,hours, includeSystemTasks);
	}
	/**
	 * Holds one request's filter values; getFilteredTasks reads them to choose which task source
	 * feeds the wrappers.
	 */
	private class GetTasks extends GetApiObjects<ArrayTaskV1, TPDArrayTask> {
		private String objectType = null;
		private String objectUIDs = null;
		private Integer hours = null;
		private boolean includeSystemTasks;
		/**
		 * False for list requests; only getWrapperWithUID sets it, so only single-task responses
		 * carry details.
		 */
		private boolean includeTaskDetails = false;
		public GetTasks(String objectDescription) {
			super(objectDescription);
			
		}
		public GetTasks(String objectDescription,String objectType,String objectUIDs,Integer hours, Boolean includeSystemTasks) {
			super(objectDescription);
			this.objectType = objectType;
			this.objectUIDs = objectUIDs;
			this.hours = hours;
			// Both factory methods pass primitive values, so unboxing the Boolean here never sees
			// null.
			this.includeSystemTasks = includeSystemTasks;
		}

		/**
		 * TPDException from the task sources is rethrown as BaseException so callers see a single
		 * exception type.
		 */
		protected Iterable<TPDArrayTask> getApiObjects(TPDStorageArray array, URI baseUri, String sessionToken) throws BaseException {
			try {
				return getFilteredTasks(array, hours, includeSystemTasks, objectType, objectUIDs);
			} catch (TPDException e) {
				throw new BaseException(e);
			}
		}

		@Override
		protected ArrayTaskV1 newWrapper(TPDArrayTask apiObject,TPDStorageArray array, URI baseUri)
				throws BaseException, TPDException {
			ArrayTaskV1 wrapper = new ArrayTaskWrapperV1(apiObject);
			// This adds one task-manager call per wrapper, which is why list requests leave it
			// off.
			if (includeTaskDetails)
				wrapper.setArrayTaskDetails(TPDApi.getInstance().getTaskManager().getArrayTaskDetails(apiObject));
			wrapper.setArraySerialNumber(TPDApi.getInstance().getArraySerial(array.getArrayUID()));
			return wrapper;
		}

		public ArrayTaskV1 getWrapperWithUID(URI baseUri, String sessionToken, String objectUID)
				throws BaseException {
			// Set before delegating, because newWrapper reads this flag when it builds the
			// wrapper.
			includeTaskDetails = true;
			return super.getWrapperWithUID(baseUri, sessionToken, objectUID);
		}

		/**
		 * Only four filter combinations return tasks; every other combination falls through and
		 * returns an empty list. For example, with hours=24 and objectType set, nothing is
		 * returned.
		 */
		private List<TPDArrayTask> getFilteredTasks(TPDStorageArray array, Integer hours,boolean includeSystemTasks, String objectType, String objectUIDs) 
				throws BaseException, TPDException {
			List<TPDArrayTask> filterTask = new ArrayList<TPDArrayTask>();
			if(hours == null)
			{
				String arrayUid=array.getArrayUID();
				if(StringUtils.isNotEmpty(objectType))
				{
					if(StringUtils.isNotEmpty(objectUIDs))
					{
						// objectUIDs only has to be non-empty here; the category lookup uses this
						// array's UID, not the requested UIDs.
						filterTask.addAll(getFilteredTasks(objectType,arrayUid));	
					}
				}else if(StringUtils.isEmpty(objectType) && StringUtils.isNotEmpty(objectUIDs)) 
				{
					// With only UIDs given, all TPDArrayTask entries the data store keeps for this
					// array are returned.
					TPDDataStore.getInstance().get(TPDArrayTask.class,arrayUid).addTo(filterTask);					
				}			
				else if(StringUtils.isEmpty(objectType) && StringUtils.isEmpty(objectUIDs)) 
				{
					// No filters at all: every task the task manager reports for the array.
					TPDApi.getInstance().getTaskManager().getArrayTasks(array).addTo(filterTask);
				}				
			}else
					if(	StringUtils.isEmpty(objectType) && StringUtils.isEmpty(objectUIDs))
					{
							// A time window applies only when no type or UID filter is given, and
							// only this call uses includeSystemTasks.
							TPDApi.getInstance().getTaskManager().getArrayTasks(array,hours,includeSystemTasks).addTo(filterTask);
					}
			return filterTask;
		}

		private List<TPDArrayTask> getFilteredTasks(String objectType,String arrayUID) {
			List<TPDArrayTask> filterTasks = new ArrayList<TPDArrayTask>();
			String type = objectType;
			// Only the exact trimmed text "Provisioning" is lower-cased, so that it can match the
			// "provisioning" check below.
			if(type!=null && type.trim().equals("Provisioning"))
			{
				type = type.toLowerCase();
			}
			// The three checks are independent, so results are appended in order: remote copy,
			// then peer motion, then provisioning.
			if (TPDStringUtil.nullOrEmptyTrimEquals(type, "remotecopy")) {
				filterTasks.addAll(getRemoteCopyTasks(arrayUID));
			}
			if (TPDStringUtil.nullOrEmptyTrimEquals(type, "peermotion")) {
				filterTasks.addAll(getPeerMotionTasks(arrayUID));
			}
			if (TPDStringUtil.nullOrEmptyTrimEquals(type, "provisioning")) {
				filterTasks.addAll(getProvisioningTasks(arrayUID));
			}

			return filterTasks;
		}

		/**
		 * Accepts a comma-separated UID list and returns the results in the same order. For
		 * example, "a,b" gives a's remote-copy tasks followed by b's. A null or empty argument
		 * returns an empty list.
		 */
		public List<TPDArrayTask> getRemoteCopyTasks(String arrayUIDs) {
			List<TPDArrayTask> clusterTasks = new ArrayList<TPDArrayTask>();
			if (arrayUIDs != null && !arrayUIDs.isEmpty()) {
				String[] uidArray = arrayUIDs.split(",");
				for (String arrayUID : uidArray) {
					IList<TPDArrayTask> rcopyTasks = TPDDataStoreHelper.getRemoteCopyTasks(arrayUID);
					// A null or empty result for one UID is skipped instead of ending the loop.
					if (rcopyTasks != null && !rcopyTasks.isEmpty())
						rcopyTasks.addTo(clusterTasks);
				}
				return clusterTasks;
			}
			return clusterTasks;
		}

		public List<TPDArrayTask> getPeerMotionTasks(String arrayUIDs) {
			List<TPDArrayTask> clusterTasks = new ArrayList<TPDArrayTask>();
			if (arrayUIDs != null && !arrayUIDs.isEmpty()) {
				String[] uidArray = arrayUIDs.split(",");

				for (String arrayUID : uidArray) {
					IList<TPDArrayTask> peerMotionTasks = TPDDataStoreHelper.getPeerMotionTasks(arrayUID);
					if (peerMotionTasks != null && !peerMotionTasks.isEmpty())
						peerMotionTasks.addTo(clusterTasks);
				}
				return clusterTasks;
			}
			return clusterTasks;
		}
		
		public List<TPDArrayTask> getProvisioningTasks(String arrayUIDs) {
			List<TPDArrayTask> tasks = new ArrayList<TPDArrayTask>();
			if (arrayUIDs != null && !arrayUIDs.isEmpty()) {
				String[] uidArray = arrayUIDs.split(",");
				for (String arrayUID : uidArray) {
					IList<TPDArrayTask> provisioningTasks = TPDDataStoreHelper.getProvisioningTasks(arrayUID);
					if (provisioningTasks != null && !provisioningTasks.isEmpty()) {
						provisioningTasks.addTo(tasks);
					}
				}
				return tasks;
			}
			return tasks;
		}

	}
	@Override
	public void removeTask(URI reqBaseURI, String sessionToken, String systemWWN, String taskUID) throws BaseException {
		// Access and authorization are checked before the task is looked up, so an unauthorized
		// caller fails before it can learn whether the task exists.
		SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, systemWWN);
		SessionCommunicator.validateOperationAuthorized(reqBaseURI,sessionToken,systemWWN,null,TPDOperation.TASK_REMOVE);
		TPDArrayTask task = getTasks().getApiObject(reqBaseURI, sessionToken, systemWWN, taskUID);
		if (task == null)
			throw ErrorsUtil.makeObjectNotFound("task", taskUID);
		try {
			if(task.getState() == TPDTaskState.RUNNING){
				// A running task is refused with 409, and the task manager is never called for it.
				throw new BaseException("Failed to remove task. You can not remove a task that is in Running state.",409).setExtendedErrorMessage("Automation.0003", new String[0]);
			}
			TPDApi.getInstance().getTaskManager().removeTask(task);
		} catch (TPDException ex) {
			// Task-manager failures are rethrown as BaseException.
			throw new BaseException(ex);
		}
	}
	@Override
	public void modifyTask(URI reqBaseURI, String sessionToken, String systemWWN, String taskUID,
			JsonActionParameters<ArrayTaskModifyV1> actionParameters) throws BaseException {
		SessionCommunicator.validateSystemAccessible(reqBaseURI, sessionToken, systemWWN);
		// Cancelling is authorized as TASK_CANCEL, even though the endpoint is a generic modify.
		SessionCommunicator.validateOperationAuthorized(reqBaseURI, sessionToken, systemWWN, null, TPDOperation.TASK_CANCEL);
		try 
		{
			TPDArrayTask arrayTaskObj = getTasks().getApiObject(reqBaseURI, sessionToken, systemWWN, taskUID);
			if (arrayTaskObj == null)
				throw ErrorsUtil.makeObjectNotFound("task", taskUID);
			
			ArrayTaskModifyWrapperV1 modifyWrapperObj = actionParameters.convert(ArrayTaskModifyWrapperV1.class);
			// A missing body and a body without STATE both produce the same 400 error.
			if(modifyWrapperObj == null || modifyWrapperObj.getState() == null)
			{
				throw new BaseException("Missing body parameter: STATE", 400).setExtendedErrorMessage("Automation.0002", new String[] { "STATE" });
			}
			else if(modifyWrapperObj.getState() != TPDTaskState.TERMINATED)
			{
				// TERMINATED is the only target state accepted; any other requested state gets
				// 409.
				throw new BaseException("Requested operation not a suspend/cancel operation", 409).setExtendedErrorMessage("Automation.0007", new String[0]);
			}
			else 
			{
				// The body must ask for TERMINATED and the task must be RUNNING. For example,
				// terminating a finished task gets 409 and does not cancel anything.
				if(arrayTaskObj.getState() == TPDTaskState.RUNNING){
					TPDApi.getInstance().getTaskManager().cancelTask(arrayTaskObj);
				}else if(arrayTaskObj.getState() != TPDTaskState.RUNNING)
				{
					throw new BaseException("You can not stop a task that is not in Running state.",409).setExtendedErrorMessage("Automation.0004", new String[0]);
				}
			}
		} 
		catch (TPDException ex) 
		{
			throw new BaseException(ex);
		}
	}
}
