/*
 * Starts a web search for the text "ISBN " followed by the scanned number, through
 * ResultHandler.webSearch.
 */
package com.google.zxing;

import android.app.Activity;

import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;

/** 图书ISBN: 用ISBN做网页搜索 */
public final class ISBNResultHandler extends ResultHandler {

	public ISBNResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		super(activity, result);
	}

	@Override
	public void handle() {
		webSearch("ISBN " + ((ISBNParsedResult) getResult()).getISBN());
	}
}
