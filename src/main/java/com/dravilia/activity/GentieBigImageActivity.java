/*
 * Pages through a comment's images at full size, with one ImageFragment3 per image, an n/total
 * counter and a save button. position follows the visible page and decides which image the save
 * button writes to the device's image store.
 */
package com.dravilia.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dravilia.fragment.ImageFragment3;
import com.dravilia.fragment.MainFragmentPagerAdapter;
import com.dravilia.model.bean.BuildingCommentBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.ToastText;
import com.dravilia.view.MyViewPager;

import java.util.ArrayList;

/**
 * 跟帖图片大图浏览: extra "chatPics"为评论的图片, "position"为起始页
 */
public class GentieBigImageActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ArrayList<BuildingCommentBean.ChatPic> chatPics;
	private TextView len_big_image;
	private int position;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gentie_big_image);
		// The chatPics extra must be present, because the loop and the counter use it without a
		// null check.
		chatPics = (ArrayList<BuildingCommentBean.ChatPic>) getIntent().getSerializableExtra("chatPics");
		// position is zero-based and the counter shows it plus one, so position 2 of 5 images
		// reads 3/5.
		position = getIntent().getIntExtra("position", 0);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		findViewById(R.id.save_img).setOnClickListener(this);
		len_big_image = (TextView) findViewById(R.id.len_big_image);
		MyViewPager vp = (MyViewPager) findViewById(R.id.vp_building_detail_image_big);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		for (BuildingCommentBean.ChatPic pic : chatPics) {
			fragments.add(new ImageFragment3(pic.getAttaurl(), vp));
		}
		len_big_image.setText((position + 1) + "/" + chatPics.size());
		// Keeps position in sync with swipes so that saving always uses the image on screen.
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int p) {
				position = p;
				len_big_image.setText((p + 1) + "/" + chatPics.size());
			}
		});
		vp.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		vp.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AndroidUtils.draviliaFinish(this);
			break;
		case R.id.save_img:
			// 大图已由图片加载器缓存在cacheDir/md5(url)
			Bitmap bmp = BitmapFactory.decodeFile(FileLocalCache.cacheDir + "/"
					+ FileLocalCache.md5(chatPics.get(position).getAttaurl()));
			// Until the loader has written the cached file, decodeFile returns null and the
			// still-loading toast appears instead of a save.
			if (bmp == null) {
				AndroidUtils.showToast(this, ToastText.SHARE_IMG_LOADING_TOAST);
			} else {
				// Adds the bitmap to the device's image store with an empty title and description.
				MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "", "");
				AndroidUtils.showToast(this, ToastText.SAVE_IMG_OK);
			}
			break;
		}
	}
}
