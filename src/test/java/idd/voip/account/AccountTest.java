/*
 * Drives the account screens against the server stub: registration with an SMS code, quick
 * registration by an outgoing SMS, login and a forgotten password. Each test reaches its screen
 * from launchApp by clicks, then waits for the next activity or a dialog through next and waitFor.
 * It then checks PublicData statics, stored preferences or a direct LoginHelper.login call.
 * registerScreen and loginScreen call installed first so that the start skips the guide. enterCode
 * reads the code the server sent for NUM, so NUM must be typed before it is called.
 */
package idd.voip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import idd.app.util.SharedPreferencesUtil;
import idd.voip.AppTest;
import idd.voip.main.MainActivity;
import idd.voip.main.PublicData;
import idd.voip.main.R;
import idd.voip.setting.SetPasswordConfirm;
import idd.voip.widget.ErrorMsgDialog;
import idd.voip.widget.LoadingDialog;
import idd.voip.widget.ShowTipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStub;

public class AccountTest extends AppTest {
	/**
	 * Every helper that reads or sends a code uses this number, so a test that types another one
	 * would get a null code from lastCode.
	 */
	private static final String NUM = "13912345678";

	@Test
	public void registerWithCodeAndSetPassword() {
		Activity reg = registerScreen();
		type(reg, R.id.edtPhoneNum, NUM);
		Activity set = enterCode(reg, R.id.btnRegister);
		assertTrue(set instanceof RegisterSetPasswordActivity);
		PublicData.LoginUser = ""; // a reply that named no user: the registered number stands in
		type(set, R.id.edt_pw1, "123456");
		type(set, R.id.edt_pw2, "123456");
		click(set, R.id.btn_confirm);
		// The confirm shows a tip dialog, and its first button must be pressed before the main
		// screen opens.
		tapTipButton();
		assertTrue(next(set) instanceof MainActivity);
		// The blank LoginUser was replaced by the number typed at registration.
		assertEquals(NUM, PublicData.LoginUser);
		// A fresh login from the credentials now held in PublicData returns code 0, so the
		// password set above reached the server.
		assertEquals(0, LoginHelper.login().getRetCode());
	}

	@Test
	public void closedRegisterScreenReleasesItsSmsObserver() {
		ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
		ContentResolver resolver = reg.get().getContentResolver();
		Uri sms = Uri.parse("content://sms/");
		assertEquals(1, shadowOf(resolver).getContentObservers(sms).size());
		// Destroying the screen through its controller must unregister that observer; otherwise
		// each register screen would leave one behind.
		reg.pause().stop().destroy();
		assertTrue(shadowOf(resolver).getContentObservers(sms).isEmpty());
	}

	@Test
	public void registeredNumberIsSentToLogin() {
		ServerStub.addAccount(NUM, "654321");
		Activity reg = registerScreen();
		type(reg, R.id.edtPhoneNum, NUM);
		// Asking for a code for a number the server already has shows a tip instead of sending a
		// code.
		click(reg, R.id.regetCode);
		assertEquals(text(R.string.number_have_registered), tapTipButton());
		// No code was issued for the number.
		assertNull(ServerStub.lastCode(NUM));
		Activity login = next(reg);
		assertTrue(login instanceof LoginActivity);
		// The login screen opens with the number already filled in.
		assertEquals(NUM, ((EditText) login.findViewById(R.id.edtAccountNum)).getText().toString());
	}

	@Test
	public void quickRegisterOfANewNumber() {
		installed();
		Activity start = launchApp();
		quickRegister(start);
		assertTrue(next(start) instanceof MainActivity);
		assertEquals(NUM, PublicData.LoginUser);
		assertFalse(PublicData.inviteCode.isEmpty());
	}

	@Test
	public void quickRegisterOfAnExistingNumberGoesToLogin() {
		ServerStub.addAccount(NUM, "654321");
		installed();
		Activity start = launchApp();
		quickRegister(start);
		assertEquals(text(R.string.number_have_registered), tapTipButton());
		Activity login = next(start);
		assertTrue(login instanceof LoginActivity);
		assertEquals(NUM, ((EditText) login.findViewById(R.id.edtAccountNum)).getText().toString());
	}

