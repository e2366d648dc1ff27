/*
 * Builds a PicMappingTask from the stored handler and listener plus the caller's source object and
 * options, and queues it on the shared ThreadPool task queue. Both handlers must be set before
 * mappingPic, because the task receives them when it is created.
 */
package com.dravilia.model.threadpool.request;

import android.os.Handler;

import com.dravilia.model.threadpool.TaskQueue;
import com.dravilia.model.threadpool.ThreadPool;
import com.dravilia.model.threadpool.task.PicMappingTask;

public class PicMappingRequest
{

	private PicMappingTask picMappingTask;
	private Handler handler;
	private Handler listener;



	/**
	 * @param sourceObj 源数据源
	 */
	public void mappingPic(Object sourceObj,final int opt,boolean without,int itemPosition)
	{
		picMappingTask =new PicMappingTask(opt,without,itemPosition);
		picMappingTask.setHandler(handler);
		picMappingTask.setPicListener(listener);
		picMappingTask.setSourceObj(sourceObj);
		ThreadPool ins= ThreadPool.getInstance();
		TaskQueue tq =ins.getTaskQueue();
		tq.addTask(picMappingTask);
	}
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setListener(Handler listener) {
		this.listener = listener;
	}

	/**
	 * Only the task from the latest mappingPic call is held, so earlier queued tasks cannot be
	 * cancelled here.
	 */
	public void cancel()
	{
		if(picMappingTask!=null)
		{
			picMappingTask.cancelTask();
		}
	}

}
