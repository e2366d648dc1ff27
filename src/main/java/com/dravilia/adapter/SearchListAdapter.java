/*
 * Lists building search results and turns a tap into a Handler message. Each row shows the
 * building name, followed by the city in parentheses when one is set. The first billCount rows
 * also show a second label. A tap sends the tapped MapBuildingDetail to the given Handler as
 * what=1 under "mbd".
 */
package com.dravilia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.model.bean.MapBuildingDetail;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
	private ArrayList<MapBuildingDetail> datas;
	private Context ctx;
	private LayoutInflater mInflater;
	private NameHolder holder;
	private Handler getSimpleDetailHandler;
	private MapBuildingDetail mbd;
	/**
	 * Number of leading rows, counted from position 0, that show the bill label; it is taken from
	 * the constructor's supplement argument.
	 */
	private int billCount;
	
	public SearchListAdapter(Context ctx, ArrayList<MapBuildingDetail> data, Handler objHandler,int supplement) {
		this.ctx = ctx;
		this.datas = data;
		this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.getSimpleDetailHandler = objHandler;
		this.billCount = supplement;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// mbd is a field shared by all rows and is overwritten on each bind; the click listener
		// reads the list again by position.
		mbd = datas.get(position);
		if (convertView == null) {
			holder = new NameHolder();
			convertView = mInflater.inflate(R.layout.search_result_text_item, null);
			holder.itemName = (TextView) convertView.findViewById(R.id.search_result_text_item_tv);
			holder.bill = (TextView) convertView.findViewById(R.id.search_result_text_bill);
			convertView.setTag(holder);
		} else {
			holder = (NameHolder) convertView.getTag();
		}
		if (mbd != null) {
			// A name "A" with city "B" shows as "A (B)"; a null or empty city shows only "A".
			if (mbd.getCityName() != null && !mbd.getCityName().equals(""))
				holder.itemName.setText(mbd.getName() + " (" + mbd.getCityName() + ")");
			else
				holder.itemName.setText(mbd.getName());
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks the entry up again by the captured position, so the message carries the
				// tapped row's building.
				mbd = datas.get(position);
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("mbd", mbd);
				msg.setData(bundle);
				getSimpleDetailHandler.sendMessage(msg);
			}
		});
		// Both branches set visibility because rows are recycled; with billCount 3, rows 0 to 2
		// show the label and the rest hide it.
		if (position < billCount) {
			holder.bill.setVisibility(View.VISIBLE);
		} else {
			holder.bill.setVisibility(View.GONE);
		}

		return convertView;
	}

	class NameHolder {
		private int position;
		private TextView itemName;
		private TextView bill;
	}
}
