/*
 * Shows blog comment entries for BlogCommentActivity: user name, formatted date, text, a
 * cleaned-up source label, avatar and optional thumbnail. FinalBitmap loads both images
 * asynchronously, with defImg as the placeholder. Tapping the thumbnail passes the entry to the
 * RefreshBlogComment callback when it has a getBmiddle_pic value. Tapping the row either calls the
 * activity's showRight or opens BlogDetailActivity with the adapter's access token. The
 * constructor also installs a scroll listener on the ListView that only logs scroll states.
 */
package com.dravilia.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.activity.BlogCommentActivity;
import com.dravilia.activity.BlogDetailActivity;
import com.dravilia.activity.R;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.DateFormatUtil;
import com.dravilia.utils.DebugUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BlogListAdapter extends BaseAdapter {
	private FinalBitmap fb;
	private Bitmap defImg;
	
	private String accessToken;
	private LayoutInflater mInflater;
	List<BlogItemBean2> blogItemList;
	private BlogCommentActivity context;
	private RefreshBlogComment callback;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	public BlogListAdapter(FinalBitmap fb, Bitmap defImg, BlogCommentActivity context,
			List<BlogItemBean2> result, String accessToken, ListView listView, RefreshBlogComment callback) {
		this.fb = fb;
		this.defImg = defImg;
		this.blogItemList = result;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.accessToken = accessToken;
		this.callback = callback;
		asyncImageLoader = new AsyncImageLoader();
		this.listView = listView;
		// Installs this adapter's scroll listener on the list, replacing any listener set before.
		this.listView.setOnScrollListener(onScrollListener);
	}
	
	public int getCount() {
		return blogItemList != null ? blogItemList.size() : 0;
	}

	public Object getItem(
			int position) {
		return blogItemList != null ? blogItemList.get(position)
				: null;
	}

	public long getItemId(
			int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.blog_comment_list_item2,
					null);
			holder = new ViewHolder();
			holder.username = (TextView) convertView.findViewById(R.id.blog_comment_username);
			holder.date = (TextView) convertView.findViewById(R.id.blog_comment_date);
			holder.content = (TextView) convertView.findViewById(R.id.blog_comment_content);
			holder.from = (TextView) convertView.findViewById(R.id.blog_comment_from);
			holder.userPhoto = (ImageView) convertView.findViewById(R.id.blog_comment_user_photo);
			holder.userPic = (ImageView) convertView.findViewById(R.id.blog_comment_user_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BlogItemBean2 blog = blogItemList.get(position);
		if (blog != null) {
			holder.position = position;
			holder.username.setText(blog.getScreen_name());
			holder.date.setText(DateFormatUtil.formatDate(blog.getCreated_at()));
			holder.content.setText(blog.getText());
			// Keeps only the text after the first '>' and strips "</a>", e.g. <a
			// href="x">Mobile</a> becomes Mobile; with no '>' indexOf gives -1, so the whole
			// source is kept.
			holder.from.setText("来自：" + blog.getSource().substring(blog.getSource().indexOf(">") + 1).replace("</a>", ""));
			// FinalBitmap fills the view asynchronously and shows defImg until the image arrives.
			fb.display(holder.userPhoto, blog.getProfile_image_url(), defImg);
			// Visibility is set on both branches so a recycled row never keeps a thumbnail from
			// another entry visible.
			if (blog.getThumbnail_pic() != null && !blog.getThumbnail_pic().equals("")) {
				holder.userPic.setVisibility(holder.userPic.VISIBLE);
				fb.display(holder.userPic, blog.getThumbnail_pic(), defImg);
			} else {
				holder.userPic.setVisibility(holder.userPic.GONE);
			}
			holder.userPic.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					BlogItemBean2 blog = blogItemList.get(position);
					// The enlarged dialog opens only when getBmiddle_pic is non-null and
					// non-empty; otherwise a thumbnail tap does nothing.
					if (blog.getBmiddle_pic() != null && !blog.getBmiddle_pic().equals("")) {
						callback.initDialogContent(blog);
					}
				}
			});
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// While the activity's right-hand view is showing, a row tap calls showRight
				// instead of navigating. Otherwise BlogDetailActivity opens with the adapter-wide
				// access token, not a per-entry one.
				if (context.isShowRightView()) {
					context.showRight();
				} else {
					BlogItemBean2 bib = blogItemList.get(position);
					Intent it = new Intent(context,BlogDetailActivity.class);
					it.putExtra("bib2", bib);
					it.putExtra("accessToken", accessToken);
					AndroidUtils.draviliaStartActivity(context, it);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private int position;
		private int position2;
		TextView username;
		TextView date;
		TextView content;
		TextView from;
		ImageView userPhoto;
		ImageView userPic;
	}
	
	public void loadImage() {
		listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		
		// end is clamped to the last data index, e.g. with 10 items and a last visible position of
		// 12, end becomes 9.
		if (end >= getCount()) {
			end = getCount() - 1;
		}
	}
	
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the idle and fling states are logged; a touch scroll matches no case and does
			// nothing.
			switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            	DebugUtil.debug("SCROLL_STATE_IDLE");
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            	DebugUtil.debug("SCROLL_STATE_FLING");
            	break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
}
