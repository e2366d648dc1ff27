/*
 * A fragment with one number field and a confirm button. On click, an empty or non-numeric entry
 * shows a toast and shakes the field. A valid entry is parsed as a double and returned as the
 * daikuan_zongjia extra with result code 0, and then the hosting activity is finished.
 */
package com.dravilia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dravilia.activity.R;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;

public class FangShi2 extends Fragment implements View.OnClickListener {

	private EditText et1;
	private Button bt;
	Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fangshi_2, null);

		et1 = (EditText) view.findViewById(R.id.et1_fangshi_1);

		bt = (Button) view.findViewById(R.id.ok_fangshi2);
		bt.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_fangshi2:
			// The empty check comes first, so isNumber runs only on non-empty text. Either failure
			// leads to the same toast and shake.
			if(TextUtil.isEmpty(et1.getText().toString()) || !TextUtil.isNumber(et1.getText().toString())){
				AndroidUtils.showToast(getActivity(), ToastText.MONEYNULL, Toast.LENGTH_SHORT).show();
				Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake); 
				et1.startAnimation(shake);
			}else{
				Intent data = new Intent();
				// This runs only after isNumber accepted the text.
				double daikuan_zongjia = Double.parseDouble(et1.getText().toString());
				data.putExtra("daikuan_zongjia", daikuan_zongjia);
				getActivity().setResult(0, data);
				AndroidUtils.draviliaFinish(getActivity());
			}
			break;

		default:
			break;
		}
	}
}
