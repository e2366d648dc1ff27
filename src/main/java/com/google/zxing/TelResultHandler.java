/*
 * Opens the dialer with the number from the scanned tel URI; ACTION_DIAL only fills it in and does
 * not place the call.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;

/** 电话号码: 打开拨号界面 */
public final class TelResultHandler extends ResultHandler {

	public TelResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handle() {
		launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse(((TelParsedResult) getResult()).getTelURI())));
	}
}
