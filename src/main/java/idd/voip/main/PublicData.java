/*
 * Process-wide mutable state shared through static fields. It holds server and auth constants,
 * login and registration values, the current call target, and flags one screen sets for another to
 * act on later. Nothing here is synchronized or persisted. Every field returns to its initializer
 * when the process restarts, unless other code stores it in SharedPreferences.
 */
package idd.voip.main;

import android.content.Context;

import idd.app.util.DeviceUtil;
import idd.app.util.SharedPreferencesUtil;
import idd.voip.call.RateInfo;

import java.util.List;

/**
 * Global state shared by every screen; all members are static.
 */
public class PublicData {
	/** Shared secret of the auth hashes; the server computes the same. */
	public static final String KEY = "idd#voip#2014";
	/** Server address: the server replacement on this machine. */
	public static final String PAGE_URL_PREFIX = "http://127.0.0.1:18089/";
	/** 1 zh, 2 en, 3 other, as DeviceUtil.getSystemLanguage gives it. */
	public static final String System_language = String.valueOf(DeviceUtil.getSystemLanguage());
	public static final String stringMark = "#A";
	public static final int intMark = 1;
	public static final int buildNumber = 1;
	public static final int typeNumber = 1;

	/**
	 * Strings start as "" rather than null, so callers such as GuideActivity can call equals on
	 * them directly.
	 */
	public static String AUTH = "";
	public static String AppVersion = "";
	public static String PhoneIMEI = "";
	public static String MacAddress = "";
	public static long loginTime;
	public static String LoginUser = "";
	public static String LoginPassword = "";
	public static String inviteCode = "";
	public static String byInviteCode = "";
	public static String RegisterNum = "";
	public static String SmsVerifyCode = "";
	public static String SmsVerifyCodeNonEncrypt = "";
	public static int SmsVerifyType = 1;
	public static String ServerSmsNum = "106900000001";
	public static String QuickSmsRegisterNum = "106900000001";
	public static String rateFileUrl = "";
	public static int buildNumberRate = 104;

	public static String CallingNum = "";
	public static String CallingName = "";
	/**
	 * Null until a call is prepared; ContactListFragment sets it from RateHelper before opening
	 * the calling screen.
	 */
	public static RateInfo CallingRate;
	public static int CallingIsDisplay = 1;
	public static boolean isNotPrompt = true;
	public static boolean IsConnectInternet;
	public static boolean callBackCharge;

	public static boolean NeedRefreshContactList = true;
	public static boolean CallHistoryNeedRefresh;
	public static boolean RefreshContactComplete;
	/**
	 * Set true by ContentHelper's background thread when a call-log read ends, whether or not it
	 * succeeded; nothing here sets it back to false.
	 */
	public static boolean RefreshContentComplete;
	public static boolean CleanContent;
	/**
	 * Starts true, and SelectContactsActivityForFastDial sets it again after each slot change.
	 */
	public static boolean FastDialNeedRefresh = true;
	/**
	 * The slot tag that SelectContactsActivityForFastDial writes the picked contact into, so it
	 * must be set before that screen opens.
	 */
	public static String FastDialTar = "";
	/**
	 * 0 until the first slot is ever set, then 1, also stored in the idd_voip_setting preferences.
	 */
	public static int isFirstTimeSetFastDial;
	public static boolean SettingNeedRefresh;

	public static int MainCurrentPage = 0;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean isFirstStart;
	public static boolean isShowGuideActivity;
	public static boolean isShowGuideImage;
	public static boolean isQuickRegister;
	public static boolean isLogout;
	public static boolean authenLogin;
	public static boolean bResetPassword;
	public static boolean IsAuthorizeReadContact;
	public static int AuthorizeCount;
	public static List<Object> listInviteMsg;

	private static boolean isLogin;

	public static void setIsLogin(boolean login) {
		isLogin = login;
	}

	public static boolean isLogin() {
		return isLogin;
	}

	/** The app's own files folder, ending with a separator. */
	public static String getAppPathLocal() {
		// Needs MyApplication.onCreate to have set appContext first; called earlier, it throws
		// NullPointerException.
		return MyApplication.appContext.getFilesDir().getPath() + "/";
	}

	/** The area code set in the member settings, "" when none. */
	public static String getCityCode(Context context) {
		// Read from the idd_voip_setting preferences on every call, with no caching.
		return SharedPreferencesUtil.getString(context, "idd_voip_setting", "city_code", "");
	}
}
