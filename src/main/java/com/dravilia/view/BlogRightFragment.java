/*
 * Builds a column of classify rows and, for the selected classify, a ListView of its channels
 * backed by FragmentAdapter. setContext must supply the activity and callback before setData,
 * because rows are inflated through the activity and the adapter receives the callback. setData
 * also needs onCreateView to have run first. Tapping a row finds its classify by comparing the row
 * text with type names, shows that classify's channels and highlights only that row. getDataUrl
 * turns a channel into a request URL and sets flag to weibo or zixun.
 */
package com.dravilia.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.activity.BlogCommentActivity;
import com.dravilia.activity.R;
import com.dravilia.adapter.FragmentAdapter;
import com.dravilia.adapter.FragmentInterface;
import com.dravilia.model.bean.BlogCommentChannel;
import com.dravilia.model.bean.BlogCommentClassify;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ToastText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class BlogRightFragment extends Fragment {
	private List<BlogCommentClassify> classifies;
	private List<BlogCommentChannel> channelList;
	private BlogCommentActivity activity;
	private FragmentAdapter fragAdapter;
	private ListView classifyListView;
	private LinearLayout mainlayout;
	/**
	 * getDataUrl writes this, and nothing shown here reads it.
	 */
	private String flag="";
	/**
	 * These are used only when building the quotation URL.
	 */
	private int page=1,count=20;
	private FragmentInterface callback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_right,null);
		mainlayout=(LinearLayout)view.findViewById(R.id.classifyMainLayout);
		classifyListView=(ListView)view.findViewById(R.id.classifyListView);
		return view;
	}

	public BlogRightFragment(){
	}
	
	public void setData(List<BlogCommentClassify> classifies){
		this.classifies=classifies;
		initViewData();
	}
	public void setContext(BlogCommentActivity activity,FragmentInterface callback){
		this.activity=activity;
		this.callback=callback;
	}
	/**
	 * A null list does nothing, and an empty one shows a no-data toast. Otherwise one row is added
	 * per classify in order, so row i matches classify i.
	 */
	public void initViewData(){
		if(classifies!=null){
			if(classifies!=null&&classifies.size()>0){
				for(int i=0;i<classifies.size();i++){
					mainlayout.addView(getView(classifies.get(i)));
				}
				// The first row is highlighted because its channels are the ones shown first.
				mainlayout.getChildAt(0).setBackgroundResource(R.drawable.loushi_classify_selected);
				TextView tview=(TextView)mainlayout.getChildAt(0).findViewById(R.id.leftText);
				tview.setTextColor(Color.parseColor("#F08300"));
				channelList=classifies.get(0).getChannelList();
				fragAdapter=new FragmentAdapter(activity,channelList,callback);
				classifyListView.setAdapter(fragAdapter);
				classifyListView.setSelection(0);
			}else{
				AndroidUtils.showToast(activity, ToastText.NODATA, 300).show();
			}
		}
	}
	public View getView(BlogCommentClassify classify){
		LayoutInflater inflater=(LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v=inflater.inflate(R.layout.blog_common_layout, null);
		TextView tv=(TextView)v.findViewById(R.id.leftText);
		tv.setText(classify.getTypeName());
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lookup relies on the row layout: a RelativeLayout whose second child is a
				// LinearLayout whose first child is the label. Any other root view ignores the
				// tap.
				if (v instanceof  RelativeLayout) {
					RelativeLayout rl=(RelativeLayout)v;
					LinearLayout ll=(LinearLayout)rl.getChildAt(1);
					TextView leftView=(TextView)ll.getChildAt(0);
					for(int i=0;i<classifies.size();i++){
						// Matching is by displayed name, so if two classifies share a name, both
						// rows are treated as chosen and the later one's channels stay on screen.
						if(leftView.getText()!=null&&leftView.getText().equals(classifies.get(i).getTypeName())){
							fragAdapter=new FragmentAdapter(activity,classifies.get(i).getChannelList(),callback);
							fragAdapter.notifyDataSetChanged();
							classifyListView.setAdapter(fragAdapter);
							v.setBackgroundResource(R.drawable.loushi_classify_selected);
							leftView.setTextColor(Color.parseColor("#F08300"));
						}else{
							// Non-matching rows lose their background and get the unselected text
							// colour.
							mainlayout.getChildAt(i).setBackgroundResource(0);
							TextView tview=(TextView)mainlayout.getChildAt(i).findViewById(R.id.leftText);
							tview.setTextColor(Color.parseColor("#787878"));
						}
					}
				}
			}
		});
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * The checks run in order. A keyword gives a topic search, and a token with a uid gives a
	 * timeline. Failing both, an article URL gives a quotation URL. If nothing applies or encoding
	 * fails, the result is an empty string, and a keyword without a token still sets flag to
	 * weibo.
	 */
	public String getDataUrl(BlogCommentChannel channel) {
		String strUrl="";
		if(channel.getChannel_keyword()!=null&&!channel.getChannel_keyword().equals("")){
			flag="weibo";
			if(channel.getChannel_token()!=null&&!channel.getChannel_token().equals("")){
				try {
					strUrl = "https://api.weibo.com/2/search/topics.json?source=YOUR_WEIBO_APP_KEY&access_token="+channel.getChannel_token()+"&q="+URLEncoder.encode(channel.getChannel_keyword(), "utf-8")+"&page=1&count=20";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}else if(channel.getChannel_token()!=null&&channel.getChannel_uid()!=null){
			flag="weibo";
			// A non-empty uid and token give that user's timeline. An empty uid with a token gives
			// the friends timeline. An empty token leaves the URL empty.
			if(!channel.getChannel_token().equals("")&&!channel.getChannel_uid().equals("")){
				strUrl="https://api.weibo.com/2/statuses/user_timeline.json?access_token="+channel.getChannel_token()+"&uid="+channel.getChannel_uid()+"&feature=1&page=1&count=20";
			}else if(channel.getChannel_uid().equals("")&&!channel.getChannel_token().equals("")){
				strUrl="https://api.weibo.com/2/statuses/friends_timeline.json?access_token="+channel.getChannel_token()+"&feature=1&page=1&count=20";
			}
		}else if(channel.getChannel_articleURL()!=null&&!channel.getChannel_articleURL().equals("")){
			flag="zixun";
			// With page 1 and count 20, this yields the article URL followed by
			// "&pageno=1&count=20".
			strUrl=channel.getChannel_articleURL()+"&pageno="+page+"&count="+count;
		}
		return strUrl;
	}
}
