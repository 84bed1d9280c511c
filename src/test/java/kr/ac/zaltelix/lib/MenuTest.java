/*
 * Exercises the actions behind Main's menu grid and the screens they lead to, against a local
 * LibraryServer. clickMenu picks a grid item by its flag and returns the started intent, or null.
 * The next screen is built from that intent to check its list, title and loaded URL. Server-side
 * effects are read back over HTTP through waitingArrival, and wifi sets the network the device
 * reports.
 */
package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import libraryserver.LibraryServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

// Main's menu grid: Wi-Fi arrival, reading rooms, the web pages, QR seat assignment.
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Arrival confirmation over Wi-Fi: from the wrong network the server keeps waiting, and from
	 * the library's SSID the seat is confirmed and the gate status disappears.
	 */
	@Test
	public void wifiArrivalConfirm() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> c = mainAs("20240001", "lib1234")) {
			Main main = c.get();
			// Waits for the gate status so the user's seat data has loaded before the menu is
			// used.
			assertTrue(idleUntil(() -> main.findViewById(R.id.gatestatus1).getVisibility() == View.VISIBLE));
			wifi("OtherNet");
			clickMenu(main, "wifi_true");
			// answer reads the dialog's text and presses OK before the next step.
			assertEquals("도서관 Wi-Fi에 연결된 상태에서 도착인증하시기 바랍니다.", answer());
			assertEquals("1", waitingArrival());
			wifi("Zaltelix Library");
			clickMenu(main, "wifi_true");
			assertEquals("가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.", answer());
			assertEquals("0", waitingArrival());
			assertTrue(idleUntil(() -> main.findViewById(R.id.gatestatus1).getVisibility() == View.GONE));
		} finally {
			server.stop();
		}
	}

	/** The group Wi-Fi action sends a password with & and % whole and toasts the server's word. */
	@Test
	public void groupWifiActionWithReservedCharactersInThePassword() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup()) {
			login(a.get(), "20240002", "mypass&100%");
			// Called directly on a bare Activity with group code "A"; the server's reply arrives
			// asynchronously as a toast, hence idleUntil.
			new LCCommon().DoClickerWifiAction(a.get(), "A");
			assertTrue(idleUntil(() -> lastToast().equals("본관 1층 열람실: 도착인증이 필요한 좌석이 없습니다.")));
		} finally {
			server.stop();
		}
	}

	/**
	 * Reading rooms: the room list, opening a room's seat page, and the list narrowed by a group
	 * code.
	 */
	@Test
	public void readingRooms() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> c = startMain()) {
			Intent rooms = clickMenu(c.get(), "seat_true");
			assertEquals(ClickerRooms.class.getName(), rooms.getComponent().getClassName());
			try (ActivityController<ClickerRooms> r = Robolectric.buildActivity(ClickerRooms.class, rooms).setup()) {
				ListView list = r.get().findViewById(R.id.roomList);
				// The rooms load asynchronously, and two rows mean the list is filled.
				assertTrue(idleUntil(() -> list.getChildCount() == 2));
				assertEquals("열람실 좌석\n제1열람실\n잔여 3 / 전체 4석\n제2열람실\n잔여 3 / 전체 3석\n",
						texts(r.get().getWindow().getDecorView()).replace("홈\n", ""));
				// Clicking the first row opens ClickerWebView with "1" as both searchpoint and id.
				list.performItemClick(list.getChildAt(0), 0, 0);
				Intent web = next(r.get());
				assertEquals(ClickerWebView.class.getName(), web.getComponent().getClassName());
				assertEquals("1", web.getStringExtra("searchpoint"));
				assertEquals("1", web.getStringExtra("id"));
				assertEquals("제1열람실", web.getStringExtra("customtitle"));
				assertTrue(loadedUrl(web).startsWith(app().GLOBAL_STRING_USER_HOST + "/Clicker/UserSeatMobile/1?"));
			}
			// The same intent plus groupcode "A" lists only that group's one room.
			Intent groupA = new Intent(rooms).putExtra("groupcode", "A");
			try (ActivityController<ClickerRooms> r = Robolectric.buildActivity(ClickerRooms.class, groupA).setup()) {
				ListView list = r.get().findViewById(R.id.roomList);
				// Here the adapter is awaited and counted, rather than the laid-out children.
				assertTrue(idleUntil(() -> list.getAdapter() != null));
				assertEquals(1, list.getAdapter().getCount());
				assertEquals("제1열람실\n잔여 3 / 전체 4석\n", texts(list));
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Web pages behind the grid: five open to anyone, while the timetable and my-clicker items
	 * need a login.
	 */
	@Test
	public void menuWebPages() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> c = startMain()) {
			// Rows of flag, expected searchpoint and expected title.
			String[][] pages = {{"media_true", "2", "미디어실"}, {"study_true", "3", "스터디룸"}, {"locker_true", "4", "사물함"},
					{"schedule_true", "20", "교육 일정"}, {"faq_true", "24", "이용 안내"}};
			for (String[] page : pages) {
				assertWebPage(clickMenu(c.get(), page[0]), page[1], page[2]);
			}
			for (String flag : new String[] {"timetable_true", "myclicker_true"}) {
				// Cleared for each flag so the toast checked is the one this click raised.
				ShadowToast.reset();
				assertNull(flag, clickMenu(c.get(), flag));
				assertEquals("로그인 후 이용하시기 바랍니다.", lastToast());
			}
		}
		// A Main built for a logged-in user opens both pages.
		try (ActivityController<Main> c = mainAs("20240001", "lib1234")) {
			assertWebPage(clickMenu(c.get(), "timetable_true"), "26", "강의 시간표");
			assertWebPage(clickMenu(c.get(), "myclicker_true"), "6", "마이 클리커");
		} finally {
			server.stop();
		}
	}

	/**
	 * QR seat assignment: a scan result opens the QR page, while a cancelled scan or a missing
	 * scanner app toasts and closes the activity.
	 */
	@Test
	@Config(qualifiers = "ko")
	public void qrSeatAssignment() throws Exception {
		LibraryServer server = startServer();
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		try (ActivityController<Main> c = startMain()) {
			Intent qr = clickMenu(c.get(), "qrcode_true");
			assertEquals(ClickerQrRead.class.getName(), qr.getComponent().getClassName());
			try (ActivityController<ClickerQrRead> q = Robolectric.buildActivity(ClickerQrRead.class, qr).setup()) {
				// ClickerQrRead requests a scan as soon as it is set up, with the camera
				// permission granted above.
				Intent scan = next(q.get());
				assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
				// Hands the scan back as the activity result, with the code in SCAN_RESULT.
				shadowOf(q.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABC123"));
				Intent web = next(q.get());
				assertEquals(ClickerWebView.class.getName(), web.getComponent().getClassName());
				assertEquals("16", web.getStringExtra("searchpoint"));
				assertEquals("ABC123", web.getStringExtra("qrcodeuid"));
				// The QR activity closes itself after passing the code on.
				assertTrue(q.get().isFinishing());
				try (ActivityController<ClickerWebView> w = Robolectric.buildActivity(ClickerWebView.class, web).setup()) {
					assertEquals("QR코드", ((TextView) w.get().findViewById(R.id.webviewTitle)).getText().toString());
					assertTrue(shadowOf((WebView) w.get().findViewById(R.id.librarywebview)).getLastLoadedUrl()
							.startsWith(app().GLOBAL_STRING_USER_HOST + "/Rfid/SearchQR/ABC123?"));
				}
			}
			try (ActivityController<ClickerQrRead> q = Robolectric.buildActivity(ClickerQrRead.class, qr).setup()) {
				// A cancelled scan with no data intent.
				shadowOf(q.get()).receiveResult(next(q.get()), Activity.RESULT_CANCELED, null);
				assertEquals("QR코드를 읽지 못했습니다.", lastToast());
				assertNull(next(q.get()));
				assertTrue(q.get().isFinishing());
			}
			// With checkActivities on, Robolectric refuses to start an intent that no installed
			// activity resolves, so the scan request fails.
			shadowOf(app()).checkActivities(true); // no scanner app installed
			try (ActivityController<ClickerQrRead> q = Robolectric.buildActivity(ClickerQrRead.class, qr).setup()) {
				assertEquals("QR코드 스캐너 앱이 설치되어 있지 않습니다.", lastToast());
				assertTrue(q.get().isFinishing());
			}
		} finally {
			server.stop();
		}
	}



	/**
	 * Checks a menu page's intent: ClickerWebView with the given searchpoint and customtitle
	 * extras.
	 */
	private static void assertWebPage(Intent intent, String searchpoint, String title) {
		assertEquals(ClickerWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals(searchpoint, intent.getStringExtra("searchpoint"));
		assertEquals(title, intent.getStringExtra("customtitle"));
	}

	/**
	 * Builds ClickerWebView from the intent only to read the URL its WebView loaded during setup,
	 * then closes it.
	 */
	private static String loadedUrl(Intent web) {
		try (ActivityController<ClickerWebView> w = Robolectric.buildActivity(ClickerWebView.class, web).setup()) {
			return shadowOf((WebView) w.get().findViewById(R.id.librarywebview)).getLastLoadedUrl();
		}
	}

	/** Connects the device to a Wi-Fi network with the given SSID. */
	private static void wifi(String ssid) {
		// Marks a Wi-Fi network as connected in ConnectivityManager and gives WifiManager a
		// connection with the SSID, so a check through either service sees the same network.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(info);
	}

	/** The latest AppDialog's message, after pressing its OK. */
	private static String answer() {
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage);
		String text = message.getText().toString();
		// The text is captured before OK is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositive).performClick();
		return text;
	}

	/** The server's word on whether user 20240001's seat still waits for arrival ("1") or not ("0"). */
	private static String waitingArrival() throws Exception {
		// Asks the server directly, so the value reflects its state after the preceding action.
		URL url = new URL(app().GLOBAL_STRING_USER_HOST + "/Clicker/GetMyInformation?userid=20240001&userpass=lib1234");
		try (InputStream in = url.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getString("l_clicker_user_status_need_gateconfirm");
		}
	}
}
