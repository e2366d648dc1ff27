/*
 * Lists every non-empty Detail from each Details group in the "DetailInfo" extra as one styled
 * TextView line. Names are tab-padded to four characters, with the name in black and the value in
 * grey.
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.model.bean.Detail;
import com.dravilia.model.bean.Details;
import com.dravilia.utils.AndroidUtils;

import java.util.List;

public class BuildingDetailDetailsActivity extends DraviLiaStructActivity{

	private LinearLayout ll_details;
	private List<Details> detailInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_detail_details_view);
		detailInfo = (List<Details>) getIntent().getSerializableExtra("DetailInfo");
		initView();
	}
	
	private void initView() {
		ll_details = (LinearLayout) findViewById(R.id.ll_details);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		
		for(Details ds:detailInfo) {
			for(Detail d:ds.getDetails()) {
				// Skipped when the value is null, blank, exactly "null" after trimming
				// (case-sensitive), or contains 暂无.
				if(d.getValue() != null && !d.getValue().trim().equals("") && !d.getValue().trim().equals("null") && !(d.getValue().trim().contains("暂无"))) {
					TextView tv = new TextView(this);
					tv.setLineSpacing(AndroidUtils.dip2px(this, 4), 1);  
					tv.setTextSize(14);
					Spanned xx = Html.fromHtml("<font color='#000000'>"
							+ formatStr(d.getName()) + ": </FONT>"
							+ "<font color='#9f9f9f'>" + d.getValue().trim()
							+ "</FONT>");
					tv.setText(xx);
					ll_details.addView(tv);
				}
			}
		}
		
	}
	
	/**
	 * Left-pads with one tab per missing character up to four. For example, a two-character name
	 * gets two tabs, and a name of four or more characters is only trimmed. A null name throws.
	 */
	public String formatStr(String str) {
		String str1 = str.trim();
		if (str1.length() < 4) {
			int size = 4 - str1.trim().length();
			String s = "";
			for (int i = 0; i < size; i++) {
				s += "\t";
			}
			str1 = s + str1;

			return str1;
		} else {
			return str1;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The parent's click handling runs before the back button finishes this screen.
		super.onClick(v);
		switch(v.getId()) {
			case R.id.title_btn_left:
                AndroidUtils.draviliaFinish(this);
				break;
		}
	}
}
