/*
 * Turns a scanned contact card into the system's new-contact screen, prefilled with the card's
 * first name and first address, up to three phone numbers and three e-mails, and its organisation,
 * title and note. The intent is started through ResultHandler.launchIntent, which shows a toast if
 * no app handles it.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

/** 名片: 打开新建联系人界面, 填好姓名、电话、邮箱等 */
public final class AddressBookResultHandler extends ResultHandler {
	/**
	 * Phone and e-mail slots in order; the three entries in each array cap how many values are
	 * copied.
	 */
	private static final String[] PHONE_KEYS = { ContactsContract.Intents.Insert.PHONE,
			ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE };
	private static final String[] EMAIL_KEYS = { ContactsContract.Intents.Insert.EMAIL,
			ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL };

	public AddressBookResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handle() {
		AddressBookParsedResult card = (AddressBookParsedResult) getResult();
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		putFirst(intent, ContactsContract.Intents.Insert.NAME, card.getNames());
		putAll(intent, PHONE_KEYS, card.getPhoneNumbers());
		putAll(intent, EMAIL_KEYS, card.getEmails());
		putFirst(intent, ContactsContract.Intents.Insert.POSTAL, card.getAddresses());
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, card.getOrg());
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, card.getTitle());
		intent.putExtra(ContactsContract.Intents.Insert.NOTES, card.getNote());
		launchIntent(intent);
	}

	private static void putFirst(Intent intent, String key, String[] values) {
		// Null or empty arrays add nothing; otherwise only the first value is used, e.g. the first
		// of two names.
		if (values != null && values.length > 0) {
			intent.putExtra(key, values[0]);
		}
	}

	private static void putAll(Intent intent, String[] keys, String[] values) {
		// Copies pairwise up to the shorter array, e.g. four numbers fill the three phone slots
		// and the fourth is dropped; null copies nothing.
		for (int i = 0; values != null && i < values.length && i < keys.length; i++) {
			intent.putExtra(keys[i], values[i]);
		}
	}
}
