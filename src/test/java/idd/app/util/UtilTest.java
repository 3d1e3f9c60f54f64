/*
 * JUnit tests for the util helpers: phone-number cleanup and pinyin conversion, reflective list
 * sorting by getter name, the time in an offset zone, and ShowTipDialog button routing.
 */
package idd.app.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import idd.voip.AppTest;
import idd.voip.main.R;
import idd.voip.widget.ShowTipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UtilTest extends AppTest {
	/**
	 * B exposes its value through getV, so ListUtil.Sort can read it by getter name.
	 */
	public static class B {
		final String v;

		B(String v) {
			this.v = v;
		}

		public String getV() {
			return v;
		}
	}

	@Test
	public void textRules() {
		// The expected result shows + becoming 00 and spaces and hyphens being dropped.
		assertEquals("0044207946", StringHelper.getPhoneNum("+44 20-7946"));
		assertEquals("zhongguo", ToPinYin.getPinYin("中国"));
		assertEquals("lvA1", ToPinYin.getPinYin("绿A1"));
	}

	@Test
	public void sortByGetterDescNullsLast() {
		List<B> list = new ArrayList<B>(Arrays.asList(new B("2024-01-02"), new B(null), new B("2025-03-01"), new B("2023-12-31")));
		new ListUtil<B>().Sort(list, "getV", "desc");
		assertEquals("2025-03-01", list.get(0).v);
		// In descending order the dates come latest first, and the null value must sort after
		// every date.
		assertEquals("2023-12-31", list.get(2).v);
		assertNull(list.get(3).v);
	}

	@Test
	public void timeInOtherZone() {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
		// The half-hour offset is passed as 5.5 hours. The expected text comes from
		// SimpleDateFormat set to the same zone, formatted to the minute.
		assertEquals(f.format(new Date()), TimeStrUtil.getNowTime("+", "5.5"));
		f.setTimeZone(TimeZone.getTimeZone("GMT-08:00"));
		assertEquals(f.format(new Date()), TimeStrUtil.getNowTime("-", "8"));
		// A non-numeric offset yields an empty string.
		assertEquals("", TimeStrUtil.getNowTime("+", "abc"));
	}

	@Test
	public void tipDialogButtons() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ShowTipDialog d = new ShowTipDialog(a);
		d.show();
		// A one-element array, because the lambda can only capture effectively final locals.
		final boolean[] clicked = { false };
		d.setBtn2Listener(v -> clicked[0] = true);
		d.findViewById(R.id.btn2).performClick();
		assertTrue(clicked[0]);
		assertTrue(d.isShowing());
		d.setBtn2Visibility(View.GONE);
		assertEquals(View.GONE, d.findViewById(R.id.btn2).getVisibility());
		// btn1 has no listener, so its click falls back to dismissing, unlike btn2 above, which
		// left the dialog open.
		d.findViewById(R.id.btn1).performClick();
		assertFalse(d.isShowing());
	}
}
