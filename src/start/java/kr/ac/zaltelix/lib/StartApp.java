// The host's part of the start (mvn -q test -Pstart): runs the app in Robolectric as its user would and shows each screen.
package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode lets View.draw fill in real pixels, on a 360 by 740 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp {

	/**
	 * Walks the first run as a user would: the launcher with its permission guide, Main once its
	 * menus load, the side menu, login, then the logged-in Main. Each show call saves a PNG and
	 * prints the screen's texts, and the server stops in finally.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		LibraryServer server = startServer();
		try {
			shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
			Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
			// The launcher class comes from the manifest's launch intent, so the run follows
			// whichever activity the app declares.
			Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
			Activity popup = Robolectric.buildActivity(launcher, launch).setup().get();
			Dialog guide = ShadowDialog.getLatestDialog();
			show("1-permission", guide.getWindow().getDecorView());

			guide.findViewById(R.id.okTextview).performClick();
			// After OK the popup has started Main; Robolectric does not start activities by
			// itself, so its intent is built here.
			ActivityController<Main> main = Robolectric.buildActivity(Main.class, next(popup)).setup();
			// Main is ready once its flipper shows and the menu grid has cells.
			idleUntil(() -> main.get().findViewById(R.id.viewflipper).getVisibility() == View.VISIBLE
					&& ((GridView) main.get().findViewById(R.id.bestIcon)).getCount() > 0);
			// Waits for the first toast, which is printed below.
			idleUntil(() -> !lastToast().isEmpty());
			show("2-main", main.get().getWindow().getDecorView());
			System.out.println("Toast: " + lastToast());

			main.get().findViewById(R.id.listSideBtn).performClick();
			show("3-side-menu", main.get().getWindow().getDecorView());
			((EditText) main.get().findViewById(R.id.edit_id)).setText("20240001");
			((EditText) main.get().findViewById(R.id.edit_pw)).setText("lib1234");
			main.get().findViewById(R.id.loginBtn).performClick();
			System.out.println("Toast: " + lastToast());
			// Login started a new Main; building it from that intent shows the logged-in state.
			ActivityController<Main> loggedIn = Robolectric.buildActivity(Main.class, next(main.get())).setup();
			idleUntil(() -> loggedIn.get().findViewById(R.id.linearlayoutseat).getVisibility() == View.VISIBLE);
			show("4-logged-in", loggedIn.get().getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void show(String name, View root) throws Exception {
		// createBitmap rejects a zero width, so this waits for layout.
		idleUntil(() -> root.getWidth() > 0);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("==== Screen " + name + " (" + file.getPath() + ")\n" + texts(root));
	}
}
