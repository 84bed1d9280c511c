/*
 * Checks the e-resource screens. Before login, the first button of EBookList and of DBResearch
 * starts nothing and shows a login-required dialog. After login, the ebook button opens a VIEW
 * link on the app's host with the id and password Base64-encoded and a returnUrl. DBResearch shows
 * all of its 17 buttons, and its first opens a link carrying the user's id, name and return URL.
 */
package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EResourcesTest {

	@Test
	public void ebookListAndDbResearchOpenTheLoggedInUsersLinks() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> main = startMain()) {
			// The ebook image on Main starts EBookList, built here from the started intent.
			main.get().findViewById(R.id.ebookImg).performClick();
			try (ActivityController<EBookList> ebook = Robolectric.buildActivity(EBookList.class, next(main.get())).setup()) {
				// Btn14 carries the database list title and starts DBResearch.
				assertEquals(app().getString(R.string.dblist), ((TextView) ebook.get().findViewById(R.id.Btn14)).getText().toString());
				Intent dbList = press(ebook.get(), R.id.Btn14);
				assertEquals(DBResearch.class.getName(), dbList.getComponent().getClassName());
				try (ActivityController<DBResearch> db = Robolectric.buildActivity(DBResearch.class, dbList).setup()) {
					// The same login check runs on both screens: no intent is started, and the
					// dialog asks for login.
					for (Activity act : new Activity[] {ebook.get(), db.get()}) {
						assertNull(press(act, R.id.Btn1));
						Dialog dialog = ShadowDialog.getLatestDialog();
						assertTrue(dialog.isShowing());
						assertEquals("로그인 후 사용 가능 합니다.\n", texts(dialog.findViewById(R.id.dialogMessage)));
					}
				}
			}

			// Logs in through Login.UserLogin, then tries the same Main's ebook button again.
			login(main.get(), "20240001", "lib1234");
			main.get().findViewById(R.id.ebookImg).performClick();
			try (ActivityController<EBookList> ebook = Robolectric.buildActivity(EBookList.class, next(main.get())).setup()) {
				Intent view = press(ebook.get(), R.id.Btn1);
				assertEquals(Intent.ACTION_VIEW, view.getAction());
				Uri uri = view.getData();
				assertTrue(uri.toString().startsWith(app().GLOBAL_STRING_USER_HOST + "/Account/DirectLogon?UserId="));
				// The DirectLogon link carries the id and password Base64-encoded; they are
				// decoded here to compare.
				assertEquals("20240001", new String(Base64.decode(uri.getQueryParameter("UserId"), Base64.DEFAULT)));
				assertEquals("lib1234", new String(Base64.decode(uri.getQueryParameter("UserPass"), Base64.DEFAULT)));
				assertEquals("http://proxy.library.example/_Lib_Proxy_Url/http://search.ebscohost.com/Login.aspx?profile=eds&authtype=ip,uid",
						uri.getQueryParameter("returnUrl"));
			}
			// DBResearch is started directly with a plain intent, not through EBookList.
			try (ActivityController<DBResearch> db = Robolectric.buildActivity(DBResearch.class,
					new Intent(app(), DBResearch.class)).setup()) {
				DBResearch act = db.get();
				assertEquals(act.getString(R.string.dblist), ((TextView) act.findViewById(R.id.title)).getText().toString());
				// Btn1 to Btn17 are looked up by name through getIdentifier and must all be
				// visible.
				for (int i = 1; i <= 17; i++) {
					int id = act.getResources().getIdentifier("Btn" + i, "id", act.getPackageName());
					assertEquals("Btn" + i, View.VISIBLE, act.findViewById(id).getVisibility());
				}
				Intent view = press(act, R.id.Btn1);
				assertEquals(Intent.ACTION_VIEW, view.getAction());
				Uri uri = view.getData();
				assertTrue(uri.toString().startsWith("http://openlink.ejournal.library.example/authapi.n2s?"));
				assertEquals("20240001", uri.getQueryParameter("uid"));
				assertEquals("김하늘", uri.getQueryParameter("uname"));
				assertEquals("http://openlink.ejournal.library.example/link.cgi?url=http://www.dbpia.co.kr",
						uri.getQueryParameter("returnurl"));
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Clicks, then returns the next intent the activity started, or null when the click started
	 * nothing.
	 */
	private static Intent press(Activity act, int button) {
		act.findViewById(button).performClick();
		return next(act);
	}
}
