/*
 * Shows one picture, whose URL comes from the pic extra, in an image view that MutTouchListener
 * lets the user drag and pinch. The return button finishes the screen with a slide-down animation,
 * and the save button shows the download toast. When offline, the offline layout and a BackListen
 * are shown instead.
 */
package com.dravilia.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.MutTouchListener;
import com.dravilia.utils.ToastText;

public class BigPicActivity extends DraviLiaStructActivity implements View.OnClickListener {
	private String picUrlString;
	private ImageButton returnPic;
	private ImageButton savePic;
	private ImageView bigPic;
	private int windowW;
	private int windowH;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private int mode = NONE;
	@SuppressWarnings("unused")
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private float oldDist;
	@SuppressWarnings("unused")
	private PointF start = new PointF();

	@SuppressWarnings("unused")
	private PointF mid = new PointF();
	private MutTouchListener mutTouchListenernew;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AndroidUtils.isOnline(BigPicActivity.this)) {
			setContentView(R.layout.loushi_comment_srcpic);
			// If the extra is missing, initView skips loading and the view keeps the content from
			// its layout.
			picUrlString = getIntent().getStringExtra("pic");
			initView();
		} else {
			setContentView(R.layout.network_offline);
			new BackListen(BigPicActivity.this);
		}
	}

	public void initView() {
		bigPic = (ImageView) findViewById(R.id.bigPic);
		mutTouchListenernew = new MutTouchListener(bigPic, BigPicActivity.this);
		bigPic.setOnTouchListener(mutTouchListenernew);
		returnPic = (ImageButton) findViewById(R.id.returnPic);
		savePic = (ImageButton) findViewById(R.id.savePic);
		if (picUrlString != null) {
			// A non-null return is displayed at once; otherwise the callback sets the bitmap later
			// and calls initWH, so the touch listener works from the loaded image.
			Bitmap bignewpicd = AsyncImageLoader.loadDrawable(BigPicActivity.this, picUrlString, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap d, int cbId) {
					bigPic.setImageBitmap(d);
					bigPic.invalidate();
					mutTouchListenernew.initWH();
				}
			}, 0, R.drawable.loushi_quatation_default);

			if (bignewpicd != null) {
				bigPic.setImageBitmap(bignewpicd);
				bigPic.invalidate();
			}

		}

		returnPic.setOnClickListener(this);
		savePic.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.returnPic: {
			AndroidUtils.draviliaFinish(BigPicActivity.this);
			// Called right after finishing, so the exit uses the push-down animations instead of
			// the default.
			overridePendingTransition(R.anim.push_down_out, R.anim.push_down_in);
		}
			break;
		case R.id.savePic: {
			AndroidUtils.showToast(BigPicActivity.this, ToastText.DOWNLOAD_SUCC);
		}
			break;
		default:
			break;
		}
	}
}
