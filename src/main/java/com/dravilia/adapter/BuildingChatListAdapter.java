/*
 * Shows building comments with user name, date, text and up/down vote counts. Each row's vote
 * buttons get their listeners once, when the row is inflated. At tap time a listener finds the
 * row's current holder through the button's tag and reads the item position from it. A vote is
 * allowed once per position across both buttons, tracked in caseTag. It bumps the visible count
 * and animates the matching floating overlay image from the button's screen position. The overlays
 * are hidden again when the animation ends.
 */
package com.dravilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.activity.R;
import com.dravilia.model.bean.BuildingChat;

import java.util.ArrayList;
import java.util.List;

public class BuildingChatListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<BuildingChat> buildingChatList;
	ViewHolder holder;
	/**
	 * Overlay images supplied by the host screen; their layout params are cast to
	 * AbsoluteLayout.LayoutParams, so they must sit inside an AbsoluteLayout.
	 */
	private ImageView upFloatingImg, downFloatingImg;
	private AnimationSet as;
	/**
	 * Positions already voted on. The list is shared by the up and down buttons, so each position
	 * accepts one vote in total for the adapter's lifetime.
	 */
	private ArrayList<Integer> caseTag = new ArrayList<Integer>();

	public BuildingChatListAdapter(
			Context context,
			ArrayList<BuildingChat> buildingChatList, 
			ImageView up,
			ImageView down) {
		this.buildingChatList = buildingChatList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		upFloatingImg = up;
		downFloatingImg = down;
	}

	@Override
	public int getCount() {
		return buildingChatList != null ? buildingChatList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return buildingChatList != null ? buildingChatList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A convertView is reused only when its id is newitem_layout; any other view causes a new
		// row to be inflated.
		if (convertView != null && convertView.getId() == R.id.newitem_layout) {
			holder = (ViewHolder) convertView.getTag();	
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_comment, null);
		
			holder.tvUserName = (TextView)convertView.findViewById(R.id.tvUserName);
			holder.tvCommentDate = (TextView)convertView.findViewById(R.id.tvCommentDate);
			holder.tvCommentContent = (TextView)convertView.findViewById(R.id.tvCommentContent);
			holder.ivUp = (ImageView)convertView.findViewById(R.id.viewUp);
			// The button's tag points back to its row, so this listener, attached once per
			// inflated row, finds the holder and the current position at tap time.
			holder.ivUp.setTag(convertView);
			holder.ivUp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					View convert = (View)v.getTag();
					ViewHolder h = (ViewHolder)convert.getTag();
					if(!caseTag.contains(h.position)) {
						caseTag.add(h.position);
						TextView tv = (TextView)convert.findViewById(R.id.tvUp);
						// The count is parsed from the label and incremented, e.g. "4" becomes
						// "5". Only the TextView changes, so a later bind sets the label back to
						// getCountup from the BuildingChat.
						int num = Integer.valueOf(tv.getText().toString()).intValue();
						num ++;
						tv.setText(num + "");
						int[] location = new int[2]; 
						upFloatingImg.setVisibility(View.VISIBLE);
						AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)upFloatingImg.getLayoutParams();
						v.getLocationOnScreen(location);
						params.x = location[0];
						// The overlay is placed at the button's screen x and 38 pixels above its
						// screen y before it animates.
						params.y = location[1] - 38;
						upFloatingImg.setLayoutParams(params);
						// -2f moves the overlay up by twice its own height; the down handler
						// passes 2f to move it down.
						transfAnimation(upFloatingImg, -2f);
					}
				}
			});
			holder.ivDown = (ImageView)convertView.findViewById(R.id.viewDown);
			holder.ivDown.setTag(convertView);
			holder.ivDown.setOnClickListener(new View.OnClickListener() {
				@Override	
				public void onClick(View v) {
					View convert = (View)v.getTag();
					ViewHolder h = (ViewHolder)convert.getTag();
					// Same one-vote check as the up button, so a down vote on a position already
					// voted up is ignored.
					if(!caseTag.contains(h.position)) {
						caseTag.add(h.position);
						TextView tv = (TextView)convert.findViewById(R.id.tvDown);
						int num = Integer.valueOf(tv.getText().toString()).intValue();
						num ++;
						tv.setText(num + "");
						int[] location = new int[2]; 
						downFloatingImg.setVisibility(View.VISIBLE);
						AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)downFloatingImg.getLayoutParams();
						v.getLocationOnScreen(location);
						params.x = location[0];
						params.y = location[1] - 38;
						downFloatingImg.setLayoutParams(params);
						transfAnimation(downFloatingImg, 2f);
					}
				}
			});
			holder.tvUp = (TextView)convertView.findViewById(R.id.tvUp);
			holder.tvDown = (TextView)convertView.findViewById(R.id.tvDown);
			
			convertView.setTag(holder);
		}
		// Set on every bind, so a reused row's vote handlers key caseTag on the item it shows.
		holder.position = position;
		
		holder.tvUserName.setText(buildingChatList.get(position).getUsername());
		holder.tvCommentDate.setText(buildingChatList.get(position).getCreatetime());
		holder.tvCommentContent.setText(buildingChatList.get(position).getContent());
		holder.tvUp.setText(buildingChatList.get(position).getCountup() + "");
		holder.tvDown.setText(buildingChatList.get(position).getCountdown() + "");
		return convertView;
	}
	
	/**
	 * Each call replaces the shared AnimationSet. The 500 ms translation keeps x fixed and moves y
	 * from 0 to y times the image's own height.
	 */
	private void transfAnimation(ImageView img, final float y) {
		as = new AnimationSet(true);
		TranslateAnimation aa = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, y);
		aa.setAnimationListener(new Animation.AnimationListener() {
				
			@Override
			public void onAnimationStart(Animation animation) {}
				
			@Override
			public void onAnimationRepeat(Animation animation) {}
				
			@Override
			public void onAnimationEnd(Animation animation) {
				// Both overlays are hidden whichever one animated, so a second vote during a
				// running animation also hides the first overlay early.
				upFloatingImg.setVisibility(View.GONE);
				downFloatingImg.setVisibility(View.GONE);
			}
		});
		aa.setDuration(500);
		as.addAnimation(aa);
		img.startAnimation(as);	
	}

	class ViewHolder {
		TextView tvUserName;// 用户名
		TextView tvCommentDate;// 评论日期
		TextView tvCommentContent;// 评论内容
		ImageView ivUp;
		ImageView ivDown;
		TextView tvUp;
		TextView tvDown;
		Integer position;
	}
}
