/*
 * Parses a double, returning 0 for null or unparsable text, so a failure looks the same as a real
 * zero.
 */
package idd.app.util;

public class TypeConvertUtil {
	public static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
