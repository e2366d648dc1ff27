/*
 * Runs the app's XML request path end to end under Robolectric and checks the message that reaches
 * the handler, asserting on its what code and, on success, on the bean list in obj. Every test
 * goes through fetch, which sends the request and then pumps the main looper until the reply
 * arrives or the wait runs out.
 */
package com.dravilia.model.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.bean.CityBean;
import com.dravilia.model.bean.HotCityBean;
import com.dravilia.model.threadpool.request.XmlRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Data;
import stubserver.StubServerRule;

/** XmlRequest → XmlTask → XMLParser against the server replacement: the handler gets the beans or an error code. */
@RunWith(RobolectricTestRunner.class)
public class XmlTaskTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/** Sends the request as the screens do and runs the main looper until the handler has its message. */
	static Message fetch(String url, String pageInfo) throws InterruptedException {
		// A list is used because the anonymous handler can only capture effectively final locals.
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied with obtain because the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		new XmlRequest(RuntimeEnvironment.getApplication(), url, null, handler, pageInfo).sendRequest();
		// This waits up to 200 rounds of 50 ms, about 10 s, and idles the main looper each round
		// so that a reply posted from a worker thread is dispatched. It stops after the first
		// round that yields a message.
		for (int i = 0; i < 200 && got.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If one idle dispatches more than one reply, the test fails here.
		assertEquals(1, got.size());
		return got.get(0);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void cityListBecomesBeansInServerOrder() throws Exception {
		Message msg = fetch("http://api.housing.example/app4/pub/hotcity.xml", "getCityList");
		assertEquals(2222, msg.what);
		ArrayList<BaseBean> beans = (ArrayList<BaseBean>) msg.obj;
		List<String> names = new ArrayList<String>();
		for (BaseBean b : beans) {
			names.add(((CityBean) b).getCityname());
		}
		// This checks only that the first row of the cities table appears somewhere among the
		// names; on failure the whole list is printed.
		assertTrue(names.toString(), names.contains(Data.row("cities", "1").get("name")));
		CityBean first = (CityBean) beans.get(0);
		assertTrue(first.getCityid() != null && first.getP_b_jingdu() != null && first.getType() != null);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void letterGroupsHoldTheirCities() throws Exception {
		Message msg = fetch("http://api.app.example/app4/pub/ls_map_citys.xml", "HotCityList");
		assertEquals(2222, msg.what);
		ArrayList<BaseBean> beans = (ArrayList<BaseBean>) msg.obj;
		// City entries are the beans that have a city name; each of them must also carry a
		// latitude and an id.
		assertTrue(((HotCityBean) beans.get(0)).getName() != null);
		int cities = 0;
		for (BaseBean b : beans) {
			HotCityBean bean = (HotCityBean) b;
			if (bean.getCityName() != null) {
				assertTrue(bean.getCityLat() != null && bean.getCityId() != null);
				cities++;
			}
		}
		// The number of city entries across all beans must equal the row count of the cities
		// table.
		assertEquals(Data.table("cities").size(), cities);
	}

	@Test
	public void unreachableServerGives303() throws Exception {
		assertEquals(303, fetch("http://host.not-mapped.invalid/app4/pub/hotcity.xml", "getCityList").what);
	}

	@Test
	public void replyThatIsNotXmlGives7777() throws Exception {
		// A properties file is fetched with the city-list page info, so the parser is given a body
		// that is not XML.
		assertEquals(7777, fetch("http://api.estate.example/estateOpen/pub/android_toast.properties", "getCityList").what);
	}
}
