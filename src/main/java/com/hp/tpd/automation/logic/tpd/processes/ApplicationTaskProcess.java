/*
 * Base for background threads that each follow one internal task on a storage system. The
 * constructor stores the system and task identifiers, caches the data store and task manager
 * references, and names the thread. Subclasses set done when they finish so the processor can drop
 * them.
 */
package com.hp.tpd.automation.logic.tpd.processes;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDTaskManagerIfc;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreInterface;

import java.util.concurrent.TimeUnit;

@Deprecated
abstract class ApplicationTaskProcess extends Thread {

	/**
	 * Volatile, so the monitor thread sees the update.
	 */
	protected volatile boolean done = false;
	
	protected String systemWWN = null;
	
	protected String taskUID = null;
	
	protected static final TimeUnit sleepUnit = TimeUnit.SECONDS;
	
	/**
	 * Together with maxSleepCycles, this bounds polling at 25 × 4 seconds, about 100 seconds.
	 */
	protected static final long sleepValue = 4;
	
	protected static final int maxSleepCycles = 25;

	protected TPDDataStoreInterface dataStore = null;
	
	protected TPDTaskManagerIfc taskIfc = null;
	
	protected ApplicationTaskProcess(String systemWWN, String taskUID, String threadName) {
		this.systemWWN = systemWWN;
		this.taskUID = taskUID;
		
		// Cache the reference
		this.dataStore = TPDDataStore.getInstance();
		this.taskIfc = TPDApi.getInstance().getTaskManager();
		
		setName(threadName);
	}
	
	boolean isDone() {
		return this.done;
	}
}
