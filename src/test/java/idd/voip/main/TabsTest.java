/*
 * Drives MainActivity's contacts and recharge tabs against ServerStub and a fake contacts
 * provider. recharge signs in as NUM, fills the card fields on the tab_rb_c tab and presses
 * recharge. It returns the activity so a test can press again, and answers from the server are
 * polled through shown.
 */
package idd.voip.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import idd.voip.AppTest;
import idd.voip.call.BusinessData;
import idd.voip.call.CallingActivity;
import idd.voip.contact.ContactHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowContentResolver;

import server.ServerStub;

public class TabsTest extends AppTest {
	static final String NUM = "13800000001";

	/**
	 * Gives an empty string when there is no dialog or no such view, so waitFor conditions can
	 * call equals while the answer is still pending.
	 */
	static String shown(int id) {
		TextView t = dialog() == null ? null : (TextView) dialog().findViewById(id);
		return t == null ? "" : t.getText().toString();
	}

	MainActivity recharge(String cardNo, String cardPwd) {
		MainActivity main = login(NUM, "123456");
		click(main, R.id.tab_rb_c);
		type(main, R.id.edt_card_no, cardNo);
		type(main, R.id.edt_card_pwd, cardPwd);
		click(main, R.id.btn_recharge);
		return main;
	}

	@Test
	public void contactsTabListsTheContactsAndCallsOne() {
		// Rows follow the column order display_name, data1, and the table is registered under the
		// contacts authority so the app's contact queries read these two rows.
		Table contacts = new Table("display_name", "data1");
		contacts.rows.add(new Object[] { "张三", "13900000001" });
		contacts.rows.add(new Object[] { "李四", "13900000002" });
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
		MainActivity main = login(NUM, "123456");
		// Waits until both contacts are loaded, so the list count below is not read too early.
		waitFor(() -> ContactHelper.getInstance().getContacts().size() == 2);
		click(main, R.id.tab_rb_b);
		ListView list = main.findViewById(R.id.contact_list);
		ShadowAdapterView<?> rows = shadowOf(list);
		assertEquals(2, list.getCount());
		assertTrue(rows.findIndexOfItemContainingText("张三") >= 0);
		rows.performItemClick(rows.findIndexOfItemContainingText("李四"));
		assertEquals(CallingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000002", PublicData.CallingNum);
	}

	@Test
	public void registeredCardCreditsOnce() {
		// ServerStub removes a card once it is used. The first press takes the balance from 0 to
		// 30.0; the second finds no card, gets 充值卡无效 and leaves the balance at 30.
		ServerStub.addCard("880001", "2468", 30);
		MainActivity main = recharge("880001", "2468");
		waitFor(() -> shown(R.id.txt_tip).equals("当前余额：30.0"));
		assertEquals("充值金额：30.0", shown(R.id.txt_sub));
		assertEquals(30, BusinessData.getInstance().getBalance(), 0);
		click(main, R.id.btn_recharge);
		waitFor(() -> shown(R.id.txt_error_msg).equals("充值卡无效"));
		assertEquals(30, ServerStub.balance(NUM), 0);
	}

	@Test
	public void unknownCardIsRefused() {
		// No card 990001 was added, so ServerStub finds none, refuses it, and NUM's balance stays
		// 0.
		recharge("990001", "1357");
		waitFor(() -> shown(R.id.txt_error_msg).equals("充值卡无效"));
		assertEquals(0, ServerStub.balance(NUM), 0);
	}

	@Test
	public void emptyCardNumberGivesItsMessage() {
		recharge("", "2468");
		assertEquals("请输入充值卡号", toast());
	}
}
