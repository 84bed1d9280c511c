/*
 * Reads the SSID of the current Wi-Fi connection through the application context's WifiManager,
 * and returns "" when the platform reports null.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

public class NetInfo {

	private Activity act;

	public NetInfo(Activity act) {
		this.act = act;
	}

	// 현재 연결된 Wifi의 SSID (따옴표 포함)
	public String getWiFiSSID() {
		WifiManager wifiManager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ssid = wifiManager.getConnectionInfo().getSSID();
		return ssid == null ? "" : ssid;
	}
}
