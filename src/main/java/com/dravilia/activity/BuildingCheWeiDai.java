/*
 * Shows a parking loan page for a building in a WebView and lets the user apply for the loan
 * online or open the dialer with the loan's hotline. onCreate reads the intent extras, starts
 * loading the loan link, and shows a progress dialog that the WebView's progress callback
 * dismisses at 100. The online button needs a saved account with a phone number: with one it goes
 * straight to the recommender dialog, otherwise it opens login or phone binding for request code
 * 0, and onActivityResult then checks on a background thread whether this phone already applied.
 * Background threads report back only through shenQingHandelr, which opens the next screen and
 * finishes this one.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.IsParkingInfo;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.JSONHandle;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuildingCheWeiDai extends DraviLiaStructActivity {
	private String title;
	private IsParkingInfo isParkingInfoBean;
	private String url;
	private WebView web;
	private String buildingId;
	private NewBuildingDetailBean.ParkingLoan pl;

	private Button chedaiwei_online_btn;
	private Button chedaiwei_phone_btn;
	private TextView tv_title_text;
	private View cheweidai_ll;
	private ProgressDialog progress;

	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private Account account;
	private NewBuildingDetailBean floor;
	private BeanItem bi;
	
	/**
	 * Set when the online button or a result opens another screen. onActivityResult only acts on
	 * request code 0 while this is true, and clears it so each result is handled once.
	 */
	private boolean click;
	/**
	 * Set once the phone-binding screen has been opened; onActivityResult opens it again only
	 * while this is false, so returning from binding without a phone number does not reopen it in
	 * a loop.
	 */
	private boolean isHadBind;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.che_wei_dai_detail);
		initView();
		initData();
		// The load has already started in initData; onProgressChanged dismisses this dialog when
		// the page reaches 100.
		initProgress();
	}
	private void initProgress() {
		progress = new ProgressDialog(this);
		progress.setMessage(ToastText.COMMON_LOADING_DATA);
		progress.show();
	}
	@SuppressWarnings("unchecked")
	private void initData() {
		Intent intent = getIntent();
		bi = BeanItem.getInstance(this); 
		if (intent != null) {
			title = intent.getStringExtra("BuildingTitle");
			buildingId = intent.getStringExtra("BuildingId");
			pl = (NewBuildingDetailBean.ParkingLoan) intent
					.getSerializableExtra("ParkingLoan");
			floor = (NewBuildingDetailBean) intent
					.getSerializableExtra("floor");
			url = intent.getStringExtra("url");
		}
		tv_title_text.setText(title + "车位贷");
		if (pl != null) {
			// "/phone_type/1" is appended to the loan link; without a ParkingLoan extra nothing is
			// loaded, so the content area stays hidden.
			web.loadUrl(pl.getParking_linkurl() + "/phone_type/1");
		}
	}

	private void initView() {
		// {web:功能和设置,tv_title_text:title文本显示,chedaiwei_online_btn:在线申请,chedaiwei_phone_btn:电话与热线,cheweidai_ll:内容}
		this.findViewById(R.id.title_btn_left).setOnClickListener(this);

		tv_title_text = (TextView) findViewById(R.id.tv_title_text);

		cheweidai_ll = findViewById(R.id.cheweidai_ll);
		// Hidden until the page finishes loading, so the apply and call buttons only appear over a
		// loaded page.
		cheweidai_ll.setVisibility(View.GONE);

		web = (WebView) findViewById(R.id.cheweidai_web);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE each visit fetches the page from the network.
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, final int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					cheweidai_ll.setVisibility(View.VISIBLE);
					web.postInvalidate();
					// The content is already visible at this point; any exception from dismiss is
					// ignored.
					try {
						progress.dismiss();
					} catch (Exception e) {

					}
				}
			}
		});
		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(BuildingCheWeiDai.this,
						PolicyActivity.class);
				intent.putExtra("url", url);
				AndroidUtils.draviliaStartActivity(BuildingCheWeiDai.this,
						intent);
				return true;
			}
		});

		chedaiwei_online_btn = (Button) findViewById(R.id.chedaiwei_online_btn);
		chedaiwei_phone_btn = (Button) findViewById(R.id.chedaiwei_phone_btn);
		chedaiwei_online_btn.setOnClickListener(this);
		chedaiwei_phone_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.chedaiwei_online_btn:
			// Arms onActivityResult for the login or binding screen started below.
			click = true;
			SystemSettingSharedPreferencesUtils sssps = new SystemSettingSharedPreferencesUtils(
					this);
			// This local account shadows the field of the same name; the field is only set in
			// onActivityResult.
			Account account = sssps.readAccount("account");
			//判断账号 是否已登录
			if (account != null) {
				//是否绑定电话
				if (TextUtils.isEmpty(account.getTel())) {
					isHadBind = true;
					Intent intent = new Intent(BuildingCheWeiDai.this,
							UserTellModify.class);
					intent.putExtra("title", "绑定手机号码");
					AndroidUtils.draviliaStartActivityForResult(BuildingCheWeiDai.this,
							intent, 0);
				} else {
					//申请车位贷
					shenqing();
				}
			} else {
				//登录
				Intent intent = new Intent(BuildingCheWeiDai.this,
						UserLoginActivity.class);
				AndroidUtils.draviliaStartActivityForResult(BuildingCheWeiDai.this,
						intent, 0);
			}
			break;
		case R.id.chedaiwei_phone_btn:
			// Without a phone number the button does nothing; ACTION_VIEW on a tel: URI opens the
			// dialer with the number filled in rather than placing the call.
			if (pl != null && !TextUtils.isEmpty(pl.getTel())) {
				final Uri callUri = Uri.parse("tel:" + pl.getTel());
				final Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
				AndroidUtils.draviliaStartActivity(BuildingCheWeiDai.this, intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After login or binding this does not apply directly: with a phone number it first asks
		// the server for an existing application, and message 3 or 5 decides what happens next.
		if(requestCode == 0 && click) {
			click = false;
			SystemSettingSharedPreferencesUtils sssps = new SystemSettingSharedPreferencesUtils(
					this);
			account = sssps.readAccount("account");
			if (account != null) {
				if (!TextUtils.isEmpty(account.getTel())) {
					// Disabled so repeated taps start no duplicate check; handling message 3 or 5
					// enables it again.
					chedaiwei_online_btn.setClickable(false);
					new Thread() {
						public void run() {
							getParkingInfo(account.getTel(),
									pl.getParking_id());
						}
					}.start();
				} else if(!isHadBind){
					isHadBind = true;
					click = true;
					Intent intent = new Intent(BuildingCheWeiDai.this,
							UserTellModify.class);
					intent.putExtra("title", "绑定手机号码");
					AndroidUtils.draviliaStartActivityForResult(BuildingCheWeiDai.this,
							intent, 0);
				}
			}
		}

	}

	// URL-encodes a query parameter value; null stays null
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback below is not
			// expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Asks for a recommender in a dialog, then sends the application on a background thread. Only
	 * the recommender is URL-encoded; tel and userid are inserted as they are. Success posts
	 * message 1 and saves a favourite; a rejection or a network error posts message 2.
	 */
	private void shenqing() {
		CommonDialog.showCheWeiDaiDialog(BuildingCheWeiDai.this,
				new CommonDialog.CheWeiDaiCall() {
					@Override
					public void getRecommender(String result) {
						// Offline, only a toast is shown; no thread starts and the progress dialog
						// stays hidden.
						if(AndroidUtils.isOnline(BuildingCheWeiDai.this)) {
							// Messages 1 and 2 both dismiss this dialog.
							progress.show();
						new Thread() {
							public void run() {
								Account accout = AndroidUtils
										.getDraviliaAccount(BuildingCheWeiDai.this);
								// Example: a recommender typed as "A B" is sent as "recommend=A+B"
								// by encodeParam.
								String url = "http://api.housing-app.example/estateOpen/v2/parkingAPI!applyParking?tel="
										+ accout.getTel()
										+ "&parkingid="
										+ pl.getParking_id()
										+ "&userid="
										+ accout.getIloushiuserid()
										+ "&recommend="
										+ encodeParam(result)
										+ "&equipmentAddress=android";
								try {
									String res = new ConnectUtil(
											BuildingCheWeiDai.this).get(url);
									if (JSONHandle.getCheWeiDaiRequestRes(res)) {
										shenQingHandelr.sendEmptyMessage(1);
										// Message 1 is posted before this call, and this runs on
										// the background thread, so the local store write in
										// addToShouCang also happens off the main thread.
										addToShouCang(accout);
									} else {
										shenQingHandelr.sendEmptyMessage(2);
									}
								} catch (IOException e) {
									e.printStackTrace();
									shenQingHandelr.sendEmptyMessage(2);
								}
							}
						}.start();
						} else {
							AndroidUtils.showToast(BuildingCheWeiDai.this, ToastText.OFFLINE_NETWORK);
						}
					}

				});
	}

	/**
	 * Posts the favourite to the server on its own thread, and adds floor to the local store on
	 * the calling thread, then posts message 4.
	 */
	public void addToShouCang(final Account accout) {
		new Thread() {
			public void run() {
				if (accout != null) {
					String appclinetuserid = accout.getIloushiuserid();
					StringBuilder sb = new StringBuilder();
					// The JSON is built by hand with values unquoted; for user id 7 and building
					// id 42 it reads {'appclinetuserid':7,data:[{'attrid':42}]}.
					sb.append("{'appclinetuserid':").append(appclinetuserid)
							.append(",");
					sb.append("data:[{'attrid':").append(floor.getId())
							.append("}]}");
					String json = sb.toString();
					String url = "http://api.housing-app.example/estateOpen/client/clientCollectAction!setcollect";
					Map<String, String> params = new HashMap<String, String>();
					params.put("datajson", json);
					try {
						// Failures are only printed; no handler message reports the server post.
						new ConnectUtil(BuildingCheWeiDai.this).post(url,
								params, false, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		try {
			// Stores floor under the picture directory below CACHE_PATH with key "buildings" and
			// the url extra; message 4 is posted only if addItem throws neither listed exception.
			bi.addItem(floor, GlobalConstant.CACHE_PATH + "/"
					+ "picbigdir", "buildings",url);
			shenQingHandelr.sendEmptyMessage(4);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a background thread and asks whether this phone already has an application for this
	 * loan. A null or empty reply posts message 5; a failure clears the bean and posts
	 * message 5.
	 */
	private void getParkingInfo(String tel, String parkingId) {
		String url = "http://api.housing-app.example/estateOpen/v2/parkingAPI!validTel?parkingid="
				+ parkingId + "&tel=" + tel;
		try {
			String resultJson = new ConnectUtil(BuildingCheWeiDai.this)
					.get(url);
			// An empty reply is treated the same as null: message 5 only re-enables the button and
			// nothing opens.
			if (resultJson != null && !resultJson.equals("")) {
				// All fourteen fields are copied into the bean on this thread; the handler reads
				// it after message 3.
				JSONObject jo = new JSONObject(resultJson);
				String auditTime = JSONHandle.getString(jo, "auditTime");
				String audit_status = JSONHandle.getString(jo, "audit_status");
				String collectionTime = JSONHandle.getString(jo,
						"collectionTime");
				String equipmentAddress = JSONHandle.getString(jo,
						"equipmentAddress");
				String id = JSONHandle.getString(jo, "id");
				String parkingCode = JSONHandle.getString(jo, "parkingCode");
				String parkingid = JSONHandle.getString(jo, "parkingid");
				String pay_status = JSONHandle.getString(jo, "pay_status");
				String recommend = JSONHandle.getString(jo, "recommend");
				String smsDetail = JSONHandle.getString(jo, "smsDetail");
				String use_status = JSONHandle.getString(jo, "use_status");
				String userTel = JSONHandle.getString(jo, "userTel");
				String utilityTime = JSONHandle.getString(jo, "utilityTime");
				String qr_url = JSONHandle.getString(jo, "qr_url");
				isParkingInfoBean = new IsParkingInfo();
				isParkingInfoBean.setAuditTime(auditTime);
				isParkingInfoBean.setAudit_status(audit_status);
				isParkingInfoBean.setCollectionTime(collectionTime);
				isParkingInfoBean.setEquipmentAddress(equipmentAddress);
				isParkingInfoBean.setId(id);
				isParkingInfoBean.setParkingCode(parkingCode);
				isParkingInfoBean.setParkingid(parkingid);
				isParkingInfoBean.setPay_status(pay_status);
				isParkingInfoBean.setRecommend(recommend);
				isParkingInfoBean.setSmsDetail(smsDetail);
				isParkingInfoBean.setUse_status(use_status);
				isParkingInfoBean.setUserTel(userTel);
				isParkingInfoBean.setUtilityTime(utilityTime);
				isParkingInfoBean.setQr_url(qr_url);

				shenQingHandelr.sendEmptyMessage(3);
			} else {
				shenQingHandelr.sendEmptyMessage(5);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isParkingInfoBean = null;
			shenQingHandelr.sendEmptyMessage(5);
		}
	}

	/**
	 * Created on the main thread, so messages run there. 1 means applied, 2 means rejected, 3
	 * means status fetched, 4 means favourite saved, 5 means the status check failed.
	 */
	private Handler shenQingHandelr = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progress.dismiss();
				Intent intent = new Intent(BuildingCheWeiDai.this,
						BuildingCheWeiDaiShenQing.class);
				intent.putExtra("BuildingTitle", title);
				AndroidUtils.draviliaStartActivity(BuildingCheWeiDai.this,
						intent);
				AndroidUtils.draviliaFinish(BuildingCheWeiDai.this);
			} else if (msg.what == 2) {
				progress.dismiss();
				AndroidUtils.showToast(BuildingCheWeiDai.this,
						ToastText.CHEWEIDAI_REQUEST_FAILED);
			} else if (msg.what == 3) {
				Intent intents = null;
				// Routing: audit "1" with coupon "1" and pay "0" goes to the discount screen;
				// audit "1" otherwise goes to the code screen; audit "0" goes to the application
				// screen. Example: audit "1", coupon "1", pay "1" opens BuildingCheWeiDaiCode. Any
				// other audit status opens nothing and leaves this screen up.
				if (isParkingInfoBean.getAudit_status().equals("1")) {
					if (pl.getHas_coupon().equals("1")) {
						if (isParkingInfoBean.getPay_status().equals("0")) {
							intents = new Intent(BuildingCheWeiDai.this,
									BuildingCheWeiDaiYouhui.class);
							intents.putExtra("ParkingLoan", pl);
							intents.putExtra("IsParkingInfoBean",
									isParkingInfoBean);
							intents.putExtra("BuildingTitle", title);
							intents.putExtra("BuildingId", buildingId);
						} else {
							intents = new Intent(BuildingCheWeiDai.this,
									BuildingCheWeiDaiCode.class);
							intents.putExtra("IsParkingInfoBean",
									isParkingInfoBean);
							intents.putExtra("BuildingTitle", title);
						}
					} else {
						intents = new Intent(BuildingCheWeiDai.this,
								BuildingCheWeiDaiCode.class);
						intents.putExtra("IsParkingInfoBean", isParkingInfoBean);
						intents.putExtra("BuildingTitle", title);
					}
				} else if (isParkingInfoBean.getAudit_status().equals("0")) {
					intents = new Intent(BuildingCheWeiDai.this,
							BuildingCheWeiDaiShenQing.class);
					intents.putExtra("BuildingTitle", title);
				}
				if (intents != null) {
					AndroidUtils.draviliaStartActivity(BuildingCheWeiDai.this,
							intents);
					AndroidUtils.draviliaFinish(BuildingCheWeiDai.this);
				}
				// Re-enabled on every message 3, whether or not another screen was opened.
				chedaiwei_online_btn.setClickable(true);
			} else if (msg.what == 4) {
				AndroidUtils.showToast2(BuildingCheWeiDai.this,
						ToastText.ADD_TO_SHOUCANG, 500);
			} else if (msg.what == 5) {
				chedaiwei_online_btn.setClickable(true);
			}
		}
	};
}
