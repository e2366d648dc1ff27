/*
 * Scans a code with ZXing from one-shot camera preview frames, or from a gallery picture when no
 * camera opens or the user asks for one. Each frame or bitmap becomes a LuminanceSource that is
 * decoded on a new thread, and the result is posted back to the handler on the main thread. A null
 * result asks the camera for one more frame. A hit closes the camera, beeps, and for http text
 * while online first asks the ZxingScan service whether the address is a building. The service
 * answer either opens BuildingDetailTab or falls back to showing the stored scanResult.
 * resumeCamera records that onPause closed a live camera, so that onResume reopens it.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.bean.MapBuildingDetail;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultHandler;
import com.google.zxing.ResultHandlerFactory;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: 从相机预览帧(有相机时)或相册图片中识别二维码.
 * 楼盘二维码(网址)先查询"ZxingScan", 是楼盘则打开楼盘详情, 其余交给ResultHandler处理.
 */
public class ZXingScanActivity extends DraviLiaStructActivity implements Camera.PreviewCallback {
	/**
	 * The scanned text is URL-encoded as UTF-8 and appended after url=, so characters such as & in
	 * the scanned address stay inside that one parameter.
	 */
	private static final String ZXING_SCAN_URL = "http://api.housing.example/app4/zxingscan/xml.do?url=";
	private static final int PICK_IMAGE = 1;
	/**
	 * Shared by every decode; TRY_HARDER makes ZXing spend more time searching each image for a
	 * code.
	 */
	private static final Map<DecodeHintType, Object> HINTS = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	static {
		HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	private ImageView previewView;
	private TextView resultTv;
	private Camera camera;
	/**
	 * Set in onScanned so the handler can still show the scan after the ZxingScan request answers,
	 * whatever that answer is.
	 */
	private Result scanResult;
	/**
	 * Set only when onPause closed an open camera, and cleared by onResume before reopening. The
	 * handler reads it to hold back the no-result toast for a decode that finished while the
	 * screen was paused.
	 */
	private boolean resumeCamera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_scan_activity);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.title_btn_right).setOnClickListener(this);
		previewView = (ImageView) findViewById(R.id.preview_view);
		resultTv = (TextView) findViewById(R.id.txtResult);
		// With no usable camera, the screen goes straight to the gallery picker.
		if (!openCamera()) {
			pickImage();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeCamera) {
			resumeCamera = false;
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released while the screen is in the background. The flag records only a
		// camera that was actually open, so pausing for the picker after closeCamera does not
		// reopen the camera on return.
		if (camera != null) {
			closeCamera();
			resumeCamera = true;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		closeCamera();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.title_btn_right:
			// Closing first releases the camera and drops the one-shot callback, so no further
			// preview frame is decoded while the user picks an image.
			closeCamera();
			pickImage();
			break;
		}
	}

	private boolean openCamera() {
		// Returning false here makes onCreate fall back to the gallery.
		if (Camera.getNumberOfCameras() == 0) {
			return false;
		}
		try {
			camera = Camera.open(0);
			// A throwaway SurfaceTexture gives the preview a target without a visible surface;
			// frames are only read through the callback and never shown.
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
			// One-shot: a single frame is delivered, and the handler re-arms the callback after
			// each frame that decodes to nothing, so frames are decoded one at a time.
			camera.setOneShotPreviewCallback(this);
			return true;
		} catch (Exception e) {
			// closeCamera also releases a camera that opened but failed a later step, and it nulls
			// the field.
			closeCamera();
			return false;
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release, and camera is then nulled so the handler and
			// onPause can tell that no camera is open.
			camera.setOneShotPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The preview size is read when each frame arrives. The whole frame is the crop rectangle
		// with no mirroring; for example, a 640x480 preview decodes the rectangle 0,0 to 640,480
		// of the luminance plane.
		Camera.Size size = cam.getParameters().getPreviewSize();
		decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		AndroidUtils.draviliaStartActivityForResult(this, intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, another request code, or a result without a content Uri is ignored.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			bitmap = loadBitmap(data.getData());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null bitmap covers both an IOException and a stream that BitmapFactory cannot decode.
		if (bitmap == null) {
			AndroidUtils.showToast(this, ToastText.NORESULT);
			return;
		}
		previewView.setImageBitmap(bitmap);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// getPixels fills w*h ARGB ints row by row with stride w, and RGBLuminanceSource converts
		// them to luminance; loadBitmap's subsampling keeps w*h bounded.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		decode(new RGBLuminanceSource(w, h, pixels));
	}

	private Bitmap loadBitmap(Uri uri) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass decodes only the bounds into opts. The stream is opened a second time
		// because that first read consumes it.
		opts.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		// The bounds, -1 and a limit of 1024 * 1024 = 1048576 go to computeSampleSize, and its
		// result becomes inSampleSize, the step BitmapFactory uses between sampled pixels.
		opts.inSampleSize = AndroidUtils.computeSampleSize(opts, -1, 1024 * 1024);
		opts.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	private void decode(final LuminanceSource source) {
		// Decoding runs off the main thread. A NotFoundException leaves result null, and in either
		// case the result is posted to handler with what set to return_scan_result.
		new Thread() {
			@Override
			public void run() {
				Result result = null;
				try {
					// Each thread builds its own MultiFormatReader, so concurrent decodes share no
					// reader state.
					result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
				} catch (NotFoundException e) {
				}
				handler.obtainMessage(R.id.return_scan_result, result).sendToTarget();
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread with no Looper argument, so messages run
	 * there. It handles both scan results and the XmlRequest answer, told apart by msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.return_scan_result) {
				if (msg.obj != null) {
					// A hit ends scanning: the camera is closed and resumeCamera cleared, so a
					// later onResume does not restart the preview.
					closeCamera();
					resumeCamera = false;
					playBeep();
					onScanned((Result) msg.obj);
				} else if (camera != null) {
					// No code in this frame; ask for one more, looping until a frame decodes or
					// the camera closes.
					camera.setOneShotPreviewCallback(ZXingScanActivity.this);
				} else if (!resumeCamera) {
					// Reached with no camera open, for example after a picked image fails to
					// decode; it is skipped while paused with a reopen pending.
					AndroidUtils.showToast(ZXingScanActivity.this, ToastText.NORESULT);
				}
				// Scan messages stop here so they never reach the ZxingScan handling below.
				return;
			}
			// "ZxingScan"查询的应答: 2222有结果, 303/7777网络或内容有误
			if (msg.what == FusionCode.REQUEST_SUCCESS) {
				// The success payload is cast to a bean list and its first item is read as the
				// building; an empty list counts as no building.
				ArrayList<BaseBean> beans = (ArrayList<BaseBean>) msg.obj;
				MapBuildingDetail building = beans.isEmpty() ? null : (MapBuildingDetail) beans.get(0);
				// The building opens only when isopenweb is not "1" and a details XML address
				// exists. For example, "0" with an address opens BuildingDetailTab, while "1"
				// falls through to the plain scan result.
				if (building != null && !"1".equals(building.getIsopenweb())
						&& !TextUtil.isEmpty(building.getDetails_method_xml())) {
					Intent intent = new Intent(ZXingScanActivity.this, BuildingDetailTab.class);
					intent.putExtra("url", building.getDetails_method_xml());
					intent.putExtra("building_name", building.getTypeName());
					// The city comes from the choiceCity preference and is empty when it was never
					// set.
					intent.putExtra("city_name", new SystemSettingSharedPreferencesUtils(ZXingScanActivity.this).readStr("choiceCity", ""));
					AndroidUtils.draviliaStartActivity(ZXingScanActivity.this, intent);
					// The scan screen closes once the detail screen has been started.
					finish();
					return;
				}
			}
			// Any other answer, or a building that does not qualify, shows the stored scan through
			// ResultHandler.
			showResult(scanResult);
		}
	};

	private void onScanned(Result result) {
		scanResult = result;
		String text = result.getText();
		// Only http-prefixed text, which includes https, is checked while online. The early return
		// leaves showResult to the handler's answer; "tel:123", for example, is shown at once.
		if (text.startsWith("http") && AndroidUtils.isOnline(this)) {
			try {
				new XmlRequest(this, ZXING_SCAN_URL + URLEncoder.encode(text, "UTF-8"), null, handler, "ZxingScan").sendRequest();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		showResult(result);
	}

	/** 显示扫描结果, 再执行该类结果的操作 */
	private void showResult(Result result) {
		ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, result);
		resultTv.setText(resultHandler.getDisplayContents());
		resultHandler.handle();
	}

	private void playBeep() {
		// MediaPlayer.create returns null when the sound cannot be prepared, and then no beep
		// plays; otherwise the completion listener releases the player after it finishes.
		MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
		if (beep != null) {
			beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			beep.start();
		}
	}
}
