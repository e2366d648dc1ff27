/*
 * Base for background upload tasks. It holds the task's state and priority codes, a thread
 * reference, and a one-shot timeout that runs a caller-supplied TimerTask after maxWaitTime
 * milliseconds. Subclasses supply runTask, cancelTask and taskResponse, and can get an HTTP client
 * with fixed connect and read timeouts. Set the timeout with setTimeoutTask before calling
 * startTimeoutTask, and stop it with stopTimeoutTask when the task ends.
 */
package com.dravilia.utils;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 任务对象抽象类,其子类为具体的任务对象
 */
public abstract class UploadTaskObject {

	/**
	 * 初始化状态，刚生成任务时所处的状态
	 */
	public static final int TASK_STATE_INITIALIZE = 0;
	/**
	 * 等待状态，开始执行任务后在等待处理过程中所处的状态
	 */
	public static final int TASK_STATE_WAITING = 1;
	/**
	 * 执行状态，等待后真正开始工作时的状态
	 */
	public static final int TASK_STATE_RUNNING = 2;
	/**
	 * 结束状态，任务正常结束后处于此状态
	 */
	public static final int TASK_STATE_FINISHED = 3;
	/**
	 * 取消（停止）状态，任务被停止后处于此状态
	 */
	public static final int TASK_STATE_CANCEL = 4;
	/**
	 * 取消（停止）执行状态，任务在执行中被取消时处于此状态
	 */
	public static final int TASK_STATE_CANCELRUNNING = 5;

	// 任务执行完毕
	public static final int TASK_RESPONSE_SUCCESS = 0x0;
	// 任务等待超时
	public static final int TASK_RESPONSE_TIMEOUT_ONRUN = 0x1;
	// 任务执行超时
	public static final int TASK_RESPONSE_TIMEOUT_RUNNING = 0x2;

	// 高优先级（立即执行）
	public static final int TASK_PRIORITY_HIGH = 0;
	// 等待执行
	public static final int TASK_PRIORITY_LOW = 1;

	/**
	 * A new task starts in the initialize state with low priority; the setters accept any int
	 * without checking it against the constants.
	 */
	private int taskState = TASK_STATE_INITIALIZE;
	private int taskPrority = TASK_PRIORITY_LOW;
	/**
	 * Timeouts are in milliseconds: 50 seconds to connect and 200 seconds between reads.
	 */
	private final int SET_CONNECTION_TIMEOUT = 50000;
	private final int SET_SOCKET_TIMEOUT = 200000;

	private UploadTaskThread taskThread = null;
	// 用于设置执行超时任务
	private TimerTask timeoutTask = null;
	// 任务计时器
	private Timer timeoutTimer = null;
	// 最长等待时间
	private int maxWaitTime = 60000;

	public UploadTaskThread getTaskThread() {
		return taskThread;
	}

	public void setTaskThread(UploadTaskThread taskThread) {
		this.taskThread = taskThread;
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

	/**
	 * 为任务锁定一个超时任务。如果任务超时未执行完毕,则会自动执行此超时任务。
	 * 
	 * @param timeoutTask
	 *            任务超时执行
	 */
	public void setTimeoutTask(TimerTask timeoutTask) {
		this.timeoutTask = timeoutTask;
	}

	public TimerTask getTimeoutTask() {
		return timeoutTask;
	}

	/**
	 * 获取当前任务的最长等待时间
	 */
	public int getMaxWaitTime() {
		return maxWaitTime;
	}

	/**
	 * 设置任务最长超时时间，默认为60秒
	 * 
	 * @param maxWaitTime 超时时间（毫秒）
	 */
	public void setMaxWaitTime(int maxWaitTime) {
		this.maxWaitTime = maxWaitTime;
	}

	/**
	 * 开始执行超时任务。超时任务可以在未来的时候通过stopTimeoutTask停止任务。
	 */
	public void startTimeoutTask() {
		if (timeoutTask != null) {
			// A new Timer is created on each call. A TimerTask can be scheduled only once, so
			// starting again after a stop or an earlier start needs a fresh task from
			// setTimeoutTask, or schedule throws IllegalStateException.
			timeoutTimer = new Timer();
			timeoutTimer.schedule(timeoutTask, maxWaitTime);
		}
	}

	/**
	 * 停止超时任务
	 */
	public void stopTimeoutTask() {
		// Fields that are still null are skipped, so this may be called even if the timeout was
		// never started.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
	}

	/**
	 * 设置HTTP链接超时时间
	 */
	protected HttpClient getHttpClient(Context context) {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				SET_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SET_SOCKET_TIMEOUT);
		HttpClient client = new DefaultHttpClient(httpParameters);
		// 返回设置好的HttpClient
		return client;
	}

	/**
	 * 定义任务运行时的具体任务。
	 */
	public abstract void runTask() throws InterruptedException;

	/**
	 * 定义任务取消时的操作。任务被取消后要做一些回收操作，比如释放资源、取消连接等。
	 */
	public abstract void cancelTask();

	/**
	 * 当任务执行完毕时调用，由子类实现。
	 * 
	 * @param responseType
	 */
	public abstract void taskResponse(int responseType);

}
