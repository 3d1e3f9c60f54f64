package idd.voip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import idd.app.util.DeviceUtil;
import idd.app.util.SharedPreferencesUtil;
import idd.voip.main.LauncherActivity;
import idd.voip.main.MainActivity;
import idd.voip.main.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ServerStub;

/**
 * Base of the app's tests: starts the server replacement, gives each test the app's first
 * static state, and drives the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	private ExecutorService pool;
	private final List<AsyncTask<?, ?, ?>> tasks = new CopyOnWriteArrayList<AsyncTask<?, ?, ?>>();
	/** Classes whose static state lives across screens; each test starts from their initial values. */
	private static final String[] STATEFUL = { "idd.voip.main.PublicData", "idd.voip.main.CallViewFragment",
			"idd.voip.main.MainActivity", "idd.voip.adapter.FragmentTabAdapter", "idd.app.util.ViewUtil",
			"idd.app.util.SQLiteDBUtil", "idd.app.util.CSVUtil", "idd.app.util.LogUtil",
			"idd.voip.call.BusinessData", "idd.voip.call.RateHelper", "idd.voip.basic.ActivityManager",
			"idd.voip.content.ContentHelper", "idd.voip.contact.ContactHelper",
			"idd.voip.fastdial.FastDialConstant", "idd.voip.upgrade.UpgradeInstance",
			"idd.voip.account.SmsVerifyHelper" };

	@Before
	public void startApp() throws Exception {
		ServerStub.start();
		ServerStub.reset();
		for (String name : STATEFUL) {
			resetStatics(Class.forName(name));
		}
		pool = Executors.newCachedThreadPool();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			tasks.add(ReflectionHelpers.getField(task, "this$0"));
			pool.execute(task);
		});
		// A device's networks carry their type names; the host's carry none.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	/** Ends this test's tasks before the next test resets the statics they use. */
	@After
	public void stopTasks() throws InterruptedException {
		for (AsyncTask<?, ?, ?> task : tasks) {
			task.cancel(true);
		}
		pool.shutdown();
		if (!pool.awaitTermination(20, TimeUnit.SECONDS)) {
			fail("a background task still runs");
		}
	}

	/** Copies the static fields of a freshly initialised copy of the class over the live ones. */
	private static void resetStatics(final Class<?> live) throws Exception {
		ClassLoader fresh = new ClassLoader(live.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.equals(live.getName())) {
					return super.loadClass(name, resolve);
				}
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					byte[] b = in.readAllBytes();
					return defineClass(name, b, 0, b.length);
				} catch (java.io.IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		Class<?> copy = Class.forName(live.getName(), true, fresh);
		for (Field f : live.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				Field c = copy.getDeclaredField(f.getName());
				f.setAccessible(true);
				c.setAccessible(true);
				f.set(null, c.get(null));
			}
		}
	}

	/** Runs the main looper until cond holds; background tasks go on meanwhile. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("condition not met in 20 s");
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until from started an activity, then opens that one. */
	public static Activity next(Activity from) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Starts the app at its launcher and returns the screen it goes to. */
	public static Activity launchApp() {
		return next(start(LauncherActivity.class));
	}

	/** Marks the app as run before, so that the start skips the first-run guide. */
	public static void installed() {
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "idd_voip_setting", "app_version",
				DeviceUtil.getAppVersion(RuntimeEnvironment.getApplication()));
	}

	/** Creates the account on the server and stores its login, as after a login. */
	public static void storedUser(String number, String password) {
		ServerStub.addAccount(number, password);
		installed();
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "idd_voip_setting", "login_user", number);
		SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "idd_voip_setting", "login_password", password);
	}

	/** Creates the account on the server, then logs in through the app's screens. */
	public static MainActivity login(String number, String password) {
		ServerStub.addAccount(number, password);
		installed();
		Activity register = launchApp();
		click(register, R.id.btnSignIn);
		return signIn(next(register), number, password);
	}

	/** Logs in on the login screen. */
	public static MainActivity signIn(Activity login, String number, String password) {
		type(login, R.id.edtAccountNum, number);
		type(login, R.id.edtPassword, password);
		click(login, R.id.btnLogin);
		return (MainActivity) next(login);
	}

	/** Another screen was on top of a; a comes back to the front (onPause, then onResume). */
	public static void resume(Activity a) {
		Instrumentation in = ReflectionHelpers.getField(a, "mInstrumentation");
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** A provider over rows in memory; delete removes all rows, or the one whose _id is the argument. */
	public static class Table extends ContentProvider {
		final List<String> cols;
		public final List<Object[]> rows = new ArrayList<Object[]>();

		public Table(String... cols) {
			this.cols = Arrays.asList(cols);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] row : rows) {
				Object[] out = new Object[projection.length];
				for (int i = 0; i < out.length; i++) {
					out[i] = row[cols.indexOf(projection[i])];
				}
				c.addRow(out);
			}
			return c;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			int n = rows.size();
			rows.removeIf(r -> args == null || args[0].equals(String.valueOf(r[cols.indexOf("_id")])));
			return n - rows.size();
		}

		@Override
		public boolean onCreate() {
			return true;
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
		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}
}
