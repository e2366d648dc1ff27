/*
 * Worker for TaskQueue. It counts itself idle, takes tasks through obtainTask, marks itself busy
 * while runTask runs, and reports success through taskResponse. After an interrupted or failed
 * task, or an empty wait, it loops again only if its terminate flag is clear and
 * shouldKillIdleThread is false. Leaving the loop undoes its idle count and removes it from the
 * queue.
 */
package com.dravilia.model.threadpool;

public class TaskThread extends Thread {

	private final String TAG = "TaskThread";
	private TaskQueue taskQueue = null;		
	private boolean shouldTerminate = false;
	
	public TaskThread(TaskQueue taskQueue) {
		this.taskQueue = taskQueue;
	}
	
	@Override
	public void run() {
		
		taskQueue.increaseIdleCount();					
		while (true) {
			TaskObject task;
			try {
				task = (TaskObject) taskQueue.obtainTask(this);
			} catch (InterruptedException e) {
				
				// An interrupt while waiting for work ends the thread without checking any flag.
				break;
			}
			
			if (task != null) {
				try {				
					taskQueue.decreaseIdleCount();							
					try {
						task.runTask();	
						task.setTaskState(TaskObject.TASK_STATE_FINISHED);
					} finally {
						taskQueue.increaseIdleCount();	
					}
					task.taskResponse(TaskObject.TASK_RESPONSE_SUCCESS);	
				} catch(InterruptedException ex) {
					
					if (!isShouldTerminate() && !taskQueue.shouldKillIdleThread()) {
						continue;
					} else {
						break;	
					}					
				} catch (RuntimeException ex) {
					if (!isShouldTerminate() && !taskQueue.shouldKillIdleThread()) {
						continue;
					} else {
						break;
					}
				}
				
			} else {					
				if (!isShouldTerminate() && !taskQueue.shouldKillIdleThread()) {
					continue;						
				} else {
					break;	
				}
			}
		}	
		taskQueue.decreaseIdleCount();
		taskQueue.deleteThread(this);
	}	
	
	public void setShouldTerminate(boolean shouldTerminate) {
		synchronized (this) {
			this.shouldTerminate = shouldTerminate;
		}
	}
	
	public synchronized boolean isShouldTerminate() {
		return shouldTerminate;
	}
}
