/*
 * Shows the loan code for an approved application, a fixed HTML notice and the code's QR image.
 * The IsParkingInfo extra supplies the code and qr_url; loadImg shows a bitmap returned at once,
 * or a progress bar until the callback delivers one. A long press copies the cached image file,
 * named by the md5 of qr_url in FileLocalCache.cacheDir, into DCIM/camera, named after the title.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravilia.model.bean.IsParkingInfo;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.FileUtils;
import com.dravilia.utils.ToastText;

import java.io.FileNotFoundException;

public class BuildingCheWeiDaiCode extends DraviLiaStructActivity {
	private TextView chedaiwei_code_tv;//车位贷码显示
	private IsParkingInfo isParkingInfoBean;
	private ImageView chedaiwei_code_iv;//二维码显示
	private ProgressBar chedaiwei_code_pb;//进度条显示
	private String url;
	private TextView loadhtml;
	/**
	 * Rendered with Html.fromHtml, which applies the font colours to the text spans.
	 */
	private String html = "<html>"
			+ "<head> </head>"
			+ "<body>"
			+ "<p><font color=\"#2d2d2d\">车位贷预申请成功，稍候东亚银行客户经理会与您"
			+ "电话联系确认签约流程，以下</font><font color=\"#ff8b00\">车位贷码</font><font color=\"#2d2d2d\">作为您享受车位贷费率优惠的唯一凭证：</font></p>"
			+ "</body></html>";
	private TextView tv_title_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cheweidai_code);
		initView();
	}

	private void initView() {
		this.findViewById(R.id.title_btn_left).setOnClickListener(this);

		chedaiwei_code_tv = (TextView) findViewById(R.id.chedaiwei_code_tv);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		chedaiwei_code_iv = (ImageView) findViewById(R.id.chedaiwei_code_iv);
		chedaiwei_code_pb = (ProgressBar) findViewById(R.id.chedaiwei_code_pb);

		loadhtml = (TextView) findViewById(R.id.loadhtml);
		Spanned htmlSpan = Html.fromHtml(html);
		loadhtml.setText(htmlSpan);
		chedaiwei_code_iv.setLongClickable(true);
		//长按监听，保存二维码
		chedaiwei_code_iv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// copy the cached picture into the camera folder
				v.startAnimation(AnimationUtils.loadAnimation(BuildingCheWeiDaiCode.this, R.anim.long_click));
				// The source only exists once the image has been cached under md5(url); if it is
				// absent copyFile throws FileNotFoundException and the failure toast shows.
				String from = FileLocalCache.cacheDir+"/"+FileLocalCache.md5(url); 
				StringBuilder sb = new StringBuilder();
				sb.append(Environment.getExternalStorageDirectory()).
				append("/DCIM/camera/");
				String path = sb.toString();
				StringBuilder sb2 = new StringBuilder();
				sb2.append(tv_title_text.getText().toString()).
				append(".jpg");
				// The title text already ends in "车位贷", so a building title "X" gives "X车位贷.jpg".
				String name =  sb2.toString();
				try {
					FileUtils.copyFile(from, path, name);
					AndroidUtils.showToast(BuildingCheWeiDaiCode.this, ToastText.IMG_SAVED_SUCCESS);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					AndroidUtils.showToast(BuildingCheWeiDaiCode.this, ToastText.IMG_SAVED_FAIL);
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
		Intent intent = getIntent();
		String title = intent.getStringExtra("BuildingTitle");
		tv_title_text.setText(title + "车位贷");
		isParkingInfoBean = (IsParkingInfo) intent
				.getSerializableExtra("IsParkingInfoBean");
		if (isParkingInfoBean != null) {
			chedaiwei_code_tv.setText("车位贷码:"
					+ isParkingInfoBean.getParkingCode());
			url = isParkingInfoBean.getQr_url();
			// A null or empty qr_url skips loading, so neither the image nor the progress bar is
			// shown.
			if (!TextUtils.isEmpty(url)) {
				loadImg();
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;

		}
	}

	private void loadImg() {
		Bitmap bit = AsyncImageLoader.loadDrawable(
				BuildingCheWeiDaiCode.this, url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageDrawable, int cbID) {
						if (imageDrawable != null) {
							chedaiwei_code_iv.setImageBitmap(imageDrawable);
							chedaiwei_code_iv.invalidate();
							chedaiwei_code_pb.setVisibility(View.GONE);
						} else {
							// A null bitmap starts the load again.
							loadImg();
						}
					}
				}, 0, 0);
		// A non-null return is shown at once; otherwise the bar stays visible until imageLoaded
		// sets the image and hides it.
		if (bit != null) {
			chedaiwei_code_iv.setImageBitmap(bit);
		} else {
			chedaiwei_code_pb.setVisibility(View.VISIBLE);
		}
	}
}
