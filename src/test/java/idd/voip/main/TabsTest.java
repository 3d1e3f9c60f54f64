package idd.voip.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import idd.voip.AppTest;
import idd.voip.call.BusinessData;
import idd.voip.call.CallingActivity;
import idd.voip.contact.ContactHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAdapterView;

import server.ServerStub;

public class TabsTest extends AppTest {
	static final String NUM = "13800000001";

	/** The phone's contacts: two people. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "display_name", "data1" });
			c.addRow(new Object[] { "张三", "13900000001" });
			c.addRow(new Object[] { "李四", "13900000002" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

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
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		MainActivity main = login(NUM, "123456");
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
