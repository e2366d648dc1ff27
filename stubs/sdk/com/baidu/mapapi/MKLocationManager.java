// Stand-in for the Baidu map location manager: a request is answered once, on the main thread, with the fix
// the Baidu location stand-in gives (system properties baidu.location.*), unless its listener is removed first.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private final Context context;
	private final Map<LocationListener, LocationClient> pending = new HashMap<LocationListener, LocationClient>();

	MKLocationManager(Context context) {
		this.context = context;
	}

	public boolean requestLocationUpdates(final LocationListener listener) {
		final LocationClient client = new LocationClient(context);
		pending.put(listener, client);
		client.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation fix) {
				removeUpdates(listener);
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

	public void removeUpdates(LocationListener listener) {
		LocationClient client = pending.remove(listener);
		if (client != null)
			client.stop();
	}
}
