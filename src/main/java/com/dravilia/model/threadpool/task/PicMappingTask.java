/*
 * A pool task that hands its source object, options and picture listener to a
 * PicTransmissionDispatcher, then posts the dispatcher's result as message 0 on the handler. The
 * handler must be set before the pool runs it, because runTask calls it without a null check.
 * cancelTask only sets the task state to 4, while taskResponse forwards a code as an empty
 * message.
 */
package com.dravilia.model.threadpool.task;

import android.os.Handler;
import android.os.Message;

import com.dravilia.model.threadpool.TaskObject;
import com.dravilia.utils.PicTransmissionDispatcher;

public class PicMappingTask extends TaskObject {


	private Object sourceObj;
	private Handler handler;
	private Handler picListener;
	private PicTransmissionDispatcher transmissionDispatcher;
	private int opt;
	private boolean without=false;
	private int itemPosition=-1;
	public PicMappingTask(int opt,boolean without,int itemPosition)
	{
		super();
		this.transmissionDispatcher = new PicTransmissionDispatcher();
		this.opt=opt;
		this.without=without;
		this.itemPosition=itemPosition;
	}

	@Override
	public void runTask() throws InterruptedException {

		Object resultMess = transmissionDispatcher.diapatches(this, sourceObj,picListener,opt,without,itemPosition);
        // what 0 marks a dispatch result, and obj holds whatever diapatches returned.
        Message mess = handler.obtainMessage(0,resultMess);
        handler.sendMessage(mess);
		stopTimeoutTask();
	}

	@Override
	public void cancelTask() {
		setTaskState(4);

	}

	@Override
	public void taskResponse(int taskType) {
        // Unlike runTask, this path does not call stopTimeoutTask.
        handler.sendEmptyMessage(taskType);
	}

	public Object getSourceObj() {
		return sourceObj;
	}

	public void setSourceObj(Object sourceObj) {
		this.sourceObj = sourceObj;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getPicListener() {
		return picListener;
	}

	public void setPicListener(Handler picListener) {
		this.picListener = picListener;
	}

}
