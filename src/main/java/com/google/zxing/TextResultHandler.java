/*
 * Shows the scanned content, with carriage returns removed, in a dialog whose single button just
 * closes it.
 */
package com.google.zxing;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.zxing.client.result.ParsedResult;

/** 文本(及未单独处理的类型): 显示内容 */
public final class TextResultHandler extends ResultHandler {

	public TextResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handle() {
		new AlertDialog.Builder(getActivity()).setTitle("扫描结果").setMessage(getDisplayContents())
				.setPositiveButton("确定", null).show();
	}
}
