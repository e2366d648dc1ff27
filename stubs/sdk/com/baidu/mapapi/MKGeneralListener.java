// Stand-in for the Baidu map engine's general listener (network and key-permission errors; the stand-in engine reports none).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
