/*
 * Shows building pictures passed in the "buildings" extra as a grid of thumbnails, with the title
 * from the "name" extra. Each cell loads its icon URL through FinalBitmap and shows a default
 * bitmap until the load finishes. Tapping a cell returns that cell's position with result code 0
 * and finishes. The back button finishes without setting a result.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.model.bean.BuildingpicDetail;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.GlobalConstant;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ImageDetailActivity extends DraviLiaStructActivity {
	private GridView gv_image_detail;
	private Adapter adapter;
	private Bitmap defImg;
	private FinalBitmap fb;
	private List<BuildingpicDetail> buildings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail);
		// Images are cached in GlobalConstant.cacheDir and loaded with the application context.
		fb = FinalBitmap.create(getApplicationContext(), GlobalConstant.cacheDir);
		defImg = AndroidUtils
				.readBitMap(this, R.drawable.default_small_img);
		ImageView ibtnLeft = (ImageView) this.findViewById(R.id.title_btn_left);
		TextView view = (TextView) this.findViewById(R.id.tv_title_text);
		ibtnLeft.setOnClickListener(this);
		ImageView title_btn_left = (ImageView) this
				.findViewById(R.id.title_btn_left);
		TextView tv_title_text = (TextView) this
				.findViewById(R.id.tv_title_text);
		title_btn_left.setImageResource(R.drawable.common_back);
		String string = getIntent().getStringExtra("name");
		tv_title_text.setText(string);
		// The caller has to supply "buildings" as a serializable list, because getCount reads its
		// size.
		buildings = (List<BuildingpicDetail>) getIntent().getSerializableExtra("buildings");

		gv_image_detail = (GridView) this.findViewById(R.id.gv_image_detail);
		adapter = new Adapter();
		gv_image_detail.setAdapter(adapter);


	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.tv_title_text:
			break;
		}
	}

	private class Adapter extends BaseAdapter {
		private View view;
		private ViewHolder holder;

		@Override
		public int getCount() {
			// The grid size comes straight from the list passed in the intent.
			return buildings.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is replaced by the stored one when a cell is reused.
			holder = new ViewHolder();
			if (convertView == null) {
				view = View.inflate(ImageDetailActivity.this,
						R.layout.image_small, null);
				holder.iv = (ImageView) view.findViewById(R.id.iv_image_small);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// defImg is shown while the icon loads.
			fb.display(holder.iv,
					buildings.get(position).getIconpic(),defImg);
			// A new listener is set on every bind so that a reused cell reports its current
			// position, not the one it first showed.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.putExtra("position",position);
					// The caller gets result code 0 and reads the tapped index from the "position"
					// extra.
					setResult(0, intent);
					AndroidUtils.draviliaFinish(ImageDetailActivity.this);
				}
			});
			return view;
		}

	}

	static class ViewHolder {
		ImageView iv;
	}


}
