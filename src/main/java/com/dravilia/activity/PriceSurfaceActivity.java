/*
 * Shows a price chart and a striped price table for a building, both filled from lists passed in
 * the launching Intent. onCreate gives the MyView2 chart the price-line details and the screen
 * width, then fills the table with the building's time and price rows. Each tap on the toggle
 * switch slides its knob, relabels the first column header and rebuilds the table from either the
 * building prices or the surrounding community prices. gun_flag remembers which list is currently
 * shown.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.model.bean.Buildingprice;
import com.dravilia.model.bean.BuildingpricelineDetail;
import com.dravilia.model.bean.Detail;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.widget.MyView2;

import java.util.List;

public class PriceSurfaceActivity extends DraviLiaStructActivity implements
		View.OnClickListener {
	private ImageView gun_qiu_price_surface;
	private RelativeLayout rl_gun_price_surface;
	private TextView time_price_surface_item;
	/**
	 * Name/value pairs for nearby communities, shown only while the switch is toggled on.
	 */
	private List<Detail> surrounding_community_prices;
	private List<Buildingprice> bingdingPrice;
	private List<BuildingpricelineDetail> priceDetail;
	private MyView2 mv;
	private int gun_i;
	/**
	 * False while the table shows building prices by time, true while it shows surrounding
	 * community prices; it starts false, so the first tap switches to the community list.
	 */
	private boolean gun_flag;
	private LinearLayout ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_surface);
		Intent intent = getIntent();
		// All three lists come from Intent extras through unchecked casts; bingdingPrice is
		// iterated right away below, so the launching Intent has to carry it.
		bingdingPrice = (List<Buildingprice>) intent
				.getSerializableExtra("bingdingPrice");
		priceDetail = (List<BuildingpricelineDetail>) intent
				.getSerializableExtra("priceDetail");
		mv = (MyView2) findViewById(R.id.mv_surface);
		// The chart is given this activity, the price-line details and the display width in
		// pixels.
		mv.callBack(this, priceDetail, getWindowManager().getDefaultDisplay()
				.getWidth());

		ll = (LinearLayout) findViewById(R.id.ll_price_surface);
		surrounding_community_prices = (List<Detail>) intent
				.getSerializableExtra("surrounding_community_prices");
		ImageView gun_tiao_price_surface = (ImageView) findViewById(R.id.gun_tiao_price_surface);
		gun_qiu_price_surface = (ImageView) findViewById(R.id.gun_qiu_price_surface);
		gun_i = gun_tiao_price_surface.getWidth()
				- gun_qiu_price_surface.getWidth();
		rl_gun_price_surface = (RelativeLayout) findViewById(R.id.rl_gun_price_surface);
		rl_gun_price_surface.setOnClickListener(this);
		time_price_surface_item = (TextView) findViewById(R.id.time_price_surface_item);

		// i runs from 1 to size so that i % 2 alternates the stripe: the 1st and 3rd rows get
		// #eeeeee, the 2nd and 4th get #d8d8d8, and the list item is read at i - 1.
		for (int i = 1; i < bingdingPrice.size() + 1; i++) {
			View view = View.inflate(this, R.layout.price_surface_item, null);
			// This local shadows the field of the same name and refers to the row's own cell, not
			// the header.
			TextView time_price_surface_item = (TextView) view
					.findViewById(R.id.time_price_surface_item);
			TextView price_price_surface_item = (TextView) view
					.findViewById(R.id.price_price_surface_item);
			Buildingprice b = bingdingPrice.get(i - 1);
			if (i % 2 == 0) {
				view.setBackgroundColor(Color.parseColor("#d8d8d8"));
			} else {
				view.setBackgroundColor(Color.parseColor("#eeeeee"));
			}
			time_price_surface_item.setText(b.getPricetime());
			price_price_surface_item.setText(b.getPrice());
			ll.addView(view);
		}
	}

	/**
	 * Moves the view from fromD to toD pixels along x over 300 ms, with the y offset held at
	 * view.getTop(); setFillAfter keeps it drawn at the end position, because the layout position
	 * itself never changes.
	 */
	public void tranAnim(View view, int fromD, int toD) {
		TranslateAnimation ta = new TranslateAnimation(fromD, toD,
				view.getTop(), view.getTop());
		ta.setDuration(300);
		ta.setFillAfter(true);
		view.startAnimation(ta);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_gun_price_surface:
			if (gun_flag) {
				gun_flag = false;
				// Switching back to building prices: the header shows the time label, and the knob
				// slides from its shifted position back to its layout left.
				time_price_surface_item.setText("时间");
				tranAnim(gun_qiu_price_surface,
						gun_qiu_price_surface.getLeft()
								+ (int) AndroidUtils.dip2px(this, 33),
						gun_qiu_price_surface.getLeft());
				// Rows are cleared before rebuilding, otherwise rows from both lists would pile up
				// in the table.
				ll.removeAllViews();
				for (int i = 1; i < bingdingPrice.size() + 1; i++) {
					View view = View.inflate(this, R.layout.price_surface_item,
							null);
					TextView time_price_surface_item = (TextView) view
							.findViewById(R.id.time_price_surface_item);
					TextView price_price_surface_item = (TextView) view
							.findViewById(R.id.price_price_surface_item);
					Buildingprice b = bingdingPrice.get(i - 1);
					if (i % 2 == 0) {
						view.setBackgroundColor(Color.parseColor("#d8d8d8"));
					} else {
						view.setBackgroundColor(Color.parseColor("#eeeeee"));
					}
					time_price_surface_item.setText(b.getPricetime());
					price_price_surface_item.setText(b.getPrice());
					ll.addView(view);
				}
			} else {
				gun_flag = true;
				// Switching to community prices: the header shows the community label, and the
				// knob slides right by the amount AndroidUtils.dip2px returns for 33.
				time_price_surface_item.setText("小区");
				tranAnim(gun_qiu_price_surface,
						gun_qiu_price_surface.getLeft(),
						gun_qiu_price_surface.getLeft()
								+ (int) AndroidUtils.dip2px(this, 33));
				ll.removeAllViews();
				for (int i = 1; i < surrounding_community_prices.size() + 1; i++) {
					View view = View.inflate(this, R.layout.price_surface_item,
							null);
					TextView time_price_surface_item = (TextView) view
							.findViewById(R.id.time_price_surface_item);
					TextView price_price_surface_item = (TextView) view
							.findViewById(R.id.price_price_surface_item);
					Detail b = surrounding_community_prices.get(i - 1);
					// Community rows use the reverse stripe order of the building rows, so the
					// first row here is #d8d8d8.
					if (i % 2 == 1) {
						view.setBackgroundColor(Color.parseColor("#d8d8d8"));
					} else {
						view.setBackgroundColor(Color.parseColor("#eeeeee"));
					}
					// The community name fills the time column and its value fills the price
					// column.
					time_price_surface_item.setText(b.getName());
					price_price_surface_item.setText(b.getValue());
					ll.addView(view);
				}
			}
			break;

		default:
			break;
		}
	}

}
