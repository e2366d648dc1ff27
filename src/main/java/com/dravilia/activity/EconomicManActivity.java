/*
 * Shows the agents of one store, taken from the StoreDetail passed in the intent under "detail",
 * and lets the user reorder them by job title. The titles appear in a small list toggled from the
 * right title button. Picking a title rebuilds the agent list from the store's original order with
 * matching agents moved to the top, and picking the last entry restores that original order.
 * typeList behaves as a dropdown: it is hidden by any touch on the agent list, by clicks on the
 * two registered container views, and after every selection.
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.adapter.SellAdapter;
import com.dravilia.model.bean.Sell;
import com.dravilia.model.bean.StoreDetail;
import com.dravilia.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * 门店经纪人列表Activity，可按职位排序
 */
public class EconomicManActivity extends DraviLiaStructActivity {

	private ImageView title_btn_right;
	private TextView tv_title_text;
	private StoreDetail detail;
	private ArrayList<Sell> sells;
	private ListView economicList;
	private SellAdapter sellAdapter;
	private ListView typeList;
	/**
	 * The last entry must stay the "show all" choice, because onItemClick and TypeAdapter both
	 * treat index type.length - 1 specially; every other entry is compared with
	 * Sell.getPosition().
	 */
	private String[] type = { "优秀经纪人", "店长", "全部" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.economic_man);
		initView();
	}

	private void initView() {
		detail = (StoreDetail) getIntent().getSerializableExtra("detail");
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText(detail.getStore_name() + "经纪人");
		sells = detail.getSells();
		title_btn_right = (ImageView) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		economicList = (ListView) findViewById(R.id.economic_lv);
		sellAdapter = new SellAdapter(sells, this);
		economicList.setAdapter(sellAdapter);
		// typeList is assigned only further down, but this listener reads it only when a touch
		// arrives, after initView has finished.
		economicList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (typeList.getVisibility() == View.VISIBLE) {
						typeList.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
				// Returning false lets the list still receive the touch and scroll.
				return false;
			}
		});
		typeList = (ListView) findViewById(R.id.economic_pop_lv);
		typeList.setAdapter(new TypeAdapter());
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Always starts from detail's own list, so each choice sorts the original order
				// instead of building on the previous sort.
				ArrayList<Sell> all = detail.getSells();
				if (arg2 != type.length - 1) {
					// 把所选职位的经纪人排在前面
					String condition = type[arg2];
					ArrayList<Sell> item = new ArrayList<Sell>();
					ArrayList<Sell> other = new ArrayList<Sell>();
					// Stable partition: positions [店长, 优秀经纪人, 店长] with condition 店长 give item [0,
					// 2] and other [1], so the result is [0, 2, 1], with order kept inside each
					// group.
					for (Sell sell : all) {
						if (sell.getPosition().trim().equals(condition)) {
							item.add(sell);
						} else {
							other.add(sell);
						}
					}
					item.addAll(other);
					sells = item;
					// A new adapter is set each time so the list is bound to the new sells object.
					sellAdapter = new SellAdapter(sells, EconomicManActivity.this);
					economicList.setAdapter(sellAdapter);
					sellAdapter.notifyDataSetChanged();
				} else {
					sells = all;
					sellAdapter = new SellAdapter(sells, EconomicManActivity.this);
					economicList.setAdapter(sellAdapter);
					sellAdapter.notifyDataSetChanged();
				}
				typeList.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.economic_rl).setOnClickListener(this);
		findViewById(R.id.economic_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.title_btn_right:
			// Toggles the dropdown open or shut.
			if (typeList.getVisibility() == View.GONE) {
				typeList.setVisibility(View.VISIBLE);
			} else {
				typeList.setVisibility(View.GONE);
			}
			break;
		default:
			// Clicks on economic_rl or economic_ll land here and close the dropdown; the
			// superclass has already seen the click.
			typeList.setVisibility(View.GONE);
			break;
		}
	}

	class TypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return type.length;
		}

		@Override
		public Object getItem(int arg0) {
			return type[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(EconomicManActivity.this.getApplicationContext()).inflate(R.layout.economic_man_pop_item, null);
			} 
			TextView economic_pop_tv1 = (TextView) view.findViewById(R.id.economic_pop_tv1);
			TextView economic_pop_tv2 = (TextView) view.findViewById(R.id.economic_pop_tv2);
			TextView economic_pop_tv3 = (TextView) view.findViewById(R.id.economic_pop_tv3);
			// Each row shows one of three TextViews chosen by position: tv1 for the first row, tv3
			// for the last and tv2 for the middle rows. Every branch hides the other two so a
			// recycled row never keeps text from another position.
			if (position == 0) {
				economic_pop_tv2.setVisibility(View.GONE);
				economic_pop_tv3.setVisibility(View.GONE);
				economic_pop_tv1.setText(type[position]);
				economic_pop_tv1.setVisibility(View.VISIBLE);
			} else if (position == type.length - 1) {
				economic_pop_tv2.setVisibility(View.GONE);
				economic_pop_tv1.setVisibility(View.GONE);
				economic_pop_tv3.setText(type[position]);
				economic_pop_tv3.setVisibility(View.VISIBLE);
			} else {
				economic_pop_tv1.setVisibility(View.GONE);
				economic_pop_tv3.setVisibility(View.GONE);
				economic_pop_tv2.setText(type[position]);
				economic_pop_tv2.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
}
