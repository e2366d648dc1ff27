/*
 * Binds ChatActivity.ChatListItem entries to bubble rows: each row gets the message text, and the
 * isLocal flag picks both the bubble drawable and the side of the row the bubble sits on.
 */
package com.dravilia.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.activity.ChatActivity;
import com.dravilia.activity.R;

import java.util.ArrayList;

/**
 * 聊天气泡列表: 自己发出的消息(isLocal为false)靠右, 收到的靠左
 */
public class ChatListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ChatActivity.ChatListItem> list;

	public ChatListAdapter(Activity activity, ArrayList<ChatActivity.ChatListItem> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root must be a LinearLayout containing a view with id content, since getView
			// casts it and looks that view up.
			convertView = activity.getLayoutInflater().inflate(R.layout.chat_list_item, null);
		}
		ChatActivity.ChatListItem item = list.get(position);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		content.setText(item.message);
		// Background and gravity are both set on every bind, so a recycled row never keeps the
		// other side's look; isLocal true gives msgbox_rec on the left.
		content.setBackgroundResource(item.isLocal ? R.drawable.msgbox_rec : R.drawable.msgbox_send);
		((LinearLayout) convertView).setGravity(item.isLocal ? Gravity.LEFT : Gravity.RIGHT);
		return convertView;
	}
}
