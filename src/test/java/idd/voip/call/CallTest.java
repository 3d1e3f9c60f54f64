/*
 * Tests calls placed from the dial pad: online calls through the server stub, and callbacks
 * requested by SMS once the connectivity manager reports no active network. call types the number
 * and returns the CallingActivity it opens. The tests then change the call state through
 * ShadowTelephonyManager, or fire the sent PendingIntent of the last SMS with a result code.
 * Results are read from the first row of the call history in SQLiteDBUtil, through waitFor so that
 * background work and posted messages can finish first.
 */
package idd.voip.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import idd.app.util.SQLiteDBUtil;
import idd.app.util.SharedPreferencesUtil;
import idd.voip.AppTest;
import idd.voip.adapter.FragmentTabAdapter;
import idd.voip.main.CallBack;
import idd.voip.main.MainActivity;
import idd.voip.main.PublicData;
import idd.voip.main.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

public class CallTest extends AppTest {
	/**
	 * Key views are indexed by digit: KEYS[d] is the key for digit d.
	 */
	static final int[] KEYS = { R.id.dialNum0, R.id.dialNum1, R.id.dialNum2, R.id.dialNum3, R.id.dialNum4,
			R.id.dialNum5, R.id.dialNum6, R.id.dialNum7, R.id.dialNum8, R.id.dialNum9 };

	static void dial(Activity main, String number) {
		for (char c : number.toCharArray()) {
			// c - '0' maps the characters '0' to '9' to 0 to 9, so the number must hold digits
			// only; a '+' would give index -5 and throw.
			click(main, KEYS[c - '0']);
		}
	}

	/** Types the number on the dial pad and presses the call bar. */
	static CallingActivity call(MainActivity main, String number) {
		dial(main, number);
		click(main, R.id.ry_tab_calling);
		// The call bar must have started CallingActivity, or this cast fails.
		return (CallingActivity) next(main);
	}

	static MainActivity loginOffline() {
		MainActivity main = login("13800000001", "123456");
		Context app = RuntimeEnvironment.getApplication();
		// Login needs the network, so the network is cleared only afterwards; later calls see no
		// active network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		return main;
	}

	static String history(Context c) {
		// Returns the number in the first history row, or null when there are no rows; the list is
		// fetched twice.
		return SQLiteDBUtil.getInstance(c).getCallHistoryInfoList().isEmpty() ? null
				: SQLiteDBUtil.getInstance(c).getCallHistoryInfoList().get(0).getPhoneNum();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void onlineCallSavesHistoryAndOpensCallBackWhenTheCallEnds() {
		CallingActivity calling = call(login("13800000001", "123456"), "00442071234567");
		// The history row appears once the server has accepted the call, before any change of call
		// state.
		waitFor(() -> "00442071234567".equals(history(calling)));
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) calling.getSystemService(Context.TELEPHONY_SERVICE));
		// A ring from another number is answered and then ends; this must open CallBack and finish
		// the calling screen.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "01012345678");
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		Activity callBack = next(calling);
		assertTrue(callBack instanceof CallBack);
		assertTrue(calling.isFinishing());
		assertEquals("00442071234567", ((TextView) callBack.findViewById(R.id.txtNum)).getText().toString());
	}

	@Test
	public void storedUserIsLoggedInAtTheStartAndItsCallIsAccepted() {
		// With a stored login, the start goes straight to the main screen, already logged in.
		storedUser("13800000001", "123456");
		Activity main = launchApp();
		assertTrue(main instanceof MainActivity);
		CallingActivity calling = call((MainActivity) main, "00442071234567");
		waitFor(() -> "00442071234567".equals(history(calling)));
	}

	@Test
	public void refusedAuthShowsTheServersMessage() {
		MainActivity main = login("13800000001", "123456");
		// With this AUTH value the call request is refused; the tip shows the server's text and no
		// history row is written.
		PublicData.AUTH = "expired";
		CallingActivity calling = call(main, "00442071234567");
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.txt_tip) != null);
		assertEquals("鉴权失败", text(dialog(), R.id.txt_tip));
		assertEquals(null, history(calling));
	}

	@Test
	public void offlineConfirmSendsTheSmsAndTheSentResultSavesHistory() throws Exception {
		CallingActivity calling = call(loginOffline(), "13900000000");
		Dialog prompt = dialog();
		assertTrue(prompt instanceof ShowSendSmsDialog);
		// Confirming the prompt sends the SMS at once.
		prompt.findViewById(R.id.btn1).performClick();
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(PublicData.ServerSmsNum, sms.getDestinationAddress());
		// The dialled number appears at the end of the body, after cb0086.
		assertEquals("cb008613900000000", sms.getText());
		// History is written only once the sent result reports RESULT_OK.
		sms.getSentIntent().send(Activity.RESULT_OK);
		waitFor(() -> "13900000000".equals(history(calling)));
	}

	@Test
	public void backBeforeTheSentResultLeavesNoListenerToOpenCallBack() throws Exception {
		// With isNotPrompt stored as false, no confirm dialog is shown and the SMS goes out as the
		// call starts, which the lines below rely on.
		SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "idd_voip_setting", "isNotPrompt", false);
		CallingActivity calling = call(loginOffline(), "13900000000");
		click(calling, R.id.btnImgBack);
		assertTrue(calling.isFinishing());
		// The sent result arrives after the screen has finished, and it still saves the history
		// row.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		waitFor(() -> "13900000000".equals(history(calling)));
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) calling.getSystemService(Context.TELEPHONY_SERVICE));
		// A later call cycle must not open CallBack, since the finished screen's phone listener is
		// gone.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		waitFor(() -> true);
		assertNull(shadowOf(calling).getNextStartedActivity());
	}

	@Test
	public void failedSendShowsTheFailureDialogWhichClosesTheScreen() throws Exception {
		SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "idd_voip_setting", "isNotPrompt", false);
		MainActivity main = loginOffline();
		click(main, R.id.dial_disaplay); // hides the caller ID
		CallingActivity calling = call(main, "13900000000");
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// With the caller ID hidden, the body carries a 1 right after cb.
		assertEquals("cb1008613900000000", sms.getText());
		// A failed send shows the failure tip and saves no history.
		sms.getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.txt_tip) != null);
		assertEquals(calling.getString(R.string.call_back_sms_fail), text(dialog(), R.id.txt_tip));
		// The dialog's button closes the calling screen.
		dialog().findViewById(R.id.btn1).performClick();
		assertTrue(calling.isFinishing());
		assertEquals(null, history(calling));
	}

	@Test
	public void callBackRechargeOpensTheRechargeTab() {
		MainActivity main = login("13800000001", "123456");
		// CallBack is opened directly, without a call.
		Activity callBack = start(CallBack.class);
		click(callBack, R.id.btn_callback_recharge);
		assertTrue(callBack.isFinishing());
		// back on the main screen
		((Instrumentation) ReflectionHelpers.getField(main, "mInstrumentation")).callActivityOnResume(main);
		waitFor(() -> FragmentTabAdapter.currentTab == 2);
	}
}
