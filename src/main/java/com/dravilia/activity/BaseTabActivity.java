package com.dravilia.activity;

import android.app.TabActivity;
import android.view.KeyEvent;

import com.dravilia.utils.AndroidUtils;

public class BaseTabActivity extends TabActivity {

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { // 监听返回键
		// Back on key-down finishes through draviliaFinish, and the event still reaches super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下返回键事件响应方法
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 表明点击了返回按钮
				AndroidUtils.draviliaFinish(BaseTabActivity.this);
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
