package kr.ac.zaltelix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final LCCommon lc = new LCCommon();

	@Test
	public void spongeDecryptGivesBackWhatEncryptHid() {
		String start = LCCommon.SpongeEncryptIdStart;
		String stop = LCCommon.SpongeEncryptIdStop;
		// The decrypt reads at most 100 characters: the longest case is that limit.
		String longest = "도서관이용자비번&%".repeat(10);
		for (String plain : new String[] {"1", "20240001", "mypass&100%", "김하늘", longest}) {
			for (int round = 0; round < 30; round++) {
				String secret = lc.GetSpongeEncryptString(plain);
				assertTrue(secret, secret.startsWith(start) && secret.endsWith(stop));
				assertEquals(plain, lc.GetSpongeDecryptString(secret));
			}
		}
		assertEquals("20240001", lc.GetSpongeDecryptString("20240001"));
		assertEquals(start + stop, lc.GetSpongeEncryptString(""));
		assertEquals("", lc.GetSpongeDecryptString(start + stop));
		assertEquals("", lc.GetSpongeDecryptString(""));
	}

	@Test
	public void isIncludeIpMatchesStarExactValueAndRange() {
		assertTrue(lc.IsIncludeIp("*", "37"));
		assertTrue(lc.IsIncludeIp("168", "168"));
		assertTrue(lc.IsIncludeIp("10-20", "10"));
		assertTrue(lc.IsIncludeIp("10-20", "15"));
		assertTrue(lc.IsIncludeIp("10-20", "20"));
		assertFalse(lc.IsIncludeIp("10-20", "9"));
		assertFalse(lc.IsIncludeIp("10-20", "21"));
		assertFalse(lc.IsIncludeIp("168", "169"));
		assertFalse(lc.IsIncludeIp("a-b", "15"));
	}

	@Test
	public void isValidIpRangeNeedsWifiAndOneMatchingRange() {
		try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
			Activity act = controller.get();
			String ranges = "10.0.0.*, 192.168.1-5.10-20";
			wifi(act, true);
			assertTrue(lc.IsValidIpRange(act, ranges, "192.168.3.15"));
			assertFalse(lc.IsValidIpRange(act, ranges, "192.168.6.15"));
			assertFalse(lc.IsValidIpRange(act, ranges, "192.168.3.21"));
			assertTrue(lc.IsValidIpRange(act, ranges, "10.0.0.200"));
			wifi(act, false);
			assertFalse(lc.IsValidIpRange(act, ranges, "192.168.3.15"));
		}
	}

	private static void wifi(Activity act, boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, connected,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}
}
