/*
 * Lists cities by name inside the city picker screen; tapping one returns that city to the caller
 * and closes the picker. The result Intent carries the city name and the values of getP_jingdu,
 * getP_weidu and getMapLevel under the extras "jing", "wei" and "map_level". It is set with result
 * code 0 before AndroidUtils.draviliaFinish ends the screen.
 */
package com.dravilia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.activity.LoushiMapActivity;
import com.dravilia.activity.LoushiMapCityList;
import com.dravilia.activity.R;
import com.dravilia.model.bean.CityBean;
import com.dravilia.utils.AndroidUtils;

import java.util.ArrayList;

public class LoushiCityListAdapter extends BaseAdapter {

	private ArrayList<CityBean> datas;
	private LayoutInflater inflater;
	private LoushiMapCityList ctx;
	private ItemHolder holder;

	public LoushiCityListAdapter(LoushiMapCityList ctx ,ArrayList<CityBean> datas) {
		this.ctx = ctx;
		inflater = (LayoutInflater) ctx.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.datas = datas;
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

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_select_city_item, null);

			holder = new ItemHolder();
			holder.itemImg = (ImageView) convertView.findViewById(R.id.city_img_select);
			holder.itemName = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		}else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		CityBean bean = datas.get(position);
		holder.position = position;
		// A null entry leaves the name text unchanged.
		if(bean != null){
			holder.itemName.setText(bean.getCityname());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent(ctx,LoushiMapActivity.class);

				// Looks up the entry again at tap time, using the position captured when the row
				// was bound.
				CityBean cb2 = datas.get(position);
				it.putExtra("result", cb2.getCityname());
				it.putExtra("jing", cb2.getP_jingdu());
				it.putExtra("wei", cb2.getP_weidu());
				it.putExtra("map_level", cb2.getMapLevel());
				// The result has to be set before the activity finishes so the launching activity
				// receives it.
				ctx.setResult(0, it);
				AndroidUtils.draviliaFinish(ctx);
			}
		});
		
		return convertView;
	}
	
	class ItemHolder{
		private ImageView itemImg;
		private TextView itemName;
		int position;
	}
}
