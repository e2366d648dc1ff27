/*
 * Runs a two-pane blog reader: a sliding menu holding a centre BlogFragment for posts and a right
 * BlogRightFragment for classifications and channels. When online, onCreate installs both
 * fragments and initData sends message 1 to dataHandler. That handler fetches the classification
 * XML, passes the list to the right pane and loads the first channel of the first classification
 * into the centre pane. One second later a second handler makes the centre fragment perform its
 * click. The right pane reaches refreshData through FragmentInterface, and Back closes the right
 * view first.
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.dravilia.adapter.FragmentInterface;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BlogCommentChannel;
import com.dravilia.model.bean.BlogCommentClassify;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BackListen;
import com.dravilia.view.BlogFragment;
import com.dravilia.view.BlogRightFragment;
import com.dravilia.view.BlogSlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BlogCommentActivity extends BaseFragmentActivity implements
		FragmentInterface {

	private BlogSlidingMenu mSlidingMenu;
	private BlogFragment centerFragment;
	private BlogRightFragment rightFragment;
	private String flag = "";
	private String strUrl = "";
	/**
	 * Static, so it is shared by every instance; it holds the token of the first channel received.
	 */
	public static String accessToken;
	List<BlogCommentClassify> listBean = new ArrayList<BlogCommentClassify>();
	private List<BlogItemBean2> blogItems;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.fragment_main);
		if (AndroidUtils.isOnline(this)) {
			mSlidingMenu = (BlogSlidingMenu) findViewById(R.id.slidingMenu);
			mSlidingMenu.setRightView(getLayoutInflater().inflate(
					R.layout.right_frame, null));
			mSlidingMenu.setCenterView(getLayoutInflater().inflate(
					R.layout.center_frame, null));
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			rightFragment = new BlogRightFragment();
			rightFragment.setContext(this, this);
			t.replace(R.id.right_frame, rightFragment);
			centerFragment = new BlogFragment();
			centerFragment.setContext(this);
			t.replace(R.id.center_frame, centerFragment);
			t.commit();
			initData();
		} else {
			setContentView(R.layout.network_offline);
			new BackListen(this);
		}
	}

	/**
	 * Does not call super, so the fragment manager's state is not saved, and onCreate builds new
	 * fragments each time.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public void showRight() {
		if (mSlidingMenu != null) {
			mSlidingMenu.showRightView();
		}
	}

	public boolean isShowRightView() {
		if (mSlidingMenu != null) {
			return mSlidingMenu.isShowRightView();
		}
		return false;
	}

	/**
	 * XmlRequest is handed this same handler, so its parsed result comes back here as
	 * REQUEST_SUCCESS with the list in msg.obj.
	 */
	Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// The loading indicator turns on before the request and is turned off here only on
				// the no-list and no-channel paths.
				centerFragment.setLoadingVisibility(View.VISIBLE);
				XmlRequest req = new XmlRequest(BlogCommentActivity.this,
						"http://api.estate.example/app4/pub/weibo.xml", null, dataHandler,
						"GetBlogClassify");
				req.sendRequest();

				break;

			case FusionCode.REQUEST_SUCCESS:
				// The right pane gets the list even when it is null or empty.
				listBean = (List<BlogCommentClassify>) msg.obj;
				rightFragment.setData(listBean);
				if (listBean != null && listBean.size() > 0) {
                    BlogCommentClassify bcc = listBean.get(0);

                    flag = bcc.getType();
                    List<BlogCommentChannel> list = (List<BlogCommentChannel>) bcc
                            .getChannelList();
                    BlogCommentChannel channel = (list != null && !list.isEmpty()) ? list.get(0) : null;
                    if (channel != null) {
                        accessToken = channel.getChannel_token();
                        // With no keyword, the URL is chosen in this order: a token and a uid give
                        // the user timeline, a token alone gives the friends timeline, otherwise
                        // the article URL is used. If all three are empty, strUrl keeps its
                        // earlier value, which starts as "".
                        if (channel.getChannel_keyword().equals("")) {
                            if (!channel.getChannel_token().equals("") && !channel.getChannel_uid().equals("")) {
                                strUrl = "https://api.weibo.com/2/statuses/user_timeline.json?access_token="
                                        + channel.getChannel_token() + "&uid="
                                        + channel.getChannel_uid()
                                        + "&feature=1";
                            } else if (!channel.getChannel_token().equals("")) {
                                strUrl = "https://api.weibo.com/2/statuses/friends_timeline.json?access_token="
                                        + channel.getChannel_token()
                                        + "&feature=1";
                            } else if (!channel.getChannel_articleURL().equals("")) {
                                strUrl = channel.getChannel_articleURL();
                            }
                            centerFragment.getDataByUrl(
                                    channel.getChannel_name(), flag, strUrl,
                                    accessToken, BlogCommentActivity.this);
                        } else {
                            // With a keyword, a request is made only if there is a token; the
                            // keyword is URL-encoded as UTF-8. Without a token nothing loads and
                            // the loading indicator stays on.
                            if (channel.getChannel_token() != null && !"".equals(channel.getChannel_token())) {
                                try {
                                    strUrl = "https://api.weibo.com/2/search/topics.json?source=YOUR_APP_KEY&access_token="
                                            + channel.getChannel_token()
                                            + "&q="
                                            + URLEncoder.encode(channel.getChannel_keyword(), "utf-8");
                                    centerFragment.getDataByUrl(channel.getChannel_name(), flag, strUrl, accessToken, BlogCommentActivity.this);
                                } catch (UnsupportedEncodingException e2) {
                                    e2.printStackTrace();
                                }
                            }

                        }

                    } else {
                        centerFragment.setLoadingVisibility(View.GONE);
                    }
                    // The one-second wait runs on a background thread; only the message to the
                    // main-thread handler touches the fragment.
                    new Thread() {
                        public void run() {
                            try {
                                sleep(1000);
                                handler.sendEmptyMessage(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }else{
					centerFragment.setLoadingVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Repeats the connectivity check so no request is sent while offline.
	 */
	public void initData() {
		if (AndroidUtils.isOnline(BlogCommentActivity.this)) {
			dataHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Called by the right fragment, which got this activity in setContext; it loads the chosen
	 * channel into the centre pane.
	 */
	@Override
	public void refreshData(String title, String flag, String url,
			String accessToken) {
		showRight();
		centerFragment.setLoadingVisibility(View.VISIBLE);
		centerFragment.getDataByUrl(title, flag, url, accessToken,
				BlogCommentActivity.this);

	}

	/**
	 * Separate from dataHandler: here message 1 means performing the centre click, not starting a
	 * request.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				centerFragment.performClick();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { // 监听返回键
		if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下返回键事件响应方法
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 表明点击了返回按钮
				// Online, an open right view is handled by showRight and the event is consumed by
				// returning false without super; otherwise Back goes to super. Offline, the screen
				// finishes with the home animation before super.
				if(AndroidUtils.isOnline(BlogCommentActivity.this)){
					if (isShowRightView()) {
						showRight();
						return false;
					}
				}else{
					AndroidUtils.draviliaFinish(BlogCommentActivity.this);
					overridePendingTransition(R.anim.home_enter2,R.anim.back_exit2);				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
