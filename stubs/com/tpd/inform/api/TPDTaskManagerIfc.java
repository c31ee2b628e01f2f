// Stand-in for the arrays' client API: the global task manager.
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.task.TPDArrayTask;
import com.tpd.inform.data.task.TPDInternalTask;
import com.tpd.inform.data.task.TPDScheduleTask;
import com.tpd.inform.data.task.op.TPDModifySchedule;
import com.tpd.inform.datastore.immutable.IList;

import java.util.List;

public interface TPDTaskManagerIfc {

	<T extends TPDBaseObject> T getObject(String uid);

	List<TPDInternalTask> getInternalTasks(String systemWWN);

	List<TPDScheduleTask> getScheduleTasks(TPDStorageArray array);

	IList<TPDArrayTask> getArrayTasks(TPDStorageArray array);

	IList<TPDArrayTask> getArrayTasks(TPDStorageArray array, int hours, boolean includeSystemTasks);

	String getArrayTaskDetails(TPDArrayTask task);

	void removeTask(TPDArrayTask task) throws TPDException;

	void cancelTask(TPDArrayTask task) throws TPDException;

	void removeSchedule(TPDScheduleTask schedule) throws TPDException;

	void pauseSchedule(TPDScheduleTask schedule);

	void resumeSchedule(TPDScheduleTask schedule);

	void modifySchedule(TPDScheduleTask schedule, TPDModifySchedule op);

	TPDScheduleTask getScheduleByName(TPDStorageArray array, String name);

	void checkScheduleBurstiness(String arrayUID, TPDModifySchedule op) throws TPDException;
}
