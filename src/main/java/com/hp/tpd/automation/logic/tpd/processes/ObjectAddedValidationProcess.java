/*
 * Background process that waits for an object of a given class and name to appear in the data
 * store under a parent. When it appears, the process completes the internal task with a result URI
 * that points at it. The constructor reads parameters by name: OBJECT_CLASS, OBJECT_NAME and
 * BASE_RESULT_URI are required, and OBJECT_PARENT_UID defaults to the system WWN. run() marks the
 * task running and polls up to maxSleepCycles times. It ends the task as COMPLETED, or as
 * EXCEPTION on timeout or a runtime error, and it always sets done.
 */
package com.hp.tpd.automation.logic.tpd.processes;

import com.hp.tpd.automation.web.v1.wrappers.apptask.ApplicationTaskParameterWrapperV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.internal.util.TPDInternalTaskUtil;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.TPDTaskState;

import java.net.HttpURLConnection;
import java.util.List;

@Deprecated
public class ObjectAddedValidationProcess extends ApplicationTaskProcess {

	private Class<TPDBaseObject> objectClass = null;
	
	private String objectName = null;
	
	private String objectParentUID = null;
	
	private String baseResultURI = null;
	
	protected ObjectAddedValidationProcess(String systemWWN, String taskUID,
			List<ApplicationTaskParameterWrapperV1> parameters) throws BaseException {
		super(systemWWN, taskUID, "SSMC ObjectAddValidationProcess : "+systemWWN);
		
		// Unknown parameter names are ignored; if a name appears more than once, its last value
		// wins.
		for(ApplicationTaskParameterWrapperV1 parameter : parameters) {
			if(parameter.getName().equals("OBJECT_CLASS")) {
				try {
					// The class is loaded during construction, so an unknown class name fails the
					// request with a 400 before the thread is ever started.
					this.objectClass = (Class<TPDBaseObject>) Class.forName(parameter.getValue());
				}catch(ClassNotFoundException cnfe) {
					throw new BaseException("Invalid parameter: OBJECT_CLASS", HttpURLConnection.HTTP_BAD_REQUEST)
							.setExtendedErrorMessage("Automation.0001", new String[]{"OBJECT_CLASS"});
				}
			}else if(parameter.getName().equals("OBJECT_NAME")) {
				this.objectName = parameter.getValue();
			}else if(parameter.getName().equals("OBJECT_PARENT_UID")) {
				this.objectParentUID = parameter.getValue();
			}else if(parameter.getName().equals("BASE_RESULT_URI")) {
				this.baseResultURI = parameter.getValue();
			}
		}
		
		if(this.objectClass == null) {
			throw new BaseException("Missing parameter: OBJECT_CLASS", HttpURLConnection.HTTP_BAD_REQUEST)
					.setExtendedErrorMessage("Automation.0002", new String[]{"OBJECT_CLASS"});
		}
		
		if(this.objectName == null) {
			throw new BaseException("Missing parameter: OBJECT_NAME", HttpURLConnection.HTTP_BAD_REQUEST)
					.setExtendedErrorMessage("Automation.0002", new String[]{"OBJECT_NAME"});
		}
		
		// Get the default if one was not specified
		if(this.objectParentUID == null) {
			this.objectParentUID = this.systemWWN;
		}
		
		if(this.baseResultURI == null) {
			throw new BaseException("Missing parameter: BASE_RESULT_URI", HttpURLConnection.HTTP_BAD_REQUEST)
					.setExtendedErrorMessage("Automation.0002", new String[]{"BASE_RESULT_URI"});
		}
	}

	@Override
	public void run() {
		
		try {
			// Move from pending to running
			TPDInternalTaskUtil.modify(taskUID, TPDTaskState.RUNNING);
			
			// Up to 25 lookups with 4-second sleeps between them, so the task times out after
			// about 100 seconds.
			for(int i=0; i < maxSleepCycles; i++) {
				TPDBaseObject object = this.dataStore.getByName(this.objectClass, this.objectParentUID, this.objectName);
				if(object != null) {
					TPDInternalTaskUtil.modify(taskUID, TPDTaskState.COMPLETED, 
							baseResultURI+"/"+object.getUID());
					return;
				}
				
				try {
					// An interrupted sleep is ignored, and polling continues with the next cycle.
					sleepUnit.sleep(sleepValue);
				}catch(Exception e) {
					//ignore
				}
			}
			
			// Fail the task
			TPDInternalTaskUtil.modify(taskUID, TPDTaskState.EXCEPTION, "Timed out");
		}catch(RuntimeException e) {
			// Fail the task, so it does not stay running
			TPDInternalTaskUtil.modify(taskUID, TPDTaskState.EXCEPTION, e.toString());
		}finally {
			// Set to done
			this.done = true;
		}
	}
	
	

}
