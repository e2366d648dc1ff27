/*
 * Opens the scanned location's geo URI with ACTION_VIEW; if no installed app can handle it,
 * launchIntent shows a toast instead.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;

/** 地理位置: 用地图应用打开 */
public final class GeoResultHandler extends ResultHandler {

	public GeoResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handle() {
		launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(((GeoParsedResult) getResult()).getGeoURI())));
	}
}
