/*
 * Wraps an XmlTask built at construction from the context, parameters, handler, URL and directory,
 * and queues that same task object on the shared ThreadPool task queue whenever sendRequest is
 * called.
 */
package com.dravilia.model.threadpool.request;

import android.content.Context;
import android.os.Handler;

import com.dravilia.model.threadpool.TaskObject;
import com.dravilia.model.threadpool.TaskQueue;
import com.dravilia.model.threadpool.ThreadPool;
import com.dravilia.model.threadpool.task.XmlTask;

import java.util.HashMap;

public class XmlRequest
{

	private TaskObject task;



	public XmlRequest(Context context, String url, HashMap<String, String> params, Handler handler,String dir)
	{
		super();
		task = new XmlTask(context, params, handler, url,dir);
	}



	public void sendRequest()
	{
		ThreadPool ins= ThreadPool.getInstance();
		TaskQueue tq =ins.getTaskQueue();
		tq.addTask(task);

	}


}
