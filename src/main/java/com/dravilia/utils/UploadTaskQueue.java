/*
 * Keeps a queue of upload tasks and a bounded set of UploadTaskThread workers that drain it.
 * addTask queues a task by priority, starts its timeout, and then either starts a new worker or
 * wakes a waiting one. Workers call obtainTask, which waits on the tasks monitor while the queue
 * is empty. Three locks guard separate state: tasks guards the queue, threads guards the worker
 * list, and syncObject guards threadCount and idleCount. Task state is set here to 1 on queueing,
 * 2 when a worker takes the task, 4 on removal and 5 on termination.
 */
package com.dravilia.utils;

import android.util.Log;

import com.dravilia.model.appInfo.List;

public class UploadTaskQueue {
	private final String TAG = "TaskQueue";
	private List tasks = null;
	private List threads = null;
	/**
	 * Counts workers started and not yet deleted. It is raised in addTask before the thread starts
	 * and lowered in deleteThread, both under syncObject.
	 */
	private int threadCount = 0;
	/**
	 * Counts workers not running a task. It changes only through increaseIdleCount and
	 * decreaseIdleCount.
	 */
	private int idleCount = 0;
	private int maxCount = 10;
	/**
	 * Sets, in milliseconds, how long obtainTask waits on an empty queue before returning null.
	 */
	private int maxIdleTime = 10 * 1000; // 10 seconds
	private Object syncObject = null;

	/**
	 * @param maxCount
	 *            指定缓冲队列最大线程的数目
	 */
	public UploadTaskQueue(int maxCount) {
		tasks = new List();
		threads = new List();
		syncObject = new Object();
		this.maxCount = maxCount;
	}

	public void addTask(UploadTaskObject task) {
		Log.d(TAG, "addTask");
		try {
			// Pauses 30 ms before queuing. An interrupt during the pause is only printed, and the
			// task is still queued.
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		task.setTimeoutTask(new UploadTimeoutTask(this, task));
		boolean bCreateNewThread = false;
		synchronized (tasks) {
			// 优先级0插入队首，优先级1追加到队尾
			switch (task.getTaskPrority()) {
			case 0:
				tasks.insertAtFront(task);
				break;
			case 1:
				tasks.addElement(task);
				break;
			// Any other priority leaves the task out of the queue, yet it is still marked 1 and
			// its timeout is still started below.
			default:
				break;
			}
		}
		task.setTaskState(1);
		synchronized (syncObject) {
			// A new worker starts only when none is idle and the cap is not reached. Counting it
			// here under the lock keeps concurrent calls from passing maxCount.
			if (idleCount < 1 && threadCount < maxCount) {
				threadCount++;
				bCreateNewThread = true;
			}
		}
		// Started after state 1 is set, so a timeout that fires before any worker takes the task
		// sees it as waiting.
		task.startTimeoutTask();
		if (bCreateNewThread) {
			UploadTaskThread ttThread = new UploadTaskThread(this);
			synchronized (threads) {
				threads.addElement(ttThread);
			}
			ttThread.start();
		} else {
			synchronized (tasks) {
				// No new worker is started, so this wakes one worker blocked in obtainTask on the
				// tasks monitor.
				tasks.notify();
			}
		}
	}

	public void terminateAllThread() {
		// Sets the terminate flag on each worker and interrupts it, so workers waiting in
		// obtainTask exit through InterruptedException.
		synchronized (threads) {
			UploadTaskThread trThread = (UploadTaskThread) threads
					.firstElement();
			while (trThread != null) {
				trThread.setShouldTerminate(true);
				trThread.interrupt();
				trThread = (UploadTaskThread) threads.getNext();
			}
		}
		// Queued tasks get cancelTask but are left in the queue.
		synchronized (tasks) {
			UploadTaskObject tObj = (UploadTaskObject) tasks.firstElement();
			while (tObj != null) {
				tObj.cancelTask();
				tObj = (UploadTaskObject) tasks.getNext();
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

	/**
	 * @return 返回缓冲队列的第一个任务对象。如果队列为空，该线程就进入睡眠，等待醒来
	 * @throws InterruptedException
	 */
	protected UploadTaskObject obtainTask(UploadTaskThread thread)
			throws InterruptedException {
		Log.d(TAG, "obtainTask");
		UploadTaskObject oTask = null;
		synchronized (tasks) {
			// Waits once, for up to maxIdleTime. After a timeout, or a wake-up whose task another
			// worker already took, the queue can still be empty, and then null is returned.
			if (tasks.isEmpty()) {
				Log.d(TAG, "taskqueue is null,wait " + (this.maxIdleTime / 1000)
						+ "seconds");
				tasks.wait(maxIdleTime);
			}
			if (!tasks.isEmpty()) {
				oTask = (UploadTaskObject) tasks.delFromFront();
			}
		}
		if (oTask != null) {
			Log.d(TAG, "getted a task from taskQueue.");
			// Records the thread on the task so UploadTimeoutTask can interrupt it while the task
			// is in state 2.
			oTask.setTaskThread(thread);
			oTask.setTaskState(2);
		}
		return oTask;
	}

	/**
	 * @param task
	 *            要删除的任务对象
	 */
	protected boolean removeTask(UploadTaskObject task) {
		boolean result = false;
		// A null task returns false and no state is changed.
		if (task == null)
			return result;
		synchronized (tasks) {
			if (!tasks.isEmpty()) {
				result = tasks.removeElement(task);
			}
		}
		// State 4 is set even when the task was not found in the queue.
		task.setTaskState(4);
		return result;
	}
	
	protected boolean terminateTaskRunning( UploadTaskThread taskThread, UploadTaskObject task ){
		boolean result = false;
		if ( taskThread == null )
			return result;
		if ( task != null )
			task.setTaskState( 5);
		// The flag is set to false, so the interrupt only aborts the current task. Whether the
		// worker then exits is decided in its run loop by shouldKillIdleThread.
		taskThread.setShouldTerminate( false);
		taskThread.interrupt();
		result = true;
		return result;
	}

	protected void deleteThread(UploadTaskThread taskThread) {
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

	public boolean shouldKillIdleThread() {
		// Uses integer division. maxCount 10 gives a limit of 3 idle workers, and maxCount 3, the
		// value UploadThreadPool uses, gives 1, so any idle worker may exit.
		if (idleCount >= 1 * maxCount / 3) {
			return true;
		}
		return false;
	}
}
