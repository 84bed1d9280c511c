package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	@Test
	public void webViewHandsLinksToTheRightPlace() throws Exception {
		LibraryServer server = startServer();
		try (ActivityController<Main> main = startMain()) {
			main.get().findViewById(R.id.guideImg).performClick();
			try (ActivityController<ClickerWebView> controller = Robolectric.buildActivity(ClickerWebView.class,
					next(main.get())).setup()) {
				ClickerWebView act = controller.get();
				WebView web = act.findViewById(R.id.librarywebview);
				WebViewClient client = shadowOf(web).getWebViewClient();

				assertTrue(client.shouldOverrideUrlLoading(web, "tel:0431230000"));
				assertIntent(act, Intent.ACTION_DIAL, "tel:0431230000");
				assertTrue(client.shouldOverrideUrlLoading(web, "mailto:lib@zaltelix.ac.kr"));
				assertIntent(act, Intent.ACTION_SENDTO, "mailto:lib@zaltelix.ac.kr");
				assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;package=com.kftc.bankpay.android;scheme=kftcbankpay;end;"));
				assertIntent(act, Intent.ACTION_VIEW, "kftcbankpay");

				assertTrue(client.shouldOverrideUrlLoading(web, "https://www.zaltelix.ac.kr/lib/hours"));
				assertEquals("https://www.zaltelix.ac.kr/lib/hours", shadowOf(web).getLastLoadedUrl());
				assertNull(next(act));

				String proxy = "http://proxy.library.example/_Lib_Proxy_Url/http://www.dbpia.co.kr";
				assertTrue(client.shouldOverrideUrlLoading(web, proxy));
				assertEquals("로그인 후 이용하시기 바랍니다.", lastToast());
				assertNull(next(act));

				login(act, "20240001", "lib1234");
				String openlink = "http://openlink.ejournal.library.example/link.cgi?url=http://www.jstor.org/";
				for (String url : new String[] {proxy, openlink}) {
					assertTrue(client.shouldOverrideUrlLoading(web, url));
					assertIntent(act, Intent.ACTION_VIEW, "http://openlink.ejournal.library.example/authapi.n2s?u=login"
							+ "&apitype=direct&uid=20240001&uname=김하늘&returnurl=" + url);
				}
				assertEquals("https://www.zaltelix.ac.kr/lib/hours", shadowOf(web).getLastLoadedUrl());
			}
		} finally {
			server.stop();
		}
	}

	private static void assertIntent(ClickerWebView act, String action, String data) {
		Intent intent = next(act);
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}
}
