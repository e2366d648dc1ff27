/*
 * Shows a list of collected posts with a count header or an empty-state text, and uploads that
 * list to a server to sync it. onCreateView builds the adapter over the shared list and sets bi,
 * so defFlag, callBack and synWeibo all need it to have run first. synWeibo posts each returned
 * item into the list through synHandler; its final message refreshes the adapter and hands off to
 * deleteHandler, which redraws the count views. Progress and errors reach the caller's handler as
 * what=1 messages carrying a String.
 */
package com.dravilia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilia.activity.BuildingCollectionListActivity;
import com.dravilia.activity.R;
import com.dravilia.adapter.BlogCollectAdapter;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.db.BeanItem;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.JSONHandle;
import com.dravilia.utils.ToastText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment4 extends Fragment{

	BlogCollectAdapter adapter;
	List<BlogItemBean2> list;

	BuildingCollectionListActivity ctx;
	TextView countView;

	private View ll_collection_building_count;
	private TextView no_collection_text;
	private ViewPager viewPager;

	/**
	 * Its message is queued after every list.add post from synWeibo, so the adapter is notified
	 * once, after the whole batch is in; it then lets deleteHandler refresh the count.
	 */
	private Handler synHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter.notifyDataSetChanged();
			deleteHandler.sendEmptyMessage(0);
		};
	};
	
	Handler deleteHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Same visibility rule as onCreateView: the count row for a non-empty list, the
			// empty-state text otherwise. A list that has reached zero also calls
			// ctx.isShowDelete().
			if (list.size() <= 0) {
				ll_collection_building_count.setVisibility(View.INVISIBLE);
				no_collection_text.setVisibility(View.VISIBLE);
			} else {
				ll_collection_building_count.setVisibility(View.VISIBLE);
				no_collection_text.setVisibility(View.INVISIBLE);
				countView.setText("共收藏了" + list.size() + "条评论");
			}
			if (list.size() == 0) {
				ctx.isShowDelete();
			}
		}
	};
	
	
	public Fragment4(BuildingCollectionListActivity ctx,
			List<BlogItemBean2> list, ViewPager viewPager) {
		this.ctx = ctx;
		this.list = list;
		this.viewPager = viewPager;
	}

	/**
	 * Null-safe size: 0 when no list was given.
	 */
	public int getSize(){
		return list==null?0:list.size();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_fragment, null);
		no_collection_text = (TextView) view.findViewById(R.id.no_collection_text);
		ll_collection_building_count = view.findViewById(R.id.ll_collection_building_count);
		countView = (TextView) view.findViewById(R.id.collection_building_count_tv_center);
		// The adapter gets the same list object and deleteHandler, so the adapter and this
		// fragment work on one list.
		adapter = new BlogCollectAdapter(ctx, list, deleteHandler, viewPager);
		if (list == null || list.size() == 0) {
			ll_collection_building_count.setVisibility(View.INVISIBLE);
			no_collection_text.setVisibility(View.VISIBLE);
		} else {
			ll_collection_building_count.setVisibility(View.VISIBLE);
			no_collection_text.setVisibility(View.INVISIBLE);
			countView.setText("共收藏了" + list.size() + "条评论");
		}
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(adapter);		
		// bi is set only here, and synWeibo stores synced items through it.
		bi = BeanItem.getInstance(getActivity());
		return view;
	}

	private BeanItem bi;
	public void defFlag(){
		adapter.defFlag();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Does nothing on a null or empty list. Otherwise it updates the adapter's flag, and the icon
	 * follows the result: delete_1 when getFlag() is true, delete_2 when false.
	 */
	public void callBack(ImageView ibtnRight) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (list != null && list.size() > 0) {
			adapter.setFlag();
			adapter.callBack(ibtnRight);
			adapter.notifyDataSetChanged();
		}
		if (adapter.getFlag()) {// 标志为true
			ibtnRight.setImageResource(R.drawable.delete_1);
		} else {// false
			ibtnRight.setImageResource(R.drawable.delete_2);
		}
	}

	public void synWeibo(final Handler handler) {
		// ctx, not getActivity(): the screen may have been left while the buildings synced.
		Account account = AndroidUtils.getDraviliaAccount(ctx);
		if (account == null) {
			return;
		}
		String userId = account.getIloushiuserid();
		String url = "http://api.app.example/api4/collectweibo/synchronism.do";
		Map<String, String> params = new HashMap<String, String>();

		// Builds the payload by hand with single-quoted keys and values, each value passed through
		// escapeValue, with items joined by commas, e.g.
		// {'appclinetuserid':'7','detail':[{...},{...}]}.
		String datajson = "{'appclinetuserid':'" + escapeValue(userId) + "','detail':[";
		for (int i = 0; i < list.size(); i++) {
			BlogItemBean2 b = list.get(i);

			String createtime = b.getCreated_at();
			String token = b.getAccessToken();
			String logopic = b.getProfile_image_url();
			String img = b.getOriginal_pic();
			String weiboid = b.getId();
			String link_url = b.getuId();// 链接地址
			String content = b.getText();// 评论内容
			String name = b.getScreen_name();
			String comments_count = b.getCommentCount();
			String type = "1";
			
			if(i!=0){
				datajson += ",";
			}
			
			datajson += "{'createtime':'" + escapeValue(createtime) + "','token':'" + escapeValue(token)
					+ "','logopic':'" + escapeValue(logopic) + "','img':'" + escapeValue(img)
					+ "','weiboid':'" + escapeValue(weiboid) + "','link_url':'" + escapeValue(link_url)
					+ "','comments_count':'" + escapeValue(comments_count) + "','content':'"
					+ escapeValue(content) + "','name':'" + escapeValue(name) + "','type':'" + escapeValue(type)
					+ "'}";

		}
		datajson += "]}";

		params.put("datajson", datajson);
		try {
			ConnectUtil util = new ConnectUtil(ctx);
			String resultJson = util.post(url, params, false, false);
			if (resultJson.equals("")) {
				// No answer: the button tells so instead of reaching 100% and 完成.
				handler.sendMessage(handler.obtainMessage(1, ToastText.NEETWORK_EXCEPTION));
				return;
			}
			List<BlogItemBean2> weiboItems = JSONHandle.getSynWeibo(resultJson);
			// An empty reply list still reports 100% so the progress reaches its end.
			if (weiboItems.size()==0) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = 100 + "%";
				handler.sendMessage(msg);
			}
			for(int i=0;i<weiboItems.size();i++){
				final BlogItemBean2 b = weiboItems.get(i);
				// The list is the adapter's: it changes on the UI thread, before synHandler's notify.
				synHandler.post(new Runnable() {
					public void run() {
						list.add(b);
					}
				});
				// Each item is also stored in BeanItem under blogcomment_collect, on the thread
				// that called synWeibo.
				bi.addItem(b, "blogcomment_collect");
				Message msg = Message.obtain();
				msg.what = 1;
				// Maps the loop onto 50..100%: with 4 items, i=0 gives 50*1/4+50 = 62% (integer
				// division), and i=3 gives 100%.
				msg.obj = ((50*(i+1)/weiboItems.size())+50) + "%";
				handler.sendMessage(msg);
			}
			// Sent after all the posts, so the queue runs every add before the refresh.
			synHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String escapeValue(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
