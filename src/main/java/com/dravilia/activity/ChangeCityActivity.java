/*
 * Lets the user pick a city from a list handed in by the caller. onCreate finds the views, then
 * initData reads a serialized List of ChangeCityBean from the "citys" extra and binds it through
 * ChangeCityAdapter. Tapping a row returns that row's bean under "cityBean" with result code 0 and
 * finishes. The back button finishes without setting a result.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.adapter.ChangeCityAdapter;
import com.dravilia.model.bean.ChangeCityBean;
import com.dravilia.utils.AndroidUtils;

import java.io.Serializable;
import java.util.List;

public class ChangeCityActivity extends DraviLiaStructActivity{

	private TextView tv_title_text;
	private ImageView title_btn_left;
	private ListView lv_city_name;
	private List<ChangeCityBean> allcity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_city);
		initView();
		// initView must run first, so that lv_city_name exists when initData sets its adapter.
		initData();
	}

	private void initData() {
		// Unchecked cast; the extra has to hold a List of ChangeCityBean, and the same list backs
		// both the adapter and the tap lookup.
		allcity = (List<ChangeCityBean>) this.getIntent().getSerializableExtra("citys");
		ChangeCityAdapter cityAdapter  = new ChangeCityAdapter(allcity, this);
		lv_city_name.setAdapter(cityAdapter);
	}

	private void initView() {
		title_btn_left = (ImageView) this.findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);
		tv_title_text = (TextView) this.findViewById(R.id.tv_title_text);
		lv_city_name = (ListView) this.findViewById(R.id.lv_city_name);
		lv_city_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent =  new Intent();
				// arg2 is the tapped row's position, used directly as the index into allcity.
				intent.putExtra("cityBean", (Serializable) allcity.get(arg2));
				setResult(0, intent);
				AndroidUtils.draviliaFinish(ChangeCityActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		}
	}

}
