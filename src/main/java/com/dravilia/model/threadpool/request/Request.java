/*
 * Collects the settings for one HTTP call (method, URL, parameters, result class, handler) and, on
 * sendRequest, turns them into a ConnectionTask on the shared ThreadPool task queue. Settings must
 * be set before sendRequest, because the task receives their values at that moment, and
 * reassigning a field afterwards does not change a task that is already queued.
 */
package com.dravilia.model.threadpool.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dravilia.model.appInfo.RequestParams;
import com.dravilia.model.threadpool.TaskQueue;
import com.dravilia.model.threadpool.ThreadPool;
import com.dravilia.model.threadpool.task.ConnectionTask;

public class Request
{

	private final String TAG = Request.class.getSimpleName();
	/**
	 * Defaults to GET. ConnectionTask compares this exactly against "GET", "POST" and "DELETE".
	 */
	private String requestType ="GET";
	private String requestUrl;
	private Class<?> bean;
	private RequestParams params;
	private String reponseDataType;
	private Handler handler;

	public Request(String requestUrl, Handler handler)
	{
		this.requestUrl = requestUrl;
		this.handler = handler;
	}

	/**
	 * The context is passed on so the task can build its HTTP client from it.
	 */
	public void sendRequest(Context context)
	{
		Log.d(TAG, "send request");
		ConnectionTask task = new ConnectionTask(context, requestUrl, params, requestType);
		task.setBean(bean);
		task.setHandler(handler);
		ThreadPool ins = ThreadPool.getInstance();

		TaskQueue tq = ins.getTaskQueue();
		tq.addTask(task);
	}


	public String getRequestType()
	{
		return requestType;
	}


	public void setRequestType(String requestType)
	{
		this.requestType = requestType;
	}



	public Class<?> getBean()
	{
		return bean;
	}


	public void setBean(Class<?> bean)
	{
		this.bean = bean;
	}


	public RequestParams getParams()
	{
		return params;
	}


	public void setParams(RequestParams params)
	{
		this.params = params;
	}


	public String getReponseDataType()
	{
		return reponseDataType;
	}


	public void setReponseDataType(String reponseDataType)
	{
		this.reponseDataType = reponseDataType;
	}



}
