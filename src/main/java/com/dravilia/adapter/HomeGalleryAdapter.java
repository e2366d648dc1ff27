/*
 * Feeds a Gallery with one image per BuildingpicDetail, loaded from its icon URL through
 * AsyncImageLoader. A bitmap returned at once is set during binding. One loaded later is applied
 * only while the image view's tag still holds the same URL, because every bind of a reused view
 * rewrites that tag.
 */
package com.dravilia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dravilia.activity.R;
import com.dravilia.model.bean.BuildingpicDetail;
import com.dravilia.utils.AsyncImageLoader;

import java.util.List;

public class HomeGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<BuildingpicDetail> galleryList;
	ViewHolder holder;
	private Gallery gallery;

	public HomeGalleryAdapter(Context context,
			List<BuildingpicDetail> arrayList, Gallery gallery) {
		this.context = context;
		galleryList = arrayList;
		this.gallery = gallery;
	}

	@Override
	public int getCount() {
		return galleryList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the BuildingpicDetail at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		BuildingpicDetail data = galleryList.get(postion);
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.gallery_image, null);
			holder.iv_gallery_image = (ImageView) view
					.findViewById(R.id.iv_gallery_image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final ImageView imageView = holder.iv_gallery_image;
		
		// Set before loadDrawable so that a callback for this bind compares against this item's
		// URL.
		imageView.setTag(data.getIconpic());

		final String picUrl = data.getIconpic();
		Bitmap dd = AsyncImageLoader.loadDrawable(context,
				picUrl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap bitmap, int cbId) {
						// Only a load whose URL still matches the image's tag sets the bitmap, so a reused
						// view keeps its newer picture.
						if (picUrl.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
						imageView.invalidate();
					}
				}, postion, R.drawable.default_small_img);
		if(dd != null){
			
			imageView.setImageBitmap(dd);
			imageView.invalidate();
		}
		return view;
	}

	static class ViewHolder {
		ImageView iv_gallery_image;
		int position;
	}

}
