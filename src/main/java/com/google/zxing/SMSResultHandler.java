/*
 * Opens a compose-message screen addressed to the scanned number, with the message body prefilled.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;

/** 短信: 打开写短信界面, 填好号码和内容 */
public final class SMSResultHandler extends ResultHandler {

	public SMSResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handle() {
		SMSParsedResult sms = (SMSParsedResult) getResult();
		// Only the first of the scanned numbers becomes the recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms.getNumbers()[0]));
		intent.putExtra("sms_body", sms.getBody());
		launchIntent(intent);
	}
}
