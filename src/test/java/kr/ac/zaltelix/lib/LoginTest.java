/*
 * Drives Main's login and logout flows against a locally started LibraryServer under Robolectric,
 * stopping the server in a finally block after each test. Results are read from the activities a
 * click starts. lastStarted drains the started-intent queue and keeps only the last one, and
 * fillAndLogin wraps a side-menu login around it. assertLoggedInMain builds Main from the restart
 * intent to check the logged-in state. myInformation asks the server directly for a user's record,
 * so server-side effects can be checked without the UI.
 */
package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import libraryserver.LibraryServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** Side-menu login: empty id, empty password, a refused password, then a good login that restarts Main logged in. */
	@Test
	public void sideMenuLoginChecksInputAndLogsIn() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> controller = startMain()) {
			Main main = controller.get();
			// Opens the side menu so the login form's fields and button are on screen.
			main.findViewById(R.id.listSideBtn).performClick();
			// A lone space counts as no id: nothing starts and the id prompt is toasted.
			assertEquals("", fillAndLogin(main, " ", "lib1234"));
			assertEquals("아이디를 입력해주세요.", lastToast());
			fillAndLogin(main, "20240001", "");
			assertEquals("비밀번호를 입력해주세요.", lastToast());
			assertEquals("", fillAndLogin(main, "20240001", "wrong"));
			assertEquals("비밀번호가 일치하지 않습니다.", lastToast());

			// A good login starts a new Main and finishes this one, so the logged-in state shows
			// only in the restarted activity.
			assertEquals(Main.class.getName(), fillAndLogin(main, "20240001", "lib1234"));
			assertTrue(main.isFinishing());
		} finally {
			server.stop();
		}
	}

	/** A password with & or % is warned about; the warning's OK logs the user in. */
	@Test
	public void passwordWithAmpersandIsWarnedThenLogsIn() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> controller = startMain()) {
			Main main = controller.get();
			main.findViewById(R.id.listSideBtn).performClick();
			// The & and % hold the login back: nothing starts until the warning dialog's OK is
			// pressed.
			assertEquals("", fillAndLogin(main, "20240002", "mypass&100%"));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("비밀번호에 포함된 &, %는 오작동을 일으킬 수 있습니다.",
					((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
			dialog.findViewById(R.id.dialogPositive).performClick();
			// The OK click starts the restart, so the last drained intent is the new Main.
			assertLoggedInMain(lastStarted(main), "이도서");
		} finally {
			server.stop();
		}
	}

	/** Main started with id/pw/gubun extras logs that user in and restarts itself. */
	@Test
	public void intentExtrasLogUserIn() throws Exception {
		LibraryServer server = startServer();
		Intent intent = new Intent(app(), Main.class).putExtra("id", "20240001").putExtra("pw", "lib1234").putExtra("gubun", "1");
		// setup() runs the whole create, start and resume cycle, so the login from the extras has
		// already run and Main is finishing by the next line.
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup()) {
			assertTrue(controller.get().isFinishing());
			assertLoggedInMain(lastStarted(controller.get()), "김하늘");
		} finally {
			server.stop();
		}
	}

	/** A phone whose SIM gives a number shorter than ten digits logs in too. */
	@Test
	public void loginOnAPhoneWithAShortNumber() throws Exception {
		LibraryServer server = startServer();
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		// A seven-digit line number, shorter than ten digits, with both phone permissions granted
		// just above.
		shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number("5551234");
		try (ActivityController<Activity> guest = Robolectric.buildActivity(Activity.class).setup()) {
			login(guest.get(), "20240001", "lib1234");
			assertEquals("[김하늘]님 로그인되었습니다.", lastToast());
		} finally {
			server.stop();
		}
	}

	/** Logout without a seat shows the login form; with a seat it asks first and frees the seat; push goes off at the server. */
	@Test
	public void logoutWithAndWithoutSeat() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> controller = mainAs("20240001", "lib1234")) {
			Main main = controller.get();
			// The seat number arrives asynchronously; waiting for seat "2" ensures the logout
			// below is done by a user holding a seat.
			assertTrue(idleUntil(() -> ((TextView) main.findViewById(R.id.txtseatnumber)).getText().toString().equals("2")));
			main.findViewById(R.id.logoutBtn).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("로그아웃 시, 배정받은 좌석이 반납됩니다.\n로그아웃하시겠습니까?",
					((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
			// Confirming shows the custom toast and the login form at once, while the seat-release
			// toast comes later, hence idleUntil.
			dialog.findViewById(R.id.dialogPositive).performClick();
			assertTrue(ShadowToast.showedCustomToast("[김하늘]님 로그아웃되었습니다.", R.id.strtoast));
			assertEquals(View.VISIBLE, main.findViewById(R.id.loginLayout).getVisibility());
			assertTrue(idleUntil(() -> lastToast().equals("배정 취소되었습니다.")));
			// Read back from the server itself: the seat status is "0" and push is off for this
			// user.
			assertEquals("0", myInformation("20240001", "lib1234").getString("l_clicker_user_status_open"));
			assertFalse(server.pushOn("20240001"));
		}
		try (ActivityController<Main> controller = mainAs("20240002", "mypass&100%")) {
			Main main = controller.get();
			// The second user holds no seat, so after Main loads the user's state, logout goes
			// ahead without a confirmation dialog.
			idleUntil(() -> main.findViewById(R.id.randomLayout).getVisibility() == View.VISIBLE);
			main.findViewById(R.id.logoutBtn).performClick();
			assertEquals("[이도서]님 로그아웃되었습니다.", lastToast());
			assertEquals(View.VISIBLE, main.findViewById(R.id.loginLayout).getVisibility());
			assertEquals(View.GONE, main.findViewById(R.id.logoutBtn).getVisibility());
		} finally {
			server.stop();
		}
	}

	/** Types id and password into the side menu, clicks login and gives the class of the last activity started ("" for none). */
	private static String fillAndLogin(Main main, String id, String pw) {
		// Drains intents left from earlier steps so the value returned below belongs to this click
		// alone.
		lastStarted(main);
		((EditText) main.findViewById(R.id.edit_id)).setText(id);
		((EditText) main.findViewById(R.id.edit_pw)).setText(pw);
		main.findViewById(R.id.loginBtn).performClick();
		Intent started = lastStarted(main);
		// Gives "" when the click started nothing, as with a refused login.
		return started == null ? "" : started.getComponent().getClassName();
	}

	/**
	 * Checks that the restart intent targets Main, then builds Main from it and expects the
	 * greeting "<name> 님" with the login form hidden.
	 */
	private static void assertLoggedInMain(Intent restart, String name) {
		assertEquals(Main.class.getName(), restart.getComponent().getClassName());
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class, restart).setup()) {
			assertEquals(name + " 님", ((TextView) controller.get().findViewById(R.id.loginText)).getText().toString());
			assertEquals(View.GONE, controller.get().findViewById(R.id.loginLayout).getVisibility());
		}
	}

	/**
	 * Calls next until it gives null and keeps the last non-null intent, so earlier starts are
	 * consumed and null means nothing was started.
	 */
	private static Intent lastStarted(Main main) {
		Intent last = null;
		for (Intent started = next(main); started != null; started = next(main)) {
			last = started;
		}
		return last;
	}


	private static JSONObject myInformation(String id, String pw) throws Exception {
		// Queries the user record straight from the server with gubun=1, so the assertions see the
		// server's state rather than what the UI shows.
		URL url = new URL(app().GLOBAL_STRING_USER_HOST + "/Clicker/GetMyInformation?userid=" + id + "&userpass=" + pw + "&gubun=1");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