	@Test
	public void logIn() {
		login(NUM, "135790");
		assertTrue(PublicData.isLogin());
		assertEquals(PublicData.inviteCode, SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(),
				"idd_voip_setting", "invite_code", ""));
		assertFalse(PublicData.inviteCode.isEmpty());
	}

	@Test
	public void wrongPasswordIsRefused() {
		ServerStub.addAccount(NUM, "135790");
		Activity login = loginScreen();
		type(login, R.id.edtPassword, "135791");
		click(login, R.id.btnLogin);
		click(login, R.id.btnLogin); // a double tap starts two logins
		// Two error dialogs, one per login, show that both replies arrived before the checks below
		// run.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ErrorMsgDialog).count() == 2);
		assertEquals("账号或密码错误", shown());
		// No loading dialog is left on screen after both replies.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(PublicData.isLogin());
	}

	@Test
	public void forgotPasswordThenLogInWithTheNewOne() {
		// addAccount returns the account's invite code, which must survive the password reset.
		String invite = ServerStub.addAccount(NUM, "111111");
		Activity login = loginScreen();
		click(login, R.id.txtForgotPassword);
		Activity reg = next(login);
		// The number typed on the login screen is carried into the code screen.
		assertEquals(NUM, ((EditText) reg.findViewById(R.id.edtPhoneNum)).getText().toString());
		Activity set = enterCode(reg, R.id.btnRegister);
		// This route ends at SetPasswordConfirm, not at the RegisterSetPasswordActivity used by
		// registration.
		assertTrue(set instanceof SetPasswordConfirm);
		type(set, R.id.edt_pw1, "222222");
		type(set, R.id.edt_pw2, "222222");
		click(set, R.id.btn_confirm);
		assertTrue(next(set) instanceof MainActivity);
		assertEquals(invite, PublicData.inviteCode);
		// The server refuses the old password and accepts the new one.
		PublicData.LoginPassword = "111111";
		assertTrue(LoginHelper.login().getRetCode() != 0);
		PublicData.LoginPassword = "222222";
		assertEquals(0, LoginHelper.login().getRetCode());
	}

	@Test
	public void emptyCodeAndShortPasswordGiveTheirMessages() {
		Activity reg = registerScreen();
		type(reg, R.id.edtPhoneNum, NUM);
		click(reg, R.id.btnRegister);
		assertEquals(text(R.string.Please_input_SMS_verify_code), shown());
		// Dismissed so that dialog() returns the next dialog rather than this one.
		dialog().dismiss();
		Activity set = enterCode(reg, R.id.btnRegister);
		type(set, R.id.edt_pw1, "1234567");
		// Seven digits are typed and six are kept: the field holds at most six characters.
		assertEquals("123456", ((EditText) set.findViewById(R.id.edt_pw1)).getText().toString());
		type(set, R.id.edt_pw1, "123");
		type(set, R.id.edt_pw2, "123");
		click(set, R.id.btn_confirm);
		// A three-digit password gives the input error, and no screen opens.
		assertEquals(text(R.string.password_input_error), shown());
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	private static Activity registerScreen() {
		installed();
		Activity start = launchApp();
		click(start, R.id.btnRegister);
		return next(start);
	}

	private static Activity loginScreen() {
		installed();
		Activity start = launchApp();
		click(start, R.id.btnSignIn);
		Activity login = next(start);
		// Only the number is typed; each test types the password itself.
		type(login, R.id.edtAccountNum, NUM);
		return login;
	}

	/** Gets a code for the typed number, types the code the server sent and presses the button. */
	private static Activity enterCode(Activity reg, int button) {
		click(reg, R.id.regetCode);
		// Waiting for the app's SmsVerifyCode ensures that the request has finished, so lastCode
		// already has the code for NUM.
		waitFor(() -> !PublicData.SmsVerifyCode.isEmpty());
		type(reg, R.id.edtVerify, ServerStub.lastCode(NUM));
		click(reg, button);
		return next(reg);
	}

	/** Confirms the quick-register dialog and hands the SMS the app sent to the server's gateway. */
	private static void quickRegister(Activity start) {
		click(start, R.id.btnQuickRegister);
		assertEquals(text(R.string.idd_will_send_a_message_to_the_system), tapTipButton());
		// This is the body of the SMS that the app sent from the quick-register confirm.
		String body = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		// The body is delivered to the stub as if it were sent from NUM, so the server can
		// register that number.
		ServerStub.receiveSms(NUM, body);
	}

	/** Waits for a tip dialog, presses its first button and returns the text it showed. */
	private static String tapTipButton() {
		waitFor(() -> dialog() instanceof ShowTipDialog && dialog().isShowing());
		// The text is read before the click, since the button may close the dialog.
		String text = shown();
		Dialog d = dialog();
		d.findViewById(R.id.btn1).performClick();
		// A condition that is always true idles the main looper once, so the click's effects run
		// before the method returns.
		waitFor(() -> true);
		return text;
	}

	private static String shown() {
		Dialog d = dialog();
		// Tip dialogs show their text in txt_tip; any other dialog, such as ErrorMsgDialog, shows
		// it in txt_error_msg.
		TextView t = d.findViewById(d instanceof ShowTipDialog ? R.id.txt_tip : R.id.txt_error_msg);
		return t.getText().toString();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
