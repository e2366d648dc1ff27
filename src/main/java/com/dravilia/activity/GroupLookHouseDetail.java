/*
 * Shows one group house-viewing event and takes a sign-up from the user. The event arrives as the
 * "bean" extra set by GroupLookHouse, and its title, time and detail are filled in once in
 * initView. Each input field sits under a hint TextView that is hidden while the field has text or
 * after its row is tapped. Submit checks connectivity and validates the name and phone, then sends
 * a reservation request on a worker thread. The worker stores the server's reply or a failure text
 * in the shared message field, and handler shows it as a toast on the main thread.
 */
package com.dravilia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.model.bean.GroupHouseBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.DataValidityTool;
import com.dravilia.utils.JSONHandle;
import com.dravilia.utils.ToastText;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupLookHouseDetail extends DraviLiaStructActivity{
	private TextView group_detail_phone_tv;
	private TextView group_detail_name_tv;
	private EditText group_detail_name_et;
	private EditText group_detail_phone_et;
	private TextView detail_title;
	private TextView detail_time;
	private TextView detail_content;
	private GroupHouseBean.GroupHouse groupHouse;
	/**
	 * Written by the worker thread just before it sends message 1, so the handler always reads the
	 * text for the latest request.
	 */
	private String message;
	private InputMethodManager inputMethodManager;
	/**
	 * Bound to the main thread's looper because the activity is built there, so the toast can be
	 * shown from here.
	 */
	private Handler handler  = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				AndroidUtils.showToast(GroupLookHouseDetail.this, message);
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_look_house_detail);
		initView();
		// Fetched after initView. It is used only when a name or phone row is tapped.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
	}
	
	
	
	private void initView() {
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.group_detail_submit).setOnClickListener(this);
		findViewById(R.id.group_detail_name_rl).setOnClickListener(this);
		findViewById(R.id.group_detail_phone_rl).setOnClickListener(this);
		group_detail_phone_tv = (TextView) findViewById(R.id.group_detail_phone_tv); //请输入真实手机号码
		group_detail_name_tv = (TextView) findViewById(R.id.group_detail_name_tv);	//请输入真实姓名
		group_detail_name_et = (EditText)findViewById(R.id.group_detail_name_et);	//输入姓名EditText
		group_detail_phone_et = (EditText)findViewById(R.id.group_detail_phone_et);	//输入手机号Edittext
		
		// The hint follows the field's length: typing hides it, and clearing the field shows it
		// again.
		group_detail_name_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0){
					group_detail_name_tv.setVisibility(View.GONE);
				}else{
					group_detail_name_tv.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		group_detail_phone_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0){
					group_detail_phone_tv.setVisibility(View.GONE);
				}else{
					group_detail_phone_tv.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		detail_title = (TextView)findViewById(R.id.tv_group_house_detail_name);
		detail_time = (TextView)findViewById(R.id.tv_group_house_detail_time);
		detail_content = (TextView)findViewById(R.id.tv_group_house_detail_detail);
		// The activity expects this extra to be present. GroupLookHouse sets it when a list item
		// is clicked.
		groupHouse = (GroupHouseBean.GroupHouse)getIntent().getSerializableExtra("bean");
		detail_title.setText(groupHouse.getTitle());
		// The event date and the time-of-day text are joined with a single space.
		detail_time.setText(groupHouse.getActivity_time()+" "+groupHouse.getTime_quantum());
		detail_content.setText(groupHouse.getDetail());
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.group_detail_name_rl:
			// Tapping the row hides the hint even while the field is empty, then moves focus to
			// the field and forces the soft keyboard open for typing.
			group_detail_name_tv.setVisibility(View.GONE);
			group_detail_name_et.requestFocus();
			
			inputMethodManager.showSoftInput(group_detail_name_et, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.group_detail_phone_rl:
			group_detail_phone_tv.setVisibility(View.GONE);
			group_detail_phone_et.requestFocus();
			
			inputMethodManager.showSoftInput(group_detail_phone_et, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.group_detail_submit:
			// Connectivity is checked before any validation. When offline, only the offline toast
			// appears.
			if (AndroidUtils.isOnline(this)) {
				
				String name = group_detail_name_et.getText().toString().trim();
				String phone = group_detail_phone_et.getText().toString().trim();
				// The checks run in order: name empty, phone empty, phone format. The first that
				// fails shows its toast and returns, so one tap gives at most one validation toast
				// and sends no request.
				if(TextUtils.isEmpty(name))
				{
					AndroidUtils.showToast(this, ToastText.NAME_NOT_NULL);
					return;
				}
				if(TextUtils.isEmpty(phone))
				{
					AndroidUtils.showToast(this, ToastText.MOBILE_NOT_NULL);
					return;
				}
				if(!DataValidityTool.isMobileNO(phone)){
					AndroidUtils.showToast(this, ToastText.MOBILE_NOT_CHECKED);
					return;
				}
				
				// Query parameters carry the house id, the trimmed phone and the trimmed,
				// URL-encoded name.
				final String url = "http://api.house-portal.example/v4/addteem/reserve.do?lookId="
						+ groupHouse.getId() + "&tel="+phone+"&name="+Uri.encode(name);
				// The request runs off the main thread. A parsed JSON reply or a failure
				// message reaches the handler.
				new Thread() {
					// Both caught failures set a generic failure text, so the user also gets a
					// toast when the request or parsing fails.
					public void run() {
						ConnectUtil connectuil;
						try {
							connectuil = new ConnectUtil(
									GroupLookHouseDetail.this);
							String result = connectuil.get(url);
							JSONObject json = new JSONObject(result);
							// The server's "message" field is shown to the user as it stands.
							message = JSONHandle.getString(json, "message");
							handler.sendEmptyMessage(1);

						} catch (IOException e) {
							e.printStackTrace();
							message = ToastText.REQUEST_FAILED;
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
							message = ToastText.REQUEST_FAILED;
							handler.sendEmptyMessage(1);
						}
					}

				}.start();
			}else{
				AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK);
			}
				
		break;
		}
	}
}
