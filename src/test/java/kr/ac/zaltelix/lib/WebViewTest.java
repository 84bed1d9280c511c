package kr.ac.zaltelix.lib;

import static kr.ac.zaltelix.lib.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
				String withQuery = "http://proxy.library.example/_Lib_Proxy_Url/http://search.ebscohost.com/login.aspx?profile=ehost&defaultdb=aph";
				for (String url : new String[] {proxy, openlink, withQuery}) {
					assertTrue(client.shouldOverrideUrlLoading(web, url));
					Uri login = next(act).getData();
					assertTrue(login.toString().startsWith("http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&"));
					assertEquals("20240001", login.getQueryParameter("uid"));
					assertEquals("김하늘", login.getQueryParameter("uname"));
					assertEquals(url, login.getQueryParameter("returnurl"));
				}
				assertEquals("https://www.zaltelix.ac.kr/lib/hours", shadowOf(web).getLastLoadedUrl());

				// location goes to the library's own pages alone; page alerts are answered, the library's own through its dialog
				WebChromeClient chrome = shadowOf(web).getWebChromeClient();
				List<String> answers = new ArrayList<>();
				chrome.onGeolocationPermissionsShowPrompt(app().GLOBAL_STRING_USER_HOST + "/", (origin, allow, retain) -> answers.add(allow + " " + origin));
				chrome.onGeolocationPermissionsShowPrompt("https://www.example.org/", (origin, allow, retain) -> answers.add(allow + " " + origin));
				assertEquals(List.of("true " + app().GLOBAL_STRING_USER_HOST + "/", "false https://www.example.org/"), answers);
				assertFalse(chrome.onJsAlert(web, "https://www.example.org/", "알림", new JsResult(r -> answers.add("answered")))); // the WebView shows it
				JsResult library = new JsResult(r -> answers.add("answered " + r.getResult()));
				assertTrue(chrome.onJsAlert(web, app().GLOBAL_STRING_USER_HOST + "/MyLibrary/Loan", "대출 정보가 없습니다.", library));
				ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositive).performClick();
				assertEquals("answered true", answers.get(2));
				assertEquals(Main.class.getName(), next(act).getComponent().getClassName());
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
