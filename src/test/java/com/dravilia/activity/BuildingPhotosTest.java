/*
 * Tests a building's photo album, the full-size viewer and four detail screens that take their
 * data from the intent. fetch sends an XmlRequest to the stub server and hands back the parsed
 * list that the handler receives. Tests use it to build intents with the same beans a screen would
 * get. The first test walks the whole path: hub, photo pager, album grouped by picture type,
 * viewer, then save and share. The others open the viewer, the thumbnail grid and the older detail
 * screens directly.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dravilia.model.bean.BuildingDetail;
import com.dravilia.model.bean.BuildingpicDetail;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.FileLocalCache;
import com.dravilia.utils.ToastText;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServerRule;

/** A building's photo albums and the full-size viewer; the old detail screens nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class BuildingPhotosTest {

	/**
	 * Stub server that answers both the hub and the direct XmlRequest calls in fetch.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void sdCard() {
		// Runs before every test so each screen starts with the storage that Screens.mountSdCard
		// prepares; the viewer test also saves an image.
		Screens.mountSdCard();
	}

	/** What the server's XML gives for a page type, fetched the way the screens fetch it. */
	@SuppressWarnings("unchecked")
	static <T> List<T> fetch(String url, String type) throws Exception {
		// An AtomicReference lets the handler store the result and the waiting lambda read it.
		final AtomicReference<Object> got = new AtomicReference<Object>();
		// A main-looper handler receives the parsed result as msg.obj, the way the screens get
		// theirs.
		new XmlRequest(RuntimeEnvironment.getApplication(), url, null, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				got.set(msg.obj);
			}
		}, type).sendRequest();
		// The wait ends only once the handler has stored a non-null object.
		Screens.waitFor(() -> got.get() != null);
		// Unchecked cast: the caller chooses T to match the type string, e.g. "NewBuildingPic" for
		// BuildingpicDetail.
		return (List<T>) got.get();
	}

	@Test
	public void photoOpensTheAlbumByTypeAndTheViewerSavesAndShares() throws Exception {
		BuildingDetailTab hub = BuildingDetailTabTest.hub("1", "1");
		ViewPager pager = (ViewPager) hub.getLocalActivityManager().getActivity("0").findViewById(R.id.vp_new_building_detail_image);
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
		Screens.idle();
		BuildingDetailImageActivity album = Screens.next(hub);
		// A TreeMap sorts the picture types, so the expected album text lists them in key order;
		// merge counts rows per type, e.g. three rows of one type give "type(3)".
		Map<String, Integer> types = new TreeMap<String, Integer>();
		for (Map<String, String> p : Data.where("photos", "building", "1")) {
			types.merge(p.get("pictype"), 1, Integer::sum);
		}
		StringBuilder groups = new StringBuilder("楼盘图片\n");
		types.forEach((t, n) -> groups.append(t).append('(').append(n).append(")\n"));
		assertEquals(groups.toString(), Screens.texts(album));

		GridView grid = (GridView) album.findViewById(R.id.gv_building_detail_image);
		grid.getAdapter().getView(2, null, grid).performClick();
		final BuildingDetailImageBigActivity big = Screens.next(album);
		// Grid position 2 is shown to the user as picture 3 of 6 in its title.
		assertTrue(Screens.texts(big).startsWith("效果图(3/6)\n"));
		String pic = ((NewBuildingDetailBean) big.getIntent().getSerializableExtra("floor")).getBuildingpicDetails().get(2).getBigpic();
		// The viewer caches the large image under the MD5 of its URL. The test waits for a
		// non-empty file so saving runs after the download.
		final File cached = new File(FileLocalCache.cacheDir, FileLocalCache.md5(pic));
		Screens.waitFor(() -> cached.length() > 0);
		big.findViewById(R.id.save_img).performClick();
		Screens.idle();
		assertEquals(ToastText.SAVE_IMG_OK, ShadowToast.getTextOfLatestToast());
		// A media-scanner broadcast shows the saved copy was announced to the gallery.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));

		big.findViewById(R.id.title_btn_right).performClick();
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		share.findViewById(R.id.mail_share_btn).performClick();
		assertEquals(ToastText.EMAILNOTSUPPORT, ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.message_share_btn).performClick();
		// The SMS text names the building, the picture type with its one-based index and the
		// address from the stub row.
		assertTrue(shadowOf(big).getNextStartedActivity().getStringExtra("sms_body")
				.startsWith("图片来自：#安居汇#地图找房频道->#京华国际公寓#->效果图3(该楼盘位于:" + Data.row("buildings", "1").get("address") + ")"));
	}

	@Test
	public void thumbnailGridReturnsThePickedPhotoToAViewerWithoutSharing() throws Exception {
		List<BuildingpicDetail> pics = fetch("http://api.estate.example/estateOpen/v2/buildingAPI!getPics?id=1", "NewBuildingPic");
		// isCanShare=false hides the viewer's share button.
		Intent intent = new Intent().putExtra("buildings", (Serializable) pics).putExtra("isCanShare", false);
		BuildingDetailImageBigActivity big = Screens.open(BuildingDetailImageBigActivity.class, intent);
		assertEquals(View.GONE, big.findViewById(R.id.title_btn_right).getVisibility());

		ImageDetailActivity thumbs = Screens.open(ImageDetailActivity.class,
				new Intent().putExtra("name", "效果图").putExtra("buildings", (Serializable) pics));
		GridView grid = (GridView) thumbs.findViewById(R.id.gv_image_detail);
		assertEquals(pics.size(), grid.getAdapter().getCount());
		// Picking a thumbnail finishes the grid with a result, which is then handed to the viewer
		// by hand; picking position 4 makes the viewer show picture 5 of the list's size.
		grid.getAdapter().getView(4, null, grid).performClick();
		assertTrue(thumbs.isFinishing());
		shadowOf(big).callOnActivityResult(0, shadowOf(thumbs).getResultCode(), shadowOf(thumbs).getResultIntent());
		assertTrue(Screens.texts(big).startsWith(pics.get(4).getPictype() + "(5/" + pics.size() + ")\n"));
	}

	@Test
	public void oldDetailScreensShowTheBuildingTheyAreGiven() throws Exception {
		Map<String, String> b = Data.row("buildings", "1");
		// The explicit type argument is needed because get(0) is called on the generic result.
		NewBuildingDetailBean floor = BuildingPhotosTest.<NewBuildingDetailBean>fetch(
				"http://api.estate.example/estateOpen/v2/buildingAPI!getDetialById?id=1", "NewBuildingDetail").get(0);
		Intent old = new Intent().putExtra("name", "基本信息").putExtra("floor", floor)
				.putExtra("details", (Serializable) floor.getDetailInfo().get(1).getDetails());
		String shown = Screens.texts(Screens.open(BuildingDetailDetails.class, old));
		assertTrue(shown, shown.contains(b.get("name") + "\n基本信息\n开发商\n" + b.get("developer") + "\n"));

		// BuildingDetail is filled by hand with only the fields the two option screens show.
		BuildingDetail bd = new BuildingDetail();
		bd.setName(b.get("name"));
		bd.setStype_diqu(b.get("district"));
		bd.setP_wuyefei(b.get("fee"));
		bd.setP_yiyuan(b.get("hospital"));
		Intent facts = new Intent().putExtra("buildingDetailData", bd);
		String detail = Screens.texts(Screens.open(BuildingDetailOptionDetailActivity.class, facts));
		assertTrue(detail, detail.contains(b.get("name") + " - 详情\n" + b.get("district") + "\n") && detail.contains(b.get("fee")));
		String assort = Screens.texts(Screens.open(BuildingDetailOptionAssortActivity.class, facts));
		assertTrue(assort, assort.contains(b.get("name") + " - 配套\n") && assort.contains(b.get("hospital")));
		// The mail screen is only checked to open with an empty intent.
		assertTrue(Screens.open(BuildingDetailOptionMailActivity.class, new Intent()) instanceof Activity);
	}
}
