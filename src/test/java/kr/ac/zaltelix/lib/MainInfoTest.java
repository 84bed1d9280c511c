/*
 * Checks what Main shows from the data LibraryServer serves: the notice titles in the flipper, the
 * menu grid built by ImageAdapter, and the seat panel of a logged-in user. The titles helper reads
 * a GridView by asking its adapter for each cell, so the grid need not be laid out. The adapter
 * test feeds ImageAdapter directly with three parallel 35-entry arrays.
 */
package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainInfoTest {

	/** Main shows the server's notices in the flipper and builds its menu grid from the server's flags. */
	@Test
	public void mainShowsNoticesAndMenuFromLibraryInformation() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> controller = startMain()) {
			Main main = controller.get();
			ViewFlipper flipper = main.findViewById(R.id.viewflipper);
			assertEquals(View.VISIBLE, flipper.getVisibility());
			List<String> notices = new ArrayList<>();
			// Each flipper child is a TextView holding one notice title, read in flipper order.
			for (int i = 0; i < flipper.getChildCount(); i++) {
				notices.add(((TextView) flipper.getChildAt(i)).getText().toString());
			}
			assertEquals(Arrays.asList("2학기 열람실 운영시간 안내", "시험기간 좌석 연장 횟수 제한 안내", "모바일 학생증 기기 등록 방법"), notices);

			GridView grid = main.findViewById(R.id.bestIcon);
			assertEquals(Arrays.asList("열람실 좌석", "미디어실", "스터디룸", "마이 클리커", "비콘 좌석", "Wi-Fi 도착인증",
					"QR 좌석배정", "App 등록관리", "모바일 학생증", "푸시 메시지", "교육 일정", "강의 시간표", "사물함", "이용 안내"),
					titles(grid));
		} finally {
			server.stop();
		}
	}

	/** ImageAdapter as Main feeds it: "false" flags skipped, order kept, badge only when not "" or "0", the flag kept in the gone title. */
	@Test
	public void menuGridKeepsFlaggedItemsInOrderWithBadges() {
		// ImageAdapter takes three parallel arrays of 35 entries; unused slots get flag "false"
		// and an empty badge so they are skipped.
		String[] flags = new String[35], titles = new String[35], badges = new String[35];
		Arrays.fill(flags, "false");
		Arrays.fill(titles, "false");
		Arrays.fill(badges, "");
		// Rows of flag, title and badge: the "false" row must vanish, badges "0" and "" stay
		// hidden, while "1" and "2" show.
		String[][] set = {{"seat_true", "열람실 좌석", "1"}, {"false", "숨김", "5"}, {"push_true", "푸시 메시지", "0"},
				{"schedule_true", "교육 일정", "2"}, {"faq_true", "이용 안내", ""}};
		for (int i = 0; i < set.length; i++) {
			flags[i] = set[i][0];
			titles[i] = set[i][1];
			badges[i] = set[i][2];
		}
		GridView grid = new GridView(app());
		grid.setAdapter(new ImageAdapter(app(), flags, titles, badges));

		assertEquals(Arrays.asList("열람실 좌석", "푸시 메시지", "교육 일정", "이용 안내"), titles(grid));
		String[] goneFlags = {"seat_true", "push_true", "schedule_true", "faq_true"};
		// null marks a cell whose badge must be hidden, so its text is not checked.
		String[] shownBadges = {"1", null, "2", null};
		for (int i = 0; i < 4; i++) {
			// A null convertView makes getView inflate a fresh cell; positions count only shown
			// items, so position 1 is "푸시 메시지" because the hidden row is skipped.
			View cell = grid.getAdapter().getView(i, null, grid);
			TextView gone = cell.findViewById(R.id.grid_item_title_gone);
			assertEquals(goneFlags[i], gone.getText().toString());
			assertEquals(View.GONE, gone.getVisibility());
			TextView badge = cell.findViewById(R.id.grid_item_badge);
			assertEquals(shownBadges[i] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
			if (shownBadges[i] != null) {
				assertEquals(shownBadges[i], badge.getText().toString());
			}
		}
	}

	/** Logged in with a seat: room, seat number, time span, minutes left and the arrival status. */
	@Test
	public void seatPanelShowsTheUsersSeat() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> controller = mainAs("20240001", "lib1234")) {
			Main main = controller.get();
			TextView number = main.findViewById(R.id.txtseatnumber);
			assertTrue(idleUntil(() -> number.getText().toString().equals("2")));
			assertEquals(View.VISIBLE, main.findViewById(R.id.linearlayoutseat).getVisibility());
			assertEquals("제1열람실", ((TextView) main.findViewById(R.id.txtseatname)).getText().toString());

			// The span reads HH:MM~HH:MM, and each end is turned into minutes since midnight.
			Matcher time = Pattern.compile("(\\d\\d):(\\d\\d)~(\\d\\d):(\\d\\d)")
					.matcher(((TextView) main.findViewById(R.id.txtseattime)).getText());
			assertTrue(time.matches());
			int start = Integer.parseInt(time.group(1)) * 60 + Integer.parseInt(time.group(2));
			int stop = Integer.parseInt(time.group(3)) * 60 + Integer.parseInt(time.group(4));
			// Adding 1440 before the modulo keeps a span across midnight positive, e.g.
			// 22:30~02:30 gives start 1350, stop 150 and (150 − 1350 + 1440) % 1440 = 240.
			assertEquals(240, (stop - start + 1440) % 1440);

			Matcher left = Pattern.compile("(\\d+)분\n남음").matcher(((TextView) main.findViewById(R.id.spareTime)).getText());
			assertTrue(left.matches());
			int minutes = Integer.parseInt(left.group(1));
			// A three-minute window rather than one exact value, so the count need not match to
			// the minute.
			assertTrue("minutes left " + minutes, minutes >= 228 && minutes <= 230);

			TextView gate = main.findViewById(R.id.gatestatus1);
			assertEquals(View.VISIBLE, gate.getVisibility());
			// The seat's arrival is not yet confirmed, which is why the gate status is visible.
			assertEquals("( 인증 필요 )", gate.getText().toString());
		} finally {
			server.stop();
		}
	}

	private static List<String> titles(GridView grid) {
		List<String> out = new ArrayList<>();
		// Walks the adapter, not the grid's children, so every item counts whether or not it is
		// laid out.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			out.add(((TextView) cell.findViewById(R.id.grid_item_title)).getText().toString());
		}
		return out;
	}
}
