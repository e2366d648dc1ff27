/*
 * Base for the scan-result handlers: it holds the activity and parsed result given at
 * construction, and gives subclasses webSearch and launchIntent. Each subclass then only builds
 * the intent or dialog for its own result type in handle.
 */
package com.google.zxing;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.google.zxing.client.result.ParsedResult;

/**
 * 扫描结果的处理: getDisplayContents给出要显示的内容, handle执行该类结果的默认操作
 */
public abstract class ResultHandler {
	private final Activity activity;
	private final ParsedResult result;

	ResultHandler(Activity activity, ParsedResult result) {
		this.activity = activity;
		this.result = result;
	}

	final ParsedResult getResult() {
		return result;
	}

	final Activity getActivity() {
		return activity;
	}

	public CharSequence getDisplayContents() {
		// Carriage returns are removed, so CRLF line ends show as single line breaks.
		return result.getDisplayResult().replace("\r", "");
	}

	/** 执行默认操作(打开网址、拨号、发短信等) */
	public abstract void handle();

	final void webSearch(String query) {
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		launchIntent(intent);
	}

	final void launchIntent(Intent intent) {
		// When no app can handle the intent, the ActivityNotFoundException is caught and a short
		// toast is shown instead.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "手机上没有能处理该内容的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
