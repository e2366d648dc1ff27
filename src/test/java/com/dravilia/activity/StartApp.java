package com.dravilia.activity;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the server replacement, launches the manifest's launcher activity as Android
 * would, lets the app go on by itself to the home page, saves each screen under target/screens/ and prints its texts.
 * Screenshots need Robolectric's native graphics (-Drobolectric.graphicsMode=NATIVE), which it has for x86-64 only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Screens.mountSdCard();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Screens.open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		int n = 0;
		show(screen, ++n);
		for (int i = 0; i < 300 && !(screen instanceof NewHomePage); i++) {
			Screens.idle();
			if (shadowOf(screen).peekNextStartedActivity() != null) {
				screen = Screens.next(screen);
				show(screen, ++n);
			}
			Thread.sleep(50);
		}
		// the home page's pictures come from the server
		Thread.sleep(1500);
		Screens.idle();
		show(screen, n);
	}

	private static void show(Activity screen, int n) throws Exception {
		String name = screen.getClass().getSimpleName();
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			File png = new File("target/screens/" + n + "-" + name + ".png");
			Screens.shot(screen, png);
			name += " (" + png + ")";
		}
		System.out.println("== " + name + "\n" + Screens.texts(screen));
	}
}
