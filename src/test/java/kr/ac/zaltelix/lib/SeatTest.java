package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import libraryserver.LibraryServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

// Main's seat box for user 20240001 (seat 102 of 제1열람실): cancel, extend, seat detail, favorite and before seat.
@RunWith(RobolectricTestRunner.class)
public class SeatTest {

	static final String MY_INFO = "/Clicker/GetMyInformation?userid=20240001&userpass=lib1234";
	static final String BT_DIALOG = "비콘 탐색을 위해 블루투스를 연결해야합니다.\n허용하시겠습니까?";

	@Test
	public void seatCancel() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> c = seatedMain()) {
			c.get().findViewById(R.id.imgviewseat3).performClick();
			assertEquals("배정취소하시겠습니까?\n반복해서 배정취소하면 좌석 배정이 제한될 수 있습니다.", answer(R.id.dialogPositive));
			assertTrue(idleUntil(() -> lastToast().equals("배정 취소되었습니다.")));
			assertTrue(idleUntil(() -> c.get().findViewById(R.id.linearlayoutseat).getVisibility() == View.GONE));
			assertEquals("0", ask(MY_INFO).getString("l_clicker_user_status_open"));
		} finally {
			server.stop();
		}
	}

	/** The reload after a cancel finds no network: Main asks to check the connection. */
	@Test
	public void seatCancelThenNoNetwork() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> c = seatedMain()) {
			c.get().findViewById(R.id.imgviewseat3).performClick();
			shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			answer(R.id.dialogPositive);
			assertTrue(idleUntil(() -> "WiFi 또는 LTE 연결 상태를 확인 후\n앱을 다시 실행하시기 바랍니다.".equals(message())));
		} finally {
			server.stop();
		}
	}

	@Test
	public void seatExtend() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> c = seatedMain()) {
			LocalDateTime stop = stopTime();
			c.get().findViewById(R.id.seatExtend).performClick();
			assertEquals("연장하시겠습니까?", answer(R.id.dialogPositive));
			// the library uses beacons but Bluetooth is off: 취소 extends without a beacon
			assertEquals(BT_DIALOG, answer(R.id.dialogNegative));
			assertTrue(idleUntil(() -> "연장되었습니다.".equals(message())));
			assertEquals(stop.plusMinutes(120), stopTime());
			// Bluetooth on: SeatListBleScan scans for a beacon and extends through Main
			bluetooth(true);
			c.get().findViewById(R.id.seatExtend).performClick();
			assertEquals("연장하시겠습니까?", answer(R.id.dialogPositive));
			Intent scan = next(c.get());
			assertEquals(SeatListBleScan.class.getName(), scan.getComponent().getClassName());
			try (ActivityController<SeatListBleScan> s = Robolectric.buildActivity(SeatListBleScan.class, scan).setup()) {
				BeaconTest.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, BeaconTest.beacon(100, 102));
				assertTrue(s.get().isFinishing());
				assertTrue(idleUntil(() -> "연장되었습니다.".equals(message())));
				assertEquals(stop.plusMinutes(240), stopTime());
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void seatDetailFavoriteAndBeforeSeatOpenSeatPage() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> c = seatedMain()) {
			Main main = c.get();
			assertEquals(View.GONE, main.findViewById(R.id.seatHistoryView).getVisibility());
			main.findViewById(R.id.imgviewseat4).performClick();
			assertEquals(BT_DIALOG, answer(R.id.dialogNegative));
			Intent web = next(main);
			assertSeatPage(web, ClickerWebView.class, "102");
			try (ActivityController<ClickerWebView> w = Robolectric.buildActivity(ClickerWebView.class, web).setup()) {
				String url = shadowOf((WebView) w.get().findViewById(R.id.librarywebview)).getLastLoadedUrl();
				assertTrue(url, url.startsWith(app().GLOBAL_STRING_USER_HOST
						+ "/Clicker/MySeatMobile/102?userid=20240001&userpass=lib1234&beacon=&"));
			}
			bluetooth(true);
			main.findViewById(R.id.imgviewseat4).performClick();
			assertSeatPage(next(main), SeatListBleScan.class, "102");
		}
		ask("/Clicker/ReleaseReadingSeat?seatid=102&userid=20240001&userpass=lib1234");
		try (ActivityController<Main> c = startMain()) {
			Main main = c.get();
			assertTrue(idleUntil(() -> main.findViewById(R.id.beforeBtn).getVisibility() == View.VISIBLE));
			assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteBtn).getVisibility());
			main.findViewById(R.id.favoriteBtn).performClick();
			assertSeatPage(next(main), SeatListBleScan.class, "103");
			bluetooth(false);
			main.findViewById(R.id.beforeBtn).performClick();
			assertEquals(BT_DIALOG, answer(R.id.dialogNegative));
			assertSeatPage(next(main), ClickerWebView.class, "102");
		} finally {
			server.stop();
		}
	}

	/** Main of user 20240001 once its seat shows. */
	private static ActivityController<Main> seatedMain() {
		ActivityController<Main> c = mainAs("20240001", "lib1234");
		assertTrue(idleUntil(() -> c.get().findViewById(R.id.linearlayoutimageview).getVisibility() == View.VISIBLE));
		return c;
	}

	private static void assertSeatPage(Intent intent, Class<?> screen, String seatId) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals("8", intent.getStringExtra("searchpoint"));
		assertEquals(seatId, intent.getStringExtra("id"));
	}

	private static void bluetooth(boolean on) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
	}

	/** The latest AppDialog's message, after pressing the given button. */
	private static String answer(int button) {
		String text = message();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return text;
	}

	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView message = d == null ? null : d.findViewById(R.id.dialogMessage);
		return message == null ? null : message.getText().toString(); // null too for SeatListBleScan's loading dialog
	}

	private static LocalDateTime stopTime() throws Exception {
		return LocalDateTime.parse(ask(MY_INFO).getString("l_clicker_user_status_seat_time_stop"),
				DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
	}

	private static JSONObject ask(String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(app().GLOBAL_STRING_USER_HOST + path).openConnection();
		try (InputStream in = con.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
