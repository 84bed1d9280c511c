package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@Test
	public void mainWithoutServerShowsLoginFormAndToastsUrlProblem() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			app().GLOBAL_STRING_USER_HOST = "http://localhost:" + socket.getLocalPort();
		}
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			assertEquals(View.VISIBLE, controller.get().findViewById(R.id.loginLayout).getVisibility());
			assertTrue(idleUntil(() -> lastToast().equals("소속기관 URL에 문제가 발생되었습니다.")));
		}
	}
}
