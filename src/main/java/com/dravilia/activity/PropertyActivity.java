/*
 * Shows a property coupon for a building and lets the user claim it through the estate API.
 * onCreate fills the page from Intent extras. onResume asks the server on a worker thread whether
 * the account's phone already holds this coupon, and stores the answer in lFlag. A tap on the
 * claim button either sends a phone number for verification, when no tel extra was passed, or
 * shows a recommender dialog and then requests the coupon. On success it saves the building as a
 * favourite and opens PropertyResultActivity. Worker threads hand all UI work to the handler as
 * numbered messages, and the handler runs on the main thread.
 */
package com.dravilia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.VerificationBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.DataValidityTool;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.JSONHandle;
import com.dravilia.utils.ToastText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业优惠券页面
 * 
 */
public class PropertyActivity extends DraviLiaStructActivity {

	/**
	 * Building passed as the "floor" extra; it is forwarded to the verification page and saved
	 * locally and remotely by addToShouCang.
	 */
	private NewBuildingDetailBean floor;
	private TextView bt_hqyhj_property;
	private EditText et_tel_property;

	/**
	 * Result of the phone verification request; it is written on a worker thread just before
	 * message 0 is sent, then read by the handler.
	 */
	private VerificationBean bean;

	/**
	 * Shown by message 1 and dismissed by message 2 around the claim request.
	 */
	private ProgressDialog propertyDialog;
	private Intent fIntent;
	private String couponId;
	private String couponTitle;
	private String couponSubTitle;
	/**
	 * Raw overdue flag from the extras; only a trimmed value of "1" counts as overdue, so null,
	 * "0" or " 0" leave the coupon claimable while " 1 " does not.
	 */
	private String couponisOverdue;
	private String couponDeadline;
	private String couponOverdue;
	private TextView couponOverdueTxt;
	private TextView tv_overtimeTxt;
	/**
	 * Phone number passed in; when it is empty the page asks for one, and the claim button starts
	 * binding instead of claiming.
	 */
	private String tel;
	private Account account;
	/**
	 * True once the validTel reply reports user_have_get_coupons as "1"; it stays false until
	 * onResume's request finishes, so an early tap can still reach the claim dialog.
	 */
	private boolean lFlag = false;
	/**
	 * Sent as iloushiuserid in the claim request and forwarded to the verification page.
	 */
	private String id;

	/**
	 * Number typed in the entry field, kept so message 0 can forward it as "number".
	 */
	private String phone;

	private String floorId;
	private String url;
	/**
	 * Local store that addToShouCang writes the building into.
	 */
	private BeanItem bi;
	private TextView tv_couponTitle;
	private TextView tv_couponSubTitle;
	private String floorName;

