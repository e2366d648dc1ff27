/*
 * Shows the signed-in user's nickname, bound phone number and avatar, and lets the user change
 * them or sign out. Account data is loaded twice: once from preferences in initData and again on a
 * background thread. Both paths store into the shared account field and post message 0 to handler,
 * which redraws the views on the main thread. A new avatar comes back through onActivityResult
 * (request code 1 for the gallery, 11 for the camera), is written as a PNG on external storage and
 * passed to uploadPicFile, whose background request reports to uploadHandler. clearData, the
 * CommonDialog.ClearLocalData callback, wipes stored bindings and cookies and closes the screen.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Account;
import com.dravilia.model.db.BeanItem;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.BitmapUtil;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.UploadXmlRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc 设置界面
 */
public class UserInfoActivity extends DraviLiaStructActivity implements
		View.OnClickListener, CommonDialog.ClearLocalData {
	private TextView nickNameTxt /* 用户人称 */, mobileinfoTxt;
	/**
	 * Written by initData, by the worker thread in initView and by neither handler; read on the
	 * main thread by handler, onClick and uploadPicFile, so it may be null until a load succeeds.
	 */
	private Account account/* 设置信息 */;
	private SystemSettingSharedPreferencesUtils sssp;
	private ArrayList<Account> beans = new ArrayList<Account>();
	private BeanItem bItem;
	private ArrayList<Account.WeiBo> weibos;
	/**
	 * Reset in every onCreate to the creation time in milliseconds as a decimal string; being
	 * static, it is shared by all instances.
	 */
	static public String timestamp;
	private ProgressDialog dialog;

	/**
	 * title组件
	 */
	private ImageView title_btn_left /* 左标题 */, dravilia_userpic /* 用户头像 */;
	private RelativeLayout rl_nickName /* 昵称 */, mobileinfo /* 手机 */,
			modifylayout /* 修改密码 */, login_account2 /* 登录界面 */;

	private ImageButton quit_account /* 退出账号 */, select_from_local
	/* 本地 */, select_from_camera/* 拍摄 */, select_cancel /* 取消 */;
	/**
	 * Avatar picker panel: shown by the login_account2 row, hidden by each picker button and by
	 * any touch the views leave unhandled.
	 */
	private LinearLayout selectPicLayout/* 选择头像 */;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before initView runs, because initView calls initData, which reads from sssp at
		// once.
		sssp = new SystemSettingSharedPreferencesUtils(UserInfoActivity.this);
		bItem = BeanItem.getInstance(this);
		setContentView(R.layout.user_info);
		// Must follow setContentView, since every findViewById in initView depends on the inflated
		// layout.
		initView();

		timestamp = System.currentTimeMillis() + "";
	}

	/**
	 * 初始化控件
	 */
	public void initView() {

		mobileinfoTxt = (TextView) findViewById(R.id.mobileTxt);
		mobileinfoTxt.setOnClickListener(this);
		mobileinfo = (RelativeLayout) findViewById(R.id.mobileinfo);
		mobileinfo.setOnClickListener(this);
		rl_nickName = (RelativeLayout) findViewById(R.id.rl_nickName);
		rl_nickName.setOnClickListener(this);
		modifylayout = (RelativeLayout) findViewById(R.id.modifylayout);
		modifylayout.setOnClickListener(this);
		title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(this);

		nickNameTxt = (TextView) findViewById(R.id.nickNameTxt);
		dravilia_userpic = (ImageView) findViewById(R.id.dravilia_userpic);
		login_account2 = (RelativeLayout) findViewById(R.id.login_account2);
		login_account2.setOnClickListener(this);
		quit_account = (ImageButton) findViewById(R.id.quit_account);
		quit_account.setOnClickListener(this);
		selectPicLayout = (LinearLayout) findViewById(R.id.selectPicLayout);
		select_from_local = (ImageButton) findViewById(R.id.select_from_local);
		select_from_camera = (ImageButton) findViewById(R.id.select_from_camera);
		select_cancel = (ImageButton) findViewById(R.id.select_cancel);
		select_from_local.setOnClickListener(this);
		select_from_camera.setOnClickListener(this);
		select_cancel.setOnClickListener(this);
		// Runs only after every view is bound, because the message it posts makes handler write to
		// those views.
		initData();

		// Reloads the account off the main thread and posts message 0 again, so the views are
		// redrawn with this value once it arrives.
		new Thread() {
			public void run() {
				account = AndroidUtils
						.getDraviliaAccountForSetting(UserInfoActivity.this);
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * 初始化数据库
	 */
	public void initData() {
		// Cached account under the "account" key; if it is null, handler skips all drawing and the
		// views keep their layout defaults.
		account = sssp.readAccount("account");
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dismisses the picker when the user taps an area that no child view consumes.
		if (selectPicLayout.getVisibility() == View.VISIBLE)
			selectPicLayout.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every update below depends on a loaded account; with null, nothing is changed.
			if (account != null) {
				nickNameTxt.setText(account.getNickname());
				account.getEmail();
				String tel = account.getTel();
				if (!TextUtil.isEmpty(tel)) {
					mobileinfoTxt.setText(tel);
				} else {
					// An empty or missing phone shows a fixed "not bound" label instead of blank
					// text.
					mobileinfoTxt.setText("未绑定");
				}

				if (account.getHeadpic() != null
						&& !account.getHeadpic().equals("")) {
					// The image can come back as the return value or later through the callback;
					// each path sets it on the view only when the bitmap is non-null.
					Bitmap d = AsyncImageLoader.loadDrawable(
							UserInfoActivity.this, account.getHeadpic(),
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap d, int id) {
									if (d != null) {
										dravilia_userpic
												.setImageBitmap(d);
										dravilia_userpic.invalidate();
									}
								}
							}, 0, R.drawable.setting_logo);
					if (d != null) {
						dravilia_userpic.setImageBitmap(d);
						dravilia_userpic.invalidate();
					}
				}

				// "dravilia" shows the password row and "thirdpart" hides it; any other non-null
				// value, including the "" default, leaves its visibility unchanged.
				String accountLogin = sssp.readStr("accountLogin", "");
				if (null != accountLogin) {
					if (accountLogin.equals("dravilia")) {
						modifylayout.setVisibility(View.VISIBLE);
					} else if (accountLogin.equals("thirdpart")) {
						modifylayout.setVisibility(View.GONE);
					}

				} else {
					modifylayout.setVisibility(View.GONE);
				}

			}

		}
	};

	/**
	 * Case 1 builds a password check from the "pwd" bundle entry, sending the user id and the MD5
	 * of the password; the request still goes out without parameters if account or password is
	 * null. A success reply whose first account says "success" saves that account, marks the login
	 * as the app's own and opens the phone-change screen with request code 16.
	 */
	Handler verifyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				String url = "http://api.estate-app.example/" + "estateOpen/client"
						+ "/appClientUserAction!validPwd?";
				if (data != null) {
					String password = data.getString("pwd");
					if (account != null && password != null) {
						url += "iloushiuserid="
								+ account.getIloushiuserid();
						url += "&password="
								+ FileLocalCache
										.md5(password);
					}
					XmlRequest request = new XmlRequest(UserInfoActivity.this,
							url, null, verifyHandler, "RegisterUser");
					request.sendRequest();
				}

				break;
			case FusionCode.REQUEST_SUCCESS:
				// This local list shadows the beans field, so the field is not updated here,
				// unlike in uploadHandler.
				ArrayList<Account> beans = (ArrayList<Account>) msg.obj;
				if (beans != null && beans.size() > 0) {
					Account account = beans.get(0);
					if (account.getMessage().trim().equals("success")) {
						AndroidUtils
								.showToast(UserInfoActivity.this,
										ToastText.CHANGEPHONENUM_SUCCESS,
										300).show();
						sssp.saveAccount(account);
						sssp.saveStr("accountLogin", "dravilia");
						Intent it = new Intent(UserInfoActivity.this,
								UserTellModify.class);
						it.putExtra("title", "修改手机号码");
						AndroidUtils.draviliaStartActivityForResult(
								UserInfoActivity.this, it, 16);
					} else {
						AndroidUtils.showToast(UserInfoActivity.this,
								ToastText.CHANGEPHONENUM_FAIL,
								200).show();
					}
				} else {
					// An empty or null reply list counts as failure, the same as a non-"success"
					// message.
					AndroidUtils.showToast(UserInfoActivity.this,
							ToastText.CHANGEPHONENUM_FAIL,
							200).show();
				}
				break;
			}
		}

	};
	/**
	 * Any non-empty message on the first returned account counts as a successful upload, and that
	 * account replaces the stored one. A null or empty message, or an empty list, shows the
	 * failure toast instead.
	 */
	Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_UPLOAD_PIC:
				// Stores the reply in the field, replacing the list held before.
				beans = (ArrayList<Account>) msg.obj;
				if (beans != null && beans.size() > 0) {
					Account account = beans.get(0);
					if (account.getMessage() == null
							|| account.getMessage().equals("")) {
						AndroidUtils.showToast(UserInfoActivity.this,
								ToastText.UPLOAD_FAIL, 200)
								.show();
					} else {
						AndroidUtils.showToast(UserInfoActivity.this,
								ToastText.UPLOAD_SUCC, 200)
								.show();
						sssp.saveAccount(account);
					}
				} else {
					AndroidUtils.showToast(UserInfoActivity.this,
							ToastText.UPLOAD_FAIL, 200)
							.show();
				}
				break;
			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(UserInfoActivity.this,
						ToastText.NEETWORK_EXCEPTION, 200)
						.show();
				break;
			case FusionCode.SERVER_ERROR:
				AndroidUtils.showToast(UserInfoActivity.this,
						ToastText.UPLOAD_FAIL, 200).show();
				break;
			}
		}
	};

	/**
	 * 清除新浪信息
	 */
	public void clearSinaInfo() {
		// Ids and tokens become empty while the username gets the same "not bound" label the phone
		// row uses.
		sssp.saveStr("user_weibo_sina_userid", "");
		sssp.saveStr("user_weibo_sina_headerpic", "");
		sssp.saveStr("user_weibo_sina_verifier", "");
		sssp.saveStr("user_weibo_sina_expires_in", "");
		sssp.saveStr("user_weibo_sina_access_token", "");
		sssp.saveStr("user_weibo_sina_username", "未绑定");
	}

	/**
	 * 清除QQ信息
	 */
	public void clearQQInfo() {
		sssp.saveStr("user_weibo_qq_access_token", "");
		sssp.saveStr("user_weibo_qq_expire_in", "");
		sssp.saveStr("user_weibo_qq_username", "未绑定");
		sssp.saveStr("user_weibo_qq_openid", "");
		sssp.saveStr("user_weibo_qq_head", "");
	}

	/**
	 * 清除人人信息
	 */
	public void clearRenrenInfo() {
		sssp.saveStr("user_weibo_renren_access_token", "");
		sssp.saveStr("user_weibo_renren_username", "未绑定");
		sssp.saveStr("user_weibo_renren_userid", "");
		sssp.saveStr("user_weibo_renren_headerpic", "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.login_account2:// 头像
			selectPicLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_nickName:// 昵称
			Intent in = new Intent(UserInfoActivity.this,
					EditUserInfoActivity.class);
			in.putExtra("name", nickNameTxt.getText().toString().trim());
			AndroidUtils
					.draviliaStartActivityForResult(this, in, 15);
			break;
		case R.id.mobileinfo:
		case R.id.mobileTxt:
			// Opens the bind screen only when no phone is bound yet; with a number already set,
			// these clicks do nothing here.
			if (TextUtils.isEmpty(account.getTel())) { // 如果是第一次绑定手机号
				Intent it = new Intent(UserInfoActivity.this,
						UserTellModify.class);
				it.putExtra("title", "绑定手机号码");
				AndroidUtils
						.draviliaStartActivityForResult(this, it, 16);
			}
			break;
		case R.id.modifylayout:
			Intent it = new Intent(UserInfoActivity.this, UserModifyActivity.class);
			AndroidUtils.draviliaStartActivity(this, it);
			break;
		case R.id.quit_account:
			// The bound accounts are read before the exit dialog opens.
			weibos = bItem.getAccountWeiBo();
			CommonDialog.showLoginExitAlertDialog(this, this);
			break;
		case R.id.select_from_local:
			// Gallery pick with request code 1; the panel is hidden right away rather than when
			// the result returns.
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			AndroidUtils.draviliaStartActivityForResult(this, intent, 1);
			selectPicLayout.setVisibility(View.GONE);
			break;
		case R.id.select_from_camera:
			// Without an output extra, the camera app returns only a small bitmap in the "data"
			// extra, which request code 11 reads.
			Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
			AndroidUtils.draviliaStartActivityForResult(this, intent2, 11);
			selectPicLayout.setVisibility(View.GONE);
			break;
		case R.id.select_cancel:
			selectPicLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				/* 将Bitmap設定到ImageView */
				try {
					// The stream is closed in the finally block even if decoding throws; a missing
					// source ends in the FILE_NOT_EXIST toast.
					InputStream is = cr.openInputStream(uri);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(is);
					} finally {
						try {
							if (is != null)
								is.close();
						} catch (IOException e) {
							Log.e("Exception", e.getMessage(), e);
						}
					}
					// Only the preview is zoomed; the full decoded bitmap goes to
					// createScaleBitmap for the upload copy.
					Bitmap mBitmap = AndroidUtils.zoomImage(bitmap,
							getResources().getDimension(R.dimen.attachment_pic_w),
							getResources().getDimension(R.dimen.attachment_pic_h));

					dravilia_userpic.setTag(uri.getPath());
					dravilia_userpic.setImageBitmap(mBitmap);
					dravilia_userpic.invalidate();
					String strFilePath = null;
					if (uri.toString().startsWith("file://")) {
						strFilePath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/dravilia/img/"
								+ FileLocalCache.md5PricePic(uri.getPath()
										+ "_scalePic") + ".png";
						createScaleBitmap(bitmap, strFilePath);
						uploadPicFile(new File(strFilePath));
					} else {
						String urlpath = AndroidUtils.getRealPathFromURI(this,
								uri);
						strFilePath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/dravilia/img/"
								+ FileLocalCache.md5PricePic(urlpath
										+ "_scalePic") + ".png";
						createScaleBitmap(bitmap, strFilePath);
						uploadPicFile(new File(strFilePath));
					}
				} catch (FileNotFoundException e) {
					Log.e("Exception", e.getMessage(), e);
					AndroidUtils.showToast(UserInfoActivity.this,
							ToastText.FILE_NOT_EXIST, 300).show();
				}
			}
		} else if (requestCode == 11) {
			if (data != null) {
				FileOutputStream b = null;
				Bundle bundle = data.getExtras();
				Bitmap bmp = (Bitmap) bundle.get("data");
				// 相机拍的
				String currentDate = System.currentTimeMillis() + "";
				String strFilePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/dravilia/takephotos/";
				try {
					File file = new File(strFilePath);
					// 创建路径
					file.mkdirs();
					strFilePath += FileLocalCache.md5PricePic(currentDate)
							+ ".png";
					b = new FileOutputStream(strFilePath);
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, b);
					Bitmap mBitmap = AndroidUtils.zoomImage(bmp, getResources().getDimension(R.dimen.attachment_pic_w), getResources().getDimension(R.dimen.attachment_pic_h));
					dravilia_userpic.setImageBitmap(mBitmap);
					dravilia_userpic.invalidate();
					dravilia_userpic.setTag(strFilePath);
					uploadPicFile(new File(strFilePath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					AndroidUtils.showToast(UserInfoActivity.this,
							ToastText.UPLOAD_FAIL, 200).show();
				} finally {
					try {
						b.flush();
						b.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == 15) {//昵称
			if (data != null) {
				// Shows the nickname returned by EditUserInfoActivity under the "name" extra; a
				// missing extra sets null text.
				String nickname = data.getStringExtra("name");
				nickNameTxt.setText(nickname);
			}
		} else if (resultCode == 16) {//手机号
			if(data!=null){
				// Shows the number returned under the "number" extra.
				String tel = data.getStringExtra("number");
				mobileinfoTxt.setText(tel);
			}
		}
	}

	/**
	 * Sends the user id as "iloushiuserid" and the image as the "upload" part on a new thread, and
	 * the reply goes to uploadHandler. If the file does not exist, only a toast is shown;
	 * exceptions raised while building the parameters are printed and dropped.
	 */
	public void uploadPicFile(final File srcFile) {
		try {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("iloushiuserid", account.getIloushiuserid());
			final Map<String, File> files = new HashMap<String, File>();
			files.put("upload", srcFile);
			if (srcFile.exists()) {
				new Thread() {
					public void run() {
						try {
							UploadXmlRequest req = new UploadXmlRequest(
									UserInfoActivity.this,
									"http://api.estate-app.example/"
											+ "estateOpen/client"
											+ "/appClientUserAction!uploadheadpic",
									params, files, uploadHandler,
									"USER_UPDATE_ICON", null);
							req.sendRequest();
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			} else {
				// 文件路径不存在
				AndroidUtils.showToast(UserInfoActivity.this,
						ToastText.FILE_NOT_EXIST, 300)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * extractThumbnail scales and centre-crops to the scale_pic dimensions. If it returns null,
	 * nothing is written, and uploadPicFile then shows FILE_NOT_EXIST unless an earlier file sits
	 * at that path.
	 */
	public void createScaleBitmap(Bitmap bitmap, String path) {
		Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, (int) getResources().getDimension(R.dimen.scale_pic_w), (int) getResources().getDimension(R.dimen.scale_pic_h));
		if (bmp != null) {
			BitmapUtil.saveBitmapToSDCard(bmp, path);
		}
	}

	@Override
	public void clearData() {
		bItem.clearAccountWeibo();
		sssp.saveAccount(null);
		clearSinaInfo();
		clearQQInfo();
		clearRenrenInfo();
		AndroidUtils.clearCookies(this);
		AndroidUtils.draviliaFinish(this);
	}
}
