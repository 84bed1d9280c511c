/*
 * Lets the user switch the app between Korean and English. onCreate ticks the current choice from
 * the "lancode" preference; a tap applies the locale through LC, saves the code that
 * BeaconBleCheck also reads, and opens Main, while the home button just closes this screen.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ClickerLanguage extends Activity implements View.OnClickListener {
	SharedPreference share = new SharedPreference();
	LCCommon LC = new LCCommon();
	private LinearLayout korea;
	private LinearLayout english;
	private ImageView check_ko,check_en;
	private Button homeBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;

		korea = (LinearLayout) findViewById(R.id.koreanLayout);
		english = (LinearLayout) findViewById(R.id.englishLayout);
		check_ko = (ImageView) findViewById(R.id.check_kr);
		check_en = (ImageView) findViewById(R.id.check_en);

		homeBtn = (Button) findViewById(R.id.homeBtn);

		korea.setOnClickListener(this);
		english.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		
		// 선택된 언어 표시
		String lang = share.getSharedPreference(ClickerLanguage.this, "lancode");
		// Only "en" ticks English; "ko", an empty value or any other code ticks Korean.
		if (lang.equals("en")) {
			check_en.setVisibility(View.VISIBLE);

		} else {
			check_ko.setVisibility(View.VISIBLE);
		}
	}

	// Click
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.koreanLayout:
			// The locale is set before Main is started, so Main is created under the new language.
			LC.setLocale(ClickerLanguage.this, "ko");
			share.putSharedPreference(ClickerLanguage.this, "lancode", "ko");
			startActivity(new Intent(this, Main.class));
			break;
		case R.id.englishLayout:
			LC.setLocale(ClickerLanguage.this, "en");
			share.putSharedPreference(ClickerLanguage.this, "lancode", "en");
			startActivity(new Intent(this, Main.class));
			break;
		case R.id.homeBtn:
			this.finish();
			break;
		}
	}

}
