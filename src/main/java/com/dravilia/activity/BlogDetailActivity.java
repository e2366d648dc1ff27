/*
 * Shows one Sina Weibo post handed over in the launching Intent (extras "bib2" and "accessToken"):
 * its author photo, text, middle-size picture and a paged list of its comments, plus a flip-over
 * view of the original picture that can be dragged and zoomed. onCreate builds this screen only
 * when the device is online; otherwise it shows an offline layout. LoadDataAsyncTask fetches the
 * comment count and one page of comments off the main thread, and onPostExecute then adds rows
 * through createCommentView. The fields tag, page, commentList and currentCommentList carry state
 * between onClick and the task. onClick also toggles a favourite in both the local BeanItem store
 * and the app server, and opens the repost, comment and share screens.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.bean.BlogItemComment;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.BackListen;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.LrTranUtils;
import com.dravilia.utils.MutTouchListener;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 微博详细信息
 */
public class BlogDetailActivity extends DraviLiaStructActivity implements
		OnClickListener {

	public static String CURRENT_PIC_PATH = "";

	private BlogItemBean2 blog;

	private LayoutInflater inflater;

	private ImageView blogPicImageView;

	private Bitmap blogPicBitmap;

	/**
	 * Raw comment count string written by the background task. onPostExecute treats null or empty
	 * as zero, and it is also sent and stored when the post is collected.
	 */
	private String commentCount;

	private TextView commentCountTV;

	private ImageView ibtnLeft, ibtnRight;

	private TextView textTitle;

	// 大图的返回按钮和保存图片按钮
	private ImageButton returnPic, savePic;

	// 新浪微博访问令牌
	private String accessToken;

	// 加载更多文字
	private TextView footerText;

	private Bitmap defImg;

	private FinalBitmap fb;

	//微博详情中的评论列表布局
	private LinearLayout blogDetailLayout;

	//刷新微博评论
	private ImageButton fresh_comment;

	//存放微博评论的集合
	private ArrayList<BlogItemComment> commentList = new ArrayList<BlogItemComment>();

	/**
	 * Holds only the page returned by the latest load. createCommentView draws it and then
	 * replaces it with a new empty list, so each load-more adds only its own rows.
	 */
	private ArrayList<BlogItemComment> currentCommentList = new ArrayList<BlogItemComment>();

	private PopupWindow popup;

	private RelativeLayout layout;

	/**
	 * Parsed from commentCount in onPostExecute. The footer refuses to load more once commentList
	 * holds at least this many items.
	 */
	private int commentTotalCount = 0;

	/**
	 * Weibo page index, starting at 1. Refresh resets it to 1 and load-more increments it before
	 * building the request URL.
	 */
	private int page = 1;

	/**
	 * Comments requested per page; this is the count parameter of every comments/show URL.
	 */
	private int count = 20;

	/**
	 * Mode flag shared with LoadDataAsyncTask. With "first" the task builds its own URL from page,
	 * "fresh" makes onPostExecute replace the list, and any other value makes it append.
	 */
	private String tag = "first";

	//刷新微博评论的进度条
	private ProgressBar blog_detail_dialog;

	// 评论加载更多布局
	private RelativeLayout footerLayout;

	/*
	 * 显示大图的效果
	 */
	//切换效果布局设置
	private ViewGroup viewGroup;

	//首次显示布局界面
	public ScrollView firstLayout;

	//文字底布翻转布局界面
	private RelativeLayout rotateLayout;

	//图片
	private ImageView bigPic;

	//图片手势移动，缩放类
	private MutTouchListener mutTouchListener;

	//系统共享存储
	private SystemSettingSharedPreferencesUtils sssp;

	/*
	 * 微博收藏的操作
	 */
	private boolean collectFlag = false;

	/**
	 * Local favourites store, obtained in initBlogContent and used again by the favourite toggle
	 * in onClick.
	 */
	private BeanItem bi = null;

	/*
	 *	控制触屏事件的Handler 
	 * */
	private Handler mutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mutTouchListener.initWH();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Offline: only the offline layout and BackListen are set up, and none of the fields below
		// are assigned.
		if (AndroidUtils.isOnline(BlogDetailActivity.this)) {
			fb = FinalBitmap.create(getApplicationContext(),
					GlobalConstant.cacheDir);
			defImg = AndroidUtils.readBitMap(BlogDetailActivity.this,
					R.drawable.loushi_quatation_default);
			getIntent();

			setContentView(R.layout.blog_detail);

			sssp = new SystemSettingSharedPreferencesUtils(this);

			// Must run before textTitle.setText and the ibtnLeft/ibtnRight listener calls below,
			// which would otherwise use null fields.
			initTitleViews();

			viewGroup = (ViewGroup) findViewById(R.id.mainLayout);
			// Keeps the children's drawing caches for animations; LrTranUtils runs its flip
			// animation on this group.
			viewGroup.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

			//首次显示布局界面
			firstLayout = (ScrollView) findViewById(R.id.firstRotateLayout);

			blog_detail_dialog = (ProgressBar) findViewById(R.id.blog_detail_dialog);

			bigPic = (ImageView) findViewById(R.id.bigPic);

			// bigPic's gestures go through this listener, and initWH is called again each time a
			// new bitmap is placed in bigPic.
			mutTouchListener = new MutTouchListener(bigPic, this);

			bigPic.setOnTouchListener(mutTouchListener);

			//刷新评论按钮
			fresh_comment = (ImageButton) findViewById(R.id.fresh_comment);

			fresh_comment.setOnClickListener(this);

			//文字底布翻转布局界面
			rotateLayout = (RelativeLayout) findViewById(R.id.rotateLayout);

			bigPic.setFocusable(true);

			bigPic.setClickable(true);

			bigPic.setOnClickListener(this);

			// 评论列表布局
			blogDetailLayout = (LinearLayout) findViewById(R.id.blog_detail_comment_list_layout);

			inflater = LayoutInflater.from(BlogDetailActivity.this);

			footerText = (TextView) findViewById(R.id.blog_detail_comment_text);

			footerLayout = (RelativeLayout) findViewById(R.id.blog_detail_footer_layout);

			footerLayout.setOnClickListener(this);

			blogPicImageView = (ImageView) findViewById(R.id.blog_detail_blog_pic);

			blogPicImageView.setOnClickListener(this);

			textTitle.setText("微博评楼");

			ibtnLeft.setOnClickListener(this);

			ibtnRight.setOnClickListener(this);

			//获取Intent传递过来的值
			blog = (BlogItemBean2) getIntent().getExtras().get("bib2");
			// blog and accessToken must be read before initBlogContent and the load task, because
			// both use them straight away.
			accessToken = getIntent().getExtras().getString("accessToken");

			// 初始化Buttons
			initButtons();

			// 初始化Blog详情信息
			initBlogContent();

			/*
			 * 微博转发、评论、分享响应的信息
			 */
			initPopupWindow();

			//加载评论信息
			new LoadDataAsyncTask("").execute(tag);
		} else {
			setContentView(R.layout.network_offline);
			new BackListen(this);
		}
	}

	/**
	 * Builds a full-screen share sheet. Every button and the background layout send their clicks
	 * to onClick, which dismisses the sheet afterwards.
	 */
	public void initPopupWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.building_share_option_layout, null);
		popup = new PopupWindow(layout,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layout.setOnClickListener(this);
		Button sina = (Button) layout.findViewById(R.id.sina_share_btn);
		sina.setOnClickListener(this);
		Button qq = (Button) layout.findViewById(R.id.qq_share_btn);
		qq.setOnClickListener(this);
		Button renren = (Button) layout.findViewById(R.id.renren_share_btn);
		renren.setOnClickListener(this);
		Button weixin = (Button) layout.findViewById(R.id.weixin_share_btn);
		weixin.setOnClickListener(this);
		Button mail = (Button) layout.findViewById(R.id.mail_share_btn);
		mail.setOnClickListener(this);
		Button message = (Button) layout.findViewById(R.id.message_share_btn);
		message.setOnClickListener(this);
		Button cancel = (Button) layout.findViewById(R.id.cancel_share_btn);
		cancel.setOnClickListener(this);
		//朋友圈
		Button weixinfriends = (Button) layout.findViewById(R.id.weixinfriends_share_btn);
		weixinfriends.setOnClickListener(this);
	}

	private void initTitleViews() {
		ibtnLeft = (ImageView) findViewById(R.id.title_btn_left);
		ibtnRight = (ImageView) findViewById(R.id.title_btn_right);
		textTitle = (TextView) findViewById(R.id.tv_title_text);
		ibtnLeft.setOnClickListener(this);
		ibtnRight.setOnClickListener(this);

		returnPic = (ImageButton) findViewById(R.id.returnPic);
		savePic = (ImageButton) findViewById(R.id.savePic);
		returnPic.setOnClickListener(this);
		savePic.setOnClickListener(this);
	}

	/**
	 * 初始化Blog详情信息
	 */
	private void initBlogContent() {
		ImageView iv = (ImageView) findViewById(R.id.blog_detail_user_photo);
		// The avatar loads through FinalBitmap with default_big as a placeholder; with no URL the
		// placeholder resource is set directly.
		if (blog.getProfile_image_url() != null) {
			String picUrl = blog.getProfile_image_url();
			Bitmap bmpBitmap = AndroidUtils.readBitMap(BlogDetailActivity.this,
					R.drawable.default_big);
			fb.display(iv, picUrl, bmpBitmap);
		} else {
			iv.setImageResource(R.drawable.default_big);
		}

		TextView nameTV = (TextView) findViewById(R.id.blog_detail_user_name);

		nameTV.setText(blog.getScreen_name());

		TextView contentTV = (TextView) findViewById(R.id.blog_detail_content);

		contentTV.setText(blog.getText());

		commentCountTV = (TextView) findViewById(R.id.blog_detail_comment_num);

		// Visibility depends on original_pic being non-empty, but the image loaded into the
		// thumbnail is the middle-size URL.
		if (blog.getOriginal_pic() != null
				&& !blog.getOriginal_pic().equals("")) {

			blogPicImageView.setVisibility(View.VISIBLE);
			String picUrl = blog.getBmiddle_pic();
			fb.display(blogPicImageView, picUrl, defImg);
		} else {
			blogPicImageView.setVisibility(View.GONE);
		}
		//设置首次滑动显示的大图
		if (blog.getBmiddle_pic() != null
				&& !blog.getBmiddle_pic().equals("")) {
			// Guarded by bmiddle_pic but loads original_pic into bigPic. A bitmap returned
			// directly is shown at once, and the callback covers a bitmap delivered later; both
			// paths call initWH.
			String picUrl = blog.getOriginal_pic();
			//下载微博原图
			Bitmap loadedBitmap = AsyncImageLoader.loadDrawable(
					BlogDetailActivity.this, picUrl, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, int i) {
							if (bitmap != null) {
								bigPic.setImageBitmap(bitmap);
								bigPic.invalidate();
								mutTouchListener.initWH();
							}
						}
					}, 0, R.drawable.loushi_quatation_default);
			if (loadedBitmap != null) {
				bigPic.setImageBitmap(loadedBitmap);
				bigPic.invalidate();
				// Waits 500 ms, then posts to mutHandler so initWH runs on the main thread after
				// the new bitmap has been set.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mutHandler.sendEmptyMessage(0);
					}
				}.start();
			}

		}
		//初始化微博收藏按钮
		//收藏图标初始化是否被点亮
		bi = BeanItem.getInstance(BlogDetailActivity.this);
		// Any stored entry with this post id counts as collected, which sets collectFlag and
		// lights the title icon.
		List<BlogItemBean2> bibs = bi
				.getBuildingDetailCollectList(blog.getId());
		if (bibs.size() > 0) {
			collectFlag = true;
			ibtnRight.setImageResource(R.drawable.loushi_quotation_select);
		} else {
			collectFlag = false;
			ibtnRight.setImageResource(R.drawable.loushi_quotation_unselect);
		}
	}

	/**
	 * 初始化Buttons
	 */
	private void initButtons() {
		// 转发
		ImageButton turnToBtn = (ImageButton) findViewById(R.id.blog_detail_turn_to_btn);
		turnToBtn.setOnClickListener(this);
		// 评论
		ImageButton commentBtn = (ImageButton) findViewById(R.id.blog_detail_comment_btn);
		commentBtn.setOnClickListener(this);
		// 分享
		ImageButton shareBtn = (ImageButton) findViewById(R.id.blog_detail_share_btn);
		shareBtn.setOnClickListener(this);
	}

	/**
	 * 各种按钮的点击处理函数
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Clicks that arrive while the activity is finishing are ignored entirely.
		if (!isFinishing()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				AndroidUtils.draviliaFinish(this);
				break;
			case R.id.title_btn_right:
				/*
				 * 微博收藏
				 */
				blog.setAccessToken(accessToken);
				// Toggle: the server request runs on a background thread with no result check,
				// while the local store, toast, icon and flag change at once. With no account the
				// server call is skipped, but the local change still happens.
				if (!collectFlag) {
					//提交服务器
					new Thread() {
						@Override
						public void run() {
							Account account = AndroidUtils
									.getDraviliaAccount(BlogDetailActivity.this);
							if (account != null) {
								final String iloushiuserid = account
										.getIloushiuserid();

								String url = "http://api.appserver.example/app4/collectweibo/add.do";
								Map<String, String> params = new HashMap<String, String>();
								/*收藏类型 1 sina*/
								params.put("type", "1");
								/*微博发布者*/
								params.put("name",
										blog.getScreen_name());
								/*微博时间*/
								params.put("createtime",
										blog.getCreated_at());
								params.put("token", accessToken);
								/*微博内容*/
								params.put("countent",
										blog.getText());
								/*头像链接地址*/
								params.put("logopic",
										blog.getProfile_image_url());
								/*图片链接*/
								params.put("img",
										blog.getOriginal_pic());
								/*微博id*/
								params.put("weiboid", blog.getId());
								/*客户端用户id*/
								params.put("appclinetuserid",
										iloushiuserid);
								params.put("link_url", blog.getuId());
								params.put("comments_count", commentCount);

								try {
									new ConnectUtil(BlogDetailActivity.this)
											.post(url, params, false, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}.start();
					//添加本地库
					blog.setCommentCount(commentCount);
					// commentCount is null here if the load task has not finished yet, and that
					// value is stored with the post.
					bi.addItem(blog, "blogcomment_collect");
					AndroidUtils.showToast(BlogDetailActivity.this,
							ToastText.SHOUCANG_SUCC);
					ibtnRight
							.setImageResource(R.drawable.loushi_quotation_select);
					collectFlag = true;
				} else {
					new Thread() {
						@Override
						public void run() {
							Account account = AndroidUtils
									.getDraviliaAccount(BlogDetailActivity.this);
							if (account != null) {
								String iloushiuserid = null;
								iloushiuserid = account.getIloushiuserid();
								String url = "http://api.appserver.example/app4/collectweibo/deletebyid.do";
								Map<String, String> params = new HashMap<String, String>();
								/*微博id*/
								params.put("weiboid", blog.getId());
								/*客户端用户id*/
								params.put("appclinetuserid",
										iloushiuserid);
								/*收藏类型*/
								params.put("type", "1");
								try {
									new ConnectUtil(BlogDetailActivity.this)
											.post(url, params, false, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
					// Removes the post from the local store; the server delete runs separately in
					// the thread above.
					bi.deleteBlogComment(blog);
					collectFlag = false;
					AndroidUtils.showToast(BlogDetailActivity.this,
							ToastText.SHOUCANG_CANCEL);
					ibtnRight
							.setImageResource(R.drawable.loushi_quotation_unselect);
				}
				break;
			case R.id.blog_detail_turn_to_btn:
				// Repost screen. picUrl is a file in FileLocalCache.cacheDir named by the md5 of
				// the middle-picture URL; with no middle picture a fixed launch image under
				// CACHE_PATH is used. The share cases below build picUrl the same way.
				Intent sinaReport = new Intent(BlogDetailActivity.this,
						OptionShareActivity.class);
				// 转发标志
				sinaReport.putExtra("type", "sinareport");
				//转发图片地址
				if (blog.getBmiddle_pic() != null) {
					String picUrlString = FileLocalCache.cacheDir + "/"
							+ FileLocalCache.md5(blog.getBmiddle_pic());
					sinaReport.putExtra("picUrl", picUrlString);
				} else {
					sinaReport.putExtra("picUrl", GlobalConstant.CACHE_PATH
							+ "/spec/lanch_bg.png");
				}
				//转发内容
				sinaReport.putExtra("content", blog.getText());
				sinaReport.putExtra("repostId", blog.getId());
				// repostId and commentId both carry the post id.
				sinaReport.putExtra("commentId", blog.getId());
				AndroidUtils.draviliaStartActivity(BlogDetailActivity.this,sinaReport);
				break;
			case R.id.blog_detail_comment_btn:
				/**
				 * 新浪微博评论
				 */
				
				Intent sinaComment = new Intent(BlogDetailActivity.this,
						OptionShareActivity.class);
				// 评论标志
				sinaComment.putExtra("type", "sinacomment");
				//评论图片地址
				if (blog.getBmiddle_pic() != null) {
					String picUrlString = FileLocalCache.cacheDir + "/"
							+ FileLocalCache.md5(blog.getBmiddle_pic());
					sinaComment.putExtra("picUrl", picUrlString);
				} else {
					sinaComment.putExtra("picUrl", GlobalConstant.CACHE_PATH
							+ "/spec/lanch_bg.png");
				}
				//评论内容
				sinaComment.putExtra("content", blog.getText());
				sinaComment.putExtra("repostId", blog.getId());
				sinaComment.putExtra("commentId", blog.getId());
				AndroidUtils.draviliaStartActivity(BlogDetailActivity.this,sinaComment);
				break;
			case R.id.blog_detail_share_btn:
				// Opens the share sheet; this is the one click that the dismiss at the end of
				// onClick skips.
				popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
				break;
			case R.id.blog_detail_blog_pic:
				//翻转图片动画显示
				LrTranUtils.applyRotation(viewGroup, firstLayout, rotateLayout);
				new Thread() {
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mutHandler.sendEmptyMessage(0);
					}
				}.start();
				break;

			case R.id.fresh_comment:

				// One full turn about the button's centre over 500 ms, as visual feedback for the
				// refresh.
				RotateAnimation rotate = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
						0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(500);

				fresh_comment.startAnimation(rotate);

				//下载访问新浪资源路径
				page = 1;
				// Refresh always requests page 1 with an explicit URL, and tag "fresh" tells
				// onPostExecute to clear the old rows and replace commentList.
				String strUrl = "https://api.weibo.com/2/comments/show.json?access_token="
						+ accessToken + "&id=" + blog.getId() + "&count="
						+ count + "&page=" + page;
				tag = "fresh";
				new LoadDataAsyncTask(strUrl).execute("");

				break;
			case R.id.blog_detail_footer_layout:
				// Example: total 45 and count 20. After pages 1 and 2 the list holds 40, which is
				// less than 45, so page 3 is requested; after it arrives 45 >= 45 and the toast is
				// shown instead.
				if (commentList.size() >= commentTotalCount) {
					AndroidUtils
							.showToast(BlogDetailActivity.this, ToastText.COMMENTLOADED);
					break;
				}
				tag = "more";

				// page is advanced before the request and is not reduced again if the request
				// returns nothing.
				page++;

				String strUrl2 = "https://api.weibo.com/2/comments/show.json?access_token="
						+ accessToken + "&id=" + blog.getId() + "&count="
						+ count + "&page=" + page;

				new LoadDataAsyncTask(strUrl2).execute("");
				break;
			// The same rotation call flips back from the big picture to the detail view.
			case R.id.returnPic:

				//翻转图片动画显示
				LrTranUtils.applyRotation(viewGroup, firstLayout, rotateLayout);
				break;

			case R.id.savePic:

				AndroidUtils.showToast(BlogDetailActivity.this,
						ToastText.DOWNLOAD_SUCC);
				break;
			// 分享到新浪微博
			case R.id.sina_share_btn:
				Intent toShareSina = new Intent(BlogDetailActivity.this,
						OptionShareActivity.class);
				toShareSina.putExtra("type", "sina");
				if (blog.getBmiddle_pic() != null) {
					String picUrlString = FileLocalCache.cacheDir + "/"
							+ FileLocalCache.md5(blog.getBmiddle_pic());
					toShareSina.putExtra("picUrl", picUrlString);
				} else {
					toShareSina.putExtra("picUrl", GlobalConstant.CACHE_PATH
							+ "/spec/lanch_bg.png");
				}
				toShareSina.putExtra("content", blog.getText());

				AndroidUtils.draviliaStartActivity(BlogDetailActivity.this,toShareSina);

				break;
			// QQ分享
			case R.id.qq_share_btn:
				Intent toShareQQ = new Intent(BlogDetailActivity.this,
						OptionShareActivity.class);
				toShareQQ.putExtra("type", "qq");
				if (blog.getBmiddle_pic() != null) {
					String picUrlString = FileLocalCache.cacheDir + "/"
							+ FileLocalCache.md5(blog.getBmiddle_pic());
					toShareQQ.putExtra("picUrl", picUrlString);
				} else {
					toShareQQ.putExtra("picUrl", GlobalConstant.CACHE_PATH
							+ "/spec/lanch_bg.png");
				}
				toShareQQ.putExtra("content", blog.getText());

				AndroidUtils.draviliaStartActivity(BlogDetailActivity.this,toShareQQ);

				break;
			// 人人分享
			case R.id.renren_share_btn:

				Intent toShareRenren = new Intent(BlogDetailActivity.this,
						OptionShareActivity.class);
				toShareRenren.putExtra("type", "renren");
				if (blog.getBmiddle_pic() != null) {
					String picUrlString = FileLocalCache.cacheDir + "/"
							+ FileLocalCache.md5(blog.getBmiddle_pic());
					toShareRenren.putExtra("picUrl", picUrlString);
				} else {
					toShareRenren.putExtra("picUrl", GlobalConstant.CACHE_PATH
							+ "/spec/lanch_bg.png");
				}
				toShareRenren.putExtra("picUrl2", blog.getBmiddle_pic());
				toShareRenren.putExtra("content", blog.getText());

				AndroidUtils.draviliaStartActivity(BlogDetailActivity.this,toShareRenren);

				break;
			// 微信分享
			case R.id.weixin_share_btn:

				Intent toShareWeixin = new Intent(BlogDetailActivity.this,
						OptionShareActivity.class);
				toShareWeixin.putExtra("type", "weixin");
				if (blog.getBmiddle_pic() != null) {
					String picUrlString = FileLocalCache.cacheDir + "/"
							+ FileLocalCache.md5(blog.getBmiddle_pic());
					toShareWeixin.putExtra("picUrl", picUrlString);
				} else {
					toShareWeixin.putExtra("picUrl", GlobalConstant.CACHE_PATH
							+ "/spec/lanch_bg.png");
				}
				toShareWeixin.putExtra("content", blog.getText());

				AndroidUtils.draviliaStartActivity(BlogDetailActivity.this,toShareWeixin);
				break;
			//微信朋友圈分享
			case R.id.weixinfriends_share_btn:

				Intent toShareWeixinFriends = new Intent(BlogDetailActivity.this,
						OptionShareActivity.class);
				toShareWeixinFriends.putExtra("type", "weixinfriends");
				if (blog.getBmiddle_pic() != null) {
					String picUrlString = FileLocalCache.cacheDir + "/"
							+ FileLocalCache.md5(blog.getBmiddle_pic());
					toShareWeixinFriends.putExtra("picUrl", picUrlString);
				} else {
					toShareWeixinFriends.putExtra("picUrl", GlobalConstant.CACHE_PATH
							+ "/spec/lanch_bg.png");
				}
				toShareWeixinFriends.putExtra("content", blog.getText());

				AndroidUtils.draviliaStartActivity(BlogDetailActivity.this,toShareWeixinFriends);
				break;

			// 短信
			case R.id.message_share_btn:

				// The smsto URI carries no recipient, so only the body text is filled in.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:"));
				intent.putExtra("sms_body", blog.getText());

				AndroidUtils.draviliaStartActivity(BlogDetailActivity.this,intent);

				break;
			// 邮箱
			case R.id.mail_share_btn:

				// Any exception while building or starting the mail chooser shows the
				// not-supported toast.
				try {
					String picUrlString;
					//分享图片地址
					if (blog.getBmiddle_pic() != null) {
						picUrlString = FileLocalCache.cacheDir + "/"
								+ FileLocalCache.md5(blog.getBmiddle_pic());
					} else {
						picUrlString = GlobalConstant.CACHE_PATH
								+ "/spec/lanch_bg.png";
					}

					Intent email = new Intent(android.content.Intent.ACTION_SEND);
					// 设置内容格式
					email.setType("text/plain");
					// 设置邮件主题
					String emailSubject = "内容分享";
					email
							.putExtra(android.content.Intent.EXTRA_SUBJECT,
									emailSubject);
					// 设置邮件内容
					email.putExtra(android.content.Intent.EXTRA_TEXT,
							blog.getText());
					// 添加附件
					email.putExtra(Intent.EXTRA_STREAM, Uri
							.fromFile(new File(picUrlString)));
					// Attaches the cached picture path as a file URI and starts the chooser with
					// request code 1001.
					AndroidUtils.draviliaStartActivityForResult(BlogDetailActivity.this,Intent.createChooser(
							email, "请选择邮件发送软件"),1001);
				} catch (Exception e) {
					AndroidUtils.showToast(BlogDetailActivity.this, ToastText.EMAILNOTSUPPORT);
				}
				break;
			}
			// Dismisses the share sheet after every handled click, including title and comment
			// buttons, except the one that opens it.
			if (popup != null && v.getId() != R.id.blog_detail_share_btn) {
				popup.dismiss();
			}
		}
	}

	/**
	 * 创建评论列表的View
	 */
	private void createCommentView() {

		// Nothing is added when the last load returned null or an empty page.
		if (currentCommentList == null || currentCommentList.size() <= 0) {
			return;
		}

		for (int i = 0; i < currentCommentList.size(); i++) {
			RelativeLayout convertView = (RelativeLayout) inflater.inflate(
					R.layout.blog_comment_item, null);

			BlogItemComment comment = currentCommentList.get(i);

			TextView nameTV = (TextView) convertView
					.findViewById(R.id.comment_item_user_name);
			nameTV.setText(comment.getName());

			TextView dateTV = (TextView) convertView
					.findViewById(R.id.comment_item_date);

			dateTV.setText(comment.getTime());
			TextView contentTV = (TextView) convertView
					.findViewById(R.id.comment_item_content);
			contentTV.setText(comment.getContent());

			// Rows are appended below the existing ones; only a refresh clears blogDetailLayout
			// first.
			blogDetailLayout.addView(convertView);
		}
		//当前存放评论集合清空，加载更多后仅显示加载后的信息
		currentCommentList = new ArrayList<BlogItemComment>();
	}

	//显示加载评论进度条异步加载网络数据
	private class LoadDataAsyncTask extends
			AsyncTask<String, String, List<BlogItemBean2>> {
		/**
		 * Created anew in each doInBackground call.
		 */
		private ConnectUtil connUtil;

		private String strUrl;

		private ProgressDialog pd = null;

		/**
		 * Empty for the first load, because doInBackground builds that URL itself when tag is
		 * "first".
		 */
		public LoadDataAsyncTask(String strUrl) {
			this.strUrl = strUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//获取评论数量、评论集合时显示进度条
			blog_detail_dialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<BlogItemBean2> doInBackground(String... params) {
			connUtil = new ConnectUtil(BlogDetailActivity.this);
			//获取评论数量
			String countUrl = "https://api.weibo.com/2/statuses/count.json?access_token="
					+ accessToken + "&ids=" + blog.getId();
			// The count is fetched again on every load, so commentTotalCount follows the server on
			// refresh and load-more as well.
			commentCount = connUtil.getSinaCommentCount(countUrl);
			// The first load builds its URL here from the current page, which is still 1.
			if (tag.equals("first")) {
				//获取微博评论
				strUrl = "https://api.weibo.com/2/comments/show.json?access_token="
						+ accessToken + "&id=" + blog.getId() + "&count="
						+ count + "&page=" + page;
				currentCommentList = connUtil
						.getSinaComment(strUrl);
			} else {
				currentCommentList = connUtil.getSinaComment(strUrl);
			}
			// Results travel through the fields commentCount and currentCommentList, which
			// onPostExecute reads on the main thread, not through the return value.
			return null;
		}

		@Override
		protected void onPostExecute(List<BlogItemBean2> result) {
			//获取评论数据完成后进度条消失
			blog_detail_dialog.setVisibility(View.GONE);
			//加载更多字符
			footerText.setText("点击加载更多...");
			// A non-empty commentCount must be a plain integer string, because Integer.parseInt
			// throws on anything else.
			if (commentCount != null && !commentCount.equals("")) {
				
				commentCountTV.setText("评论:" + commentCount + "次");
				commentTotalCount = Integer.parseInt(commentCount);
				
			} else {
				commentCountTV.setText("评论:0次");
				commentTotalCount = 0;
			}

			// For first and load-more loads the new page is appended; a refresh skips this step
			// and is handled just below.
			if (currentCommentList == null || tag.equals("fresh")) {
			} else {
				commentList.addAll(currentCommentList);
			}

			// A refresh replaces commentList with the new page and removes every existing row view
			// before they are redrawn.
			if (currentCommentList != null && tag.equals("fresh")) {
				commentList.clear();
				commentList.addAll(currentCommentList);
				blogDetailLayout.removeAllViews();
			}

			// An empty list after a load ends here, without drawing, and the footer shows that
			// everything is displayed.
			if (commentList == null || commentList.size() <= 0) {
				footerText.setText("已显示全部");
				return;
			}

			if (commentList.size() >= commentTotalCount) {
				footerText.setText("已显示全部");
				tag = "all";
			}
			tag = "more";
			// Draws only currentCommentList, the newest page, and then empties it.
			createCommentView();
		}
	}
}
