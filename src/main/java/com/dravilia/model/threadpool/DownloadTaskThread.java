/*
 * Worker loop for DownloadQueue. It counts itself idle, takes tasks through obtainTask, marks
 * itself busy while runTask runs, and reports success through taskResponse when runTask returns
 * normally. After an interrupted or failed task, or an empty wait, it loops again unless its
 * terminate flag is set or the queue says idle threads should be killed. On exit it undoes its
 * idle count and unregisters from the queue.
 */
package com.dravilia.model.threadpool;

import android.util.Log;

public class DownloadTaskThread extends Thread{

	private final String TAG = "TaskThread";
	private DownloadQueue taskQueue = null;		
	private boolean shouldTerminate = false;
	public boolean isPause=false;
	
	public DownloadTaskThread(DownloadQueue taskQueue) {
		this.taskQueue = taskQueue;
	}
	
	@Override
	public void run() {
		Log.d(TAG,"run");
		taskQueue.increaseIdleCount();					
		while (true) {
			TaskObject task;
			try {
				task = (TaskObject) taskQueue.obtainTask(this);
			} catch (InterruptedException e) {
				// An interrupt while waiting for work, as terminateAllThread sends, ends the loop
				// without checking any flag.
				Log.d(TAG,"Exception occur while obtainTask obtainTask :"+e.toString());
				break;
			}
			
			if (task != null) {
				try {				
					taskQueue.decreaseIdleCount();							
					try {
						task.runTask();	
						task.setTaskState(TaskObject.TASK_STATE_FINISHED);
					} finally {
						// The idle count is restored here even when runTask throws.
						taskQueue.increaseIdleCount();	
					}
					task.taskResponse(TaskObject.TASK_RESPONSE_SUCCESS);	
				} catch(InterruptedException ex) {
					Log.d(TAG,"While task running , user terminate the task :"+ex.toString());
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
		Log.d(TAG,"Thread is terminate !");
	}	
	
	public void setShouldTerminate(boolean shouldTerminate) {
		synchronized (this) {
			this.shouldTerminate = shouldTerminate;
		}
	}
	
	public void pause(){
		isPause=true;
	}
	public boolean isPause(){
		return isPause;
	}
	
	public synchronized boolean isShouldTerminate() {
		return shouldTerminate;
	}
}
