/*
 * Shows the general detail page for one building, such as its area, developer, plot figures and
 * property management. onCreate takes the serialized BuildingDetail from the intent extra
 * "buildingDetailData", sets the title to the building name plus a suffix, and hands the bean to
 * setPageData, which writes its fields into the layout's TextViews. The right title button gets a
 * listener but is set to GONE, so the only click this screen handles itself is the left back
 * button.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.model.bean.BuildingDetail;
import com.dravilia.utils.AndroidUtils;

public class BuildingDetailOptionDetailActivity extends DraviLiaStructActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView has to run before any findViewById here; otherwise each lookup returns
		// null and the setText calls fail.
		setContentView(R.layout.building_option_detail);
		//title
		ImageView ibtnRight = (ImageView) this.findViewById(R.id.title_btn_right);
		ImageView ibtnLeft = (ImageView) findViewById(R.id.title_btn_left);
		TextView textTitle = (TextView) this.findViewById(R.id.tv_title_text);
		ibtnLeft.setOnClickListener(this);
		ibtnRight.setOnClickListener(this);
		ibtnRight.setVisibility(View.GONE);
		ibtnLeft.setBackgroundResource(R.drawable.common_back);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		
		// If the intent has no extras, bundle is null and this line throws; if the key is absent,
		// bd is null and the title line throws.
		BuildingDetail bd = (BuildingDetail) bundle.getSerializable("buildingDetailData");
		textTitle.setText(bd.getName() + " - 详情");
		setPageData(bd);
	}

	/**
	 * Each step looks up a TextView by id and fills it from one BuildingDetail getter. The
	 * variable tv is reused, so each setText applies to the view found just before it.
	 */
	private void setPageData(BuildingDetail bd) {
		TextView tv = (TextView) this.findViewById(R.id.option_1_belong_to_tv);
		tv.setText(bd.getStype_diqu());
		tv = (TextView) this.findViewById(R.id.option_1_building_address_tv);
		tv.setText(bd.getP_loupandizhi());
		tv = (TextView) this.findViewById(R.id.option_developer_tv);
		tv.setText(bd.getP_kaifashang());
		tv = (TextView) this.findViewById(R.id.option_investors_tv);
		tv.setText(bd.getP_touzishang());
		tv = (TextView) this.findViewById(R.id.option_sale_address_tv);
		tv.setText(bd.getP_shoulouchudizhi());
		tv = (TextView) this.findViewById(R.id.option_tenement_classify_tv);
		tv = (TextView) this.findViewById(R.id.option_building_classify_tv);
		tv = (TextView) this.findViewById(R.id.option_1_fitment_condition_tv);
		tv = (TextView) this.findViewById(R.id.option_1_own_years_tv);
		tv = (TextView) this.findViewById(R.id.option_1_plan_area_tv);
		// The area, household, parking, ratio and management rows are filled in layout order, each
		// from its own getter.
		tv.setText(bd.getP_guihuamianji());
		tv = (TextView) this.findViewById(R.id.option_1_building_area_tv);
		tv.setText(bd.getP_jianzhumianji());
		tv = (TextView) this.findViewById(R.id.option_1_plan_families_tv);
		tv.setText(bd.getP_guihuahushu());
		tv = (TextView) this.findViewById(R.id.option_1_carport_num_tv);
		tv.setText(bd.getP_cheweishu());
		tv = (TextView) this.findViewById(R.id.option_1_volume_fraction_tv);
		tv.setText(bd.getP_rongjilv());
		tv = (TextView) this.findViewById(R.id.option_1_volume_afforest_tv);
		tv.setText(bd.getP_lvhualv());
		tv = (TextView) this.findViewById(R.id.option_1_property_management_company_tv);
		tv.setText(bd.getP_wuyegongsi());
		tv = (TextView) this.findViewById(R.id.option_1_property_management_payment_tv);
		tv.setText(bd.getP_wuyefei());
	}

	@Override
	public void onClick(View v) {
		// The base activity handles the click first. Only the left title button is handled here,
		// by finishing through AndroidUtils.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		}
	}
	
}
