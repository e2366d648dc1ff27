/*
 * Shows a results page for a loan calculation, one row per entry of the string array passed in the
 * "results" extra. Each row is the same row layout, filled with a fixed Chinese label and the
 * entry's text. Indexes 0 to 5 always get the same labels. Entries past index 5 are labelled in
 * one of two ways, chosen by the array's length. The left title button closes the page through
 * AndroidUtils.
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.utils.AndroidUtils;

public class FangDaiResultActivity extends DraviLiaStructActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangdai_result);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		
		// The caller must supply this array. Its length decides how entries from index 6 onward
		// are labelled, so the caller's layout of values must match the cases below.
		String[] results = getIntent().getStringArrayExtra("results");
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_fangdai_result);
		
		// Each index adds exactly one row to the container, in array order, so the rows on screen
		// follow the array positions.
		for (int i = 0; i < results.length; i++) {
			View view;
			TextView tv_result_item_content;
			switch (i) {
			case 0:
				view = View.inflate(this, R.layout.fangdai_result_item, null);
				TextView tv_result_item_name = (TextView) view.findViewById(R.id.tv_result_item_name);
				tv_result_item_name.setText("房款总额:");
				tv_result_item_content = (TextView) view.findViewById(R.id.tv_result_item_content);
				// Concatenating with "" turns a null entry into the text "null" instead of
				// throwing.
				tv_result_item_content.setText(results[i] +"");
				ll.addView(view);
				break;
			case 1:
				view = View.inflate(this, R.layout.fangdai_result_item, null);
				 tv_result_item_name = (TextView) view.findViewById(R.id.tv_result_item_name);
				tv_result_item_name.setText("贷款总额:");
				tv_result_item_content = (TextView) view.findViewById(R.id.tv_result_item_content);
				tv_result_item_content.setText(results[i] +"");
				ll.addView(view);
				break;
				
			case 2:
				view = View.inflate(this, R.layout.fangdai_result_item, null);
				 tv_result_item_name = (TextView) view.findViewById(R.id.tv_result_item_name);
				tv_result_item_name.setText("还款总额:");
				tv_result_item_content = (TextView) view.findViewById(R.id.tv_result_item_content);
				tv_result_item_content.setText(results[i] +"");
				ll.addView(view);
				
				break;
				
			case 3:
				view = View.inflate(this, R.layout.fangdai_result_item, null);
				 tv_result_item_name = (TextView) view.findViewById(R.id.tv_result_item_name);
				tv_result_item_name.setText("支付利息款:");
				tv_result_item_content = (TextView) view.findViewById(R.id.tv_result_item_content);
				tv_result_item_content.setText(results[i] +"");
				ll.addView(view);
				
				break;
				
			case 4:
				view = View.inflate(this, R.layout.fangdai_result_item, null);
				 tv_result_item_name = (TextView) view.findViewById(R.id.tv_result_item_name);
				tv_result_item_name.setText("首期付款:");
				tv_result_item_content = (TextView) view.findViewById(R.id.tv_result_item_content);
				tv_result_item_content.setText(results[i] +"");
				ll.addView(view);
				
				break;
				
			case 5:
				view = View.inflate(this, R.layout.fangdai_result_item, null);
				 tv_result_item_name = (TextView) view.findViewById(R.id.tv_result_item_name);
				tv_result_item_name.setText("贷款月数:");
				tv_result_item_content = (TextView) view.findViewById(R.id.tv_result_item_content);
				tv_result_item_content.setText(results[i] +"");
				// Only this row changes the unit view, to the months character, because the value
				// is a count of months. Every other row keeps whatever unit the row layout
				// defines.
				TextView tv_result_item_yuan = (TextView) view.findViewById(R.id.tv_result_item_yuan);
				tv_result_item_yuan.setText("月");
				ll.addView(view);
				break;
			default:
				//等额本息
				if(results.length == 7){
					view = View.inflate(this, R.layout.fangdai_result_item, null);
					 tv_result_item_name = (TextView) view.findViewById(R.id.tv_result_item_name);
					tv_result_item_name.setText("月均金额:");
					tv_result_item_content = (TextView) view.findViewById(R.id.tv_result_item_content);
					tv_result_item_content.setText(results[i] +"");
					ll.addView(view);
				}else{	//不是等额本息
					view = View.inflate(this, R.layout.fangdai_result_item, null);
					 tv_result_item_name = (TextView) view.findViewById(R.id.tv_result_item_name);
					// Subtracting 5 numbers the months from 1. For example, i = 6 gives month 1,
					// and i = 17 gives month 12.
					tv_result_item_name.setText("第"+ (i - 5) + "个月:");
					tv_result_item_content = (TextView) view.findViewById(R.id.tv_result_item_content);
					tv_result_item_content.setText(results[i] +"");
					ll.addView(view);
				}
				
				break;
			}
			
		}
	}
	
	@Override
	public void onClick(View v) {
		// The parent class gets the click first; this class then handles only the left title
		// button.
		super.onClick(v);
		switch(v.getId()){
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		}
	}
	
}
