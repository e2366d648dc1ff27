/*
 * Lists the cities passed in the citys extra. Tapping a row returns that city's name and link URL
 * to the caller with result code 0 and closes the screen. The title's left button closes the
 * screen without setting a result.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.model.bean.ChangeCityBean;
import com.dravilia.utils.AndroidUtils;

import java.util.List;

public class BrandAndHotCityActivity extends DraviLiaStructActivity {
	private String nowCityName;
	private List<ChangeCityBean> ccbs;
	private ListView lv_brand_hot_city;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_hot_city);
		Intent pIntent = getIntent();
		// Unchecked cast; if the extra is missing, no adapter is set and the list stays empty.
		ccbs = (List<ChangeCityBean>) pIntent.getSerializableExtra("citys");
		initView();
		// Read after initView, but getView later overwrites it with the name of each row it binds,
		// so it ends up holding the last row rendered.
		nowCityName = pIntent.getStringExtra("nowCityName");
	}

	private void initView() {
		ImageView title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);
		lv_brand_hot_city = (ListView) findViewById(R.id.lv_brand_hot_city);
		if (ccbs != null) {
			lv_brand_hot_city.setAdapter(new myAdapter());
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(BrandAndHotCityActivity.this);
			break;

		default:
			break;
		}
	}

	private class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ccbs.size();
		}

		@Override
		public Object getItem(int position) {
			return ccbs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and never reuses convertView.
			View view = View.inflate(BrandAndHotCityActivity.this, R.layout.map_select_city_item, null);
			view.findViewById(R.id.city_img_select);
			TextView city_name = (TextView) view.findViewById(R.id.city_name);
			final ChangeCityBean bean = ccbs.get(position);
			if (bean != null) {
				city_name.setText(bean.getCity_name());
				nowCityName = bean.getCity_name();
			}
			// Captures the shown text; if the bean is null, it is whatever the layout's label
			// already held.
			final String n = city_name.getText().toString();
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("nowCityName", n);
					data.putExtra("linkUrl", bean == null ? null : bean.getLink_url());
					// Result code 0 has the same value as Activity.RESULT_CANCELED, so a caller
					// that checks for RESULT_OK will not take this data.
					setResult(0, data);
					AndroidUtils.draviliaFinish(BrandAndHotCityActivity.this);
				}
			});
			return view;
		}
	}
}
