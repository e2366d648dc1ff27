/*
 * Loads a list of group house-viewing events from a remote endpoint and shows them in a ListView.
 * The download and JSON parsing run on a worker thread that fills the shared groupbean field and
 * then messages dataHandler. The handler attaches the adapter on success (what 1) or swaps in the
 * offline layout on failure (what 2). Tapping an item passes the chosen GroupHouse, which must be
 * serializable, to GroupLookHouseDetail as the "bean" extra. Both the back key and the title
 * button finish through AndroidUtils.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravilia.activity.R;
import com.dravilia.adapter.GroupLookHouseAdpter;
import com.dravilia.model.bean.GroupHouseBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.JSONHandle;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举办看房团activity
 * 
 *
 */
public class GroupLookHouse extends DraviLiaStructActivity {
	/**
	 * Written by the worker thread in initData, then read by the handler and by item clicks. Both
	 * readers run only after message 1 has been sent.
	 */
	private GroupHouseBean groupbean;
	private ListView groupList;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. That is why view updates are posted here instead of being made on the
	 * worker.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				groupList.setAdapter(new GroupLookHouseAdpter(GroupLookHouse.this, groupbean));
			} else if (msg.what == 2) {
				// The whole content view is replaced, so the list set up in initView is no longer
				// shown after a failed load.
				setContentView(R.layout.network_offline);
				new BackListen(GroupLookHouse.this);
			}
		}
	
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the online branch builds the list and starts loading. Offline, groupList and
		// groupbean stay null.
		if (AndroidUtils.isOnline(this)) {
			setContentView(R.layout.group_look_house);
			initView();
			initData();
		} else {
			setContentView(R.layout.network_offline);
			new BackListen(this);
		}
	}
	/**
	 * Loads the list on a worker thread. On IOException or JSONException what == 2 is sent, so
	 * the network error layout is shown.
	 */
	private void initData() {
		new Thread() {
			public void run() {
				ConnectUtil util;
				try {
					util = new ConnectUtil(GroupLookHouse.this);
					String result = util.get("http://api.house-portal.example/v4/getteemlist/getdatamethod.do");
					// A new bean replaces any earlier one before parsing starts.
					groupbean = new GroupHouseBean();
					JSONArray ja = new JSONArray(result);
					for (int i = 0; i < ja.length(); i++) {
						GroupHouseBean.GroupHouse house = new GroupHouseBean.GroupHouse();
						JSONObject jo = ja.getJSONObject(i);
						house.setId(JSONHandle.getString(jo, "id"));
						house.setTitle(JSONHandle.getString(jo, "title"));
						house.setDetail(JSONHandle.getString(jo, "detail"));
						house.setActivity_time(JSONHandle.getString(jo, "activity_time"));
						house.setTime_quantum(JSONHandle.getString(jo, "time_quantum"));
						// The JSON key "apply_count" is stored through setCount.
						house.setCount(JSONHandle.getString(jo, "apply_count"));
						// The bean keeps the same order as the JSON array, which is what lets the
						// click handler look up items by list position.
						groupbean.getGroupHouses().add(house);
					}
					dataHandler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					dataHandler.sendEmptyMessage(2);
				} catch (JSONException e) {
					e.printStackTrace();
					dataHandler.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	private void initView() {
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		groupList = (ListView)findViewById(R.id.lv_group_list);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes straight into the bean's list. This relies on the adapter
				// showing the bean's items in the same order.
				GroupHouseBean.GroupHouse groupHouse = (GroupHouseBean.GroupHouse) groupbean.getGroupHouses().get(position);
				
				Intent intent = new Intent(GroupLookHouse.this,
						GroupLookHouseDetail.class);
				intent.putExtra("bean", groupHouse);
				AndroidUtils.draviliaStartActivity(GroupLookHouse.this, intent);
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Finishing happens on ACTION_DOWN of the back key, and the event still goes on to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {  
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				AndroidUtils.draviliaFinish(this);
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		}
	}
}
