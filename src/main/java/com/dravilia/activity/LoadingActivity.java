/*
 * Splash screen that starts several background jobs, picks where to go next, and hands a home-page
 * layout to NewHomePage. When online, one thread fetches the block layout for the saved GPS city
 * and caches it, and InitConstantTask loads remote message strings into ToastText. Another thread
 * always seeds a default launch background image in the cache. If the SD card is not ready, a
 * dialog ends the app; otherwise FirstRunAsyncTask records the version and compares it with the
 * server's, then shows the update dialog or calls startHomeActivity. The update dialog calls back
 * into updateVersion (go home) or executeTask (download the APK, open the installer, then go
 * home).
 */
package com.dravilia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.bean.HomePageBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.FileUtils;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.JSONHandle;
import com.dravilia.utils.MD5;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载页面
 * 
 */
public class LoadingActivity extends DraviLiaStructActivity implements
		CommonDialog.VersionUpdate {
	/**
	 * Hidden at start; only UpdateTask shows it and moves it from 0 to 100.
	 */
	private ProgressBar m_progress = null;
	/**
	 * Written by the fetch thread and read on the UI thread in startHomeActivity, hence volatile.
	 */
	private volatile HomePageBean homepageBean; 
	/**
	 * Set in FirstRunAsyncTask.doInBackground and read in its onPostExecute to choose between the
	 * update dialog and the home page.
	 */
	private boolean bHasUpdate = false;
	/**
	 * Trimmed server version text with newlines removed; it is also used as the downloaded APK's
	 * file name in the cache directory.
	 */
	private String versionStr;
	private UpdateTask task = null;

	private SystemSettingSharedPreferencesUtils sssp;
	private String GPSCity;

	/**
	 * On REQUEST_SUCCESS, takes the first bean of the list as the layout and caches it under the
	 * same key the fetch thread and startHomeActivity use.
	 */
	@SuppressLint("HandlerLeak")
	private Handler homePageHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case FusionCode.REQUEST_SUCCESS:
					ArrayList<BaseBean> base = (ArrayList<BaseBean>) msg.obj;
					if (base != null && base.size() > 0) {
						homepageBean = (HomePageBean) base.get(0);
						AndroidUtils.saveObject("http://api.estate.example/app4/androidcolorblock/xml.do?stype=2&city_name=",
								homepageBean);
					}
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BMapApiApp.buildingImageIsNotify = true;
		
		sssp = new SystemSettingSharedPreferencesUtils(this);
		// The city shapes the layout request; with no saved city, Beijing is used.
		GPSCity = sssp.readStr("GPSCity", "");
		if(TextUtils.isEmpty(GPSCity)){
			GPSCity = "北京";
		}
		
		setContentView(R.layout.lanching_page);

		m_progress = (ProgressBar) findViewById(R.id.flash_progress1);
		if (m_progress != null)
			m_progress.setVisibility(View.GONE);

		// Offline, neither request runs, and startHomeActivity falls back to the cached or
		// built-in layout.
		if (AndroidUtils.isOnline(this)) {
			new Thread(){
				@Override
				public void run() {
					ConnectUtil conn = new ConnectUtil(LoadingActivity.this);
					try {
						// The city is URL-encoded as UTF-8 so a Chinese name travels safely in the
						// query string.
						String jsonStr = conn
								.get("http://api.estate.example/app4/androidcolorblock/xml.do?stype=2&city_name="+URLEncoder.encode(GPSCity,"UTF-8"));
						HomePageBean bean = new HomePageBean();
						JSONObject jo = new JSONObject(jsonStr);
						//获取背景图
						JSONObject BGJO = jo.getJSONObject("backimg");
						bean.getBgHome().setDayBg(JSONHandle.getString(BGJO,"daybackgroundimg"));
						bean.getBgHome().setNightBg(JSONHandle.getString(BGJO,"nightbackgroundimg"));
						
						// Each list entry becomes one HomePage; a linktype of "3" becomes block
						// type 3, while a non-numeric linktype throws NumberFormatException and
						// the whole fetch is dropped unsaved.
						JSONArray ja =  jo.getJSONArray("list");
						for(int i=0,count=ja.length();i<count;i++){
							JSONObject HPJ = ja.getJSONObject(i);
							HomePageBean.HomePage hp = new HomePageBean.HomePage();
							hp.setBlock_linktype(Integer.valueOf(JSONHandle.getString(HPJ, "linktype")));
							hp.setCoverPicUrl(JSONHandle.getString(HPJ, "cover_pic"));
							bean.getHomepages().add((hp));
						}
						AndroidUtils.saveObject("http://api.estate.example/app4/androidcolorblock/xml.do?stype=2&city_name=",
								bean);
						// Assigned only after a full parse, so a half-built bean never reaches
						// startHomeActivity.
						homepageBean = bean;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}.start();
			new InitConstantTask().execute("");

		}

		// Runs whether or not the device is online, creating the cache and offline directories
		// that other screens write into.
		new Thread() {
			@Override
			public void run() {
				try {
					File cacheSpecDir = new File(GlobalConstant.CACHE_PATH + "/spec");
					if (!cacheSpecDir.exists()) {
						cacheSpecDir.mkdirs();
					}
					
					File offlineSpecDir = new File(GlobalConstant.OFFLINE_CACHE_PATH + "/spec");
					if(!offlineSpecDir.exists()) {
						offlineSpecDir.mkdirs();
					}
					
					File offlineHomepageDir = new File(GlobalConstant.OFFLINE_CACHE_PATH + "/homepage");
					if(!offlineHomepageDir.exists()) {
						offlineHomepageDir.mkdirs();
					}
					
					File lanchBgFile = new File(cacheSpecDir + "/lanch_bg.png");
					FileOutputStream fileOut;
					// The image is written only once; an existing file is kept on later launches.
					if (!lanchBgFile.exists()) {
						try {
							lanchBgFile.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						Bitmap bitmap = AndroidUtils.readBitMap(LoadingActivity.this,R.drawable.blog_default_user);
						fileOut = null;
						try {
							fileOut = new FileOutputStream(lanchBgFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
								fileOut);
						try {
							fileOut.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							fileOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						bitmap.recycle();
						// A failed compress removes the empty file so the next launch tries again.
						if (!compressed) {
							lanchBgFile.delete();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure removes a possibly partial image so the next launch writes it
					// again.
					new File(GlobalConstant.CACHE_PATH + "/spec/lanch_bg.png").delete();
				}
			};
		}.start();

		// When the card is not ready, FirstRunAsyncTask never runs; the dialog's single button
		// closes the app.
		if(!Util.sdcardReady(LoadingActivity.this)) {
			AlertDialog sdDialog = new AlertDialog.Builder(this).setMessage(ToastText.NO_SDCARD).setNegativeButton(ToastText.CONFIRM,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
						   AndroidUtils.draviliaFinish(LoadingActivity.this); 
						}
			}).create();
			sdDialog.show();
			
		} else{
			new FirstRunAsyncTask().execute("");
		}
	}
	
	/**
	 * Fills a bean with default blocks of types 1 to 5 and 7 to 9 (eight blocks) and marks it new.
	 */
	private void initHomepage(HomePageBean homepageBean) {
		homepageBean.setNew(true);
		homepageBean.getHomepages().add(
				new HomePageBean.HomePage(1));
		homepageBean.getHomepages().add(
				new HomePageBean.HomePage(2));
		homepageBean.getHomepages().add(
				new HomePageBean.HomePage(3));
		homepageBean.getHomepages().add(
				new HomePageBean.HomePage(4));
		homepageBean.getHomepages().add(
				new HomePageBean.HomePage(5));
		homepageBean.getHomepages().add(
				new HomePageBean.HomePage(
						7));
		homepageBean.getHomepages().add(
				new HomePageBean.HomePage(8));
		homepageBean.getHomepages().add(
				new HomePageBean.HomePage(
						9));
	}

	private void startHomeActivity() {

		Intent intent = new Intent(this, NewHomePage.class);
		// Falls back in order: fetched layout, cached object with at least one block, then
		// built-in defaults, so NewHomePage always gets a non-empty list.
		if (homepageBean == null || homepageBean.getHomepages().size() == 0) {
			Object object = AndroidUtils
					.readObject("http://api.estate.example/app4/androidcolorblock/xml.do?stype=2&city_name=");
			if (object != null && object instanceof HomePageBean) {
				homepageBean = (HomePageBean) object;
				if (homepageBean.getHomepages() == null
						|| homepageBean.getHomepages().size() == 0) {
					homepageBean = new HomePageBean();
					initHomepage(homepageBean);
				}
			} else {
				homepageBean = new HomePageBean();
				initHomepage(homepageBean);
			}
		}
		
		// finish() below removes the splash, so Back from the home page does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("homepage", homepageBean);
		startActivity(intent);
		finish();

		overridePendingTransition(R.anim.a9, R.anim.a10);
	}

	/**
	 * A missing or non-numeric stored code becomes -1, so a first install always counts as
	 * changed. If stored "5" and installed 6, it saves "6" and resets isHasNew; if they match, it
	 * sets bShowTutiral.
	 */
	public void checkIsFirstRun() {
		int versionCode = 1;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String strVerCode = sssp.readStr("verCode1", "");
		int saveVersionCode = -1;
		try {
			saveVersionCode = Integer.parseInt(strVerCode);
		} catch (Exception e) {

		}
		if (versionCode != saveVersionCode) {
			sssp.saveStr("verCode1", versionCode + "");
			sssp.saveBool("isHasNew", false);
		} else {
			sssp.saveBool("bShowTutiral", true);
		}
	}

	/**
	 * Opens the APK with the package-archive MIME type so the system installer handles it; the
	 * result arrives in onActivityResult with request code 0.
	 */
	private void openFile(String fileName) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File file = new File(fileName);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		AndroidUtils.draviliaStartActivityForResult(this, intent, 0);
	}

	/**
	 * Whatever the installer returns, the app carries on to the home page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		startHomeActivity();
	}

	class FirstRunAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		

		@Override
		protected void onProgressUpdate(String... values) {
			// Only a two-element update, such as ("0", message), shows a toast; shorter ones are
			// ignored.
			if (values == null || values.length < 1)
				return;

			if (values.length == 2) {
				AndroidUtils.showToast(LoadingActivity.this, values[1],Toast.LENGTH_LONG).show();
				return;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			boolean isOnline = AndroidUtils.isOnline(LoadingActivity.this);
			if (!isOnline) {
				// Offline, waits 99 loops of 40 ms (about 4 seconds) so the toast can be read
				// before moving on.
				publishProgress("0", ToastText.OFFLINE_NETWORK);
				int i = 0;
				while (++i < 100) {
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			checkIsFirstRun();

			// 如果有网
			if (isOnline) {
				int versionCode = 1;
				try {
					 versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				//请求网络
				versionStr = FileUtils.readFileVersion(
						LoadingActivity.this, "http://api.estate.example/app4/download/app_apk/version.txt");

				// 获取最新的版本名称
				if (versionStr == null || versionStr.equals("")) {
					bHasUpdate = false;
				} else {
					// If the version cannot be parsed, the server code stays 1, so no update is
					// offered unless the installed code is below 1. Installed 5 and server 6
					// offers an update.
					versionStr = versionStr.trim();
					versionStr = versionStr.replace("\n", "");
					int serverVersionCode = 1;
					try {
						String version = FileUtils.getVersion(versionStr);
						serverVersionCode = Integer.parseInt(version);
					} catch (Exception e) {
					}
					bHasUpdate = versionCode < serverVersionCode;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog takes this activity as its callback, so navigation goes on through
			// updateVersion or executeTask.
			if (bHasUpdate) {
				CommonDialog.showUpdateVersionDialog(LoadingActivity.this, LoadingActivity.this);
			} else {
				startHomeActivity();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	@Override
	public void updateVersion() {
		startHomeActivity();
	}

	/**
	 * Keeps the running task so onPostExecute can clear it when the download ends.
	 */
	@Override
	public void executeTask() {
		task = new UpdateTask();
		task.execute();
	}

	class UpdateTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			m_progress.setVisibility(View.VISIBLE);
			m_progress.setMax(100);
			m_progress.setProgress(0);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			m_progress.setProgress(Integer.parseInt(values[0]));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			task = null;
			if(result) {
				// Same path doInBackground wrote to, built from versionStr.
				openFile(GlobalConstant.CACHE_PATH + "/" + versionStr);
			} else {
				AndroidUtils.showToast(LoadingActivity.this,ToastText.DOWNLOAD_FAILED,Toast.LENGTH_SHORT).show();
				startHomeActivity();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			publishProgress("0");
			// Runs before GlobalConstant.updateVersionUrl is read below.
			FileUtils.generateVersionUrl(versionStr);

			boolean bRet = false;

			// 开始下载
			InputStream input = null;
			FileOutputStream fileOutput = null;
			try {
				URL myURL = new URL(GlobalConstant.updateVersionUrl);
				URLConnection conn = myURL.openConnection();
				// Five-second connect and read timeouts, so a stalled server fails the download
				// and leads to the home page.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);
				conn.connect();
				input = conn.getInputStream();
				long totalSize = conn.getContentLength();

				File cacheDir = new File(GlobalConstant.CACHE_PATH + "/");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}

				File destFile = new File(GlobalConstant.CACHE_PATH + "/" + versionStr);
				// Any earlier file of the same name is removed so the download starts from an
				// empty file.
				if (destFile.exists()) {
					destFile.delete();
				}
				destFile.createNewFile();

				fileOutput = new FileOutputStream(destFile);
				byte[] buffer = new byte[100 * 1024];

				int len = 0;
				long downloadSize = 0;
				int progress = 0;

				while (true) {
					len = input.read(buffer);
					downloadSize += len;
					// read returns -1 at end of stream; only then is the result set to true.
					if (len < 0) {
						fileOutput.flush();
						fileOutput.close();
						input.close();
						bRet = true;
						break;
					}
					fileOutput.write(buffer, 0, len);

					// Long arithmetic avoids int overflow: 512000 of 1024000 bytes gives 50.
					progress = (int) (100l * downloadSize / totalSize);
					publishProgress("" + progress);
				}

			} catch (IOException e) {
				bRet = false;
				e.printStackTrace();
			} catch (Exception e) {

			} finally {
				// Closes both streams on every path, including after the normal close above.
				try {
					if (fileOutput != null) fileOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (input != null) input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The bar shows 100 whether the download worked or not.
			publishProgress("100");

			return bRet;
		}

	}

	/**
	 * Fetches the remote properties file through ConnectUtil; onPostExecute ignores the flag and
	 * loads whatever cached copy exists, named by the MD5 of the URL, into the ToastText fields.
	 */
	class InitConstantTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			ConnectUtil f = new ConnectUtil(LoadingActivity.this);
			boolean flag = f.InitConstant("http://api.estate.example/estateOpen/pub/android_toast.properties");
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			File file = new File(GlobalConstant.CACHE_SPEC+ MD5.getMD5("http://api.estate.example/estateOpen/pub/android_toast.properties")); 
			if(file.exists()) {
				try {
					
					AndroidUtils.setFieldByProperties(new FileInputStream(file), "com.dravilia.utils.ToastText");
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
