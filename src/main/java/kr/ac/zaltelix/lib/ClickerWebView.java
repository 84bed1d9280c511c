/*
 * Opens one library service page inside an embedded WebView, choosing the page from the
 * "searchpoint" intent extra. onCreate hands all setup to ViewConnect, which reads the saved login
 * values, the intent extras and device and Wi-Fi data, sets the title, builds strLoadUrl for the
 * matching screen type and, when a network is available, passes it to doWebViewLoadRead.
 * doWebViewLoadRead applies the WebView settings, starts the load and installs download, chrome
 * and navigation handlers; these send non-web links, files and some special addresses to other
 * apps. strLoadUrl is kept in a field so the reload button can repeat the same load. The lifecycle
 * methods pause WebView timers, record whether the app went to the background so the next start
 * shows the main screen, and delete cache files on destroy.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Acts as the click listener for the reload and home buttons. The WebView field and every handler
 * on it are set up by ViewConnect and doWebViewLoadRead, so onCreate has to run that setup before
 * any button or key callback uses wv.
 */
public class ClickerWebView extends Activity implements View.OnClickListener { ///WebViewClient WebView 안붙여주면 웹뷰 이용시 Back이 밖으로나감
    private WebView wv; //웹뷰
    SharedPreference prefs = new SharedPreference();
    LCCommon LC = new LCCommon();

    private String localStringSearchPoint = ""; //화면을 구분하는 키값
    private String localStringViewTitle = ""; //화면 제목
    private String localStringClickerObjectId = ""; //클리커와 오브젝트 아이디를 함께 가지고 가야할때 오브젝트 아이디값 (마이크로필름 위치, 클리커 방정보, 전자자원)
    /**
     * Search text from the "searchKey" extra. Only the book search screen uses it, appending it
     * after q= exactly as received.
     */
    private String localStringBookSearchKey = "";
    /**
     * Beacon id from the "beaconid" extra. It goes into the reading-room and seat-detail URLs, and
     * those branches replace a null value with an empty string.
     */
    private String localStringBeacon = "";
    /**
     * A complete name=value pair, inserted as-is into several URLs, so callers must not add
     * another "culture=" before it.
     */
    private String localStringClickerCulture = "culture=ko-KR";
    private String localStringQRcodeUid = "";

    /**
     * Built once in ViewConnect and reused by the reload button. It stays empty when searchpoint
     * matches no branch.
     */
    private String strLoadUrl = "";
    /**
     * Login id and password. They are taken from the login database first, and each one falls back
     * to the stored user values separately when blank. Most URL branches add them only when both
     * are non-empty.
     */
    private String struserid = "";
    private String struserpassword = "";

    Button btnresearch;
    TextView webviewTitle;

    /**
     * Used only by onKey, which sends it message 1.
     */
    private final Handler handler = new Handler();

