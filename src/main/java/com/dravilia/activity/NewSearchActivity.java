/*
 * Runs a building search screen. Typed text, a speech result or a server-suggested keyword becomes
 * a query URL; XmlRequest sends it and posts the reply to searchResultHandler, which fills a list
 * page by page. An empty box shows the stored search history for the current building type
 * instead. The int state picks what the right-hand button does: 2 opens voice input, 1 runs a
 * search, 0 clears the box and returns to history. Paging depends on pageNo, which search() resets
 * and every request advances, and on loadMoreBuildingFlag, which the scroll listener checks before
 * asking for the next page.
 */
package com.dravilia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.adapter.MapSearchHistoryAdapter;
import com.dravilia.adapter.SearchListAdapter;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.MapBuildingDetail;
import com.dravilia.model.bean.MapSearchHistory;
import com.dravilia.model.bean.SearchBean;
import com.dravilia.model.db.BeanItem;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.JSONHandle;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.VoiceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchActivity extends DraviLiaStructActivity {

	private RelativeLayout new_search_rl;
	private EditText new_search_et;
	private InputMethodManager inputMethodManager;
	private SearchListAdapter searchListAdapter;
	private ListView showSearchList;
	private ArrayList<MapBuildingDetail> searchList;
	/**
	 * Set true only when a page of at least 20 rows arrives and the list is longer than bill; the
	 * scroll listener loads more only while it is true.
	 */
	private boolean loadMoreBuildingFlag;
	private SearchBean searchBean;
	private ImageView no_search_iv;
	private LinearLayout ll_dialog_loushi_map;
	/**
	 * Row count, footer included, when the last page load began; the result handler scrolls back
	 * to about this row after the new page is shown.
	 */
	private int searchListLen;
	private VoiceUtil voiceUtil;
	private ImageView search_voice;
	/**
	 * Mode of the search_voice button as read by onClick: 0 clears the box, 1 searches, 2 opens
	 * voice input; it starts at 0 until text is typed or a keyword arrives.
	 */
	private int state;
	private TextView new_search_tv;
	private Animation reduce;
	private Animation amplify;
	private View footerView;
	private TextView footerViewItemName;
	private MapSearchHistoryAdapter mapSearchHistoryAdapter;
	private ArrayList<MapSearchHistory> mapSearchHistories;
	private BeanItem beanItem;
	private int pageSize = 20;// 翻页每页条数
	private String building_type = "1";// 房源类型（新房、二手房、租房）
	/**
	 * Default only; onCreate replaces it with the saved city, which every search URL and the
	 * detail screen receive.
	 */
	private String city = "北京市";
	private String keyword;
	/**
	 * True while the suggested keyword has not been replaced; any text change clears it, so the
	 * button then searches the box contents instead of the keyword.
	 */
	private boolean isKey = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_search);
		beanItem = BeanItem.getInstance(this);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// If the extras lack this key, getString gives null; getSearchList then adds no type
			// flags.
			building_type = intent.getExtras().getString("building_type");
		} else {
			building_type = "1";
		}
		// Order matters: initView finds the views the others use, and initFooterView must create
		// footerViewItemName before initHistory sets its text and attaches the first adapter.
		initView();
		initAnimation();
		initFooterView();
		initHistory();
		initKeywords();//初始化关键字

		city = new SystemSettingSharedPreferencesUtils(this).readStr(
				"choiceCity",
				"北京市");

		// A recognised phrase is put in the box with the cursor at its end, then searched at once;
		// setText fires the text watcher before search() sets state 0.
		voiceUtil = new VoiceUtil(this, new VoiceUtil.RecognizerResult() {

			@Override
			public void result(String arg) {
				if (!TextUtils.isEmpty(arg)) {
					new_search_et.setText(arg);
					CharSequence temp = new_search_et.getText();
					if (temp instanceof Spannable) {
						Spannable spanText = (Spannable) temp;
						Selection.setSelection(spanText, arg.length());
					}
					search = arg;
					search();
				}
			}
		});
	}

	private void initKeywords() {
		// The network call runs off the main thread, and the result reaches the UI through message
		// 200 on onClickHandler. On an IO or JSON failure no message is sent, so the label and
		// state stay unchanged.
		new Thread() {
			public void run() {
				ConnectUtil connectUtil = new ConnectUtil(NewSearchActivity.this);
				String url = "http://api.realty.example/app4/searchkey/getSearchKey.do";
				String result;
				try {
					result = connectUtil.get(url);
					JSONObject resultObj = new JSONObject(result);
					keyword = JSONHandle.getString(resultObj, "keywords");
					onClickHandler.sendEmptyMessage(200);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * When reduce finishes, the edit box is swapped for the label; amplify is only loaded here.
	 */
	private void initAnimation() {
		reduce = AnimationUtils.loadAnimation(this, R.anim.search_reduce);
		reduce.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new_search_et.setVisibility(View.GONE);
				new_search_tv.setVisibility(View.VISIBLE);

			}
		});
		amplify = AnimationUtils.loadAnimation(this, R.anim.search_amplify);
	}

	/**
	 * Shows saved searches for the current building_type in place of results and stops any paging.
	 */
	private void initHistory() {
		loadMoreBuildingFlag = false;
		// A search still under way is left: its spinner goes and its reply is dropped, until
		// search() clears the mark.
		isCancle = true;
		ll_dialog_loushi_map.setVisibility(View.GONE);
		mapSearchHistories = beanItem.getAllMapSearchHistory(building_type);
		if (mapSearchHistories != null && mapSearchHistories.size() > 0) {
			showSearchList.setVisibility(View.VISIBLE);
			no_search_iv.setVisibility(View.GONE);
			mapSearchHistoryAdapter = new MapSearchHistoryAdapter(this,
					mapSearchHistories, onClickHandler);
			showSearchList.setAdapter(mapSearchHistoryAdapter);
			// The searchLayout branch of onClick acts on this footer text, not on which adapter is
			// shown, so this text is what lets a footer tap clear the history.
			footerViewItemName.setText(ToastText.CLEAR_HISTORY);
		} else {
			no_search_iv.setVisibility(View.VISIBLE);
			showSearchList.setVisibility(View.GONE);
		}

	}

	private void initView() {
		inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		findViewById(R.id.title_btn_left).setOnClickListener(this);
		no_search_iv = (ImageView) findViewById(R.id.no_search_iv);
		new_search_rl = (RelativeLayout) findViewById(R.id.new_search_rl);
		new_search_tv = (TextView) findViewById(R.id.new_search_tv);
		new_search_tv.setOnClickListener(this);
		new_search_et = (EditText) findViewById(R.id.new_search_et);
		showSearchList = (ListView) findViewById(R.id.show_search_list);// 显示结果
		ll_dialog_loushi_map = (LinearLayout) findViewById(R.id.ll_dialog_loushi_map);// 提示
		showSearchList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int start,
					int visible, int total) {
				// total counts the footer too. Example: 20 rows plus footer gives total 21; once
				// row 20 is visible and the flag is set, searchListLen becomes 21 and the next
				// page is requested.
				if (showSearchList.getLastVisiblePosition() == (total - 1)
						&& loadMoreBuildingFlag) {
					searchListLen = total;
					loadMoreBuilding(search);
				}
			}
		});

		// Fires on any change, including setText from code, so programmatic text also clears isKey
		// and switches state.
		new_search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 点击后，隐藏new_search_tv
				isKey = false;
				if (new_search_tv.getVisibility() == View.VISIBLE) {
					new_search_tv.setVisibility(View.GONE);
				}
				if (s.length() > 0) {
					state = 1;
					search_voice.setImageResource(R.drawable.new_search_btn);
				} else {
					state = 2;
					search_voice.setImageResource(R.drawable.map_voice);
					// An emptied box drops back to the history view and voice mode.
					initHistory();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		search_voice = (ImageView) findViewById(R.id.search_voice);
		search_voice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_btn_left:
			// Finishes the screen, then hides the soft keyboard.
			AndroidUtils.draviliaFinish(this);
			hideKeyInputMethod();
			break;
		case R.id.search_voice:
			if (state == 2) {
				new_search_et.setVisibility(View.VISIBLE);
				new_search_et.requestFocus();
				new_search_tv.setVisibility(View.GONE);
				voiceUtil.showIatDialog();
			} else if (state == 0) {
				new_search_et.setText("");
				initHistory();
			} else if (state == 1) {// 搜索(如果是关键词转换为查询字符)
				// The suggested keyword is searched only while untouched; it is copied into the
				// box so later edits start from it.
				if (isKey && !TextUtils.isEmpty(keyword)) {
					new_search_tv.setVisibility(View.GONE);
					new_search_et.setVisibility(View.VISIBLE);
					new_search_et.requestFocus();
					new_search_et.setText(keyword);
					CharSequence temp = new_search_et.getText();
					if (temp instanceof Spannable) {
						Spannable spanText = (Spannable) temp;
						Selection.setSelection(spanText, temp.length());
					}

					search = keyword;
					search_voice.setImageResource(R.drawable.search_delete);
					isKey = false;
					search();
					hideKeyInputMethod();
				} else {
					search = new_search_et.getText().toString();
					hideKeyInputMethod();
					search_voice.setImageResource(R.drawable.search_delete);
					search();
					isKey = false;
				}
			}
			break;
		case R.id.new_search_tv:
			new_search_et.setVisibility(View.VISIBLE);
			new_search_et.requestFocus();
			new_search_tv.setVisibility(View.GONE);
			search_voice.setImageResource(R.drawable.map_voice);
			state = 2;
			inputMethodManager.showSoftInput(new_search_et, 2);
			break;
		case R.id.searchLayout:
			// The footer also shows loading and result messages, so only the clear-history text
			// makes a tap delete the history.
			if (footerViewItemName.getText().toString().contains("清空历史")) {
				beanItem.removeAllMapSearchHistory();
				AndroidUtils.deleteAllHistory();
				initHistory();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 共用参数
	 */
	private String search;
	/**
	 * Parsed from the reply's bill count; the adapter receives it, and contains() scans the first
	 * bill entries.
	 */
	private int bill;
	/**
	 * Next page number to request; search() sets 0, and each request then advances it.
	 */
	private int pageNo;
	/**
	 * While true, a successful reply is ignored; a network-error reply is still handled.
	 */
	private boolean isCancle;


	/**
	 * A new empty list and adapter are installed first, so old rows vanish before the reply.
	 * pageNo++ sends page 0 and leaves 1 for the first load-more. If building the URL throws, the
	 * exception is caught and no request is sent.
	 */
	public void search() {
		searchList = new ArrayList<MapBuildingDetail>();
		searchListAdapter = new SearchListAdapter(this, searchList,
				onClickHandler, 0);
		showSearchList.setAdapter(searchListAdapter);
		loadMoreBuildingFlag = false;
		// 重置取消标记
		isCancle = false;

		search_voice.setImageResource(R.drawable.search_delete);
		state = 0;

		ll_dialog_loushi_map.setVisibility(View.VISIBLE);
		footerViewItemName.setText(ToastText.MAP_SEARCH);
		XmlRequest req = null;
		try {
			pageNo = 0;
			String url = getSearchList(search, pageNo++);
			if (url != null && !url.equals("")) {
				req = new XmlRequest(this, url, null, searchResultHandler,
						"new_search");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (req != null)
			((XmlRequest) req).sendRequest();

	}

	/**
	 * Used when the list is no longer than bill: true if any of the first bill names contains the
	 * search text, which picks the loaded footer over the no-result footer.
	 */
	private boolean contains() {
		for (int i = 0; i < bill; i++) {
			if (searchList.get(i).getName().contains(search)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 拼接楼盘搜索地址
	 */
	public String getSearchList(CharSequence keyword, int pageNo) {
		// Builds the query from search type, city and keyword, each URL-encoded as UTF-8, then
		// type flags and paging. Example: building_type "2", page 1 adds second_type=1, the other
		// flags 0, and &pageNo=1&pageSize=20.
		String searchType = "楼盘";
		String url = "";
		try {
			url += "http://api.realty.example/estateOpen/v2/buildingAPI!findnameByKey?searchtype="
					+ URLEncoder.encode(searchType.trim(), "UTF-8")
					+ "&cityname="
					+ URLEncoder.encode(city.trim(), "UTF-8");

			// 查询条件
			url += ("&keyword=" + URLEncoder.encode(keyword.toString(),
					"UTF-8"));
			// A building_type other than "1", "2" or "3" adds no type flags.
			if (building_type != null) {
				if (building_type.equals("1")) {
					// 新房
					url += ("&new_type=1&second_type=0&rent_type=0&oversea_type=0");
				} else if (building_type.equals("2")) {
					// 二手房
					url += ("&new_type=0&second_type=1&rent_type=0&oversea_type=0");
				} else if (building_type.equals("3")) {
					// 租房
					url += ("&new_type=0&second_type=0&rent_type=1&oversea_type=0");
				}
			}
			// 翻页
			url += ("&pageNo=" + pageNo + "&pageSize=" + pageSize);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Message 1 opens a result's detail screen, 0 puts a history key in the box, and 200 shows the
	 * fetched keyword and arms the search button.
	 */
	private Handler onClickHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					MapBuildingDetail mbd = (MapBuildingDetail) bundle
							.get("mbd");
					Intent intent = new Intent(NewSearchActivity.this,
							BuildingDetailTab.class);
					// Rewrites the result's detail path to the v2 API path before passing it on.
					String url = mbd.getDetails_method_xml().replace(
							"project/buildInterface!getDetialById",
							"v2/buildingAPI!getDetialById");
					intent.putExtra("url", url);
					intent.putExtra("city_name", city);
					intent.putExtra("building_name", mbd.getName());

					// The first of type1, type2, type3 equal to "1" gives "1", "2" or "3";
					// otherwise the current building_type is kept. Example: type1 "0", type2 "1"
					// gives "2".
					intent.putExtra(
							"building_type",
							mbd.getType1().equals("1") ? "1" : (mbd.getType2()
									.equals("1") ? "2" : (mbd.getType3()
									.equals("1") ? "3" : building_type)));
					AndroidUtils.draviliaStartActivity(NewSearchActivity.this,
							intent);
					addToSearchHistory(mbd);
					hideKeyInputMethod();
				}
			} else if (msg.what == 0) {// 点击历史记录项
				String key = msg.getData().getString("key");
				// Setting the text fires the watcher, which sets state 1; the user still taps the
				// button to search.
				new_search_et.setText(key);
			}else if(msg.what == 200){//关键字
				new_search_tv.setText(keyword);
				search_voice.setImageResource(R.drawable.new_search_btn);
				state = 1;
			}
		};
	};

	/**
	 * 把搜索结果放入历史记录
	 * 
	 * @param mbd
	 */
	public void addToSearchHistory(MapBuildingDetail mbd) {
		MapSearchHistory mapSearchHistory = new MapSearchHistory();
		mapSearchHistory.setSearchKey(mbd.getName());
		// Uses the same type rule as the detail intent, so the history entry lands under the type
		// the detail screen was opened with.
		mapSearchHistory.setSearchType(mbd.getType1().equals("1") ? "1" : (mbd
				.getType2().equals("1") ? "2" : (mbd.getType3().equals("1") ? "3"
				: building_type)));
		// 把返回结果放在历史记录
		AndroidUtils.saveHistory(mbd.getName(), mbd);
		// Stored per type; initHistory reads it back for the current building_type.
		beanItem.addMapSearchHistory(mapSearchHistory);
	}

	/**
	 * 搜索结果的handler
	 */
	private Handler searchResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FusionCode.REQUEST_SUCCESS:
				// Each page is appended to the shared searchList, and a new adapter wraps the
				// whole list each time.
				if (!isCancle) {
					if (searchList == null) {
						searchList = new ArrayList<MapBuildingDetail>();
					}
					ArrayList<SearchBean> searchs = (ArrayList<SearchBean>) msg.obj;
					if (searchs != null && searchs.size() > 0) {
						searchBean = searchs.get(0);
						ArrayList<MapBuildingDetail> searchListF = searchBean
								.getMbs();
						for (MapBuildingDetail s : searchListF) {
							searchList.add(s);
						}
						bill = 0;
						if (!TextUtils.isEmpty(searchBean.getBillCount())) {
							bill = Integer.valueOf(searchBean.getBillCount());
						}
						searchListAdapter = new SearchListAdapter(
								NewSearchActivity.this, searchList,
								onClickHandler, bill);
						// Example: bill 0 and 20 rows received, so size 20 > 0 and the reply is
						// treated as paged results.
						if (searchList.size() > bill) {
							// Steps back six rows so part of the earlier page stays in view: 21
							// becomes 15, while 0 to 6 are kept unchanged.
							searchListLen = searchListLen - 6 > 0 ? searchListLen - 6
									: searchListLen;
							// A page of fewer than 20 rows is taken as the last one; 20 matches
							// pageSize.
							if (searchListF.size() < 20) {
								// 翻页最后一页
								loadMoreBuildingFlag = false;
								footerViewItemName
										.setText(ToastText.MAP_LOADING_OK);
								showSearchList.setAdapter(searchListAdapter);
								searchListAdapter.notifyDataSetChanged();
								showSearchList.setSelection(searchListLen);
							} else { // 翻页非最后一页时
								loadMoreBuildingFlag = true;
								showSearchList.setAdapter(searchListAdapter);
								searchListAdapter.notifyDataSetChanged();
								showSearchList.setSelection(searchListLen);
							}
						} else {
							if (contains()) {
								// 无翻页时
								loadMoreBuildingFlag = false;
								footerViewItemName
										.setText(ToastText.MAP_LOADING_OK);
								showSearchList.setAdapter(searchListAdapter);
								searchListAdapter.notifyDataSetChanged();
								showSearchList.setSelection(searchListLen);
							} else {
								loadMoreBuildingFlag = false;
								footerViewItemName
										.setText(ToastText.SEARCH_NORESULT);
								showSearchList.setAdapter(searchListAdapter);
								searchListAdapter.notifyDataSetChanged();
								showSearchList.setSelection(searchListLen);
							}
						}
						ll_dialog_loushi_map.setVisibility(View.GONE);
						showSearchList.setVisibility(View.VISIBLE);
						no_search_iv.setVisibility(View.GONE);
					}
				}
				break;
			// Clears the spinner and shows the list as it is, with a timeout toast; no new rows
			// are added.
			case FusionCode.NETWORK_ERROR:
				ll_dialog_loushi_map.setVisibility(View.GONE);
				showSearchList.setVisibility(View.VISIBLE);
				no_search_iv.setVisibility(View.GONE);
				AndroidUtils.showToast(NewSearchActivity.this,
						ToastText.REQUEST_TIMEOUT);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载更多楼盘
	 * 
	 * @param s
	 */
	public void loadMoreBuilding(CharSequence s) {
		// Cleared before sending, so further onScroll calls at the list end cannot queue a second
		// request before the reply sets it again.
		loadMoreBuildingFlag = false;
		ll_dialog_loushi_map.setVisibility(View.VISIBLE);
		footerViewItemName.setText(ToastText.LOADING_MORE);
		// An empty query sends nothing and leaves the loading footer showing.
		if (s == null || !s.toString().equals("")) {
			XmlRequest req = null;
			try {
				// Requests the current pageNo, then advances it for the next load.
				String url = getSearchList(s, pageNo++);
				if (url != null && !url.equals("")) {
					req = new XmlRequest(this, url, null, searchResultHandler,
							"new_search");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (req != null)
				((XmlRequest) req).sendRequest();
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyInputMethod() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit box's window token, so this works whichever view has focus in that window.
		imm.hideSoftInputFromWindow(new_search_et.getWindowToken(), 0);
	}

	/**
	 * 设置显示“点击清空历史”
	 */
	public void initFooterView() {
		// Added once, before initHistory attaches any adapter; older Android releases require
		// footers to be added before setAdapter.
		footerView = View.inflate(this, R.layout.search_result_footer, null);
		LinearLayout searchLayout = (LinearLayout) footerView
				.findViewById(R.id.searchLayout);
		footerViewItemName = (TextView) footerView
				.findViewById(R.id.search_result_text_item_tv);
		footerViewItemName.setText(ToastText.MAP_LOADING_OK);
		// Footer taps go to onClick under searchLayout.
		searchLayout.setOnClickListener(this);
		showSearchList.addFooterView(footerView);
	}
}
