/*
 * Shows one building's comments in a pull-to-refresh list hosted inside a building-detail tab,
 * with replies, up and down votes, picture and video thumbnails and a share sheet. The parent tab
 * hands over the building through tabInitDataCallBack, and onResume either reuses the rows already
 * stored on that building or requests page 0. Each page travels getData, XmlRequest, dataHandler
 * and then doSomeThingWhileGetData, which appends to beans and writes the list back onto the
 * building. Refresh and load-more share pageNum and the list's isCanLoadMore flag, which getData
 * clears and each reply sets again. Tapping a row opens a reply-and-vote popup, nested replies are
 * drawn by the recursive addView, and every share button lands in onClick and reads the text a
 * row's share icon left in content.
 */
package com.dravilia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BuildingCommentBean;
import com.dravilia.model.bean.BuildingCommentBean.ChatPic;
import com.dravilia.model.bean.BuildingCommentBean.ChatVideo;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.AsyncImageLoader.ImageCallback;
import com.dravilia.utils.CommonDialog;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.WeixinUtil;
import com.dravilia.widget.pullfresh.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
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
 * 楼盘评论列表，支持下拉刷新与上拉加载更多。
 */
public class BuildingComment extends DraviLiaStructActivity implements
        XListView.IXListViewListener, OnKeyListener {

    private static int start = 0;

    private ImageView bg_no_comment; // 无评论时，评论底图

    private FinalBitmap fb;
    private Bitmap defImg;
    private Bitmap bmp;
    /**
     * Index of the next page to ask for. geneItems sends pageNum and then increments it, so while
     * a reply is pending pageNum is one past the page requested; doSomeThingWhileGetData reads 1
     * as the first page, and a failed reply steps it back by one.
     */
    private int pageNum = 0;
    /**
     * Rows per page; a reply with fewer rows than this turns load-more off.
     */
    private int pageSize = 10;
    private String url;
    /**
     * Rows the adapter draws. onResume may replace it with the list stored on the building, and
     * doSomeThingWhileGetData clears it for page 0, appends every page and stores it back on the
     * building.
     */
    private List<BuildingCommentBean> beans = new ArrayList<BuildingCommentBean>();

    private Handler mHandler;
    private XListView mListView;
    private Adapter mAdapter;

    /**
     * Full-screen share sheet built in initPopupWindow and dismissed at the end of every onClick.
     */
    private PopupWindow pop;

    /**
     * Rows of the most recent reply only, held before they are appended to beans.
     */
    private List<BuildingCommentBean> bean;
    private BuildingDetailTab buildingDetailTab;
    /**
     * Holds the same parent as buildingDetailTab; every activity launch in this screen goes
     * through it.
     */
    private BuildingDetailTab tabActivity;
    private ArrayList<String> floors;
    private ImageView iv_left_detail_popup;
    private ImageView iv_right_detail_popup;
    private LinearLayout ll_left_detail_popup;
    private LinearLayout ll_right_detail_popup;
    private RelativeLayout rl_pull_detail_popup;
    private boolean priceRmindFlag = true;
    private boolean commentRemindFlag = true;
    private boolean isConnect = true;
    /**
     * Passed to the login prompt. When a message reaches it, it opens the login screen with the
     * building's city, id and name plus parentId, which holds a row id when a reply was attempted
     * and null when the write button was used.
     */
    private Handler dialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            Intent intent = new Intent(BuildingComment.this, UserLoginActivity.class);
            intent.putExtra("city_name", floor.getCity_name());
            intent.putExtra("buildingid", floor.getId());
            intent.putExtra("parentId", parentId);
            intent.putExtra("building_name", floor.getName());
            intent.putExtra("type", "building_detail");
            AndroidUtils.draviliaStartActivity(tabActivity, intent);
        }
    };

    /**
     * Entry point for the parent tab: it stores the building and reruns onResume, which then shows
     * rows already on the building or requests page 0. A null building sends onResume down the
     * path that shows the mask and asks the tab again.
     */
    public void tabInitDataCallBack(NewBuildingDetailBean fl) {
        this.floor = fl;
        onResume();
    }

    /**
     * Registered on the application before the comment writer or the login prompt opens. Its
     * bundle carries message and writeL; on ok, writeL feeds the rating dialog, the list reloads
     * from page 0 and a success toast shows, and any other message shows the failure toast.
     */
    private Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if ("ok".equals(bundle.getString("message"))) { // 评论成功
                scoreDialog(bundle.getLong("writeL"));
                onRefresh();
                AndroidUtils.showToast(BuildingComment.this, ToastText.COMMENT_SUCC);

            } else { // 评论失败
                AndroidUtils.showToast(BuildingComment.this, ToastText.COMMENT_FAIL);
            }
        }
    };

    /**
     * Asks the logged-in user to rate the building after a comment is posted; without an account
     * or a user id it returns before building any dialog. The confirm button starts a worker
     * thread that sends the rating as a GET request, using writeL both as the chatid and as input
     * to the MD5 key, and the outcome is posted to handler with what 1 so the toast is shown on
     * the main thread.
     */
    public void scoreDialog(final long writeL) {
        // 获取Account
        final Account account = AndroidUtils.getDraviliaAccount(this);
        if (account == null || TextUtils.isEmpty(account.getIloushiuserid())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = View.inflate(this, R.layout.score_dialog, null);
        final RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar_score_dialog);
        AlertDialog firstDialog = builder.create(); // 用这种方式可以设置dialog的padding=0
        firstDialog.setView(v, 0, 0, 0, 0);
        firstDialog.setTitle("评分");
        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // 提交评分
                new Thread() {
                    public void run() {
                        long l = writeL;
                        String appCorrelation = AndroidUtils.getMD5NewStr(writeL);
                        // The appCorrelation parameter is a fixed prefix followed directly by
                        // writeL, and score is the RatingBar value at the moment confirm was
                        // pressed.
                        String url = "http://api.housing-portal.example/estateOpen/v1/API!setBuildingScore"
                                + "?k=" + appCorrelation + "&appCorrelation=android123456"
                                + l + "&buildingid=" + floor.getId()
                                + "&score=" + ratingBar.getRating()
                                + "&chatid=" + l
                                + "&type=1"
                                + "&iloushiuserid=" + account.getIloushiuserid();

                        try {
                            String resultJson = new ConnectUtil(BuildingComment.this).get(url);
                            // getString throws when message is missing, which lands in the catch
                            // below and shows no toast; any value other than ok shows GRADE_FAIL
                            // instead of GRADE_SUCCESS.
                            String message = new JSONObject(resultJson).getString("message");
                            String str;
                            if ("ok".equals(message)) {
                                str = ToastText.GRADE_SUCCESS;
                            } else {
                                str = ToastText.GRADE_FAIL;
                            }
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = str;
                            // The worker thread cannot show a toast itself, so the text travels in
                            // obj to handler, which runs on the main thread.
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }.start();
                // The dialog closes at once; the worker thread reports back through handler on its
                // own.
                dialog.dismiss();
            }
        };
        firstDialog.setButton(ToastText.CONFIRM, ok);
        firstDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned Intent is read; with none, nothing is shown. An ok message reloads the
        // list from page 0 before the toast.
        if (data != null) {
            String message = data.getStringExtra("message");
            if ("ok".equals(message)) {
                onRefresh();
                AndroidUtils.showToast(this, ToastText.SHOUCANG_SUCC);
            } else {
                AndroidUtils.showToast(this, ToastText.COMMENT_FAIL);
            }
        }
    }

    /**
     * Shows worker-thread results on the main thread; only what 1, carrying the toast text in obj,
     * is handled and other codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AndroidUtils.showToast(BuildingComment.this, (String) msg.obj);
                    break;
            }
        };
    };

    /**
     * Whether the building is in the user's collection; detailHandler keeps this flag and
     * collectButton's image in step.
     */
    private boolean collected = false; // default {unCollect}
    private RelativeLayout layout;
    private ImageButton collectButton;
    /**
     * Collection results by code: 0 marks it added and 1 removed, both with a toast, while 3 sets
     * the collected state and image without a toast. Any other code is ignored.
     */
    private Handler detailHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 加入收藏
                case 0:
                    collected = true;
                    AndroidUtils.showToast(BuildingComment.this, ToastText.SHOUCANG_SUCC);
                    collectButton.setBackgroundResource(R.drawable.building_quxiao);
                    break;
                // 取消收藏
                case 1:
                    collected = false;
                    AndroidUtils.showToast(BuildingComment.this, ToastText.SHOUCANG_CANCEL);
                    collectButton.setBackgroundResource(R.drawable.building_shoucang);
                    break;
                case 3:
                    collected = true;
                    collectButton.setBackgroundResource(R.drawable.building_quxiao);
                    break;
            }
        };
    };

    private String buildingName;
    private NewBuildingDetailBean floor;
    /**
     * Nesting depth for replies, from the gailou_len extra with 0 as default; addView nests
     * entries up to this index and lists the rest side by side.
     */
    private int gailou_len;
    private ImageView iv_write_building_comment;
    /**
     * Id of the row being replied to when login is required, read by dialogHandler; the write
     * button resets it to null.
     */
    private String parentId;

    /** 加载数据时显示的遮罩，数据到达后隐藏 */
    private View rl_building_detail_dialog;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both tab fields hold this parent, and the cast assumes it is a BuildingDetailTab.
        buildingDetailTab = (BuildingDetailTab) this.getParent();

        // isConnect is set here, and again by each refresh and load-more before they read it.
        if (AndroidUtils.isOnline(this)) {
            isConnect = true;
        } else {
            isConnect = false;
        }
        // Loader for comment pictures and video thumbnails, given GlobalConstant.cacheDir as its
        // cache path; bmp is the placeholder it shows while loading.
        fb = FinalBitmap.create(this.getApplicationContext(), GlobalConstant.cacheDir);
        defImg = AndroidUtils.readBitMap(this, R.drawable.building_comment_icon);
        bmp = AndroidUtils.readBitMap(this, R.drawable.default_small_img);
        mAdapter = new Adapter();

        // 窗口的宽度
        windowW = this.getWindowManager().getDefaultDisplay().getWidth();
        tabActivity = (BuildingDetailTab) this.getParent();
        pIntent = getIntent();
        mHandler = new Handler();
        setContentView(R.layout.building_comment);
        // 无评论 底图
        bg_no_comment = (ImageView) findViewById(R.id.bg_no_comment);
        // 默认不显示 仅当评论为空时，显示此图片
        bg_no_comment.setVisibility(View.GONE);

        // 包装 找寻楼盘数据，呈现dialog
        rl_building_detail_dialog = findViewById(R.id.rl_building_detail_dialog);
        // A clickable mask consumes taps so they do not reach the list behind it; onClick then
        // only dismisses the share sheet for it.
        rl_building_detail_dialog.setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.blog_comment_listview);
        mListView.setAdapter(mAdapter);

        // 盖楼长度
        gailou_len = pIntent.getIntExtra("gailou_len", 0);

        // 写点评
        iv_write_building_comment = (ImageView) findViewById(R.id.iv_write_building_comment);
        iv_write_building_comment.setOnClickListener(this);

        // 给listview设置按钮触发是否显示的监听事件
        mListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The write button hides while a finger drags the list and returns once scrolling
                // stops; a fling changes nothing, so the button keeps whatever state the drag left
                // until the list goes idle.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    iv_write_building_comment.setVisibility(View.GONE);
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    iv_write_building_comment.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        // Pull-down calls onRefresh and pull-up calls onLoadMore on this activity.
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mAdapter.notifyDataSetChanged();

        mHandler = new Handler();

        application = (BMapApiApp) this.getApplication();
        // Built here so pop exists before any click can arrive, since onClick dismisses it on
        // every path.
        initPopupWindow();
    }
    private BMapApiApp application;
    private Intent pIntent;
    private int windowW;

    @Override
    protected void onResume() {
        super.onResume();

        // With a building known, rows already stored on it are shown without a request; only an
        // empty list triggers a request for page 0. Until that reply arrives, the empty image
        // follows chatcount: blank means no comments.
        if (floor != null) {
            buildingName = floor.getName();
            if (floor.getBeans().size() <= 0) {
                if (TextUtil.isEmpty(floor.getChatcount())) {
                    bg_no_comment.setVisibility(View.VISIBLE);
                } else {
                    // 有评论
                    bg_no_comment.setVisibility(View.GONE);
                }
                pageNum = 0;
                // getChatxmlurl is the base URL; geneItems appends the paging parameters to it.
                url = floor.getChatxmlurl();
                geneItems(true);
            } else {
                beans = floor.getBeans();
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // 第一次进来
            rl_building_detail_dialog.setVisibility(View.VISIBLE);

            (tabActivity).buildingCommentCallBack();
        }
    }

    /**
     * Requests page pageNum with pageSize rows, for example base&pagenum=0&pagesize=10, and
     * advances pageNum only when flag is true. The increment happens before any reply, which is
     * why dataHandler decrements on failure.
     */
    private void geneItems(boolean flag) {
        this.getData(url + "&pagenum=" + pageNum + "&pagesize=" + pageSize);
        if (flag) {
            pageNum++;
        }
    }

    /**
     * Sends one page request whose result is delivered to dataHandler under the tag
     * BuildingComment.
     */
    private void getData(String url) {
        XmlRequest req = new XmlRequest(this, url, null, dataHandler, "BuildingComment");
        // Load-more is blocked while a request is in flight. Its reply, 2222 or a failure, sets
        // isCanLoadMore back to true.
        req.sendRequest();
        // 关闭loadMore
        mListView.isCanLoadMore = false;
    }

    /**
     * Ends both list spinners and stamps the header with the current month, day and time; it runs
     * on every reply and on an offline refresh or load-more.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Date d = new Date();
        SimpleDateFormat f = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        mListView.setRefreshTime(f.format(d));
    }

    // 刷新
    @Override
    public void onRefresh() {
        // Posting with no delay moves the work to a later pass of the main loop instead of running
        // it inside the list's callback. Refresh restarts at page 0, so its reply arrives with
        // pageNum 1 and replaces the list; offline it only stops the spinners.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isConnect = AndroidUtils.isOnline(BuildingComment.this);
                if (isConnect) {
                    pageNum = 0;
                    geneItems(true);
                } else {
                    onLoad();
                }
            }
        }, 0);
    }

    @Override
    public void onLoadMore() {
        // Asks for page pageNum, the one after the last page requested; offline it only stops the
        // spinners and pageNum stays where it was.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isConnect = AndroidUtils.isOnline(BuildingComment.this);
                if (isConnect) {
                    geneItems(true);
                } else {
                    onLoad();
                }
            }
        }, 0);
    }

    /**
     * Receives every page reply on the main thread; any code other than REQUEST_SUCCESS counts as
     * a failure before the toast is chosen below.
     */
    protected Handler dataHandler = new Handler() {
        private final String TAG = "APPHandler";

        public void handleMessage(Message msg) {
            if (msg.what != FusionCode.REQUEST_SUCCESS) {
                // A failed page stops the spinners and the mask, and the next load-more asks for
                // it again.
                rl_building_detail_dialog.setVisibility(View.GONE);
                onLoad();
                mListView.isCanLoadMore = true;
                // For example a refresh sends page 0 and leaves pageNum at 1; if that fails,
                // pageNum returns to 0 and the next request repeats page 0.
                pageNum--;
            }
            switch (msg.what) {
                // Only 2222 delivers rows. The other codes show a toast.
                case FusionCode.REQUEST_SUCCESS: // 请求成功
                    doSomeThingWhileGetData(msg);
                    break;
                case 2: // 请求超时
                    AndroidUtils.showToast(BuildingComment.this, R.string.task_run_timeout);
                    break;
                case FusionCode.NETWORK_ERROR: // 网络异常
                    AndroidUtils.showToast(BuildingComment.this, ToastText.NEETWORK_EXCEPTION);
                    break;
                case FusionCode.CONTENT_IS_NONE:
                    AndroidUtils.showToast(BuildingComment.this, ToastText.CONTENT_NULL);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void doSomeThingWhileGetData(Message msg) {
        super.doSomeThingWhileGetData(msg);

        // The loading mask goes with the reply (dataHandler hides it on a failure).
        rl_building_detail_dialog.setVisibility(View.GONE);

        mListView.isCanLoadMore = true;
        bean = (List<BuildingCommentBean>) msg.obj;

        // For example 7 rows with pageSize 10 means there are no more pages, while exactly 10
        // keeps load-more on even if the next page turns out empty.
        if (bean.size() < pageSize) {
            mListView.setPullLoadEnable(false); // 没有更多内容，禁用加载更多
        } else {
            mListView.setPullLoadEnable(true);
        }

        onLoad();
        // pageNum is 1 only after the request for page 0, so a refresh replaces the rows and later
        // pages append to them.
        if (pageNum == 1) {// 下载第一页时，将beans清空。
            beans.clear();
        }
        for (BuildingCommentBean info : bean) {
            beans.add(info);
        }
        // 如果为0条数据
        if (beans.size() == 0) {
            bg_no_comment.setVisibility(View.VISIBLE);
        } else {
            bg_no_comment.setVisibility(View.GONE);
        }
        if (mAdapter == null)
            mAdapter = new Adapter();
        mAdapter.notifyDataSetChanged();
        // Keeping the list on the building lets onResume reuse it later without a new request.
        floor.setBeans(beans);
    }

    /**
     * Reply-and-vote popup for the tapped row; rebuilt on every tap and read by onKey.
     */
    private PopupWindow gentie_popup;

    /**
     * Builds the popup for row position, with up and down counts taken from the row's labels at
     * tap time; parent is the tapped row view, passed on to Adapter.update. Reply needs a
     * logged-in user: without one it remembers the row id in parentId for dialogHandler and shows
     * the login prompt, and with one it opens the writer through the tab with request code 0. Each
     * vote label rises only when update reports success.
     */
    private void initGentiePopup(final String up, final String down, final int position, final View parent) {
        final View view = this.getLayoutInflater().inflate(R.layout.gentie_popup, null);
        gentie_popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        gentie_popup.setOutsideTouchable(true);
        // The popup is given a background drawable so touches outside it can dismiss it.
        gentie_popup.setBackgroundDrawable(new BitmapDrawable());
        // Any key-down on the popup's content reaches onKey, which closes it.
        gentie_popup.getContentView().setOnKeyListener(this);

        // 评论
        view.findViewById(R.id.flowComment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Account account = AndroidUtils.getDraviliaAccount(BuildingComment.this);
                final BuildingCommentBean bean = beans.get(position);
                if (account == null || TextUtils.isEmpty(account.getIloushiuserid())) {
                    application.setMsgHandler(msgHandler);
                    parentId = bean.getId();
                    gentie_popup.dismiss();
                    CommonDialog.showLoginAlertDialog(BuildingComment.this, dialogHandler);
                } else {
                    Intent intent2 = new Intent(BuildingComment.this, BuildingCommentWrite.class);
                    intent2.putExtra("city_name", floor.getCity_name());
                    intent2.putExtra("buildingid", floor.getId());
                    intent2.putExtra("parentId", bean.getId());
                    intent2.putExtra("building_name", floor.getName());
                    intent2.putExtra("building_type", floor.getBuildingType());
                    application.setMsgHandler(msgHandler);
                    AndroidUtils.draviliaStartActivityForResult(tabActivity, intent2, 0);
                    gentie_popup.dismiss();
                }
            }
        });

        final TextView up_gentie = (TextView) view.findViewById(R.id.up_gentie);
        up_gentie.setText("顶[" + up + "]");
        up_gentie.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AndroidUtils.isOnline(BuildingComment.this)) {
                    boolean result = mAdapter.update(parent, beans.get(position).getId(), "up");
                    if (result) {
                        // For example a label of 顶[4] becomes 顶[5]; update has already raised the
                        // count inside the row itself.
                        int u = Integer.parseInt(up) + 1;
                        up_gentie.setText("顶[" + u + "]");
                    }
                } else {
                    AndroidUtils.showToast(BuildingComment.this, ToastText.OFFLINE_NETWORK);
                }
            }
        });
        final TextView down_gentie = (TextView) view.findViewById(R.id.down_gentie);
        down_gentie.setText("踩[" + down + "]");
        down_gentie.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndroidUtils.isOnline(BuildingComment.this)) {
                    boolean result = mAdapter.update(parent, beans.get(position).getId(), "down");
                    if (result) {
                        int d = Integer.parseInt(down) + 1;
                        down_gentie.setText("踩[" + d + "]");
                    }
                } else {
                    AndroidUtils.showToast(BuildingComment.this, ToastText.OFFLINE_NETWORK);
                }
            }
        });
    }

    /**
     * Cached child views of one row. position records which list index the row shows now, so a
     * late image callback can tell whether the view was reused for another row.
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
        LinearLayout ll_up;
        LinearLayout ll_down;
        LinearLayout picsLayout;
        LinearLayout videosLayout;
        LinearLayout parentLayout;
        int position;
    }

    /**
     * Binds each row from beans by index; votes cast here are kept in dids, and update sends them
     * to the server.
     */
    private class Adapter extends BaseAdapter {
        /**
         * Votes cast through this adapter, keyed by comment id: true for up, false for down. Any
         * entry blocks a second vote of either kind, and getView adds one to the shown count for
         * it.
         */
        private HashMap<String, Boolean> dids = new HashMap<String, Boolean>();
        /**
         * Holder of the row most recently bound; getView copies it into rowHolder before the image
         * callback captures it, since this field changes on the next bind.
         */
        ViewHolder holder;

        @Override
        public int getCount() {
            return beans != null ? beans.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Sends one up or down vote for comment id and updates the count and icon found under
         * view. It waits on future.get(), so the caller receives the outcome directly; a fresh
         * one-thread pool is made per vote and shut down afterwards. It returns false when the
         * comment was already voted, the server refuses, the wait is interrupted or the task
         * throws, but only a refusal shows REQUEST_FAILED. A type other than up or down returns
         * false with no request.
         */
        public boolean update(View view, final String id, final String type) {
            boolean flag = false;
            if (type.equals("up")) {
                final ImageView imageView = (ImageView) view.findViewById(R.id.comment_up1);
                if (dids.get(id) == null) {
                    ExecutorService pool = Executors.newFixedThreadPool(1);
                    String url = "http://api.housing-portal.example/estateOpen/project/buildchatInterface!setupdown?id="
                            + id + "&charttype=" + type;
                    MyCallback dingCallback = new MyCallback(BuildingComment.this, url);
                    Future<Boolean> future = pool.submit(dingCallback);
                    try {
                        flag = future.get();
                        if (flag) {
                            TextView textView = (TextView) view
                                            .findViewById(R.id.up_building_comment_item);
                            // Raises the count already on screen rather than reloading it, for
                            // example 12 becomes 13; the label must hold a plain integer.
                            textView.setText(String.valueOf(Integer.parseInt(textView.getText()
                                                    .toString()) + 1));
                            imageView.setImageResource(R.drawable.comment_up2);
                            dids.put(id, true);
                        } else {
                            AndroidUtils.showToast(BuildingComment.this, ToastText.REQUEST_FAILED);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    pool.shutdown();
                } else {
                    AndroidUtils.showToast(BuildingComment.this, ToastText.COMMENT_HAD);
                }
            } else if (type.equals("down")) {
                final ImageView imageView = (ImageView) view.findViewById(R.id.comment_down1);
                if (dids.get(id) == null) {
                    ExecutorService pool = Executors.newFixedThreadPool(1);
                    String url = "http://api.housing-portal.example/estateOpen/project/buildchatInterface!setupdown?id="
                            + id + "&charttype=" + type;
                    MyCallback dingCallback = new MyCallback(BuildingComment.this, url);
                    Future<Boolean> future = pool.submit(dingCallback);
                    try {
                        flag = future.get();
                        if (flag) {
                            TextView textView = (TextView) view.findViewById(R.id.down_building_comment_item);
                            textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) + 1));
                            imageView.setImageResource(R.drawable.comment_down2);
                            dids.put(id, false);
                        } else {
                            AndroidUtils.showToast(BuildingComment.this, ToastText.REQUEST_FAILED);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    pool.shutdown();
                } else {
                    AndroidUtils.showToast(BuildingComment.this, ToastText.COMMENT_HAD);
                }
            }

            return flag;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final BuildingCommentBean bean = beans.get(position);

            // Rows are inflated once and then reused; the holder on the tag saves repeated view
            // lookups, and the fields below are bound again for the current row.
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout view = (LinearLayout) View.inflate(BuildingComment.this, R.layout.building_comment_item2, null);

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
                convertView = view;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!TextUtils.isEmpty(bean.getName().trim())) {
                holder.name.setText(bean.getName());
            }
            holder.time.setText(bean.getTime());
            holder.content.setText(bean.getContent().trim());

            // Local vote state overrides the server counts: getUp of 4 with an up vote recorded
            // shows 5 and the filled icon. Up and down read the same dids entry, so at most one of
            // them is shown as voted.
            if (dids.get(bean.getId()) != null
                    && dids.get(bean.getId()).booleanValue()) {
                holder.comment_up1.setImageResource(R.drawable.comment_up2);
                holder.up.setText(String.valueOf((Integer.parseInt(bean.getUp()) + 1)));
            } else {
                holder.comment_up1.setImageResource(R.drawable.comment_up1);
                holder.up.setText(bean.getUp());
            }
            if (dids.get(bean.getId()) != null
                    && !dids.get(bean.getId()).booleanValue()) {
                holder.comment_down1.setImageResource(R.drawable.comment_down2);
                holder.down.setText(String.valueOf((Integer.parseInt(bean
                                .getDown()) + 1)));
            } else {
                holder.comment_down1.setImageResource(R.drawable.comment_down1);
                holder.down.setText(bean.getDown());
            }

            holder.position = position;

            // The row's position is passed as the callback id. A non-null return is set at once,
            // and a bitmap delivered later through the callback is checked against that position
            // before it is applied.
            if (bean.getLogopic() != null && !bean.getLogopic().equals("")) {
                final String picUrl = bean.getLogopic();
                final ImageView iView = holder.comment_smallPic;
                final ViewHolder rowHolder = holder;
                Bitmap d = AsyncImageLoader.loadDrawable(BuildingComment.this,
                        picUrl, new ImageCallback() {
                            @Override
                            public void imageLoaded(Bitmap d, int cbId) {
                                if (d != null) {
                                    // The bitmap is applied only while the row still shows
                                    // position cbId.
                                    if (cbId == rowHolder.position) {
                                        iView.setImageBitmap(d);
                                    }
                                    iView.invalidate();
                                }
                            }
                        }, position, R.drawable.building_comment_icon);
                if (d != null) {
                    iView.setImageBitmap(d);
                    iView.invalidate();
                }
            } else {
                holder.comment_smallPic.setImageResource(R.drawable.building_comment_icon);
            }

            final TextView tv_up = holder.up;
            final TextView tv_down = holder.down;
            // The row root is the click target and the popup anchor; its touch point is kept so
            // the popup opens where the finger was.
            final LinearLayout layout = (LinearLayout) convertView;

            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    event_x = (int) event.getX();
                    event_y = (int) event.getY();

                    // Returning false lets the click listener still fire after the coordinates are
                    // stored.
                    return false;
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    initGentiePopup(tv_up.getText().toString(), tv_down.getText().toString(), position, v);
                    // event_x and event_y are relative to the row, so the row's top within the
                    // list is added to the y value.
                    gentie_popup.showAtLocation(mListView, Gravity.LEFT | Gravity.TOP, event_x, layout.getTop() + event_y);
                }
            });

            // Nested replies are rebuilt from index 0 on each bind, and the previous tree is
            // removed in both branches.
            if (bean.getGendetails() != null
                    && bean.getGendetails().size() > 0) {
                holder.parentLayout.removeAllViews();
                holder.parentLayout.addView(addView(bean.getGendetails(), 0, null));
            } else {
                holder.parentLayout.removeAllViews();
            }
            start = 0;

            // 评论图片
            final LinearLayout picsLayout = holder.picsLayout;
            // Each picture opens the viewer on the whole picture list, starting at its own index
            // ii.
            if (bean.getChatPics() != null && bean.getChatPics().size() > 0) {
                picsLayout.removeAllViews();
                for (int i = 0; i < bean.getChatPics().size(); ++i) {
                    View view = getChatImgView(bean.getChatPics().get(i));
                    final int ii = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BuildingComment.this, GentieBigImageActivity.class);
                            intent.putExtra("chatPics",  bean.getChatPics());
                            intent.putExtra("position", ii);
                            AndroidUtils.draviliaStartActivity(tabActivity, intent);
                        }
                    });
                    picsLayout.addView(view);
                }
            } else {
                picsLayout.removeAllViews();
            }

            // 评论视频
            final LinearLayout videosLayout = holder.videosLayout;
            if (bean.getChatVideos() != null && bean.getChatVideos().size() > 0) {
                videosLayout.removeAllViews();
                for (int i = 0; i < bean.getChatVideos().size(); ++i) {
                    View view = getChatVideoView(bean.getChatVideos().get(i));
                    videosLayout.addView(view);
                }
            } else {
                videosLayout.removeAllViews();
            }

            holder.comment_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text goes into content for the share buttons in onClick, and the sheet
                    // then opens centred over the screen.
                    content = "来自#房讯通#网友对#" + buildingName + "#的评论：“"
                            + bean.getContent().trim() + "”" + " #房讯通——全球领先的房地产多媒体互动平台# "
                            + "http://www.housing-portal.example/m";
                    pop.showAtLocation(BuildingComment.this.layout, Gravity.CENTER, 0, 0);
                }
            });
            holder.comment_up1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AndroidUtils.isOnline(BuildingComment.this)) {
                        // The icon's parent is passed so update can find the count label and icon
                        // beside it.
                        update((View) v.getParent(), bean.getId(), "up");
                    } else {
                        AndroidUtils.showToast(BuildingComment.this, ToastText.OFFLINE_NETWORK);
                    }
                }
            });
            holder.comment_down1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AndroidUtils.isOnline(BuildingComment.this)) {
                        update((View) v.getParent(), bean.getId(), "down");
                    } else {
                        AndroidUtils.showToast(BuildingComment.this, ToastText.OFFLINE_NETWORK);
                    }
                }
            });
            return convertView;
        }
    }

    private int event_x = 0;
    private int event_y = 0;

    // 盖楼
    public View addView(ArrayList<BuildingCommentBean> childsArrayList, int len, LinearLayout view) {
        LinearLayout wai = (LinearLayout) View.inflate(BuildingComment.this, R.layout.gailou_item, null);
        final LinearLayout picsLayout = (LinearLayout) wai.findViewById(R.id.picsLayout);
        final LinearLayout videosLayout = (LinearLayout) wai.findViewById(R.id.videosLayout);
        ImageView iv_icon_gailou = (
                ImageView) (wai.findViewById(R.id.iv_icon_gailou));
        TextView tv_name_gailou_item = (TextView) wai
                .findViewById(R.id.tv_name_gailou_item);
        if (!TextUtils.isEmpty(childsArrayList.get(len).getName().trim())) {
            tv_name_gailou_item.setText(childsArrayList.get(len).getName().trim());
        }

        if (childsArrayList.get(len).getLogochatpic() != null && !childsArrayList.get(len).getLogochatpic().equals("")) {
            String picUrl = childsArrayList.get(len).getLogochatpic();
            final ImageView iView = iv_icon_gailou;
            Bitmap d = AsyncImageLoader.loadDrawable(BuildingComment.this, picUrl,
                    new ImageCallback() {

                        @Override
                        public void imageLoaded(Bitmap d, int cbId) {
                            if (d != null) {
                                iView.setImageBitmap(d);
                                iView.invalidate();
                            }
                        }
                    }, 0, R.drawable.building_comment_icon);
            if (d != null) {
                iView.setImageBitmap(d);
                iView.invalidate();
            }
        } else {
            iv_icon_gailou.setImageResource(R.drawable.building_comment_icon);
        }

        // 评论图片
        if (childsArrayList.get(len).getChatPics() != null && childsArrayList.get(len).getChatPics().size() > 0) {
            picsLayout.removeAllViews();
            for (int i = 0; i < childsArrayList.get(len).getChatPics().size(); ++i) {
                View view2 = getChatImgView(childsArrayList.get(len).getChatPics().get(i));
                final int ii = i;
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BuildingComment.this, GentieBigImageActivity.class);
                        intent.putExtra("chatPics",  childsArrayList.get(len).getChatPics());
                        intent.putExtra("position", ii);
                        AndroidUtils.draviliaStartActivity(tabActivity, intent);
                    }
                });
                picsLayout.addView(view2);
            }
        } else {
            picsLayout.removeAllViews();
        }

        // 评论视频
        if (childsArrayList.get(len).getChatVideos() != null && childsArrayList.get(len).getChatVideos().size() > 0) {
            videosLayout.removeAllViews();
            for (int i = 0; i < childsArrayList.get(len).getChatVideos().size(); ++i) {
                View view3 = getChatVideoView(childsArrayList.get(len).getChatVideos().get(i));
                videosLayout.addView(view3);
            }
        } else {
            videosLayout.removeAllViews();
        }

        // The last entry shows 1 and has no inner box; it adds itself to view only when it lies
        // past gailou_len, because shallower entries are attached by their caller. With gailou_len
        // 0 and a single reply, view is null and nothing is added to it.
        if (len == childsArrayList.size() - 1) {
            TextView textV = (TextView) wai.findViewById(R.id.tv);
            textV.setText(childsArrayList.get(len).getContent().trim());
            TextView num = (TextView) wai.findViewById(R.id.num_gailou);
            num.setText("1");
            wai.findViewById(R.id.ll_nei).setVisibility(View.GONE);
            if (len > gailou_len) {
                view.addView(wai);
            }
        } else if (len == gailou_len) {
            TextView textV = (TextView) wai.findViewById(R.id.tv);
            textV.setText(childsArrayList.get(len).getContent().trim());
            TextView num = (TextView) wai.findViewById(R.id.num_gailou);
            num.setText(childsArrayList.size() - len + "");
            LinearLayout ll_nei = (LinearLayout) wai.findViewById(R.id.ll_nei);
            addView(childsArrayList, len + 1, ll_nei);
        } else if (len > gailou_len) {
            TextView textV = (TextView) wai.findViewById(R.id.tv);
            textV.setText(childsArrayList.get(len).getContent().trim());
            TextView num = (TextView) wai.findViewById(R.id.num_gailou);
            num.setText(childsArrayList.size() - len + "");
            wai.findViewById(R.id.ll_nei).setVisibility(View.GONE);
            addView(childsArrayList, len + 1, view);
            view.addView(wai);
            wai = null;
        } else {
            TextView textV = (TextView) wai.findViewById(R.id.tv);
            TextView num = (TextView) wai.findViewById(R.id.num_gailou);
            num.setText(childsArrayList.size() - len + "");
            textV.setText(childsArrayList.get(len).getContent().trim());
            LinearLayout ll_nei = (LinearLayout) wai.findViewById(R.id.ll_nei);
            ll_nei.addView(addView(childsArrayList, len + 1, wai));
        }

        return wai;
    }

    /**
     * Inflates a thumbnail for one picture; FinalBitmap loads attaiconurl into it with bmp as
     * placeholder, and an empty or null URL leaves the image as inflated.
     */
    public View getChatImgView(ChatPic chatPic) {
        View view = getLayoutInflater().inflate(R.layout.building_coment_picvideo, null);
        ImageView recommendPic = (ImageView) view.findViewById(R.id.buildingCommentPicVideo);
        String imgUrl = chatPic.getAttaiconurl();
        if (imgUrl != null && !imgUrl.equals("")){
            fb.display(recommendPic, imgUrl, bmp);
        }
        return view;
    }

    /**
     * Inflates a thumbnail for one video the same way as getChatImgView; tapping the image plays
     * attaurl.
     */
    public View getChatVideoView(final ChatVideo chatVideo) {
        View view = this.getLayoutInflater().inflate(R.layout.building_coment_video, null);
        ImageView recommendPic = (ImageView) view.findViewById(R.id.buildingCommentPicVideo);
        String imgUrl = chatVideo.getAttaiconurl();
        if (imgUrl != null && !imgUrl.equals("")){
            fb.display(recommendPic, imgUrl, bmp);
        }
        recommendPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlay(chatVideo.getAttaurl());
            }
        });
        return view;
    }

    public void videoPlay(final String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setType("video/*");
        intent.setDataAndType(uri, "video/*");
        AndroidUtils.draviliaStartActivity(tabActivity, intent);
    }

    /**
     * Slides view horizontally from startX to endX over 300 ms; fillAfter keeps it drawn at endX
     * after the animation, while its layout position stays unchanged.
     */
    public void trans(View view, int startX, int endX) {
        TranslateAnimation translateAnimation = new TranslateAnimation(startX,
                endX, 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    /**
     * Serializes the building to the offline cache under a spec folder, in a file named by the MD5
     * of url plus floor, creating the folder first. Any failure, such as the bean not being
     * Serializable, is printed and nothing else happens.
     */
    public void saveFloor() {
        try {
            File path = new File(GlobalConstant.OFFLINE_CACHE_PATH + "/spec");
            if (!path.exists()) {
                path.mkdirs();
            }
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
                            new File(GlobalConstant.OFFLINE_CACHE_PATH + "/spec/"
                                            + FileLocalCache.md5(url + "floor"))));
            oos.writeObject(floor);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 写点评
    @Override
    public void onClick(View v) {
        // Handles the write button, the mask, the share sheet's backdrop and its buttons.
        // pop.dismiss at the end runs for every id, so any share choice, the cancel button or a
        // tap on the backdrop closes the sheet.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.iv_write_building_comment:
            Account account = AndroidUtils.getDraviliaAccount(this);
            if (account == null || TextUtils.isEmpty(account.getIloushiuserid())) {
                application.setMsgHandler(msgHandler);
                // A null parentId makes the login screen carry no parent, so the comment written
                // after login is a top-level one.
                parentId = null;
                CommonDialog.showLoginAlertDialog(this, dialogHandler);
            } else {
                Intent intent = new Intent(this, BuildingCommentWrite.class);
                intent.putExtra("city_name", floor.getCity_name());
                intent.putExtra("buildingid", floor.getId());
                intent.putExtra("building_name", floor.getName());
                intent.putExtra("building_type", floor.getBuildingType());
                // msgHandler is registered on the application before the writer opens, as on the
                // reply path.
                application.setMsgHandler(msgHandler);
                AndroidUtils.draviliaStartActivityForResult(tabActivity, intent, 0);
            }
            break;
        case R.id.sina_share_btn:
            // The social share buttons pass a type string and the prepared content to
            // OptionShareActivity.
            Intent toShareSina = new Intent(this, OptionShareActivity.class);
            toShareSina.putExtra("type", "sina");
            toShareSina.putExtra("picPrice", "picPrice");
            toShareSina.putExtra("content", content);
            AndroidUtils.draviliaStartActivity(tabActivity, toShareSina);
            break;
        case R.id.qq_share_btn:
            Intent toShareQQ = new Intent(this, OptionShareActivity.class);
            toShareQQ.putExtra("type", "qq");
            toShareQQ.putExtra("picPrice", "picPrice");
            toShareQQ.putExtra("content", content);
            AndroidUtils.draviliaStartActivity(tabActivity, toShareQQ);
            break;
        case R.id.renren_share_btn:
            Intent toShareRenren = new Intent(this, OptionShareActivity.class);
            toShareRenren.putExtra("type", "renren");
            toShareRenren.putExtra("picPrice", "picPrice");
            toShareRenren.putExtra("content", content);
            AndroidUtils.draviliaStartActivity(tabActivity, toShareRenren);
            break;
        case R.id.weixin_share_btn:
            WeixinUtil w1 = new WeixinUtil(this);
            // Without support the toast shows and the break skips the launch; the sheet still
            // closes below.
            if (!w1.isWeixin()){
                AndroidUtils.showToast(this, ToastText.WEIXINNOTSUPPORT);
                break;
            }
            Intent toShareWeixin = new Intent(this, OptionShareActivity.class);
            // The picture is attached only when the cached share image exists and is non-empty.
            if (buildingDetailTab.shareImageString != null){
                File picFile = new File(buildingDetailTab.shareImageString);
                if (picFile.exists() && picFile.length() != 0){
                    toShareWeixin.putExtra("picUrl", buildingDetailTab.shareImageString);
                }
            }
            toShareWeixin.putExtra("title", floor.getName());
            toShareWeixin.putExtra("type", "weixin");
            toShareWeixin.putExtra("content", content);
            AndroidUtils.draviliaStartActivity(tabActivity, toShareWeixin);
            break;
        case R.id.weixinfriends_share_btn:
            WeixinUtil w = new WeixinUtil(this);
            if (!w.isWeixin()){
                AndroidUtils.showToast(this, ToastText.WEIXINNOTSUPPORT);
                break;
            }
            Intent toShareWeixinfriends = new Intent(this, OptionShareActivity.class);
            if (floor.getTitlePagePic() != null){
                // The title-page picture is looked up in the file cache by the MD5 of its URL.
                String str = FileLocalCache.cacheDir + "/" + FileLocalCache.md5(floor.getTitlePagePic());
                File picFile = new File(str);
                if (picFile.exists() && picFile.length() != 0){
                    toShareWeixinfriends.putExtra("picUrl", str);
                }
            }
            toShareWeixinfriends.putExtra("title", floor.getName());
            toShareWeixinfriends.putExtra("type", "weixinfriends");
            toShareWeixinfriends.putExtra("erweima", floor.getErweima());
            toShareWeixinfriends.putExtra("content", content);
            AndroidUtils.draviliaStartActivity(tabActivity, toShareWeixinfriends);
            break;
        case R.id.message_share_btn:
            // smsto: with no number opens a blank message with content as its body.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", content);
            AndroidUtils.draviliaStartActivity(tabActivity, intent);
            break;
        case R.id.mail_share_btn:
            try {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                String emailSubject = "内容分享";
                email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
                email.putExtra(android.content.Intent.EXTRA_TEXT, content);
                // Attaches a PNG from the app's spec folder on external storage, named by
                // md5PricePic of the chat URL plus buildingDetail.
                email.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dravilia/spec/"
                        + FileLocalCache.md5PricePic(floor.getChatxmlurl()+"buildingDetail") + ".png")));
                AndroidUtils.draviliaStartActivityForResult(tabActivity, Intent.createChooser(email, "请选择邮件发送软件"), 1001);
            } catch (Exception e) {
                AndroidUtils.showToast(this, ToastText.EMAILNOTSUPPORT);
            }
            break;
        }
        pop.dismiss();
    }

    /**
     * Closes the reply popup on any key-down from its content and returns false, so the event is
     * not consumed here.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v == gentie_popup.getContentView() && event.getAction() == KeyEvent.ACTION_DOWN) {
            gentie_popup.dismiss();
        }
        return false;
    }

    /**
     * Builds the full-screen share sheet once; its backdrop and all eight buttons report to
     * onClick, and a row's share icon shows it.
     */
    public void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (RelativeLayout) inflater.inflate(R.layout.building_share_option_layout, null);
        pop = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layout.setOnClickListener(this);
        Button optBtn = (Button) layout.findViewById(R.id.sina_share_btn);
        optBtn.setOnClickListener(this);
        Button optBtn1 = (Button) layout.findViewById(R.id.qq_share_btn);
        optBtn1.setOnClickListener(this);
        Button optBtn2 = (Button) layout.findViewById(R.id.mail_share_btn);
        optBtn2.setOnClickListener(this);
        Button optBtn3 = (Button) layout.findViewById(R.id.message_share_btn);
        optBtn3.setOnClickListener(this);
        Button optBtn4 = (Button) layout.findViewById(R.id.cancel_share_btn);
        optBtn4.setOnClickListener(this);
        Button optBtn5 = (Button)layout.findViewById(R.id.weixin_share_btn);
        optBtn5.setOnClickListener(this);
        Button optBtn6 = (Button)layout.findViewById(R.id.renren_share_btn);
        optBtn6.setOnClickListener(this);
        Button optBtn7 = (Button)layout.findViewById(R.id.weixinfriends_share_btn);
        optBtn7.setOnClickListener(this);
    }
    /**
     * Share text set by a row's share icon and read by the share buttons in onClick; it stays null
     * until a share icon is tapped.
     */
    private String content;
}
