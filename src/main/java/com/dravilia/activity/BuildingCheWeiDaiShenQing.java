/*
 * Confirmation screen shown after an application is sent; it titles itself with the building name
 * plus "车位贷".
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravilia.utils.AndroidUtils;

public class BuildingCheWeiDaiShenQing extends DraviLiaStructActivity {
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cheweidai_shenqing);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title_text);
		String name = getIntent().getStringExtra("BuildingTitle");
		title.setText(name + "车位贷");
		this.findViewById(R.id.title_btn_left).setOnClickListener(this);
		this.findViewById(R.id.cheweidai_shenqing).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		// Both views only finish this screen, returning to whatever activity lies below it.
		case R.id.cheweidai_shenqing:
			AndroidUtils.draviliaFinish(this);
			break;
		}
	}
}
