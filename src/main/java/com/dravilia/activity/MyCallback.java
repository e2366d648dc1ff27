/*
 * Wraps one ConnectUtil.doUpOrDown call on the given URL in a Callable, so an executor can run it
 * and return its Boolean result.
 */
package com.dravilia.activity;

import android.app.Activity;

import com.dravilia.utils.ConnectUtil;

import java.util.concurrent.Callable;

class MyCallback implements Callable<Boolean> {
	private Activity ctx = null;
	private String url = "";

	public MyCallback(Activity ctx, String url) {
		this.ctx = ctx;
		this.url = url;
	}

	@Override
	public Boolean call() throws Exception {
		return new ConnectUtil(ctx).doUpOrDown(this.url);
	}

}
