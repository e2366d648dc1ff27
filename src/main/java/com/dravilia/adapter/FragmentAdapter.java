/*
 * Lists comment channels with a name and an icon, and turns a tap into a data request passed to
 * the FragmentInterface callback. Icons come from AsyncImageLoader: a bitmap returned at once is
 * set immediately, and one delivered later is set only if the row still shows the same position.
 * On a tap while online, getDataUrl picks the request URL from the channel's keyword, token, uid
 * or article URL and sets flag as a side effect. refreshData then gets the channel name, that
 * flag, the URL and the token.
 */
package com.dravilia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.activity.BlogCommentActivity;
import com.dravilia.activity.R;
import com.dravilia.model.bean.BlogCommentChannel;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.ToastText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FragmentAdapter extends BaseAdapter{
	private BlogCommentActivity mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the row bound most recently and is shared across calls, so getView copies it into a
	 * local before the image callback captures it.
	 */
	private ItemHolder holder;
	private FragmentInterface callback;
	private int clickposition;
	/**
	 * Written by getDataUrl and read right after it in the click handler; if no branch matches, it
	 * keeps its previous value.
	 */
	String flag = "";
	
	
	List<BlogCommentChannel> channelList;
	
	public FragmentAdapter(BlogCommentActivity ctx,
			List<BlogCommentChannel> channelList,FragmentInterface callback) {
		this.mContext = ctx;
		this.channelList = channelList;
		this.callback = callback;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setClickPosition(int clickposition){
		this.clickposition = clickposition;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		BlogCommentChannel bcc = channelList.get(position);
		
		if(convertView == null){
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.fragment_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		// Records which position this reused row shows now; the image callback compares cbId
		// against it to ignore a result for an earlier position.
		holder.position = position;
		
		if(bcc != null){
			holder.name.setText(bcc.getChannel_name());

			String picUrl = bcc.getChannel_imgurl();
			final ImageView iv = holder.img;
			final ItemHolder rowHolder = holder;
			// A non-null return is shown at once; otherwise the picture comes through imageLoaded,
			// with this position passed as cbId and a default drawable given as the last argument.
			Bitmap dd = AsyncImageLoader.loadDrawable(mContext,
					picUrl, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap d, int cbId) {
							if (cbId == rowHolder.position) {
								iv.setImageBitmap(d);
							}
							iv.invalidate();
							// Notifies the list after every delivered image, including one that
							// was ignored for a mismatched position.
							notifyDataSetChanged();
						}
					}, position, R.drawable.loushi_classify_default);
			if (dd != null) {
				holder.img.setImageBitmap(dd);
				holder.img.invalidate();
			}
		}
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When offline, only a toast is shown and the callback is not called.
				if (AndroidUtils.isOnline(mContext)){
					BlogCommentChannel channel = channelList.get(position);
					String url = getDataUrl(channel);
					callback.refreshData(channel.getChannel_name(),flag,url,channel.getChannel_token());
				}else {
					AndroidUtils.showToast(mContext, ToastText.OFFLINE_NETWORK, 0).show();
				}
			}
		});
		return convertView;
	}
	
	private class ItemHolder{
		private TextView name;
		private ImageView img;
		private int position;
		
	}
	/**
	 * Picks a URL by precedence. A non-empty keyword gives a topic search, but only if the token
	 * is also non-empty; otherwise the result is empty. Otherwise, with a non-null token and uid:
	 * both non-empty gives the user timeline, only the token non-empty gives the friends timeline,
	 * and an empty token gives an empty string. Otherwise a non-empty article URL is returned as
	 * is, with flag "zixun". Example: empty keyword, token "t", uid "" gives the friends_timeline
	 * URL with access_token=t.
	 */
	public String getDataUrl(BlogCommentChannel channel) {
		String strUrl = "";
		if (channel.getChannel_keyword() != null&& !channel.getChannel_keyword().equals("")) {
			flag = "weibo";
			if(channel.getChannel_token()!= null&& !channel.getChannel_token().equals("")){
				try {
					// The keyword is URL-encoded as UTF-8, while the token is inserted as is.
					strUrl = "https://api.weibo.com/2/search/topics.json?source="+"YOUR_WEIBO_APP_KEY"+"&access_token="+ channel.getChannel_token() + "&q="+URLEncoder.encode(channel.getChannel_keyword(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}else if (channel.getChannel_token()!= null
				&& channel.getChannel_uid()!= null) {
			flag = "weibo";
			if (channel.getChannel_token().equals("")
					|| channel.getChannel_uid().equals("")) {
				if (!channel.getChannel_token().equals("")) {
					strUrl = "https://api.weibo.com/2/statuses/friends_timeline.json?access_token=" + channel.getChannel_token() + "&feature=1";
				}
			} else{
				strUrl = "https://api.weibo.com/2/statuses/user_timeline.json?access_token=" + channel.getChannel_token() + "&uid=" + channel.getChannel_uid() + "&feature=1";
			}
		} else if (channel.getChannel_articleURL() != null && !channel.getChannel_articleURL().equals("")) {
			flag = "zixun";
			strUrl = channel.getChannel_articleURL();
		}
		return strUrl;
	}
}
