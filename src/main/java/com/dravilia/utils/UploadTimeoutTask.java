/*
 * Runs as a timer task that acts on one upload task when its timeout elapses, according to the
 * task's state at that moment.
 */
package com.dravilia.utils;

import android.util.Log;

import java.util.TimerTask;

public class UploadTimeoutTask extends TimerTask {
	private final String TAG = "UploadTimeoutTask";
	private UploadTaskQueue taskQueue = null;
	private UploadTaskObject taskObject = null;

	protected UploadTimeoutTask(UploadTaskQueue taskQueue,
			UploadTaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}

	@Override
	public void run() {
		Log.d(TAG, "run");
		if (taskObject != null && taskQueue != null) {
			// Any state other than 1 or 2, such as a finished task, makes the timeout do nothing.
			switch (taskObject.getTaskState()) {
			case 1: {
				// 等待中
				Log.d(TAG,
						"taskObject will be remove form the taskQueue when waitting.");
				taskQueue.removeTask(taskObject);
				taskObject
						.taskResponse(1);
				break;
			}
			case 2: {
				// 运行中
				Log.d(TAG,
						"taskObject will be remove form the taskQueue when running.");
				// Interrupts the worker that obtainTask recorded on the task. A running task gets
				// response 2, while a waiting task gets 1 above.
				taskQueue.terminateTaskRunning( taskObject.getTaskThread(), taskObject);
				taskObject
				.taskResponse(2);
				break;
			}
			default:
				break;
			}
		} else {
			Log.d(TAG, "taskObject or taskQueue is null");
		}
	}
}
