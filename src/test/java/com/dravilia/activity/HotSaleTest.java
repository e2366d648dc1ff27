/*
 * Tests the hot-sale list reached from home tile 5, its category filter, city change and row taps,
 * plus two screens not reached from the home page. The static helpers are shared with
 * GroupLookHouseTest: fromHome opens a home page holding one tile and follows its start, find
 * searches a view tree depth-first for an exact text, tap climbs to what a finger would hit, shows
 * waits for a text, and network switches the shadow connectivity. Before each test the chosen city
 * is stored as 北京市, which is why lists and titles start there.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravilia.model.bean.ChangeCityBean;
import com.dravilia.model.bean.HomePageBean;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.ToastText;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServerRule;

/** Hot-sale buildings of the chosen city by category, another city, rows to a detail or a web page; orphans. */
@RunWith(RobolectricTestRunner.class)
public class HotSaleTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		Screens.mountSdCard();
		// choiceCity 北京市 makes the hot-sale title read 北京市.
		new SystemSettingSharedPreferencesUtils(RuntimeEnvironment.getApplication()).saveStr("choiceCity", "北京市");
	}

	/** Taps home tile {@code type} and opens the screen it starts. */
	static <T extends Activity> T fromHome(int type) throws Exception {
		HomePageBean bean = new HomePageBean();
		// A bean holding one tile of the given type; the tile view is then found by a tag equal to
		// that type.
		bean.getHomepages().add(new HomePageBean.HomePage(type));
		NewHomePage home = Screens.open(NewHomePage.class, new Intent().putExtra("homepage", bean));
		// The int is boxed, and findViewWithTag matches by equals, so tag 5 finds the view tagged
		// with Integer 5.
		home.getWindow().getDecorView().findViewWithTag(type).performClick();
		return Screens.next(home);
	}

	static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the detailed and the plain state follow up, so either field reads connected or
		// disconnected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up
				? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static TextView find(View v, String text) {
		// Checks the view itself first, then its children in order, returning the first exact
		// match or null when no TextView's text equals it.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		TextView t = null;
		// The loop stops as soon as t is set and never runs for a view that is not a group.
		for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			t = find(((ViewGroup) v).getChildAt(i), text);
		}
		return t;
	}

	/** Taps the text as a user would: the nearest clickable view holding it, or its list row. */
	static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		// Climbs until a view has a click listener or sits directly in an AdapterView; a name
		// TextView in a list row climbs to the row, whose parent is the list.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			// Rows have no listener of their own, so the click goes through the list with the
			// row's position and id 0.
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			list.performItemClick(v, list.getPositionForView(v), 0);
		}
		// Idles the main looper so work posted by the click has run before the caller asserts.
		Screens.idle();
	}

	static <T extends Activity> T shows(final T a, final String text) throws Exception {
		Screens.waitFor(() -> find(root(a), text) != null);
		return a;
	}

	/**
	 * Opens the city picker, taps the city, and passes the picker's result to the hot-sale screen
	 * by hand through receiveResult.
	 */
	private static void pick(HotSaleActivity hot, String city) throws Exception {
		hot.findViewById(R.id.title_choice_btn).performClick();
		ChangeCityActivity cities = Screens.next(hot);
		tap(root(cities), city);
		assertTrue(cities.isFinishing());
		shadowOf(hot).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}

	@Test
	public void tileListsTheCitysHotBuildingsByCategoryAndARowOpensItsDetail() throws Exception {
		HotSaleActivity hot = shows(fromHome(5), "京华国际公寓");
		String shown = Screens.texts(hot);
		// The title 北京市 and the 分类查询 button come first, then rows of name, address and average
		// price.
		assertTrue(shown, shown.startsWith("北京市\n分类查询\n") && shown.contains("朝阳新城\n北京市朝阳区建国路88号\n均价52000元/㎡"));
		// The city list reply is cached under its request address, so readObject finds it.
		assertNotNull("city list cached", AndroidUtils.readObject("http://api.housing.example/app4/phonecity/getCity.do?type=2"));
		hot.findViewById(R.id.title_tv_right).performClick();
		// The category menu is a popup window, so its content view is searched for 精装修.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "精装修");
		assertEquals("精装修", text(hot, R.id.title_tv_right));
		// Filtering to 精装修 leaves 朝阳新城 out of the list.
		assertNull(find(root(hot), "朝阳新城"));
		tap(root(hot), "京华国际公寓");
		Intent detail = shadowOf(hot).getNextStartedActivity();
		assertEquals(BuildingDetailTab.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("url").endsWith("/estateOpen/v2/buildingAPI!getDetialById?id=1"));
		assertEquals("北京市|京华国际公寓|1", detail.getStringExtra("city_name") + "|"
				+ detail.getStringExtra("building_name") + "|" + detail.getStringExtra("building_type"));
	}

	@Test
	public void anotherCitysPreSaleRowOpensItsWebPage() throws Exception {
		HotSaleActivity hot = shows(fromHome(5), "京华国际公寓");
		// In 深圳市 the row opens a web page rather than the detail tab, and the title switches to
		// the city.
		pick(hot, "深圳市");
		tap(root(shows(hot, "南山科技苑")), "南山科技苑");
		assertEquals("深圳市", text(hot, R.id.tv_title_text));
		BrandWebActivity web = Screens.next(hot);
		assertEquals("南山科技苑", text(web, R.id.tv_title_text));
		assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/app4/page/building.do?id=9"));
	}

	@Test
	public void emptyAndOffline() throws Exception {
		HotSaleActivity hot = shows(fromHome(5), "京华国际公寓");
		// Offline, a row tap shows the offline toast and starts nothing.
		network(false);
		tap(root(hot), "京华国际公寓");
		assertEquals(ToastText.OFFLINE_NETWORK, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hot).getNextStartedActivity());
		pick(hot, "上海市");
		// Picking 上海市 offline shows the offline layout and disables the category button.
		assertEquals(View.VISIBLE, hot.findViewById(R.id.layout_net_offline).getVisibility());
		assertFalse(hot.findViewById(R.id.title_tv_right).isEnabled());
		// Opened offline from scratch, the screen has no list view.
		assertNull(Screens.open(HotSaleActivity.class, new Intent()).findViewById(R.id.xlv_hotsale_list));
		network(true);
		// With the buildings table emptied, a new list shows the no-content image.
		Data.table("buildings").clear();
		final HotSaleActivity empty = Screens.open(HotSaleActivity.class, new Intent());
		Screens.waitFor(() -> empty.findViewById(R.id.iv_hotsale_nocontent).getVisibility() == View.VISIBLE);
	}

	@Test
	public void orphanTwoPageHotSaleAndBrandCityList() throws Exception {
		HotSaleActivity2 hot = shows(Screens.open(HotSaleActivity2.class, new Intent()), "京华国际公寓");
		// tv4 moves to the second page, where 朝阳新城 opens building 2.
		hot.findViewById(R.id.tv4).performClick();
		tap(root(hot), "朝阳新城");
		assertTrue(shadowOf(hot).getNextStartedActivity().getStringExtra("url").endsWith("getDetialById?id=2"));
		ArrayList<ChangeCityBean> citys = new ArrayList<ChangeCityBean>();
		// Each link ends in cityid set from the list size after its add, so 北京市 gets 1 and 上海市
		// gets 2.
		for (String name : new String[] {"北京市", "上海市"}) {
			citys.add(new ChangeCityBean());
			citys.get(citys.size() - 1).setCity_name(name);
			citys.get(citys.size() - 1).setLink_url("http://api.housing.example/app4/x.do?cityid=" + citys.size());
		}
		citys.add(null); // an empty entry is an empty row
		BrandAndHotCityActivity pick = Screens.open(BrandAndHotCityActivity.class,
				new Intent().putExtra("citys", citys).putExtra("nowCityName", "北京市"));
		tap(root(pick), "上海市");
		assertTrue(pick.isFinishing());
		// Tapping a city finishes the picker with its name and link in the result.
		assertEquals("上海市", shadowOf(pick).getResultIntent().getStringExtra("nowCityName"));
		assertTrue(shadowOf(pick).getResultIntent().getStringExtra("linkUrl").endsWith("cityid=2"));
	}
}
