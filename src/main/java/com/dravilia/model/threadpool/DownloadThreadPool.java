/*
 * Holds one lazily created DownloadQueue limited to a single worker thread. clear stops its
 * workers and cancels queued tasks but keeps the instance; close does the same and drops the
 * instance, so the next getInstance builds a new queue.
 */
package com.dravilia.model.threadpool;

public class DownloadThreadPool {	
	
	private static DownloadThreadPool instance = null;
	private DownloadQueue taskQueue = null;
	
	private DownloadThreadPool() {

	
		taskQueue = new DownloadQueue(1);
	}
	
	public static DownloadThreadPool getInstance() {
		if (instance == null) {
			instance = new DownloadThreadPool();
		}
		
		return instance;
	}

	public DownloadQueue getTaskQueue() {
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
