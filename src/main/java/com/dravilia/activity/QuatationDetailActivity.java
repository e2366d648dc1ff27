/*
 * Shows a quotation article passed in as a serialized QuatationBean and lets the user toggle it as
 * a local favourite through BeanItem. collectFlag holds the toggle state and picks the right
 * button's icon, and each tap adds or deletes the stored item to match.
 */
package com.dravilia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.model.bean.QuatationBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;

public class QuatationDetailActivity extends DraviLiaStructActivity implements View.OnClickListener{
	private ImageView btnRight;
	private ImageView btnLeft;
	private TextView titleView;
	private TextView quatationTitle;
	private TextView quatationSrc;
	private TextView quatationContent;
	private String title;
	private QuatationBean quatationBean;
	private ImageView leftLine;
	private ImageView rightLine;
	/**
	 * True while this quotation is stored as a favourite; it starts false and initData sets it if
	 * the item is already stored.
	 */
	private boolean collectFlag = false;
	private BeanItem bi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Offline, only the offline layout is set: no views are looked up and this class attaches
		// no listeners.
		if (AndroidUtils.isOnline(this)) {
			setContentView(R.layout.quatation_layout);
			bi = BeanItem.getInstance(this);
			initView();
			
			title = getIntent().getStringExtra("title");
			quatationBean = (QuatationBean) getIntent().getSerializableExtra("quatationBean");
			// Without the bean extra, the text views stay empty.
			if (quatationBean != null) {
				initData();
			}
		} else {
			setContentView(R.layout.network_offline);
		}
		
	}
	
	public void initView() {
		titleView = (TextView) findViewById(R.id.txtName);
		quatationTitle = (TextView) findViewById(R.id.quatationTitle);
		quatationSrc = (TextView) findViewById(R.id.quatationSrc);
		quatationContent = (TextView)findViewById(R.id.quatationContent);
		btnLeft = (ImageView) findViewById(R.id.btnLeft);
		btnRight = (ImageView) findViewById(R.id.btnRight);
		leftLine = (ImageView) findViewById(R.id.leftLine);
		rightLine = (ImageView) findViewById(R.id.rightLine);
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		leftLine.setOnClickListener(this);
		rightLine.setOnClickListener(this);
	}
	
	public void initData() {
		titleView.setText(title);
		quatationTitle.setText(quatationBean.getTitle());
		// Source and time are joined by a tab and a space.
		quatationSrc.setText(quatationBean.getSource() + "\t "+quatationBean.getTime());
		quatationContent.setText(quatationBean.getContent());
		// The favourite state is looked up by title, so another quotation with the same title also
		// shows as collected.
		if (bi.isAddQuotationComment(quatationBean.getTitle())) {
			collectFlag = true;
			btnRight.setImageResource(R.drawable.loushi_quotation_select);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The line image and the button share one toggle, so either one flips collectFlag; adding
		// and removing both use the "blogcomment_collect" category.
		case R.id.rightLine:
		case R.id.btnRight:
			if (!collectFlag) {
				bi.addQuatationItem(quatationBean, "blogcomment_collect");
				AndroidUtils.showToast(this, ToastText.SHOUCANG_SUCC, 300).show();
				btnRight.setImageResource(R.drawable.loushi_quotation_select);
				collectFlag = true;
			} else {
				bi.deleteBlogComment(quatationBean, "blogcomment_collect");
				collectFlag = false;
				AndroidUtils.showToast(this, ToastText.SHOUCANG_CANCEL, 300).show();
				btnRight.setImageResource(R.drawable.loushi_quotation_unselect);
			}
			break;
		case R.id.btnLeft:
			AndroidUtils.draviliaFinish(this);
			break;
		}
	}

}
