/*
 * Schedules TaskObject work on at most maxCount DownloadTaskThread workers. addTask queues a task
 * by priority, marks it waiting, starts its timeout and either spawns a worker or wakes a waiting
 * one. Workers pull tasks through obtainTask and report idle changes back. The tasks list, the
 * threads list and the two counters are shared by callers, workers and DownloadTimeoutTask,
 * guarded by the tasks, threads and syncObject locks. Timeouts come back through removeTask for
 * queued tasks and terminateTaskRunning for running ones.
 */
package com.dravilia.model.threadpool;

import android.util.Log;

import com.dravilia.model.appInfo.List;

public class DownloadQueue {
	private final String TAG = "DownloadQueue";
	private List tasks = null;		
	private List threads = null;		
	private int threadCount = 0;		
	private int idleCount = 0;			
	private int maxCount = 10;			
	private int maxIdleTime = 10000;		

	private Object syncObject = null;		
	
	public DownloadQueue(int maxCount) {
		tasks = new List();
		threads = new List();
		syncObject = new Object();
		this.maxCount = maxCount;
	}

	public void addTask(TaskObject task)  {
		Log.d(TAG,"addTask");
		
		DownloadTimeoutTask timeoutTask = new DownloadTimeoutTask(this, task);
		task.setTimeoutTask(timeoutTask);	
		
		boolean createThread = false;				
		
		// A priority matching neither constant is not queued, yet the task is still marked waiting
		// and its timer still starts.
		synchronized (tasks) {
			switch(task.getTaskPrority()) {
				case TaskObject.TASK_PRIORITY_HIGH:
					tasks.insertAtFront(task);
					break;
				case TaskObject.TASK_PRIORITY_LOW:
					tasks.addElement(task);
					break;
			}		
		}		
		
		task.setTaskState(TaskObject.TASK_STATE_WAITING);
		
		// Incrementing under the same lock as the check keeps threadCount at or below maxCount
		// when calls race.
		synchronized (syncObject) {
				
			if (idleCount < 1 && threadCount < maxCount) {
					threadCount++;
					createThread = true;
			} 
		}

		task.startTimeoutTask();
		
		
		if (createThread) {
			DownloadTaskThread taskThread =new DownloadTaskThread(this);				
			synchronized (threads) {
				threads.addElement(taskThread);				
			}	
			taskThread.start();
		} else {			
			synchronized (tasks) {
				tasks.notify();
			}
		}	
		
	}

	/**
	 * Queued tasks get cancelTask but stay in the list.
	 */
	public void terminateAllThread() {
		synchronized (threads) {
			DownloadTaskThread thread = (DownloadTaskThread) threads.firstElement();
			while(thread != null) {
				thread.setShouldTerminate(true);
				thread.interrupt();
				thread = (DownloadTaskThread) threads.getNext();
			}
		}
		
		synchronized (tasks) {
			TaskObject task = (TaskObject)tasks.firstElement();
			while (task != null) {
				task.cancelTask();
				task = (TaskObject)tasks.getNext();
			}
		}
	}

	public void setMaxIdleTime(int maxIdleTime) {
		this.maxIdleTime = maxIdleTime;		
	}	
	
	public void increaseIdleCount() {
		synchronized (syncObject) {
			idleCount++;
		}
	}
	
	protected void decreaseIdleCount() {
		synchronized (syncObject) {
			idleCount--;			
		}
	}
	
	/**
	 * A null result means the list stayed empty for up to maxIdleTime ms (10 000 by default);
	 * binding the thread to the task lets a running-state timeout interrupt it.
	 */
	protected TaskObject obtainTask(DownloadTaskThread thread) throws InterruptedException {
		Log.d(TAG,"obtainTask");
		TaskObject task = null;
		
		synchronized (tasks) {
			if(tasks.isEmpty()) {
				Log.d(TAG,"taskqueue is null,wait "+maxIdleTime/1000+"seconds");
				tasks.wait(maxIdleTime);
			}	
			if(!tasks.isEmpty()) {
				task = (TaskObject) tasks.delFromFront();	
			}
		}
		
		if (task != null) {
			Log.d(TAG,"getted a task from taskQueue.");
			task.setTaskThread(thread);
			task.setTaskState(TaskObject.TASK_STATE_RUNNING);
		}
		
		return task;
	}
	
	public TaskObject getTaskObject(){
		
        TaskObject task=null; 
		int i=0;
		
		synchronized(tasks){
		if(tasks.isEmpty()){
			Log.d(TAG,"taskqueue is null,wait "+maxIdleTime/1000+"seconds");
			try {
				tasks.wait(maxIdleTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		}
		if(i!=0){
			Log.d(TAG,"getted a task from taskQueue.");
			task.setTaskState(TaskObject.TASK_STATE_RUNNING);
		}
		
		return task;	
	}
	/**
	 * Any non-null task is marked cancelled, even when it was not in the list and false is
	 * returned.
	 */
	protected boolean removeTask(TaskObject task) {
		boolean removeTask = false;		
		
		if (task == null) {
			return removeTask;
		}
		
		synchronized (tasks) {
			if(!tasks.isEmpty()) {
				removeTask  = tasks.removeElement(task);
			}
		}
		
		task.setTaskState(TaskObject.TASK_STATE_CANCEL);
		return removeTask;
	}
	
	/**
	 * The terminate flag is cleared, so after the interrupt only shouldKillIdleThread decides
	 * whether the worker retires.
	 */
	protected boolean terminateTaskRunning(DownloadTaskThread taskThread,TaskObject task) {
		
		boolean terminateTaskRunning = false;
		
		if (taskThread == null) {
			return terminateTaskRunning;
		}
		
		if (task != null) {			
			task.setTaskState(TaskObject.TASK_STATE_CANCELRUNNING);
		}
		
		taskThread.setShouldTerminate(false);		
		taskThread.interrupt();
		
		terminateTaskRunning = true;
		
		return terminateTaskRunning;
	}
	protected void deleteThread(TaskThread taskThread) {
		synchronized (syncObject) {			
			threadCount--;				
		}				
		synchronized (threads) {
			threads.removeElement(taskThread);
		}					
	}
	protected void deleteThread(DownloadTaskThread taskThread) {
		synchronized (syncObject) {			
			threadCount--;				
		}				
		synchronized (threads) {
			threads.removeElement(taskThread);
		}					
	}
	
	public int getThreadCount() {
		return threadCount;
	}
	
	public int getIdleCount() {
		return idleCount;
	}
	
	/**
	 * Integer division: with maxCount 1, as DownloadThreadPool uses, the threshold is 0, so this
	 * holds whenever idleCount is zero or more; with 10 the threshold is 3.
	 */
	public boolean shouldKillIdleThread() {
		return idleCount >= maxCount * 1 / 3;
	}	
}
