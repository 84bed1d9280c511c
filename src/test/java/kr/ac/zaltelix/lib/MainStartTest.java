package kr.ac.zaltelix.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@Test
	public void mainWithoutServerShowsLoginFormAndToastsUrlProblem() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		((LibtechGlobal) RuntimeEnvironment.getApplication()).GLOBAL_STRING_USER_HOST = "http://localhost:" + closedPort;
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			Main main = controller.get();
			assertEquals(View.VISIBLE, main.findViewById(R.id.loginLayout).getVisibility());
			String text = "";
			for (int i = 0; i < 200 && !text.contains("소속기관"); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Toast toast = ShadowToast.getLatestToast();
				if (toast != null) {
					text = ((TextView) toast.getView().findViewById(R.id.strtoast)).getText().toString();
				}
				Thread.sleep(20);
			}
			assertEquals("소속기관 URL에 문제가 발생되었습니다.", text);
		}
	}
}
