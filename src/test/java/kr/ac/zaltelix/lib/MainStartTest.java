/*
 * Checks Main's start-up against the library server. With nothing listening, Main falls back to
 * the login form and toasts a URL problem. It also compares against the store version the server
 * reports: Main asks to update when that version is newer, and not when it matches or is not a
 * version number.
 */
package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@Test
	public void mainWithoutServerShowsLoginFormAndToastsUrlProblem() throws Exception {
		// Port 0 lets the system pick a free port, and closing the socket at once leaves nothing
		// listening there, so Main's requests to that host fail.
		try (ServerSocket socket = new ServerSocket(0)) {
			app().GLOBAL_STRING_USER_HOST = "http://localhost:" + socket.getLocalPort();
		}
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			assertEquals(View.VISIBLE, controller.get().findViewById(R.id.loginLayout).getVisibility());
			assertTrue(idleUntil(() -> lastToast().equals("소속기관 URL에 문제가 발생되었습니다.")));
		}
	}

	/** The store's app page shows a newer version: Main asks to update and opens the store; the same version: no question. */
	@Test
	public void updateCheckAgainstTheStoresVersion() throws Exception {
		// A temporary copy of the server's data file with the store version set later than in the
		// stock file.
		Path data = Files.createTempFile("library-data", ".properties");
		Files.writeString(data, Files.readString(Paths.get("stubs/server/library-data.properties"))
				.replace("store.app.kr.ac.zaltelix.lib=2024.12.17", "store.app.kr.ac.zaltelix.lib=2025.01.10"));
		LibraryServer server = startServer(data);
		try (ActivityController<Main> main = startMain()) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("최신버전이 있습니다.\n업데이트하시겠습니까?", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
			dialog.findViewById(R.id.dialogPositive).performClick();
			// The OK click starts the store page, and next gives that intent.
			Intent market = next(main.get());
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://details?id=kr.ac.zaltelix.lib", market.getDataString());
		} finally {
			server.stop();
			Files.delete(data);
		}
		// Clears the first case's dialog so getLatestDialog reflects only the run below.
		ShadowDialog.reset();
		// The stock data file: the store shows the same version, so no dialog is expected.
		server = startServer();
		try (ActivityController<Main> main = startMain()) {
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			server.stop();
		}
		// a store page with no version number: no question
		Files.writeString(data, Files.readString(Paths.get("stubs/server/library-data.properties"))
				.replace("store.app.kr.ac.zaltelix.lib=2024.12.17", "store.app.kr.ac.zaltelix.lib=기기에 따라 다름"));
		// Files.writeString recreated the temporary file deleted above, now with a store version
		// that is not a number.
		server = startServer(data);
		try (ActivityController<Main> main = startMain()) {
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			server.stop();
			Files.delete(data);
		}
	}
}
