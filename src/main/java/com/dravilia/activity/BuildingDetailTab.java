/*
 * Shows one building in a four-tab screen and feeds the loaded building data to each tab's child
 * activity. onCreate reads the intent extras and builds the tabs and share popup through initView.
 * It then requests the detail XML, which arrives in dataHandler. The first returned bean becomes
 * floor, and loadView pushes it to each tab through the callbacks, keyed by tab ids "0" to "3".
 * The same pass sets up the favorite state and the slide-down menu. Shared state (floor,
 * collected, isLoadOk and the reminder flags) gates every click in onClick and the back-key
 * handling, so the popup menu only works after loadView has run.
 */
package com.dravilia.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BuildingCommentBean;
import com.dravilia.model.bean.BuildingPushBean;
import com.dravilia.model.bean.FloorPrice;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.UseRecordsUtil;
import com.dravilia.utils.WeixinUtil;
import com.dravilia.widget.SharePic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All title buttons, popup menu items and share buttons use this activity as their listener, so
 * onClick tells them apart purely by view id.
 */
public class BuildingDetailTab extends BaseTabActivity implements View.OnClickListener{
	
	private Intent intentSave;
	/**
	 * True only when buildingType is "1"; it picks NewBuildingDetailActivity for tab "0", and
	 * buildingDetailActivityCallBack must cast to that same class.
	 */
	private boolean isNewBuilding = false;
	
	/**
	 * Comes from the building_type extra and defaults to "1". "2" and "3" pick their own price tab
	 * and badge image; any other value uses the new-building price tab but gets no badge and
	 * leaves isNewBuilding false.
	 */
	private String buildingType ;
	
	private TabHost tabHost ;
	
	/**
	 * Tab ids are the digit strings "0" to "3". onTabChanged parses them as indexes, and the
	 * callbacks use them as LocalActivityManager keys, so renaming them breaks both.
	 */
	private TabHost.TabSpec ts1, ts2, ts3, ts4;
	
	private int windowW, windowH;
	
	private View ll_move;
	
	/**
	 * w4 is a quarter of the screen width, and the indicator for tab n sits at w4*n. For example,
	 * width 720 gives w4 180, so tab "2" sits at 360. fromX remembers the last target so the next
	 * slide starts there.
	 */
	private int w4, fromX;
	
	protected ImageView ibtnLeft ,ibtnRight;
	protected TextView textTitle;
	
	private ImageView collectButton;
	
	private ImageView biaoqian_type;
	
	/**
	 * Local store for favorited buildings and their price/comment push settings.
	 */
	private BeanItem bi;
	
	/**
	 * Detail request URL from the intent, possibly rewritten in onCreate. It is also passed to the
	 * local store and shortcut, and it names the saveFloor file.
	 */
	private String url;
	
	/**
	 * Slide-down menu holding the favorite, share and shortcut buttons plus the reminder row.
	 */
	private View popup_p_view;
	private View fill_building_detail_tab;
	
	/**
	 * Overlay shown while the menu is open; tapping it closes the menu.
	 */
	private View hide_building_detail_tab;
	
	private RelativeLayout rl_pull_detail_popup;
	private LinearLayout ll_left_detail_popup;
	private LinearLayout ll_right_detail_popup;
	private ImageView iv_left_detail_popup;
	private ImageView iv_right_detail_popup;
	
	private PopupWindow pop;
	
	private RelativeLayout layout;
	
	/**
	 * Cover picture used as the desktop-shortcut icon. It may stay null or be set later by the
	 * image loader callback.
	 */
	private Bitmap buildingIcon;
	
	private int xia_jiao_w;
	
	/**
	 * Mirrors the stored price_push value: true means 1, false means 0. It only changes through
	 * onClick or initPopMenu.
	 */
	private boolean priceRmindFlag = true;
	
	private boolean commentRemindFlag = true;
	
	/**
	 * Whether this building is in the local favorites. It decides whether the favorite button adds
	 * or removes.
	 */
	private boolean collected = false;
	
	/**
	 * When set, leaving the screen launches LoadingActivity before finishing, instead of just
	 * finishing.
	 */
	private boolean isPush;
	
	private Bitmap bitmapMyView;
	
	private Bitmap myViewBitmap;
	
	private NotificationManager manager;
	
	private Notification notification;
	
	private PendingIntent pendingIntent;
	
	private SharePic sharePic;
	
	private String strFilePath;
	
	private String progressLen = "";
	
	private int allLen = 0;
	
	private int nowLen = 1;
	
/**
 * Null until the first successful response. Most clicks and all tab callbacks check it before use.
 */
private NewBuildingDetailBean floor;
    
    private FloorPrice fp;
    
    private List<BuildingCommentBean> buildingCommentBean;
    
    /**
     * Slides the tab indicator horizontally over 300 ms. setFillAfter keeps it at the end
     * position, since the animation does not move the view's layout.
     */
    public void TransAnim(int fromX, int  toX){   
		TranslateAnimation ta = new TranslateAnimation(fromX, toX, 0, 0);
		ta.setFillAfter(true) ; 
		ta.setDuration(300);
		ll_move.startAnimation(ta);
	}
	
