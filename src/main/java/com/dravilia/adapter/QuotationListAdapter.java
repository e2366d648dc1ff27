/*
 * Lists quotation entries as title and content rows. Tapping a row opens QuatationDetailActivity
 * with the row's bean under "quatationBean" and the adapter's title under "title". The Context
 * passed in must be an Activity, because the click path casts it before starting the screen.
 */
package com.dravilia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.activity.QuatationDetailActivity;
import com.dravilia.activity.R;
import com.dravilia.model.bean.QuatationBean;
import com.dravilia.utils.AndroidUtils;

import java.util.List;

public class QuotationListAdapter extends BaseAdapter {

	List<QuatationBean> blogItemList;
	private Context context;
	private LayoutInflater mInflater;
	ViewHolder holder;
	private String title;

	public QuotationListAdapter(Context context, List<QuatationBean> result,
			String title) {
		this.blogItemList = result;
		this.context = context;
		this.title = title;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return blogItemList != null ? blogItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return blogItemList != null ? blogItemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup filler) {
		// This local holder shadows the field of the same name; only the local one is used here.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.quotation_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.quaTitle);
			holder.content = (TextView) convertView
					.findViewById(R.id.quaContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the click listener opens the entry this row was bound to.
		final QuatationBean qua = blogItemList.get(position);

		if (qua != null) {
			// getTitle and getContent must not return null here, since trim is called on both.
			holder.title.setText(qua.getTitle().trim());
			holder.content.setText(qua.getContent().trim());
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						QuatationDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("quatationBean", qua);
				bundle.putString("title", title);
				intent.putExtras(bundle);
				// A Context that is not an Activity fails this cast with ClassCastException when
				// the row is tapped.
				AndroidUtils.draviliaStartActivity((Activity) context, intent);
			}
		});

		return convertView;
	}
	
	Handler handler  = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				msg.getData().get("");
				break;
			}
		}
	};

	class ViewHolder {
		private TextView title;
		private TextView content;
	}
}
