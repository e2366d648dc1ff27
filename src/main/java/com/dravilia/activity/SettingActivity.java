/*
 * Drives the settings screen, which opens sub-screens, offers a full-screen share popup and clears
 * two cache directories. onCreate binds the views, builds the popup and registers this activity as
 * the click listener for every row and popup button, so onClick dispatches everything by view id.
 * The clear rows hand this activity to CommonDialog as its ClearCache callback. clearCache and
 * clearOfflineCache then delete files on a new thread and report back through the handler, which
 * runs on the main thread. The canClick flag, cleared while the loading bar is shown, makes
 * onClick ignore every row until the bar is closed.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilia.model.bean.Account;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.WeixinUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 设置界面
 */
public class SettingActivity extends DraviLiaStructActivity implements View.OnClickListener, CommonDialog.ClearCache {
	/**
	 * 左按钮
	 */
	private ImageView ibtnLeft;
	/**
	 * 显示的标题
	 */
	private TextView textTitle;
	/**
	 * 分享图层
	 */
	private RelativeLayout layout;
	/**
	 * Full-screen share popup built around layout; it stays null when the activity was already
	 * finishing at creation, which is why every use checks for null.
	 */
	private PopupWindow pop;
	/**
	 * 进度条图层
	 */
	private RelativeLayout loadingLayout;
	/**
	 * False only between showLoadingBar and closeLoadingBar; while false, onClick does nothing
	 * apart from hiding bindBottomChoosesLayout.
	 */
	private boolean canClick = true;
	/**
	 * 绑定账号底部选择框布局
	 */
	private RelativeLayout bindBottomChoosesLayout;
	private String bindBottomChoosesStr = "";
	
	ProgressDialog progressDialog = null;
	  /**
	   * Handler,用于在主线程关闭进度条及提示缓存清理结果
	   */  
		private Handler handler = new Handler() {  
			// The handler is created during activity construction on the main thread, so the
			// worker thread in clearCache can post here to show toasts, which must run on the UI
			// thread.
			@Override  
			public void handleMessage(Message msg) { 
				// 4 comes from clearFile and 5 from clearOfflineFile, each once per cleanup.
				switch (msg.what) { 
				// Hides the loading overlay and sets canClick back to true, re-enabling the rows.
				case 0:
					closeLoadingBar();
					break;
				case 4:
					AndroidUtils.showToast(SettingActivity.this, ToastText.CLEAR_CACHE); 
					break;
				case 5:
					AndroidUtils.showToast(SettingActivity.this, ToastText.CLEAR_OFFLINE_CACHE); 
					break; 
				
				} 
			} 
		};    
	
