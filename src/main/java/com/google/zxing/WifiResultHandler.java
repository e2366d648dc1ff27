/*
 * Offers a scanned Wi-Fi network to the system's add-network screen on API 30 and later, with its
 * SSID, hidden flag and, for WPA2 or WPA3, its passphrase. On older systems, or for encryption
 * types other than WPA, WPA2, SAE, WPA3 or open, it opens the Wi-Fi settings screen instead.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.provider.Settings;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

import java.util.ArrayList;

/** Wi-Fi: 请系统添加该网络(WPA/WPA3/开放网络), 其余加密方式打开Wi-Fi设置 */
public final class WifiResultHandler extends ResultHandler {

	public WifiResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public void handle() {
		WifiParsedResult wifi = (WifiParsedResult) getResult();
		String type = wifi.getNetworkEncryption();
		// Encryption names are compared ignoring case; null, empty or "nopass" counts as an open
		// network.
		boolean wpa = "WPA".equalsIgnoreCase(type) || "WPA2".equalsIgnoreCase(type);
		boolean sae = "SAE".equalsIgnoreCase(type) || "WPA3".equalsIgnoreCase(type);
		boolean open = type == null || type.length() == 0 || "nopass".equalsIgnoreCase(type);
		// WifiNetworkSuggestion and ACTION_WIFI_ADD_NETWORKS need API 30, so earlier systems and
		// types such as WEP fall back to the settings screen.
		if (Build.VERSION.SDK_INT < 30 || !(wpa || sae || open)) {
			launchIntent(new Intent(Settings.ACTION_WIFI_SETTINGS));
			return;
		}
		WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder().setSsid(wifi.getSsid())
				.setIsHiddenSsid(wifi.isHidden());
		// An open network gets no passphrase.
		if (wpa) {
			builder.setWpa2Passphrase(wifi.getPassword());
		} else if (sae) {
			builder.setWpa3Passphrase(wifi.getPassword());
		}
		ArrayList<WifiNetworkSuggestion> list = new ArrayList<WifiNetworkSuggestion>();
		list.add(builder.build());
		Intent intent = new Intent(Settings.ACTION_WIFI_ADD_NETWORKS);
		intent.putParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, list);
		launchIntent(intent);
	}
}
