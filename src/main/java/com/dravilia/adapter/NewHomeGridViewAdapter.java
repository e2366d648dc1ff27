/*
 * Binds one page of home-screen tiles in a grid and routes tile taps to feature screens. Each tile
 * shows a cover picture loaded by AsyncImageLoader when a URL exists, or else the item's local
 * drawable. The tile view's tag holds the item's link type, which onClick reads to pick the
 * Activity to open. onTouch plays a press animation on each tile and still lets the click through.
 */
package com.dravilia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravilia.activity.BlogCommentActivity;
import com.dravilia.activity.BrandEstateActivity;
import com.dravilia.activity.FangDaiJSQActivity;
import com.dravilia.activity.GroupLookHouse;
import com.dravilia.activity.HotSaleActivity;
import com.dravilia.activity.LoushiMapActivity;
import com.dravilia.activity.NearByStore;
import com.dravilia.activity.R;
import com.dravilia.model.bean.HomePageBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;

import java.util.ArrayList;

public class NewHomeGridViewAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
	private Activity context;
	private ArrayList<HomePageBean.HomePage> imgList;
	private ArrayList<View> viewList = new ArrayList<View>();

	public NewHomeGridViewAdapter(Activity context, ArrayList<HomePageBean.HomePage> imgList) {
		this.context = context;
		this.imgList = imgList;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled tiles are reused as they are; the image and tag below are reset on every
			// bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.new_homepage_item, null);
		}

		HomePageBean.HomePage home = imgList.get(position);
		final ImageView convertIV = (ImageView) convertView.findViewById(R.id.convert_iv);

		if (!TextUtils.isEmpty(home.getCoverPicUrl())) {
			final String coverUrl = home.getCoverPicUrl();
			// Tagging the ImageView with its URL lets a late callback see whether this recycled
			// view still belongs to the same item.
			convertIV.setTag(coverUrl);
			// A non-null return is drawn at once below; otherwise only the callback paints, and
			// the item's drawable id is passed as the loader's fallback.
			Bitmap dd = AsyncImageLoader.loadDrawable(context, coverUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap d, int cbId) {
					// Drops bitmaps meant for an earlier item when a recycled view has since been
					// bound to another URL.
					if (d != null && coverUrl.equals(convertIV.getTag()))
						convertIV.setBackgroundDrawable(new BitmapDrawable(d));
				}
			}, 0, home.getDrawble());
			if (dd != null) {
				convertIV.setBackgroundDrawable(new BitmapDrawable(dd));
			}
		} else {
			// Clearing the tag makes any callback still pending for this view fail the URL check,
			// so the local drawable is not overwritten.
			convertIV.setTag(null);
			convertIV.setBackgroundResource(home.getDrawble());
		}

		// The view tag holds the link type as an Integer; onClick unboxes it, so a null link type
		// would fail there.
		convertView.setTag(imgList.get(position).getBlock_linktype());
		convertView.setOnClickListener(this);
		convertView.setOnTouchListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Types 1 to 3 open the map with building_type "1" to "3". Types 4 to 9 open the screens
		// below. Any other value reaches draviliaStartActivity with no target class set.
		int linktype = (Integer) v.getTag();
		Intent intent = new Intent();

		switch (linktype) {
		case 1: {
			intent.setClass(context, LoushiMapActivity.class);
			intent.putExtra("isNotBack", true);
			intent.putExtra("building_type", "1");
			break;
		}
		case 2: {
			intent.setClass(context, LoushiMapActivity.class);
			intent.putExtra("isNotBack", true);
			intent.putExtra("building_type", "2");
			break;
		}
		case 3: {
			intent.setClass(context, LoushiMapActivity.class);
			intent.putExtra("isNotBack", true);
			intent.putExtra("building_type", "3");
			break;
		}
		case 4: {// 附近商铺
			intent.setClass(context, NearByStore.class);
			break;
		}
		case 5: {// 在售楼盘
			intent.setClass(context, HotSaleActivity.class);
			break;
		}
		case 6:// 团购看房
			intent.setClass(context, GroupLookHouse.class);
			break;
		case 7:// 品牌楼盘
			intent.setClass(context, BrandEstateActivity.class);
			break;
		case 8:// 话题博客
			intent.setClass(context, BlogCommentActivity.class);
			break;
		case 9:// 计算器
			intent.setClass(context, FangDaiJSQActivity.class);
			break;
		}
		// Runs for every link type, including those that match no case.
		AndroidUtils.draviliaStartActivity(context, intent);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN plays the shrink animation, and UP or CANCEL the grow one; setFillAfter keeps the
		// tile at each animation's end state between touches.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.home_buttom);
			animation.setFillAfter(true);
			v.setAnimation(animation);
			break;
		}
		case MotionEvent.ACTION_UP: {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.home_buttom_big);
			animation.setFillAfter(true);
			v.setAnimation(animation);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		{
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.home_buttom_big);
			animation.setFillAfter(true);
			v.setAnimation(animation);
			break;
		}
		}
		// Returning false leaves the event unconsumed, so the click listener still gets its tap.
		return false;
	}
}
