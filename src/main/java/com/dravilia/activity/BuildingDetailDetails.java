/*
 * Shows the attribute list of one building from data passed in the Intent. The title is set from
 * the serialized floor bean, the subtitle from the "name" extra, and one inflated row is added per
 * Detail in the "details" extra. The left title button and the home key finish the screen.
 * detailHandler maps message codes to the collected flag, a toast and the button background.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.model.bean.Detail;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘详情
 * 
 */
public class BuildingDetailDetails extends DraviLiaStructActivity
		implements View.OnClickListener {

	/**
	 * Title bar views; the right button only gets an image and a click listener here.
	 */
	protected ImageView ibtnLeft;
	protected ImageView ibtnRight;
	protected TextView textTitle;

	private PopupWindow pop;
	private PopupWindow rightPopup;

	private ImageButton ll1;

	/**
	 * Set by detailHandler: true for codes 0 and 3, false for code 1.
	 */
	private boolean collected = false;

	private boolean priceRmindFlag = true;

	private boolean commentRemindFlag = true;

	private LinearLayout ll_left_detail_popup, ll_right_detail_popup;
	private ImageView iv_left_detail_popup, iv_right_detail_popup;
	private RelativeLayout rl_pull_detail_popup;

	private BeanItem bi;

	private LinearLayout ll_building_detail_details;
	// 收到消息时关闭右侧弹出窗口
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (rightPopup.isShowing()) {
				rightPopup.dismiss();
			}
		}
	};

	private RelativeLayout layout;

	private String url, name, city_name;

	private NewBuildingDetailBean floor;
	private ArrayList<String> floors;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_detail_details);

		TextView details_subtitle = (TextView) findViewById(R.id.details_subtitle);

		bi = BeanItem.getInstance(this);
		// title栏
		ibtnLeft = (ImageView) this.findViewById(R.id.title_btn_left);
		ibtnRight = (ImageView) this.findViewById(R.id.title_btn_right);
		textTitle = (TextView) this.findViewById(R.id.tv_title_text);

		// Inflated with a null parent, so this call does not attach it to the screen.
		layout = (RelativeLayout) View.inflate(this,
				R.layout.building_share_option_layout, null);

		url = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");
		details_subtitle.setText(name);

		city_name = getIntent().getStringExtra("city_name");
		// The "floor" extra must be present, because its getName is read a few lines below.
		floor = (NewBuildingDetailBean) getIntent().getSerializableExtra("floor");

		ibtnLeft.setOnClickListener(this);
		ibtnRight.setOnClickListener(this);

		ibtnRight.setImageResource(R.drawable.jiao_building_detail1);
		ibtnLeft.setImageResource(R.drawable.common_back);

		textTitle.setText(floor.getName());

		ll_building_detail_details = (LinearLayout) findViewById(R.id.ll_building_detail_details);

		// The "details" extra must be a serialized List of Detail; if it is absent, the loop below
		// throws.
		List<Detail> details = (List<Detail>) getIntent().getSerializableExtra("details");

		for(Detail d:details) {
			View view = View.inflate(this, R.layout.building_detail_details_item, null);

			TextView top_details_item = (TextView) view.findViewById(R.id.top_details_item);
			TextView bottom_details_item = (TextView) view.findViewById(R.id.bottom_details_item);
			top_details_item.setText(d.getName());
			// The value is trimmed first, so it must be non-null. A blank value or the text "null"
			// in any letter case is shown as 暂无数据 instead.
			String value = d.getValue().trim();
			if(TextUtil.isEmpty(value) || value.equalsIgnoreCase("null")) {
				value = "暂无数据";
			}
			bottom_details_item.setText(value);
			// Rows are appended in list order beneath any existing children.
			ll_building_detail_details.addView(view);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			// A repeat count of 0 means holding the key sends home only once. The code starts the
			// home screen, finishes the activity held in AndroidUtils.activity and this one, and
			// the key still goes to super.
			if (event.getRepeatCount() == 0) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				AndroidUtils.draviliaStartActivity(AndroidUtils.activity, i);
				AndroidUtils.draviliaFinish(AndroidUtils.activity);
                AndroidUtils.draviliaFinish(BuildingDetailDetails.this);
			}
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_btn_left:// 返回
            AndroidUtils.draviliaFinish(BuildingDetailDetails.this);
			break;
		}
	}

	/**
	 * Code 0 marks the building collected and shows a success toast. Code 1 clears the flag and
	 * shows a cancel toast. Code 3 marks it collected with no toast. Each code also swaps ll1's
	 * background.
	 */
	private Handler detailHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				collected = true;
				AndroidUtils.showToast(BuildingDetailDetails.this, ToastText.SHOUCANG_SUCC, 1000)
						.show();
				ll1.setBackgroundResource(R.drawable.building_quxiao);
				break;
			case 1:
				collected = false;
				AndroidUtils.showToast(BuildingDetailDetails.this, ToastText.SHOUCANG_CANCEL,
						1000).show();
				ll1.setBackgroundResource(R.drawable.building_shoucang);
				break;
			case 3:
				collected = true;
				ll1.setBackgroundResource(R.drawable.building_quxiao);
				break;
			}
		};
	};

}
