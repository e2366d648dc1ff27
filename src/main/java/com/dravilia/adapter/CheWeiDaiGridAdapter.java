/*
 * Binds a list of title/value maps to grid cells, each showing the title plus a colon and a value.
 * One fixed title gets its own layout: the value goes into a separate text view, and the unit view
 * is restored to the text it had when inflated, which is kept in that view's tag. Every other
 * title hides the separate view and writes its value into the unit view instead.
 */
package com.dravilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CheWeiDaiGridAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, String>> list;
	private Context context;
	private Holder holder;
	public CheWeiDaiGridAdapter(ArrayList<HashMap<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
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
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cheweidai_grid_item, null);
			
			holder.chewei_gujia = (TextView) convertView.findViewById(R.id.chewei_gujia);
			holder.chewei_gujia_tv = (TextView) convertView.findViewById(R.id.chewei_gujia_tv);
			holder.chewei_danwei_tv = (TextView) convertView.findViewById(R.id.chewei_danwei_tv);
			// Saves the layout's original unit text so later binds can restore it after other rows
			// have overwritten it on this reused view.
			holder.chewei_danwei_tv.setTag(holder.chewei_danwei_tv.getText());
			
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		// Each map needs a non-null "title" entry, because equals is called on it below.
		String title = list.get(position).get("title");
		String value = list.get(position).get("value");
		if(title.equals("车位估价")){
			holder.chewei_gujia_tv.setVisibility(View.VISIBLE);
			holder.chewei_gujia_tv.setText(value);
			holder.chewei_danwei_tv.setText((CharSequence) holder.chewei_danwei_tv.getTag());
		}
		else{
			holder.chewei_gujia_tv.setVisibility(View.GONE);
			holder.chewei_danwei_tv.setText(value);
		}
		holder.chewei_gujia.setText(title+":");
		return convertView;
	}
	static class Holder{
		TextView chewei_gujia;
		TextView chewei_gujia_tv;
		TextView chewei_danwei_tv;
		
	}
}
