/*
 * Builds an UploadXmlTask from the request data. On sendRequest it hands that task to the queue of
 * the shared UploadThreadPool, which runs it on a worker thread.
 */
package com.dravilia.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.util.Map;

/**
 * 远程请求
 * 
 */
public class UploadXmlRequest {
	private UploadTaskObject task;

	public UploadXmlRequest(Context ctx, String url,
			Map<String, String> params, File file, Handler handler,
			String pageInfo) {
		// This form takes no View, so the task's view stays null.
		task = new UploadXmlTask(ctx, url, params, file, handler, pageInfo);
	}

	public UploadXmlRequest(Context ctx, String url,
			Map<String, String> params, Map<String, File> files,
			Handler handler, String pageInfo, View view) {
		task = new UploadXmlTask(ctx, url, params, files, handler, pageInfo,
				view);
	}

	public void sendRequest() {
		UploadTaskQueue taskQueue = UploadThreadPool.getInstance()
				.getTaskQueue();
		taskQueue.addTask(task);
	}
}
