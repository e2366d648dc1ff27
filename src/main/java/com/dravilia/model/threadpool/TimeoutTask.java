/*
 * Per-task timer callback created by TaskQueue.addTask. If the task is still waiting, it is
 * removed and answered TIMEOUT_ONRUN. If it is running, the TaskThread bound in obtainTask is
 * interrupted and the answer is TIMEOUT_RUNNING. Other states are ignored.
 */
package com.dravilia.model.threadpool;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask{
	private final String TAG = "TimeoutTask";
	private TaskQueue taskQueue = null;
	private TaskObject taskObject = null;
	
	protected TimeoutTask(TaskQueue taskQueue, TaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}
	@Override
	public void run() {
		
		if (taskObject != null && taskQueue != null) {
			switch(taskObject.getTaskState()) {				
				case TaskObject.TASK_STATE_WAITING:							
					taskQueue.removeTask(taskObject);
					taskObject.taskResponse(TaskObject.TASK_RESPONSE_TIMEOUT_ONRUN);
					break;
				case TaskObject.TASK_STATE_RUNNING:						
					taskQueue.terminateTaskRunning(taskObject.getTaskThread(),taskObject);
					taskObject.taskResponse(TaskObject.TASK_RESPONSE_TIMEOUT_RUNNING);
					break;
			}			
		}
	}

}
