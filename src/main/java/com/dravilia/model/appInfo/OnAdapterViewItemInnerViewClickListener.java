package com.dravilia.model.appInfo;

import android.view.View;

/**
 * Callback given the clicked inner view, its item position and item object.
 */
public interface OnAdapterViewItemInnerViewClickListener {

	public void doClickAction(View view, int position, Object obj);
}
