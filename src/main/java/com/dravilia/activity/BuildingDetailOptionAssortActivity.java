/*
 * Shows the supporting-facilities page for one building. onCreate reads the BuildingDetail passed
 * in the intent under "buildingDetailData", titles the screen with the building name plus a
 * suffix, and then setPageData copies each facility field into its TextView. The right title
 * button is hidden, and the left one acts as back through onClick.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.model.bean.BuildingDetail;
import com.dravilia.utils.AndroidUtils;

public class BuildingDetailOptionAssortActivity extends DraviLiaStructActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.building_option_assort);
		//加载按钮
		ImageView ibtnLeft = (ImageView) findViewById(R.id.title_btn_left);
		ImageView ibtnRight = (ImageView) findViewById(R.id.title_btn_right);
		TextView textTitle = (TextView) this.findViewById(R.id.tv_title_text);
		ibtnRight.setVisibility(View.GONE);
		// Clicks go to this activity's onClick, which passes them to the superclass before
		// handling the back button.
		ibtnLeft.setOnClickListener(this);
		ibtnLeft.setBackgroundResource(R.drawable.common_back);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		
		// The extra has to be present: with no extras the bundle is null and this call throws, as
		// does bd.getName() below if the key is missing.
		BuildingDetail bd = (BuildingDetail) bundle.getSerializable("buildingDetailData");
		textTitle.setText(bd.getName() + " - 配套");
		setPageData(bd);
	}
	/**
	 * Each row is looked up by id in building_option_assort and filled from the matching
	 * BuildingDetail getter, reusing one TextView variable.
	 */
	private void setPageData(BuildingDetail bd) {
		//社区配套
		TextView tv = (TextView) this.findViewById(R.id.option_assort_association_assort_tv);
		tv.setText(bd.getP_shequpeitao());
		//地铁
		tv = (TextView) this.findViewById(R.id.option_assort_subway_tv);
		tv.setText("");
		//公交
		tv = (TextView) this.findViewById(R.id.option_assort_bus_tv);
		tv.setText(bd.getP_gongjiao());
		//高速公路
		tv = (TextView) this.findViewById(R.id.option_assort_highway_tv);
		tv.setText(bd.getP_gaosugonglu());
		//教育机构
		tv = (TextView) this.findViewById(R.id.option_assort_education_tv);
		tv.setText(bd.getP_jiaoyu());
		//医院
		tv = (TextView) this.findViewById(R.id.option_assort_hospital_tv);
		tv.setText(bd.getP_yiyuan());
		//银行
		tv = (TextView) this.findViewById(R.id.option_assort_bank_tv);
		tv.setText(bd.getP_yinhang());
		//其他
		tv = (TextView) this.findViewById(R.id.option_assort_other_tv);
		tv.setText(bd.getP_qita());
	}
	@Override
	public void onClick(View v) {
		// The superclass sees the click first; this screen only adds finishing on the left title
		// button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		}
	}
}
