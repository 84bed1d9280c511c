/*
 * Switches the app between Korean and English through ClickerLanguage, opened from Main's side
 * menu. After each choice, the stored "lancode" preference is checked. The Main that
 * ClickerLanguage starts is then built, and its language label and the push_true grid title are
 * checked. The run goes Korean, English, Korean, passing each Main intent on to the next scope.
 */
package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void languageScreenSwitchesMainBetweenKoreanAndEnglish() throws Exception {
		LibraryServer server = startServer();
		try {
			// Carries the Main intent that ClickerLanguage started from one scope into the next.
			Intent toMain;
			try (ActivityController<Main> main = startMain()) {
				assertMainIn(main.get(), "한국어", "푸시 메시지");
				toMain = choose(main.get(), R.id.check_kr, R.id.englishLayout);
			}
			// Choosing English stores "en" under lancode before the new Main is built.
			assertEquals("en", new SharedPreference().getSharedPreference(app(), "lancode"));
			try (ActivityController<Main> main = Robolectric.buildActivity(Main.class, toMain).setup()) {
				assertMainIn(main.get(), "English", "Push Messages");
				toMain = choose(main.get(), R.id.check_en, R.id.koreanLayout);
			}
			assertEquals("ko", new SharedPreference().getSharedPreference(app(), "lancode"));
			try (ActivityController<Main> main = Robolectric.buildActivity(Main.class, toMain).setup()) {
				assertMainIn(main.get(), "한국어", "푸시 메시지");
			}
		} finally {
			server.stop();
		}
	}

	/** Opens ClickerLanguage from Main's side menu, checks its mark and taps a language; returns the Main it starts. */
	private static Intent choose(Main main, int checked, int language) {
		main.findViewById(R.id.selectLanguageLayout).performClick();
		try (ActivityController<ClickerLanguage> lang = Robolectric.buildActivity(ClickerLanguage.class, next(main)).setup()) {
			// The mark of the current language is visible, and the other one is gone.
			int other = checked == R.id.check_kr ? R.id.check_en : R.id.check_kr;
			assertEquals(View.VISIBLE, lang.get().findViewById(checked).getVisibility());
			assertEquals(View.GONE, lang.get().findViewById(other).getVisibility());
			lang.get().findViewById(language).performClick();
			Intent intent = next(lang.get());
			assertEquals(Main.class.getName(), intent.getComponent().getClassName());
			return intent;
		}
	}

	private static void assertMainIn(Main main, String languageType, String pushTitle) {
		GridView grid = main.findViewById(R.id.bestIcon);
		assertTrue(idleUntil(() -> grid.getCount() > 0));
		assertEquals(languageType, ((TextView) main.findViewById(R.id.txtLanguageType)).getText().toString());
		// Finds the push_true cell and checks its title in the current language; the test fails if
		// the grid has no such cell.
		for (int i = 0; i < grid.getCount(); i++) {
			if ("push_true".equals(grid.getAdapter().getItem(i))) {
				View cell = grid.getAdapter().getView(i, null, grid);
				assertEquals(pushTitle, ((TextView) cell.findViewById(R.id.grid_item_title)).getText().toString());
				return;
			}
		}
		fail("no push item in the menu grid");
	}
}
