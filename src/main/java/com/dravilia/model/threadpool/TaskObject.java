/*
 * Base type for work run by both queues. Subclasses supply runTask, cancelTask and taskResponse,
 * while this class carries the priority, the lifecycle state, the thread running the task and a
 * timeout timer. A queue sets the state to waiting when it queues the task and to running when a
 * worker takes it; the worker sets finished, and the timeout callbacks set cancel or
 * cancel-running. Each queue stores its thread in a separate field, TaskThread or
 * DownloadTaskThread, and each timeout callback reads the field its own queue filled in.
 */
package com.dravilia.model.threadpool;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class TaskObject {

	public static final int TASK_PRIORITY_HIGH = 0;
	public static final int TASK_PRIORITY_LOW = 1;
	
	public static final int TASK_STATE_INITIALIZE = 0;	
	public static final int TASK_STATE_WAITING = 1;	
	public static final int TASK_STATE_RUNNING = 2;
	public static final int TASK_STATE_FINISHED = 3;
	public static final int TASK_STATE_CANCEL = 4;
	public static final int TASK_STATE_CANCELRUNNING = 5;
	

	public static final int TASK_RESPONSE_SUCCESS = 0;
	public static final int TASK_RESPONSE_TIMEOUT_ONRUN = 1;
	public static final int TASK_RESPONSE_TIMEOUT_RUNNING = 2;
	
	private int taskState = TASK_STATE_INITIALIZE;
	
	private int taskPrority = TASK_PRIORITY_LOW;
	private final int SET_CONNECTION_TIMEOUT = 50000;
	private final int SET_SOCKET_TIMEOUT = 200000;
	private TaskThread taskThread = null;
	
	private TimerTask timeoutTask = null;
	
	private DownloadTaskThread downloadtaskThread=null;
	private DownloadTimeoutTask downloadtimeoutTask=null;
	
	private Timer timeoutTimer = null;
	
	/**
	 * Milliseconds counted from queuing, not from the start of runTask, before the timeout task
	 * fires; 60 000 by default.
	 */
	private int maxWaitTime = 60*1000;
	

	public TaskThread getTaskThread() {
		return taskThread;
	}	
	public DownloadTaskThread getDownloadTaskThread() {
		return downloadtaskThread;
	}
	public void setTaskThread(TaskThread taskThread) {
		this.taskThread = taskThread;
	}	
	public void setTaskThread(DownloadTaskThread downloadTaskThread) {
		this.downloadtaskThread = downloadTaskThread;
	}	
	
	public int getTaskState() {
		return taskState;
	}
	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}
	public int getTaskPrority() {
		return taskPrority;
	}
	public void setTaskPrority(int taskPrority) {
		this.taskPrority = taskPrority;
	}
	
	public void setTimeoutTask(TimerTask timeoutTask) {
		this.timeoutTask = timeoutTask;
	}
	
	public TimerTask getTimeoutTask() {
		return timeoutTask;
	}
	
	public int getMaxWaitTime() {
		return maxWaitTime;
	}
	public void setMaxWaitTime(int maxWaitTime) {
		this.maxWaitTime = maxWaitTime;
	}
	
	/**
	 * Each call makes a new Timer, which runs on its own background thread; stopTimeoutTask
	 * cancels both the timer and the task.
	 */
	public void startTimeoutTask() {
		if (timeoutTask != null) {
			timeoutTimer = new Timer();
			timeoutTimer.schedule(timeoutTask, maxWaitTime);
		}
	}
	
	public void stopTimeoutTask() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
	}
	
	/**
	 * Builds a client with a 50 000 ms connect timeout and a 200 000 ms socket read timeout.
	 */
	protected HttpClient getHttpClient(Context context){
		HttpParams connectionParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(connectionParams, SET_CONNECTION_TIMEOUT); 
		HttpConnectionParams.setSoTimeout(connectionParams, SET_SOCKET_TIMEOUT);
		HttpClient client = new DefaultHttpClient(connectionParams);
		return client;
	}
	
	public abstract void cancelTask();	
	/**
	 * An InterruptedException thrown here is how a worker learns of a running-state timeout or a
	 * shutdown.
	 */
	public abstract void runTask() throws InterruptedException;
	public abstract void taskResponse(int responseCode);
}