	/**
	 * Gives the popup priority over the screen, so the first key press closes the popup instead of
	 * leaving the activity.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean keyBack = true;
		// Any key event, of any action, dismisses the open popup, and the event is then not passed
		// to super.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			keyBack = false;
		} else {// 系统默认
			// Back is handled on ACTION_DOWN only, so the matching ACTION_UP does not finish the
			// activity a second time; the event still goes to super afterwards.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 关闭界面
					AndroidUtils.draviliaFinish(this);
				}
			}
			keyBack = super.dispatchKeyEvent(event);
		}

		return keyBack;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings);// 设置界面
		// 初始化标题
		initTitleViews();
		// textTitle is assigned in initTitleViews, so that call has to come before this line.
		textTitle.setText("设置");
		loadingLayout = (RelativeLayout) findViewById(R.id.setting_loading_progressbar_layout);
		bindBottomChoosesLayout  = (RelativeLayout)findViewById(R.id.bind_bottom_chooses);
		initPopupWindow();
		initClickLayout();
	}

	public void initPopupWindow() {
		if (!isFinishing()) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout) layoutInflater.inflate(
					R.layout.building_share_option_layout, null);
			// -1 is MATCH_PARENT for both width and height, so the popup covers the whole window.
			pop = new PopupWindow(layout, -1, -1);
			// Taps on the popup backdrop also reach onClick; unless the root's id matches a case,
			// they fall to the dismiss after the switch.
			layout.setOnClickListener(this);
			Button optBtn = (Button) layout.findViewById(R.id.sina_share_btn);
			optBtn.setOnClickListener(this);
			optBtn = (Button) layout.findViewById(R.id.qq_share_btn);
			optBtn.setOnClickListener(this);
			optBtn = (Button) layout.findViewById(R.id.mail_share_btn);
			optBtn.setOnClickListener(this);
			optBtn = (Button) layout.findViewById(R.id.message_share_btn);
			optBtn.setOnClickListener(this);
			optBtn = (Button) layout.findViewById(R.id.cancel_share_btn);
			optBtn.setOnClickListener(this);
			optBtn = (Button) layout.findViewById(R.id.weixin_share_btn);
			optBtn.setOnClickListener(this);
			optBtn = (Button) layout.findViewById(R.id.renren_share_btn);
			optBtn.setOnClickListener(this);
			optBtn = (Button) layout.findViewById(R.id.weixinfriends_share_btn);
			optBtn.setOnClickListener(this);
		}
	}
	protected void initTitleViews() {
		// 左按钮
		ibtnLeft = (ImageView) findViewById(R.id.title_btn_left);
		// 标题
		textTitle = (TextView) findViewById(R.id.tv_title_text);
		// Only the left button gets a listener here; the title is display-only.
		ibtnLeft.setOnClickListener(this);
	}
	/**
	 * Each of these rows sends its click to onClick, where its id picks the action.
	 */
	private void initClickLayout(){
		RelativeLayout clickLayout = (RelativeLayout)findViewById(R.id.setting_clear_mem_cache_layout);
		clickLayout.setOnClickListener(this);
		clickLayout = (RelativeLayout)findViewById(R.id.setting_about_layout);
		clickLayout.setOnClickListener(this);
		clickLayout = (RelativeLayout)findViewById(R.id.setting_recommend_to_friends_layout);
		clickLayout.setOnClickListener(this);
		clickLayout = (RelativeLayout)findViewById(R.id.setting_suggestion_layout);
		clickLayout.setOnClickListener(this);
		clickLayout = (RelativeLayout)findViewById(R.id.setting_clear_offline_cache_layout);
		clickLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Runs on every click, even while canClick is false.
		bindBottomChoosesLayout.setVisibility(View.GONE);
		if (canClick) {
			switch (v.getId()){
			
			case R.id.title_btn_left:
				AndroidUtils.draviliaFinish(this);
				break;
				
			// Sina and Renren also get picUrl2, set to the same launch image path as picUrl.
			case R.id.sina_share_btn: {
				Intent toShareSina = new Intent(this, OptionShareActivity.class);
				toShareSina.putExtra("type", "sina");
				toShareSina.putExtra("picUrl", GlobalConstant.CACHE_PATH
						+ "/spec/lanch_bg.png");
				toShareSina.putExtra("picUrl2", GlobalConstant.CACHE_PATH
						+ "/spec/lanch_bg.png");
				toShareSina.putExtra("content", ToastText.SHARE_TIPS);
				AndroidUtils.draviliaStartActivity(this, toShareSina);
			}
				break;
			case R.id.qq_share_btn: {
				Intent toShareQQ = new Intent(this, OptionShareActivity.class);
				toShareQQ.putExtra("type", "qq");
				toShareQQ.putExtra("picUrl", GlobalConstant.CACHE_PATH
						+ "/spec/lanch_bg.png");
				toShareQQ.putExtra("content", ToastText.SHARE_TIPS);
				AndroidUtils.draviliaStartActivity(this, toShareQQ);
			}
				break;
			case R.id.renren_share_btn: {
				Intent toShareRenren = new Intent(this, OptionShareActivity.class);
				toShareRenren.putExtra("type", "renren");
				toShareRenren.putExtra("picUrl", GlobalConstant.CACHE_PATH
						+ "/spec/lanch_bg.png");
				toShareRenren.putExtra("picUrl2", GlobalConstant.CACHE_PATH
						+ "/spec/lanch_bg.png");
				toShareRenren.putExtra("content", ToastText.SHARE_TIPS);
				AndroidUtils.draviliaStartActivity(this, toShareRenren);
			}
				break;
			case R.id.weixin_share_btn: {
			     WeixinUtil weixinUtil = new WeixinUtil(this); 
			     // WeChat support is checked before OptionShareActivity is started; otherwise only
			     // a short toast is shown.
			     if (!weixinUtil.isWeixin()) {
					AndroidUtils.showToast(this,ToastText.WEIXINNOTSUPPORT, Toast.LENGTH_SHORT).show();
				} else {
					Intent toShareWeixin = new Intent(this, OptionShareActivity.class);
					toShareWeixin.putExtra("type", "weixin");
					toShareWeixin.putExtra("picUrl", GlobalConstant.CACHE_PATH
							+ "/spec/lanch_bg.png");
					toShareWeixin.putExtra("content", ToastText.SHARE_TIPS);
					AndroidUtils.draviliaStartActivity(this, toShareWeixin);
				}
			}
				break;
			case R.id.weixinfriends_share_btn: {
				Intent toShareWeixinFriends = new Intent(this, OptionShareActivity.class);
				toShareWeixinFriends.putExtra("type", "weixinfriends");
				toShareWeixinFriends.putExtra("picUrl", GlobalConstant.CACHE_PATH
						+ "/spec/lanch_bg.png");
				toShareWeixinFriends.putExtra("content", ToastText.SHARE_TIPS);
				AndroidUtils.draviliaStartActivity(this, toShareWeixinFriends);
			}
				break;
			// The smsto: URI has no recipient, so the user picks one in the SMS app, and the body
			// is prefilled with the share text.
			case R.id.message_share_btn: {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:"));
				intent.putExtra("sms_body", ToastText.SHARE_TIPS);
				AndroidUtils.draviliaStartActivity(this, intent);
			}
				break;
			case R.id.mail_share_btn: {
				 try {  
					Intent email = new Intent(Intent.ACTION_SEND);  
			        email.setType("text/plain");    
			        String emailSubject = "內容分享";    
			        email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
			        email.putExtra(android.content.Intent.EXTRA_TEXT, ToastText.SHARE_TIPS);   
			        email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(GlobalConstant.CACHE_PATH+"/spec/lanch_bg.png")));   
			        // The chooser lets the user pick a mail app, with request code 1001; any
			        // exception while building or starting it leads to the toast below.
			        AndroidUtils.draviliaStartActivityForResult(this,Intent.createChooser(email, "请选择邮件发送软件"),1001);
			    }  
			    catch(Exception e) {  
			    	AndroidUtils.showToast(this, ToastText.EMAILNOTSUPPORT,1000).show();
			    }  
			}
				break;
			case R.id.setting_recommend_to_friends_layout:
				// Opening the popup is the single click that the dismiss at the end of onClick
				// skips.
				pop.showAtLocation(layout, Gravity.CENTER, 0, 0);
				break;
			case R.id.setting_suggestion_layout:
			{
				Intent toSuggestion = new Intent(this, SuggestionReplyActivity.class);
				AndroidUtils.draviliaStartActivity(this, toSuggestion);
			}
				break;
			case R.id.setting_about_layout:
			{
				Intent aboutIntent = new Intent(this, SystemAboutActivity.class);
				AndroidUtils.draviliaStartActivity(this, aboutIntent);
			}
				break;
			// This activity is passed both as the Context and as the ClearCache callback that
			// starts the deletion thread.
			case R.id.setting_clear_mem_cache_layout:
				CommonDialog.clearCache(this,this);
				break;
				
			case R.id.setting_clear_offline_cache_layout:
				CommonDialog.clearOfflineCache(this,this);
				break;
				
			case R.id.user_coupon:
				Account account = AndroidUtils.getDraviliaAccount(this);
				// Without a stored account, the login alert is shown instead of the scan screen.
				if (account != null) {
					Intent scanIntent = new Intent(this, ScanCouponActivity.class);
					AndroidUtils.draviliaStartActivity(this, scanIntent);
				}else {
					CommonDialog.showLoginAlertDialog(this);
				}
				break;
			default:
				break;
			}
			// After any other handled click, including a share option, the popup is closed.
			if (pop != null&&v.getId() != R.id.setting_recommend_to_friends_layout) {
				pop.dismiss();
			}
		}
	}
	/**
	 * Writes the launch background drawable to CACHE_PATH/spec/lanch_bg.png, the image the share
	 * intents point to, creating the spec directory first. Nothing is written when the file
	 * already exists. Every exception is swallowed.
	 */
	public void createDefaultPic() {
		try {
            File path = new File(GlobalConstant.CACHE_PATH + "/spec");
            if (!path.exists()) {
                path.mkdirs();
            }
            
			
			File f = new File(GlobalConstant.CACHE_PATH+"/spec/lanch_bg.png");
			if(!f.exists()) {
				try{
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    Bitmap  bit = BitmapFactory.decodeResource(this.getResources(), R.drawable.lanch_background);
			    FileOutputStream fOut = null;
			    try{
			    	fOut = new FileOutputStream(f);
			    } catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			    // PNG is lossless, so the quality value of 100 has no effect on the output.
			    bit.compress(Bitmap.CompressFormat.PNG, 100, fOut);  
			    try {
					fOut.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    bit.recycle();
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * Deletes the contents of path recursively. CACHE_PATH/img and the directories under it
	 * are not descended into. A delete on a directory that is not empty does nothing, so those
	 * directories stay.
	 */
	private void clearFile(String path) {
		File f = new File(path);
		File[] files = f.listFiles();
		if (files != null) {
			for (int currentPage = 0; currentPage < files.length; currentPage++) {
				if (files[currentPage].isDirectory()) {
					// The slash added to the path makes the img directory itself match: CACHE_PATH
					// + "/img" + "/" contains CACHE_PATH + "/img/", but a sibling named "imgx"
					// gives ".../imgx/", which does not.
					if (!(files[currentPage].getAbsolutePath() + "/").contains(
							GlobalConstant.CACHE_PATH + "/img/")) {
						clearFile(files[currentPage].getAbsolutePath());
					}
				}
				
				files[currentPage].delete();
			}
			// Nested calls pass subdirectory paths, so only the top-level call tries to remove the
			// root and posts message 4, one toast per cleanup.
			if (path.equals(GlobalConstant.CACHE_PATH)) {
				f.delete();
				handler.sendEmptyMessage(4); 
			}
		}
	}
	
	/**
	 * bringToFront draws the overlay above the sibling rows before it is made visible.
	 */
	protected void showLoadingBar() {
		canClick = false;
		loadingLayout.bringToFront();
		loadingLayout.setVisibility(View.VISIBLE);
	}

	protected void closeLoadingBar() {
		loadingLayout.setVisibility(View.GONE);
		canClick = true;
	}

	@Override
	public void clearCache() {
		// Both directories are cleared in order on one background thread, so a full clear posts
		// message 4 and then message 5.
		new Thread(new Runnable() {

		      @Override
		      public void run() { 
		    		clearFile(GlobalConstant.CACHE_PATH);
		    		clearOfflineFile(GlobalConstant.OFFLINE_CACHE_PATH);
		    		try {
		                File path = new File(GlobalConstant.CACHE_PATH + "/spec");
		                if (!path.exists()) {
		                    path.mkdirs();
		                }
		                
						
						// The cache wipe above deletes spec/lanch_bg.png, so it is written again
						// here to keep the share image paths pointing at an existing file.
						File f = new File(GlobalConstant.CACHE_PATH+"/spec/lanch_bg.png");
						if(!f.exists()) {
							try{
								f.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						    Bitmap  bit = AndroidUtils.readBitMap(SettingActivity.this,R.drawable.blog_default_user);
						    FileOutputStream fOut = null;
						    try{
						    	fOut = new FileOutputStream(f);
						    } catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						    bit.compress(Bitmap.CompressFormat.PNG, 100, fOut);  
						    try {
								fOut.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
						    try {
								fOut.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						    bit.recycle();
						}
					} catch (Exception e) {
						
					}
		      }
		    }).start();
	}

	/**
	 * Clears only the offline directory, on its own thread; the result toast comes through message
	 * 5.
	 */
	@Override
	public void clearOfflineCache() {
		new Thread(new Runnable() {

		      @Override
		      public void run() { 
		    		clearOfflineFile(GlobalConstant.OFFLINE_CACHE_PATH);
		      }
		    }).start();
	}
	private void clearOfflineFile(String path) {
		File f = new File(path);
		File[] files = f.listFiles();
		if (files != null) {
			for (int currentPage = 0; currentPage < files.length; currentPage++) {
				if (files[currentPage].isDirectory()) {
					// OFFLINE_CACHE_PATH/spec and the directories under it are not descended into.
					if (!(files[currentPage].getAbsolutePath() + "/").contains(
							GlobalConstant.OFFLINE_CACHE_PATH + "/spec/")) {
						clearOfflineFile(files[currentPage].getAbsolutePath());
					}
				}
				
				files[currentPage].delete();
			}
			// Only the top-level call, where path equals OFFLINE_CACHE_PATH exactly, removes the
			// root and posts message 5.
			if (path.equals(GlobalConstant.OFFLINE_CACHE_PATH)) {
				f.delete();
				handler.sendEmptyMessage(5); 
			}
		}
	}
}