	private TextView floorNameTxt,tv_title_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_activity);
		// Created here but shown only when message 1 arrives.
		propertyDialog = new ProgressDialog(this);
		propertyDialog.setMessage(ToastText.COMMON_LOADING_DATA);

		fIntent = getIntent();
		floor = (NewBuildingDetailBean) fIntent.getSerializableExtra("floor");
		url = fIntent.getStringExtra("url");

		floorName = fIntent.getStringExtra("floorName");

		bi = BeanItem.getInstance(this);
		id = fIntent.getStringExtra("id");
		String name = fIntent.getStringExtra("name");
		tel = fIntent.getStringExtra("tel");
		String icon = fIntent.getStringExtra("icon");
		couponId = fIntent.getStringExtra("couponId");
		couponTitle = fIntent.getStringExtra("couponTitle");
		couponSubTitle = fIntent.getStringExtra("couponSubTitle");
		couponisOverdue = fIntent.getStringExtra("couponisOverdue");
		couponDeadline = fIntent.getStringExtra("couponDeadline");
		couponOverdue = fIntent.getStringExtra("couponOverdue");
		floorId = fIntent.getStringExtra("floor_id");

		floorNameTxt = (TextView) findViewById(R.id.floorNameTxt);
		floorNameTxt.setText(floorName);
		
		tv_couponTitle = (TextView) findViewById(R.id.tv_couponTitle);
		tv_couponTitle.setText(couponTitle);

		tv_couponSubTitle = (TextView) findViewById(R.id.tv_couponSubTitle);
		tv_couponSubTitle.setText(couponSubTitle);

		couponOverdueTxt = (TextView) findViewById(R.id.couponOverdueTxt);
		couponOverdueTxt.setText(couponOverdue);

		tv_overtimeTxt = (TextView) findViewById(R.id.tv_overtimeTxt);
		tv_overtimeTxt.setText(couponDeadline);

		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText(floorName+"-优惠券");

		RelativeLayout rl_tel_property = (RelativeLayout) findViewById(R.id.rl_tel_property);
		et_tel_property = (EditText) findViewById(R.id.et_tel_property);
		final ImageView usericon_property = (ImageView) findViewById(R.id.usericon_property);
		TextView username_property = (TextView) findViewById(R.id.username_property);
		TextView userphone_property = (TextView) findViewById(R.id.userphone_property);
		bt_hqyhj_property = (TextView) findViewById(R.id.bt_hqyhj_property);
		bt_hqyhj_property.setOnClickListener(this);
		// Initial style from the extras alone; message 4 replaces it once the server reply is
		// known.
		if (couponisOverdue != null && couponisOverdue.trim().equals("1")) {
			bt_hqyhj_property.setBackgroundResource(R.drawable.cheweidai_btn_bg_off);
		} else {
			bt_hqyhj_property.setBackgroundResource(R.drawable.cheweidai_btn_bg);
		}

		username_property.setText(name);

		// loadDrawable may return a bitmap at once, which is set just below; otherwise the
		// callback sets it when loading finishes, with blog_default_user given as the fallback
		// resource.
		Bitmap dd = AsyncImageLoader.loadDrawable(this, icon,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap d, int cbId) {
						usericon_property.setImageBitmap(d);
						usericon_property.invalidate();
					}
				}, 0, R.drawable.blog_default_user);
		if (dd != null) {
			usericon_property.setImageBitmap(dd);
			usericon_property.invalidate();
		}

		// With no tel the fixed phone row is hidden and the entry field shown; onClick makes the
		// same check to choose between binding and claiming.
		if (TextUtils.isEmpty(tel)) {
			rl_tel_property.setVisibility(View.GONE);
			et_tel_property.setVisibility(View.VISIBLE);
		} else {
			userphone_property.setText(tel);
			rl_tel_property.setVisibility(View.VISIBLE);
			et_tel_property.setVisibility(View.GONE);
		}

		findViewById(R.id.title_btn_left).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after creation, so coming back from another page
		// refreshes lFlag; the network call needs a worker thread, and without an account neither
		// the request nor message 4 happens.
		new Thread() {
			public void run() {
				account = AndroidUtils.getDraviliaAccount(PropertyActivity.this);
				if (account != null) {
					try {
						getData(account.getTel(), couponId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there. Codes: 0 verification result, 1
	 * show progress, 2 hide progress, 3 already-claimed dialog, 4 restyle button, 5 overdue toast,
	 * 6 favourite toast, 7 request-failed toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (bean != null) {
					if (bean.getStateCode().equalsIgnoreCase("ok")) {
						// A "0" account flag leads to the verification page, which gets every
						// coupon extra plus the bean so it can return to this coupon after
						// binding, and this page finishes; any other value shows the bind-failure
						// dialog.
						if (bean.getDraviliaAccount().equals("0")) {

							Intent intent = new Intent(PropertyActivity.this,
									VerificationCodeActivity.class);
							intent.putExtra("type", "bindtel");
							intent.putExtra("number", phone);
							intent.putExtra("title", "绑定手机号");
							intent.putExtra("id",id);
							intent.putExtra("tel", tel);
							intent.putExtra("floorId", floorId);
							intent.putExtra("couponId", couponId);
							intent.putExtra("couponTitle", couponTitle);
							intent.putExtra("couponSubTitle", couponSubTitle);
							intent.putExtra("couponisOverdue", couponisOverdue);
							intent.putExtra("couponDeadline", couponDeadline);
							intent.putExtra("couponOverdue", couponOverdue);
							intent.putExtra("floor", floor);
							intent.putExtra("url", url);
							intent.putExtra("bean", bean);
							intent.putExtra("floorName", floorName);
							AndroidUtils
									.draviliaStartActivity(PropertyActivity.this,
											intent);
							AndroidUtils.draviliaFinish(PropertyActivity.this);
						} else {
							CommonDialog.showLoginAlertDialog2(
									PropertyActivity.this, ToastText.BIND_FAIL);
						}
					} else {
						// On a non-ok state the bean's verificationCode field is shown as the
						// toast text.
						AndroidUtils.showToast(PropertyActivity.this,
								bean.getVerificationCode());
					}
				}
			} else if (msg.what == 1) {
				if (propertyDialog != null) {
					propertyDialog.show();
				}
			} else if (msg.what == 2) {
				if (propertyDialog != null && propertyDialog.isShowing()) {
					propertyDialog.dismiss();
				}
			} else if (msg.what == 3) {
				CommonDialog.showCouponAlertDialog(PropertyActivity.this,
						ToastText.HADYOUHUNQUAN2);
			} else if (msg.what == 4) {
				// Overdue and already-claimed coupons both get login_prop2; only an unclaimed
				// coupon that is not overdue gets login_prop.
				if (couponisOverdue != null
						&& couponisOverdue.trim().equals("1")) {
					bt_hqyhj_property.setBackgroundResource(R.drawable.login_prop2);
				} else {
					if(lFlag) {
						bt_hqyhj_property.setBackgroundResource(R.drawable.login_prop2);
					} else {
						bt_hqyhj_property.setBackgroundResource(R.drawable.login_prop);
					}
				}
			} else if (msg.what == 5) {
				AndroidUtils.showToast(PropertyActivity.this,
						ToastText.COUPON_OVERDUE);
			} else if(msg.what == 6) {
				AndroidUtils.showToast2(PropertyActivity.this, ToastText.ADD_TO_SHOUCANG, 500);
			} else if (msg.what == 7) {
				AndroidUtils.showToast(PropertyActivity.this, ToastText.REQUEST_FAILED);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.bt_hqyhj_property:

			// An offline tap only shows a toast and starts no thread.
			if (AndroidUtils.isOnline(this)) {
				if (TextUtils.isEmpty(tel)) {
					phone = et_tel_property.getText().toString().trim();
					// Only numbers that pass isMobileNO start the getRegister request; others just
					// show a toast.
					if (DataValidityTool.isMobileNO(phone)) {
						new Thread() {
							public void run() {
								bean = new ConnectUtil(PropertyActivity.this)
										.getVerification(phone, "getRegister");
								handler.sendEmptyMessage(0);
							};
						}.start();
					} else {
						AndroidUtils.showToast(this,
								ToastText.MOBILE_NOT_CHECKED, Toast.LENGTH_SHORT).show();
					}
				} else {
					// lFlag is checked before the overdue flag, so a claimed coupon shows dialog 3
					// even when it is also overdue.
					if(!lFlag) {
						 if (couponisOverdue != null && couponisOverdue.trim().equals("1")) {
	                        handler.sendEmptyMessage(5);
	                    } else {
	                        // The dialog returns the recommender text, and only then does the
	                        // claim request start on its own thread.
	                        CommonDialog.showCheWeiDaiDialog(this, new CommonDialog.CheWeiDaiCall() {
	            				@Override
	            				public void getRecommender(final String result) {
	            					new Thread() {
	                      				@Override
	                      				public void run() {
	                      					handler.sendEmptyMessage(1);
	                      					// k and appCorrelation both come from one timestamp l:
	                      					// k is getMD5NewStr(l), and appCorrelation is the
	                      					// fixed prefix followed by l, so l = 1234 gives prefix
	                      					// + "1234". Only recommend goes through Uri.encode,
	                      					// which keeps spaces or non-ASCII recommender text
	                      					// inside that one parameter.
	                      					long l = System.currentTimeMillis();
	                      					String url = "http://api.estate.example/estateOpen/v1/API!getCoupons?k=" + AndroidUtils.getMD5NewStr(l) 
	                      							+ "&appCorrelation=APP_CORRELATION_PLACEHOLDER" + l + "&tel=" + tel + "&couponid=" + couponId
	                      							+ "&iloushiuserid=" + id + "&buildingid=" + floorId
	                      							+ "&recommend="+Uri.encode(result)
	                      							+ "&equipmentAddress=iHouseaPhone";
	                      					
	                      					try {
	                      						String resultJson = new ConnectUtil(
	                      								PropertyActivity.this).get(url);
	                      						JSONObject jo = new JSONObject(resultJson);
	                      						String message = JSONHandle.getString(jo, "statetype");
	                      						String isHave = JSONHandle.getString(jo, "user_have_get_coupons");
	                      						String desp = JSONHandle.getString(jo,"desp");
	                      						// Progress is dismissed once the reply parses,
	                      						// before the result is acted on; a statetype other
	                      						// than "ok" or "error" ends here with no further
	                      						// message.
	                      						handler.sendEmptyMessage(2);
	                      						if ("ok".equalsIgnoreCase(message.trim())) {
	                      							// isHave "0" means the claim went through:
	                      							// favourites are added and the result page opens
	                      							// with desp from the reply. Any other value shows
	                      							// the already-claimed dialog.
	                      							if (isHave != null
	                      									&& isHave.equals("0")) {
	                      								addToShouCang();
	                      								Intent intent = new Intent(
	                      										PropertyActivity.this,
	                      										PropertyResultActivity.class);
	                      								intent.putExtra("couponId",
	                      										couponId);
	                      								intent.putExtra("couponTitle",
	                      										couponTitle);
	                      								intent.putExtra(
	                      										"couponSubTitle",
	                      										couponSubTitle);
	                      								intent.putExtra(
	                      										"couponisOverdue",
	                      										couponisOverdue);
	                      								intent.putExtra(
	                      										"couponDeadline",
	                      										couponDeadline);
	                      								intent.putExtra(
	                      										"couponOverdue",
	                      										couponOverdue);
	                      								intent.putExtra("floorName", floorName);
	                      								intent.putExtra("desp", desp);
	                      								AndroidUtils
	                      										.draviliaStartActivity(
	                      												PropertyActivity.this,
	                      												intent);
	                      								AndroidUtils
	                      										.draviliaFinish(PropertyActivity.this);
	                      							} else {
	                      								handler.sendEmptyMessage(3);
	                      							}
	                      						} else if ("error".equalsIgnoreCase(message.trim())) {
	                      							handler.sendEmptyMessage(7);
	                      						}
	                      						
	                      					} catch (Exception e) {
	                      						// Any network or parse failure sends 2 then 7, so
	                      						// the progress dialog closes before the failure
	                      						// toast appears.
	                      						handler.sendEmptyMessage(2);
	                      						handler.sendEmptyMessage(7);
	                      						e.printStackTrace();
	                      					}
	                      				}
	                      			}.start();
	            					
	            				}
	            			});
	                    }
					} else {
						handler.sendEmptyMessage(3);
					}

				}
			} else {
				AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Saves the building as a favourite in two ways: a remote POST on its own thread when an
	 * account exists, and a local BeanItem entry on the calling thread followed by message 6. The
	 * caller is the claim worker thread, so the handler message is what brings the toast to the
	 * main thread.
	 */
	public void addToShouCang() {
		new Thread() {
			public void run() {
				if(account != null) {
					String appclinetuserid = account.getIloushiuserid();
					// datajson carries the account's user id and the building id; user 7 and
					// building 42 give {'appclinetuserid':7,data:[{'attrid':42}]}.
					String str = "{'appclinetuserid':"+appclinetuserid+",data:[{'attrid':"+floor.getId()+"}]}";
					String url = "http://api.estate.example/estateOpen/client/clientCollectAction!setcollect";
			        Map<String,String> params=new HashMap<String,String>();
			        params.put("datajson",str);
			        try{
			        	new ConnectUtil(PropertyActivity.this).post(url, params, false, false);
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
				}
			}
		}.start();
		// 添加到本地收藏
		try {
			// The local entry uses the picbigdir folder under the cache path, the "buildings"
			// category and the page url; if addItem throws either caught exception, the toast is
			// skipped.
			bi.addItem(floor, GlobalConstant.CACHE_PATH + "/"
					+ "picbigdir", "buildings",url);
			handler.sendEmptyMessage(6);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Posts tel and couponid with the same k/appCorrelation pair as the claim, and sets lFlag only
	 * when user_have_get_coupons equals "1"; any other or missing value clears it. It runs on
	 * onResume's worker thread, and message 4 carries the result to the button.
	 */
	private void getData(String tel, String couponid) throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		String url = "http://api.estate.example/estateOpen/v1/API!validTel";
		long l = System.currentTimeMillis();
		String appCorrelation = AndroidUtils.getMD5NewStr(l);
		params.put("k", appCorrelation);
		params.put("appCorrelation", "APP_CORRELATION_PLACEHOLDER" + l);
		params.put("tel", tel);
		params.put("couponid", couponid);

		String resultJson = new ConnectUtil(this).post(url, params, false, false);
		JSONObject jo = new JSONObject(resultJson);
		String user_have_get_coupons = JSONHandle.getString(jo,
				"user_have_get_coupons");
		if ("1".equals(user_have_get_coupons)) {
			lFlag = true;
		} else {
			lFlag = false;
		}
		handler.sendEmptyMessage(4);
	}

}
