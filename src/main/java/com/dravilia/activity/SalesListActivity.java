/*
 * Shows the people attached to a building, which is passed in the intent as the serializable
 * "floor" extra. onCreate picks one of two lists. If the building has any sales entries, it shows
 * the sales title and icon and uses SalesAdapter; otherwise, if it has sell entries, it uses
 * SellAdapter; with neither, no adapter is set and the list stays empty. Both adapters read
 * directly from the building bean, reuse row views through a holder kept in the view tag, open the
 * dialer from each row's call button and load the row icon through AsyncImageLoader. Any click
 * routed to the activity's own onClick closes the screen.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.SalesDetail;
import com.dravilia.model.bean.SellBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;

/**
 * 显示楼盘的金牌销售或置业顾问列表
 */
public class SalesListActivity extends DraviLiaStructActivity {
	private NewBuildingDetailBean floor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_list);
		// The cast requires a NewBuildingDetailBean, and the getSales and getSells calls below
		// need it and both of its lists to be non-null.
		floor = (NewBuildingDetailBean) getIntent().getSerializableExtra("floor");
		ListView sales_list = (ListView) this.findViewById(R.id.sales_list);
		this.findViewById(R.id.title_btn_left).setOnClickListener(this);
		ImageView title_icon = (ImageView) this.findViewById(R.id.title_icon);
		TextView tv_title_text = (TextView) this.findViewById(R.id.tv_title_text);
		// Sales take priority, so when both lists are non-empty only the sales list is shown.
		if(floor.getSales().size()>0){
			tv_title_text.setText("金牌销售");
			title_icon.setImageResource(R.drawable.biaoqian_jinpaixiaoshou);
			sales_list.setAdapter(new SalesAdapter());
		}else if(floor.getSells().size()>0){
			tv_title_text.setText("置业顾问");
			title_icon.setImageResource(R.drawable.biaoqian_zhiyeguwen);
			sales_list.setAdapter(new SellAdapter());
		}
	}
	
	public class SalesAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads the bean's list on each call, so the count always matches that list's current
			// size.
			return floor.getSales().size();
		}

		@Override
		public Object getItem(int position) {
			return floor.getSales().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SalesDetail s = floor.getSales().get(position);
			// A new holder is made on every call, but on a recycled view it is replaced by the
			// holder stored in the tag.
			SaleViewHolder holder = new SaleViewHolder();
			View sales;
			if (convertView == null) {
				sales = View.inflate(SalesListActivity.this, R.layout.sales_building_detail_item, null);
				holder.name = (TextView) sales.findViewById(R.id.name);
				holder.phone = (TextView) sales.findViewById(R.id.phone);
				holder.call = sales.findViewById(R.id.call);
				holder.icon = (ImageView) sales.findViewById(R.id.icon);
				sales.setTag(holder);
			} else {
				sales = convertView;
				holder = (SaleViewHolder) sales.getTag();
			}
			holder.name.setText(s.getName());
			holder.phone.setText(s.getPhoneNumber());
			// The listener is set again on every bind because a recycled row would otherwise keep
			// dialling the previous person's number.
			holder.call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_VIEW with a tel: URI opens the dialer with the number filled in
					// instead of placing the call.
					Uri callUri = Uri.parse("tel:" + s.getPhoneNumber());
					Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
					AndroidUtils.draviliaStartActivity(SalesListActivity.this,
							intent);
				}
			});
			final ImageView icon = holder.icon;
			// Tagging the icon with the bound item lets the async callback see, by identity, that
			// the row has since been rebound to another item and drop the stale bitmap.
			icon.setTag(s);
			// A non-null return is applied at once; otherwise the icon is set later by the
			// callback, but only if its tag still matches.
			Bitmap dd = AsyncImageLoader.loadDrawable(SalesListActivity.this,
					s.getSaleszhiyezhao(), 
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap d, int cbId) {
							if (icon.getTag() != s) {
								return;
							}
							icon.setImageBitmap(d);
							icon.invalidate();
						}
					}, 0, R.drawable.default_small_img);
			if (dd != null) {
				icon.setImageBitmap(dd);
				icon.invalidate();
			}
			return sales;
		}
		
	}
	
	/**
	 * Views of one sales row, kept in the row's tag so that reuse skips findViewById.
	 */
	static class SaleViewHolder {
		TextView name;
		TextView phone;
		View call;
		ImageView icon;
    }

	public class SellAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return floor.getSells().size();
		}

		@Override
		public Object getItem(int position) {
			return floor.getSells().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SellBean s = floor.getSells().get(position);
			SellViewHolder holder = new SellViewHolder();
			View sell;
			if (convertView == null) {
				sell = View.inflate(SalesListActivity.this, R.layout.guwen_building_detail_item, null);
				holder.name = (TextView) sell.findViewById(R.id.name);
				holder.gongsi = (TextView) sell.findViewById(R.id.gongsi);
				holder.neirong = (TextView) sell.findViewById(R.id.neirong);
				holder.icon = (ImageView) sell.findViewById(R.id.icon);
				holder.call = sell.findViewById(R.id.call);
				sell.setTag(holder);
			} else {
				sell = convertView;
				holder = (SellViewHolder) sell.getTag();
			}
			// Name, company and phone are trimmed before display, and the trimmed phone is also
			// what the call button dials; a null field throws here.
			holder.name.setText(s.getName().trim());
			holder.gongsi.setText(s.getCompany_name().trim());
			holder.neirong.setText(s.getTel().trim());
			holder.call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri callUri = Uri.parse("tel:" + s.getTel().trim());
					Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
					AndroidUtils.draviliaStartActivity(SalesListActivity.this,
							intent);
				}
			});
			final ImageView icon = holder.icon;
			// Uses the same stale-callback guard as SalesAdapter, with default_guwen_icon passed
			// in place of the sales default image.
			icon.setTag(s);
			Bitmap dd = AsyncImageLoader.loadDrawable(SalesListActivity.this,
					s.getLogo(), 
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap d, int cbId) {
							if (icon.getTag() != s) {
								return;
							}
							icon.setImageBitmap(d);
							icon.invalidate();
						}
					}, 0, R.drawable.default_guwen_icon);
			if (dd != null) {
				icon.setImageBitmap(dd);
				icon.invalidate();
			}
			return sell;
		}
		
	}
	
	/**
	 * Views of one consultant row: name, company, phone text, call button and logo.
	 */
	static class SellViewHolder {
		TextView name;
		TextView gongsi;
		TextView neirong;
		View call;
		ImageView icon;
    }

	/**
	 * Only the back button is registered with this listener, so every click that arrives here
	 * finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		AndroidUtils.draviliaFinish(this);
	}
}
