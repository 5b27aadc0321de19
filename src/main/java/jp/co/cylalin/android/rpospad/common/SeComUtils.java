/*
 * Answers network questions through the system Wi-Fi and telephony services. One method reports
 * whether Wi-Fi scan results exist; the other waits out transitional states, then reports whether
 * Wi-Fi is enabled or mobile data is connected.
 */
package jp.co.cylalin.android.rpospad.common;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.List;

public class SeComUtils {

	private static int RETRY_TIME = 3000;

	public static boolean isConnectedOpening(Activity act) {
		boolean result = false;
		WifiManager wm = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		// The result is true when either of two reads of the scan result list is non-empty.
		List<ScanResult> networks = wm.getScanResults();
		if (networks != null && networks.size() > 0) {
			result = true;
		}
		networks = wm.getScanResults();
		if (networks != null && networks.size() > 0) {
			result = true;
		}
		return result;
	}

	public static boolean isConnected(Activity act) {
		WifiManager wm = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		// Wi-Fi 無効化中またはデータ通信接続中の間は待機する
		while (wm.getWifiState() == WifiManager.WIFI_STATE_DISABLING
				|| tm.getDataState() == TelephonyManager.DATA_CONNECTING) {
			// Blocks the calling thread for RETRY_TIME ms per round; an interrupt is swallowed and
			// the wait goes on.
			try {
				Thread.sleep(RETRY_TIME);
			} catch (InterruptedException ex) {
			}
		}
		if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED
				|| tm.getDataState() == TelephonyManager.DATA_CONNECTED) {
			return true;
		} else {
			return false;
		}
	}
}
