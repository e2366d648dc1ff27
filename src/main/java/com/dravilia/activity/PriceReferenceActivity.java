/*
 * Shows a price reference screen for the ReferencDetail list passed in the intent extra
 * "reference_prices". The list goes to a ReferenceView along with the screen width, and each entry
 * also becomes a row of name, price and update time.
 */
package com.dravilia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.model.bean.ReferencDetail;
import com.dravilia.widget.ReferenceView;

import java.util.List;

public class PriceReferenceActivity extends DraviLiaStructActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_reference);
		List<ReferencDetail> rds = (List<ReferencDetail>) getIntent()
				.getSerializableExtra("reference_prices");
		ReferenceView rv = (ReferenceView) findViewById(R.id.view_price_reference);
		rv.callBack(this, rds, getWindowManager().getDefaultDisplay().getWidth());
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_price_reference);
		// The index runs from 1, so odd rows (the first, third and so on) get #eeeeee and even
		// rows get #d8d8d8.
		for(int i=1;i<rds.size()+1;i++){
			View view = View.inflate(this, R.layout.price_reference_item, null);
			TextView name = (TextView) view.findViewById(R.id.name_price_reference);
			TextView price = (TextView) view.findViewById(R.id.price_price_reference);
			TextView time = (TextView) view.findViewById(R.id.time_price_reference);
			ReferencDetail r = rds.get(i-1);
			if(i%2==0){
				view.setBackgroundColor(Color.parseColor("#d8d8d8"));
			}else{
				view.setBackgroundColor(Color.parseColor("#eeeeee"));
			}
			name.setText(r.getReference_name());
			// The name is coloured with the entry's R, G and B strings parsed as integers; a
			// non-numeric string makes parseInt throw.
			int rgb = Color.rgb(Integer.parseInt(rds.get(i-1).getDraw_R()), Integer.parseInt(rds.get(i-1).getDraw_G()),
					Integer.parseInt(rds.get(i-1).getDraw_B()));
			name.setTextColor(rgb);
			price.setText(r.getReference_price());
			time.setText(r.getReference_updatetime());
			ll.addView(view);
		}
	}
}