    /* 백그라운드 전환 확인을 위한 변수 */
    Boolean isWindowFocused = false;
    /**
     * Set in onStop when the window had no focus and read in onStart. There, a true value opens
     * Main once and then resets the flag.
     */
    Boolean isAppWentToBg = false;
    private ProgressBar progressBar;  //웹뷰 로딩창
    Dialog dialog;
    Button homeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup runs in ViewConnect on every creation, recreation included, so the page
        // address is rebuilt from the intent rather than restored from savedInstanceState.
        super.onCreate(savedInstanceState);
        ViewConnect();
    }

    public void ViewConnect() { //뷰 불러오기
        //메뉴와 통합관리를 위하여 추가
        LC.MenuSetting(ClickerWebView.this);

        //메뉴 - 액티비티 관리
        Main.actList.add(ClickerWebView.this);
        // LC receives the same list object as Main rather than a copy, so an activity added
        // through either reference is seen by both.
        LC.actLists = Main.actList;

        //DB정보로 로그인 정보 셋팅
        LoginDBAdapter dbAdapter = new LoginDBAdapter(this);
        // A null or empty result means no saved login. The two fallbacks below are independent, so
        // the id and the password can come from different sources.
        struserid = dbAdapter.SelectLoginData("l_user_id");
        struserpassword = dbAdapter.SelectLoginData("l_user_pw");

        if (struserid == null || struserid.equals("")) /////자동로그인이 체크되지않았을 경우에도 아이디&비밀번호 변수에 담는다.
        {
            struserid = LC.GetUserRead(this, "userid");
        }
        if (struserpassword == null || struserpassword.equals(""))
        {
            struserpassword = LC.GetUserRead(this, "userpassword");
        }

        /*Intent로 받은 값들*/
        Intent intent = getIntent();
        // Each extra is copied only when present. Missing extras therefore keep the empty-string
        // defaults, and the equals checks below never run on null.
        if (intent != null) {

            if (intent.getStringExtra("searchpoint") != null) {
                localStringSearchPoint = intent.getStringExtra("searchpoint");
            }

            if (intent.getStringExtra("customtitle") != null) {
                localStringViewTitle = intent.getStringExtra("customtitle");
            }

            if (intent.getStringExtra("id") != null) {
                localStringClickerObjectId = intent.getStringExtra("id");
            }

            if (intent.getStringExtra("beaconid") != null) {
                localStringBeacon = intent.getStringExtra("beaconid");
            }

            if (intent.getStringExtra("qrcodeuid") != null) {
                localStringQRcodeUid = intent.getStringExtra("qrcodeuid");
            }

            if (intent.getStringExtra("searchKey") != null) {
                localStringBookSearchKey = intent.getStringExtra("searchKey");
            }

        }

        /*로그인한 기기의 정보와 로그인 한 사람의 정보를 가져오기.*/
        String username = LC.GetUserRead(ClickerWebView.this, "username");
        String userlevel = LC.GetUserRead(ClickerWebView.this, "userlevel");
        // Base address of the library server. Every branch prefixes its path with it, except a QR
        // code that is itself a full URL.
        String hostUrl = ((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST;
        // The phone number is never sent raw. It only appears after LC.GetSpongeEncryptString, as
        // the Guid query value.
        String deviceGeustNum = LC.GetUsimRead(ClickerWebView.this, "phoneNumber");

        /*내 클리커 관련된 링크에 추가해줄 값들*/
        String wifiinfomation; //Wifi 정보 (설정에 따라 MAC Address 또는 SSID)
        // The app-wide flag is compared with the string "true". When it is set, the MAC address is
        // used even if no Wi-Fi connection exists.
        if (((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address.equals("true"))
        {
            wifiinfomation = LC.GetWifiMacAddress(ClickerWebView.this);
        }
        else if (LC.CheckWifiConnection(ClickerWebView.this))
        {
            // The SSID has every double quote removed and is then percent-encoded, so it can be
            // placed directly after WiFi= in a query.
            wifiinfomation = Uri.encode(new NetInfo(ClickerWebView.this).getWiFiSSID().replaceAll("\"", ""));
        }
        else
        {
            wifiinfomation = "";
        }
        // Stays empty unless token security is enabled. The reading-room URL still sends an empty
        // Token= parameter in that case.
        String MyToken = "";
        if (((LibtechGlobal) getApplication()).Flag_Token_Secure.equals("true"))
        {
            MyToken = LC.GetClickerToken(ClickerWebView.this); //토큰 요청
        }

        // Most branches keep the customtitle text only when the device language is "ko". Other
        // languages get the screen's string resource instead.
        String language = getResources().getConfiguration().locale.getLanguage();
        btnresearch = (Button) findViewById(R.id.btnresearch);
        homeBtn = (Button) findViewById(R.id.homeBtn);

        wv = (WebView) findViewById(R.id.librarywebview);
        webviewTitle = (TextView) findViewById(R.id.webviewTitle);
        progressBar = (ProgressBar) findViewById(R.id.pro);

        /*멀티미디어실*/
        if (localStringSearchPoint.equals(LC.MediaRoomType)) {
            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText(R.string.multi);
            }

            strLoadUrl = hostUrl + "/Clicker/UserMediaSeatMobile/" + localStringClickerObjectId
                    + "?devicename=android&" + localStringClickerCulture + "&Guid=" + LC.GetSpongeEncryptString(deviceGeustNum);

            // Credentials are appended only when both id and password are non-empty. The same
            // nested check recurs in later branches, and the parameter name casing differs from
            // endpoint to endpoint.
            if (!struserid.equals("")) {
                if (!struserpassword.equals("")) {
                    strLoadUrl = strLoadUrl  + "&userid=" + LC.TxtEncodeer(struserid) +
                            "&userpass=" + LC.TxtEncodeer(struserpassword);
                }
            }
        }

        /*스터디룸*/
        else if (localStringSearchPoint.equals(LC.StudyRoomType)) {
            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText(R.string.study);
            }

            // The study-room address carries neither devicename nor culture, so Guid is its first
            // query parameter and follows "?" directly.
            strLoadUrl = hostUrl + "/Clicker/userroommobile?" + "Guid=" + LC.GetSpongeEncryptString(deviceGeustNum);

            if (!struserid.equals("")) {
                if (!struserpassword.equals("")) {
                    strLoadUrl = strLoadUrl + "&UserId=" + LC.TxtEncodeer(struserid) +
                            "&UserPass=" + LC.TxtEncodeer(struserpassword);
                }
            }
        }

        /*열람실 리스트 보기 , 예약 , 좌석 이동*/
        else if (localStringSearchPoint.equals(LC.ReadingRoomType) || localStringSearchPoint.equals(LC.ReadingRoomListType)) {
            // The reading-room title is always the passed customtitle, whatever the device
            // language.
            webviewTitle.setText(localStringViewTitle);

            if (localStringBeacon == null) {
                localStringBeacon = "";
            }

            // Sends the Wi-Fi value, MAC, beacon, token and current time in one request. Beacon=
            // and Token= appear even when their values are empty.
            strLoadUrl = hostUrl + "/Clicker/UserSeatMobile/" + localStringClickerObjectId
                    + "?devicename=android&" + localStringClickerCulture + "&" + "Guid=" + LC.GetSpongeEncryptString(deviceGeustNum)
                    + "&WiFi=" + wifiinfomation + "&WifiMac=" + LC.GetWifiMacAddress(this) + "&Beacon=" + localStringBeacon + "&Token=" + MyToken + "&RequestDateTime=" + LC.GetNowTime();

            if (!struserid.equals("")) {
                if (!struserpassword.equals("")) {
                    strLoadUrl = strLoadUrl + "&userid=" + LC.TxtEncodeer(struserid) +
                            "&userpass=" + LC.TxtEncodeer(struserpassword);
                }
            }
        }

        /*라커룸*/
        else if (localStringSearchPoint.equals(LC.LockerRoomType)) {
            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText(R.string.locker);
            }

            strLoadUrl = hostUrl + "/Clicker/UserLockersMobile/?devicename=android&"
                    + localStringClickerCulture + "&Guid=" + LC.GetSpongeEncryptString(deviceGeustNum);

            if (!struserid.equals("")) {
                if (!struserpassword.equals("")) {
                    strLoadUrl = strLoadUrl + "&userid=" + LC.TxtEncodeer(struserid) +
                            "&userpass=" + LC.TxtEncodeer(struserpassword);
                }
            }
        }

        /*열람증*/
        else if (localStringSearchPoint.equals(LC.ReadingIdcardType)) {

            // 화면 캡처 방지
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // FLAG_SECURE, added just above, keeps this window out of screenshots and non-secure
            // displays while the card is open. The brightness value of 1F overrides the system
            // brightness for this window only.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = 1F; // 화면 밝기 ( 최대 값이 1.0F)

            // 현재 액티비티에 밝기 값 적용
            getWindow().setAttributes(params);

            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText(R.string.idcard);
            }
            // The only branch that sends the user name and level as plain values. It sends no
            // password.
            strLoadUrl = hostUrl + "/mobilebarcode" + "?id=" + LC.TxtEncodeer(struserid) + "&name=" + username + "&strUserLevel=" + userlevel;
        }

        /*내클리커*/
        else if (localStringSearchPoint.equals(LC.MyClickerType)) {
            // The title is always the resource here, whatever language, and culture=ko-KR is fixed
            // in the address.
            webviewTitle.setText(R.string.myclicker);
            strLoadUrl = hostUrl + "/Clicker/myclickermobile?devicename=android&culture=ko-KR";

            if (!struserid.equals("")) {
                if (!struserpassword.equals("")) {
                    strLoadUrl = strLoadUrl + "&UserId=" + LC.TxtEncodeer(struserid) +
                            "&UserPass=" + LC.TxtEncodeer(struserpassword);
                }
            }
        }
        /*일정*/
        else if (localStringSearchPoint.equals(LC.ScheduleType)) {
            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText(R.string.schedule);
            }

            // WiFi= is added below only when the Wi-Fi radio is enabled. That check is separate
            // from the one that filled wifiinfomation.
            strLoadUrl = hostUrl + "/Clicker/ScheduleMobile/?devicename=android" + "&Guid=" + LC.GetSpongeEncryptString(deviceGeustNum) + "&WifiMac=" + LC.GetWifiMacAddress(this);

            WifiManager mainWifiObj = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // isWifiEnabled reports the radio state, not a connection. With the MAC setting off
            // and LC.CheckWifiConnection false, an enabled radio therefore sends an empty WiFi=
            // value.
            boolean w = mainWifiObj.isWifiEnabled();
            if (w) {
                strLoadUrl = strLoadUrl + "&WiFi=" + wifiinfomation;
            }

            if (!struserid.equals("")) {
                if (!struserpassword.equals("")) {
                    strLoadUrl = strLoadUrl + "&userId=" + LC.TxtEncodeer(struserid) +
                            "&userpass=" + LC.TxtEncodeer(struserpassword);
                }
            }
        }
        /*출석*/
        else if (localStringSearchPoint.equals(LC.AttendanceType)) {
            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText(R.string.lecture);
            }
            // Same shape as the schedule address, including the Wi-Fi radio check, but for the
            // lecture attendance endpoint.
            strLoadUrl = hostUrl + "/Clicker/LecturesofMineMobile/?devicename=android" + "&Guid=" + LC.GetSpongeEncryptString(deviceGeustNum) + "&WifiMac=" + LC.GetWifiMacAddress(this);

            WifiManager mainWifiObj = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean w = mainWifiObj.isWifiEnabled();
            if (w) {
                strLoadUrl = strLoadUrl + "&WiFi=" + wifiinfomation;
            }

            if (!struserid.equals("")) {
                if (!struserpassword.equals("")) {
                    strLoadUrl = strLoadUrl + "&userId=" + LC.TxtEncodeer(struserid) +
                            "&userpass=" + LC.TxtEncodeer(struserpassword);
                }
            }
        }
        /*예약*/
        else if (localStringSearchPoint.equals(LC.BookingType)) {
            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText(R.string.booking);
            }
            // Same shape as the schedule address as well, pointed at the booking endpoint.
            strLoadUrl = hostUrl + "/Clicker/MobileBooking/?devicename=android" + "&Guid=" + LC.GetSpongeEncryptString(deviceGeustNum) + "&WifiMac=" + LC.GetWifiMacAddress(this);

            WifiManager mainWifiObj = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean w = mainWifiObj.isWifiEnabled();
            if (w) {
                strLoadUrl = strLoadUrl + "&WiFi=" + wifiinfomation;
            }

            if (!struserid.equals("")) {
                if (!struserpassword.equals("")) {
                    strLoadUrl = strLoadUrl + "&userId=" + LC.TxtEncodeer(struserid) +
                            "&userpass=" + LC.TxtEncodeer(struserpassword);
                }
            }
        }
        /*qr코드*/
        else if (localStringSearchPoint.equals(LC.ReadingQrcodeType)) {
            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText(R.string.qr);
            }
            //qr코드 값이 URL이 아닌 경우
            if (!(localStringQRcodeUid.contains("http://") || localStringQRcodeUid.contains("https://"))) {
                strLoadUrl = hostUrl + "/Rfid/SearchQR" + "/" + localStringQRcodeUid + "?devicename=android&Guid=" + LC.GetSpongeEncryptString(deviceGeustNum) + "&WiFi=" + wifiinfomation + "&WifiMac=" + LC.GetWifiMacAddress(this);

                if (!struserid.equals("")) {
                    if (!struserpassword.equals("")) {
                        strLoadUrl = strLoadUrl + "&userId=" + LC.TxtEncodeer(struserid) +
                                "&userpass=" + LC.TxtEncodeer(struserpassword);
                    }
                }
            } else {
                // A scanned value containing a scheme is loaded exactly as given.
                strLoadUrl = localStringQRcodeUid;

                if (isSameHost(localStringQRcodeUid, hostUrl) && !struserid.equals("")) {
                    if (!struserpassword.equals("")) {
                        strLoadUrl = strLoadUrl + (strLoadUrl.contains("?") ? "&" : "?") + "userId=" + LC.TxtEncodeer(struserid) +
                                "&userpass=" + LC.TxtEncodeer(struserpassword);
                    }
                }
            }

        }
        /*좌석상세보기*/
        else if (localStringSearchPoint.equals(LC.MySeatInformationType)) {
            webviewTitle.setText(R.string.seatDetail);

            if (localStringBeacon == null) {
                localStringBeacon = "";
            }

            strLoadUrl = hostUrl + ( (LibtechGlobal) getApplicationContext() ).g_clicker_release_reading_seat
                    .replace("%@1", localStringClickerObjectId)
                    .replace("%@2", struserid)
                    .replace("%@3", LC.TxtEncodeer(struserpassword.replace("&", "\uff06")))
                    .replace("%@4", localStringBeacon)
                    .replace("%@5", LC.GetSpongeEncryptString(deviceGeustNum))
                    .replace("%@6", wifiinfomation)
                    .replace("%@7", LC.GetWifiMacAddress(this))
                    .replace("%@8", MyToken)
                    .replace("%@9", LC.GetNowTime())
            ;
        }
        /*Faq*/
        else if (localStringSearchPoint.equals(LC.FAQType)) {
            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText(R.string.faq);
            }
            strLoadUrl = hostUrl + "/Clicker/HtmlBoardMobile/Read/clickerhelp";
        }

        /*time table*/
        else if (localStringSearchPoint.equals(LC.TimeTableType)) {
            if (language.equals("ko")) { webviewTitle.setText(localStringViewTitle); }
            else { webviewTitle.setText(R.string.timetable); }
            // The timetable path is another app-wide template. Here %@1 to %@3 take the id, the
            // encoded password and the transformed phone number.
            strLoadUrl = hostUrl + ( (LibtechGlobal) getApplication()).g_clicker_timetable ;
            strLoadUrl = strLoadUrl.replace("%@1", struserid);
            strLoadUrl = strLoadUrl.replace("%@2", LC.TxtEncodeer(struserpassword));
            strLoadUrl = strLoadUrl.replace("%@3", LC.GetSpongeEncryptString(deviceGeustNum));
        }

        /*이용가이드*/
        else if (localStringSearchPoint.equals(LC.GuideType)) {
            webviewTitle.setText(R.string.guide);
            strLoadUrl = hostUrl + "/Common?html=/Users/Kkot/Docs/subGuide_03.cshtml";
        }
        /*추천도서*/
        else if (localStringSearchPoint.equals(LC.RecommendBookType)) {
            if (language.equals("ko")) {
                // The Korean title here is a fixed literal rather than the customtitle extra.
                webviewTitle.setText("\uaf43\ub300\uad8c\uc7a5\ub3c4\uc11c");
            } else {
                webviewTitle.setText(R.string.recommendBook);
            }
            strLoadUrl = hostUrl + "/Recommendation";
        }
        /*Q&A*/
        else if (localStringSearchPoint.equals(LC.QnAType)) {
            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText("도서관Q&A");
            }
            strLoadUrl = hostUrl + "/Common?html=/Users/Khcl/Docs/UserGuide.cshtml";
        }
        /*신착도서*/
        else if (localStringSearchPoint.equals(LC.NewBookType)) {
            webviewTitle.setText(R.string.newbook);
            strLoadUrl = hostUrl + "/Search/New?userid=" + LC.TxtEncodeer(struserid) + "&userpass=" + LC.TxtEncodeer(struserpassword);
        }
        /*인기도서*/
        else if (localStringSearchPoint.equals(LC.BestBookType)) {
            webviewTitle.setText(R.string.bestbook);
            strLoadUrl = hostUrl + "\t/Search/BestBook50?userid=" + LC.TxtEncodeer(struserid) + "&userpass=" + LC.TxtEncodeer(struserpassword);
        }
        /*대출 반납 연장 정보*/
        else if (localStringSearchPoint.equals(LC.BookStatusType)) {
            // A blank customtitle falls back to the resource in every language. Otherwise the
            // usual rule applies: Korean keeps customtitle, and other languages get the resource.
            if (LC.isNullOrWhiteSpace(localStringViewTitle)) {
                webviewTitle.setText(R.string.bookstatus);
            } else {
                if (language.equals("ko")) {
                    webviewTitle.setText(localStringViewTitle);
                } else {
                    webviewTitle.setText(R.string.bookstatus);
                }
            }
            // Placeholders are filled after the path is written. The encoded id replaces %@1 and
            // the encoded password replaces %@2.
            strLoadUrl = hostUrl + "/MyLibrary?Userid=%@1&Userpass=%@2";
            strLoadUrl = strLoadUrl.replace("%@1", LC.TxtEncodeer(struserid));
            strLoadUrl = strLoadUrl.replace("%@2", LC.TxtEncodeer(struserpassword));
        }
        /*내서재*/
        else if (localStringSearchPoint.equals(LC.MyFolderType)) {
            webviewTitle.setText(R.string.myfolder);
            strLoadUrl = hostUrl + "/MyFolder?Userid=" + struserid + "&Userpass=" + LC.TxtEncodeer(struserpassword);
        }
        /*희망도서목록*/
        else if (localStringSearchPoint.equals(LC.WishBookListType)) {
            webviewTitle.setText(R.string.wishbook);
            strLoadUrl = hostUrl + "/MyRequest?Userid=%@1&Userpass=%@2";
            strLoadUrl = strLoadUrl.replace("%@1", struserid);
            strLoadUrl = strLoadUrl.replace("%@2", LC.TxtEncodeer(struserpassword));
        }
        /*공지사항*/
        else if (localStringSearchPoint.equals(LC.NoticeListType)) {
            webviewTitle.setText(R.string.notice);
            strLoadUrl = hostUrl + "/Board?n=notice";
        }
        /*자유게시판*/
        else if (localStringSearchPoint.equals(LC.FreeBoardType)) {
            webviewTitle.setText(R.string.freeBoard);
            strLoadUrl = hostUrl + "/Board?n=free";
        }
        /*이벤트*/
        else if (localStringSearchPoint.equals(LC.EventBoardType)) {
            webviewTitle.setText(R.string.eventBoard);
            strLoadUrl = hostUrl + "/Board?n=event";
        }
        /*공지사항[상세]*/
        else if (localStringSearchPoint.equals(LC.NoticeDetailType)) {
            webviewTitle.setText(R.string.notice);
            strLoadUrl = hostUrl + "/Board/Detail/" + localStringClickerObjectId + "?n=notice";
        }
        /*이용자 Faq*/
        else if (localStringSearchPoint.equals(LC.LibraryFaqType)) {
            if (language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
            } else {
                webviewTitle.setText(R.string.faq);
            }
            strLoadUrl = hostUrl + "/Board?n=faq";
        }

        /*자주하는 질문 FAQ*/
        else if (localStringSearchPoint.equals(LC.LibraryFAQType)) {
            if (language.equals("ko")) {
                webviewTitle.setText("FAQ");
            } else {
                webviewTitle.setText(R.string.faq);
            }
            strLoadUrl = hostUrl + "/Common?html=/Users/Knul/Docs/Faq.cshtml";
        }

        /*검색결과*/
        else if (localStringSearchPoint.equals(LC.BookSearchType)) {
            webviewTitle.setText(R.string.searchTitle2);
            // The search key goes in as received, while the password is encoded.
            strLoadUrl = hostUrl + "/search/?q=" + localStringBookSearchKey + "&userid=" + struserid + "&userpass=" + LC.TxtEncodeer(struserpassword);
        }

        /*DBList*/
        else if (localStringSearchPoint.equals(LC.DBListType)) {
            webviewTitle.setText(R.string.dblist);
            strLoadUrl = hostUrl + "/Common?html=/Users/Knul/Docs/Ejournal_in_new.cshtml";
        }
        /* 꽃동네 */
        else if (localStringSearchPoint.equals(LC.kkotInfoType)) {
            webviewTitle.setText(R.string.kkotInfo);
            // A fixed search query, not taken from the intent.
            strLoadUrl = hostUrl + "/Search/?q=\uaf43\ub3d9\ub124";
        }
        /** 강의 **/
        else if(localStringSearchPoint.equals(LC.lectureType)) {
            webviewTitle.setText(R.string.lecture);
            // The last branch in the chain. Any other searchpoint leaves strLoadUrl empty and the
            // title unchanged.
            strLoadUrl = hostUrl + "/Lecture";
        }

        // Listeners are attached after the branch chain, so both buttons work even when no branch
        // matched.
        homeBtn.setOnClickListener(this);
        btnresearch.setOnClickListener(this);

        // Without a network, only a toast is shown and the WebView is neither configured nor
        // loaded. A later tap on reload calls doWebViewLoadRead directly, without repeating this
        // check.
        if (LC.GetNetworkInfo(ClickerWebView.this) == false) {
            LC.clickerToast(ClickerWebView.this, "Wifi 또는 LTE 연결상태를 확인해주세요.");
        } else {
            doWebViewLoadRead(strLoadUrl);
        }
    }

    /**
     * Applies the settings, starts loading the given address and then installs the handlers.
     * loadUrl returns before any page callback can run on this thread, so the handlers are in
     * place for the first page. Returns true on every path, and onClick relies on that.
     */
    public Boolean doWebViewLoadRead(String strLoadUrl) {
        // 타임아웃을 100초로 설정
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 100000);
        wv.getSettings().setJavaScriptEnabled(true); //자바스크립트 사용
        wv.getSettings().setLoadsImagesAutomatically(true); //웹뷰에서 이미지를 설정에 관계없이 자동 로드

        // Zoom, a wide viewport and hidden zoom buttons are used only for reading room, new books,
        // best books, recommendations, search results and the fixed search. Every other type gets
        // no zoom, including the reading-room list type.
        if(localStringSearchPoint.equals(LC.ReadingRoomType) || localStringSearchPoint.equals(LC.NewBookType) || localStringSearchPoint.equals(LC.BestBookType) || localStringSearchPoint.equals(LC.RecommendBookType) || localStringSearchPoint.equals(LC.BookSearchType) || localStringSearchPoint.equals(LC.kkotInfoType)) {
            wv.getSettings().setSupportZoom(true); //확대,축소 가능
            wv.getSettings().setBuiltInZoomControls(true); //화면 확대 축소 사용여부
            wv.getSettings().setDisplayZoomControls(false); //확대 축소시 줌버튼 사용 여부
            wv.getSettings().setUseWideViewPort(true); //페이지가 웹뷰보다 큰 경우 화면을 벗어나지 않게함. 꼭사용하지않으면 리스트가 짤릴수 있음.

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) { // 롤라팝 버전부터
                wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // https 에서 http 로의 요청 허용
            }

            // Both branches apply the same no-cache and mixed-content settings; they differ only
            // in the zoom and viewport choices.
            wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐시를 사용하지 않고 항상 서버에서 받는다.
        }
        else { /*스터디룸 등에서는 확대 축소를 사용하지 않음*/
            wv.getSettings().setSupportZoom(false); //확대,축소 불가
            wv.getSettings().setBuiltInZoomControls(false); //화면 확대 축소 사용여부
            wv.getSettings().setUseWideViewPort(false); //와이드 뷰포트 사용 안함

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) { // 롤라팝 버전부터
                wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // https 에서 http 로의 요청 허용
            }

            wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐시를 사용하지 않고 항상 서버에서 받는다.
        }

        wv.setVerticalScrollBarEnabled(false); //scrollbar 설정
        wv.getSettings().setAppCacheEnabled(true); //app 캐쉬
        wv.getSettings().setDomStorageEnabled(true); //html5 웹 스토리지 사용
        String str = wv.getSettings().getUserAgentString();
        wv.getSettings().setUserAgentString(str + LC.SetUserAgent(this));//기본 userAgent 뒤에 앱 정보를 붙임
        wv.loadUrl(strLoadUrl); //설정한 url 페이지로 이동
        System.gc(); //가비지 컬렉션 강제 실행

        wv.setDownloadListener(new DownloadListener() {
                    public void onDownloadStart(String url, String userAgent, String content, String mimetype, long contentLength) {
                        try {
                            File f = null;
                            String fileName = "";
                            f = new File(url);
                            fileName = f.getName();

                            if (fileName.endsWith(".hwp")) {
                                // downLoad writes to the fixed path /sdcard/file.hwp, which the
                                // intent below then opens with the hwp type.
                                downLoad(url); // 파일 저장
                                Intent intent = new Intent();
                                String filename = "file.hwp";
                                Uri fileUri = Uri.parse("file:///sdcard/" + filename);
                                intent.setDataAndType(fileUri, "application/hwp");
                                try {
                                    // When no app handles the hwp type, only a console message is
                                    // printed.
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    System.out.println("예외발생");
                                }
                            } else if (fileName.endsWith(".pdf") || fileName.endsWith(".ppt") || fileName.endsWith(".pptx") || fileName.endsWith(".xls") || fileName.endsWith(".xlsx") || fileName.endsWith(".tif") || fileName.endsWith(".tiff") || fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                                // PDF, presentation, spreadsheet, TIFF and Word files open in a
                                // browser through an online document viewer. The original URL is
                                // appended after url= as is.
                                String urlA = "https://docs.google.com/gview?url=" + url; // 구글 뷰어 url
                                Intent intent = new android.content.Intent(Intent.ACTION_VIEW, Uri.parse(urlA));
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                startActivity(intent);
                            }
                            else {
                                // Any other download is handed to whichever app can view the URL.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("예외발생");
                        }
                    }
                });

        wv.setWebChromeClient(new WebChromeClient() { //위치권한 요청에 대한 백그라운드를 위해 추가
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // only the library's own pages get the location
                callback.invoke(origin, isSameHost(origin, ((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST), false);
            }

            //로딩바 설정
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. The reload button is clickable only at 100, and
                // onPageFinished also enables it.
                progressBar.setProgress(newProgress);

                if(progressBar.getProgress()==100) {
                    btnresearch.setClickable(true);
                }
                else
                {
                    btnresearch.setClickable(false);
                }

            }

            //경고창에 대한 메세지 클릭시 도서관 홈으로 이동시킨다.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Only alerts from a URL containing "mylibrary" in any letter case get the app
                // dialog; all others use the default WebView alert. Returning true makes the page
                // wait for result.confirm, which only the confirm button calls before opening Main
                // and finishing this screen.
                if (url.toLowerCase().contains("mylibrary")) {
                    AppDialog.Builder builder = new AppDialog.Builder(ClickerWebView.this);
                    builder
                            .SetCenterText(true)
                            .setTitle(message)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    result.confirm();
                                    Intent intent3 = new Intent(ClickerWebView.this, Main.class);
                                    startActivity(intent3);
                                    finish();
                                }
                            });

                    builder.create().show();
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }
        });

        wv.setWebViewClient(new WebViewClient() { //클릭시 새창 안뜨게

            //URL 요청을 네이티브 영역에서 직접 처리한다.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //로그인 후 열리는 링크 처리
                if(url.contains("certification") || url.contains("openlink") || url.contains("proxy")) {
                    // A URL containing certification, openlink or proxy anywhere is never loaded
                    // here. Without a stored login only a toast appears; with one, the user is
                    // sent to an external login address, passing the user id, user name and the
                    // original link as returnurl, each percent-encoded.
                    String loginuserid = LC.GetUserRead(ClickerWebView.this, "userid");
                    if(loginuserid.equals(""))
                    {
                        Toast.makeText(ClickerWebView.this, "로그인 후 이용하시기 바랍니다.",
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        String urlString = "";
                        String UserName = LC.GetUserRead(ClickerWebView.this, "username");
                        urlString = "http://openlink.ejournal.library.example/authapi.n2s?u=login&apitype=direct&uid=" + Uri.encode(loginuserid) +
                                "&uname=" + Uri.encode(UserName) +
                                "&returnurl=" + Uri.encode(url);

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(urlString));

                        startActivity(intent);
                    }
                }
                else if(url.contains("index.do")) {//도서관가기 처리
                    // Any URL containing index.do leaves the app and opens in an external viewer.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                }
                else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Other http and https links load in this same WebView. The true returned
                    // below stops the default handling from loading them a second time.
                    view.loadUrl(url);
                }
                else if (url.startsWith("intent")) {
                    // intent의 scheme 값으로 앱을 실행하고, 실패하면 마켓으로 이동합니다.
                    int schemeEndIdx = url.indexOf(INTENT_PROTOCOL_START) + INTENT_PROTOCOL_START.length();

                    int marketEndIdx = url.indexOf(INTENT_PROTOCOL_END);
                    if (marketEndIdx < 0) {
                        return false;
                    }

                    String appUrl = url.substring(schemeEndIdx, marketEndIdx);

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
                    } catch (Exception e) {
                        // When launching fails, the package name after "package=" up to the next
                        // ";" is opened through the market: details link; in the example above
                        // that is "p". A URL with no package= uses a fixed default package
                        // instead.
                        String packageName = url.contains("package=") ? url.substring(url.indexOf("package=") + 8).split(";")[0] : "com.kftc.bankpay.android";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageName)));
                    }
                    return true;
                }
                else if(url.startsWith("tel:")) {
                    // tel: links open the dialer with the number filled in, and mailto: links
                    // below open a mail composer. Neither places a call nor sends anything by
                    // itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                }
                else if(url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                }

                // Returning true for every remaining URL, including unmatched schemes, means the
                // WebView never loads those itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at each page start, including pages opened from inside the WebView, and
                // hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends each load by hiding the progress bar and enabling the reload button.
                progressBar.setVisibility(View.GONE);
                btnresearch.setEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The WebView's error description is appended directly to the message, with no
                // separator.
                LC.clickerToast(ClickerWebView.this, "인터넷 접속 에러" + description);
            }

        });
        return true;
    }

    /** 파일저장 **/
    public void downLoad(String addr) {
        // The address is used unchanged. A failed connection, a non-200 reply or a write error is
        // silently caught. Example: a 404 reply writes nothing and leaves any earlier file.hwp in
        // place, because the old file is deleted only inside the 200 branch.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(addr);

        URL url;
        try {
            url = new URL(urlBuilder.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setUseCaches(false);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String filename = "file.hwp";
                // An existing file is deleted first so the new download fully replaces it.
                File file = new File("/sdcard/", filename);
                if(file.exists()){
                    file.delete();
                }
                try (FileOutputStream out = new FileOutputStream(file); InputStream is = conn.getInputStream()) {
                    byte[] data = new byte[1024];
                    int cnt = -1;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    // try-with-resources closes both streams even when a write fails.
                    while ((cnt = is.read(data)) > 0) {
                        out.write(data, 0, cnt);
                    }
                }
            }
            conn.disconnect();

        } catch (Exception e) {
        }
    }

    private void clearApplicationCache(java.io.File dir) {
        // Starts from the app cache directory when given null, then recurses into subdirectories.
        // Only files are deleted and directories stay in place; any exception stops the walk
        // silently.
        if (dir == null)
            dir = getCacheDir();
        if (dir == null)
            return;

        java.io.File[] children = dir.listFiles();
        try {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    clearApplicationCache(children[i]);
                } else {
                    children[i].delete();
                }
            }
        } catch (Exception e) {
        }
    }

    //백그라운드에서 돌아온 경우 메인 화면을 띄운다.
    @Override
    protected void onStart() {
        super.onStart();
        // Runs only on the first start after onStop saw an unfocused window. The flag is cleared
        // before Main is launched, so the redirect happens once. FLAG_ACTIVITY_NO_HISTORY keeps
        // that Main instance off the back stack after the user leaves it.
        if (isAppWentToBg) {
            isAppWentToBg = false;

            Intent intent = new Intent(this, Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wv != null) {
            // WebView.pauseTimers pauses timers for all WebViews in the process, not only this
            // one. onResume resumes them.
            wv.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wv != null) {
            wv.resumeTimers();
        }
    }

    //창 포커스 여부 저장
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Read in onStop to tell leaving the app apart from focus moving to another window of this
        // app.
        isWindowFocused = hasFocus;
    }

    //backgroundFlag 값 변화 지점.
    @Override
    protected void onStop() {
        super.onStop();
        // The WebView is destroyed only when the activity is finishing, not when it is merely
        // stopped. Stopping keeps it alive for the next start.
        if (isFinishing()) {
            wv.destroy();
        }
        // An unfocused window at stop time counts as going to the background, which sets up the
        // Main redirect in onStart.
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }

    //뒤로가기 키: 웹뷰 히스토리가 있으면 뒤로 이동
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history. Only with no history left does the key reach
        // the default handling, which closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Applies the same history-first rule when the back press arrives through onBackPressed
        // instead of onKeyDown.
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    //KEYCODE_BACK
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // With back pressed and history present, the key is reported as consumed and message 1
        // goes to handler. Any other key returns false and is left to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            handler.sendEmptyMessage(1);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearApplicationCache and clearCache both empty files under getCacheDir. The first runs
        // even when wv is already null; the second runs only when wv was still set.
        clearApplicationCache(null);//Application 캐시 삭제
        if (wv != null) {
            wv.removeAllViews();//view 전체 삭제
            // Clearing the field drops this activity's reference to the WebView before the cache
            // walk and gc request.
            wv = null;
            clearCache();
            System.gc();//강제로 gc동작시킨다.
        }
    }

    private boolean isSameHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        String host = Uri.parse(url.trim()).getHost();
        String baseHost = Uri.parse(baseUrl.trim()).getHost();
        return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
    }

    private void clearCache() {

        File dir = getCacheDir();

        // Returns early when the cache directory is missing or is not a directory, so
        // clearSubCacheFiles always starts from a directory.
        if (dir == null || !dir.isDirectory())
            return;

        clearSubCacheFiles(dir);
    }

    private void clearSubCacheFiles(File dir) {
        // Deletes files recursively but keeps every subdirectory. A plain file or null passed in
        // returns at once.
        if (dir == null || dir.isFile())
            return;

        File ff[] = dir.listFiles();
        for (File file : ff) {
            if (file.isFile()) {
                if (file.exists()) {
                    file.delete();
                }
            } else {
                clearSubCacheFiles(file);
            }
        }
    }
    /**
     * An intent: URL is cut between the start and end markers to get the address to launch. The
     * store prefix plus a package name forms the fallback link.
     */
    public final static String INTENT_PROTOCOL_START = "scheme=";
    public final static String INTENT_PROTOCOL_END = ";end";
    public final static String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";

    @Override
    public void onClick(View view) {
        // Hides the reload button, reloads strLoadUrl and shows the button again. Because
        // doWebViewLoadRead returns true on every path, the button reappears at once.
        if (view.getId() == R.id.btnresearch) {
            btnresearch.setVisibility(View.GONE);
            if (btnresearch.getVisibility() == View.GONE) {
                if (doWebViewLoadRead(strLoadUrl) == true) btnresearch.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.homeBtn) {
            // Home only finishes this activity, returning to whatever screen is below it in the
            // back stack.
            finish();
        }
    }
}
