// Stand-in for iFlytek's RecognizerDialog: there is no speech device here. When the system property
// iflytek.speech.text holds what was "said", showing the dialog hands that text to the listener as one result and
// closes it; otherwise the dialog only says that recognition is unavailable.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		TextView text = new TextView(context);
		text.setPadding(40, 40, 40, 40);
		text.setText("语音识别不可用");
		setContentView(text);
		setCanceledOnTouchOutside(true);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		final String said = System.getProperty("iflytek.speech.text", "");
		if (said.isEmpty() || listener == null)
			return;
		getWindow().getDecorView().post(new Runnable() {
			public void run() {
				RecognizerResult r = new RecognizerResult();
				r.text = said;
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(r);
				listener.onResults(results, true);
				listener.onEnd(null);
				dismiss();
			}
		});
	}
}
