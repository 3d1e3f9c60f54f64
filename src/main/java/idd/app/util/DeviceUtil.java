/*
 * Static readers of device and app facts: version name, language, carrier name, device ID, Wi-Fi
 * MAC address and line number. Each turns an exception or a null value into an empty string, so
 * callers never need a null check. getSystemLanguage instead maps the locale's language to a small
 * code.
 */
package idd.app.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceUtil {
	public static String getAppVersion(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 1 Chinese, 2 English, 3 any other language. */
	public static int getSystemLanguage() {
		String lang = Locale.getDefault().getLanguage();
		// Only the language part counts: a zh_TW or zh_CN locale gives 1, "fr" gives 3.
		return "zh".equals(lang) ? 1 : "en".equals(lang) ? 2 : 3;
	}

	private static TelephonyManager tm(Context c) {
		return (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public static String getOperatorName(Context c) {
		try {
			return orEmpty(tm(c).getNetworkOperatorName());
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getPhoneIMEI(Context c) {
		try {
			return orEmpty(tm(c).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context c) {
		try {
			WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNumberWithoutRegion(Context c) {
		try {
			String num = orEmpty(tm(c).getLine1Number());
			// "+8613812345678" becomes "13812345678"; numbers without that prefix come back
			// unchanged.
			return num.startsWith("+86") ? num.substring(3) : num;
		} catch (Exception e) {
			return "";
		}
	}
}
