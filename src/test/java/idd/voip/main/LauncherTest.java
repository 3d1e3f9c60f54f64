package idd.voip.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import idd.app.util.SharedPreferencesUtil;
import idd.voip.AppTest;
import idd.voip.account.RegisterActivity_2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideThenRegister() {
		Activity guide = launchApp();
		assertTrue(guide instanceof GuideActivity);
		click(guide, R.id.btn_guide_start);
		assertTrue(next(guide) instanceof RegisterActivity_2);
	}

	@Test
	public void storedUserGoesToTheMainScreen() {
		installed();
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "idd_voip_setting", "login_user", "13800000001");
		Activity main = launchApp();
		assertTrue(main instanceof MainActivity);
		assertEquals("13800000001", PublicData.LoginUser);
	}
}
