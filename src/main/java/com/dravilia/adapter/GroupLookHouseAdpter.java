/*
 * Shows the entries of one GroupHouseBean, one row each with a title, a date plus time slot,
 * detail text and a sign-up count line. A null bean or a null entry list gives a count of zero.
 * getItem and getView read the list without that check, so they are only reached when getCount is
 * above zero.
 */
package com.dravilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.model.bean.GroupHouseBean;

public class GroupLookHouseAdpter extends BaseAdapter {
	private Context context;
	private GroupHouseBean groupBean;
	private ViewHolder holder;

	public GroupLookHouseAdpter(Context context, GroupHouseBean groupBean) {
		this.context = context;
		this.groupBean = groupBean;
	}

	@Override
	public int getCount() {
		return groupBean != null && groupBean.getGroupHouses() != null ? groupBean
				.getGroupHouses().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groupBean.getGroupHouses().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupHouseBean.GroupHouse groupHouse = groupBean.getGroupHouses().get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_look_house_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.tv_group_house_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_group_house_item_time);
			holder.detail = (TextView) convertView.findViewById(R.id.tv_group_house_item_detail);
			holder.count = (TextView) convertView.findViewById(R.id.tv_group_house_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(groupHouse.getTitle());
		// The date and time slot are joined by one space; a null part becomes the text "null"
		// through string concatenation.
		holder.time.setText(groupHouse.getActivity_time() + " "+groupHouse.getTime_quantum());
		holder.detail.setText(groupHouse.getDetail());
		// The count is placed between two fixed text pieces to form the sign-up line.
		holder.count.setText("已有"+ groupHouse.getCount()+"人报名");
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView time;
		TextView detail;
		TextView count;
	}
}
