/*
 * Subclasses RecognizerDialog without changing it: the constructor passes both arguments to the
 * parent, and the dismiss-listener override delegates.
 */
package com.dravilia.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.ui.RecognizerDialog;

public class MyVoiceDialog extends RecognizerDialog {

	public MyVoiceDialog(Context arg0, String arg1) {
		super(arg0, arg1);
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}

}
