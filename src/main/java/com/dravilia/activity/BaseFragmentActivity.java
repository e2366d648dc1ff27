package com.dravilia.activity;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.dravilia.utils.AndroidUtils;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { // 监听返回键
		// Back on key-down finishes through draviliaFinish with the home transition, and the event
		// still reaches super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下返回键事件响应方法
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 表明点击了返回按钮
				AndroidUtils.draviliaFinish(BaseFragmentActivity.this);
				overridePendingTransition(R.anim.home_enter2, R.anim.back_exit2);
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
