/*
 * Runs as one worker for an UploadTaskQueue, taking tasks with obtainTask and running them in a
 * loop. It keeps the queue's idle count in step: the worker counts as idle from the start, is
 * uncounted only while runTask runs, and is uncounted again just before it removes itself with
 * deleteThread. The loop ends on an interrupt while waiting. It also ends after an interrupted,
 * failed or absent task when the terminate flag is set or the queue reports too many idle workers.
 */
package com.dravilia.utils;

import android.util.Log;

public class UploadTaskThread extends Thread {
	private final String TAG = "TaskThread";
	private UploadTaskQueue taskQueue = null;
	private boolean shouldTerminate = false;

	public UploadTaskThread(UploadTaskQueue taskQueue) {
		this.taskQueue = taskQueue;
	}

	@Override
	public void run() {
		Log.d(TAG, "run");
		taskQueue.increaseIdleCount();
		while (true) {
			UploadTaskObject task;
			try {
				task = this.taskQueue.obtainTask(this);
			} catch (InterruptedException e) {
				Log.d(TAG,
						"Exception occur while obtainTask obtainTask :"
								+ e.toString());
				// An interrupt while waiting for a task always ends the worker, whatever the flag
				// says.
				break;
			}
			if (task != null) {
				try {
					taskQueue.decreaseIdleCount();
					try {
						task.runTask();
						task.setTaskState(3);
					} finally {
						// Restores the idle count even if runTask throws, so the final decrease
						// below balances the first increase.
						taskQueue.increaseIdleCount();
					}
					// Only a task that returned normally gets state 3 and response 0.
					task.taskResponse(0);
					continue;
				} catch (InterruptedException e) {
					Log.d(TAG, "While task running , user terminate the task :"
							+ e.toString());
					// With maxCount 3 the idle limit is 1, and this worker already counts itself
					// as idle after the finally block, so it exits here.
					if (isShouldTerminate() == true
							|| taskQueue.shouldKillIdleThread() == true)
						break;
					continue;
				} catch (RuntimeException e) {
					if (isShouldTerminate() || taskQueue.shouldKillIdleThread())
						break;
					continue;
				}
			}
			// Reached when obtainTask returned null after its wait.
			if (isShouldTerminate() || taskQueue.shouldKillIdleThread()) {
				break;
			}
		}

		taskQueue.decreaseIdleCount();
		taskQueue.deleteThread(this);
		Log.d(TAG, "Thread is terminate !");
	}

	public void setShouldTerminate(boolean shouldTerminate) {
		// Locks on this, the same monitor the synchronized getter uses, so a flag set from another
		// thread is seen by the worker.
		synchronized (this) {
			this.shouldTerminate = shouldTerminate;
		}
	}

	public synchronized boolean isShouldTerminate() {
		return shouldTerminate;
	}
}
