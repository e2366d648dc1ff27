/*
 * Shows the installed app version and a privacy-policy entry, checks a server version file in the
 * background, and downloads an update package. onCreate wires the views and starts a thread
 * running getVersion, which fills the shared version field and uses the main-thread handler to
 * show the new-version badge or a toast. Tapping the version row compares the stored "verCode1"
 * preference with version and may open the update dialog. executeTask, part of the
 * CommonDialog.VersionUpdate interface this activity implements, runs GetContentThread. That task
 * streams GlobalConstant.updateVersionUrl to a file and shows percent progress in notification 5.
 * openFile then replaces it with notification 2, whose tap views the file as an Android package.
 */
package com.dravilia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.FileUtils;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 该类为i楼市的关于窗体
 * 
 *
 */
public class SystemAboutActivity extends Activity implements View.OnClickListener, CommonDialog.VersionUpdate {

	private RelativeLayout system_version, layout_privacy;
	private TextView txt_bind_user_tv;
	private ImageView version_bind_img, title_btn_left;
	/** 服务器版本与当前应用版本 **/
	private String version, versionCode;
	private AlertDialog.Builder dialogBuider;
	/**
	 * Holds the "verCode1" version number that both getVersion and onClick compare against the
	 * server version, and receives the "isHasNew" flag after a finished download.
	 */
	private SystemSettingSharedPreferencesUtils sssp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_about);
		sssp = new SystemSettingSharedPreferencesUtils(SystemAboutActivity.this);
		// initView must run before the thread starts, because getVersion's handler message makes
		// version_bind_img visible.
		initView();

		// 开启线程
		new Thread() { // new 一个Thread线程，重写其run()方法
			// Runs off the main thread, so the network read in getVersion does not block the UI;
			// any view change it causes goes through handler.
			public void run() {
				// 获取版本信息
				getVersion();
			}
		}.start();
	}

	/**
	 * 声明全局通知对象
	 */
	private NotificationManager manager;
	private Notification notification;

	/**
	 * 初始化通知区域
	 */
	private void initNotifyData() {
		manager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
		// 生成通知
		notification = new Notification();
		// 显示在状态栏的图标
		notification.icon = R.drawable.table_icon;
		// 通知首次出现在通知栏，带上升动画效果的
		notification.tickerText = "开始下载i楼市...";
		// 添加声音提示
		notification.defaults = Notification.DEFAULT_SOUND;
		// 使用默认音频流
		notification.audioStreamType = AudioManager.ADJUST_LOWER;
		// 点击后自动清除通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	}

	public void initView() {
		system_version = (RelativeLayout) findViewById(R.id.system_version);
		layout_privacy = (RelativeLayout) findViewById(R.id.layout_privacy);
		txt_bind_user_tv = (TextView) findViewById(R.id.txt_bind_user_tv);
		version_bind_img = (ImageView) findViewById(R.id.version_bind_img);
		title_btn_left = (ImageView) findViewById(R.id.title_btn_left);
		try {
			// Fills the versionCode field with the installed versionName string; on failure the
			// empty string sends the display to the AndroidUtils fallback below.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = "";
		}
		if (versionCode != null && !versionCode.equals("")) {
			txt_bind_user_tv.setText(versionCode);
		} else {
			txt_bind_user_tv.setText(AndroidUtils.getVersionName(SystemAboutActivity.this));
		}
		system_version.setOnClickListener(this);
		layout_privacy.setOnClickListener(this);
		title_btn_left.setOnClickListener(this);
	}

	/**
	 * Created during construction on the main thread, so both sendEmptyMessage and post from the
	 * background thread run their work on the UI thread; every message it receives only reveals
	 * the badge.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			version_bind_img.setVisibility(ImageView.VISIBLE);
		}
	};

	/**
	 * Leaves version null when offline, so onClick keeps showing the loading toast; when online,
	 * version ends up non-null, with "0" covering a missing or unreadable server value.
	 */
	public void getVersion() {
		if (AndroidUtils.isOnline(SystemAboutActivity.this)) {
			// The default "0" means a never-saved preference counts as version 0, so any positive
			// server version shows the badge.
			String versionPreference = sssp.readStr("verCode1", "0");
			// 获取服务器版本信息
			String versionStr = FileUtils.readFileVersion(SystemAboutActivity.this,
					"http://api.housing-portal.example/app4/download/app_apk/version.txt");
			try {
				// 获取服务器上的有效版本信息
				version = FileUtils.getVersion(versionStr);
			} catch (Exception e) {
				version = "0";
			}
			if (version == null || version.equals("")) {
				version = "0";
			}
			// 由最新的版本信息生成一个下载地址
			FileUtils.generateVersionUrl(versionStr);
			// 如果服务器上的版本大于本地版本，则加载更新
			if (!versionPreference.equals("")) {
				try {
					// Compares as integers, e.g. a stored "3" against a server "5" shows the
					// badge, while "5" against "5" does nothing.
					if (Integer.parseInt(versionPreference) < Integer.parseInt(version)) {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// A non-numeric stored or server value lands here and is reported as already
					// up to date.
					handler.post(new Runnable() {
						public void run() {
							AndroidUtils.showToast(SystemAboutActivity.this, ToastText.VERSION_NEWEST, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		} else {
			handler.post(new Runnable() {
				public void run() {
					AndroidUtils.showToast(SystemAboutActivity.this, ToastText.OFFLINE_NETWORK, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * File name written by the download; onPostExecute looks for it under the external storage
	 * directory.
	 */
	private String dFileName = null;
	private int m_downLoadFileSize = 0;
	private int m_fileSize;

	/**
	 * 下载版本更新文件
	 * 
	 * @param downFileUrl
	 * @throws IOException
	 */
	public void downVersionFile(String downFileUrl) throws IOException {
		String fileNameStr = downFileUrl.substring(downFileUrl.lastIndexOf("/") + 1);
		URL myURL = new URL(downFileUrl);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		InputStream is = conn.getInputStream();
		m_fileSize = conn.getContentLength();
		if (m_fileSize > 0 && is != null) {
			File file1 = new File(FileUtils.getSDPath() + "/" + fileNameStr.substring(0, fileNameStr.length() - 1));
			dFileName = file1.getName();
			final FileOutputStream fos = new FileOutputStream(file1);
			byte[] buf = new byte[1024];
			m_downLoadFileSize = 0;
			while (true) {
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				m_downLoadFileSize += numread;
			}

			try {
				fos.flush();
				fos.close();
				is.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);

			}
		}
	}

	/** 下载完成通知的点击意图 */
	private PendingIntent pendingIntent;

	/**
	 * Takes a name relative to the external storage directory and arms the completion notification
	 * with a one-shot intent that views that file with the package-archive MIME type.
	 */
	private void openFile(String fileUrl) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		File file = new File(Environment.getExternalStorageDirectory() + "/" + fileUrl);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		pendingIntent = PendingIntent.getActivity(SystemAboutActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		notification.tickerText = "已经下载完成,点击安装...";
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(SystemAboutActivity.this, "i楼市已下载完成...", "100%", pendingIntent);
		// 取消下载通知栏
		manager.cancel(5);
		// 开始下载完成提示安装状态栏
		manager.notify(2, notification);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(SystemAboutActivity.this);
			break;
		// 版本检查
		case R.id.system_version:
			// This local shadows the versionCode field and holds the stored preference, not the
			// installed versionName.
			String versionCode = sssp.readStr("verCode1", "0");
			// Still null while the background check is running or after an offline check.
			if (version == null) {
				AndroidUtils.showToast(SystemAboutActivity.this, ToastText.COMMON_LOADING_DATA, Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				// Only a strictly larger server version opens the update dialog; this activity is
				// passed as the VersionUpdate callback.
				if (Integer.parseInt(versionCode) < Integer.parseInt(version)) {
					version_bind_img.setVisibility(ImageView.VISIBLE);
					CommonDialog.showAboutUpdateVersionDialog(SystemAboutActivity.this, SystemAboutActivity.this);
				} else {
					AndroidUtils.showToast(SystemAboutActivity.this, ToastText.VERSION_NEWEST, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				AndroidUtils.showToast(SystemAboutActivity.this, ToastText.VERSION_NEWEST, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_privacy:
			Intent it = new Intent(SystemAboutActivity.this, PolicyActivity.class);
			AndroidUtils.draviliaStartActivity(SystemAboutActivity.this, it);
			break;
		}
	}

	public void updateVersion() {
		
	}

	/**
	 * 在后台开始下载更新文件
	 */
	public void executeTask() {
		// The empty-string argument is ignored, since doInBackground reads its URL from
		// GlobalConstant.updateVersionUrl.
		GetContentThread thread = new GetContentThread();
		thread.execute("");
	}
	/** 用于标示当前进度 */
	private String progressLen = "0%";
	/**
	 * 使用线程下载更新文件
	 * 
	 */
	private class GetContentThread extends AsyncTask<String, String, String> {
		private ProgressDialog mProgressDialog = null;

		/**
		 * Runs on the main thread before the download, and rebuilds the shared notification and
		 * pendingIntent that onProgressUpdate and openFile later reuse.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			manager = (NotificationManager) SystemAboutActivity.this.getSystemService(SystemAboutActivity.NOTIFICATION_SERVICE);
			// 生成通知
			notification = new Notification();
			// 显示在状态栏的图标
			notification.icon = R.drawable.table_icon;
			// 通知首次出现在通知栏，带上升动画效果的
			notification.tickerText = "开始下载i楼市...";
			notification.audioStreamType = AudioManager.ADJUST_LOWER;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(SystemAboutActivity.this, SystemAboutActivity.class));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tapping the in-progress entry brings back this activity; openFile later replaces
			// pendingIntent with the install intent.
			pendingIntent = PendingIntent.getActivity(SystemAboutActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
			notification.setLatestEventInfo(SystemAboutActivity.this, "正在下载i楼市...", "0%", pendingIntent);
			// 开始下载
			manager.notify(5, notification);
		}

		/**
		 * Returns null on success and the exception text on an IOException; onPostExecute treats
		 * only null as success.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				publishProgress("0");
				String downFileUrl = GlobalConstant.updateVersionUrl;
				String fileNameStr = downFileUrl.substring(downFileUrl.lastIndexOf("/") + 1);
				URL myURL = new URL(downFileUrl);
				URLConnection conn = myURL.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.connect();
				InputStream is = conn.getInputStream();
				m_fileSize = conn.getContentLength();
				// Drops the final character of the URL's last path segment, e.g. a 9-character
				// segment gives an 8-character file name. The check in onPostExecute relies on
				// FileUtils.getSDPath() naming the external storage directory.
				File file1 = new File(FileUtils.getSDPath() + "/" + fileNameStr.substring(0, fileNameStr.length() - 1));
				dFileName = file1.getName();
				final FileOutputStream fos = new FileOutputStream(file1);
				try {
					byte[] buf = new byte[1024];
					m_downLoadFileSize = 0;
					while (true) {
						int numread = is.read(buf);
						if (numread == -1) {
							break;
						}
						fos.write(buf, 0, numread);
						m_downLoadFileSize += numread;
						// With an unknown length (-1), no percentages are sent until the final
						// "100". Otherwise 512000 of 2048000 bytes gives 512000*100/2048000 = 25.
						if (m_fileSize > 0) {
							publishProgress(m_downLoadFileSize * 100 / m_fileSize + "");
						}
					}
				} finally {
					try {
						fos.flush();
						fos.close();
						is.close();
					} catch (Exception ex) {
						Log.e("tag", "error: " + ex.getMessage(), ex);

					}
				}
				publishProgress("100");
			} catch (IOException e) {
				e.printStackTrace();
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Each 1024-byte chunk publishes a value, so the notification is only re-posted when
			// the whole percentage changes. The stored "0%" never equals an incoming value like
			// "0", so the first update always posts.
			if(!progressLen.equals(values[0])){
				progressLen = values[0];
				notification.setLatestEventInfo(SystemAboutActivity.this, "正在下载i楼市...", values[0] + "%", pendingIntent);
				// 开始下载
				manager.notify(5, notification);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				mProgressDialog.cancel();
			} catch (Exception e) {
				
			}
		 
			// Uses the same dFileName written by doInBackground; a failed download before that
			// point leaves it null or set by an earlier run.
			File file = new File(Environment.getExternalStorageDirectory() + "/" + dFileName);
			if (result == null && file.exists()) {
				// 接下来用跳转到open方法，用intent打开
				openFile(dFileName);
				// Marks in preferences that a new package has been downloaded.
				sssp.saveBool("isHasNew", true);
			}  else {
				AndroidUtils.showToast(SystemAboutActivity.this, ToastText.FILE_NOT_EXIST, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
