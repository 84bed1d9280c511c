/*
 * Checks where Main's controls lead: the book search, the bottom tabs, the library-service images
 * and the side menu. Each check clicks a view and inspects the intent of the activity it started.
 * click drains older intents before and after the click, so only this click's last start is
 * returned. assertScreen compares the target class and the "searchpoint" extra, and sidePanel
 * finds the side menu's top-level view by walking up from the login form. A login made in one Main
 * carries over to the next Main built in the same test.
 */
package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/** The search box (button and keyboard action) opens the book search, which loads the search page for the key. */
	@Test
	public void searchOpensBookSearchPage() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> controller = startMain()) {
			Main main = controller.get();
			EditText find = main.findViewById(R.id.findTxt);
			find.setText("사회복지");
			assertScreen(click(main, R.id.findBtn), ClickerWebView.class, "35");
			find.setText(" 간호학 ");
			// Drains the button's start so the editor action's intent is read alone.
			lastStarted(main);
			find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			Intent search = lastStarted(main);
			assertScreen(search, ClickerWebView.class, "35");
			// The surrounding spaces are trimmed off the key before it is passed on.
			assertEquals("간호학", search.getStringExtra("searchKey"));
			try (ActivityController<ClickerWebView> web = Robolectric.buildActivity(ClickerWebView.class, search).setup()) {
				String url = shadowOf((WebView) web.get().findViewById(R.id.librarywebview)).getLastLoadedUrl();
				// The trimmed key is the q parameter of the loaded URL, with further parameters
				// after it.
				assertTrue(url, url.startsWith(app().GLOBAL_STRING_USER_HOST + "/search/?q=간호학&"));
			}
		} finally {
			server.stop();
		}
	}

	/** Bottom tabs: logged out they ask for a login and open the side menu; logged in they open their screens. */
	@Test
	public void bottomTabsNeedLoginThenOpenTheirScreens() throws Exception {
		LibraryServer server = startServer();
		try {
			try (ActivityController<Main> guest = startMain()) {
				Main main = guest.get();
				// Logged out, each tab starts nothing, toasts a login request and opens the side
				// menu.
				for (int tab : new int[] {R.id.mainTab2, R.id.mainTab3, R.id.mainTab4}) {
					assertNull(click(main, tab));
					assertEquals("로그인을 하시기 바랍니다.", lastToast());
					assertEquals(View.VISIBLE, sidePanel(main).getVisibility());
					// Closes the side menu again so the next tab starts with the panel hidden.
					main.findViewById(R.id.listSideBtn).performClick();
				}
				login(main, "20240002", "mypass&100%");
			}
			// A fresh Main built after the login sees the user as logged in.
			try (ActivityController<Main> member = startMain()) {
				Main main = member.get();
				assertScreen(click(main, R.id.mainTab2), ClickerWebView.class, "30");
				Intent myClicker = click(main, R.id.mainTab3);
				assertScreen(myClicker, ClickerWebView.class, "6");
				assertEquals("마이 클리커", myClicker.getStringExtra("customtitle"));
				Intent idCard = click(main, R.id.mainTab4);
				// The ID card tab opens NativeIDcard with no searchpoint extra, hence null.
				assertScreen(idCard, NativeIDcard.class, null);
				assertEquals("모바일 학생증", idCard.getStringExtra("customtitle"));
			}
		} finally {
			server.stop();
		}
	}

	/** The library-service images open their screens; the personal ones ask for a login first. */
	@Test
	public void libraryServiceImagesOpenTheirScreens() throws Exception {
		// open and openPoints are parallel arrays, as are personal and personalPoints: the i-th
		// image must open ClickerWebView with the i-th searchpoint.
		int[] open = {R.id.guideImg, R.id.kkotInfoImg, R.id.eduImg, R.id.newbookImg, R.id.bestbookImg, R.id.recommendImg, R.id.noticeImg};
		String[] openPoints = {"27", "45", "46", "28", "29", "39", "32"};
		int[] personal = {R.id.bookstatusImg, R.id.wishbookImg, R.id.myfolderImg};
		String[] personalPoints = {"30", "31", "38"};
		LibraryServer server = startServer();
		try {
			try (ActivityController<Main> guest = startMain()) {
				Main main = guest.get();
				for (int i = 0; i < open.length; i++) {
					assertScreen(click(main, open[i]), ClickerWebView.class, openPoints[i]);
				}
				assertScreen(click(main, R.id.ebookImg), EBookList.class, null);
				// The cyber image opens a fixed external address through ACTION_VIEW rather than
				// an app screen.
				Intent cyber = click(main, R.id.cyberImg);
				assertEquals(Intent.ACTION_VIEW, cyber.getAction());
				assertEquals("http://b2b.neungyule.com/kkot/", cyber.getDataString());
				for (int id : personal) {
					// Logged out, the personal images start nothing and toast a login request.
					assertNull(click(main, id));
					assertEquals("로그인 후 이용하시기 바랍니다.", lastToast());
				}
				login(main, "20240002", "mypass&100%");
			}
			try (ActivityController<Main> member = startMain()) {
				for (int i = 0; i < personal.length; i++) {
					assertScreen(click(member.get(), personal[i]), ClickerWebView.class, personalPoints[i]);
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Side menu: the menu button toggles it, upgrade opens the market, feedback writes a mail, back closes it before the exit warning. */
	@Test
	@Config(qualifiers = "ko")
	public void sideMenuTogglesAndOffersUpgradeFeedbackAndBack() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> controller = startMain()) {
			Main main = controller.get();
			View panel = sidePanel(main);
			// The panel starts hidden, and each menu-button click flips its visibility.
			assertEquals(View.GONE, panel.getVisibility());
			main.findViewById(R.id.listSideBtn).performClick();
			assertEquals(View.VISIBLE, panel.getVisibility());
			main.findViewById(R.id.listSideBtn).performClick();
			assertEquals(View.GONE, panel.getVisibility());

			// Upgrade opens the store page for the app's package id; feedback builds an
			// ACTION_SEND mail with one recipient and a fixed subject.
			Intent market = click(main, R.id.upgradeLayout);
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://details?id=kr.ac.zaltelix.lib", market.getDataString());
			Intent mail = click(main, R.id.callLayout);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertArrayEquals(new String[] {"feedback@app-support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
			assertEquals("잘텔릭스대학교 도서관 앱에 대한 개선사항입니다.", mail.getStringExtra(Intent.EXTRA_SUBJECT));

			// Reopens the panel so the first back press has something to close.
			main.findViewById(R.id.listSideBtn).performClick();
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			// With the panel open, back only closes it and no exit warning is toasted.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals(View.GONE, panel.getVisibility());
			assertNotEquals("'뒤로' 버튼 한번 더 누르면 종료됩니다.", lastToast());
			// With the panel closed, back only warns and leaves Main running.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals("'뒤로' 버튼 한번 더 누르면 종료됩니다.", lastToast());
			assertEquals(View.GONE, panel.getVisibility());
			assertFalse(main.isFinishing());
		} finally {
			server.stop();
		}
	}

	/** Clicks the view and gives the last activity it started, or null. */
	private static Intent click(Main main, int id) {
		// Drains earlier starts so the returned intent comes from this click, or null when the
		// click starts nothing.
		lastStarted(main);
		main.findViewById(id).performClick();
		return lastStarted(main);
	}

	private static Intent lastStarted(Main main) {
		Intent last = null;
		for (Intent started = next(main); started != null; started = next(main)) {
			last = started;
		}
		return last;
	}

	/**
	 * A null searchpoint asserts that the extra is absent; a null intent makes getComponent throw,
	 * so a screen that never started fails here.
	 */
	private static void assertScreen(Intent intent, Class<?> screen, String searchpoint) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(searchpoint, intent.getStringExtra("searchpoint"));
	}

	/** The side menu's panel: the view in the window's content that holds the login form. */
	private static View sidePanel(Main main) {
		View view = main.findViewById(R.id.loginLayout);
		// Climbs parents until the next one up is the window's content view and returns the
		// content's direct child; loginLayout must sit inside that content view.
		while (((View) view.getParent()).getId() != android.R.id.content) {
			view = (View) view.getParent();
		}
		return view;
	}
}
