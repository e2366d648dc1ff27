/*
 * Shows the paged list of comments for one building, opened with the building id, list URL, names
 * and counts as intent extras. onCreate sends the first page request through geneItems and
 * getData, and dataHandler takes each reply on the main thread and appends it to beans, the list
 * that Adapter renders. pageNum is advanced when a request is sent, stepped back on a network
 * error and reset to zero by pull-to-refresh. Each row shows nested replies built recursively by
 * addView, attached pictures and videos, and up/down votes that the adapter remembers per comment
 * id. Writing or replying opens BuildingCommentWrite, whose outcome comes back through
 * onActivityResult or msgHandler and may lead to a rating request, and a full-screen share popup
 * sends the chosen comment's text to the share screens.
 */
package com.dravilia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BuildingCommentBean;
import com.dravilia.model.bean.BuildingCommentBean.ChatPic;
import com.dravilia.model.bean.BuildingCommentBean.ChatVideo;
import com.dravilia.model.db.BeanItem;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.WeixinUtil;
import com.dravilia.widget.pullfresh.XListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 点楼盘后的评论列表
 **/
public class MapBuildingComment extends DraviLiaStructActivity implements XListView.IXListViewListener, android.view.View.OnKeyListener {

    private int windowW;

    /**
     * Root view used as the anchor when the per-row action popup is placed at the touch position.
     */
    private View fl_p;

    private XListView mListView;

    private FinalBitmap fb;

    /**
     * Most recent page as handed over by dataHandler; its size decides whether more pages may
     * exist.
     */
    private List<BuildingCommentBean> bean;

    /**
     * Local store queried by initCollect to see whether this building is already kept under
     * "buildings".
     */
    private BeanItem bi;

    /**
     * Base list URL from the launching intent; geneItems appends pagenum and pagesize to it, and
     * the share code builds the price image file name from it.
     */
    private String url;
    private ProgressDialog dialog;

    private String buildingId;
    private Adapter mAdapter;
    private Intent pIntent;
    private String buildingName;

    private String city_name;
    /**
     * Shared cursor for createView's recursion; getView resets it to 0 for each row it binds.
     */
    private static int start = 0;

    /**
     * Index in a reply chain from which addView stops nesting replies inside each other and lays
     * the rest out side by side; read from the intent, default 0.
     */
    private int gailou_len;
    private PopupWindow pop;
    private RelativeLayout layout;
    /**
     * Per-row action popup (reply, up, down); initGentiePopup builds a new one on each row click.
     */
    private PopupWindow gentie_popup;
    private ImageView iv_write_building_comment, deleteDialog, enterBlog;
    /**
     * Application object through which msgHandler is handed to the comment writing screen.
     */
    private BMapApiApp application;

    /**
     * Main-thread handler that posts the refresh and load-more work.
     */
    private Handler mHandler;
    /**
     * Share text for the comment whose share icon was tapped last; shareClick reads it.
     */
    private String content;
    /**
     * Number of the next page to request; geneItems increments it as each request is sent, so once
     * the first page arrives it reads 1.
     */
    private int pageNum = 0;
    private int pageSize = 10;

    private Bitmap defImg;

    private boolean priceRmindFlag = true;
    private boolean commentRemindFlag = true;
    private ImageView bg_no_comment;
    /**
     * Accumulated rows of all loaded pages; the same list object is given to Adapter, so changes
     * here show after notifyDataSetChanged.
     */
    private List<BuildingCommentBean> beans;

