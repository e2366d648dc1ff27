// Stand-in for Baidu Location's LocationClient: answers requestLocation with the fix set by the system properties
// baidu.location.lat / .lon / .city / .addr (default 北京市 39.915, 116.404), delivered later on the main thread;
// an empty baidu.location.lat is a device that finds no fix (no answer).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started)
			return 1;
		main.post(new Runnable() {
			public void run() {
				if (!started || System.getProperty("baidu.location.lat", "39.915").isEmpty())
					return;
				BDLocation fix = new BDLocation(Double.parseDouble(System.getProperty("baidu.location.lat", "39.915")),
						Double.parseDouble(System.getProperty("baidu.location.lon", "116.404")),
						System.getProperty("baidu.location.city", "北京市"),
						System.getProperty("baidu.location.addr", "北京市东城区东长安街"));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					if (started)
						l.onReceiveLocation(fix);
			}
		});
		return 0;
	}
}
