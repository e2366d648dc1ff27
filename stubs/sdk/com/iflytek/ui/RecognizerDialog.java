// Stand-in for iFlytek's RecognizerDialog: there is no speech device here, so the dialog only says so and hands back no result.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class RecognizerDialog extends Dialog {
	public RecognizerDialog(Context context, String params) {
		super(context);
		TextView text = new TextView(context);
		text.setPadding(40, 40, 40, 40);
		text.setText("语音识别不可用");
		setContentView(text);
		setCanceledOnTouchOutside(true);
	}

	public void setListener(RecognizerDialogListener listener) {
	}
}
