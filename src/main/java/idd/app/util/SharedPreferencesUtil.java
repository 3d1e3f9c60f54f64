/*
 * Typed wrappers that read, write and remove single keys in private SharedPreferences files, where
 * the file is named on each call. Every write goes through commit, which writes to disk
 * synchronously and blocks the calling thread until it is done.
 */
package idd.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	private static SharedPreferences sp(Context c, String file) {
		return c.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context c, String file, String key, String def) {
		// def is returned only when the key is absent; a key stored with another type makes the
		// typed getter throw ClassCastException.
		return sp(c, file).getString(key, def);
	}

	public static void putString(Context c, String file, String key, String value) {
		sp(c, file).edit().putString(key, value).commit();
	}

	public static int getInt(Context c, String file, String key, int def) {
		return sp(c, file).getInt(key, def);
	}

	public static void putInt(Context c, String file, String key, int value) {
		sp(c, file).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context c, String file, String key, boolean def) {
		return sp(c, file).getBoolean(key, def);
	}

	public static void putBoolean(Context c, String file, String key, boolean value) {
		sp(c, file).edit().putBoolean(key, value).commit();
	}

	public static void delete(Context c, String file, String key) {
		sp(c, file).edit().remove(key).commit();
	}
}
