/*
 * Drives BeaconBleCheck and SeatListBleScan by feeding built scan results straight into the
 * callback registered with Robolectric's shadow LE scanner, and by moving the main looper's clock
 * to reach their 10-second timeouts. beacon builds the records, scanCallback fetches the
 * registered callback, and beaconCheck turns GPS on before setup. Before each test, Bluetooth is
 * on; one test turns it off again. Also checks LCCommon's iBeacon parsing and LibtechGlobal's
 * tracking of the foreground and background.
 */
package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import libraryserver.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

// Bluetooth LE beacons: BeaconBleCheck from the menu, SeatListBleScan, the iBeacon record rules, the app's return to the foreground.
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

	/**
	 * The UUID's hex digits without dashes, the prefix of every beaconid extra.
	 */
	static final String CLICKER_BEACON = "24ddf4118cf1440c87cde368daf9c93e";

	@Before
	public void phoneWithBluetoothOn() {
		// Runs before each test; a test that needs Bluetooth off turns it off itself.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@Test
	public void beaconCheck() throws Exception {
		LibraryServer server = startServer();
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		try (ActivityController<Main> c = mainAs("20240001", "lib1234")) {
			// Logged in with fine location granted, the beacon_true menu cell starts
			// BeaconBleCheck.
			Intent check = clickMenu(c.get(), "beacon_true");
			assertEquals(BeaconBleCheck.class.getName(), check.getComponent().getClassName());
			try (ActivityController<BeaconBleCheck> b = beaconCheck(check)) {
				assertEquals("비콘 좌석", ((TextView) b.get().findViewById(R.id.beaconTXT)).getText().toString());
				ScanCallback scan = scanCallback();
				// The list keeps the order of the results: 100-102 opens seat 102 in
				// ClickerWebView, and 100-1 opens room group A in ClickerRooms.
				scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, beacon(100, 102));
				scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, beacon(100, 1));
				ListView list = b.get().findViewById(R.id.list_ranging);
				assertEquals(2, list.getAdapter().getCount());

				TextView seatBtn = list.getAdapter().getView(0, null, list).findViewById(R.id.seatBtn);
				assertEquals("제1열람실\nBeacon 연장,상세정보 바로가기", seatBtn.getText().toString());
				seatBtn.performClick();
				Intent seat = next(b.get());
				assertEquals(ClickerWebView.class.getName(), seat.getComponent().getClassName());
				assertEquals("8", seat.getStringExtra("searchpoint"));
				assertEquals("102", seat.getStringExtra("id"));
				assertEquals(CLICKER_BEACON + "-100-102", seat.getStringExtra("beaconid"));

				TextView groupBtn = list.getAdapter().getView(1, null, list).findViewById(R.id.seatBtn);
				assertEquals("본관 1층 열람실\n실별 좌석배정 바로가기", groupBtn.getText().toString());
				groupBtn.performClick();
				Intent rooms = next(b.get());
				assertEquals(ClickerRooms.class.getName(), rooms.getComponent().getClassName());
				assertEquals("A", rooms.getStringExtra("groupcode"));
				assertEquals(CLICKER_BEACON + "-100-1", rooms.getStringExtra("beaconid"));
			}
			try (ActivityController<BeaconBleCheck> b = beaconCheck(check)) {
				View none = b.get().findViewById(R.id.findReturnTxt);
				// With no results, the not-found text is still hidden at 9 s and shows once the
				// clock reaches 10 s, which pins the timeout.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
				assertEquals(View.GONE, none.getVisibility());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				assertEquals(View.VISIBLE, none.getVisibility());
			}
		} finally {
			server.stop();
		}
	}

	/** Location is asked alone (Android 11 and later refuse it together with background location); a cancelled loading stays with its screen. */
	@Test
	public void beaconCheckAsksForLocationThenScans() {
		try (ActivityController<BeaconBleCheck> b = beaconCheck(new Intent(app(), BeaconBleCheck.class))) {
			ShadowActivity.PermissionsRequest request = shadowOf(b.get()).getLastRequestedPermission();
			assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
			shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			// Granting the permission and passing the result back starts the scan, shown by the
			// loading dialog, and keeps the screen open.
			b.get().onRequestPermissionsResult(1000, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
			assertFalse(b.get().isFinishing());
			assertTrue(CDialog.isShowingDialog());
			ShadowDialog.getLatestDialog().cancel(); // back during the scan
		}
		Intent intent = new Intent(app(), SeatListBleScan.class).putExtra("searchpoint", "8").putExtra("id", "102");
		try (ActivityController<SeatListBleScan> s = Robolectric.buildActivity(SeatListBleScan.class, intent).setup()) {
			// A new SeatListBleScan shows its own loading, so the latest dialog's context wraps
			// that activity and not the cancelled BeaconBleCheck.
			assertSame(s.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		}
	}

	@Test
	public void beaconCheckWithBluetoothOffEndsTheLoading() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBleScanAlwaysAvailable(false); // no LE scanner then
		try (ActivityController<BeaconBleCheck> b = beaconCheck(new Intent(app(), BeaconBleCheck.class))) {
			// Without an LE scanner, the loading is closed and the not-found text shows at once,
			// with no wait for the timeout.
			assertFalse(CDialog.isShowingDialog());
			assertEquals(View.VISIBLE, b.get().findViewById(R.id.findReturnTxt).getVisibility());
		}
	}

	@Test
	public void seatListBleScan() {
		Intent intent = new Intent(app(), SeatListBleScan.class).putExtra("searchpoint", "8").putExtra("id", "102");
		try (ActivityController<SeatListBleScan> s = Robolectric.buildActivity(SeatListBleScan.class, intent).setup()) {
			// One matching result starts ClickerWebView at once, with the intent's id and search
			// point and the built beacon id, and finishes the scan screen.
			scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, beacon(100, 102));
			Intent web = next(s.get());
			assertEquals(ClickerWebView.class.getName(), web.getComponent().getClassName());
			assertEquals("8", web.getStringExtra("searchpoint"));
			assertEquals("102", web.getStringExtra("id"));
			assertEquals(CLICKER_BEACON + "-100-102", web.getStringExtra("beaconid"));
			assertTrue(s.get().isFinishing());
		}
		try (ActivityController<SeatListBleScan> s = Robolectric.buildActivity(SeatListBleScan.class, intent).setup()) {
			// With no result, nothing starts at 9 s; at 10 s the not-found toast shows and
			// ClickerWebView opens without a beaconid.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
			assertNull(next(s.get()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("주변에서 비콘을 찾지 못했습니다.", lastToast());
			Intent web = next(s.get());
			assertEquals(ClickerWebView.class.getName(), web.getComponent().getClassName());
			assertEquals("102", web.getStringExtra("id"));
			assertFalse(web.hasExtra("beaconid"));
			assertTrue(s.get().isFinishing());
		}
	}

	@Test
	public void iBeaconRecordRules() {
		LCCommon lc = new LCCommon();
		byte[] record = beacon(4660, 65535).getScanRecord().getBytes();
		// getUUID returns upper case with dashes, which is why SeatListBleScan lowercases before
		// comparing; minor 65535 puts two 0xff bytes in the record and must read back unsigned.
		assertEquals("24DDF411-8CF1-440C-87CD-E368DAF9C93E", lc.getUUID(record));
		assertEquals("4660", lc.getMajor(record));
		assertEquals("65535", lc.getMinor(record));
		// Changing this one byte makes the record fail the rules, giving an empty UUID.
		record[5] = 0x06; // another maker's data
		assertEquals("", lc.getUUID(record));
	}

	@Test
	public void appStatusAfterLeavingAndReturning() {
		// A started activity means FOREGROUND, and stopping the only one means BACKGROUND.
		// Starting another after that gives RETURNED_TO_FOREGROUND, and on resume BeaconBleCheck
		// then starts Main. Starting the first again gives FOREGROUND.
		LibtechGlobal app = LibtechGlobal.get(app());
		try (ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup()) {
			assertEquals(LibtechGlobal.AppStatus.FOREGROUND, app.getAppStatus());
			first.pause().stop();
			assertEquals(LibtechGlobal.AppStatus.BACKGROUND, app.getAppStatus());
			try (ActivityController<BeaconBleCheck> b = Robolectric.buildActivity(BeaconBleCheck.class).create().start()) {
				assertEquals(LibtechGlobal.AppStatus.RETURNED_TO_FOREGROUND, app.getAppStatus());
				b.resume();
				Intent main = next(b.get());
				assertEquals(Main.class.getName(), main.getComponent().getClassName());
				first.start();
				assertEquals(LibtechGlobal.AppStatus.FOREGROUND, app.getAppStatus());
			}
		}
	}

	/** BeaconBleCheck with the GPS provider on, started with the given intent. */
	private static ActivityController<BeaconBleCheck> beaconCheck(Intent intent) {
		ActivityController<BeaconBleCheck> b = Robolectric.buildActivity(BeaconBleCheck.class, intent);
		// The GPS provider is turned on before setup runs onCreate and the later lifecycle steps.
		shadowOf(b.get().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return b.setup();
	}

	static ScanCallback scanCallback() {
		// Returns the first callback registered with the shadow LE scanner.
		return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
	}

	/** A scan result of a clicker iBeacon with the given major and minor. */
	static ScanResult beacon(int major, int minor) {
		// Major and minor go in high byte first: major 4660 becomes 0x12 then 0x34, and minor
		// 65535 becomes two 0xff bytes.
		byte[] r = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15,
				0x24, (byte) 0xdd, (byte) 0xf4, 0x11, (byte) 0x8c, (byte) 0xf1, 0x44, 0x0c,
				(byte) 0x87, (byte) 0xcd, (byte) 0xe3, 0x68, (byte) 0xda, (byte) 0xf9, (byte) 0xc9, 0x3e,
				(byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor, (byte) 0xc5};
		// A fixed device address, RSSI -60 and timestamp 0 around the parsed record.
		return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
				ScanRecord.parseFromBytes(r), -60, 0);
	}
}
