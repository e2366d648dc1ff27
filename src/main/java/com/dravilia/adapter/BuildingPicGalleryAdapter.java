/*
 * Supplies Gallery cells that show the large picture of each BuildingPic or BuildingRoom in a
 * shared list, with a progress bar until that picture's bitmap exists. getView reads the bitmap
 * straight from the bean, so a cell changes only when the adapter is bound again. The picListener
 * handler triggers that rebind when it gets the download-finished message. currentPosition holds
 * the position most recently passed to getView, which is not necessarily the selected item.
 */
package com.dravilia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dravilia.activity.R;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.bean.BuildingPic;
import com.dravilia.model.bean.BuildingRoom;
import com.dravilia.model.threadpool.request.PicMappingRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class BuildingPicGalleryAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * List supplied by the caller; getView indexes it directly, so it needs an entry for every
	 * position below getCount.
	 */
	ArrayList<BaseBean> pics;
	private int currentPosition;
	private HashMap<Integer, Bitmap> imageQueue = new HashMap<Integer, Bitmap>();
	private PicMappingRequest mappingRequest;
	/**
	 * Created with no explicit Looper, so it runs on the thread that built the adapter, and
	 * notifyDataSetChanged is called from that thread.
	 */
	private Handler picListener = new Handler() {
		public void handleMessage(Message msg) {
			// 1000: picture mapping finished
			if (msg.what == FusionCode.PIC_OR_FILE_DOWNLOAD_FINISHED) {
				BuildingPicGalleryAdapter.this.notifyDataSetChanged();
			}
		};
	};

	public class ViewHolder {
		public ImageView imageView;
		public ProgressBar progressBar;
	}

	public BuildingPicGalleryAdapter(Context context, ArrayList<BaseBean> pics) {
		this.mContext = context;
		this.pics = pics;
	}

	public int getCount() {
		if (pics != null) {
			return pics.size();
		}
		return 0;
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the bean at that position.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Overwritten on every bind, so after a layout pass it holds whichever position was bound
		// last.
		currentPosition = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.detail_page_gallery_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.detail_page_ib);
			holder.imageView.buildDrawingCache();
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.detail_gallery_progress);
			convertView.setTag(holder);

		}

		// Read back from the tag in both cases, so a freshly inflated view and a recycled one are
		// handled the same way.
		holder = (ViewHolder) convertView.getTag();
		if (pics != null) {
			Bitmap bitmap = null;
			BaseBean baseBean = pics.get(position);
			if (baseBean instanceof BuildingPic) {
				// Beans of any other type leave bitmap null, so the cell keeps its progress bar.
				bitmap = ((BuildingPic) baseBean).getPicbigdirBitMaP();
			} else if (baseBean instanceof BuildingRoom) {
				bitmap = ((BuildingRoom) baseBean).getPicbigdirBitMaP();
			}

			RelativeLayout rl = (RelativeLayout) convertView
					.findViewById(R.id.detail_gallery_layout);
			// Both layouts are reapplied on every bind: the cell fills the Gallery, and the image
			// spans its width and is centred vertically.
			Gallery.LayoutParams lp = new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			rl.setLayoutParams(lp);
			RelativeLayout.LayoutParams linlp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linlp.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.imageView.setLayoutParams(linlp);

			// Only a non-null bitmap changes the cell: the progress bar is removed from layout and
			// the picture is set as the view's background, not its image source.
			if (bitmap != null) {
				holder.progressBar.setVisibility(View.GONE);
				holder.imageView.setBackgroundDrawable(new BitmapDrawable(
						bitmap));
			}
		}

		return convertView;
	}

	public HashMap<Integer, Bitmap> getImageQueue() {
		return imageQueue;
	}

	public void setImageQueue(HashMap<Integer, Bitmap> imageQueue) {
		this.imageQueue = imageQueue;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	private double distance(float x, float y) {
		double x1 = Math.abs(x);
		double y1 = Math.abs(y);

		return Math.sqrt(x1 * x1 + y1 * y1);
	}
}
