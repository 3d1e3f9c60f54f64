/*
 * Checks the first launch: the app opens on GuideActivity, and tapping its start button leads on
 * to RegisterActivity_2.
 */
package idd.voip.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import idd.voip.AppTest;
import idd.voip.account.RegisterActivity_2;

import org.junit.Test;

public class LauncherTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideThenRegister() {
		Activity guide = launchApp();
		assertTrue(guide instanceof GuideActivity);
		click(guide, R.id.btn_guide_start);
		assertTrue(next(guide) instanceof RegisterActivity_2);
	}
}
