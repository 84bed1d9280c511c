/*
 * Checks the mobile ID card and the registration of this device. Without login, the idcard menu
 * shows a login dialog whose button closes the card. After login, the card shows the user's name,
 * id and level with a barcode bitmap, in a secure window at full brightness. The registration
 * screen registers this device's uid and then cancels it. After each step, registeredUid asks the
 * server directly to confirm the stored uid.
 */
package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import libraryserver.LibraryServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

	@Test
	public void mobileIdCardShowsTheUserAndABarcodeOrAsksForLogin() throws Exception {
		LibraryServer server = startServer();
		try {
			// The first Main runs without login.
			try (ActivityController<Main> main = startMain()) {
				try (ActivityController<NativeIDcard> card = Robolectric.buildActivity(NativeIDcard.class,
						clickMenu(main.get(), "idcard_true")).setup()) {
					Dialog dialog = ShadowDialog.getLatestDialog();
					assertEquals("로그인 후 이용하시기 바랍니다.\n", texts(dialog.findViewById(R.id.dialogMessage)));
					// The dialog's positive button closes the card screen.
					dialog.findViewById(R.id.dialogPositive).performClick();
					assertTrue(card.get().isFinishing());
				}
				// Logs in while the first Main is open, so the next startMain runs as that user.
				login(main.get(), "20240001", "lib1234");
			}
			try (ActivityController<Main> main = startMain()) {
				main.get().findViewById(R.id.mainTab4).performClick();
				try (ActivityController<NativeIDcard> card = Robolectric.buildActivity(NativeIDcard.class,
						started(main.get(), NativeIDcard.class)).setup()) {
					NativeIDcard act = card.get();
					assertFalse(act.isFinishing());
					assertEquals("모바일 학생증\n", texts(act.findViewById(R.id.title)));
					// The name, id and level texts are joined in that order.
					assertEquals("김하늘\n20240001\n1\n", texts(act.findViewById(R.id.idcardName))
							+ texts(act.findViewById(R.id.idcardId)) + texts(act.findViewById(R.id.idcardLevel)));
					ImageView barcode = act.findViewById(R.id.barcodeImg);
					assertTrue(((BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth() > 0);
					WindowManager.LayoutParams params = act.getWindow().getAttributes();
					// FLAG_SECURE keeps the card out of screenshots, and screenBrightness 1f is
					// full brightness.
					assertTrue((params.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
					assertEquals(1f, params.screenBrightness, 0f);
				}
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void appRegistrationRegistersAndCancelsThisDevice() throws Exception {
		LibraryServer server = startServer();
		try {
			try (ActivityController<Main> main = startMain()) {
				login(main.get(), "20240001", "lib1234");
			}
			try (ActivityController<Main> main = startMain()) {
				// smartid flag on and no uid registered: Main itself opens the registration screen
				assertTrue(idleUntil(() -> started(main.get(), AppRequestCancleManage.class) != null));
				try (ActivityController<AppRequestCancleManage> manage = Robolectric.buildActivity(
						AppRequestCancleManage.class, clickMenu(main.get(), "app_singin_true")).setup()) {
					AppRequestCancleManage act = manage.get();
					View request = act.findViewById(R.id.requestBtn);
					View cancel = act.findViewById(R.id.cancelBtn);
					// Request shows only once the screen has learned from the server that no
					// device is registered.
					assertTrue(idleUntil(() -> request.getVisibility() == View.VISIBLE));
					assertEquals("모바일 학생증 기기로 등록된 기기가 없습니다.\n", texts(act.findViewById(R.id.stateTxt)));
					assertEquals(View.GONE, cancel.getVisibility());

					// Requesting swaps the buttons, shows a toast and registers the ANDROID_ID
					// that startServer set.
					request.performClick();
					assertTrue(idleUntil(() -> cancel.getVisibility() == View.VISIBLE));
					assertEquals(View.GONE, request.getVisibility());
					assertEquals("이 기기가 모바일 학생증 기기로 등록되어 있습니다.\n", texts(act.findViewById(R.id.stateTxt)));
					assertEquals("이 기기가 모바일 학생증 기기로 등록되었습니다.", lastToast());
					assertEquals("9774d56d682e549c", registeredUid(act));

					// Cancelling swaps the buttons back and leaves the stored uid empty.
					cancel.performClick();
					assertTrue(idleUntil(() -> request.getVisibility() == View.VISIBLE));
					assertEquals(View.GONE, cancel.getVisibility());
					assertEquals("기기 등록이 해제되었습니다.", lastToast());
					assertEquals("", registeredUid(act));
				}
			}
		} finally {
			server.stop();
		}
	}

	/** The registered uid, asked with a fresh GET of GLOBAL_IDCARD_INFORMATION built as Main.UserClickerUidCheck builds it. */
	private static String registeredUid(AppRequestCancleManage act) throws Exception {
		LCCommon lc = new LCCommon();
		String url = app().GLOBAL_STRING_USER_HOST + app().GLOBAL_IDCARD_INFORMATION;
		// The first three values are encrypted, then TxtEncodeer-encoded; the fourth, the platform
		// name, is only encrypted.
		url = url.replace("%@1", LCCommon.TxtEncodeer(lc.GetSpongeEncryptString("20240001")))
				.replace("%@2", LCCommon.TxtEncodeer(lc.GetSpongeEncryptString("lib1234")))
				.replace("%@3", LCCommon.TxtEncodeer(lc.GetSpongeEncryptString(lc.GetUsimRead(act, "androidId"))))
				.replace("%@4", lc.GetSpongeEncryptString("android"));
		// A separate connection, outside the app, reads the server's state after each click.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// The success flag must be "1" before the uid is decrypted; an empty uid means no
			// device is registered.
			assertEquals("1", json.getString("libtechAccountSuccess"));
			return lc.GetSpongeDecryptString(json.getString("libtechAccountPhoneUid"));
		}
	}
}
