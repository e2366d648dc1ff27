/*
 * Wraps one indeterminate, cancelable ProgressDialog built at construction, letting callers set
 * text and toggle visibility; show and close check the current state first and silently ignore
 * runtime failures.
 */
package com.dravilia.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	private ProgressDialog pd;

	public DialogUtil(Context context, int titleId, int messageId) {
		pd = new ProgressDialog(context);
		// The value -100 means leave the title or message unset.
		if (titleId != -100)
			pd.setTitle(titleId);
		if (messageId != -100)
			pd.setMessage(context.getResources().getText(messageId));
		pd.setCancelable(true);
		pd.setIndeterminate(true);
	}

	public void setMessage(String message) {
		if (pd != null)
			pd.setMessage(message);
	}

	public void setTitle(String title) {
		if(pd!=null)
		pd.setTitle(title);
	}

	public void showProgress() {
		if(pd != null )
		{
			if(!pd.isShowing())
			{
				// A RuntimeException from show is discarded so the caller continues without a
				// dialog.
				try{
				pd.show();
				}catch(RuntimeException e)
				{}
			}
		}
	}

	public void closeProgress() {
		if(pd !=null)
		{
			if(pd.isShowing())
			{
				try{
				pd.dismiss();
				}catch(RuntimeException e)
				{}
			}
		}
	}

}
