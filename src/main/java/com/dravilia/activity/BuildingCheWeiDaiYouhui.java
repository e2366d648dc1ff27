/*
 * Handles an approved parking-loan applicant who still owes the deposit. onCreate builds a colored
 * HTML notice from the loan and status beans. The phone button dials the loan number. The online
 * button starts a worker thread that re-queries the status and overwrites fields of
 * isParkingInfoBean, then posts to handler on the main thread. The handler re-enables the button
 * and, depending on the refreshed fields, either opens the code screen or shows a toast.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravilia.model.bean.IsParkingInfo;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.JSONHandle;
import com.dravilia.utils.ToastText;

import org.json.JSONObject;

/**
 * 车位贷优惠: 申请已通过审核, 楼盘车位贷有优惠且尚未缴纳定金时显示。
 * 电话联系缴纳定金; 缴纳后重新查询申请状态(parkingAPI!validTel), 已缴纳则转到车位贷码页。
 */
public class BuildingCheWeiDaiYouhui extends DraviLiaStructActivity {
	/**
	 * Both this and isParkingInfoBean come from intent extras that must be present, because
	 * onCreate calls their getters without a null check.
	 */
	private NewBuildingDetailBean.ParkingLoan pl;
	/**
	 * Shared between threads: the worker thread writes the refreshed status into it, and the
	 * main-thread handler reads it after message 1.
	 */
	private IsParkingInfo isParkingInfoBean;
	private String title;
	private View chedaiwei_online_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cheweidai_youhui_act);
		Intent intent = getIntent();
		pl = (NewBuildingDetailBean.ParkingLoan) intent.getSerializableExtra("ParkingLoan");
		isParkingInfoBean = (IsParkingInfo) intent.getSerializableExtra("IsParkingInfoBean");
		title = intent.getStringExtra("BuildingTitle");
		((TextView) findViewById(R.id.tv_title_text)).setText(title + "车位贷");
		((TextView) findViewById(R.id.cheweidaiTitle)).setText(pl.getTitle_cdata());
		// With a deposit of 500 the text reads in dark gray up to the deposit, then 500元 in
		// orange, then the closing sentence in dark gray; an empty deposit drops only the orange
		// part.
		StringBuilder sb = new StringBuilder("<font color=\"#2d2d2d\">您的车位贷申请已通过审核，缴纳定金</font>");
		if (!TextUtils.isEmpty(pl.getDeposit())) {
			sb.append("<font color=\"#ff8b00\">").append(pl.getDeposit()).append("元</font>");
		}
		sb.append("<font color=\"#2d2d2d\">后即可享受车位贷费率优惠。</font>");
		// The SMS detail, when non-empty, goes on its own line after the fixed text.
		if (!TextUtils.isEmpty(isParkingInfoBean.getSmsDetail())) {
			sb.append("<br/>").append(isParkingInfoBean.getSmsDetail());
		}
		((TextView) findViewById(R.id.loadhtml)).setText(Html.fromHtml(sb.toString()));
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.chedaiwei_phone_btn).setOnClickListener(this);
		chedaiwei_online_btn = findViewById(R.id.chedaiwei_online_btn);
		chedaiwei_online_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.chedaiwei_phone_btn:
			// An empty phone number makes this button do nothing.
			if (!TextUtils.isEmpty(pl.getTel())) {
				AndroidUtils.draviliaStartActivity(this,
						new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + pl.getTel())));
			}
			break;
		case R.id.chedaiwei_online_btn:
			if (!AndroidUtils.isOnline(this)) {
				AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK);
				break;
			}
			// The button is made unclickable before the thread starts, and handler makes it
			// clickable again on both outcomes, so repeated taps cannot start overlapping queries.
			chedaiwei_online_btn.setClickable(false);
			new Thread() {
				public void run() {
					getParkingInfo();
				}
			}.start();
			break;
		}
	}

	/**
	 * 后台线程: 用申请时的手机号重新查询状态, 结果写回isParkingInfoBean
	 */
	private void getParkingInfo() {
		// The query is keyed by the loan's parking id and the phone number already stored on the
		// status bean.
		String url = "http://api.housing-app.example/estateOpen/v2/parkingAPI!validTel?parkingid="
				+ pl.getParking_id() + "&tel=" + isParkingInfoBean.getUserTel();
		try {
			// Any exception, whether from the request or from JSON parsing, lands in the catch and
			// becomes message 2; setters that ran before the failure keep their new values.
			JSONObject jo = new JSONObject(new ConnectUtil(this).get(url));
			isParkingInfoBean.setAudit_status(JSONHandle.getString(jo, "audit_status"));
			isParkingInfoBean.setPay_status(JSONHandle.getString(jo, "pay_status"));
			isParkingInfoBean.setUse_status(JSONHandle.getString(jo, "use_status"));
			isParkingInfoBean.setParkingCode(JSONHandle.getString(jo, "parkingCode"));
			isParkingInfoBean.setQr_url(JSONHandle.getString(jo, "qr_url"));
			isParkingInfoBean.setSmsDetail(JSONHandle.getString(jo, "smsDetail"));
			// Message 1 carries no data; the handler reads the refreshed fields directly from
			// isParkingInfoBean.
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			chedaiwei_online_btn.setClickable(true);
			if (msg.what == 2) {
				AndroidUtils.showToast(BuildingCheWeiDaiYouhui.this, ToastText.REQUEST_FAILED);
			} else if ("1".equals(isParkingInfoBean.getAudit_status())
					&& !"0".equals(isParkingInfoBean.getPay_status())) {
				Intent intent = new Intent(BuildingCheWeiDaiYouhui.this, BuildingCheWeiDaiCode.class);
				intent.putExtra("IsParkingInfoBean", isParkingInfoBean);
				intent.putExtra("BuildingTitle", title);
				AndroidUtils.draviliaStartActivity(BuildingCheWeiDaiYouhui.this, intent);
				// This screen finishes after starting the code screen, so going back from there
				// skips it.
				AndroidUtils.draviliaFinish(BuildingCheWeiDaiYouhui.this);
			} else {
				AndroidUtils.showToast(BuildingCheWeiDaiYouhui.this, R.string.cheweidai_youhui_unpaid);
			}
		}
	};
}
