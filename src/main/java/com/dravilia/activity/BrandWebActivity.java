/*
 * Shows a web page in the app, with a progress indicator and a back button. When the device is
 * offline it shows an offline layout instead and skips all web setup.
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.BackListen;

/**
 * 品牌/广告链接页: WebView打开extra "url", 标题为extra "building_name"
 */
public class BrandWebActivity extends DraviLiaStructActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The network check runs before the brand_web layout is set, and the early return keeps
		// the WebView setup below from running against the offline layout.
		if (!AndroidUtils.isOnline(this)) {
			setContentView(R.layout.network_offline);
			new BackListen(this);
			return;
		}
		setContentView(R.layout.brand_web);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		final TextView title = (TextView) findViewById(R.id.tv_title_text);
		// name is final so the title callback can use it: a null extra leaves the title empty
		// until the page reports its own title, and a non-null one is never overwritten.
		final String name = getIntent().getStringExtra("building_name");
		title.setText(name);
		final View progress = findViewById(R.id.progress);
		WebView web = (WebView) findViewById(R.id.web_view);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSupportZoom(true);
		// 页内链接仍在本页打开
		web.setWebViewClient(new WebViewClient());
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The indicator stays visible for every value below 100 (for example 40) and hides
				// only at 100.
				progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String t) {
				// 没有传楼盘名时用网页标题
				if (name == null) {
					title.setText(t);
				}
			}
		});
		web.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_left) {
			AndroidUtils.draviliaFinish(this);
		}
	}
}
