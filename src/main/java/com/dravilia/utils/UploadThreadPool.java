/*
 * Lazily creates one shared pool whose UploadTaskQueue allows at most 3 upload workers.
 */
package com.dravilia.utils;

/**
 * URL请求 线程池的管理
 */
public class UploadThreadPool {
	private static UploadThreadPool instance;
	private UploadTaskQueue taskQueue;

	private UploadThreadPool() {
		this.taskQueue = new UploadTaskQueue(3);
	}

	/**
	 * @return 获得ThreadPool对象
	 */
	public static UploadThreadPool getInstance() {
		if (instance == null) {
			instance = new UploadThreadPool();
		}
		return instance;
	}

	/**
	 * @return 获得TaskQuece对象
	 */
	public UploadTaskQueue getTaskQueue() {
		return this.taskQueue;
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
		// Dropping the instance makes the next getInstance build a new pool and queue, whereas
		// clear keeps both.
		instance = null;
	}
}
