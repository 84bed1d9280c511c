/*
 * Starts an external QR scanner through an intent action and forwards a successful scan to
 * ClickerWebView as a QR-code search, then closes itself. If no app handles the scan action, a
 * message is shown and the screen finishes at once.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ClickerQrRead extends Activity {
	LCCommon LC = new LCCommon();
	static final int QR_SCAN_REQUEST = 1001;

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

		// Runs only on first creation, so a recreated activity waits for the pending result
		// instead of opening a second scanner.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), QR_SCAN_REQUEST);
			} catch (ActivityNotFoundException e) {
				LC.clickerToast(this, "QR코드 스캐너 앱이 설치되어 있지 않습니다.");
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != QR_SCAN_REQUEST) {
			return;
		}
		String qrcode = null;
		// A cancelled scan or missing data leaves qrcode null, which leads to the failure message
		// below.
		if (resultCode == RESULT_OK && data != null) {
			qrcode = data.getStringExtra("SCAN_RESULT");
		}
		if (qrcode == null || qrcode.equals("")) {
			LC.clickerToast(this, "QR코드를 읽지 못했습니다.");
		} else {
			Intent actIntent = new Intent(ClickerQrRead.this, ClickerWebView.class);
			actIntent.putExtra("searchpoint", LC.ReadingQrcodeType);
			actIntent.putExtra("qrcodeuid", qrcode);
			actIntent.putExtra("customtitle", getString(R.string.qr));
			startActivity(actIntent);
		}
		// Reached on every result for this request code, so the screen closes whether or not the
		// scan succeeded.
		finish();
	}
}
