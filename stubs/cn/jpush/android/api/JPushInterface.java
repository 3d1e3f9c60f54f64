package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK, which no package registry serves: the four calls the app
 * makes, doing nothing. The app receives no push messages here.
 */
public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
