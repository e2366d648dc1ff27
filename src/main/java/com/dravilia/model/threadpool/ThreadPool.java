/*
 * Lazily creates one shared TaskQueue capped at three workers. clear stops the workers and cancels
 * queued tasks while keeping the instance; close also drops the instance, so a later getInstance
 * starts a new queue.
 */
package com.dravilia.model.threadpool;

public class ThreadPool {	
	
	private static ThreadPool instance = null;
	private TaskQueue taskQueue = null;
	
	private ThreadPool() {

	
		taskQueue = new TaskQueue(3);
	}
	
	public static ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		
		return instance;
	}

	public TaskQueue getTaskQueue() {
		return taskQueue;
	}
	
	public void clear() {
		if (taskQueue != null) {
			taskQueue.terminateAllThread();
		}
	}
	
	public void close() {
		if (taskQueue != null) {
			taskQueue.terminateAllThread();
		}
		instance = null;
	}
	
}
