/*
 * Shows saved search keys as one-line text rows and turns a tap into a Handler message for the
 * screen that owns the Handler. On a tap, AndroidUtils.readHistory is asked for a stored
 * MapBuildingDetail under the tapped key. If it returns one, the Handler gets what=1 with that
 * detail under "mbd". If not, it gets what=0 with the plain key under "key", so the receiver can
 * search again. Row views are reused through the NameHolder kept in each view's tag.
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
import com.dravilia.model.bean.MapSearchHistory;
import com.dravilia.utils.AndroidUtils;

import java.util.ArrayList;

public class MapSearchHistoryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backs getCount, getItem and both reads by position, so it must not be null.
	 */
	private ArrayList<MapSearchHistory> mapSearchHistories;
	private LayoutInflater mInflater;
	private NameHolder holder;
	private MapSearchHistory mapSearchHistory;

	private Handler handler;

	public MapSearchHistoryAdapter(Context context, ArrayList<MapSearchHistory> ah, Handler objhandler) {
		this.context = context;
		this.mapSearchHistories = ah;
		this.handler = objhandler;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mapSearchHistories.size();
	}

	@Override
	public Object getItem(int position) {
		return mapSearchHistories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// mapSearchHistory is one field shared by every row, so each getView call overwrites it;
		// the click listener reads the list again instead of trusting it.
		mapSearchHistory = mapSearchHistories.get(position);
		if (convertView == null) {
			holder = new NameHolder();
			convertView = mInflater.inflate(R.layout.search_result_text_item, null);
			holder.itemName = (TextView) convertView.findViewById(R.id.search_result_text_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (NameHolder) convertView.getTag();
		}

		if (mapSearchHistory != null)
			if (mapSearchHistory.getSearchKey() != null && !mapSearchHistory.getSearchKey().equals(""))
				holder.itemName.setText(mapSearchHistory.getSearchKey());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position captured when the row was bound picks the entry at tap time.
				mapSearchHistory = mapSearchHistories.get(position);
				// The result is cast to MapBuildingDetail; null means there is no stored detail
				// for this key and leads to the what=0 branch.
				MapBuildingDetail mbd = (MapBuildingDetail) AndroidUtils.readHistory(mapSearchHistory.getSearchKey());
				Message msg = new Message();
				if (mbd != null) {
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putSerializable("mbd", mbd);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} else {
					msg.what = 0;
					Bundle bundle = new Bundle();
					bundle.putString("key", mapSearchHistory.getSearchKey());
					msg.setData(bundle);
					handler.sendMessage(msg);
				}

			}
		});

		return convertView;
	}

	/**
	 * Cached in the row view's tag so the TextView lookup runs only when a row is first inflated.
	 */
	class NameHolder {
		private int position;
		private TextView itemName;
	}

}
