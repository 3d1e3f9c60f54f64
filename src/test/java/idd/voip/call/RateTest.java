/*
 * Checks the call rate table: its download on a first start over wifi, lookups through RateHelper,
 * and how rates show on the dial pad and on the rate info screen. The stored csv_number preference
 * records the downloaded table, and RateHelper's instance is read after the starts.
 */
package idd.voip.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import idd.app.util.SharedPreferencesUtil;
import idd.voip.AppTest;
import idd.voip.main.MainActivity;
import idd.voip.main.PublicData;
import idd.voip.main.R;
import idd.voip.member.RateInfoActivity;

import java.io.File;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class RateTest extends AppTest {

	@Test
	public void firstStartOnWifiDownloadsTheServersRates() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Builds a connected wifi network with the type name WIFI, like the ones AppTest prepares,
		// so that the start sees wifi.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// A directory at the temporary file's path makes saving fail; mkdirs returning true shows
		// that the path was free.
		assertTrue(new File(PublicData.getAppPathLocal() + "rate.csv.tmp").mkdirs()); // the file can't be saved
		launchApp();
		// The failed download leaves csv_number at its default of 0.
		assertEquals(0, SharedPreferencesUtil.getInt(app, "idd_voip_setting", "csv_number", 0));
		launchApp(); // the next start fetches it again
		assertTrue(new File(PublicData.getAppPathLocal() + "rate.csv").exists());
		// Now the file exists and csv_number holds 105, the number of the server's table.
		assertEquals(105, SharedPreferencesUtil.getInt(app, "idd_voip_setting", "csv_number", 0));
		RateHelper rates = RateHelper.getInstance();
		// The prices come from the downloaded table: China index 1 is 0.12, index 0 is 0.09, and a
		// 0044 number costs 0.15.
		assertEquals(0.12, rates.getChinaRateInfo(1).getPrice(), 1e-9);
		assertEquals(0.09, rates.getChinaRateInfo(0).getPrice(), 1e-9);
		assertEquals(0.15, rates.getRateInfoByNum("00442071234567").getPrice(), 1e-9);
	}

	static String london() {
		// Returns the current UTC time as HH:mm.
		return ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	@Test
	public void dialPadShowsTheCountryRateAndLocalTimeElseTheChinaRate() {
		MainActivity main = login("13800000001", "123456");
		String before = london();
		CallTest.dial(main, "0044207");
		assertEquals("United Kingdom 0.2元/分钟", ((TextView) main.findViewById(R.id.txt_rate)).getText().toString());
		Button toggle = (Button) main.findViewById(R.id.dial_disaplay);
		String shown = toggle.getText().toString();
		// The time is read both before and after dialling, so a minute that turns over in between
		// still matches.
		assertTrue(shown.contains(before) || shown.contains(london()));
		// The caller ID toggle is disabled while a country's time is shown.
		assertFalse(toggle.isEnabled());
		main.findViewById(R.id.btn_delete_num).performLongClick();
		// 0990123 matches no country, so the China rate is shown and the toggle is enabled again.
		CallTest.dial(main, "0990123");
		assertEquals("China 0.15元/分钟", ((TextView) main.findViewById(R.id.txt_rate)).getText().toString());
		assertTrue(toggle.isEnabled());
	}

	@Test
	public void startedTwiceTheRateTableListsTheRowsOfOneLoad() {
		installed();
		launchApp();
		MainActivity main = login("13800000001", "123456");
		// After two starts, the China rates are 0.10 and 0.15.
		assertEquals(0.10, RateHelper.getInstance().getChinaRateInfo(0).getPrice(), 1e-9);
		assertEquals(0.15, RateHelper.getInstance().getChinaRateInfo(1).getPrice(), 1e-9);
		click(main, R.id.tab_rb_d);
		click(main, R.id.btn_rate_info);
		Activity table = next(main);
		assertTrue(table instanceof RateInfoActivity);
		ListView list = (ListView) table.findViewById(R.id.lv_rate);
		// There are eight rows, not twice as many, so the second load did not append to the first.
		assertEquals(8, list.getAdapter().getCount());
		// Each row reads as name, prefix, then price per minute.
		assertEquals("United Kingdom 0044 0.2元/分钟", list.getAdapter().getItem(2));
	}
}
