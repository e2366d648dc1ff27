/*
 * Lists saved blog entries with an avatar, screen name and text, in one of two modes held by flag.
 * In browse mode (flag true) each row shows an arrow, and tapping the row opens a detail screen
 * when the device is online. In delete mode, set through setFlag and reset by defFlag, the arrow
 * becomes a delete icon. Tapping it removes the entry from the BeanItem store and the list,
 * redraws the ViewPager and sends message 0 to the handler. It then posts the deletion to the
 * server on a background thread.
 */
package com.dravilia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.activity.BlogDetailActivity;
import com.dravilia.activity.QuatationDetailActivity;
import com.dravilia.activity.R;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.bean.QuatationBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.LrTranUtils;
import com.dravilia.utils.ToastText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlogCollectAdapter extends BaseAdapter {
	private ViewPager viewPager;
	/**
	 * True means browse mode (arrows, row taps open details); false means delete mode (delete
	 * icons, row taps ignored).
	 */
	private boolean flag = true;
	private int clickposition;
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared field that is reassigned on every bind, which is why the image callback below
	 * captures its own final copy of the holder.
	 */
	private ItemHolder holder;
	List<BlogItemBean2> channelList;
	private BeanItem bi;
	private ImageView ibtnRight;
	private Handler handler;
	public BlogCollectAdapter(Activity ctx,
			List<BlogItemBean2> channelList, Handler handler, ViewPager viewPager) {
		this.mContext = ctx;
		this.channelList = channelList;
		this.handler = handler;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewPager = viewPager;
		bi = BeanItem.getInstance(mContext);
	}

	public void setFlag() {
		this.flag = !flag;
	}
	
	public void defFlag() {
		flag = true;
	}

	public boolean getFlag() {
		return this.flag;
	}

	public int getCount() {
		return channelList.size();
	}

	public Object getItem(int arg0) {
		return channelList.get(arg0);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setClickPosition(int clickposition) {
		this.clickposition = clickposition;
	}

	private class ItemHolder {
		
		private ImageView img;
		private TextView name;
		private TextView content;

		private ImageView deletePic;
		private int position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final BlogItemBean2 bib2 = channelList.get(position);
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(
					R.layout.blogbuilding_collect_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.mainPic);
			holder.name = (TextView) convertView.findViewById(R.id.titleName);

			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.deletePic = (ImageView)convertView.findViewById(R.id.deletePic);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if(flag) {
			holder.deletePic.setImageResource(R.drawable.arrow_right);
		} else {
			holder.deletePic.setImageResource(R.drawable.manage_delete);
		}
		holder.deletePic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!flag) {
					// The bean is fetched again at tap time, then removed locally (database, list,
					// pager redraw, handler message 0) before any network work starts, so the
					// screen updates at once.
					final BlogItemBean2 bib2 = channelList.get(position);
					bi.deleteBlogComment(bib2);
					channelList.remove(bib2);
					notifyDataSetChanged();
					viewPager.invalidate();
					handler.sendEmptyMessage(0);
					// The server delete runs on a plain background thread because it does network
					// I/O. It is skipped when no account is stored, and failures are only printed,
					// so the local removal stands even if the post fails.
					new Thread() {
						public void run() {
							Account account = AndroidUtils.getDraviliaAccount(mContext);
							if (account != null) {
								String iloushiuserid = account.getIloushiuserid();
								String url = "http://api.example/app4/collectweibo/deletebyid.do";
								Map<String, String> params = new HashMap<String, String>();
								params.put("weiboid", bib2.getId());
								params.put("appclinetuserid", iloushiuserid);
								params.put("type", "1");
								try {
									new ConnectUtil(mContext).post(url, params, false, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
				} 
			}
		});
		holder.img.setVisibility(View.VISIBLE);
		// Records which position this possibly recycled row now shows; the image callback compares
		// against it to discard bitmaps that arrive after the row was rebound.
		holder.position = position;
		
		if (bib2 != null) {
			holder.name.setText(bib2.getScreen_name());
			holder.content.setText(bib2.getText());
			
			String picUrl = bib2.getProfile_image_url();
			final ImageView iv = holder.img;
			final ItemHolder rowHolder = holder;
			if (picUrl == null) {
				iv.setVisibility(View.GONE);
			} else {
				// If loadDrawable returns a bitmap at once, it is shown directly. Otherwise the
				// callback later delivers it with the position passed as cbId, and it is applied,
				// with the rotation effect, only if the row still shows that position.
				final Bitmap dd = AsyncImageLoader.loadDrawable(mContext,
						picUrl, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap d, int cbId) {
								if (cbId == rowHolder.position) {
									iv.setImageBitmap(d);
									iv.invalidate();
									LrTranUtils.applyRotation(iv);
								}
							}
						}, position, R.drawable.default_small_img);
				if (dd != null) {
					iv.setImageBitmap(dd);
					iv.invalidate();
				}
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Row taps do nothing in delete mode.
				if(flag) {
					BlogItemBean2 bib2 = channelList.get(position);
					if (AndroidUtils.isOnline(mContext)) {
						// Entries with a null or empty access token open as a quotation page built
						// from the blog fields; entries with a token open the full blog detail
						// with that token.
						if (bib2.getAccessToken() == null || bib2.getAccessToken().equals("")) {
							Intent intent = new Intent(mContext, QuatationDetailActivity.class);
							QuatationBean qua = new QuatationBean();
							qua.setTitle(bib2.getScreen_name());
							qua.setContent(bib2.getText());
							qua.setSource(bib2.getSource());
							qua.setTime(bib2.getCreated_at());
							Bundle bundle = new Bundle();
							bundle.putSerializable("quatationBean", qua);
							bundle.putString("title", "行情分析");
							intent.putExtras(bundle);
							AndroidUtils.draviliaStartActivity(mContext, intent);
						} else {
							Intent it = new Intent(mContext, BlogDetailActivity.class);
							it.putExtra("bib2", bib2);
							it.putExtra("accessToken", bib2.getAccessToken());
							AndroidUtils.draviliaStartActivity(mContext, it);
						}
					} else {
						// When offline, a toast is shown instead of navigating.
						AndroidUtils.showToast(mContext, ToastText.OFFLINE_NETWORK, 300).show();
					}
				}
			}
		});
		return convertView;
	}
	
	public void callBack(ImageView ibtnRight) {
		this.ibtnRight = ibtnRight;
	}
}
