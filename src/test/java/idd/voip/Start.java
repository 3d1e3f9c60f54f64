package idd.voip;

import android.app.Activity;

import idd.voip.main.GuideActivity;
import idd.voip.main.R;

import org.junit.Test;

/**
 * Starts the app as a person would: the server replacement on 127.0.0.1, then LauncherActivity
 * under Robolectric (the host). It follows each screen the app opens and prints the route.
 * With -Dstart.user=NUMBER -Dstart.password=PASSWORD the account exists and is stored, as after a login.
 * Run: mvn -q test -Dtest=Start [-Dstart.user=13800000001 -Dstart.password=123456]
 */
public class Start extends AppTest {

	@Test
	public void start() {
		String user = System.getProperty("start.user", "");
		if (!user.isEmpty()) {
			storedUser(user, System.getProperty("start.password", "123456"));
		}
		StringBuilder route = new StringBuilder("LauncherActivity");
		Activity screen = launchApp();
		route.append(" -> ").append(screen.getClass().getSimpleName());
		if (screen instanceof GuideActivity) {
			click(screen, R.id.btn_guide_start);
			screen = next(screen);
			route.append(" -> ").append(screen.getClass().getSimpleName());
		}
		System.out.println("Screens reached: " + route);
	}
}
