/*
 * Binds a list of AdvertisesBean entries to rows that show a shortened name and the average price,
 * plus a right-hand image whose role depends on flag. While flag is true the image is an arrow and
 * tapping it does nothing here. setFlag switches to the other mode, where the image is a delete
 * icon. Tapping it then removes that entry from the BeanItem store under "buildings" and from the
 * list, refreshes the rows and sends message 0 to the handler. Only the three-argument constructor
 * sets handler.
 */
package com.dravilia.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.model.bean.AdvertisesBean;
import com.dravilia.model.db.BeanItem;

import java.util.ArrayList;
import java.util.List;

public class AdsListAdapter extends BaseAdapter {
	private boolean flag = true;
	private BeanItem bi = null;
	private List<AdvertisesBean> items;
	private LayoutInflater mInflater;
	private Context context;
	private Handler handler;

	public AdsListAdapter(Context context, ArrayList<AdvertisesBean> item) {
		this.items = item;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		bi = BeanItem.getInstance(context);
	}
	
	public AdsListAdapter(Context context, ArrayList<AdvertisesBean> item, Handler handler) {
		this.items = item;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		bi = BeanItem.getInstance(context);
		this.handler = handler;
	}
	
	public boolean isFlag() {
		return flag;
	}

	/**
	 * Toggles rather than sets, so each call flips the mode; rows pick up the new icon only when
	 * getView runs again.
	 */
	public void setFlag() {
		this.flag = !flag;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setContent(ArrayList<AdvertisesBean> items) {
		this.items = items;
	}
	ViewHolder holder;
	@Override
	public View getView(
            int position,
            View convertView,
            ViewGroup parent) {
		if (items != null) {
			convertView = mInflater.inflate(R.layout.item,
					null);
		}	
		holder = new ViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.building_name);
		holder.price = (TextView) convertView
				.findViewById(R.id.building_price);
		holder.localPosition = (TextView) convertView
				.findViewById(R.id.building_local_position);
		final ImageView rightBtn = (ImageView)convertView.findViewById(R.id.arrow_image);
		convertView.setTag(holder);
		AdvertisesBean ads = items.get(position);
		if (ads != null && holder != null) {
			String name = ads.getProperty_name();
			// Names longer than five characters are cut to five plus an ellipsis, e.g. "ABCDEFGH"
			// becomes "ABCDE...".
			if (name.length() > 5) {
				name = name.substring(0, 5) + "...";
			}
			holder.name.setText(name);
			holder.price.setText(ads.getAverage_price());
			holder.localPosition.setText(ads.getProperty_name());
		}
		// The row index is stored on the image so the click handler reads it when tapped instead
		// of relying on a captured variable.
		rightBtn.setTag(position);
		if(flag) {
			rightBtn.setBackgroundResource(R.drawable.arrow_right);
		} else {
			rightBtn.setBackgroundResource(R.drawable.manage_delete);
		}
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!flag) {
					// After the entry is removed by object and notifyDataSetChanged runs, later
					// rows shift up and are re-tagged with their new indices on redraw.
					int i = (Integer)v.getTag();
					AdvertisesBean adsBean = items.get(i);
					bi.deleteItem(adsBean.getProperty_name(), null, "buildings");
					items.remove(adsBean);
					AdsListAdapter.this.notifyDataSetChanged();
					handler.sendEmptyMessage(0);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView price;
		TextView localPosition;
	}
}
