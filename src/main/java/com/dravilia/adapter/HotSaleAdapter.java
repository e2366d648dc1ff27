/*
 * Lists hot-sale buildings, each row showing a name, title and subtitle, with a logo drawn by
 * FinalBitmap over a default bitmap. A tap while online opens a screen chosen by the entry's link
 * type. Type "1" logs an analytics event and opens the building detail tabs with the city, a
 * rewritten detail URL, the name and building type "1". Type "2" opens a web page with the link
 * URL and name. Other types do nothing, and offline taps show a toast.
 */
package com.dravilia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.activity.BrandWebActivity;
import com.dravilia.activity.BuildingDetailTab;
import com.dravilia.activity.R;
import com.dravilia.model.bean.BrandAndBuildingBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;
import com.mobclick.android.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HotSaleAdapter extends BaseAdapter {

	private FinalBitmap fb;
	private Bitmap defImg;
	private Activity activity;
	private ViewHolder viewHolder;
	private String city;
	private List<BrandAndBuildingBean.InfoBean> allBuildingBean;

	public HotSaleAdapter(FinalBitmap fb, Bitmap defBitmap, String city,
			List<BrandAndBuildingBean.InfoBean> allBuildingBean, Activity activity) {
		this.fb = fb;
		this.defImg = defBitmap;
		this.allBuildingBean = allBuildingBean;
		this.city = city;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return allBuildingBean != null ? allBuildingBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return allBuildingBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BrandAndBuildingBean.InfoBean infoBean = allBuildingBean.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.hotsale_building_listitem, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_building_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_building_detail);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.tv_building_price);
			viewHolder.building = (ImageView) convertView
					.findViewById(R.id.iv_hotsale_building);
			viewHolder.position = position;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final BrandAndBuildingBean.InfoBean infobean = allBuildingBean.get(position);

		// Text fields are written only when non-empty, so an empty value leaves the text from the
		// layout, or from the row that last used this view.
		if (!TextUtils.isEmpty(infobean.getName())) {
			viewHolder.name.setText(infobean.getName());
		}

		// FinalBitmap loads the logo URL into the image view, with defImg supplied as the default
		// bitmap.
		fb.display(viewHolder.building, infobean.getLogo(), defImg);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (AndroidUtils.isOnline(activity)==true) {
					// The link type must be non-null, since equals is called on it.
					if (infoBean.getLink_type().equals("1")) {
						MobclickAgent.onEvent(activity, "ENTER_BUILDING_DETAILTAB_FROM_HOTBUILDING");
						Intent intent = new Intent(activity,
								BuildingDetailTab.class);
						intent.putExtra("city_name", city);
						// Replaces one API path segment with another before passing the URL on;
						// for example ".../project/buildInterface!getDetialById?id=5" becomes
						// ".../v2/buildingAPI!getDetialById?id=5". A URL without that segment is
						// passed unchanged.
						String url = infoBean.getLink_url().replace("project/buildInterface!getDetialById", "v2/buildingAPI!getDetialById");
						intent.putExtra("url",url);
						intent.putExtra("building_name", infoBean.getName());
						intent.putExtra("building_type", "1");
						AndroidUtils.draviliaStartActivity(activity, intent);
					} else if (infoBean.getLink_type().equals("2")) {
						Intent it = new Intent(activity,
								BrandWebActivity.class);
						it.putExtra("url", infoBean.getLink_url());
						it.putExtra("building_name", infoBean.getName());
						AndroidUtils.draviliaStartActivity(activity, it);
					}
				}else {
					AndroidUtils.showToast(activity, ToastText.OFFLINE_NETWORK);
				}
				
			}
		});

		
		if (!TextUtils.isEmpty(infobean.getTitle())) {
			viewHolder.price.setText(infobean.getTitle());
		}
		if (!TextUtils.isEmpty(infobean.getSub_title())) {
			viewHolder.content.setText(infobean.getSub_title());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView content;
		TextView price;
		ImageView building;
		int position;
	}
}
