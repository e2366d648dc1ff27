/*
 * Base activity for the app's screens. In onCreate it removes the title bar and creates the
 * shared-preferences helper. It reports each resume and pause to MobclickAgent, consumes the menu
 * key, and sends back-key presses to AndroidUtils.draviliaFinish. Subclasses override the empty
 * click handlers and the two doSomeThing hooks. picListener passes each message to
 * doSomeThingWhileGetPic. dataHandler stores the first Account of a result list when its message
 * is "success".
 */
package com.dravilia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.dravilia.model.bean.Account;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 项目基类
 */
public class DraviLiaStructActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	private SystemSettingSharedPreferencesUtils sssp;
	private static final int ITEM0 = Menu.FIRST;
	private static final int ITEM1 = Menu.FIRST + 1;
	private static final int ITEM2 = Menu.FIRST + 2;
	private static final int ITEM3 = Menu.FIRST + 3;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is set, so it runs here, before
		// subclasses call setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// dataHandler uses sssp, so sssp has to exist before any data message is handled.
		sssp = new SystemSettingSharedPreferencesUtils(this);
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
	}

	/**
	 * 监听菜单
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true marks the menu key as handled, so the default menu handling never runs.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 图片完成加载应答处理
	 * 
	 * @param msg
	 */
	protected void doSomeThingWhileGetPic(Message msg)
	{

	}

	/**
	 * 数据完成加载应答处理
	 * 
	 * @param msg
	 */
	protected void doSomeThingWhileGetData(Message msg)
	{

	}

	/**
	 * 异步图片处理获取侦听器
	 */
	protected Handler picListener = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// picListener only forwards the message, so subclasses add behaviour by overriding
			// doSomeThingWhileGetPic.
			doSomeThingWhileGetPic(msg);

		}
	};

	/**
	 * 异步处理获取侦听器
	 */
	private Handler dataHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.obj is cast unchecked to a list of Account; a null obj is allowed and ends the
			// handling below.
			ArrayList<Account> beans = (ArrayList<Account>) msg.obj;

			if (beans != null && beans.size() > 0)
			{
				Account account = beans.get(0);
				// Only the first account is checked, and trim means a message such as " success "
				// still counts; only a match is saved to preferences.
				if (account.getMessage().trim().equals("success"))
				{
					sssp.saveAccount(account);
				}
			}

		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// 拦截返回
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// The finish helper runs on key down, and the event still reaches the platform's own
			// dispatch afterwards.
			AndroidUtils.draviliaFinish(this);
		}
		return super.dispatchKeyEvent(event);
	}

}
