/*
 * Without a url extra the layout is shown as it is. With one, the scroll view is hidden, the
 * WebView is made visible and loads the page, and the title bar follows the page title.
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravilia.utils.AndroidUtils;

/**
 * 隐私政策: 有extra "url"时用WebView打开该页, 否则显示本地的隐私政策文字
 */
public class PolicyActivity extends DraviLiaStructActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		String url = getIntent().getStringExtra("url");
		// The early return leaves the back button wired but skips all WebView setup.
		if (url == null) {
			return;
		}
		final TextView title = (TextView) findViewById(R.id.tv_title_text);
		findViewById(R.id.myScrollView).setVisibility(View.GONE);
		WebView web = (WebView) findViewById(R.id.web_view);
		web.setVisibility(View.VISIBLE);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView.
		web.setWebViewClient(new WebViewClient());
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String t) {
				title.setText(t);
			}
		});
		web.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_left) {
			AndroidUtils.draviliaFinish(this);
		}
	}
}
