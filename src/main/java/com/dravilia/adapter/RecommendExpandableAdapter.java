/*
 * Backs an expandable list of recommendation groups, each a RecommendDetailItem whose getItems
 * list gives its children. Group rows show the group's color, one shared icon loaded from the
 * RecommendDetail, the group name and an arrow that follows the expanded state. Tapping a child
 * hands its longitude and latitude strings, name, the shared annotation image and the selection
 * color to LoushiMapActivity.recommendCallback. The icon, annotation image and color are read once
 * in the constructor and kept in fields that every row uses.
 */
package com.dravilia.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.activity.LoushiMapActivity;
import com.dravilia.activity.R;
import com.dravilia.model.bean.RecommendDetail;
import com.dravilia.model.bean.RecommendDetailItem;
import com.dravilia.utils.AsyncImageLoader;

import java.util.ArrayList;

public class RecommendExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Public and read by index on each call, so changing it must be followed by
	 * notifyDataSetChanged.
	 */
	public ArrayList<RecommendDetailItem> detailItems;
	private View tempView1;// 分组布局
	private View tempView2;// 孩子布局
	private RecommendDetailItem detailItem;
	private RecommendDetailItem.DetailItem item;
	private ChildViewHolder childHolder;
	private GroupViewHolder groupHolder;
	private LoushiMapActivity context;
	private LayoutInflater inflater;
	private RecommendDetail recommendDetail;
	private String picUrl;
	/**
	 * One bitmap shared by all group rows; it can be null until the loader delivers an image.
	 */
	private Bitmap d;
	private String annoString;
	private int colorString;

	public RecommendExpandableAdapter(LoushiMapActivity ctx, ArrayList<RecommendDetailItem> detailItems, RecommendDetail recommendDetail) {
		this.context = ctx;
		inflater = LayoutInflater.from(ctx);
		this.detailItems = detailItems;
		this.recommendDetail = recommendDetail;
		// recommendDetail must not be null, since all three values are read from it here.
		picUrl = this.recommendDetail.getAphone_matching_icon();
		annoString = this.recommendDetail.getAnnotationImage();
		colorString = this.recommendDetail.getSelectContentColor();
		// The callback stores a non-null bitmap and calls notifyDataSetChanged, so group rows
		// redraw with the icon once it arrives; default_small is the loader's fallback id.
		d = AsyncImageLoader.loadDrawable(context, picUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap d, int cbId) {
				if (d != null) {
					RecommendExpandableAdapter.this.d = d;
					notifyDataSetChanged();
				}
			}
		}, 0, R.drawable.default_small);
	}

	/**
	 * 获取某分组某孩子的ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * 获取某分组下孩子的个数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// The size check covers only an empty group list; otherwise groupPosition must be in range
		// and getItems must not return null.
		return detailItems.size() > 0 ? detailItems.get(groupPosition).getItems().size() : 0;
	}

	/**
	 * 获取某分组的ID
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * ID是否稳定
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 获取孩子的布局
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView != null) {
			tempView2 = convertView;
		} else {
			tempView2 = inflater.inflate(R.layout.explist_child_item, parent, false);
		}
		// A reused view carries its holder in the tag; a fresh view has none, so one is built and
		// stored in the tag below.
		childHolder = (ChildViewHolder) tempView2.getTag();
		if (childHolder == null) {
			childHolder = new ChildViewHolder();
			childHolder.nameTextView = (TextView) tempView2.findViewById(R.id.item_name);
			childHolder.childRoot = (LinearLayout) tempView2.findViewById(R.id.item_root);
		}
		// Children are stored untyped in getItems, so each is cast to DetailItem.
		item = (RecommendDetailItem.DetailItem) detailItems.get(groupPosition).getItems().get(childPosition);
		childHolder.nameTextView.setText(item.getName());
		tempView2.setTag(childHolder);

		tempView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads the child by its captured positions at tap time.
				RecommendDetailItem.DetailItem item = (RecommendDetailItem.DetailItem) detailItems.get(groupPosition).getItems().get(childPosition);
				String jingString = item.getP_b_jingdu();
				String weiString = item.getP_b_weidu();
				// The int color becomes its decimal text, e.g. 255 becomes "255".
				String c = colorString + "";
				String name = item.getName();
				String pic = annoString;

				context.recommendCallback(jingString, weiString, name, pic, c);
			}
		});

		return tempView2;
	}

	/**
	 * 获取某个分组
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return detailItems.get(groupPosition);
	}

	/**
	 * 获取分组的个数
	 */
	@Override
	public int getGroupCount() {
		return detailItems.size();
	}

	/**
	 * 获取分组的布局
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView != null) {
			tempView1 = convertView;
		} else {
			tempView1 = inflater.inflate(R.layout.explist_group_item, parent, false);
		}
		// Same tag-held holder pattern as the child rows, but here the tag is set only when the
		// holder is first built.
		groupHolder = (GroupViewHolder) tempView1.getTag();
		if (groupHolder == null) {
			groupHolder = new GroupViewHolder();
			groupHolder.nameTextView = (TextView) tempView1.findViewById(R.id.group_name);
			groupHolder.imageView = (ImageView) tempView1.findViewById(R.id.groupPic);
			groupHolder.arrowPic = (ImageView) tempView1.findViewById(R.id.arrowPic);
			groupHolder.groupPicBg = (LinearLayout) tempView1.findViewById(R.id.groupPicBg);
			tempView1.setTag(groupHolder);
		}

		detailItem = detailItems.get(groupPosition);
		// getColor is used directly as an ARGB color int.
		groupHolder.groupPicBg.setBackgroundColor(detailItem.getColor());
		groupHolder.imageView.setImageBitmap(d);
		groupHolder.nameTextView.setText(detailItem.getName());

		// The arrow is set on every bind, so a recycled row never keeps another group's state.
		if (isExpanded) {
			groupHolder.arrowPic.setBackgroundResource(R.drawable.arrow_bottom);
		} else {
			groupHolder.arrowPic.setBackgroundResource(R.drawable.arrow_right);
		}

		return tempView1;
	}

	/**
	 * 是否是可选的
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupViewHolder {
		private TextView nameTextView;
		private ImageView imageView;
		private ImageView arrowPic;
		private LinearLayout groupPicBg;
	}

	public class ChildViewHolder {
		public TextView nameTextView;
		private LinearLayout childRoot;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

}