	/**
	 * Uses only the first element of the result list. A null or empty list leaves floor null and
	 * the screen stays on the intent's title. Names longer than 8 characters are cut to the first
	 * 8 plus "...", so a 10-character name shows 8 characters and the dots.
	 */
	private void doSomeThingWhileGetData(Message msg){
	    List list = (List) msg.obj;
	    if(list != null && list.size()>0){
	    	floor = (NewBuildingDetailBean)list.get(0);
	    	String titleName = floor.getName();
	    	if(titleName.length()>8){
	    		titleName = titleName.substring(0, 8) + "...";
	    	}
	    	textTitle.setText(titleName);
	    	loadView();
	    }
	    
	}
	
	/**
	 * Runs on the main thread with the XmlRequest outcome. Success loads the view, a network error
	 * or a running-task timeout shows a toast and closes the screen, and empty content only shows
	 * a toast.
	 */
	protected Handler dataHandler = new Handler(){

		private final String TAG = "APPHandler";
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FusionCode.REQUEST_SUCCESS:
                	doSomeThingWhileGetData(msg);
                    break;
                case FusionCode.NETWORK_ERROR:
                	AndroidUtils.showToast(BuildingDetailTab.this, ToastText.NEETWORK_EXCEPTION, 1000).show();
                    AndroidUtils.draviliaFinish(BuildingDetailTab.this);
                    break;
                case FusionCode.CONTENT_IS_NONE:
                	AndroidUtils.showToast(BuildingDetailTab.this, ToastText.CONTENT_NULL, 1000).show();
                    break;
                // Codes 1 and 2 are literal values. A task cancelled while waiting is only logged;
                // one cancelled while running also closes the screen.
                case 1:
                	Log.d(TAG, "task was cancelled when waitting.");
                    break;
                case 2:
                	Log.d(TAG, "task was cancelled when running.");
                	AndroidUtils.showToast(BuildingDetailTab.this, R.string.task_run_timeout, 300).show();
                    AndroidUtils.draviliaFinish(BuildingDetailTab.this);
                    break;
                default:
                    break;
            }
        }
        
    };
    
    /**
     * Applies favorite state changes on the main thread. Message 0 follows an add from the menu
     * and shows a toast, 1 follows a removal, and 3 is a silent add from collect().
     */
    private Handler detailHandler = new Handler() {
        
    	@Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 0:
            	collected = true;
            	AndroidUtils.showToast(BuildingDetailTab.this, ToastText.SHOUCANG_SUCC, 1000).show();
            	collectButton.setImageResource(R.drawable.building_quxiao);
            	break;
            case 1:
            	collected = false;
            	AndroidUtils.showToast(BuildingDetailTab.this, ToastText.SHOUCANG_CANCEL, 1000).show();
            	collectButton.setImageResource(R.drawable.building_shoucang);
            	break;
            case 3:
            	collected = true;
            	collectButton.setImageResource(R.drawable.building_quxiao);
            	break;
            default:
            	break;
            }
    	}
    };
	
	/**
	 * Needs intentSave, url, buildingType and isNewBuilding already set by onCreate. The title
	 * from the building_name extra is only a placeholder until doSomeThingWhileGetData replaces
	 * it.
	 */
	public void initView(){
		
		String building_name = intentSave.getStringExtra("building_name");
		
		popup_p_view = findViewById(R.id.popup_p);
		
		tabHost = this.getTabHost();
		
		windowW = getWindowManager().getDefaultDisplay().getWidth();
		windowH = getWindowManager().getDefaultDisplay().getHeight();
		
		ll_move = findViewById(R.id.ll_move);
		
		w4 = windowW/4;
		xia_jiao_w = ll_move.getWidth();
		
		fromX = 0;
		
		ibtnLeft = (ImageView) findViewById(R.id.title_btn_left);
		ibtnRight= (ImageView) findViewById(R.id.title_btn_right);
		textTitle = (TextView)findViewById(R.id.tv_title_text);
		
		textTitle.setOnClickListener(this);
		ibtnLeft.setOnClickListener(this);
		ibtnLeft.setImageResource(R.drawable.common_back);
		ibtnRight.setOnClickListener(this);
		ibtnRight.setImageResource(R.drawable.title_right_building_detail);
		if(!TextUtil.isEmpty(building_name)){
			textTitle.setText(building_name);
		}
    	
		// Builds the share PopupWindow before the tabs, so pop is never null by the time onClick
		// runs.
		initTitle();
    	
    	ts1 = tabHost.newTabSpec("0");
        ts1.setIndicator(getTabView("首页",true));
        Intent buildingDetail;
        // This choice must agree with the cast in buildingDetailActivityCallBack, or the callback
        // throws ClassCastException.
        if(isNewBuilding){
        	buildingDetail = new Intent(this, NewBuildingDetailActivity.class);
        }else{
        	buildingDetail = new Intent(this, BuildingDetailActivity.class);
        }
        buildingDetail.putExtra("url", url);
        ts1.setContent(buildingDetail);
        tabHost.addTab(ts1);

        ts2 = tabHost.newTabSpec("1");          
        ts2.setIndicator(getTabView("价格走势",false));
        Intent zoushi ;
        // The same three-way choice on buildingType is repeated in
        // buildingPriceTabActivityCallBack, and the two must stay in step.
        if(buildingType.equals("2")){
        	zoushi = new Intent(this, ErBuildingPriceActivity.class);
        }else if(buildingType.equals("3")){
        	zoushi = new Intent(this, ZuBuildingPriceActivity.class);
        }else{
        	zoushi = new Intent(this, NewBuildingPriceActivity.class);
        }
        ts2.setContent(zoushi);
        tabHost.addTab(ts2);

        ts3 = tabHost.newTabSpec("2");
        ts3.setIndicator(getTabView("位置导航",false));
        Intent daohang = new Intent(this, BuildingDetailOptionLocationActivity.class);
        daohang.putExtra("city_name", intentSave.getStringExtra("city_name"));
        ts3.setContent(daohang);
        tabHost.addTab(ts3);
        
        ts4 = tabHost.newTabSpec("3");
        ts4.setIndicator(getTabView("用户口碑",false));
        Intent intent2 = new Intent(this, BuildingComment.class);
        intent2.putExtra("flag", true);
        intent2.putExtra("gailou_len", 0);
        ts4.setContent(intent2);
        tabHost.addTab(ts4);
        
        // On every tab change, all four labels are reset to grey, the chosen one turns orange, and
        // the indicator slides from its previous position.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

            @Override
            public void onTabChanged(String tabId) {
            	
            	// Works only because tab ids are digit strings; a non-numeric id would throw
            	// NumberFormatException here.
            	int x = w4 * Integer.parseInt(tabId);
            	
            	for (int i = 0; i < 4; i++) {   
					TextView view= (TextView) tabHost.getTabWidget().getChildTabViewAt(i);
					view.setTextColor(Color.parseColor("#646464"));
				}
            	
				TextView view = (TextView) tabHost.getTabWidget().getChildTabViewAt(Integer.parseInt(tabId));
				view.setTextColor(Color.parseColor("#ff8b00"));
				
				TransAnim(fromX, x);
				
				fromX = x ;
            }
        });
        
        // default_tab falls back to 0. Since the first addTab already selected tab 0, only a
        // nonzero value fires the listener and moves the indicator.
        tabHost.setCurrentTab(intentSave.getIntExtra("default_tab", 0));
        
	}
	
	/**
	 * The response, or any failure code, is delivered to dataHandler, and "NewBuildingDetail" is
	 * passed through to XmlRequest.
	 */
	private void getData(String url){
		
		XmlRequest req = new XmlRequest(this, url, null, dataHandler, "NewBuildingDetail");
		req.sendRequest();
		
	}
	
	public String shareImageString;
	/**
	 * Order matters. Extras are read and normalised first, then initView builds the tabs from
	 * them, and only then is the request sent, so the popup views exist before loadView needs
	 * them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentSave = getIntent();
		isLoadOk = false;
		setContentView(R.layout.building_detail_tab);
		bi = BeanItem.getInstance(BuildingDetailTab.this);
		AndroidUtils.activity = BuildingDetailTab.this;
		buildingType = intentSave.getStringExtra("building_type");
		// A missing or empty building_type is treated as "1".
		if(TextUtil.isEmpty(buildingType)){
			buildingType = "1";
		}
		url = intentSave.getStringExtra("url");
		isPush = intentSave.getBooleanExtra("isPush", false);
		// Intents carrying the older detail path are rewritten to the v2 path before any use of
		// url, so the request and the cache keys both see the v2 form.
		if(url.contains("project/buildInterface!getDetialById")){
			url = url.replace("project/buildInterface!getDetialById", "v2/buildingAPI!getDetialById");
		}
		biaoqian_type = (ImageView) findViewById(R.id.biaoqian_type);
		if(buildingType.equals("1")){
			isNewBuilding = true;
			biaoqian_type.setImageResource(R.drawable.biaoqian_xinfang);
		}else if(buildingType.equals("2")){
			isNewBuilding = false;
			biaoqian_type.setImageResource(R.drawable.biaoqian_ershou);
		}else if(buildingType.equals("3")){
			isNewBuilding = false;
			biaoqian_type.setImageResource(R.drawable.biaoqian_zufang);
		}
		initView();
		// When offline no request is sent, floor stays null, and the menu and tab callbacks stay
		// inactive.
		if(AndroidUtils.isOnline(BuildingDetailTab.this)){
			getData(url);
		}
		
	}
	/**
	 * getActivity returns null when a tab's activity has not been created yet, and then nothing is
	 * delivered from here.
	 */
	public void buildingDetailActivityCallBack(){
		
		if(floor!=null){
			if(isNewBuilding){
				NewBuildingDetailActivity buildingDetailActivity = (NewBuildingDetailActivity) getLocalActivityManager().getActivity("0");
				if(buildingDetailActivity != null){
					buildingDetailActivity.tabInitDataCallBack(floor);
				}
			}else{
				BuildingDetailActivity buildingDetailActivity = (BuildingDetailActivity) getLocalActivityManager().getActivity("0");
				if(buildingDetailActivity != null){
					buildingDetailActivity.tabInitDataCallBack(floor);
				}
			}
		}
	}
	
	/**
	 * The cast must match the class initView chose for tab "1" with the same buildingType test.
	 */
	public void buildingPriceTabActivityCallBack(){
		
		if(floor!=null){
			
			if(buildingType.equals("2")){
				ErBuildingPriceActivity buildingDetailPriceTabActivity = (ErBuildingPriceActivity) getLocalActivityManager().getActivity("1");
				if(buildingDetailPriceTabActivity != null){
					buildingDetailPriceTabActivity.tabInitDataCallBack(floor);
				}
			}else if(buildingType.equals("3")){
				ZuBuildingPriceActivity buildingDetailPriceTabActivity = (ZuBuildingPriceActivity) getLocalActivityManager().getActivity("1");
				if(buildingDetailPriceTabActivity != null){
					buildingDetailPriceTabActivity.tabInitDataCallBack(floor);
				}
			}else{
				NewBuildingPriceActivity buildingDetailPriceTabActivity = (NewBuildingPriceActivity) getLocalActivityManager().getActivity("1");
				if(buildingDetailPriceTabActivity != null){
					buildingDetailPriceTabActivity.tabInitDataCallBack(floor);
				}
			}
			
		}
	}

	public void bMapBuildingDetailActivityCallBack(){
		
		if(floor!=null){
			
			BuildingDetailOptionLocationActivity bMapBuildingDetailActivity = (BuildingDetailOptionLocationActivity) getLocalActivityManager().getActivity("2");
			
			if(bMapBuildingDetailActivity != null){
				
				bMapBuildingDetailActivity.tabInitDataCallBack(floor);
				
			}
		}
		
	}
	

	
	/**
	 * Delivers floor to the comments tab; like the other callbacks it does nothing while floor is
	 * null.
	 */
	public void buildingCommentCallBack(){
		
		if(floor != null){
			BuildingComment buildingComment = (BuildingComment) getLocalActivityManager().getActivity("3");
			if(buildingComment != null){
				buildingComment.tabInitDataCallBack(floor);
			}
		}
		
	}
	

	
	/**
	 * Stamps buildingType onto floor first, because the favorite payload reads it back through
	 * getBuildingType. The image loader may return a cached bitmap at once or set buildingIcon
	 * later through the callback; either way the shortcut falls back to a bundled icon while it is
	 * null.
	 */
	private void loadView(){
		floor.setBuildingType(buildingType);
		if(!TextUtil.isEmpty(floor.getTitlePagePic())){
			final String picurl = floor.getTitlePagePic();
			Bitmap b = AsyncImageLoader.loadDrawable(BuildingDetailTab.this, picurl, new AsyncImageLoader.ImageCallback(){

	        	@Override
	        	public void imageLoaded(Bitmap bitmap,  int cbId) {
					buildingIcon = bitmap;
				}

	 			
	 		}, 0, 0);
			if(b!= null){
				buildingIcon = b;
			}
		}
		
		floor.setCity_name(intentSave.getStringExtra("city_name"));
		// initCollect must run before initPopMenu, because the menu's icons and reminder row
		// depend on collected.
		initCollect();
		initPopMenu();
		/*分别传递值对于所有的tab*/
		buildingDetailActivityCallBack();
		buildingPriceTabActivityCallBack();
		bMapBuildingDetailActivityCallBack();
		buildingCommentCallBack();
		
		// The usage record is written on a background thread; "2" is passed through unchanged.
		new Thread(){
			@Override
			public void run(){
				UseRecordsUtil.addRecord(BuildingDetailTab.this, floor.getId(), "2");
			}
		}.start();
		
		// Only now do the title's right button and the overlay respond in onClick.
		isLoadOk = true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		intentSave = this.getIntent();
	}
	
	/**
	 * Creates the share popup; initPopupWindow then inflates its own layout and PopupWindow, and
	 * those replace the ones made here.
	 */
	private void initTitle(){
		
		layout = (RelativeLayout) View.inflate(this, R.layout.building_share_option_layout, null);
		pop = new PopupWindow(layout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		initPopupWindow();

	}
	
/**
 * Builds a tab label: orange when selected, grey otherwise, using the same colours onTabChanged
 * applies.
 */
public View getTabView(String text,boolean isShow){
		
		TextView view = (TextView) View.inflate(this, R.layout.tab_main_nav, null);
		view.setText(text);
		if(isShow){
			view.setTextColor(Color.parseColor("#ff8b00"));
		}else{
			view.setTextColor(Color.parseColor("#646464"));
		}
		return view;
	}
	
/**
 * Hides the right button, slides the menu in, shrinks the fill area and shows the overlay. It
 * depends on initPopMenu having run, and any exception is swallowed.
 */
public void rightPopShow() {
		
		try{
			ibtnRight.setVisibility(View.GONE);
			popup_p_view.setVisibility(View.VISIBLE);
			
			Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.building_detail_popup_show);
			anim1.setFillAfter(true);
			popup_p_view.startAnimation(anim1);
			
			Animation fillAnim = AnimationUtils.loadAnimation(this,
					R.anim.building_detail_fill_suo);
			fillAnim.setFillAfter(true);
			fill_building_detail_tab.startAnimation(fillAnim);
			hide_building_detail_tab.setVisibility(View.VISIBLE);
		}catch(Exception e){
			
		}
	}
	
