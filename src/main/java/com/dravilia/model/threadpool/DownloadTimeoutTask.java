/*
 * Timer callback that DownloadQueue.addTask creates for each task, fired after the task's
 * maxWaitTime. If the task is still waiting, it is removed and answered TIMEOUT_ONRUN. If it is
 * running, the DownloadTaskThread bound in obtainTask is interrupted and the answer is
 * TIMEOUT_RUNNING. A finished or cancelled task is left alone.
 */
package com.dravilia.model.threadpool;

import android.util.Log;

import java.util.TimerTask;

public class DownloadTimeoutTask extends TimerTask{
	private final String TAG = "TimeoutTask";
	private DownloadQueue taskQueue = null;
	private TaskObject taskObject = null;
	
	public DownloadTimeoutTask(DownloadQueue taskQueue, TaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}
	@Override
	public void run() {
		Log.d(TAG,"run");
		if (taskObject != null && taskQueue != null) {
			switch(taskObject.getTaskState()) {				
				case TaskObject.TASK_STATE_WAITING:	
					Log.d(TAG,"taskObject will be remove form the taskQueue when waitting.");
					taskQueue.removeTask(taskObject);
					taskObject.taskResponse(TaskObject.TASK_RESPONSE_TIMEOUT_ONRUN);
					break;
				case TaskObject.TASK_STATE_RUNNING:
					Log.d(TAG,"taskObject will be remove form the taskQueue when running.");
					taskQueue.terminateTaskRunning(taskObject.getDownloadTaskThread(),taskObject);
					taskObject.taskResponse(TaskObject.TASK_RESPONSE_TIMEOUT_RUNNING);
					break;
			}			
		}else{
			Log.d(TAG,"taskObject or taskQueue is null");
		}

	}

}
