/*
 * A fragment with two number fields and a list of nine shares, from 1成 to 9成. Tapping a share
 * checks that both fields are filled. It multiplies the two values and takes that many tenths of
 * the product. Both numbers go back to the hosting activity as result extras, and the activity is
 * finished.
 */
package com.dravilia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilia.activity.R;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;

public class FangShi1 extends Fragment{

	private EditText et1;
	private EditText et2;
	/**
	 * The list position maps to tenths: position 0 ("1成") means 1/10 and position 8 ("9成") means
	 * 9/10. Reordering or adding entries changes the share that the click handler computes.
	 */
	String[] items = { "1成", "2成", "3成", "4成", "5成", "6成", "7成","8成","9成"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fangshi_1, null);
		
		ListView lv = (ListView) view.findViewById(R.id.lv_fangshi1);
		et1 = (EditText) view.findViewById(R.id.et1_fangshi_1);
		et2 = (EditText) view.findViewById(R.id.et2_fangshi_1);
		lv.setAdapter(new MyAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first field is checked before the second, so when both are empty only the
				// first one shakes and its toast shows.
				if(TextUtil.isEmpty(et1.getText().toString())){
					AndroidUtils.showToast(getActivity(), ToastText.AREANULL, Toast.LENGTH_SHORT).show();
					Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake); 
					et1.startAnimation(shake);
				}else if(TextUtil.isEmpty(et2.getText().toString())){
					AndroidUtils.showToast(getActivity(), ToastText.PRICENULL, Toast.LENGTH_SHORT).show();
					Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake); 
					et2.startAnimation(shake);
				}else{
					Intent data = new Intent();
					// Both fields are parsed with Double.parseDouble, so decimals are accepted and
					// the product is formed as a double.
					double zongjia = (double) (Double.parseDouble(et1
							.getText().toString()) * Double.parseDouble(et2
							.getText().toString()));
					// The position is turned into tenths by adding one. For example, 100 and 20000
					// give zongjia 2,000,000, and tapping position 2 ("3成") gives 3 × 2,000,000 /
					// 10 = 600,000.
					double daikuan_zongjia = (double) (position + 1) * zongjia
							/ 10;
					data.putExtra("zongjia", zongjia);
					data.putExtra("daikuan_zongjia", daikuan_zongjia);
					// Both extras go back with result code 0, and the activity is then closed
					// through draviliaFinish.
					getActivity().setResult(0, data);
					AndroidUtils.draviliaFinish(getActivity());
				}
				
			}
		});
		return view;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			// A recycled row is reused as it is, so only new TextViews get the size and color
			// setup. Every row gets its text from items.
			if (convertView == null) {
				tv = new TextView(getActivity());
				// dip2px converts 12 dip to pixels, so the size is set in pixel units to avoid
				// scaling it twice.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.dip2px(getActivity(), 12));
				tv.setTextColor(Color.parseColor("#000000"));
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(items[position]);
			return tv;
		}

	}
}
