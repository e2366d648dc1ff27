/*
 * Opens a compose screen for a scanned e-mail, addressed through the mailto URI and filled with
 * copy, blind copy, subject and body.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;

/** 邮件地址: 打开写邮件界面 */
public final class EmailAddressResultHandler extends ResultHandler {

	public EmailAddressResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handle() {
		EmailAddressParsedResult email = (EmailAddressParsedResult) getResult();
		String[] tos = email.getTos();
		// The URI carries only the first recipient; with none it is a bare "mailto:".
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (tos == null || tos.length == 0 ? "" : tos[0])));
		// The full recipient list is added as an extra only when there is more than one.
		if (tos != null && tos.length > 1) {
			intent.putExtra(Intent.EXTRA_EMAIL, tos);
		}
		intent.putExtra(Intent.EXTRA_CC, email.getCCs());
		intent.putExtra(Intent.EXTRA_BCC, email.getBCCs());
		intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
		intent.putExtra(Intent.EXTRA_TEXT, email.getBody());
		launchIntent(intent);
	}
}
