// Stand-in for the arrays' client API: a task manager that makes each change in the object cache as the array would.
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDInternalTask;
import com.tpd.inform.data.task.TPDRecurrenceRange;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.op.TPDModifySchedule;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class TPDTaskManager implements TPDTaskManagerIfc {

	private final TPDDataStore dataStore = TPDDataStore.getInstance();

	@Override
	@SuppressWarnings("unchecked")
	public <T extends TPDBaseObject> T getObject(String uid) {
		return (T) dataStore.get(uid);
	}

	@Override
	public List<TPDInternalTask> getInternalTasks(String systemWWN) {
		List<TPDInternalTask> tasks = new ArrayList<>();
		dataStore.get(TPDInternalTask.class, systemWWN).addTo(tasks);
		return tasks;
	}

	@Override
	public List<TPDScheduleTask> getScheduleTasks(TPDStorageArray array) {
		List<TPDScheduleTask> schedules = new ArrayList<>();
		dataStore.get(TPDScheduleTask.class, array.getUID()).addTo(schedules);
		return schedules;
	}

	@Override
	public IList<TPDArrayTask> getArrayTasks(TPDStorageArray array) {
		return dataStore.get(TPDArrayTask.class, array.getUID());
	}

	/** The tasks started within the last hours; system tasks only when asked for. */
	@Override
	public IList<TPDArrayTask> getArrayTasks(TPDStorageArray array, int hours, boolean includeSystemTasks) {
		Calendar since = Calendar.getInstance();
		since.add(Calendar.HOUR_OF_DAY, -hours);
		List<TPDArrayTask> tasks = new ArrayList<>();
		for (TPDArrayTask task : getArrayTasks(array)) {
			if (!task.getStartTime().before(since) && (includeSystemTasks || !task.isSystem())) {
				tasks.add(task);
			}
		}
		return tasks::iterator;
	}

	@Override
	public String getArrayTaskDetails(TPDArrayTask task) {
		return task.getDetails();
	}

	@Override
	public void removeTask(TPDArrayTask task) throws TPDException {
		remove(task);
	}

	@Override
	public void cancelTask(TPDArrayTask task) throws TPDException {
		task.setState(TPDTaskState.TERMINATED);
		task.setAtlasModified(Calendar.getInstance());
	}

	@Override
	public void removeSchedule(TPDScheduleTask schedule) throws TPDException {
		remove(schedule);
	}

	@Override
	public void pauseSchedule(TPDScheduleTask schedule) {
		schedule.setPaused(true);
		schedule.setAtlasModified(Calendar.getInstance());
	}

	@Override
	public void resumeSchedule(TPDScheduleTask schedule) {
		schedule.setPaused(false);
		schedule.setAtlasModified(Calendar.getInstance());
	}

	/** A null recurrence keeps the schedule's own. */
	@Override
	public void modifySchedule(TPDScheduleTask schedule, TPDModifySchedule op) {
		schedule.setName(op.newName);
		schedule.setAlert(!op.noAlert);
		if (op.recurrence != null) {
			schedule.setRecurrence(op.recurrence);
		}
		schedule.setAtlasModified(Calendar.getInstance());
	}

	@Override
	public TPDScheduleTask getScheduleByName(TPDStorageArray array, String name) {
		return dataStore.getByName(TPDScheduleTask.class, array.getUID(), name);
	}

	/** A recurrence that runs on every minute is more than the arrays allow. */
	@Override
	public void checkScheduleBurstiness(String arrayUID, TPDModifySchedule op) throws TPDException {
		if (op.recurrence == null) {
			return;
		}
		for (TPDRecurrenceRange minute : op.recurrence.getMinutes()) {
			if (minute.getValue() == TPDRecurrenceRange.ANY) {
				throw new TPDException("The schedule would run every minute; pick the minutes it runs at");
			}
		}
	}

	private void remove(TPDBaseObject object) throws TPDException {
		if (dataStore.remove(object.getUID()) == null) {
			throw new TPDException("Object " + object.getName() + " does not exist");
		}
	}
}
