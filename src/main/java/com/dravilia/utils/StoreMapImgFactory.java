/*
 * Loads a static map image with markers for up to four stores into an ImageView. One entry builds
 * the map at once from a given store list. The other requests stores near a coordinate through
 * XmlRequest; on success, mapHandler writes a summary of the first result into a TextView and then
 * builds the map from that result's stores.
 */
package com.dravilia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BuildingStoreBean;
import com.dravilia.model.bean.BuildingStoreFloor;
import com.dravilia.model.threadpool.request.XmlRequest;

import java.net.URLEncoder;
import java.util.List;

public class StoreMapImgFactory {

	private StoreMapImgFactory (){}
	private String longitude;
	private String latitude;
	private ImageView iv;
	private TextView content_store;
	private Context context;
	private View allView;
	
	public static StoreMapImgFactory getInstance(){
		return new StoreMapImgFactory ();
	}
	
	public void initMapImage(Context context,List<BuildingStoreBean> bs,ImageView iv){
		this.context = context;
		this.iv = iv;
		// The map is centered on the first store, so the list must not be empty.
		longitude = bs.get(0).getLongitude();
		latitude = bs.get(0).getLatitude();
		doSomeThingWhileGetDataMap(bs);
	}
	
	public void initMapImage(Context context,String longitude,String latitude,ImageView iv,TextView content_store,View allView){
		this.allView = allView;
		this.context = context;
		this.longitude = longitude;
		this.latitude = latitude;
		this.iv = iv;
		this.content_store = content_store;
		String url = "http://api.estate.example/estateOpen/v2/sellstoreAPI!getStoreByLonLat_new?currentLongitude="+longitude+"&currentLatitude="+latitude+"&siftLongitude=0.047282&siftLatitude=0.015494";
		getData(url);
	}
	
	private void doSomeThingWhileGetDataMap(List<BuildingStoreBean> bs){
		// Width is the ImageView's current width, which is 0 before layout, and height is 117 dp
		// converted to pixels. The center is the stored longitude,latitude.
		String mapUrl = "http://api.map.baidu.com/staticimage?width="+iv.getWidth()+"&height="+AndroidUtils.dip2px(context, 117)+"&center="+longitude+","+latitude;
		mapUrl += "&zoom=13";
		if (bs.size()>0){
			mapUrl += "&markers=";
			for (int i = 0;i<bs.size()&&i<4;i++){
				BuildingStoreBean b = bs.get(i);
				if (i>0){
					mapUrl += URLEncoder.encode("|");
				}
				mapUrl += b.getLongitude()+","+b.getLatitude();
				// The style parameter starts after the last marker, which is either the end of the
				// list or the fourth item. With two stores the URL reads
				// markers=A%7CB&markerStyles= followed by two styles joined the same way, each
				// carrying that store's logo.
				if (i==bs.size()-1||i==3){
					mapUrl += "&markerStyles=";
				}
			}
			for (int i = 0;i<bs.size()&&i<4;i++){
				BuildingStoreBean b = bs.get(i);
				if (i>0){
					mapUrl += URLEncoder.encode("|");
				}
				mapUrl +=  "-1,"+b.getLogopic()+",-1,35,40";
			}
			// A non-null return is a bitmap that is already available and is shown at once;
			// otherwise the callback sets the image when loading finishes.
			Bitmap dd = AsyncImageLoader.loadDrawable(context,mapUrl, new AsyncImageLoader.ImageCallback(){

				@Override
				public void imageLoaded(Bitmap d, int cbId) {
					iv.setImageBitmap(d);
					iv.invalidate();
				}

            }, 0, R.drawable.white_default_bg);
			if (dd!=null){
				iv.setImageBitmap(dd);
				iv.invalidate();
			}
		}else{
			allView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that builds the
	 * factory, so handleMessage runs on that thread.
	 */
	private Handler mapHandler = new Handler(){
		private final String TAG = "APPHandler";
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.d(TAG, "task was cancelled when waitting.");
				break;
			case 2:
				Log.d(TAG, "task was cancelled when running.");
				break;
			case FusionCode.NETWORK_ERROR:
				// The toasts cast context to Activity, so the second entry point must be given an
				// Activity.
				AndroidUtils.showToast((Activity)context, ToastText.NEETWORK_EXCEPTION, 1000).show();
				break;
			case FusionCode.REQUEST_SUCCESS:
				if (msg.obj != null && msg.obj instanceof List){
					List<BuildingStoreFloor> bsfs = (List<BuildingStoreFloor>)msg.obj;
					BuildingStoreFloor bsf = bsfs.get(0);
					Spanned content = Html.fromHtml("<font color='#ff8b00'>"+bsf.getRecord_month()+"</FONT><font color='#787878'>有</FONT><font color='#ff8b00'>"+bsf.getRecord_percent()+"</FONT><font color='#787878'>的房源是通过</FONT><font color='#ff8b00'>"+bsf.getRecord_company()+"</FONT><font color='#787878'>成交</FONT>");
					content_store.setText(content);
					doSomeThingWhileGetDataMap(bsf.getBsbs());
					
				}
				break;
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast((Activity)context, ToastText.CONTENT_NULL, 1000).show();
				break;
			default:break;
			}
		}
	};
	
	private void getData(String url){
		XmlRequest req = new XmlRequest(context, url,null, mapHandler,"mapStore");
		req.sendRequest();
	}
	
}
