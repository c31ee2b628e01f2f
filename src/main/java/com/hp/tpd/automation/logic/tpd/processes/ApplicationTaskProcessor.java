/*
 * Singleton that launches background task processes and keeps them in a list until they report
 * done. getInstance creates the instance lazily under synchronization. The constructor starts the
 * instance's own thread, which runs run() and every 30 seconds drops finished processes from the
 * list. startProcess acts only on OBJECT_ADDED_DATASTORE tasks; other task types are ignored
 * without error. The list is shared between callers of startProcess and the cleanup thread, and a
 * read-write lock guards it.
 */
package com.hp.tpd.automation.logic.tpd.processes;

import com.hp.tpd.automation.web.v1.wrappers.apptask.ApplicationTaskParameterWrapperV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.task.TPDInternalTask;
import com.tpd.inform.data.task.TPDTaskType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Deprecated
public class ApplicationTaskProcessor implements Runnable {

	private static ApplicationTaskProcessor instance = null;
	
	public static synchronized ApplicationTaskProcessor getInstance() {
		if(instance == null) {
			instance = new ApplicationTaskProcessor();
		}
		
		return instance;
	}
	
	private List<ApplicationTaskProcess> activeProcesses = null;
	
	private ReadWriteLock activeProcessesLock = null;
	
	private Thread myThread = null;
	
	/**
	 * Each construction starts a new cleanup thread, including any construction made outside
	 * getInstance.
	 */
	public ApplicationTaskProcessor() {
		this.activeProcesses = new ArrayList<>();
		this.activeProcessesLock = new ReentrantReadWriteLock();
		this.myThread = new Thread(this, "SSMC ApplicationTaskProcessor");
		this.myThread.start();
	}
	
	public void startProcess(TPDInternalTask task, List<ApplicationTaskParameterWrapperV1> parameters) throws BaseException {
		
		ApplicationTaskProcess process = null;
		
		if(task.getType() == TPDTaskType.OBJECT_ADDED_DATASTORE) {
			// Create and start the object added validation process
			process = new ObjectAddedValidationProcess(task.getParentUID(), task.getUID(), parameters);
			// Started before it is added to the list; a process that finishes at once is still
			// removed on a later scan, because done stays true.
			process.start();
		}

		if(process != null) {
			this.activeProcessesLock.writeLock().lock();
			try {
				this.activeProcesses.add(process);
			}finally {
				this.activeProcessesLock.writeLock().unlock();
			}
		}
	}
	
	@Override
	public void run() {
		// The loop has no exit condition; an interrupt only cuts short the current 30-second wait.
		while(true) {
			// Cleanup any finished processes
			this.activeProcessesLock.readLock().lock();
			try {
				Iterator<ApplicationTaskProcess> processesIt = this.activeProcesses.iterator();
				while(processesIt.hasNext()) {
					ApplicationTaskProcess process = processesIt.next();
					if(process.isDone()) {
						processesIt.remove();
					}
				}
			}finally {
				this.activeProcessesLock.readLock().unlock();
			}
			
			try {
				TimeUnit.SECONDS.sleep(30);
			}catch(InterruptedException ie) {
				// ignore
			}
		}
	}
	
}
