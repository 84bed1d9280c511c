package kr.ac.zaltelix.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import libraryserver.LibraryServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// The tests' one shared helper: the library server stand-in, the main looper, toasts and screen texts.
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static LibtechGlobal app() {
		return (LibtechGlobal) RuntimeEnvironment.getApplication();
	}

	static final String STAND_IN_ADDRESS = "libraryserver.address";

	/** Starts a fresh server stand-in on a free port and points the app, and the store's https page, at it. */
	public static LibraryServer startServer() throws Exception {
		return startServer(Paths.get("stubs/server/library-data.properties"));
	}

	public static LibraryServer startServer(Path data) throws Exception {
		// a real phone always has an ANDROID_ID (the app's device uid without a phone number); Robolectric's has none
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		LibraryServer server = new LibraryServer(data);
		app().GLOBAL_STRING_USER_HOST = "http://localhost:" + server.start(0);
		// the host's part: once a JVM, an https URL (the store's app page) opens the same path and query at the current stand-in
		if (System.getProperty(STAND_IN_ADDRESS) == null) {
			URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					return new URL(System.getProperty(STAND_IN_ADDRESS) + url.getFile()).openConnection();
				}
			});
		}
		System.setProperty(STAND_IN_ADDRESS, app().GLOBAL_STRING_USER_HOST);
		return server;
	}

	/** Runs the main looper until the condition holds (AsyncTasks finish on their own threads), at most 10 s. */
	public static boolean idleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The text of the latest toast: LCCommon's own toast view, or a plain one. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return "";
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.strtoast) != null) {
			return ((TextView) toast.getView().findViewById(R.id.strtoast)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through the app's own Login, as Main's intent extras do. */
	public static void login(Activity act, String id, String pw) {
		new Login().UserLogin(act, id, pw, "1", "pushno", "true");
	}

	/** Starts Main and waits until the library information has built its menu grid. */
	public static ActivityController<Main> startMain() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		idleUntil(() -> controller.get().findViewById(R.id.mainSetProgressBar).getVisibility() == View.GONE);
		return controller;
	}

	/** Main of a logged-in user once Main has checked the device registration; the screens it opened on its own are dropped. */
	public static ActivityController<Main> mainAs(String id, String pw) {
		try (ActivityController<Activity> guest = Robolectric.buildActivity(Activity.class).setup()) {
			login(guest.get(), id, pw);
		}
		ActivityController<Main> controller = startMain();
		idleUntil(() -> app().AppSingInCheck);
		while (next(controller.get()) != null) {
		}
		return controller;
	}

	/** Taps the cell of Main's menu grid that holds the given flag; the screen started last, or null. */
	public static Intent clickMenu(Main main, String flag) {
		GridView grid = main.findViewById(R.id.bestIcon);
		idleUntil(() -> grid.getCount() > 0);
		for (int i = 0; i < grid.getCount(); i++) {
			if (flag.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return next(main);
			}
		}
		throw new AssertionError("no menu item " + flag);
	}

	/** The intent of the given screen among those the activity started, or null. */
	public static Intent started(Activity act, Class<?> screen) {
		for (Intent intent = next(act); intent != null; intent = next(act)) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
				return intent;
			}
		}
		return null;
	}

	/** The next activity the given one started, or null. */
	public static Intent next(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	/** The texts of the shown views under root, one a line. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
