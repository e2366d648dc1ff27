/*
 * Shows one page of up to four brand entries taken from a shared list, starting at a given index,
 * each with a logo, title and subtitle, and opens a detail screen when an entry is tapped. The
 * three-argument constructor supplies the list, the start index and the city name. onCreateView
 * finds the four slot layouts and onResume fills them, so the slots exist before they are filled.
 * When no list was supplied, as when the system rebuilds the fragment through the no-argument
 * constructor, onResume passes the activity to AndroidUtils.draviliaFinish instead of drawing.
 */
package com.dravilia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.activity.BrandEstateDetailActivity;
import com.dravilia.activity.BuildingDetailTab;
import com.dravilia.activity.R;
import com.dravilia.model.bean.BrandAndBuildingBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrandFragment extends Fragment {
	/**
	 * Shared list of all entries, of which this fragment shows only indices start to start + 3;
	 * null when the no-argument constructor was used.
	 */
	private ArrayList<BrandAndBuildingBean.InfoBean> infos;
	/**
	 * Index in infos of the entry shown in the first slot; for example start 8 shows entries 8 to
	 * 11.
	 */
	private int start;
	/**
	 * Passed on only to the building detail screen.
	 */
	private String cityName;
	/**
	 * Made visible only when the list is empty.
	 */
	private View offline_iv_brand_item;

	public BrandFragment() {

	}

	private RelativeLayout rl1_brand;
	private RelativeLayout rl2_brand;
	private RelativeLayout rl3_brand;
	private RelativeLayout rl4_brand;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brand_item, null);
		offline_iv_brand_item = view.findViewById(R.id.offline_iv_brand_item);
		rl1_brand = (RelativeLayout) view.findViewById(R.id.rl1_brand);
		rl2_brand = (RelativeLayout) view.findViewById(R.id.rl2_brand);
		rl3_brand = (RelativeLayout) view.findViewById(R.id.rl3_brand);
		rl4_brand = (RelativeLayout) view.findViewById(R.id.rl4_brand);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (infos == null) {
			AndroidUtils.draviliaFinish(getActivity());
		} else {
			// With an empty list the loop below runs zero times, so no slot is filled and only the
			// offline view shows.
			if (infos.size() == 0) {
				offline_iv_brand_item.setVisibility(View.VISIBLE);
			}
			// The order here decides placement: slot k receives entry start + k.
			List<RelativeLayout> list = new ArrayList<RelativeLayout>();
			list.add(rl1_brand);
			list.add(rl2_brand);
			list.add(rl3_brand);
			list.add(rl4_brand);
			// Stops after four slots or at the end of the list, whichever comes first; with start
			// 4 and six entries, entries 4 and 5 fill the first two slots and the last two keep
			// the visibility set in the layout.
			for (int currentPage = start; currentPage < start + 4 && currentPage < (infos.size()); currentPage++) {
				RelativeLayout rl = (RelativeLayout) list.get(currentPage - start);
				rl.setVisibility(View.VISIBLE);
				final ImageView icon_brand = (ImageView) rl.findViewById(R.id.icon_brand);
				TextView brand_name = (TextView) rl.findViewById(R.id.brand_name);
				TextView brand_account = (TextView) rl.findViewById(R.id.brand_account);
				final BrandAndBuildingBean.InfoBean info = infos.get(currentPage);
				brand_name.setText(info.getTitle());
				brand_account.setText(info.getSub_title());
				// The loader may return the bitmap at once or deliver it later through the
				// callback, so both paths set the image.
				Bitmap dd = AsyncImageLoader.loadDrawable(getActivity(), info.getLogo(), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap d, int cbId) {
						icon_brand.setImageBitmap(d);
						icon_brand.invalidate();
					}
				}, 0, R.drawable.white_default_bg);
				if (dd != null) {
					icon_brand.setImageBitmap(dd);
					icon_brand.invalidate();
				}

				rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Link type "1" opens the building detail tab with the URL, property name
						// and city; every other value, null included, opens the brand estate
						// detail screen with the URL and title.
						if ("1".equals(info.getLink_type())) {
							Intent it = new Intent(getActivity(), BuildingDetailTab.class);
							it.putExtra("url", info.getLink_url());
							it.putExtra("building_name", info.getProperty_name());
							it.putExtra("city_name", cityName);
							AndroidUtils.draviliaStartActivity(getActivity(), it);
						} else {
							Intent intent = new Intent(getActivity(), BrandEstateDetailActivity.class);
							intent.putExtra("url", info.getLink_url());
							intent.putExtra("title", info.getTitle());
							AndroidUtils.draviliaStartActivity(getActivity(), intent);
						}
					}
				});
			}
		}


	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Nothing is written to the saved state, so only an instance built here has data; a recreated
	 * instance sees a null list in onResume.
	 */
	public BrandFragment(ArrayList<BrandAndBuildingBean.InfoBean> infos, int start, String cityName) {
		this.infos = infos;
		this.start = start;
		this.cityName = cityName;
	}
}
