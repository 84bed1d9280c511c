/*
 * Shows a mobile ID card. The window is kept out of screenshots and set to full brightness, and
 * the screen shows the name, id and level read through GetUserRead. The id is also drawn as a
 * CODE_128 barcode. A user with no saved login id gets ClickerFinishDialog, and none of the card
 * fields are filled.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class NativeIDcard extends Activity {
	LCCommon LC = new LCCommon();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;
		setContentView(R.layout.nativeidcard);

		// 화면 캡처 방지, 화면 밝기 최대
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 1F is the maximum window brightness; it applies to this window only.
		params.screenBrightness = 1F;
		getWindow().setAttributes(params);

		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		if (getIntent().getStringExtra("customtitle") != null) {
			((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("customtitle"));
		}

		// Only the database login is checked here; the displayed fields come from GetUserRead.
		if (new LoginDBAdapter(this).SelectLoginData("l_user_id").equals("")) {
			LC.ClickerFinishDialog(this, "로그인 후 이용하시기 바랍니다.");
			return;
		}
		String userid = LC.GetUserRead(this, "userid");

		((TextView) findViewById(R.id.idcardName)).setText(LC.GetUserRead(this, "username"));
		((TextView) findViewById(R.id.idcardId)).setText(userid);
		((TextView) findViewById(R.id.idcardLevel)).setText(LC.GetUserRead(this, "userlevel"));

		// The barcode is 4/5 of the screen width and a third of that high; a 1080 px wide screen
		// gives 864 by 288.
		int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
		int height = width / 3;
		try {
			// The matrix may differ from the requested size, so the bitmap is built from the
			// matrix's own dimensions.
			BitMatrix matrix = new MultiFormatWriter().encode(userid, BarcodeFormat.CODE_128, width, height);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major fill: set bits become black bars and the rest white.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap barcode = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			barcode.setPixels(pixels, 0, w, 0, 0, w, h);
			((ImageView) findViewById(R.id.barcodeImg)).setImageBitmap(barcode);
		} catch (Exception e) {
			// An id that CODE_128 cannot encode, such as an empty one, is logged and no bitmap is
			// set.
			Log.e("NativeIDcard", e.toString());
		}
	}
}
