/*
 * Reacts to task result messages by code: each message first runs prepareHandle, then JSON success
 * and parse-error codes are only logged, while a network error or code 2 also shows a toast
 * through the stored context. Subclasses can override prepareHandle to add their own steps;
 * unlisted codes do nothing.
 */
package com.dravilia.model.appInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dravilia.activity.R;

/**
 * 实现了固定的错误处理，其它部分，可根据需要由子类实现
 * 
 */
@SuppressLint("HandlerLeak")
public class APPHandler extends Handler {
	/**
	 * Used only to build the toasts for network errors and code 2.
	 */
	private Context context;
	private final String TAG = "APPHandler";
	
	public APPHandler(Context context){
		this.context = context;
	}
	
	/**
	 * Empty hook that runs before the code switch on every message, so a subclass can act on any
	 * code without replacing handleMessage.
	 */
	public void prepareHandle() {}

	@Override
	public void handleMessage(Message msg) {
		prepareHandle();
		// Case labels must stay distinct constants, so FusionCode values must never equal 1 or 2;
		// a code such as SERVER_ERROR (315) falls to default and is ignored.
		switch (msg.what) {
		case FusionCode.JSON_PARSE_SUCCESS:
			Log.d(TAG, "task success, start hanlde json data");
			break;
		case FusionCode.JSON_PARSE_ERROR:
			Log.d(TAG, "json parse error.");
			break;
		case FusionCode.NETWORK_ERROR:
			Log.d(TAG, "task fail because of net error.");
			Toast.makeText(context, R.string.net_error, 300).show();
			break;
		case 1: // 任务在等待中被取消
			Log.d(TAG, "task was cancelled when waitting.");
			break;
		case 2: // 任务在运行中被取消
			Log.d(TAG, "task was cancelled when running.");
			Toast.makeText(context, R.string.task_run_timeout, 300).show();
			break;
		default:
			break;
		}

	}

}
