/*
 * Binds StoreBean.Store entries to near_store_item rows, reusing views through a ViewHolder kept
 * as the row's tag. Each row gets a logo, a dial button, the store name and two optional blocks,
 * one for rental (zu_*) and one for resale (esf_*). Each block appears only when its price is
 * non-empty, and a divider between them appears only when both do. The logo starts as the default
 * image and is replaced by a loaded bitmap scaled with AndroidUtils.zoomImage. The loaded bitmap
 * is drawn only if the image view's tag still holds the same URL. The phone text and button are
 * hidden together when there is no telephone.
 */
package com.dravilia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.model.bean.StoreBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {
	
	/**
	 * Overwritten on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder;
	private ArrayList<StoreBean.Store> stores;
	private Context context;
	
	/**
	 * The context is cast to Activity when the phone button is clicked, so it must be an Activity.
	 */
	public StoreAdapter(ArrayList<StoreBean.Store> stores, Context context) {
		super();
		this.stores = stores;
		this.context = context;
		
	}

	@Override
	public int getCount() {
		// A null list reports zero rows; getItem and getView still dereference the list directly.
		return stores == null ? 0 : stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StoreBean.Store store = stores.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.near_store_item, null);
			holder.store_item_img = (ImageView) convertView.findViewById(R.id.iv_near_store_item_img);
			holder.store_item_phone = (ImageView)convertView.findViewById(R.id.near_store_phone_btn);
			holder.store_item_name = (TextView)convertView.findViewById(R.id.tv_near_store_item_name);
			holder.store_item_tencent_time = (TextView) convertView.findViewById(R.id.tv_near_store_item_tencent_time);
			holder.store_item_tencent_price = (TextView) convertView.findViewById(R.id.tv_near_store_item_tencent_price);
			holder.store_item_tencent_price_unit = (TextView) convertView.findViewById(R.id.tv_near_store_item_tencent_price_unit);
			holder.store_item_tencent_content = (TextView) convertView.findViewById(R.id.tv_near_store_item_tencent_content);
			holder.store_item_sale_detail = (TextView) convertView.findViewById(R.id.tv_near_store_item_sale_detail);
			holder.store_item_sale_time = (TextView) convertView.findViewById(R.id.tv_near_store_item_sale_time);
			holder.store_item_sale_time_unit = (TextView) convertView.findViewById(R.id.tv_near_store_item_sale_time_unit);
			holder.store_item_sale_content = (TextView) convertView.findViewById(R.id.tv_near_store_item_sale_content);
			holder.store_phone = (TextView)convertView.findViewById(R.id.tv_near_store_phone);
			// Kept as plain Views because only their visibility changes.
			holder.tv_near_store_item_sale_ll = convertView.findViewById(R.id.tv_near_store_item_sale_ll);
			holder.tv_near_store_item_tencent_ll = convertView.findViewById(R.id.tv_near_store_item_tencent_ll);
			holder.tv_near_store_item_tencent_d = convertView.findViewById(R.id.tv_near_store_item_tencent_d);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo is loaded only when its URL contains gif, jpg or png. Otherwise the image view
		// keeps the default image.
		holder.store_item_img.setImageResource(R.drawable.default_small_img);
		// The URL stored as the tag marks which store this image view belongs to. A recycled row
		// gets a new tag here, which makes callbacks from its earlier store fail the equality
		// check.
		holder.store_item_img.setTag(store.getLogopic());
		// The check is a substring test, not a suffix test, so a URL containing "png" anywhere,
		// even in a directory name, is loaded.
		if (store.getLogopic().contains("gif")
				|| store.getLogopic().contains("jpg") || store.getLogopic().contains("png")) {
			// the callback may run after other rows were bound, so keep this row's holder
			final ViewHolder rowHolder = holder;
			Bitmap bitmap = AsyncImageLoader.loadDrawable(context,
					 store.getLogopic(), new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void imageLoaded(Bitmap imageDrawable, int cbID) {
							// The bitmap is scaled to the loushi_map_left dimension first and then
							// drawn only if the tag still matches this store's URL.
							Bitmap bitmap = AndroidUtils.zoomImage(imageDrawable, StoreAdapter.this.context.getResources().getDimension(R.dimen.loushi_map_left));
							if (store.getLogopic().equals(rowHolder.store_item_img.getTag())) {
								rowHolder.store_item_img.setImageBitmap(bitmap);
								rowHolder.store_item_img.invalidate();
							}
						}
					}, 0, R.drawable.default_small_img);
			if (bitmap != null) {
				// A bitmap returned at once is scaled the same way as one delivered to the
				// callback, so both paths give the same size.
				bitmap = AndroidUtils.zoomImage(bitmap, context.getResources().getDimension(R.dimen.loushi_map_left));
				holder.store_item_img.setImageBitmap(bitmap);
				holder.store_item_img.invalidate();
			}
		}

		holder.store_item_phone.setTag(store.getStore_tel());
		holder.store_item_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = (String) v.getTag();
				// Dashes are stripped before dialing; for example "12-345-678" becomes "12345678".
				tel = tel.replace("-", "");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("tel:" + tel));
				AndroidUtils.draviliaStartActivity((Activity) context, intent);
			}
		});
		holder.store_item_name.setText(store.getStore_name());
		if(!TextUtils.isEmpty(store.getZu_price())){
			holder.tv_near_store_item_tencent_ll.setVisibility(View.VISIBLE);
			holder.store_item_tencent_time.setText(store.getZu_release_time());
			holder.store_item_tencent_price.setText(store.getZu_price());
			holder.store_item_tencent_price_unit.setText(store.getZu_price_unit());
			// The content line joins room type, area and floor with " | ".
			holder.store_item_tencent_content.setText(store.getZu_room_type()+" | "+store.getZu_area()+" | "+store.getZu_floor());
		}else{
			holder.tv_near_store_item_tencent_ll.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(store.getEsf_price())){
			holder.tv_near_store_item_sale_ll.setVisibility(View.VISIBLE);
			// This visibility is provisional; the check below sets the divider's final state.
			holder.tv_near_store_item_tencent_d.setVisibility(View.VISIBLE);
			holder.store_item_sale_detail.setText(store.getEsf_release_time());
			holder.store_item_sale_time.setText(store.getEsf_price());
			holder.store_item_sale_time_unit.setText(store.getEsf_price_unit());
			// The resale line joins the same three fields with " / " instead of " | ".
			holder.store_item_sale_content.setText(store.getEsf_room_type()+" / "+store.getEsf_area()+" / "+store.getEsf_floor());
		}else{
			holder.tv_near_store_item_sale_ll.setVisibility(View.GONE);
		}
		
		// The divider needs both prices. With only a rental price the rental block shows and the
		// divider is GONE, which overrides the VISIBLE set above.
		if(!TextUtils.isEmpty(store.getZu_price()) && !TextUtils.isEmpty(store.getEsf_price())){
			holder.tv_near_store_item_tencent_d.setVisibility(View.VISIBLE);
		}else{
			holder.tv_near_store_item_tencent_d.setVisibility(View.GONE);
		}
				
		// The text and the dial button are shown or hidden as a pair, so the button never appears
		// without a number to dial.
		if(!TextUtils.isEmpty(store.getStore_tel())){
			holder.store_phone.setText(store.getStore_tel());
			holder.store_phone.setVisibility(View.VISIBLE);
			holder.store_item_phone.setVisibility(View.VISIBLE);
		}else{
			holder.store_phone.setVisibility(View.GONE);
			holder.store_item_phone.setVisibility(View.GONE);
		}
		 
		return convertView;
	}
	/**
	 * Static, so holders do not keep a reference to the adapter.
	 */
	static class ViewHolder {
		ImageView store_item_img;
		ImageView store_item_phone;
		TextView store_item_name;
		TextView store_item_tencent_time;
		TextView store_item_tencent_price;
		TextView store_item_tencent_price_unit;
		TextView store_item_tencent_content;
		TextView store_item_sale_time;
		TextView store_item_sale_time_unit;
		TextView store_item_sale_detail;
		TextView store_item_sale_content;
		TextView store_phone;
		
		View tv_near_store_item_sale_ll;
		View tv_near_store_item_tencent_ll;
		View tv_near_store_item_tencent_d;
	}
}
