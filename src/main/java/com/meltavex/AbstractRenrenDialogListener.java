/*
 * Gives fixed page-callback defaults: onPageBegin returns 2 for URLs containing "display",
 * otherwise 0; the other callbacks do nothing or return false.
 */
package com.meltavex;

import com.meltavex.view.RenrenDialogListener;

abstract class AbstractRenrenDialogListener implements RenrenDialogListener {

	@Override
	public void onPageFinished(String url) {
	}

	@Override
	public int onPageBegin(String url) {
    	int action = 0;
    	if (url.contains("display")) {
    		action = 2;
    	}
    	return action;
	}

	@Override
	public boolean onPageStart(String url) {
		return false;
	}

}
