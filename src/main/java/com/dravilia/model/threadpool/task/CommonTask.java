/*
 * Wraps one int id fixed at construction; no setter changes it afterwards.
 */
package com.dravilia.model.threadpool.task;

/**
 * MainService队列中的一条命令, taskId作为Message.what发出
 */
public class CommonTask {
	private int taskId;

	public CommonTask(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskId() {
		return taskId;
	}
}
