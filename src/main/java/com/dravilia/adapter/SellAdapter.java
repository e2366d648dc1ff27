/*
 * Binds a list of Sell entries to list rows. Each recycled row inflates economic_man_item once and
 * caches its child views in a ViewHolder kept as the view's tag. getView fills in the logo through
 * AsyncImageLoader, a call button that opens the dialer, a rating parsed from the score string,
 * and the name, position, phone and area texts. It also builds a block of recommendation labels
 * from the comma-separated attestation string, three per line. The shared holder field is
 * overwritten on every getView call, so the image callback keeps its own reference and checks the
 * URL before drawing.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.model.bean.Sell;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;

import java.util.ArrayList;

public class SellAdapter extends BaseAdapter {

	private ArrayList<Sell> sells;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the row currently being bound; its value only means something during one
	 * getView call.
	 */
	private ViewHolder holder;

	public SellAdapter(ArrayList<Sell> sells, Context context) {
		this.sells = sells;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return sells.size();
	}

	@Override
	public Object getItem(int position) {
		return sells.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list contents shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Sell sell = sells.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.economic_man_item, null);
			holder.comment_ratingbar = (RatingBar) convertView
					.findViewById(R.id.comment_ratingbar);
			holder.iv_item_phone = (ImageView) convertView
					.findViewById(R.id.iv_item_phone);
			holder.iv_near_store_item_iv = (ImageView) convertView
					.findViewById(R.id.iv_near_store_item_iv);
			holder.tv_near_store_item_type = (TextView) convertView
					.findViewById(R.id.tv_near_store_item_type);
			holder.tv_near_store_item_tencent_detail = (TextView) convertView
					.findViewById(R.id.tv_near_store_item_tencent_detail);
			holder.tv_near_store_item_tencent_time = (TextView) convertView
					.findViewById(R.id.tv_near_store_item_tencent_time);
			holder.economic_item_name = (TextView) convertView
					.findViewById(R.id.economic_item_name);
			holder.tv_economic_item_ll = (LinearLayout) convertView
					.findViewById(R.id.tv_economic_item_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// the callback may run after other rows were bound, so keep this row's holder
		final ViewHolder rowHolder = holder;
		final String logoUrl = sell.getLogopic();
		// Records which URL this row now shows, so a bitmap that arrives after the row was
		// recycled for another item fails the check in the callback and is dropped.
		rowHolder.logoUrl = logoUrl;
		// A non-null return is drawn at once below; otherwise the bitmap arrives later through
		// imageLoaded.
		Bitmap bit = AsyncImageLoader.loadDrawable(context, sell.getLogopic(),
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageDrawable, int cbID) {
						if (!TextUtils.equals(logoUrl, rowHolder.logoUrl)) {
							return;
						}
						rowHolder.iv_near_store_item_iv
								.setImageBitmap(imageDrawable);
						rowHolder.iv_near_store_item_iv.invalidate();
					}
				}, 0, R.drawable.default_small_img);
		if (bit != null) {
			holder.iv_near_store_item_iv.setImageBitmap(bit);
			holder.iv_near_store_item_iv.invalidate();
		}

		// The number is kept as the button's tag, and the listener reads it back at click time.
		holder.iv_item_phone.setTag(sell.getSell_tel());
		holder.iv_item_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = (String) v.getTag();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("tel:" + tel));
				// The cast requires the adapter to have been built with an Activity context; any
				// other Context throws ClassCastException on click.
				AndroidUtils.draviliaStartActivity((Activity) context, intent);
			}
		});
		// 写入评价
		double rate = 0;
		// A null or non-numeric score is swallowed here and leaves rate at 0, so the bar shows no
		// stars.
		try {
			rate = Double.parseDouble(sell.getScore());
		} catch (Exception e) {
		}
		holder.comment_ratingbar.setRating((float) rate);
		holder.economic_item_name.setText(sell.getName());
		holder.tv_near_store_item_type.setText(sell.getPosition());
		holder.tv_near_store_item_tencent_time.setText(sell.getSell_tel());

		String area = sell.getCity_area();
		holder.tv_near_store_item_tencent_detail.setText(area);

		// 推荐语
		String[] recommended = sell.getAttestation().split(",");
		if (recommended == null || recommended.length <= 0) {
			return convertView;
		}

		// Ceiling division by three gives the number of label lines: 7 labels give 7/3 = 2 plus 1,
		// so 3 lines, while 6 labels give exactly 2.
		int count = recommended.length / 3
				+ (recommended.length % 3 == 0 ? 0 : 1);
		// Recycled rows still hold the previous item's labels, so they are cleared before new
		// lines are added.
		holder.tv_economic_item_ll.removeAllViews();
		int index = 0;
		for (int i = 0; i < count; i++) {
			// 添加一行布局
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.economic_man_rec, null);

			// The index carries across lines while j caps each line at three slots. Empty entries
			// use a slot but add no view, so "a,,b" gives one line holding only a and b.
			for (int j = 0; j < 3 && index < recommended.length; index++, j++) {
				String item = recommended[index];
				if (!TextUtils.isEmpty(item)) {
					View v = inflater.inflate(R.layout.economic_man_text, null);
					TextView tv = (TextView) v
							.findViewById(R.id.identification_text);
					tv.setText(item);
					ll.addView(v);
				}
			}
			holder.tv_economic_item_ll.addView(ll);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		RatingBar comment_ratingbar;
		ImageView iv_item_phone;
		ImageView iv_near_store_item_iv;
		TextView tv_near_store_item_type;
		TextView tv_near_store_item_tencent_time;
		TextView economic_item_name;

		LinearLayout tv_economic_item_ll;
		TextView tv_near_store_item_tencent_detail;
		/**
		 * The logo URL last bound to this row, compared in the image callback.
		 */
		String logoUrl;
	}
}
