/*
 * Hex MD5 of a string's UTF-8 bytes; getAuth returns the same digest.
 */
package idd.app.util;

import java.security.MessageDigest;

public class MD5Util {
	public static String MD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Masking with 0xff makes negative bytes print as two hex digits, so the 16 bytes
				// always give 32 lowercase characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String getAuth(String s) {
		return MD5(s);
	}
}
