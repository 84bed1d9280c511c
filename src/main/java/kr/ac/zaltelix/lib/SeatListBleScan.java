/*
 * Scans for Bluetooth LE beacons for up to 10 seconds and acts on the first result whose iBeacon
 * UUID matches CLICKER_UUID, or on the timeout with no beacon. onCreate reads the seat id and
 * search point from the intent and starts the scan. scanCallback and scanTimeout both lead into
 * OpenSeatInformation, and the scanDone flag lets it act only once. That method stops the scan,
 * then either extends the seat through the newest Main in Main.actList or opens ClickerWebView,
 * and finishes.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

public class SeatListBleScan extends Activity {
	LCCommon LC = new LCCommon();
	/**
	 * Scan timeout in milliseconds, so 10 s.
	 */
	private static final long SCAN_PERIOD = 10000;
	private static final String CLICKER_UUID = "24ddf411-8cf1-440c-87cd-e368daf9c93e";
	private BluetoothLeScanner mBluetoothLeScanner;
	private Handler mHandler = new Handler();
	/**
	 * Set by the first outcome (beacon, timeout, failure or destroy), so any later callback does
	 * nothing.
	 */
	private boolean scanDone = false;
	String seatID = "";
	String searchPoint = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;

		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		if (getIntent().getStringExtra("searchpoint") != null) {
			searchPoint = getIntent().getStringExtra("searchpoint");
		}
		if (getIntent().getStringExtra("id") != null) {
			seatID = getIntent().getStringExtra("id");
		}
		scanLeDevice();
	}

	private void scanLeDevice() {
		try {
			LC.clickerToast(SeatListBleScan.this, "비콘을 탐색합니다.");
			CDialog.showLoading(this);
			mBluetoothLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
			mBluetoothLeScanner.startScan(scanCallback);
			mHandler.postDelayed(scanTimeout, SCAN_PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
			OpenSeatInformation(null);
		}
	}

	private Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			OpenSeatInformation(null);
		}
	};

	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			super.onScanResult(callbackType, result);
			byte[] record = result.getScanRecord().getBytes();
			if (LC.getUUID(record).toLowerCase().equals(CLICKER_UUID)) {
				// The beacon id is the UUID's hex digits without dashes, then major and minor;
				// major 100 and minor 102 give "...c93e-100-102".
				OpenSeatInformation("24ddf411" + "8cf1" + "440c" + "87cd" + "e368daf9c93e" + "-" + LC.getMajor(record) + "-" + LC.getMinor(record));
			}
		}
	};

	// 첫 비콘(또는 10초 후 비콘 없이)으로 좌석을 연장하거나 좌석 상세보기를 연다.
	private void OpenSeatInformation(String beaconID) {
		if (scanDone) {
			return;
		}
		scanDone = true;
		StopScan();
		if (beaconID == null) {
			LC.clickerToast(SeatListBleScan.this, "주변에서 비콘을 찾지 못했습니다.");
		}
		if (searchPoint.equals(LC.SeatExtendType)) {
			// Searches from the newest entry, so the most recently opened Main extends the seat;
			// if no Main is in the list, nothing is extended.
			for (int i = Main.actList.size() - 1; i >= 0; i--) {
				if (Main.actList.get(i) instanceof Main) {
					((Main) Main.actList.get(i)).DoSeatExtend(seatID, "");
					break;
				}
			}
		} else {
			Intent actIntent = new Intent(SeatListBleScan.this, ClickerWebView.class);
			actIntent.putExtra("searchpoint", LC.MySeatInformationType);
			actIntent.putExtra("id", seatID);
			if (beaconID != null) {
				actIntent.putExtra("beaconid", beaconID);
			}
			startActivity(actIntent);
		}
		finish();
	}

	private void StopScan() {
		// Removing the pending timeout first keeps it from firing after a beacon was already
		// handled.
		mHandler.removeCallbacks(scanTimeout);
		try {
			if (mBluetoothLeScanner != null) {
				mBluetoothLeScanner.stopScan(scanCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CDialog.hideLoading();
	}

	@Override
	protected void onDestroy() {
		// Leaving before any outcome stops the scan and hides the loading, so neither the callback
		// nor the timeout navigates from a destroyed screen.
		if (!scanDone) {
			scanDone = true;
			StopScan();
		}
		super.onDestroy();
	}
}
