/*
 * Shows one channel's feed in a pull-to-refresh list, either weibo posts or quotation items, and
 * opens a dialog with a post's middle picture. The host activity should call setContext before the
 * view is created, because initPicDialog builds the dialog only when the activity is already set.
 * After that, getDataByUrl stores the title, flag, url and token and loads page 1. Weibo pages are
 * fetched on worker threads and handed to the UI thread, while quotation pages go through
 * XmlRequest, whose replies reach getInfoHandler with FusionCode codes. The fields page, flag,
 * url, blogItems and allData are shared between those threads and handlers.
 */
package com.dravilia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.activity.BigPicActivity;
import com.dravilia.activity.BlogCommentActivity;
import com.dravilia.activity.R;
import com.dravilia.adapter.BlogListAdapter;
import com.dravilia.adapter.FragmentInterface;
import com.dravilia.adapter.QuotationListAdapter;
import com.dravilia.adapter.RefreshBlogComment;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.bean.QuatationBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.ToastText;
import com.dravilia.widget.pullfresh.XListView;
import com.dravilia.widget.pullfresh.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

public class BlogFragment extends Fragment implements IXListViewListener,OnClickListener,RefreshBlogComment {
	private List<BlogItemBean2> blogItems;
	private BlogListAdapter adapter3;
	private XListView listview;
	private QuotationListAdapter quaAdapter;
	/**
	 * data holds the latest quotation reply, and allData is the accumulated list the quotation
	 * adapter shows.
	 */
	private ArrayList<QuatationBean> data, allData;
	private String flag="";
	/**
	 * page is 1-based and count is the page size, and every request URL carries both.
	 */
	private int page=1,count=8;
	private FragmentInterface callback;
	private LinearLayout no_info_laylout2;
	private RelativeLayout fragment_detail_dialog;
	private TextView textTitle;
	private ImageView ibtnLeft, ibtnRight;
	private BlogCommentActivity activity;
	private String title="";
	private ImageView middlePicImageView;
	private Dialog dialog2;
	private String url;
	/**
	 * The field is static, so every instance shares the token that getDataByUrl last stored.
	 */
	public static String accessToken;
	private FinalBitmap fb; // 图片加载类
	private Bitmap defImg; // 默认显示的图片
	/**
	 * When true, the next quotation reply replaces allData and a failed reply leaves page alone.
	 * When false, a reply is appended and a failure steps page back.
	 */
	private boolean isRefreshZixun=false;
	private ImageView bottomView;
	/**
	 * This is the middle-picture URL of the post last tapped, which the bottom image hands to
	 * BigPicActivity.
	 */
	private String sendUrlString="";
	private int time = 3;// 倒计时秒数，结束后点击右侧按钮
	private Timer timer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_list,null);
		fb = FinalBitmap.create(getActivity().getApplicationContext(), GlobalConstant.cacheDir);
		defImg = AndroidUtils.readBitMap(getActivity(), R.drawable.default_small_img);
		initView(view);
		initPicDialog();
		// The root view consumes every touch that its children leave unhandled, so those touches
		// stop at this fragment.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;
	}
	 /**
	  * The task reposts itself on handler each second while counting down. Starting from 3, it
	  * runs at 2 and at 1, and when time reaches 0 it sends message 1 and cancels itself.
	  */
	 TimerTask tt = new TimerTask() {
		 @Override
		 public void run() {
			 time--;
			 if (time > 0) {
				 handler.postDelayed(this, 1000);
			 } else {
				 handler.sendEmptyMessage(1);
				 this.cancel();
			 }
		 }
	 };
	 /**
	  * Message 1 simulates a tap on the right title button, which asks BlogCommentActivity to show
	  * its right panel.
	  */
	 Handler handler = new Handler() {
		 public void handleMessage(android.os.Message msg) {
			 switch (msg.what) {
			 case 1:
				 ibtnRight.performClick();
				 break;
			 default:
				 break;
			 }
		 };
	 };
	public BlogFragment(){
	}
	/**
	 * This needs onCreateView to have run, because it writes to textTitle. It resets paging to
	 * page 1 in replace mode, and a null, empty or unknown flag loads nothing.
	 */
	public void getDataByUrl(String title,String flag,String url,String accessToken,FragmentInterface callback){
		this.textTitle.setText(title);
		this.title=title;
		this.url=url;
		BlogFragment.accessToken=accessToken;
		this.callback=callback;
		this.flag=flag;
		page=1;
		isRefreshZixun=true;
		if(flag!=null&&!flag.equals("")){
			if(flag.equals("weibo")){
				initDataContent(2);
			}else if(flag.equals("zixun")){
				initDataContent(1);
			}
		}
	}
	/**
	 * Tag 1 sends an asynchronous quotation request, and its reply is handled by getInfoHandler.
	 * Tag 2 fetches weibo posts on a worker thread and shows them on the UI thread. A null or empty
	 * result shows the no-info layout. The paging parameter is "pageno" for quotations and "page"
	 * for weibo.
	 */
	public void initDataContent(int tag){
		if(tag==1){
			// url must already contain a query string, because paging is appended with "&". For
			// example, page 2 yields url+"&pageno=2&count=8".
			XmlRequest req=new XmlRequest(activity,url+"&pageno="+page+"&count="+count,null,getInfoHandler,"QuotationInfo");
			req.sendRequest();
		}else if(tag==2){
			// The fetch runs off the UI thread, and its result is applied through runOnUiThread,
			// which hides the loading layout whether or not items came back.
			new Thread(){
				public void run() {
					ConnectUtil connectUtil=new ConnectUtil(activity);
					final List<BlogItemBean2> types=connectUtil.getSinaBlogItems(url+"&page="+page+"&count="+count);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							fragment_detail_dialog.setVisibility(View.GONE);
							if(types!=null&&types.size()>0){
								no_info_laylout2.setVisibility(View.GONE);
								blogItems=types;
								// A fresh adapter on the new list replaces whatever was shown
								// before.
								adapter3=new BlogListAdapter(fb,defImg,activity,blogItems,accessToken,listview,BlogFragment.this);
								listview.setAdapter(adapter3);
							}else{
								no_info_laylout2.setVisibility(View.VISIBLE);
							}
						}
					});
				};
			}.start();
		}
	}
	
	/**
	 * Taps the right button now, and the handler taps it again through message 1 about one second
	 * later.
	 */
	public void performClick(){
		ibtnRight.performClick();
		handler.postDelayed(new Runnable() {         
            @Override         
            public void run() {
				handler.sendEmptyMessage(1);
            }         
      }, 1000); 
	}
	
	/**
	 * The dialog is built only while the activity is set and not finishing. Touching the picture
	 * area dismisses it, and the bottom image routes to onClick.
	 */
	public void initPicDialog(){
		if(activity!=null&&activity.isFinishing()==false){
			dialog2=new Dialog(activity,R.style.Transparent);
			LayoutInflater inflater=(LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v=inflater.inflate(R.layout.blog_comment_middle_pic_dialog, null);
			middlePicImageView=(ImageView) v.findViewById(R.id.blog_comment_middle_pic_iv);
			bottomView=(ImageView) v.findViewById(R.id.bottomPic);
			dialog2.setContentView(v);
			bottomView.setOnClickListener(this);
			LinearLayout center=(LinearLayout) v.findViewById(R.id.picLayout);
			center.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(dialog2!=null&&dialog2.isShowing()){
						dialog2.dismiss();
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * Message 1 reloads from the bundle's "url": for weibo, a non-empty result replaces the list,
	 * and for quotations the current page is requested again. Message 2 hides the loading layout
	 * and shows the dialog with the bundle's "picUrl".
	 */
	Handler freshHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				String strUrl=msg.getData().getString("url");
				if(flag.equals("weibo")){
					ConnectUtil connectUtil=new ConnectUtil(activity);
					List<BlogItemBean2> types=connectUtil.getSinaBlogItems(strUrl);
					if(types!=null&&types.size()>0){
						blogItems=types;
						adapter3=new BlogListAdapter(fb,defImg,activity,blogItems,accessToken,listview,BlogFragment.this);
						listview.setAdapter(adapter3);
						adapter3.notifyDataSetChanged();
					}
				}else if(flag.equals("zixun")){
					initDataContent(1);
				}
				break;
			case 2:
				setLoadingVisibility(View.GONE);
				String middlePic=msg.getData().getString("picUrl");
				// With no picture URL the loading layout is still hidden, but no dialog appears.
				if(middlePic!=null){
					fb.display(middlePicImageView, middlePic, defImg);
					dialog2.show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void setContext(BlogCommentActivity activity){
		this.activity=activity;
	}
	
	/**
	 * The left button is handled in onClick. The right one opens the host's right panel only while
	 * the fragment is attached.
	 */
	public void initView(View view){
		ibtnLeft=(ImageView)view.findViewById(R.id.title_btn_left);
		ibtnRight=(ImageView)view.findViewById(R.id.title_btn_right);
		textTitle=(TextView)view.findViewById(R.id.tv_title_text);
		this.listview=(XListView)view.findViewById(R.id.blog_comment_listview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		ibtnLeft.setOnClickListener(this);
		no_info_laylout2=(LinearLayout)view.findViewById(R.id.no_info_laylout2);
		no_info_laylout2.setVisibility(View.GONE);
		this.fragment_detail_dialog= (RelativeLayout) view.findViewById(R.id.fragment_detail_dialog);
		ibtnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity()!=null){
					((BlogCommentActivity)getActivity()).showRight();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resets to page 1. A weibo page shorter than count turns off pull-to-load-more. An empty
		// weibo result only stops the refresh, so the list stays as it was. Setting isRefreshZixun
		// makes the quotation reply replace the accumulated list instead of extending it.
		new Thread(){
			public void run() {
				page=1;
				if(flag!=null&&flag.equals("weibo")){
					ConnectUtil connectUtil=new ConnectUtil(activity);
					List<BlogItemBean2> types=connectUtil.getSinaBlogItems(url+"&page="+page+"&count="+count);
					if(types!=null&&types.size()>0){
						blogItems=types;
						// The footer is a view: it changes on the UI thread, through messages 1 and 2.
						if(types!=null&&types.size()<count){
							getInfoHandler.sendEmptyMessage(1);
						}else{
							getInfoHandler.sendEmptyMessage(2);
						}
						// Message 0 is queued after 1 or 2, so the footer state is set before the
						// list is rebuilt.
						Message msg=Message.obtain();
						msg.what=0;
						getInfoHandler.sendMessage(msg);
					}else{
						// The stop calls touch views, so they are posted to the handler's thread.
						getInfoHandler.post(new Runnable() {
							public void run() {
								onLoad();
							}
						});
					}
				}else if(flag!=null&&flag.equals("zixun")){
					isRefreshZixun=true;
					XmlRequest req=new XmlRequest(activity,url+"&pageno="+page+"&count="+count,null,getInfoHandler,"QuotationInfo");
					req.sendRequest();
				} 
			}; 
		}.start();
	}
	
	/**
	 * page is incremented before the request, so from page 1 this asks for page 2. For quotations,
	 * replace mode is turned off so that the reply appends and a failure steps page back. An empty
	 * weibo page only disables load-more.
	 */
	@Override
	public void onLoadMore() {
		new Thread(){
			public void run() {
				++page;
				if(flag!=null&&flag.equals("weibo")){
					ConnectUtil connectUtil=new ConnectUtil(activity);
					List<BlogItemBean2> types=connectUtil.getSinaBlogItems(url+"&page="+page+"&count="+count);
					if(types!=null&&types.size()>0){
						if(blogItems==null){
							blogItems=new ArrayList<BlogItemBean2>();
						}
						// Any non-empty weibo page keeps load-more enabled, even when it is
						// shorter than count.
						getInfoHandler.sendEmptyMessage(2);
						// blogItems is the shown adapter's list: it grows on the UI thread, before message 0.
						getInfoHandler.post(new Runnable() {
							public void run() {
								for (int i = 0; i < types.size(); i++) {
									blogItems.add(types.get(i));
								}
							}
						});
						Message msg=Message.obtain();
						msg.what=0;
						getInfoHandler.sendMessage(msg);
					}else{
						getInfoHandler.sendEmptyMessage(1);
					}
				}else if(flag!=null&&flag.equals("zixun")){
					isRefreshZixun=false;
					try {
						XmlRequest req=new XmlRequest(activity,url+"&pageno="+page+"&count="+count,null,getInfoHandler,"QuotationInfo");
						req.sendRequest();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/**
	 * Codes 0, 1 and 2 come from this fragment's weibo paths: rebuild the list, disable load-more,
	 * enable load-more. The FusionCode cases are XmlRequest replies for quotations.
	 */
	private Handler getInfoHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				fragment_detail_dialog.setVisibility(View.GONE);
				adapter3=new BlogListAdapter(fb,defImg,activity,blogItems,accessToken,listview,BlogFragment.this);
				listview.setAdapter(adapter3);
				// This scrolls to the first item of the newest page. For example, page 3 with
				// count 8 selects position 16, and page 1 selects the top.
				if(page>0){
					listview.setSelection((page-1)*count);
				}else{
					listview.setSelection(0);
				}
				adapter3.notifyDataSetChanged();
				onLoad();
				break;
			case 1:
				listview.setPullLoadEnable(false);
				break;
			case 2:
				listview.setPullLoadEnable(true);
				break;
			case FusionCode.NETWORK_ERROR:
			case FusionCode.CONTENT_IS_NONE:
				// A failed quotation page stops the spinners and says so. A load-more asks for its
				// page again next time.
				onLoad();
				fragment_detail_dialog.setVisibility(View.GONE);
				if(!isRefreshZixun){
					page--;
				}
				AndroidUtils.showToast(activity, msg.what==FusionCode.NETWORK_ERROR?ToastText.NEETWORK_EXCEPTION:ToastText.CONTENT_NULL);
				break;
			case FusionCode.REQUEST_SUCCESS:
				onLoad();
				fragment_detail_dialog.setVisibility(View.GONE);
				data=(ArrayList<QuatationBean>) msg.obj;
				// A reply shorter than count, for example 5 of 8, is taken as the last page and
				// disables load-more.
				if(data.size()<count){
					listview.setPullLoadEnable(false);
				}else{
					listview.setPullLoadEnable(true);
				}
				// The no-info layout appears only when both this reply and the accumulated list
				// are empty, and goes otherwise.
				if((data==null||data.size()==0)&&(allData==null||allData.size()==0)){
					no_info_laylout2.setVisibility(View.VISIBLE);
				}else{
					no_info_laylout2.setVisibility(View.GONE);
				}
				if(allData==null){
					allData=new ArrayList<QuatationBean>();
				}
				// In refresh mode the old items are cleared before the reply is appended. In
				// load-more mode the reply extends the list.
				if(isRefreshZixun){
					allData.clear();
				}
				for(int i=0;i<data.size();i++){
					QuatationBean qb=data.get(i);
					allData.add(qb);
				}
				if(allData!=null&&allData.size()>0){
					quaAdapter=new QuotationListAdapter(activity,allData,title);
					listview.setAdapter(quaAdapter);
					if(page>0){
						listview.setSelection((page-1)*count);
					}else{
						listview.setSelection(0);
					}
					quaAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	/**
	 * The left button finishes the host activity. The bottom image dismisses the dialog, ignoring
	 * any error from dismiss, then opens BigPicActivity with the stored URL as the "pic" extra.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(getActivity());
			break;
		case R.id.bottomPic:
			if(dialog2.isShowing()){
				try{
					dialog2.dismiss();
				}catch(Exception e){}
			}
			Intent intent=new Intent(activity,BigPicActivity.class);
	    	intent.putExtra("pic", sendUrlString);
	    	AndroidUtils.draviliaStartActivity(getActivity(), intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Ends both the refresh and load-more indicators and labels the list with the current month,
	 * day and 24-hour time.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		Date d = new Date();
		SimpleDateFormat format= new SimpleDateFormat("MM月dd日 HH:mm:ss");
		listview.setRefreshTime(format.format(d));
	}
	/**
	 * Reached through RefreshBlogComment from the list adapter. It shows the loading layout, keeps
	 * the URL for the full-size view, and lets freshHandler show the dialog.
	 */
	@Override
	public void initDialogContent(BlogItemBean2 blog2) {
		setLoadingVisibility(View.VISIBLE);
		Message msg = new Message();
		msg.what=2;
		Bundle bundle=new Bundle();
		bundle.putString("picUrl", blog2.getBmiddle_pic());
		sendUrlString=blog2.getBmiddle_pic();
		msg.setData(bundle);
		freshHandler.sendMessage(msg);
	}
	public void setLoadingVisibility(int visible){
		fragment_detail_dialog.setVisibility(visible);
	}
}
