/*
 * Same pool scheme as DownloadQueue, but for TaskThread workers with TimeoutTask callbacks.
 * addTask queues by priority, starts the timeout, and spawns or wakes a worker; workers pull tasks
 * with obtainTask and retire when idle. Timeouts come back through removeTask and
 * terminateTaskRunning. The tasks list, the threads list and the two counters are shared across
 * caller, worker and timer threads, each behind its own lock.
 */
package com.dravilia.model.threadpool;

import com.dravilia.model.appInfo.List;

public class TaskQueue {
	private final String TAG = "TaskQueue";
	private List tasks = null;		
	private List threads = null;		
	private int threadCount = 0;		
	private int idleCount = 0;			
	private int maxCount = 10;			
	private int maxIdleTime = 10000;		

	private Object syncObject = null;		
	
	public TaskQueue(int maxCount) {
		tasks = new List();
		threads = new List();
		syncObject = new Object();
		this.maxCount = maxCount;
	}

	public void addTask(TaskObject task) {
	
		// Every caller is held for 30 ms before its task is queued; an interrupt during this sleep
		// is only printed, and the task is still added.
		try {
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		TimeoutTask timeoutTask = new TimeoutTask(this, task);
		task.setTimeoutTask(timeoutTask);	
		
		boolean createThread = false;				
		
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
		
		synchronized (syncObject) {
				
			// A worker is spawned only when none is idle and fewer than maxCount exist; with
			// ThreadPool's maxCount of 3, a fourth concurrent task waits in the list.
			if (idleCount < 1 && threadCount < maxCount) {
					threadCount++;
					createThread = true;
			} 
		}

		task.startTimeoutTask();
		
		
		if (createThread) {
			TaskThread taskThread =new TaskThread(this);				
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

	public void terminateAllThread() {
		synchronized (threads) {
			TaskThread thread = (TaskThread) threads.firstElement();
			while(thread != null) {
				thread.setShouldTerminate(true);
				thread.interrupt();
				thread = (TaskThread) threads.getNext();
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
	
	protected void increaseIdleCount() {
		synchronized (syncObject) {
			idleCount++;
		}
	}
	
	protected void decreaseIdleCount() {
		synchronized (syncObject) {
			idleCount--;			
		}
	}
	
	protected TaskObject obtainTask(TaskThread thread) throws InterruptedException {
		
		TaskObject task = null;
		
		synchronized (tasks) {
			if(tasks.isEmpty()) {
				
				// A null return after this wait of up to maxIdleTime lets the calling worker
				// decide whether to retire.
				tasks.wait(maxIdleTime);
			}	
			if(!tasks.isEmpty()) {
				task = (TaskObject) tasks.delFromFront();	
			}
		}
		
		if (task != null) {
			
			task.setTaskThread(thread);
			task.setTaskState(TaskObject.TASK_STATE_RUNNING);
		}
		
		return task;
	}
	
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
	
	protected boolean terminateTaskRunning(TaskThread taskThread,TaskObject task) {
		
		boolean terminateTaskRunning = false;
		
		if (taskThread == null) {
			return terminateTaskRunning;
		}
		
		if (task != null) {			
			task.setTaskState(TaskObject.TASK_STATE_CANCELRUNNING);
		}
		
		// Clearing the flag means the interrupted worker keeps going or stops only according to
		// shouldKillIdleThread.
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
	
	
	public int getThreadCount() {
		return threadCount;
	}
	
	public int getIdleCount() {
		return idleCount;
	}
	
	/**
	 * With maxCount 3 the threshold is 3 * 1 / 3 = 1, so a worker that finds no work while it is
	 * counted idle retires.
	 */
	public boolean shouldKillIdleThread() {
		return idleCount >= maxCount * 1 / 3;
	}	
}
