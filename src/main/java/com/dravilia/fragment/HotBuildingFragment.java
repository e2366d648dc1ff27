/*
 * Shows a list of building entries in a pull-to-refresh list, or an empty or offline placeholder
 * instead. onCreateView inflates the views and then calls initData, which picks one of three
 * states from the list passed to the constructor. The refresh and load-more callbacks only close
 * the list's indicators and stamp the time.
 */
package com.dravilia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravilia.activity.HotSaleActivity2;
import com.dravilia.activity.R;
import com.dravilia.adapter.HotSaleAdapter;
import com.dravilia.model.bean.BrandAndBuildingBean;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.widget.pullfresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HotBuildingFragment extends Fragment implements XListView.IXListViewListener{

	List<BrandAndBuildingBean.InfoBean> allBuildingBean;
	private Context ctx;
	private XListView hotsale_listview;
	private HotSaleAdapter adapter;
	private HotSaleActivity2 main;
	private ViewPager viewPager;
	private ImageView iv_hotsale_nocontent;
	private LinearLayout layout_net_offline;

	/**
	 * Leaves every field null, so initData shows the offline layout.
	 */
	public HotBuildingFragment(){
	}

	public HotBuildingFragment(HotSaleActivity2 main,Context ctx,List<BrandAndBuildingBean.InfoBean> allBuildingBean,ViewPager viewPager){
		this.main = main;
		this.ctx = ctx;
		this.allBuildingBean = allBuildingBean;
		this.viewPager = viewPager;
	}


	/**
	 * Needs the views from onCreateView. A null list shows the offline layout, and an empty one
	 * shows the no-content image. Only a non-empty list gets a HotSaleAdapter, with an image cache
	 * in GlobalConstant.cacheDir.
	 */
	public void initData(){
		if(allBuildingBean != null){
			if(allBuildingBean.size()>0){
				 adapter = new HotSaleAdapter(FinalBitmap.create(ctx, GlobalConstant.cacheDir), null, "", allBuildingBean,main);
				hotsale_listview.setAdapter(adapter);
			}else{
				iv_hotsale_nocontent.setVisibility(View.VISIBLE);
			}
		}else{
			layout_net_offline.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hotbuilding_fragment,null);
		hotsale_listview = (XListView) view.findViewById(R.id.hotsale_listview);
		iv_hotsale_nocontent=(ImageView) view.findViewById(R.id.iv_hotsale_nocontent);
		layout_net_offline=(LinearLayout) view.findViewById(R.id.layout_net_offline);
		initData();
		return view;
	}

	/**
	 * Stops both the refresh and the load-more indicator and sets the refresh time as month, day
	 * and 24-hour time. No data is fetched.
	 */
	private void onLoad() {
		hotsale_listview.stopRefresh();
		hotsale_listview.stopLoadMore();
		Date d = new Date();
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
		hotsale_listview
		.setRefreshTime(format
				.format(d));
	}

	@Override
	public void onRefresh() {
		onLoad();

	}

	@Override
	public void onLoadMore() {
		onLoad();

	}

}
