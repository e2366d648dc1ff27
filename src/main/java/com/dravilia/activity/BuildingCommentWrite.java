/*
 * Collects the comment text and picked media, then uploads them in one request through
 * UploadXmlRequest. Each picked file is copied into the cache directory, shown as a removable
 * thumbnail in picsLayout, and tracked in pics or videos. The order of those lists decides the
 * upload field names. The result comes back on sendHandler, which forwards it with the send
 * timestamp to the application Handler and sets an activity result. It then closes the screen on
 * ok and otherwise re-enables the send button.
 */
package com.dravilia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BuildingCommentWriteBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.FileUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.UploadXmlRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 写点评 / 回复 (parentId为被回复的点评), 最多140字, 可附最多4张图片、4个视频; 结果经BMapApiApp的Handler和setResult告知点评列表
 */
public class BuildingCommentWrite extends DraviLiaStructActivity {

	/**
	 * Also used as the video cap, so up to four images and four videos can be attached.
	 */
	private static final int PIC_MAX = 4;
	private static final int REQUEST_PIC = 1;
	private static final int REQUEST_VIDEO = 2;
	/**
	 * Applies to the trimmed text: 141 characters after trimming is rejected, 140 passes.
	 */
	private static final int TEXT_MAX = 140;
	private EditText contentEt;
	private LinearLayout picsLayout;
	private View sendBtn;
	private ProgressDialog dialog;
	private ArrayList<File> pics = new ArrayList<File>();
	private ArrayList<File> videos = new ArrayList<File>();
	private String buildingid;
	/**
	 * Null or empty means a new comment; a null value is sent as an empty parentid.
	 */
	private String parentId;
	/**
	 * Send time in milliseconds. It is sent as the chatid parameter and also put in the bundle for
	 * the application Handler.
	 */
	private long writeL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_write);
		Intent intent = getIntent();
		buildingid = intent.getStringExtra("buildingid");
		parentId = intent.getStringExtra("parentId");
		((TextView) findViewById(R.id.tv_title_text)).setText(TextUtils.isEmpty(parentId) ? "写点评" : "回复");
		contentEt = (EditText) findViewById(R.id.option_send_weibo_content_et);
		String name = intent.getStringExtra("building_name");
		contentEt.setHint(TextUtils.isEmpty(name) ? "说点什么吧" : "说说您对" + name + "的看法");
		picsLayout = (LinearLayout) findViewById(R.id.picsLayout);
		sendBtn = findViewById(R.id.title_btn_right);
		sendBtn.setOnClickListener(this);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.sharePic).setOnClickListener(this);
		findViewById(R.id.shareVideo).setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage(ToastText.WEIBO_SEND);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.sharePic:
			// The count is checked before the picker opens, so a fifth image is refused without
			// leaving the screen.
			if (pics.size() >= PIC_MAX) {
				AndroidUtils.showToast(this, ToastText.UPLOAD_IMG_MAX, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				AndroidUtils.draviliaStartActivityForResult(this, intent, REQUEST_PIC);
			}
			break;
		case R.id.shareVideo:
			if (videos.size() >= PIC_MAX) {
				AndroidUtils.showToast(this, ToastText.UPLOAD_VIDEO_MAX, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				AndroidUtils.draviliaStartActivityForResult(this, intent, REQUEST_VIDEO);
			}
			break;
		case R.id.title_btn_right:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		Account account = AndroidUtils.getDraviliaAccount(this);
		String content = contentEt.getText().toString().trim();
		// Checks stop at the first failure, in this order: login, empty text, length, network. For
		// example, blank text while logged out shows only the login toast.
		if (account == null || TextUtils.isEmpty(account.getIloushiuserid())) {
			AndroidUtils.showToast(this, ToastText.LOAGIN_AGIN, Toast.LENGTH_SHORT).show();
		} else if (content.length() == 0) {
			AndroidUtils.showToast(this, ToastText.CONTENT_NULL, Toast.LENGTH_SHORT).show();
		} else if (content.length() > TEXT_MAX) {
			AndroidUtils.showToast(this, ToastText.WEIBO_MAX_SIZE, Toast.LENGTH_SHORT).show();
		} else if (!AndroidUtils.isOnline(this)) {
			AndroidUtils.showToast(this, ToastText.OFFLINE_NETWORK, Toast.LENGTH_SHORT).show();
		} else {
			writeL = System.currentTimeMillis();
			Map<String, String> params = new HashMap<String, String>();
			params.put("buildingid", buildingid);
			params.put("parentid", parentId == null ? "" : parentId);
			params.put("iloushiuserid", account.getIloushiuserid());
			params.put("content", content);
			params.put("chatid", "" + writeL);
			// A LinkedHashMap keeps insertion order, so images come first as upload1 onward and
			// then videos as video1 onward; two images and one video give upload1, upload2,
			// video1.
			Map<String, File> files = new LinkedHashMap<String, File>();
			for (int i = 0; i < pics.size(); i++) {
				files.put("upload" + (i + 1), pics.get(i));
			}
			for (int i = 0; i < videos.size(); i++) {
				files.put("video" + (i + 1), videos.get(i));
			}
			// The button is disabled before the request and is also handed to UploadXmlRequest;
			// sendHandler enables it again whenever the message is not ok.
			sendBtn.setEnabled(false);
			dialog.show();
			new UploadXmlRequest(this, "http://api.housing-portal.example/estateOpen/project/buildchatInterface!setchat",
					params, files, sendHandler, "BuildingCommentWrite", sendBtn).sendRequest();
		}
	}

	/**
	 * 3333: 解析结果; 303/315/44442: 失败. 点评列表的Handler收到 message("ok"为成功) 和 writeL
	 */
	private Handler sendHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				// Any exception from dismiss is swallowed so the result is still forwarded below.
				dialog.dismiss();
			} catch (Exception e) {
			}
			String message = null;
			// Only the upload-result code produces a message, and every other code leaves it null.
			// ok in any letter case becomes lowercase ok; any other state passes the server's own
			// message text.
			if (msg.what == FusionCode.REQUEST_UPLOAD_PIC) {
				ArrayList<BuildingCommentWriteBean> beans = (ArrayList<BuildingCommentWriteBean>) msg.obj;
				if (beans != null && beans.size() > 0) {
					BuildingCommentWriteBean bean = beans.get(0);
					message = "ok".equalsIgnoreCase(bean.getStatetype()) ? "ok" : bean.getMessage();
				}
			}
			Handler listHandler = ((BMapApiApp) getApplication()).getMsgHandler();
			if (listHandler != null) {
				Message m = listHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putLong("writeL", writeL);
				m.setData(bundle);
				listHandler.sendMessage(m);
			}
			// RESULT_OK is set for every outcome, so the caller has to read the message extra to
			// tell success from failure.
			setResult(RESULT_OK, new Intent().putExtra("message", message));
			if ("ok".equals(message)) {
				AndroidUtils.draviliaFinish(BuildingCommentWrite.this);
			} else {
				sendBtn.setEnabled(true);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks and picks without a URI. Because && binds
		// tighter than ||, the first clause means the code is neither REQUEST_PIC nor
		// REQUEST_VIDEO.
		if (requestCode != REQUEST_PIC && requestCode != REQUEST_VIDEO || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		final boolean video = requestCode == REQUEST_VIDEO;
		final ArrayList<File> list = video ? videos : pics;
		// The millisecond timestamp keeps successive picks from sharing a name in the cache
		// directory. The extension follows the request type, not the picked content.
		String name = "chat_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg");
		try {
			// A false return drops the pick silently, while an exception, for example a URI that
			// cannot be opened, shows the file-not-found toast.
			if (!FileUtils.writeFromInput(getCacheDir().getPath(), name, getContentResolver().openInputStream(data.getData()))) {
				return;
			}
		} catch (Exception e) {
			AndroidUtils.showToast(this, ToastText.FILE_NOT_EXIST, Toast.LENGTH_SHORT).show();
			return;
		}
		final File file = new File(getCacheDir(), name);
		final ImageView iv = new ImageView(this);
		// Videos get a plain dark tile rather than a frame preview.
		if (video) {
			iv.setBackgroundColor(0xff333333);
		} else {
			// The image is decoded in two passes: the first reads only the bounds, the second
			// decodes a downsampled bitmap using a pixel budget of 128*128 = 16384 passed to
			// computeSampleSize.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), o);
			o.inSampleSize = AndroidUtils.computeSampleSize(o, -1, 128 * 128);
			o.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), o);
			// A file that does not decode as an image is deleted and never added, so pics holds
			// only decodable images.
			if (bmp == null) {
				file.delete();
				return;
			}
			iv.setImageBitmap(bmp);
		}
		// The file is added only after its preview is ready, which keeps the list and the
		// thumbnails in step.
		list.add(file);
		// Each thumbnail is a 60dp square with a 6dp left margin, converted to pixels for the
		// screen density.
		int size = (int) AndroidUtils.dip2px(this, 60);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.leftMargin = (int) AndroidUtils.dip2px(this, 6);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(BuildingCommentWrite.this).setMessage(video ? "删除这个视频?" : "删除这张图片?")
						.setPositiveButton(ToastText.CONFIRM, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								// Removes the exact File and ImageView captured at pick time.
								// Later files shift down in the list and get lower upload numbers
								// on the next send.
								list.remove(file);
								picsLayout.removeView(iv);
							}
						}).setNegativeButton(ToastText.CANCLE, null).show();
			}
		});
		picsLayout.addView(iv, lp);
	}
}
