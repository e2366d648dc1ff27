/*
 * Shows the scan screen's camera QR codes built on the fly and checks what the screen starts for
 * each. frame draws a code into a preview buffer, and the camera shadow's preview callback hands
 * it over; each test then waits for the started intent and reads it. Setup registers one camera,
 * media info for the beep, and a listener that collects every player created, so the building test
 * can see the beep started. The last test clears the cameras to reach the pick-a-picture path.
 */
package com.dravilia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.TextView;

import com.dravilia.utils.ToastText;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServerRule;

/** 扫一扫: the camera hands over a frame holding a code; a building's code opens its detail, others their handler. */
@RunWith(RobolectricTestRunner.class)
public class ZXingScanTest {

	@Rule
	public StubServerRule server = new StubServerRule();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled by the create listener set in device(); index 0 is the first player created during
	 * the test.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void device() {
		Screens.mountSdCard();
		// One camera is registered so the scan screen finds a camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// ShadowMediaPlayer needs a MediaInfo registered for each data source it is given, here
		// the raw beep resource.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dravilia.activity/" + R.raw.beep),
				new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** The camera's 640x480 preview frame (NV21) showing the QR code of text. */
	private static byte[] frame(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		// NV21 holds 640*480 luma bytes plus half as many chroma bytes, 460800 in all.
		byte[] yuv = new byte[640 * 480 * 3 / 2];
		Arrays.fill(yuv, (byte) 255);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				// The 400x400 code sits at x 120 and y 40, centred since (640-400)/2 = 120 and
				// (480-400)/2 = 40; dark modules get luma 0 on the white fill.
				yuv[(y + 40) * 640 + x + 120] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return yuv;
	}

	/** Opens the scan screen as the home page's 扫一扫 does, shows the camera the code, waits for what it opens. */
	private ZXingScanActivity scan(String text) throws Exception {
		final ZXingScanActivity scan = Screens.open(ZXingScanActivity.class, new Intent());
		// The preview callback must go to the camera the screen opened itself, so its field is
		// read.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		shadowOf(camera).invokePreviewCallback(frame(text));
		// The decode's result is not there when the callback returns, so the wait is on a started
		// activity.
		Screens.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		return scan;
	}

	private static String shown(Activity scan) {
		return ((TextView) scan.findViewById(R.id.txtResult)).getText().toString();
	}

	@Test
	public void buildingCodeOpensItsDetail() throws Exception {
		// the code a building's share text and pictures carry (its erweima)
		ZXingScanActivity scan = scan("http://api.estate.example/app4/page/building.do?id=1");
		Intent detail = shadowOf(scan).getNextStartedActivity();
		assertEquals(BuildingDetailTab.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("url").endsWith("getDetialById?id=1"));
		assertEquals("京华国际公寓", detail.getStringExtra("building_name"));
		assertTrue(scan.isFinishing());
		// The first player created in this test is the beep, and a recognized code leaves it
		// started.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void otherCodesGoToTheirHandlers() throws Exception {
		ZXingScanActivity scan = scan("http://www.example.com/news?id=1");
		Intent open = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.example.com/news?id=1", open.getDataString());
		// The raw URL opens as ACTION_VIEW and is also shown as the result text.
		assertEquals("http://www.example.com/news?id=1", shown(scan));

		scan = scan("tel:13800000001");
		Intent dial = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		// A tel code dials, and the shown text drops the "tel:" prefix.
		assertEquals("13800000001", shown(scan));
	}

	@Test
	public void leavingTheScreenReleasesTheCameraAndComingBackScansAgain() throws Exception {
		ActivityController<ZXingScanActivity> screen = Robolectric.buildActivity(ZXingScanActivity.class, new Intent()).setup();
		final ZXingScanActivity scan = screen.get();
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		screen.pause();
		// Pausing releases the camera; resuming opens a new one, so the field is read again before
		// the next frame.
		assertTrue(shadowOf(camera).isReleased());

		screen.resume();
		camera = ReflectionHelpers.getField(scan, "camera");
		shadowOf(camera).invokePreviewCallback(frame("tel:13800000001"));
		Screens.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		assertEquals("13800000001", shown(scan));
	}

	@Test
	public void withoutCameraAPictureIsPicked() throws Exception {
		ShadowCamera.clearCameraInfo();
		ZXingScanActivity scan = Screens.open(ZXingScanActivity.class, new Intent());
		// Without a camera the screen asks for a picture with ACTION_GET_CONTENT.
		Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		File blank = tmp.newFile("blank.png");
		BufferedImage white = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		white.getGraphics().fillRect(0, 0, 200, 200);
		ImageIO.write(white, "png", blank);
		// The picture holds no code, so the screen only toasts NORESULT.
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
		Screens.waitFor(() -> ToastText.NORESULT.equals(ShadowToast.getTextOfLatestToast()));
	}
}
