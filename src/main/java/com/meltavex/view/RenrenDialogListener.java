/*
 * Callbacks that take the page URL as an authorization dialog loads its pages: begin, start and
 * finished.
 */
package com.meltavex.view;

/**
 * Renren授权对话框的页面回调
 */
public interface RenrenDialogListener {

	void onPageFinished(String url);

	int onPageBegin(String url);

	boolean onPageStart(String url);
}