/**
 * The menu is set GONE only in onAnimationEnd so the hide animation stays visible. clearAnimation
 * is needed there because fillAfter would otherwise keep the final transform applied.
 */
public void rightPopHide() {
		
		try{
			Animation  anim = AnimationUtils.loadAnimation(this,
					R.anim.building_detail_popup_hide);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
			    @Override
			    public void onAnimationStart(Animation animation) {
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) {}
			    @Override
			    public void onAnimationEnd(Animation animation) {
			    	popup_p_view.clearAnimation();
			    	popup_p_view.setVisibility(View.GONE);
			    }
			});
			popup_p_view.startAnimation(anim);
			
			Animation fillAnim = AnimationUtils.loadAnimation(this,
					R.anim.building_detail_fill_fang);
			fillAnim.setFillAfter(true);
			fill_building_detail_tab.startAnimation(fillAnim);
			hide_building_detail_tab.setVisibility(View.GONE);
			
			ibtnRight.setVisibility(View.VISIBLE);
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void onClick(View v) {
		String shareContent = "";
		if(floor!=null){
			shareContent  = "我正在使用#i楼市#查找楼盘,发现了一个不错的楼盘#"+floor.getName()+"#,推荐给你哦~这里还有超多网友评论和房价走势，看看吧:"+floor.getErweima();
		}
		switch(v.getId()){
			case R.id.title_btn_left:
				if(isPush){
					Intent intent = new Intent(BuildingDetailTab.this, LoadingActivity.class);
					startActivity(intent);
					BuildingDetailTab.this.finish();
				}else{
					AndroidUtils.draviliaFinish(BuildingDetailTab.this);
				}
				
	    		break;
			case R.id.title_btn_right:
				// Ignored until loadView has finished and floor exists, because the menu's views
				// are only wired up in initPopMenu.
				if(isLoadOk){
					if(floor!=null){
						rightPopShow();
					}
				}
	    		break;
	    	case R.id.ib_shoucang_popup:
	    		
	    		new ArrayList<>();
	    		// Adding a favorite runs the remote call on a background thread while the local
	    		// store is updated at once. Push reminders start enabled (1, 1), the reminder row
	    		// appears, and message 0 updates the icon.
	    		if(floor !=null){
	    			if(!collected){
			        	 try {
							
			        		new Thread(){
				    			 
			    				 @Override
			    				 public void run(){
			    					 
			    					 Account account = AndroidUtils.getDraviliaAccount(BuildingDetailTab.this);
			    					 if(account != null){
			    						 String appclinetuserid = account.getIloushiuserid();
				    					 // The payload is built by string concatenation with
				    					 // single-quoted keys and values, and includes the
				    					 // building id and type.
				    					 String datajson ="{'appclinetuserid':'" + appclinetuserid + "','data':[{'attrid':'"+ floor.getId() +"','building_type':'"+floor.getBuildingType()+"'}]}";
				    					 String url = "http://api.housing.example/estateOpen/client/clientCollectAction!setcollect";		    				        			
		 		        				 Map<String, String> params = new HashMap<String, String>();
		     		        			 params.put("datajson", datajson);		    				        			   	        		
		     		        			 try {
		     								new ConnectUtil(BuildingDetailTab.this).post(url, params,false,false);
		     							} catch (Exception e) {
		     								e.printStackTrace();
		     							}
			    					 }
			    					 
			    				 }
			    			 }.start();	
			    			 
			    			// The catch clauses below exist because these BeanItem calls declare
			    			// SecurityException and NoSuchMethodException.
			    			bi.addItem(floor, GlobalConstant.CACHE_PATH +"/"+"picbigdir","buildings",url );	
		    				BuildingPushBean pushBean = new BuildingPushBean();
		    				pushBean.setBuildingId(floor.getId());
		    				pushBean.setPrice_push(1);
		    				pushBean.setComment_push(1);
		    				bi.addBuildingPush(pushBean);
			        	} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (NoSuchMethodException e1) {
							e1.printStackTrace();
						}
			    		
			        	rl_pull_detail_popup.setVisibility(View.VISIBLE);
			    		detailHandler.sendEmptyMessage(0);
	        		}else{
	        			// Removal sends a GET with the building id and user id in the query
	        			// string, then deletes the local item and its push settings and hides the
	        			// reminder row.
	        			new Thread(){
			    			 
	        				 @Override
	        				 public void run(){
	        					 Account account = AndroidUtils.getDraviliaAccount(BuildingDetailTab.this);
		    					 if(account != null){
		    						 String appclinetuserid = account.getIloushiuserid();
			    					 String url = "http://api.housing.example/estateOpen/client/clientCollectAction!removecollect?property_id="+ floor.getId()+"&appclinetuserid="+appclinetuserid;
			    					 try {
		    								new ConnectUtil(BuildingDetailTab.this).get(url);
		    							} catch (Exception e) {
		    								e.printStackTrace();
		    							}
		    					 }
			    					 
			    				 }
			    			 }.start();
	        			
	        			bi.deleteItem(floor.getId(), GlobalConstant.CACHE_PATH +"/"+"picbigdir", "buildings");
	    				bi.deleteBuildingPush(floor.getId());
	    				rl_pull_detail_popup.setVisibility(View.GONE);
	        			detailHandler.sendEmptyMessage(1);
	        		}
	    			
	    		}
	    		
	    		break;
	    	case R.id.ib_fenxiang_popup:
	    		
	    		// Opens the share options; the id check at the end of onClick keeps this same
	    		// click from dismissing it again.
	    		pop.showAtLocation(layout, Gravity.CENTER, 0, 0);
	    		
	    		break;
	    	case R.id.ib_zhuomian_popup:
	    		if(floor!=null){
	    			// Uses the loaded cover when it exists, and otherwise a bundled drawable, so a
	    			// shortcut can be made before the image arrives.
	    			if(buildingIcon!=null){
	    				AndroidUtils.createShortCut(BuildingDetailTab.this, buildingIcon, floor,url,buildingType);
	    			}else{
	    				Bitmap b = AndroidUtils.readBitMap(BuildingDetailTab.this, R.drawable.table_icon);
	    				AndroidUtils.createShortCut(BuildingDetailTab.this, b, floor,url,buildingType);
	    			}
	    		}
	    		break;
	    	case R.id.ll_left_detail_popup:
	    		// Flips the price reminder and stores 0 or 1 for this building. The icon shows
	    		// n_select for off and select for on.
	    		if(priceRmindFlag){
	    			priceRmindFlag = false;
	    			bi.updatePricePush(floor.getId(), 0);
	    			iv_left_detail_popup.setImageResource(R.drawable.n_select);
	    		}else{
	    			priceRmindFlag = true;
	    			bi.updatePricePush(floor.getId(), 1);
	    			iv_left_detail_popup.setImageResource(R.drawable.select);
	    		}
	    		break;
	    	case R.id.ll_right_detail_popup:
	    		if(commentRemindFlag){
	    			commentRemindFlag = false;
	    			bi.updateCommentPush(floor.getId(), 0);
	    			iv_right_detail_popup.setImageResource(R.drawable.n_select);
	    		}else{
	    			commentRemindFlag = true;
	    			bi.updateCommentPush(floor.getId(), 1);
	    			iv_right_detail_popup.setImageResource(R.drawable.select);
	    		}
	    		break;
	    	case R.id.hide_building_detail_tab:
	    		if(isLoadOk){
	    			if(floor!=null){
	    				rightPopHide();
	    			}
	    		}
	    		break;
	    	// The cached share image is attached only when its file exists and is non-empty;
	    	// otherwise only the text goes to OptionShareActivity.
	    	case R.id.sina_share_btn:
		        
		        Intent toShareSina = new Intent(this, OptionShareActivity.class);
		        toShareSina.putExtra("type","sina");
		        if(shareImageString!=null){
		        	File picFile = new File(shareImageString);
		        	if(picFile.exists() && picFile.length() != 0){
		        		toShareSina.putExtra("picUrl", shareImageString);
		        	}
		        }
		        toShareSina.putExtra("content", shareContent);
		        AndroidUtils.draviliaStartActivity(this, toShareSina);
	    		break;
	    	case R.id.qq_share_btn:
		        
		        Intent toShareQQ = new Intent(this, OptionShareActivity.class);
		        toShareQQ.putExtra("type","qq");
		        if(shareImageString!=null){
		        	File picFile = new File(shareImageString);
		        	if(picFile.exists() && picFile.length() != 0){
		        		toShareQQ.putExtra("picUrl", shareImageString);
		        	}
		        }
		        toShareQQ.putExtra("content", shareContent);
		        AndroidUtils.draviliaStartActivity(this, toShareQQ);
	    		break;
	    	case R.id.renren_share_btn:
		        
		        Intent toShareRenren = new Intent(this, OptionShareActivity.class);
		        toShareRenren.putExtra("type","renren");
		        toShareRenren.putExtra("content", shareContent);
		        AndroidUtils.draviliaStartActivity(this, toShareRenren);
	    		break;
	    	case R.id.weixin_share_btn:
	    		WeixinUtil weixinUtil = new WeixinUtil(this);
	    		// This break leaves the switch, but the dismissal at the end of onClick still
	    		// runs.
	    		if(!weixinUtil.isWeixin()){
	    			AndroidUtils.showToast(this, ToastText.WEIXINNOTSUPPORT, 0).show();
	    			break;
	    		}
	    	        Intent toShareWeixin = new Intent(this, OptionShareActivity.class);
		    	    if(shareImageString!=null){
		    	    	File picFile =  new File(shareImageString);
		    	    	if(picFile.exists() && picFile.length() != 0){
		    	    		toShareWeixin.putExtra("picUrl", shareImageString);
		    	    	}
		    	    	
		    	    }
		    	    toShareWeixin.putExtra("title", floor.getName());
		    	    toShareWeixin.putExtra("type","weixin");
		    	    toShareWeixin.putExtra("erweima",floor.getErweima());
		    	    toShareWeixin.putExtra("content", shareContent);
		    	    AndroidUtils.draviliaStartActivity(this, toShareWeixin);
	    		break;
	    	case R.id.weixinfriends_share_btn:
	    		WeixinUtil weixinUtil2 = new WeixinUtil(this);
	    		if(!weixinUtil2.isWeixin()){
	    			AndroidUtils.showToast(this, ToastText.WEIXINNOTSUPPORT, 0).show();
	    			break;
	    		}
	    	        Intent toShareWeixinfriends = new Intent(this, OptionShareActivity.class);
	    	        // Unlike the other share cases, this one finds the picture by hashing the
	    	        // cover URL into the FileLocalCache directory, not through shareImageString.
	    	        if(floor.getTitlePagePic() != null){
	    	        	String picPath =  FileLocalCache.cacheDir + "/" + FileLocalCache.md5(floor.getTitlePagePic());
	    	        	File picFile = new File(picPath);
	    	        	if(picFile.exists() && picFile.length() != 0){
	    	        		toShareWeixinfriends.putExtra("picUrl", picPath);
	    	        	}
	    	        }
	    	        toShareWeixinfriends.putExtra("title", floor.getName());
	    	        toShareWeixinfriends.putExtra("type","weixinfriends");
	    	        toShareWeixinfriends.putExtra("erweima",floor.getErweima());
	    	        toShareWeixinfriends.putExtra("content", shareContent);
	    	        AndroidUtils.draviliaStartActivity(this, toShareWeixinfriends);
	    		break;
	    	case R.id.message_share_btn:
	    		// Opens an SMS composer with no recipient and shareContent as the body.
	    		final Uri SMS_URI = Uri.parse("smsto:");
	    		Intent intent = new Intent(Intent.ACTION_SENDTO, SMS_URI);
	    		intent.putExtra("sms_body", shareContent);
	    		AndroidUtils.draviliaStartActivity(this, intent);
	    		break;
	    	case R.id.mail_share_btn:
	    		// Opens a chooser for a plain-text send with request code 1001; if launching
	    		// throws, a toast is shown.
	    		try {
					
					final Intent i= new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					String emailSubject = "内容分享";
					i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
					i.putExtra(Intent.EXTRA_TEXT, shareContent);
					AndroidUtils.draviliaStartActivityForResult(this, Intent.createChooser(i, "请选择邮件发送软件"),1001);
				}catch(Exception e){
					AndroidUtils.showToast(this, ToastText.EMAILNOTSUPPORT, 1000).show();
				}
	    		break;
		}
		// Closes the share popup after every click except the one that opens it, including the
		// cancel button and the popup background, which have no case of their own.
		if(pop != null && v.getId() != R.id.ib_fenxiang_popup){
    		pop.dismiss();
    	}
	}
	
	
	/**
	 * Serialises floor into the offline cache's spec folder, under the name md5(url + "floor").
	 * The folder is created first if missing, and any failure is only printed.
	 */
	public void saveFloor(){
		try{
				File path = new File(GlobalConstant.OFFLINE_CACHE_PATH +"/"+"spec");
				if (!path.exists()) {
					path.mkdirs(); 
				}
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(GlobalConstant.OFFLINE_CACHE_PATH +"/"+"spec/"+FileLocalCache.md5(url+ "floor"))));
				oos.writeObject(floor);
				oos.flush();
				oos.close();

			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Only adds, never removes, and signals message 3 so the icon changes without a toast. Its
	 * payload leaves out building_type and quotes fewer fields than the menu's add.
	 */
	public void collect(){
		if(floor!=null){
			if(!collected){
				try {
					new Thread(){
		    			 
		    			 @Override
		    			 public void run(){
		    				 
		    				 Account account = AndroidUtils.getDraviliaAccount(BuildingDetailTab.this);
		    				 if(account != null){
		    					 String appclinetuserid = account.getIloushiuserid();
		    					 String datajson ="{'appclinetuserid':" + appclinetuserid + ",data:[{'attrid':"+ floor.getId() +"}]}";    					
		    					String url = "http://api.housing.example/estateOpen/client/clientCollectAction!setcollect";		    				        			
		 		        		Map<String, String> params = new HashMap<String, String>();
		     		        	params.put("datajson", datajson);		    				        			   	        		
		     		        	try {
		     						new ConnectUtil(BuildingDetailTab.this).post(url, params,false,false);
		     					} catch (Exception e) {
		     						e.printStackTrace();
		     					}
		    				 }
		    				 
		    			 }
		    		 }.start();	
		    		bi.addItem(floor, GlobalConstant.CACHE_PATH +"/"+"picbigdir","buildings",url);
		    		
		    		BuildingPushBean pushBean = new BuildingPushBean();
		    		pushBean.setBuildingId(floor.getId());
		    		pushBean.setPrice_push(1);
		    		pushBean.setComment_push(1);
		    		bi.addBuildingPush(pushBean);
				} catch (SecurityException e1) {
						e1.printStackTrace();
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
    		
				rl_pull_detail_popup.setVisibility(View.VISIBLE);
    			detailHandler.sendEmptyMessage(3);
				
			}
	        
		}
	}
	
	/**
	 * A non-null result from checkItem means the building is stored; an empty or null id leaves
	 * collected false.
	 */
	private void initCollect(){
		if(floor.getId() != null && floor.getId().length() > 0){
    		String id = bi.checkItem("buildings", floor.getId());
    		if(id != null ){
    			collected = true;
    		}
    	}
	}
	
	
	
	/**
	 * Wires the menu views inside popup_p_view and reflects the stored favorite and push state. It
	 * ends by hiding the menu so rightPopShow starts from GONE.
	 */
	private void initPopMenu() {

		fill_building_detail_tab = findViewById(R.id.fill_building_detail_tab);
		hide_building_detail_tab = findViewById(R.id.hide_building_detail_tab);
		hide_building_detail_tab.setOnClickListener(this);
		
		rl_pull_detail_popup = (RelativeLayout) popup_p_view.findViewById(R.id.rl_pull_detail_popup);
		ll_left_detail_popup = (LinearLayout) popup_p_view.findViewById(R.id.ll_left_detail_popup);
		ll_left_detail_popup.setOnClickListener(this);
		ll_right_detail_popup = (LinearLayout) popup_p_view.findViewById(R.id.ll_right_detail_popup);
		ll_right_detail_popup.setOnClickListener(this);
		
		iv_left_detail_popup = (ImageView) popup_p_view.findViewById(R.id.iv_left_detail_popup);
		iv_right_detail_popup = (ImageView) popup_p_view.findViewById(R.id.iv_right_detail_popup);
		
		collectButton = (ImageView) popup_p_view.findViewById(R.id.ib_shoucang_popup);

		if(collected){
			collectButton.setImageResource(R.drawable.building_quxiao);
			BuildingPushBean pushBean = bi.getBuildingPush(floor.getId());
			// Stored push values of 1 mean on; any other value turns the flag off and shows the
			// n_select icon.
			priceRmindFlag = (pushBean.getPrice_push() == 1) ? true : false;
			if(!priceRmindFlag){
				iv_left_detail_popup.setImageResource(R.drawable.n_select);
			}
			commentRemindFlag = (pushBean.getComment_push() == 1) ? true : false;
			if(!commentRemindFlag){
				iv_right_detail_popup.setImageResource(R.drawable.n_select);
			}
			rl_pull_detail_popup.setVisibility(View.VISIBLE);
    	}else{
    		collectButton.setImageResource(R.drawable.building_shoucang);
    		rl_pull_detail_popup.setVisibility(View.GONE);
    	}	
		
		View ll2 = popup_p_view.findViewById(R.id.ib_fenxiang_popup);
		
		View ll3 = popup_p_view.findViewById(R.id.ib_zhuomian_popup);

		collectButton.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		
		popup_p_view.setVisibility(View.GONE);

	}
	
	
	
	/**
	 * The background layout also gets this listener, so tapping outside the buttons reaches
	 * onClick's default path and dismisses the popup.
	 */
	public void initPopupWindow() {
		
		LayoutInflater inflater=(LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		layout=(RelativeLayout)inflater.inflate(R.layout.building_share_option_layout,null);
		pop = new PopupWindow(layout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		layout.setOnClickListener(this);
		
		Button optBtn = (Button)layout.findViewById(R.id.sina_share_btn);
		optBtn.setOnClickListener(this);
		
		Button optBtn1 = (Button)layout.findViewById(R.id.qq_share_btn);
		optBtn1.setOnClickListener(this);
		
		Button optBtn2 = (Button)layout.findViewById(R.id.mail_share_btn);
		optBtn2.setOnClickListener(this);
		
		Button optBtn3 = (Button)layout.findViewById(R.id.message_share_btn);
		optBtn3.setOnClickListener(this);
		
		Button optBtn4 = (Button)layout.findViewById(R.id.cancel_share_btn);
		optBtn4.setOnClickListener(this);
		
		Button optBtn5 = (Button)layout.findViewById(R.id.weixin_share_btn);
		optBtn5.setOnClickListener(this);
		
		Button optBtn6 = (Button)layout.findViewById(R.id.renren_share_btn);
		optBtn6.setOnClickListener(this);
		
		Button optBtn7 = (Button)layout.findViewById(R.id.weixinfriends_share_btn);
		optBtn7.setOnClickListener(this);
		
	}
	
	/**
	 * Back first closes the share popup, then the menu, then for push launches LoadingActivity.
	 * Returning without calling super stops default back handling from also running; otherwise the
	 * event goes to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
					return false;
				} else if (popup_p_view != null
						&& popup_p_view.getVisibility() == View.VISIBLE) {
					rightPopHide();
					return false;
				} else{
					if(isPush){
						Intent intent = new Intent(BuildingDetailTab.this, LoadingActivity.class);
						startActivity(intent);
						BuildingDetailTab.this.finish();
						return false;
					}
				}
				
			}
		}
		boolean result = super.dispatchKeyEvent(event);
		return result;
		
		
	}
	
	/**
	 * False until loadView completes, and reset in onCreate. It gates the right title button and
	 * the overlay.
	 */
	private boolean isLoadOk = false;

	
    /**
     * Turns the share image URL into its cache path, the cache directory plus md5 of the URL. A
     * null argument leaves the previous path in place.
     */
    public void shareImageStrCallBack(String shareImgUrl){
    	if(shareImgUrl!=null){
    		shareImageString = FileLocalCache.cacheDir + "/" + FileLocalCache.md5(shareImgUrl);
    	}
    }
	
}
