/*
 * Opens the system's new-event screen for a scanned calendar event, filled with its start and end
 * times, all-day flag, title, location and description.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;

/** 日程: 打开新建日程界面 */
public final class CalendarResultHandler extends ResultHandler {

	public CalendarResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handle() {
		CalendarParsedResult event = (CalendarParsedResult) getResult();
		long start = event.getStartTimestamp();
		// An event with no end gets its start as the end, giving a zero-length event instead of
		// reading an absent end timestamp.
		long end = event.getEnd() == null ? start : event.getEndTimestamp();
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
		// The all-day flag is taken from the start alone.
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isStartAllDay());
		intent.putExtra(CalendarContract.Events.TITLE, event.getSummary());
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
		intent.putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription());
		launchIntent(intent);
	}
}
