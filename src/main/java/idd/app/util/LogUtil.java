/*
 * Shared logger that writes to the Android log under one fixed tag: info level for titles, error
 * level with the stack trace for exceptions.
 */
package idd.app.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "idd";
	private static LogUtil instance;

	public static synchronized LogUtil getInstance() {
		if (instance == null) {
			instance = new LogUtil();
		}
		return instance;
	}

	public void writeTestLogTitle(String title) {
		Log.i(TAG, title);
	}

	public void WriteExceptionLog(String title, Exception e) {
		Log.e(TAG, title, e);
	}
}
