/*
 * Formats the current time in one of two ways: in the device's time zone with a given pattern, or
 * as "HH:mm" at a fixed UTC offset built from a sign and a number of hours.
 */
package idd.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

public class TimeStrUtil {
	public static String getNowTime() {
		return getTimerStrOfPattern("yyyy-MM-dd HH:mm:ss");
	}

	public static String getTimerStrOfPattern(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Current "HH:mm" at UTC sign hours, e.g. ("+", "5.5"); "" for bad input. */
	public static String getNowTime(String sign, String hours) {
		try {
			// "5.5" gives 5.5 × 3,600,000 = 19,800,000 ms.
			int offset = (int) Math.round(Double.parseDouble(hours.trim()) * 3600000);
			SimpleDateFormat f = new SimpleDateFormat("HH:mm");
			// Only "-" makes the offset negative; any other sign adds it.
			f.setTimeZone(new SimpleTimeZone("-".equals(sign) ? -offset : offset, "GMT"));
			return f.format(new Date());
		} catch (Exception e) {
			// A null or non-numeric hours value lands here.
			return "";
		}
	}
}
