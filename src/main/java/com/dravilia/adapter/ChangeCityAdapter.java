/*
 * Adapts a list of ChangeCityBean to list rows, showing one city name per row and reusing recycled
 * row views. The list is kept by reference, so changes to it appear once the adapter is told the
 * data changed.
 */
package com.dravilia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.model.bean.ChangeCityBean;

import java.util.List;

/**
 * 切换城市列表, 每行一个城市名; 点击由ChangeCityActivity处理
 */
public class ChangeCityAdapter extends BaseAdapter {
	private List<ChangeCityBean> citys;
	private Activity activity;

	public ChangeCityAdapter(List<ChangeCityBean> citys, Activity activity) {
		this.citys = citys;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it does not follow a city when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated root is cast to TextView, so change_city_item must be a single
			// TextView.
			convertView = activity.getLayoutInflater().inflate(R.layout.change_city_item, null);
		}
		((TextView) convertView).setText(citys.get(position).getCity_name());
		return convertView;
	}
}
