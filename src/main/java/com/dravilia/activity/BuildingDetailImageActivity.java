/*
 * Shows the pictures of the building passed as the "floor" extra as a grid, with one cell for each
 * run of consecutive pictures that share a picture type. If the bean carries no picture details, a
 * dialog view is made visible and an XML request is sent to its pic_url. Replies come back through
 * dataHandler on the main thread. initImage fills groupedBuildings and intList in step, so index k
 * of each list describes the same group, and MyAdapter reads both. Tapping a cell opens
 * BuildingDetailImageBigActivity at the first picture of that group.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BuildingpicDetail;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.GlobalConstant;
import com.dravilia.utils.ToastText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BuildingDetailImageActivity extends DraviLiaStructActivity {
	private GridView gv_building_detail_image;
	private MyAdapter mAdapter;
	private List<List<BuildingpicDetail>> groupedBuildings;
	private NewBuildingDetailBean floor;
	private List<BuildingpicDetail> buildingpicDetails;
	private FinalBitmap bitmapLoader;
	private Bitmap defImg;
	private View rl_building_detail_dialog;
	/**
	 * While initImage runs, this holds the picture type of the group currently being filled.
	 */
	String str_tag="-1";
	/**
	 * Holds, for each group, the index of its first picture in the source list, parallel to
	 * groupedBuildings.
	 */
	private List<Integer> intList=new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_detail_image);
		// The code below dereferences floor and its picture list without a null check, so the
		// caller must supply this extra.
		floor = (NewBuildingDetailBean) getIntent().getSerializableExtra("floor");
		initView();
		bitmapLoader =FinalBitmap.create(getApplicationContext(),GlobalConstant.cacheDir);
		defImg = AndroidUtils.readBitMap(this,R.drawable.default_building_img2);
		List<BuildingpicDetail> buildingpicDetails=floor.getBuildingpicDetails();
		// With an empty list, the request is sent and initImage still runs below, installing an
		// adapter with zero groups.
		if(buildingpicDetails.size()<=0){
			rl_building_detail_dialog.setVisibility(View.VISIBLE);
			getData(floor.getPic_url());
		}else{
			initImage(buildingpicDetails);
		}
		initImage(buildingpicDetails);
	}

	public void initView() {
		View ibtnLeft = findViewById(R.id.title_btn_left);
		ibtnLeft.setOnClickListener(this);
		gv_building_detail_image = (GridView) findViewById(R.id.gv_building_detail_image);
		rl_building_detail_dialog=findViewById(R.id.rl_building_detail_dialog);
		rl_building_detail_dialog.setOnClickListener(this);
	}

	// Groups consecutive pictures of the same type and remembers where each group starts
	public void initImage(List<BuildingpicDetail> buildings){
		// Resetting the tag and index list lets a repeated call rebuild the groups from scratch
		// instead of appending to old ones.
		str_tag = "";
		intList.clear();
		groupedBuildings = new ArrayList<List<BuildingpicDetail>>();
		List<BuildingpicDetail>buildings1=null;
		for(int i=0;i<buildings.size();i++){
			BuildingpicDetail b=buildings.get(i);
			String str_name=b.getPictype();
			if(str_name==null||str_name==""){
				str_name=b.getPictype();
			}
			// This null-safe comparison opens a new group whenever the type differs from the
			// previous picture's. For example, types A,A,B,A give groups [A,A],[B],[A] and intList
			// [0,2,3].
			if(str_tag==null?str_name!=null:!str_tag.equals(str_name)){
				if(null!=buildings1){
					groupedBuildings.add(buildings1);
				}
				buildings1=new ArrayList<BuildingpicDetail>();
				str_tag=b.getPictype();
				// Stores the source index where this group starts, which later becomes the big
				// viewer's start page.
				intList.add(i);
			}
			buildings1.add(b);
		}
		
		// The last group is never closed inside the loop, so it is added here. An empty input
		// leaves groupedBuildings empty.
		if(null!=buildings1){
			groupedBuildings.add(buildings1);
		}
		mAdapter = new MyAdapter();
		gv_building_detail_image.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.rl_building_detail_dialog:
			break;
		default:
			break;
		}
	}

	private void getData(String url) {
		XmlRequest req = new XmlRequest(this, url, null, dataHandler,"NewBuildingPic");
		req.sendRequest();
	}
	
	/**
	 * Receives the request outcome. Code 1 only logs, while code 2 and a network error toast and
	 * close the screen. An empty result toasts but keeps the screen open, and success goes to
	 * doSomeThingWhileGetData.
	 */
	protected Handler dataHandler = new Handler() {

		private final String TAG = "APPHandler";

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.d(TAG, "task was cancelled when waitting.");
				break;
			case 2:
				Log.d(TAG, "task was cancelled when running.");
				AndroidUtils.showToast(BuildingDetailImageActivity.this,R.string.task_run_timeout, 300).show();
				AndroidUtils.draviliaFinish(BuildingDetailImageActivity.this);
				break;
			case FusionCode.REQUEST_SUCCESS:
				doSomeThingWhileGetData(msg);
				break;
			case FusionCode.NETWORK_ERROR:
				AndroidUtils.showToast(BuildingDetailImageActivity.this, ToastText.NEETWORK_EXCEPTION, 1000).show();
				AndroidUtils.draviliaFinish(BuildingDetailImageActivity.this);
				break;
			case FusionCode.CONTENT_IS_NONE:
				AndroidUtils.showToast(BuildingDetailImageActivity.this, ToastText.CONTENT_NULL, 1000).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Has one cell per group, and getItem returns the position itself rather than a picture.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return groupedBuildings.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		private ViewHolder holder;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses recycled cells through the ViewHolder stored in the view tag, so findViewById
			// runs only when a cell is first inflated.
			if (convertView == null) {
				holder=new ViewHolder();
				view = View.inflate( BuildingDetailImageActivity.this, R.layout.building_detail_image_item, null);
				
				holder.iv_building_detatil_image_item = (ImageView) view.findViewById(R.id.iv_building_detatil_image_item);
				holder.tv_building_detatil_image_item=(TextView) view.findViewById(R.id.tv_building_detatil_image_item);
				view.setTag(holder);
				
			}else{
				holder=(ViewHolder) view.getTag();
			}
			// The listener is set again on every bind so that a recycled cell captures its current
			// position.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 点击小图片后，跳到大图片浏览的Activity
					Intent intent = new Intent(BuildingDetailImageActivity.this,BuildingDetailImageBigActivity.class);
					intent.putExtra("floor", floor);
					intent.putExtra("buildings", (Serializable) buildingpicDetails);
					// Passes the group's start index, which the big viewer reads with
					// getIntExtra("position") to pick its first page.
					intent.putExtra("position", (Serializable) intList.get(position));
					intent.putExtra("name", groupedBuildings.get(position).get(0).getPictype());
					AndroidUtils.draviliaStartActivity(
							BuildingDetailImageActivity.this, intent);
				}
			});
			ImageView imageView=holder.iv_building_detatil_image_item;
			// The label is the group's type plus its size, e.g. a three-picture group of type X
			// reads "X(3)".
			holder.tv_building_detatil_image_item.setText(groupedBuildings.get(position).get(0).getPictype()+"("+groupedBuildings.get(position).size()+")");
			// The thumbnail comes from the icon of the group's first picture, with defImg as the
			// placeholder.
			bitmapLoader.display(imageView,groupedBuildings.get(position).get(0).getIconpic(), defImg);
			
			return view;
		}
	}
	
	static class ViewHolder{
		ImageView iv_building_detatil_image_item;
		TextView tv_building_detatil_image_item;
		int position;
	}
	
}