    /**
     * Receives the outcome of the comment writing screen through the application object; "ok"
     * carries the new entry's number in writeL, which scoreDialog sends as chatid, then the list
     * is reloaded from page 0.
     */
    private Handler msgHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		Bundle bundle = msg.getData();
    		String messageStr = bundle.getString("message");
    		if("ok".equals(messageStr)){
    			scoreDialog(bundle.getLong("writeL"));
        		onRefresh();
                AndroidUtils.showToast(MapBuildingComment.this, ToastText.COMMENT_SUCC, Toast.LENGTH_SHORT).show();
    		}else{
    			AndroidUtils.showToast(MapBuildingComment.this, ToastText.COMMENT_FAIL, Toast.LENGTH_SHORT).show();
    		}
    	}
    };

    /**
     * Asks the user for a star rating of the building after a successful comment and sends it on a
     * background thread; the outcome comes back as what 77 on dataHandler, which toasts the text
     * on the main thread.
     */
    public void scoreDialog(long writeL){
    	final Account account = AndroidUtils.getDraviliaAccount(this);
    	// Rating needs a logged-in user id for the request; without one no dialog is shown.
    	if (account == null || TextUtils.isEmpty(account.getIloushiuserid())){
    		return;
    	}
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
    	// Copied into a final local so the listener and thread below can read it.
    	final long writeL1 = writeL;
    	View view = View.inflate(this, R.layout.score_dialog, null); 
    	final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar_score_dialog);
    	AlertDialog firstDialog = builder.create();
    	firstDialog.setView(view, 0, 0, 0, 0);
    	firstDialog.setTitle("评分");
    	// The dialog is dismissed right after the thread starts, so the request finishes while the
    	// dialog is already gone.
    	DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				new Thread(){
					public void run() {
						long l = writeL1;
						// The correlation string ends with the decimal digits of l, so its last
						// character is always a digit from 0 to 9.
						String appCorrelation = "android123456"+l;
						// That last digit picks how many leading characters are cut before
						// hashing: for l = 1024 the index is 4 and the key is the MD5 of the
						// string without its first 4 characters.
						Integer index = Integer.parseInt(appCorrelation.substring(appCorrelation.length()-1,appCorrelation.length()));
						String new_k = "";
						// An index of 0 would cut nothing, so the whole string is hashed in that
						// case.
						if(index==0){
							new_k = FileLocalCache.md5(""+appCorrelation);
						}else{
							new_k = FileLocalCache.md5(""+appCorrelation.substring(index));
						}
						// The rating is read from the bar when the thread runs, after the user
						// pressed the button; the same l goes out as both the correlation suffix
						// and chatid, and type is fixed at 1.
						String url = "http://api.housing.example/estateOpen/v1/API!setBuildingScore?"
	            				+ "k=" + new_k
	            				+"&appCorrelation=android123456" + l
	            				+ "&buildingid=" + buildingId 
	            				+ "&score=" + ratingBar.getRating()
	            				+ "&chatid=" + l
	            				+ "&type=" + 1
	            				+"&iloushiuserid=" + account.getIloushiuserid();
	        			try {
	        				// Blocking GET on this worker thread; the reply is JSON whose
	        				// "message" field is "ok" on success.
	        				String resultJson = new ConnectUtil(MapBuildingComment.this).get(url);
	        				JSONObject obj = new JSONObject(resultJson);
	        				String message = obj.getString("message");
	        				// The server's message is replaced by a fixed success or failure text
	        				// before it is shown.
	        				if("ok".equals(message)){
	        					message = "评分成功";
	        				}else{
	        					message = "评分失败";
	        				}
	        				
	        				// UI work is not done here; the text travels to dataHandler, whose
	        				// case 77 shows it.
	        				Message msg = Message.obtain();
	        				msg.what = 77;
	        				msg.obj = message;
	        				dataHandler.sendMessage(msg);
	        				
	        			} catch (Exception ex) {
	        				ex.printStackTrace();
	        				// Any failure, from the connection or from JSON parsing, reports the
	        				// fixed rating failure text instead.
	        				Message msg = Message.obtain();
	        				msg.what = 77;
	        				msg.obj = ToastText.GRADE_FAIL;
	        				dataHandler.sendMessage(msg);
	        			}
					}
				}.start();
				dialog.dismiss();
			}
    	};
    	// Only one button is set, so confirming is the one way to send a rating from this dialog.
    	firstDialog.setButton("确定", buttonListener);
    	firstDialog.show(); 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// No data means the writing screen returned without a result, so nothing is refreshed or
    	// shown.
    	if(data == null) return;
    		String message = data.getStringExtra("message");
    		// "ok" reloads the list from page 0 so the new comment appears; any other message
    		// shows the failure text.
    		if("ok".equals(message)){
    			onRefresh();
                AndroidUtils.showToast(MapBuildingComment.this, ToastText.COMMENT_SUCC, Toast.LENGTH_SHORT).show();
    		}else{
    			AndroidUtils.showToast(MapBuildingComment.this, ToastText.COMMENT_FAIL, Toast.LENGTH_SHORT).show();
    		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When offline, only the offline layout is shown and none of the list fields below are set
        // up.
        if(AndroidUtils.isOnline(this)){
        	// Image loader with its disk cache, used for the avatar of each row and of each reply.
        	fb = FinalBitmap.create(getApplicationContext(), GlobalConstant.cacheDir);
        	defImg = AndroidUtils.readBitMap(this, R.drawable.comment_icon);
        	setContentView(R.layout.building_comment_dialog);
        	mListView = (XListView)findViewById(R.id.blog_comment_listview);
        	bi = BeanItem.getInstance(this);
        	application = (BMapApiApp) getApplication();
        	pIntent = getIntent();
        	buildingName = pIntent.getStringExtra("building_name");
        	fl_p  =findViewById(R.id.fl_p);
        	bg_no_comment = (ImageView)findViewById(R.id.bg_no_comment);
        	// The default is -1, so only an explicit count of 0 shows the empty-list image at
        	// once; otherwise it waits for the first reply.
        	if(pIntent.getIntExtra("chat_len", -1) == 0){
        		bg_no_comment.setVisibility(View.VISIBLE);
        	}
        	// Loading dialog stays up until dataHandler gets either a page or a network error.
        	dialog = new ProgressDialog(this);
        	dialog.setMessage(ToastText.COMMON_LOADED_DATA);
        	dialog.show();
        	windowW = this.getWindowManager().getDefaultDisplay().getWidth();
        	iv_write_building_comment = (ImageView)findViewById(R.id.iv_write_building_comment);
        	// The activity itself is the click listener; its onClick switch tells these views
        	// apart by id.
        	iv_write_building_comment.setOnClickListener(this);
        	enterBlog = (ImageView)findViewById(R.id.enterBlog);
        	deleteDialog = (ImageView)findViewById(R.id.deleteDialog);
        	enterBlog.setOnClickListener(this);
        	deleteDialog.setOnClickListener(this);

        	// These extras must be read before geneItems, because the request URL is built from
        	// url.
        	url = pIntent.getStringExtra("url");
        	buildingId = pIntent.getStringExtra("buildingid");
        	gailou_len = pIntent.getIntExtra("gailou_len", 0);
        	city_name = pIntent.getStringExtra("city_name");
        	// Sends the request for page 0 and moves pageNum to 1; beans is created right after,
        	// before dataHandler can deliver the reply on the main thread.
        	geneItems(true);
        	beans = new ArrayList<BuildingCommentBean>();
        	// Hides the write button while a finger drags the list (state 1) and shows it again
        	// when the list comes to rest (state 0); a fling leaves it as it is.
        	mListView.setOnScrollListener(new OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(scrollState == 1){
						iv_write_building_comment.setVisibility(View.GONE);
					}else if(scrollState == 0){
						iv_write_building_comment.setVisibility(View.VISIBLE);
					}
				}
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					
				}
			});
        	// Load-more starts enabled and is turned off when a page comes back shorter than
        	// pageSize.
        	mListView.setPullLoadEnable(true);
        	mAdapter = new Adapter(beans);
        	mListView.setAdapter(mAdapter);
        	// Pull-down calls onRefresh and pulling past the end calls onLoadMore.
        	mListView.setXListViewListener(this);
        	mHandler = new Handler();
        	// The collected flag must be known before the detail handler flips it.
        	initCollect();
        	initPopupWindow();
        }else{
        	// Registers the back handling for the offline screen.
        	setContentView(R.layout.network_offline);
        	new BackListen(this);
        }
    }

    /**
     * Requests page pageNum and then, when plus is true, advances it, so the counter already
     * points past the page in flight; the caller in this file always passes true.
     */
    private void geneItems(boolean plus) {
		getData(url + "&pagenum=" + pageNum + "&pagesize=" + pageSize);
		if(plus){
			pageNum++;
		}
	}

	/**
	 * Whether this building is in the local store; set by initCollect and by detailHandler.
	 */
	private boolean collected = false;
    private ImageButton collectButton;
    /**
     * what 0 marks the building as collected and what 1 as removed, each with its toast and button
     * background.
     */
    private Handler detailHandler = new Handler(){
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		case 0:
    			collected = true;
    			AndroidUtils.showToast(MapBuildingComment.this, ToastText.SHOUCANG_SUCC, 1000).show();
        		collectButton.setBackgroundResource(R.drawable.building_quxiao);
    			break;
    		case 1:
    			collected = false;
    			AndroidUtils.showToast(MapBuildingComment.this, ToastText.SHOUCANG_CANCEL, 1000).show();
        		collectButton.setBackgroundResource(R.drawable.building_shoucang);
    			break;
    		}
    	}
    };

    /**
     * A non-null id from the store means the building was collected before.
     */
    private void initCollect(){
    	String id = bi.checkItem("buildings",buildingId );
		if(id != null){
			collected = true;
		}
    }

    /**
     * Main-thread receiver for list request results and for the rating outcome from scoreDialog.
     */
    protected  Handler dataHandler = new Handler() {
        private final String TAG = "APPHandler";

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The server had no content for the request; only a toast is shown.
                case FusionCode.CONTENT_IS_NONE:
                	AndroidUtils.showToast(MapBuildingComment.this, ToastText.CONTENT_NULL, 1000).show();
                    break;
                // Cases 1 and 2 report a cancelled task; only the running-timeout case tells the
                // user.
                case 1:
                    Log.d(TAG, "task was cancelled when waitting.");
                    break;

                case 2:
                    Log.d(TAG, "task was cancelled when running.");
                    AndroidUtils.showToast(MapBuildingComment.this, R.string.task_run_timeout, 300).show();
                    break;

                // A failed request stops the pull animations and allows loading again; the
                // empty-list image is shown here whatever beans holds.
                case FusionCode.NETWORK_ERROR:
                	AndroidUtils.showToast(MapBuildingComment.this, ToastText.NEETWORK_EXCEPTION, 1000).show();
                    try {
                        // The dismiss is wrapped so a dialog that can no longer be dismissed does
                        // not stop the rest of this case.
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                    onLoad();
                    mListView.isCanLoadMore = true;
                    // geneItems advanced the page, so the next load-more asks for this one again.
                    pageNum--;
                    bg_no_comment.setVisibility(View.VISIBLE);
                    break;

                // A page arrived; msg.obj carries the parsed list.
                case FusionCode.REQUEST_SUCCESS:
                    doSomeThingWhileGetData(msg);
                    break;

                // Text from scoreDialog's worker thread, shown here because toasts need the main
                // thread.
                case 77:
                	AndroidUtils.showToast(MapBuildingComment.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                	break;
            }
        }
    };

    /**
     * Sends the list request with dataHandler as the callback target and blocks further load-more
     * until a reply or error re-enables it.
     */
    private void getData(String url) {
        XmlRequest req = new XmlRequest(this, url, null, dataHandler, "BuildingComment");
        req.sendRequest();
    	mListView.isCanLoadMore = false;
    }

    /**
     * Ends both pull animations and stamps the header with the current time as month, day and time
     * of day.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        mListView.setRefreshTime(format.format(d));
    }

    /**
     * Posting through mHandler runs the reset on the next main loop pass; pageNum goes back to 0
     * so the reply replaces the list instead of adding to it.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 0;
                geneItems(true);
            }
        }, 0);
    }

    /**
     * Requests the page pageNum already points to and advances the counter again.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	geneItems(true);
            }
        }, 0);
    }

    /**
     * Appends a received page to the list, decides whether more pages may exist and scrolls to the
     * first row of the new page.
     */
    @SuppressWarnings("unchecked")
	@Override
    protected void doSomeThingWhileGetData(Message msg) {
    		super.doSomeThingWhileGetData(msg);
    		// Reopens load-more, which getData turned off while the request was pending.
    		mListView.isCanLoadMore = true;
    		try {
    			// The loading dialog is only needed for the first load; later dismiss calls on a
    			// hidden dialog are caught and ignored.
    			dialog.dismiss();
    		} catch (Exception e) {

    		}

    		bean = (List<BuildingCommentBean>) msg.obj;

    		// A short page means the server has no more: with pageSize 10, a page of 7 turns
    		// load-more off; a full page of 10 leaves it on, and a following page of 0 turns it
    		// off.
    		if (bean.size() < pageSize) {
    			AndroidUtils.showToast(this, "已全部加载完成...", 300).show();
    			mListView.setPullLoadEnable(false);
    		} else {
    			mListView.setPullLoadEnable(true);
    		}
    		this.onLoad();
    		// pageNum reads 1 only when the reply is for page 0, the first load or a refresh, so
    		// the old rows are dropped before the new ones are added.
    		if(pageNum == 1){
    			beans.clear();
    		}
    		for (BuildingCommentBean b : bean) {
    			beans.add(b);
    		}
    		// The empty-list image follows the total number of rows, not the size of this page.
    		if(beans.size() == 0){
        		bg_no_comment.setVisibility(View.VISIBLE);
    		}else{
        		bg_no_comment.setVisibility(View.GONE);
    		}
    		mAdapter.notifyDataSetChanged();
    		// After page n arrives pageNum is n + 1, so this selects row n × pageSize: the third
    		// page (n = 2) selects row 20, its first row, and a refresh selects row 0.
    		mListView.setSelection((pageNum - 1) * pageSize);
    }

    /**
     * Last touch point inside a list row, set by the row's touch listener and used to place the
     * action popup.
     */
    private int event_x = 0, event_y = 0;
    
    /**
     * Builds the action popup for one row: reply opens the writing screen with the row's id as
     * parent, while up and down vote through the adapter and bump the counts shown in the popup.
     */
    private void initGentiePopup(final String up, final String down, final int position, final View parent){
    	View view = getLayoutInflater().inflate(R.layout.gentie_popup, null);
    	// Focusable, so the popup takes key events and onKey can close it.
    	gentie_popup = new PopupWindow(view , android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
    	gentie_popup.setOutsideTouchable(true);
    	// A background is set so outside touches can dismiss the popup, as PopupWindow needs one
    	// for that.
    	gentie_popup.setBackgroundDrawable(new BitmapDrawable());
    	// Back and other keys pressed while the popup has focus go to onKey, which dismisses it.
    	gentie_popup.getContentView().setOnKeyListener(this);
    	view.findViewById(R.id.flowComment).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Replying needs a logged-in user; without one the popup closes and the login
				// prompt is shown.
				Account account = AndroidUtils.getDraviliaAccount(MapBuildingComment.this);
				if (account == null || TextUtils.isEmpty(account.getIloushiuserid())){
					gentie_popup.dismiss();
					CommonDialog.showLoginAlertDialog(MapBuildingComment.this);
					return;
				}
				BuildingCommentBean bean = beans.get(position);
				Intent intent = new Intent(MapBuildingComment.this, BuildingCommentWrite.class);
				intent.putExtra("city_name", pIntent.getStringExtra("city_name"));
				intent.putExtra("buildingid", pIntent.getStringExtra("buildingid"));
				// The parent id makes the new entry a reply to this row rather than a top-level
				// comment.
				intent.putExtra("parentId", bean.getId());
    	        intent.putExtra("building_name", buildingName);
    	        // The writing screen reports through this handler as well as through
    	        // onActivityResult; request code 0 marks this start.
    	        application.setMsgHandler(msgHandler);
    	        AndroidUtils.draviliaStartActivityForResult(MapBuildingComment.this, intent, 0);
    	        gentie_popup.dismiss();
			}
		});
    	final TextView up_gentie = (TextView)view.findViewById(R.id.up_gentie);
    	up_gentie.setText("顶[" + up + "]");
    	up_gentie.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AndroidUtils.isOnline(MapBuildingComment.this)){
					// parent is the clicked row, so update finds the row's count and icon inside
					// it and changes those too.
					if(mAdapter.update( parent, beans.get(position).getId(), "up" )){
						// The popup label is built from the count it was opened with: "5" becomes
						// 6 after a successful vote.
						up_gentie.setText("顶[" + (Integer.parseInt(up) + 1) + "]");
					}
				}else{
					AndroidUtils.showToast(MapBuildingComment.this, ToastText.OFFLINE_NETWORK, 300).show();
				}
			}
    	});
    	
    	final TextView down_gentie = (TextView)view.findViewById(R.id.down_gentie);
    	down_gentie.setText("踩[" + down + "]");
    	down_gentie.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(AndroidUtils.isOnline(MapBuildingComment.this)){
					// Same flow as the up vote, with the down count and icon.
					if(mAdapter.update( parent, beans.get(position).getId(), "down" )){
						down_gentie.setText("踩[" + (Integer.parseInt(down) + 1) + "]");
					}
				}else{
					AndroidUtils.showToast(MapBuildingComment.this, ToastText.OFFLINE_NETWORK, 300).show();
				}
			}
    	});
    }

    /**
     * Builds the reply chain childsArrayList from index len onward: before gailou_len each reply
     * holds the next one inside its ll_nei, at gailou_len its inner area receives the remaining
     * replies side by side, newest index first. For 5 replies with gailou_len 2, replies 0, 1 and
     * 2 nest with counts 5, 4 and 3, and reply 2's inner area then holds reply 4 (count 1) and
     * reply 3 (count 2).
     */
    public View addView(final ArrayList<BuildingCommentBean> childsArrayList, final int len,LinearLayout view) {
        LinearLayout wai = (LinearLayout)View.inflate(this, R.layout.gailou_item, null);
        LinearLayout picsLayout = (LinearLayout)wai.findViewById(R.id.picsLayout);
        LinearLayout videosLayout = (LinearLayout)wai.findViewById(R.id.videosLayout);
        ImageView iv_icon_gailou = (ImageView) wai.findViewById(R.id.iv_icon_gailou);
        TextView tv_name_gailou_item = (TextView) wai.findViewById(R.id.tv_name_gailou_item);
        // An empty name leaves the layout's own default text in place.
        if(!TextUtils.isEmpty(childsArrayList.get(len).getName().trim())){
        	tv_name_gailou_item.setText(childsArrayList.get(len).getName().trim());
        }

        // A missing or empty avatar URL falls back to the built-in icon; otherwise FinalBitmap
        // loads it with defImg as placeholder.
        if(childsArrayList.get(len).getLogochatpic() != null && !childsArrayList.get(len).getLogochatpic().equals("")){
        	String picUrl = childsArrayList.get(len).getLogochatpic();
        	fb.display(iv_icon_gailou, picUrl, defImg);
        }else{
        	iv_icon_gailou.setImageResource(R.drawable.comment_icon);
        }
        	
        // The picture and video areas are emptied first, so only this reply's attachments are
        // shown.
        if (childsArrayList.get(len).getChatPics() != null && childsArrayList.get(len).getChatPics().size() > 0) {
				picsLayout.removeAllViews();
				for (int i = 0; i < childsArrayList.get(len).getChatPics().size(); i++) {
					View view2 = getChatImgView(childsArrayList.get(len).getChatPics().get(i));
					final int ii = i;
					// Tapping a picture opens the full-size viewer at that picture's position in
					// the list.
					view2.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(MapBuildingComment.this,GentieBigImageActivity.class);
							intent.putExtra("chatPics",childsArrayList.get(len).getChatPics());
							intent.putExtra("position", ii);
							AndroidUtils.draviliaStartActivity(MapBuildingComment.this, intent);
						}
					});
						picsLayout.addView(view2);
				}
			} else {
				picsLayout.removeAllViews();
			}
        	
        	if (childsArrayList.get(len).getChatVideos() != null && childsArrayList.get(len).getChatVideos().size() > 0) {
				videosLayout.removeAllViews();
				for (int i = 0; i < childsArrayList.get(len).getChatVideos().size(); i++) {
					View view3 = getChatVideoView(childsArrayList.get(len).getChatVideos().get(i));
					videosLayout.addView(view3);
				}
			} else {
				videosLayout.removeAllViews();
			}
        	
        	
        // The last reply has nothing to hold, so its inner area is hidden and its count is 1; it
        // adds itself to view only when it sits past gailou_len, otherwise the caller adds the
        // returned view.
        if (len == childsArrayList.size() - 1) {
            TextView textV = (TextView) wai
                .findViewById(R.id.tv);
            textV.setText(childsArrayList.get(len)
                .getContent().trim());
            
            TextView num = (TextView) wai
                    .findViewById(R.id.num_gailou);
            num.setText("1");
            
            wai.findViewById(R.id.ll_nei).setVisibility(
                View.GONE);
            
            if (len > gailou_len) {
                view.addView(wai);
            }
        } else if (len == gailou_len) {
            // At gailou_len, the count is the number of replies from here to the end, and the rest
            // go into this reply's own inner area; the returned value of that call is not used,
            // because those calls add their views to ll_nei themselves.
            TextView textV = (TextView) wai
                .findViewById(R.id.tv);
            textV.setText(childsArrayList.get(len)
                .getContent().trim());
            
            TextView num = (TextView) wai
                    .findViewById(R.id.num_gailou);
            // Count is the length of the remaining chain: 5 replies at len 2 gives 3.
            num.setText(childsArrayList.size() - len + "");
            
            LinearLayout ll_nei = (LinearLayout) wai
                    .findViewById(R.id.ll_nei);
            
            addView(childsArrayList, len + 1,ll_nei);
            
        } else if (len > gailou_len) {
            // Past gailou_len each reply adds its successors to view first and then itself, so
            // view lists them from the last index down.
            TextView textV = (TextView) wai
                .findViewById(R.id.tv);
            textV.setText(childsArrayList.get(len)
                .getContent().trim());
            
            TextView num = (TextView) wai
                    .findViewById(R.id.num_gailou);
            num.setText(childsArrayList.size() - len + "");
            
            wai.findViewById(R.id.ll_nei).setVisibility(
                View.GONE);
            addView(childsArrayList, len + 1,view);
            view.addView(wai);
            // These calls return null; their caller at or past gailou_len ignores the result.
            wai=null;
        } else {
            // Before gailou_len each reply wraps the next one inside its own inner area, nesting
            // one level per reply.
            TextView textV = (TextView) wai
                .findViewById(R.id.tv);
            TextView num = (TextView) wai
                    .findViewById(R.id.num_gailou);
            num.setText(childsArrayList.size() - len + "");
            
            textV.setText(childsArrayList.get(len)
                .getContent().trim());
            
            LinearLayout ll_nei = (LinearLayout) wai
                    .findViewById(R.id.ll_nei);
            
            // The returned view is the next reply's own view, since the nested call sits below or
            // at gailou_len and gives back wai.
            ll_nei.addView(addView(childsArrayList,
                len + 1,wai));
        }
        
        
        // The view for index len, or null for a reply placed past gailou_len that added itself to
        // view.
        return wai;
    }
    
    
    
    /**
     * Inflates a thumbnail for one picture; with no icon URL it keeps the layout's default image.
     */
    public View getChatImgView(ChatPic chatPic) {
		View view = getLayoutInflater().inflate(R.layout.building_coment_picvideo, null);

		ImageView recommendPic = (ImageView) view.findViewById(R.id.buildingCommentPicVideo);
		String imgUrl = chatPic.getAttaiconurl();
		if (imgUrl != null && !imgUrl.equals("")) {
			// A bitmap returned at once is set here; otherwise the callback sets it when loading
			// finishes, with default_small_img passed to the loader.
			Bitmap d = AsyncImageLoader.loadDrawable(this, imgUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap d, int cbId) {
					if (d != null) {
						recommendPic.setImageBitmap(d);
						recommendPic.invalidate();
					}
				}
			}, 0, R.drawable.default_small_img);
			if (d != null) {
				recommendPic.setImageBitmap(d);
				recommendPic.invalidate();
			}
		}

		return view;
	}

	/**
	 * Same thumbnail loading as getChatImgView, plus a tap that plays the video at its attachment
	 * URL.
	 */
	public View getChatVideoView(final ChatVideo chatVideo) {
		View view = getLayoutInflater().inflate(R.layout.building_coment_video, null);

		ImageView recommendPic = (ImageView) view.findViewById(R.id.buildingCommentPicVideo);
		String imgUrl = chatVideo.getAttaiconurl();
		if (imgUrl != null && !imgUrl.equals("")) {
			Bitmap d = AsyncImageLoader.loadDrawable(this, imgUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap d, int cbId) {
					if (d != null) {
						recommendPic.setImageBitmap(d);
						recommendPic.invalidate();
					}
				}
			}, 0, R.drawable.default_small_img);
			if (d != null) {
				recommendPic.setImageBitmap(d);
				recommendPic.invalidate();
			}
		}

		recommendPic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				videoPlay(chatVideo.getAttaurl());
			}
		});

		return view;
	}
	
	/**
	 * Opens any installed video player for url.
	 */
	public void videoPlay(String url){
    	Uri uri = Uri.parse(url);
    	Intent intent = new Intent( Intent.ACTION_VIEW, uri); 
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// setType clears the data URI, so setDataAndType sets both URI and type again afterwards.
		intent.setType("video/*");
		intent.setDataAndType(uri, "video/*");
    	AndroidUtils.draviliaStartActivity(this, intent);
    }
    
    /**
     * Builds the full-screen share popup once; every button and the background go to shareClick.
     */
    public void initPopupWindow(){
    	layout = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.building_share_option_layout, null); 
        // The popup fills the screen, so a tap outside the buttons lands on layout.
        pop = new PopupWindow(layout, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT); 
        // A tap on the background matches no case in shareClick and only dismisses the popup.
        layout.setOnClickListener(shareClick);
        Button optBtn = (Button)layout.findViewById(R.id.sina_share_btn);
        optBtn.setOnClickListener(shareClick);
        Button optBtn1 = (Button)layout.findViewById(R.id.qq_share_btn);
        optBtn1.setOnClickListener(shareClick);
        Button optBtn2 = (Button)layout.findViewById(R.id.mail_share_btn);
        optBtn2.setOnClickListener(shareClick);
        Button optBtn3 = (Button)layout.findViewById(R.id.message_share_btn);
        optBtn3.setOnClickListener(shareClick);
        Button optBtn4 = (Button)layout.findViewById(R.id.cancel_share_btn);
        optBtn4.setOnClickListener(shareClick);
        Button optBtn5 = (Button)layout.findViewById(R.id.weixin_share_btn);
        optBtn5.setOnClickListener(shareClick);
        Button optBtn6 = (Button)layout.findViewById(R.id.renren_share_btn);
        optBtn6.setOnClickListener(shareClick);
        Button optBtn7 = (Button)layout.findViewById(R.id.weixinfriends_share_btn);
        optBtn7.setOnClickListener(shareClick);
    }
    
    /**
     * Slides view horizontally from fromX to toX in 300 ms.
     */
    public void trans(View view, int fromX, int toX){
    	TranslateAnimation ta = new TranslateAnimation(fromX, toX, 0, 0);
    	ta.setDuration(300);
    	ta.setFillAfter(true);//停在动画结束位置
    	view.startAnimation(ta);
    }

    /**
     * Renders one comment per row of beans, with votes remembered in dids so that recycled rows
     * redraw them.
     */
    private class Adapter extends BaseAdapter {
        /**
         * Comment id mapped to the vote this adapter sent: true for up, false for down. A comment
         * with any entry takes no further vote in either direction.
         */
        private HashMap<String,Boolean> dids = new HashMap<String,Boolean>();
        /**
         * The activity's own beans list, so new pages show after notifyDataSetChanged.
         */
        private List<BuildingCommentBean> beans;
        
        public Adapter(List<BuildingCommentBean> beans) {
            super();
            this.beans = beans;
        }

        public int getCount() {
            return beans.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }
        
        /**
         * Sends an up or down vote for id and waits for the reply, then on success raises the
         * count shown under view by one, swaps the icon and records the vote in dids. Returns true
         * only when the server accepted it; repeated votes, failures and exceptions return false.
         */
        public boolean update(View view, String id, String type){
        	boolean flag = false;
        	// Any type other than "up" or "down" does nothing and returns false.
        	if(type.equals("up")){
        		ImageView  imageView = (ImageView) view.findViewById(R.id.comment_up1);
        		// A comment already voted on in either direction only gets the "already voted"
        		// toast.
        		if(dids.get(id) == null){
        			// A fresh one-thread pool per vote, shut down after the reply.
        			ExecutorService pool = Executors.newFixedThreadPool(1); 
	                String url = "http://api.housing.example/estateOpen/project/buildchatInterface!setupdown?id=" + id +"&charttype="+ type;
	                MyCallback dingCallback = new MyCallback(MapBuildingComment.this,url);
	                Future<Boolean> future = pool.submit(dingCallback); 
	                try {  
						// get() blocks the calling thread until the request ends; here that is the
						// click handler's thread.
						flag = future.get();
						// The count is read back from the text view and raised by one: "12"
						// becomes 13.
						if(flag){
		                    TextView  textView = (TextView)view.findViewById(R.id.up_building_comment_item);
		                    textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString())+1));
						    imageView.setImageResource(R.drawable.comment_up2);
						    // The record is what getView uses to keep showing the +1 and the voted
						    // icon after the row is rebound.
						    dids.put(id, true);
						}else{
							AndroidUtils.showToast(MapBuildingComment.this, ToastText.REQUEST_FAILED, 0).show();
					    }
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
                    pool.shutdown();
        		}else{
        			AndroidUtils.showToast(MapBuildingComment.this, ToastText.COMMENT_HAD, 300).show();
        		}
         	}else if(type.equals("down")){
        		// Mirror of the up branch, storing false in dids so getView marks the down vote.
        		ImageView  imageView = (ImageView) view.findViewById(R.id.comment_down1);
                if(dids.get(id) == null){
                	ExecutorService pool = Executors.newFixedThreadPool(1); 
      	             String url = "http://api.housing.example/estateOpen/project/buildchatInterface!setupdown?id=" + id +"&charttype="+ type;
      	             MyCallback dingCallback = new MyCallback(MapBuildingComment.this,url);
      	             Future<Boolean> future = pool.submit(dingCallback); 
      	             try {  
      						flag = future.get();
      						if(flag){
      							TextView  textView = (TextView)view.findViewById(R.id.down_building_comment_item);
      		                    textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString())+1));
      							imageView.setImageResource(R.drawable.comment_down2);
      							dids.put(id, false);
      						}else{
      							AndroidUtils.showToast(MapBuildingComment.this, ToastText.REQUEST_FAILED, 0).show();
      					    }
      				} catch (InterruptedException e) {
      					e.printStackTrace();
      				} catch (ExecutionException e) {
      					e.printStackTrace();
      				}
      	             pool.shutdown();
                }else{
         			AndroidUtils.showToast(MapBuildingComment.this, ToastText.COMMENT_HAD, 300).show();
         		}
        	}
        	return flag;
        }

		/**
		 * Binds one comment row: text, votes from dids, avatar, nested replies, attachments and
		 * the click handlers that open the action popup, share or vote.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final BuildingCommentBean bean = beans.get(position);
			final LinearLayout view;
			
		    // A new row inflates the layout and caches its child views in a holder kept as the
		    // row's tag; a recycled row reuses it.
		    if (convertView == null) {
		    	holder = new ViewHolder();
		    	view = (LinearLayout)View.inflate(MapBuildingComment.this, R.layout.building_comment_item2, null);
		    	
	            holder.name = (TextView) view.findViewById(R.id.name_building_comment_item);
	            holder.time = (TextView) view.findViewById(R.id.time_building_comment_item);
	            holder.content = (TextView) view.findViewById(R.id.content_building_comment_item);
	            holder.up = (TextView) view.findViewById(R.id.up_building_comment_item);
	            holder.down = (TextView) view.findViewById(R.id.down_building_comment_item);
	            holder.comment_share = (ImageView) view.findViewById(R.id.comment_share);
	            holder.comment_up1 = (ImageView) view.findViewById(R.id.comment_up1);
	            holder.comment_down1 = (ImageView) view.findViewById(R.id.comment_down1);
	            holder.comment_smallPic = (ImageView) view.findViewById(R.id.comment_smallPic);
	            holder.picsLayout = (LinearLayout) view.findViewById(R.id.picsLayout);
	            holder.videosLayout = (LinearLayout) view.findViewById(R.id.videosLayout);
	            holder.parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
	            view.setTag(holder);
            } else {
            	view = (LinearLayout)convertView;
            	holder = (ViewHolder) view.getTag();
    		}
            // Records where the finger touched the row; returning false lets the click go on to
            // the row's click listener.
            view.setOnTouchListener(new OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					event_x = (int)event.getX();
					event_y = (int)event.getY();
					return false;
				}
			});
            
            // An empty name leaves the holder's previous text, which on a recycled row comes from
            // the earlier comment.
            if (!TextUtils.isEmpty(bean.getName().trim())) {
            	holder.name.setText(bean.getName());
			}
            holder.time.setText(bean.getTime());
            holder.content.setText(bean.getContent().trim());
            // dids true shows the up icon and the server count plus one; false or no entry shows
            // the plain count.
            if(dids.get(bean.getId()) != null){
            	if(dids.get(bean.getId())){
                	holder.comment_up1.setImageResource(R.drawable.comment_up2);
                	holder.up.setText(String.valueOf(Integer.parseInt(bean.getUp())+1));
                }else{
                	holder.comment_up1.setImageResource(R.drawable.comment_up1);
                	holder.up.setText(bean.getUp());
                }
            }else{
            	holder.comment_up1.setImageResource(R.drawable.comment_up1);
            	holder.up.setText(bean.getUp());
            }
            
            // dids false shows the down icon and count plus one; true or no entry shows the plain
            // count.
            if(dids.get(bean.getId()) != null){
               if(!dids.get(bean.getId())){
                	holder.comment_down1.setImageResource(R.drawable.comment_down2);
                	holder.down.setText(String.valueOf(Integer.parseInt(bean.getDown())+1));
	            }else{
	            	holder.comment_down1.setImageResource(R.drawable.comment_down1);
	            	holder.down.setText(bean.getDown());
	            }
            }else{
            	holder.comment_down1.setImageResource(R.drawable.comment_down1);
            	holder.down.setText(bean.getDown());
            }
            
            if(bean.getLogopic() != null && !bean.getLogopic().equals("")){
            	String picUrl = bean.getLogopic();
            	fb.display(holder.comment_smallPic, picUrl, defImg);
            }else{
            	holder.comment_smallPic.setImageResource(R.drawable.comment_icon);
            }
            
            // Copied so the click listener reads the counts as they are shown when tapped.
            final TextView tv_up = holder.up;
            final TextView tv_down = holder.down;
            view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					initGentiePopup(tv_up.getText().toString(), tv_down.getText().toString(), position,v);
					// The popup is placed at the touch point, moved down by the row's top within
					// the list.
					gentie_popup.showAtLocation(fl_p, Gravity.TOP | Gravity.LEFT, event_x, event_y + view.getTop());
				}
			});
            
            // Replies are rebuilt from index 0 each time the row is bound; a row without replies
            // gets an empty area.
            if (bean.getGendetails() != null && bean.getGendetails().size() > 0) {
				holder.parentLayout.removeAllViews();
				holder.parentLayout.addView(addView(bean.getGendetails(), 0, null));
			} else {
				holder.parentLayout.removeAllViews();
			}
            
			// Resets the cursor createView reads, so each row starts at the first reply.
			start = 0;
			
			final LinearLayout picsLayout = holder.picsLayout;
			// Picture thumbnails are rebuilt for each bind, each opening the full-size viewer at
			// its own index.
			if (bean.getChatPics() != null && bean.getChatPics().size() > 0) {
				picsLayout.removeAllViews();
				for (int i = 0; i < bean.getChatPics().size(); i++) {
					View view2 = getChatImgView(bean.getChatPics().get(i));
					final int ii = i;
					view2.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(MapBuildingComment.this,GentieBigImageActivity.class);
							intent.putExtra("chatPics",bean.getChatPics());
							intent.putExtra("position", ii);
							AndroidUtils.draviliaStartActivity(MapBuildingComment.this, intent);
						}
					});
						picsLayout.addView(view2);
				}
			} else {
				picsLayout.removeAllViews();
			}
			
			final LinearLayout videosLayout = holder.videosLayout;
			// Video thumbnails are rebuilt for each bind; tapping one plays it.
			if (bean.getChatVideos() != null && bean.getChatVideos().size() > 0) {
				videosLayout.removeAllViews();
				for (int i = 0; i < bean.getChatVideos().size(); i++) {
					View view3 = getChatVideoView(bean.getChatVideos().get(i));
					videosLayout.addView(view3);
				}
			} else {
				videosLayout.removeAllViews();
			}

			holder.comment_share.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// The share text is fixed when the icon is tapped, so shareClick sends this
					// row's comment.
					content = "来自#安居通#网友对#" + buildingName + "#的评论：“" + bean.getContent().trim()+ 
							"” #安居通——全球领先的房地产多媒体互动平台# http://www.housing.example";
					pop.showAtLocation(layout, Gravity.CENTER, 0, 0);
				}
	    	});
	    	
	    	holder.comment_up1.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(AndroidUtils.isOnline(MapBuildingComment.this)){
						// The icon's parent holds the count view, so update can find and change
						// it.
						update((View)v.getParent(), bean.getId(), "up");
					}else{
						AndroidUtils.showToast(MapBuildingComment.this, ToastText.OFFLINE_NETWORK, 300).show();
					}
				}
	    	});
	    	
	    	// Down vote is wired the same way with the down icon.
	    	holder.comment_down1.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(AndroidUtils.isOnline(MapBuildingComment.this)){
						update((View)v.getParent(), bean.getId(), "down");
					}else{
						AndroidUtils.showToast(MapBuildingComment.this, ToastText.OFFLINE_NETWORK, 300).show();
					}
				}
	    	});


            return view;
        }
        
        
        
        private ViewHolder holder;
        
        /**
         * Builds nested views for childsArrayList starting at the shared cursor start, moving it
         * forward one per level.
         */
        public View createView(final ArrayList<BuildingCommentBean> childsArrayList) {
			final View mainView = View.inflate(MapBuildingComment.this, R.layout.building_gailou_item, null);
			
			final TextView tView = (TextView)mainView.findViewById(R.id.txt);
			final LinearLayout layout = (LinearLayout)mainView.findViewById(R.id.extendLayout);
			
			View vv = null;
			
			if(start < childsArrayList.size()){
				tView.setText(childsArrayList.get(start).getContent());
				start++;
				vv = createView(childsArrayList);
				vv.setBackgroundResource(R.drawable.building_comment_gailou);
				layout.addView(vv);
			}else{
				return mainView;
			}
			
			return layout;
		}
    }

    /**
     * Child views of one comment row, found once per inflated row and kept as its tag.
     */
    static class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
        TextView up;
        TextView down;
        ImageView comment_share;
        ImageView comment_up1;
        ImageView comment_down1;
        ImageView comment_smallPic;
        LinearLayout picsLayout;
        LinearLayout videosLayout;
        LinearLayout parentLayout;
        LinearLayout ll_up;
        LinearLayout ll_down;
        int position;
    }
    
    /**
     * Handles the share popup: most buttons open the share screen with a network type, picture
     * path and text, messaging opens the SMS composer, and every tap dismisses the popup at the
     * end.
     */
    private OnClickListener shareClick = new OnClickListener(){
		public void onClick(View v) {
			switch (v.getId()) {
			// The comment text in content goes out with the cached launch picture from the cache
			// folder.
			case R.id.sina_share_btn:
				Intent toShareSina = new Intent(MapBuildingComment.this, OptionShareActivity.class);
				toShareSina.putExtra("type", "sina");
				toShareSina.putExtra("picUrl", GlobalConstant.CACHE_PATH + "/spec/lanch_bg.png");
				toShareSina.putExtra("content", content);
				AndroidUtils.draviliaStartActivity(MapBuildingComment.this, toShareSina);
				break;
			case R.id.qq_share_btn:
    			Intent toShareQQ = new Intent(MapBuildingComment.this, OptionShareActivity.class);
    			toShareQQ.putExtra("type", "qq");
    			toShareQQ.putExtra("picUrl", GlobalConstant.CACHE_PATH + "/spec/lanch_bg.png");
    			toShareQQ.putExtra("content", content);
    			AndroidUtils.draviliaStartActivity(MapBuildingComment.this, toShareQQ);
    			break;
			case R.id.mail_share_btn:
	            AndroidUtils.showToast(MapBuildingComment.this, ToastText.EMAILNOTSUPPORT, 1000).show();
				break;
			// The SMS composer opens with no recipient and the comment text as body.
			case R.id.message_share_btn:
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				intent.putExtra("sms_body", content);
				AndroidUtils.draviliaStartActivity(MapBuildingComment.this, intent);
				break;
			// WeChat sharing needs the WeChat app; without it only a toast is shown.
			case R.id.weixin_share_btn:
				WeixinUtil wx = new WeixinUtil(MapBuildingComment.this);
				if(!wx.isWeixin()){
					AndroidUtils.showToast(MapBuildingComment.this, ToastText.WEIXINNOTSUPPORT, 0).show();
				}else{
					Intent toShareWX = new Intent(MapBuildingComment.this, OptionShareActivity.class);
	    			toShareWX.putExtra("type", "weixin");
	    			toShareWX.putExtra("picUrl", GlobalConstant.CACHE_PATH + "/spec/lanch_bg.png");
	    			toShareWX.putExtra("content", content);
	    			AndroidUtils.draviliaStartActivity(MapBuildingComment.this, toShareWX);
				}
				break;
			case R.id.renren_share_btn:
				Intent toShareRR = new Intent(MapBuildingComment.this, OptionShareActivity.class);
    			toShareRR.putExtra("type", "renren");
    			toShareRR.putExtra("picUrl", GlobalConstant.CACHE_PATH + "/spec/lanch_bg.png");
    			toShareRR.putExtra("picUrl2", GlobalConstant.CACHE_PATH + "/spec/lanch_bg.png");
    			toShareRR.putExtra("content", content);
    			AndroidUtils.draviliaStartActivity(MapBuildingComment.this, toShareRR);
    			break;
			case R.id.weixinfriends_share_btn:
				// Friends sharing sends a building recommendation and the price picture instead of
				// the comment text.
				WeixinUtil wx1 = new WeixinUtil(MapBuildingComment.this);
				if(!wx1.isWeixin()){
					AndroidUtils.showToast(MapBuildingComment.this, ToastText.WEIXINNOTSUPPORT, 0).show();
				}else{
					Intent toShareWXF = new Intent(MapBuildingComment.this, OptionShareActivity.class);
	    			toShareWXF.putExtra("type", "weixinfriends");
	    			// The picture name is the MD5 price-picture hash of the list URL followed by
	    			// "priceImage", in the dravilia/spec folder on external storage.
	    			toShareWXF.putExtra("picUrl", Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilia/spec/" + FileLocalCache.md5PricePic(url + "priceImage" + "") + ".png");
	    			toShareWXF.putExtra("picPrice", "picPrice");
	    			toShareWXF.putExtra("content", "我正在使用#安居通#查找楼盘,发现了一个不错的楼盘#" + buildingName + "#,推荐给你哦~这里还有超多网友评论和房价走势，你也下载一个试试吧！http://www.housing.example/m");
	    			AndroidUtils.draviliaStartActivity(MapBuildingComment.this, toShareWXF);
				}
    			break;
			}
			// The popup closes after any click except on a view with the recommend-to-friends id.
			if(pop != null && v.getId() != R.id.setting_recommend_to_friends_layout){
				pop.dismiss();
			}
		}
    };
    
    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Before ICE_CREAM_SANDWICH a keyguard-type window receives the HOME key, which onKeyDown
		// handles below.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// On the first HOME press, opens the home screen as a new task and closes this activity;
    	// repeats of a held key are skipped.
    	if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
    		Intent i = new Intent(Intent.ACTION_MAIN);
    		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		i.addCategory(Intent.CATEGORY_HOME);
    		AndroidUtils.draviliaStartActivity(this, i);
    		AndroidUtils.draviliaFinish(this);
    	}
    	
    	// The key still goes to the superclass afterwards.
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Click handler for views registered with the activity itself, after the superclass has
     * handled the same click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
		// Writing needs a logged-in user; otherwise the login prompt is shown and nothing opens.
		case R.id.iv_write_building_comment:
			Account account = AndroidUtils.getDraviliaAccount(MapBuildingComment.this);
			if (account == null || TextUtils.isEmpty(account.getIloushiuserid())){
				CommonDialog.showLoginAlertDialog(MapBuildingComment.this);
				return;
			}
			// Same as the reply in initGentiePopup but without parentId, so it writes a top-level
			// comment; the outcome returns through request code 0 and msgHandler.
			Intent intent = new Intent(this, BuildingCommentWrite.class);
			intent.putExtra("city_name", pIntent.getStringExtra("city_name"));
			intent.putExtra("buildingid", pIntent.getStringExtra("buildingid"));
	        intent.putExtra("building_name", buildingName);
	        application.setMsgHandler(msgHandler);
	        AndroidUtils.draviliaStartActivityForResult(MapBuildingComment.this, intent, 0);
			break;
		// Building details open only when online, with a detail URL built from buildingId.
		case R.id.enterBlog:
			String urlString = "http://api.housing.example/estateOpen/project/buildInterface!getDetialById?" + "id=" + buildingId;
			if(AndroidUtils.isOnline(MapBuildingComment.this)){
				Intent it = new Intent(MapBuildingComment.this, BuildingDetailTab.class);
				it.putExtra("city_name", city_name);
				it.putExtra("url", urlString);
				it.putExtra("building_name", buildingName);
				AndroidUtils.draviliaStartActivity(this, it);
			}else{
				AndroidUtils.showToast(MapBuildingComment.this, ToastText.OFFLINE_NETWORK, 300).show();
			}
			break;
		// The close icon finishes the activity.
		case R.id.deleteDialog:
			AndroidUtils.draviliaFinish(this);
			break;
		// Shows the share popup built by initPopupWindow.
		case R.id.ib_fenxiang_popup:
			pop.showAtLocation(layout, Gravity.CENTER, 0, 0);
			break;
		// These share cases send a building recommendation with the price picture rather than a
		// single comment's text.
		case R.id.sina_share_btn:
			Intent toShareSina = new Intent(this,OptionShareActivity.class);
			toShareSina.putExtra("type", "sina");
			toShareSina.putExtra("picUrl",Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilia/spec/"+ FileLocalCache.md5PricePic(url + "priceImage" + "") + ".png");
			toShareSina.putExtra("picPrice", "picPrice");
			toShareSina.putExtra("content", "我正在使用#安居通#查找楼盘,发现了一个不错的楼盘#" + buildingName + "#,推荐给你哦~这里还有超多网友评论和房价走势，你也下载一个试试吧！http://www.housing.example/m");
			AndroidUtils.draviliaStartActivity(this, toShareSina);
			break;
		case R.id.qq_share_btn:
			Intent toShareQQ = new Intent(this,OptionShareActivity.class);
			toShareQQ.putExtra("type", "qq");
			toShareQQ.putExtra("picUrl",Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilia/spec/"+ FileLocalCache.md5PricePic(url + "priceImage" + "") + ".png");
			toShareQQ.putExtra("picPrice", "picPrice");
			toShareQQ.putExtra("content", "我正在使用#安居通#查找楼盘,发现了一个不错的楼盘#" + buildingName + "#,推荐给你哦~这里还有超多网友评论和房价走势，你也下载一个试试吧！http://www.housing.example/m");
			AndroidUtils.draviliaStartActivity(this, toShareQQ);
			break;
		case R.id.renren_share_btn:
			Intent toShareRR = new Intent(this,OptionShareActivity.class);
			toShareRR.putExtra("type", "renren");
			toShareRR.putExtra("picPrice", "picPrice");
			toShareRR.putExtra("picUrl",Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilia/spec/"+ FileLocalCache.md5PricePic(url + "priceImage" + "") + ".png");
			toShareRR.putExtra("picUrl2",Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilia/spec/"+ FileLocalCache.md5PricePic(url + "priceImage" + "") + ".png");
			toShareRR.putExtra("content", "我正在使用#安居通#查找楼盘,发现了一个不错的楼盘#" + buildingName + "#,推荐给你哦~这里还有超多网友评论和房价走势，你也下载一个试试吧！http://www.housing.example/m");
			AndroidUtils.draviliaStartActivity(this, toShareRR);
			break;
		case R.id.weixin_share_btn:
			WeixinUtil wx = new WeixinUtil(this);
			if(!wx.isWeixin()){
				AndroidUtils.showToast(this, ToastText.WEIXINNOTSUPPORT, 0).show();
			}else{
				Intent toShareWX = new Intent(this,OptionShareActivity.class);
				toShareWX.putExtra("type", "weixin");
				toShareWX.putExtra("picUrl", Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilia/spec/"+ FileLocalCache.md5PricePic(url + "priceImage" + "") + ".png");
				toShareWX.putExtra("picPrice", "picPrice");
				toShareWX.putExtra("content", "我正在使用#安居通#查找楼盘,发现了一个不错的楼盘#" + buildingName + "#,推荐给你哦~这里还有超多网友评论和房价走势，你也下载一个试试吧！http://www.housing.example/m");
				AndroidUtils.draviliaStartActivity(this, toShareWX);
			}
			break;
		case R.id.weixinfriends_share_btn:
			WeixinUtil wx1 = new WeixinUtil(this);
			if(!wx1.isWeixin()){
				AndroidUtils.showToast(this, ToastText.WEIXINNOTSUPPORT, 0).show();
			}else{
				Intent toShareWXF = new Intent(this,OptionShareActivity.class);
				toShareWXF.putExtra("type", "weixinfriends");
				toShareWXF.putExtra("picUrl", Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilia/spec/"+ FileLocalCache.md5PricePic(url + "priceImage" + "") + ".png");
				toShareWXF.putExtra("picPrice", "picPrice");
				toShareWXF.putExtra("content", "我正在使用#安居通#查找楼盘,发现了一个不错的楼盘#" + buildingName + "#,推荐给你哦~这里还有超多网友评论和房价走势，你也下载一个试试吧！http://www.housing.example/m");
				AndroidUtils.draviliaStartActivity(this, toShareWXF);
			}
			break;
		case R.id.message_share_btn:
			Intent intent1 = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));  
    		intent1.putExtra("sms_body", "我正在使用#安居通#查找楼盘,发现了一个不错的楼盘#" + buildingName + "#,推荐给你哦~这里还有超多网友评论和房价走势，你也下载一个试试吧！http://www.housing.example/m");
    		AndroidUtils.draviliaStartActivity(this, intent1);
			break;
		// Sends an e-mail with a fixed subject and text and the price picture attached, through a
		// chooser; a failure to start shows the not-supported toast.
		case R.id.mail_share_btn:
            try {
                Intent email = new Intent(Intent.ACTION_SEND);  
                email.setType("text/plain");    
                String emailSubject = "内容分享";  
                email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                email.putExtra(Intent.EXTRA_TEXT, "#安居通# " + "地图找房频道--楼盘分享");    
                email.putExtra(Intent.EXTRA_STREAM,    
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilia/spec/" + FileLocalCache.md5PricePic(url + "priceImage" + "") + ".png")));   
                // Request code 1001 returns to onActivityResult, which does nothing when no data
                // comes back.
                AndroidUtils.draviliaStartActivityForResult(MapBuildingComment.this,Intent.createChooser(email, "请选择邮件发送软件"), 1001);
            } catch (Exception e) {
            	AndroidUtils.showToast(MapBuildingComment.this,ToastText.EMAILNOTSUPPORT, 1000).show();
            }
			break;
		}
    }

	/**
	 * Closes the action popup on the press of any key while its content view has focus.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(v == gentie_popup.getContentView()){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				gentie_popup.dismiss();
			}
		}
		// Returns false so the key event still goes on to other handlers.
		return false;
	}
}
