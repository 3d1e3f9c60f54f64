/*
 * Walks the member tab's screens, each reached through open, which leaves the signed-in
 * MainActivity in main for later checks. Effects on the server are read back from ServerStub, and
 * answers that arrive after a request are polled with waitFor through text or shown. Results
 * returned to MainActivity are fed in with receiveResult, and the main looper is idled so they are
 * handled before the next check.
 */
package idd.voip.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import idd.app.util.SharedPreferencesUtil;
import idd.voip.AppTest;
import idd.voip.account.LoginActivity;
import idd.voip.account.RegisterActivity_2;
import idd.voip.call.BusinessData;
import idd.voip.call.CallingActivity;
import idd.voip.main.MainActivity;
import idd.voip.main.PublicData;
import idd.voip.main.R;
import idd.voip.setting.InquiryCostActivity;
import idd.voip.widget.LJWebView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import server.ServerStub;

public class MemberTest extends AppTest {
	static final String NUM = "13800000001";
	MainActivity main;

	/** Logs in, opens the member tab and the screen behind its view id. */
	Activity open(int id) {
		main = login(NUM, "123456");
		click(main, R.id.tab_rb_d);
		click(main, id);
		return next(main);
	}

	/**
	 * Casts the view to TextView, so an id that is missing or not a text view throws instead of
	 * giving an empty string as shown does.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String shown(int id) {
		TextView t = dialog() == null ? null : (TextView) dialog().findViewById(id);
		return t == null ? "" : t.getText().toString();
	}

	@Test
	public void balanceShowsTheServersAndRechargeOpensTheRechargeTab() {
		Activity cost = open(R.id.btn_balancelist);
		waitFor(() -> text(cost, R.id.txt_balance).contains("余额：" + ServerStub.balance(NUM) + "元"));
		// Back gives result 0 without data and keeps the member tab
		shadowOf(main).receiveResult(new Intent(main, InquiryCostActivity.class), Activity.RESULT_CANCELED, null);
		// Idling the main looper runs MainActivity's result handling before the tab is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.btn_balancelist).isShown());
		click(cost, R.id.btn_recharge);
		assertTrue(cost.isFinishing());
		// Passes on the result code that the recharge button set when it finished the cost screen;
		// with that code MainActivity must switch to the recharge tab's card field.
		shadowOf(main).receiveResult(new Intent(main, InquiryCostActivity.class), shadowOf(cost).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.edt_card_no).isShown());
	}

	@Test
	public void signInAddsTheBonusOnce() {
		Activity sign = open(R.id.rl_member_sign);
		assertEquals("今日未签到，累计签到0次", text(sign, R.id.txt_sign));
		click(sign, R.id.btn_sign);
		waitFor(() -> text(sign, R.id.txt_sign).equals("今日已签到，累计签到1次"));
		// ServerStub's sign adds 0.5 and records today's date. The balance is therefore positive
		// after one sign-in, and a second press on the same date is refused with no change.
		double balance = ServerStub.balance(NUM);
		assertTrue(balance > 0);
		assertEquals(balance, BusinessData.getInstance().getBalance(), 0);
		click(sign, R.id.btn_sign);
		waitFor(() -> shown(R.id.txt_error_msg).equals("今天已经签到"));
		assertEquals(balance, ServerStub.balance(NUM), 0);
	}

	@Test
	public void infoAndMessagesShowTheLoginsDataAndTheBadgeHides() {
		String info = text(open(R.id.rl_member_info), R.id.txt_info);
		// 2099-12-31 is the validTime that ServerStub gives every new account and returns from its
		// login action.
		assertTrue(info.contains(NUM) && info.contains("邀请码：" + PublicData.inviteCode) && info.contains("2099-12-31"));
		assertTrue(main.findViewById(R.id.img_msg_updata).isShown());
		click(main, R.id.rl_member_msg);
		String msg = BusinessData.getInstance().getLoginResponse().getMsg();
		assertEquals(msg, text(next(main), R.id.txt_msg));
		assertFalse(msg.isEmpty());
		// The badge is expected to be gone once MainActivity resumes after the messages screen has
		// been opened.
		resume(main);
		assertFalse(main.findViewById(R.id.img_msg_updata).isShown());
	}

	@Test
	public void shareBySmsSendsTheInviteCode() {
		Activity share = open(R.id.rl_member_share);
		click(share, R.id.btn_share_sms);
		Activity sms = next(share);
		// A first send with no number typed gives the toast; the SMS checked below comes from the
		// second send.
		click(sms, R.id.btn_send);
		assertEquals("请输入对方手机号码", toast());
		type(sms, R.id.edt_number, "13900000002");
		click(sms, R.id.btn_send);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000002", sent.getDestinationAddress());
		assertTrue(sent.getText().contains(PublicData.inviteCode));
	}

	@Test
	public void changedPasswordLogsIn() {
		Activity set = open(R.id.btnSet);
		click(set, R.id.rel_change_pw);
		Activity pw = next(set);
		type(pw, R.id.edt_old_pw, "123456");
		type(pw, R.id.edt_new_pw, "654321");
		type(pw, R.id.edt_confirm_pw, "654321");
		// ServerStub compares oldPassword with the stored MD5 hash of 123456 and then stores
		// newPassword as sent, so the later login's auth must be built from that new value.
		click(pw, R.id.btn_change);
		waitFor(pw::isFinishing);
		assertEquals("654321", SharedPreferencesUtil.getString(pw, "idd_voip_setting", "login_password", ""));
		Activity login = start(LoginActivity.class);
		type(login, R.id.edtPassword, "654321");
		click(login, R.id.btnLogin);
		assertTrue(next(login) instanceof MainActivity);
	}

	@Test
	public void areaCodeGoesBeforeShortNumbers() {
		Activity set = open(R.id.btnSet);
		click(set, R.id.rel_area_code);
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.edt1)).setText("0100");
		d.findViewById(R.id.btn_delete).performClick();
		d.findViewById(R.id.btn1).performClick();
		assertFalse(d.isShowing());
		PublicData.CallingNum = "87654321";
		start(CallingActivity.class);
		assertEquals("01087654321", PublicData.CallingNum);
	}

	@Test
	public void commentReachesTheServer() {
		Activity set = open(R.id.btnSet);
		click(set, R.id.rel_your_comments);
		Activity c = next(set);
		type(c, R.id.edt_comment, "音质很好");
		click(c, R.id.btn_commit);
		// Exact list equality also checks that the comment reached the server only once.
		waitFor(() -> ServerStub.comments().equals(Arrays.asList("音质很好")));
	}

	@Test
	public void versionCheckSaysLatestThenOffersTheUpgrade() {
		Activity set = open(R.id.btnSet);
		click(set, R.id.rel_new_version);
		// ServerStub's latest version starts at 1.0, and it answers isUpdate 2 when the sent
		// version matches. After setLatestVersion("2.0") it answers 1 with fileurl PAGE_URL_PREFIX
		// + idd.apk, which the update button opens.
		waitFor(() -> shown(R.id.txt_tip).equals(set.getString(R.string.you_ve_updated_to_the_latest_version)));
		ServerStub.setLatestVersion("2.0");
		click(set, R.id.rel_new_version);
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.btn_update) != null);
		dialog().findViewById(R.id.btn_update).performClick();
		assertEquals(Uri.parse(PublicData.PAGE_URL_PREFIX + "idd.apk"), shadowOf(set).getNextStartedActivity().getData());
	}

	@Test
	public void helpLoadsItsPage() throws Exception {
		Activity set = open(R.id.btnSet);
		click(set, R.id.rel_help);
		Activity help = next(set);
		LJWebView web = help.findViewById(R.id.web_help);
		assertEquals("file:///android_asset/help.html", shadowOf(web.getWebView()).getLastLoadedUrl());
		// Opening the asset throws if help.html is not packaged, which is why the test declares
		// Exception.
		help.getAssets().open("help.html").close();
	}

	@Test
	public void logOutForgetsTheUserAndClosesEveryEarlierScreen() {
		// The account is made on ServerStub first, since this test signs in through the register
		// and login screens with signIn.
		ServerStub.addAccount(NUM, "123456");
		installed();
		Activity register = launchApp();
		click(register, R.id.btnSignIn);
		Activity login = next(register);
		main = signIn(login, NUM, "123456");
		click(main, R.id.tab_rb_d);
		click(main, R.id.btnSet);
		Activity set = next(main);
		assertEquals(NUM, SharedPreferencesUtil.getString(set, "idd_voip_setting", "login_user", ""));
		click(set, R.id.btn_exit);
		dialog().findViewById(R.id.btn1).performClick();
		assertEquals("", SharedPreferencesUtil.getString(set, "idd_voip_setting", "login_user", ""));
		Activity again = next(set);
		assertTrue(again instanceof RegisterActivity_2);
		for (Activity earlier : Arrays.asList(register, login, main, set)) {
			assertTrue(earlier.isFinishing());
		}
		assertFalse(again.isFinishing());
	}
}
