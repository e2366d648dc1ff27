/*
 * Runs a chat screen: typed text is appended to an in-memory list shown through ChatListAdapter,
 * and two title-bar buttons open drop-down popups. initView, initMessagePopup and initAgentPopup
 * all run in onCreate. They must finish before any click or key event arrives, because onClick and
 * onKey dereference the views and both PopupWindow fields these methods create. The activity
 * itself is the click listener for the four buttons and the key listener for both popup content
 * views, so onClick and onKey branch on which view fired. Sent messages are stored with isLocal
 * false, and nothing in this class persists them.
 */
package com.dravilia.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilia.adapter.ChatListAdapter;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;

import java.util.ArrayList;

public class ChatActivity extends DraviLiaStructActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, View.OnKeyListener {

	private ListView mListView;
	private Button title_btn_right;
	private ImageView title_btn_left;
	private Button btn_option, btn_msg_send;

	private PopupWindow tyPopupWindow;

	private PopupWindow changeAgentPopupWindow;

	private TextView textView1;

	private TextView textView2;

	private TextView textView3;
	private EditText editMsgView;

	/**
	 * Backing store shared with chatListAdapter, which receives this same reference when it is
	 * constructed, so items added here appear once notifyDataSetChanged is called.
	 */
	private ArrayList<ChatListItem> list;

	private ChatListAdapter chatListAdapter;

	/**
	 * list中的数据对像。
	 */
	public class ChatListItem {

		public ChatListItem(String message, boolean isLocal) {
			this.message = message;
			this.isLocal = isLocal;
		}

		public String message;

		/**
		 * sendMessageHandle always sets this to false for text entered on this screen.
		 */
		public boolean isLocal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_act);

		initView();
		initMessagePopup();
		initAgentPopup();
	}

	public void initView() {
		list = new ArrayList<ChatListItem>();
		mListView = (ListView) findViewById(R.id.list);
		title_btn_right = (Button) findViewById(R.id.title_btn_right);
		title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		btn_option = (Button) findViewById(R.id.btn_option);
		btn_msg_send = (Button) findViewById(R.id.btn_msg_send);
		editMsgView = (EditText) findViewById(R.id.messageText);

		title_btn_left.setOnClickListener(this);
		title_btn_right.setOnClickListener(this);
		btn_msg_send.setOnClickListener(this);
		btn_option.setOnClickListener(this);
		chatListAdapter = new ChatListAdapter(this, list);
		mListView.setAdapter(chatListAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(true);
		editMsgView.clearFocus();
		int[] message_location = new int[2];
		btn_option.getLocationInWindow(message_location);
	}

	public void initMessagePopup() {
		View view = getLayoutInflater().inflate(R.layout.chat_popup, null);
		// The final true makes the popup focusable, so its content view can receive the key events
		// that onKey uses to dismiss it; the width wraps the content and the height comes from the
		// share_popup_h dimension.
		tyPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				(int) getResources().getDimension(R.dimen.share_popup_h), true);

		tyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		// Paired with a non-null background drawable so that a touch outside the popup dismisses
		// it.
		tyPopupWindow.setOutsideTouchable(true);
		tyPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Routes key events from the popup to onKey, which dismisses it on any key press.
		tyPopupWindow.getContentView().setOnKeyListener(this);

		textView1 = (TextView) view.findViewById(R.id.textView1);
		textView2 = (TextView) view.findViewById(R.id.textView2);
		textView3 = (TextView) view.findViewById(R.id.textView3);
	}

	public void initAgentPopup() {
		// 初始化更换经纪人弹出框
		View view = getLayoutInflater().inflate(R.layout.change_agent_popup,
				null);
		// Built the same way as the message popup (focusable, dismissed by an outside touch, same
		// height dimension) but showing the change_agent_popup layout.
		changeAgentPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				(int) getResources().getDimension(R.dimen.share_popup_h), true);

		changeAgentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		changeAgentPopupWindow.setOutsideTouchable(true);
		changeAgentPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		changeAgentPopupWindow.getContentView().setOnKeyListener(this);
	}

	/**
	 * 发送消息。
	 * 
	 * @param message 消息内容
	 */
	private void sendMessageHandle(String message) {
		// Example: with two items already in list, the new item lands at index 2 and
		// setSelection(2) scrolls to it; notifyDataSetChanged comes first so the adapter reports
		// the new count before the selection is applied.
		ChatListItem chatListItem = new ChatListItem(message, false);
		list.add(chatListItem);
		chatListAdapter.notifyDataSetChanged();
		mListView.setSelection(list.size() - 1);
	}

	/**
	 * 判断软键盘是否打开。
	 */
	public static boolean isShow(Context context, View focusView) {

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// isActive reports whether focusView is the input method's current target, and that result
		// is used as the test for the keyboard being open.
		boolean bool = imm.isActive(focusView);

		return bool;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.title_btn_right:
			int[] location3 = new int[2];
			title_btn_right.getLocationInWindow(location3);

			// Drops the agent popup just below the right title button.
			changeAgentPopupWindow.showAsDropDown(title_btn_right);
			break;
		case R.id.btn_option:

			// 点击弹出窗时，默认关闭软键盘
			boolean isShow = isShow(this, editMsgView);
			if (isShow) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editMsgView.getWindowToken(), 0);
			}
			// The keyboard has already been hidden above, so the option popup opens without it on
			// screen.
			tyPopupWindow.showAsDropDown(btn_option);

			break;

		case R.id.btn_msg_send:

			String msgText = editMsgView.getText().toString();
			// Any non-empty text is sent, including whitespace-only input such as a single space
			// (length 1); only a truly empty field shows the CONTENT_NULL toast.
			if (msgText.length() > 0) {
				sendMessageHandle(msgText);
				// Clearing the text and focus, then hiding the keyboard, resets the input row for
				// the next message.
				editMsgView.setText("");
				editMsgView.clearFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editMsgView.getWindowToken(), 0);
			} else {
				Toast.makeText(this, ToastText.CONTENT_NULL,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Any key-down on a popup's content view dismisses that popup; returning false leaves the
		// event unconsumed so normal handling still runs.
		if (v == tyPopupWindow.getContentView()
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			tyPopupWindow.dismiss();
		} else if (v == changeAgentPopupWindow.getContentView()
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			changeAgentPopupWindow.dismiss();
		}
		return false;
	}

}
