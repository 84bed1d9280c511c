package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void pushListShowsTheUsersMessagesOrTheEmptyText() throws Exception {
		LibraryServer server = startServer();
		try {
			try (ActivityController<Main> main = startMain()) {
				assertNull(clickMenu(main.get(), "push_true"));
				assertEquals("로그인 후 이용하시기 바랍니다.", lastToast());
				login(main.get(), "20240001", "lib1234");
			}
			try (ActivityController<Main> main = startMain();
					ActivityController<MyPushList> push = Robolectric.buildActivity(MyPushList.class,
							pushListIntent(main.get())).setup()) {
				ListView list = push.get().findViewById(R.id.pushList);
				assertTrue(idleUntil(() -> list.getChildCount() == 2));
				assertEquals("좌석 배정 안내\n제1열람실 2번 좌석이 가배정되었습니다. 도착인증을 해 주세요.\n2024-12-16 09:00\n"
						+ "도서 반납 예정일 안내\n\"사회복지개론\" 반납 예정일은 12월 20일입니다.\n2024-12-17 10:30\n", texts(list));
				assertEquals(View.GONE, push.get().findViewById(R.id.emptyTxt).getVisibility());
				login(main.get(), "20240002", "mypass&100%");
			}
			try (ActivityController<Main> main = startMain();
					ActivityController<MyPushList> push = Robolectric.buildActivity(MyPushList.class,
							pushListIntent(main.get())).setup()) {
				assertTrue(idleUntil(() -> push.get().findViewById(R.id.emptyTxt).getVisibility() == View.VISIBLE));
				assertEquals(View.GONE, push.get().findViewById(R.id.pushList).getVisibility());
				assertEquals("받은 알림 메시지가 없습니다.\n", texts(push.get().findViewById(R.id.emptyTxt)));
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void pushCheckBoxTurnsPushOffAndOnAtTheServer() throws Exception {
		LibraryServer server = startServer();
		try {
			try (ActivityController<Main> main = startMain()) {
				assertFalse(((CheckBox) main.get().findViewById(R.id.PushCheck)).isEnabled());
				login(main.get(), "20240001", "lib1234");
			}
			try (ActivityController<Main> controller = startMain()) {
				Main main = controller.get();
				CheckBox push = main.findViewById(R.id.PushCheck);
				assertEquals(View.VISIBLE, main.findViewById(R.id.pushLayout).getVisibility());
				assertTrue(push.isEnabled() && push.isChecked());

				push.performClick();
				answer("푸시 알림을 해제하시겠습니까?");
				assertEquals("푸시 알림이 해제되었습니다.", lastToast());
				assertEquals("false", new SharedPreference().getSharedPreference(main, "push"));

				push.performClick();
				answer("푸시 알림을 받으시겠습니까?");
				assertEquals("푸시 알림이 설정되었습니다.", lastToast());
				assertEquals("true", new SharedPreference().getSharedPreference(main, "push"));

				new SharedPreference().putSharedPreference(main, "msgDialog", "hidden");
				Dialog asked = ShadowDialog.getLatestDialog();
				push.performClick();
				assertSame(asked, ShadowDialog.getLatestDialog());
				assertEquals("푸시 알림이 해제되었습니다.", lastToast());
				assertEquals("false", new SharedPreference().getSharedPreference(main, "push"));
			}
		} finally {
			server.stop();
		}
	}

	private static void answer(String question) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(question + "\n", texts(dialog.findViewById(R.id.dialogMessage)));
		dialog.findViewById(R.id.dialogPositive).performClick();
	}

	private static Intent pushListIntent(Main main) {
		assertTrue(idleUntil(() -> ((GridView) main.findViewById(R.id.bestIcon)).getCount() > 0));
		Intent intent = clickMenu(main, "push_true");
		assertNotNull(intent);
		return intent;
	}
}
