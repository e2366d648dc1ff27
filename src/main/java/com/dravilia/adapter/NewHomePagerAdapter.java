/*
 * Splits the home items into pages of at most eight for a ViewPager, each page holding a grid. The
 * constructor copies the given items and computes the page count. instantiateItem inflates a page,
 * fills its GridView with a NewHomeGridViewAdapter over that page's slice, and adds it to the
 * pager. The page view itself is the key object that destroyItem removes.
 */
package com.dravilia.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.dravilia.activity.R;
import com.dravilia.model.bean.HomePageBean;

import java.util.ArrayList;

public class NewHomePagerAdapter extends PagerAdapter {
	private Activity context;
	private LayoutInflater inflater;

	private ArrayList<HomePageBean.HomePage> homepages;

	/**
	 * Items per page; the page count and each page's slice bounds all derive from it.
	 */
	private int size = 8;
	private int count;// pager大小
	private int length;// home数据大小

	public NewHomePagerAdapter(Activity context, ArrayList<HomePageBean.HomePage> homepages) {
		this.context = context;
		this.homepages = new ArrayList<HomePageBean.HomePage>();

		// With a null or empty list, inflater stays unset and count is 0, so no page is ever
		// built.
		if (homepages != null && homepages.size() > 0) {
			for (HomePageBean.HomePage homepage : homepages) {
				this.homepages.add(homepage);
			}
			inflater = LayoutInflater.from(context);
			length = homepages.size();
			// Rounds up: 17 items give 17 / 8 = 2 with remainder 1, so 3 pages; 16 items give
			// exactly 2.
			count = (length % size > 0) ? (length / size + 1) : (length / size);
		} else {
			count = 0;
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = inflater.inflate(R.layout.new_home_viewpager_item, null);
		// Clamps the last page: position 2 with 17 items gives min(24, 17) = 17, so the slice is
		// index 16 only.
		int end = (position + 1) * size < length ? (position + 1) * size : length;

		GridView gv = (GridView) view.findViewById(R.id.new_home_image_gridview);
		ArrayList<HomePageBean.HomePage> gvList = new ArrayList<HomePageBean.HomePage>();

		if (homepages != null && homepages.size() > 0) {
			for (int i = position * size; i < end; i++) {
				gvList.add(homepages.get(i));
			}
		}

		NewHomeGridViewAdapter nhga = new NewHomeGridViewAdapter(context, gvList);
		gv.setAdapter(nhga);

		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager pViewPager = ((ViewPager) container);
		pViewPager.removeView((View) object);
	}
}
