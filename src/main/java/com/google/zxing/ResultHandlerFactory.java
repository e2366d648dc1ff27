/*
 * Picks the ResultHandler that wraps a scanned Result. The raw result is parsed into a
 * ParsedResult, and its type is matched through a chain of equality checks, with a text handler as
 * the fallback.
 */
package com.google.zxing;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

/**
 * Manufactures Android-specific ResultHandlers from ZXing Results.
 */
public final class ResultHandlerFactory {

	/**
	 * Only the static factory method is meant to be used, so instances are never created.
	 */
	private ResultHandlerFactory() {
	}

	public static ResultHandler makeResultHandler(Activity activity,
			Result result) {
		ParsedResult parsedResult = parseResult(result);
		ParsedResultType type = parsedResult.getType();
		if (type.equals(ParsedResultType.ADDRESSBOOK)) {
			return new AddressBookResultHandler(activity, parsedResult);
		}
		if (type.equals(ParsedResultType.EMAIL_ADDRESS)) {
			return new EmailAddressResultHandler(activity, parsedResult);
		}
		if (type.equals(ParsedResultType.PRODUCT)) {
			// The product and ISBN handlers also receive the raw Result, not just the parsed form.
			return new ProductResultHandler(activity, parsedResult, result);
		}
		if (type.equals(ParsedResultType.URI)) {
			return new URIResultHandler(activity, parsedResult);
		}
		if (type.equals(ParsedResultType.WIFI)) {
			return new WifiResultHandler(activity, parsedResult);
		}
		if (type.equals(ParsedResultType.TEXT)) {
			return new TextResultHandler(activity, parsedResult);
		}
		if (type.equals(ParsedResultType.GEO)) {
			return new GeoResultHandler(activity, parsedResult);
		}
		if (type.equals(ParsedResultType.TEL)) {
			return new TelResultHandler(activity, parsedResult);
		}
		if (type.equals(ParsedResultType.SMS)) {
			return new SMSResultHandler(activity, parsedResult);
		}
		if (type.equals(ParsedResultType.CALENDAR)) {
			return new CalendarResultHandler(activity, parsedResult);
		}
		if (type.equals(ParsedResultType.ISBN)) {
			return new ISBNResultHandler(activity, parsedResult, result);
		}
		// Any type not matched above is handled as plain text.
		return new TextResultHandler(activity, parsedResult);
	}

	private static ParsedResult parseResult(Result rawResult) {
		return ResultParser.parseResult(rawResult);
	}

}
