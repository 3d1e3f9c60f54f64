/*
 * Tests the main screen: switching its four tabs, searching contacts from the dial pad, the call
 * log list and the fast dial slots. Before each test, two in-memory Table providers replace the
 * contacts and the call log. The contacts hold two rows and the call log starts empty, so a test
 * adds its rows before it logs in. Tests then click views and read the PublicData,
 * CallViewFragment and FastDialConstant statics, which AppTest resets between tests.
 */
package idd.voip.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import idd.voip.AppTest;
import idd.voip.call.CallingActivity;
import idd.voip.content.ContentBean;
import idd.voip.fastdial.FastDialConstant;
import idd.voip.fastdial.FastDialInfo;
import idd.voip.fastdial.SelectContactsActivityForFastDial;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CallTabTest extends AppTest {
	private static final String USER = "13700000001";
	/**
	 * Rows must list their values in this column order; query picks columns by name from it, and
	 * delete matches on the _id column.
	 */
	private final AppTest.Table callLog = new Table("number", "name", "date", "type", "_id");

	@Before
	public void providers() {
		// Two contacts, each with one number in data1.
		Table contacts = new Table("display_name", "data1");
		contacts.rows.add(new Object[] { "张三", "13812345678" });
		contacts.rows.add(new Object[] { "Alice", "13900001111" });
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, callLog);
	}

	private static void dial(Activity a, String digits) {
		for (char d : digits.toCharArray()) {
			// Keys are found by their resource names, dialNum0 to dialNum9, so only digits can be
			// typed.
			click(a, a.getResources().getIdentifier("dialNum" + d, "id", a.getPackageName()));
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void switchesAllFourTabs() {
		MainActivity main = login(USER, "123456");
		// Tabs are visited in the order b, c, d, then back to a; views holds one view that only
		// the matching tab shows.
		int[] tabs = { R.id.tab_rb_b, R.id.tab_rb_c, R.id.tab_rb_d, R.id.tab_rb_a };
		int[] views = { R.id.contact_list, R.id.edt_card_no, R.id.btn_balancelist, R.id.btn_phone_view };
		for (int i = 0; i < 4; i++) {
			click(main, tabs[i]);
			// The page index follows the tab: b gives 1, c gives 2, d gives 3, and a wraps to 0
			// through (i + 1) % 4.
			assertEquals((i + 1) % 4, PublicData.MainCurrentPage);
			for (int j = 0; j <= i; j++) {
				// Of the tabs visited so far, only the current tab's view is shown.
				assertEquals(i == j, main.findViewById(views[j]).isShown());
			}
		}
	}

	@Test
	public void digitsFindContactsByNumberAndByName() {
		MainActivity main = login(USER, "123456");
		ListView query = (ListView) main.findViewById(R.id.query_list);
		// 0011 occurs inside Alice's 13900001111 but not in the other number, so there is exactly
		// one match.
		dial(main, "0011");
		assertTrue(query.isShown());
		assertTrue(main.findViewById(R.id.ry_tab_calling).isShown());
		assertEquals(1, query.getAdapter().getCount());
		assertEquals("Alice", ((ContentBean) query.getAdapter().getItem(0)).getDisplayName());
		// A long press on delete clears all digits and hides both the results and the call bar.
		main.findViewById(R.id.btn_delete_num).performLongClick();
		assertFalse(query.isShown());
		assertFalse(main.findViewById(R.id.ry_tab_calling).isShown());
		dial(main, "9426"); // zhang
		// Keypad letters are matched against the name's spelling, so the search also finds
		// contacts by name.
		assertEquals(1, query.getAdapter().getCount());
		assertEquals("张三", ((ContentBean) query.getAdapter().getItem(0)).getDisplayName());
		// Picking the result puts that contact's number in the display.
		query.performItemClick(null, 0, 0);
		assertEquals("13812345678", text(main, R.id.btn_phone_view));
	}

	@Test
	public void callBarStartsCallingWithTheTypedNumber() {
		MainActivity main = login(USER, "123456");
		dial(main, "13812345678");
		click(main, R.id.ry_tab_calling);
		assertEquals(CallingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The typed number and the contact name found for it are kept in PublicData for the call.
		assertEquals("13812345678", PublicData.CallingNum);
		assertEquals("张三", PublicData.CallingName);
	}

	@Test
	public void callLogEntryShowsAndDeleteRemovesIt() {
		// Values are given in callLog's column order, and _id 7 is what delete must match.
		callLog.rows.add(new Object[] { "0044201234", null, 1400000000000L, 1, 7 });
		MainActivity main = login(USER, "123456");
		ListView list = (ListView) main.findViewById(R.id.content_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("0044201234", ((ContentBean) list.getAdapter().getItem(0)).getPhoneNum());
		// A long press on the entry opens a menu dialog with a delete button.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog menu = dialog();
		menu.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// The delete reached the provider, and the menu closed afterwards.
		assertTrue(callLog.rows.isEmpty());
		assertFalse(menu.isShowing());
	}

	@Test
	public void recreatedMainScreenKeepsOneCallTabAndTheCallerIdSetting() {
		MainActivity main = login(USER, "123456");
		// Caller ID is shown by default.
		assertEquals(1, PublicData.CallingIsDisplay);
		click(main, R.id.dial_disaplay); // hides the caller ID
		Bundle state = new Bundle();
		((Instrumentation) ReflectionHelpers.getField(main, "mInstrumentation")).callActivityOnSaveInstanceState(main, state);
		int toasts = ShadowToast.shownToastCount();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		// The hidden caller ID setting survives the recreation.
		assertEquals(0, PublicData.CallingIsDisplay);
		// The rebuilt screen shows no toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
		// tab_content holds one child, so the tab fragment was not added a second time.
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.tab_content)).getChildCount());
	}

	@Test
	public void twoReturnsToTheMainScreenBehindABusyTaskLeaveNoTaskWaiting() throws Exception {
		MainActivity main = login(USER, "123456");
		ExecutorService serial = Executors.newSingleThreadExecutor(); // one task at a time, as on a device
		// From here on, every AsyncTask runs on this single thread instead of on AppTest's pool.
		ShadowPausedAsyncTask.overrideExecutor(serial);
		CountDownLatch busy = new CountDownLatch(1);
		// This task holds the only thread until countDown, so the tasks from the returns below
		// queue behind it.
		serial.execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		// Each return to the front starts a call-log load.
		resume(main);
		resume(main);
		Thread.sleep(1000); // both call-log queries end
		busy.countDown();
		// An empty task is awaited for 5 s; if a queued task never ends, get throws
		// TimeoutException and the test fails.
		serial.submit(() -> {}).get(5, TimeUnit.SECONDS);
		serial.shutdown();
	}

	@Test
	public void addsDialsAndDeletesAFastDialSlot() {
		MainActivity main = login(USER, "123456");
		// An empty slot opens the contact picker.
		click(main, R.id.ly_fastdial2);
		Activity pick = next(main);
		assertTrue(pick instanceof SelectContactsActivityForFastDial);
		((ListView) pick.findViewById(R.id.list_contacts)).performItemClick(null, 0, 0);
		// Choosing the first contact finishes the picker.
		assertTrue(pick.isFinishing());
		// Returning to the main screen reloads the slots.
		resume(main);
		assertEquals("张三", text(main, R.id.txt_fastdial2));
		// The slot button shows the last character of the name.
		assertEquals("三", text(main, R.id.btn_fastdial2));
		// Filling a slot shows the fast dial tip.
		assertEquals(main.getString(R.string.fastdail_tip), ((TextView) dialog().findViewById(R.id.txt_tip)).getText().toString());
		dialog().dismiss();

		click(main, R.id.ly_fastdial2);
		// Tapping a filled slot puts its number in the display.
		assertEquals("13812345678", text(main, R.id.btn_phone_view));

		main.findViewById(R.id.btn_delete_num).performLongClick();
		click(main, R.id.btnBack);
		// A long press enters delete mode and shows the slot's delete icon.
		main.findViewById(R.id.ly_fastdial2).performLongClick();
		assertTrue(main.findViewById(R.id.imgb_delete2).isShown());
		// A tap in delete mode empties the slot.
		click(main, R.id.ly_fastdial2);
		assertEquals(main.getString(R.string.add_quick), text(main, R.id.txt_fastdial2));
		// Parsing the file again shows that the removal was saved.
		FastDialConstant.getInstance().parseFastDialFile();
		assertTrue(FastDialConstant.getInstance().listInfo.isEmpty());
		resume(main);
		// The slot stays empty after a return to the screen.
		assertEquals(main.getString(R.string.add_quick), text(main, R.id.txt_fastdial2));
	}

	@Test
	public void backLeavesTheDeleteMode() {
		// The fast dial image directory is created before a slot is added.
		new File(FastDialConstant.fastDialImgPath).mkdirs();
		// Slot 1 is filled before login, so the main screen shows it.
		FastDialConstant.getInstance().addConstant(new FastDialInfo("1", "Bob", "123456789"));
		MainActivity main = login(USER, "123456");
		assertEquals("Bob", text(main, R.id.txt_fastdial1));
		main.findViewById(R.id.ly_fastdial1).performLongClick();
		// The long press puts the fragment in delete mode.
		assertEquals(CallViewFragment.DeleteFlag, CallViewFragment.flag);
		// Back leaves delete mode, hides the delete icon and keeps the slot, without closing the
		// screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(CallViewFragment.NormalFlag, CallViewFragment.flag);
		assertEquals(View.GONE, main.findViewById(R.id.imgb_delete1).getVisibility());
		assertEquals("Bob", text(main, R.id.txt_fastdial1));
		assertFalse(main.isFinishing());
	}
}
