/*
 * Starts a web search for the scanned product barcode, using the parsed result's normalized
 * product ID, through ResultHandler.webSearch.
 */
package com.google.zxing;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;

/** 商品条码: 用条码号做网页搜索 */
public final class ProductResultHandler extends ResultHandler {

	public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		super(activity, result);
	}

	@Override
	public void handle() {
		webSearch(((ProductParsedResult) getResult()).getNormalizedProductID());
	}
}
