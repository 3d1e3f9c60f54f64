package idd.app.util;

public class StringHelper {
	/** 11-digit mobile numbers as "138 1234 5678"; others unchanged. */
	public static String formatPhoneNumString(String num) {
		if (num == null) {
			return "";
		}
		if (num.matches("1\\d{10}")) {
			return num.substring(0, 3) + " " + num.substring(3, 7) + " " + num.substring(7);
		}
		return num;
	}

	/** "+" becomes "00", then only digits are kept: "+44 20-7946" gives "0044207946". */
	public static String getPhoneNum(String num) {
		if (num == null) {
			return "";
		}
		return num.replace("+", "00").replaceAll("\\D", "");
	}
}
