/*
 * Lists the rate entries from XmlParserFangDai.getLilv and shows each entry's name. Tapping an
 * entry returns its name as "lilv" and its value as "lilv_value" with result code 0, then
 * finishes.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.model.bean.LiLv;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.XmlParserFangDai;

import java.util.List;

public class LiLvActivity extends DraviLiaStructActivity {
	private ListView lv_nianshu;
	private List<LiLv> lilvs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nianshu);
		try {
			// If parsing throws, the stack trace is printed and lilvs stays null.
			lilvs = XmlParserFangDai.getLilv(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lv_nianshu = (ListView) this.findViewById(R.id.lv_nianshu);
		lv_nianshu.setAdapter(new MyAdapter());
		lv_nianshu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes lilvs directly, because the adapter shows the entries in list
				// order.
				intent.putExtra("lilv", lilvs.get(position).getName());
				intent.putExtra("lilv_value", lilvs.get(position).getValue());
				setResult(0, intent);
				AndroidUtils.draviliaFinish(LiLvActivity.this);
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lilvs.size();
		}

		@Override
		public Object getItem(int position) {
			return lilvs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			View view;
			if (convertView == null) {
				view = View.inflate(LiLvActivity.this, R.layout.nianshu_item,
						null);
				holder.tv = (TextView) view.findViewById(R.id.tv_nianshu);
				view.setTag(holder);
			} else {
				view = convertView;
				// A reused row keeps the holder stored in its tag, so findViewById runs only when
				// a row is inflated.
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the name is shown; the value is returned to the caller only when the row is
			// tapped.
			holder.tv.setText(lilvs.get(position).getName());
			return view;
		}
	}

	static class ViewHolder {
		TextView tv;
	}
}
