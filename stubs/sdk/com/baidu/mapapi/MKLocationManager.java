// Stand-in for the Baidu map location manager: a request is answered once, on the main thread, with the fix
// the Baidu location stand-in gives (system properties baidu.location.*).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class MKLocationManager {
	private final Context context;

	MKLocationManager(Context context) {
		this.context = context;
	}

	public boolean requestLocationUpdates(final LocationListener listener) {
		final LocationClient client = new LocationClient(context);
		client.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation fix) {
				client.stop();
				Location location = new Location("bd09ll");
				location.setLatitude(fix.getLatitude());
				location.setLongitude(fix.getLongitude());
				listener.onLocationChanged(location);
			}

			public void onReceivePoi(BDLocation fix) {
			}
		});
		client.start();
		return client.requestLocation() == 0;
	}
}
