/*
 * Drives the main screen of a library seat and services app: it settles who is logged in, wires
 * the main layout and a right-side settings drawer to this activity, then asks the server for
 * library configuration and the user's seat status. Login comes from the LoginDBAdapter table, or
 * from intent extras or a URI query that, when their id differs from the stored one, trigger a
 * fresh UserLogin and a restart. Two AsyncTasks fill shared strinfo_* flags, titles and seat
 * fields, and these decide which grid entries, seat panels and buttons appear and where click
 * handlers route. Seat cancel, extend and lookup calls build server URLs by replacing %@n
 * placeholders in templates held by LibtechGlobal. The back key first closes a drawer opened by
 * code, then needs a second press within two seconds to leave.
 */
package kr.ac.zaltelix.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.navdrawer.SimpleSideDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single OnClickListener for the tabs, buttons, shortcut images and seat panel texts
 * registered on it, so onClick branches on the view id; it also receives the search field's IME
 * action through onEditorAction.
 */
public class Main extends ListActivity implements OnClickListener,
		OnEditorActionListener {

	/**
	 * Display names for features and grid entries, taken from the g_clicker_l_constant_* keys of
	 * the library information response; until that response is parsed they stay empty.
	 */
	private String strinfo_seat_title = "";
	private String strinfo_media_title = "";
	private String strinfo_study_title = "";
	private String strinfo_locker_title = "";
	private String strinfo_myclicker_title = "";
	private String strinfo_id_card_title = "";
	private String strinfo_push_title = "";
	private String strinfo_app_signin_title = "";
	private String strinfo_beacon_title = "";

	/**
	 * Titles for optional features; each is assigned only when its feature key exists, so a
	 * feature the server leaves out keeps its earlier or empty title.
	 */
	private String strinfo_library_title = "";
	private String strinfo_qrcode_title = "";
	private String strinfo_schedule_title = "";
	private String strinfo_library_app_title = "";
	private String strinfo_faq_title = "";
	private String strinfo_timetable_title = "";
	private String strinfo_wifiMenu_title = "";
	/**
	 * Starts as null, unlike its neighbours; the library parser assigns it in both branches of its
	 * key check before the menu builder calls equals on it.
	 */
	private String strinfo_wifiMenu;

	/**
	 * Seat ids offered by the favorite and previous-seat buttons; the my-information response
	 * fills them only when the favorite feature key is present, and an empty id hides its button.
	 */
	private String strinfo_favorite_seat_id = "";
	private String strinfo_before_seat_id = "";

	/**
	 * Feature switches kept in the server's string form. The menu builder tests them with
	 * equals("true"), so any other text counts as off; the fourth tab tests strinfo_id_card
	 * against "false" instead, so there any other text counts as on.
	 */
	private String strinfo_seat = "";
	private String strinfo_study = "";
	private String strinfo_media = "";
	private String strinfo_locker = "";
	private String strinfo_id_card = "";
	
	private String strinfo_flag_id_card_external_app = "";// 모바일학생증 외부앱 용어 플래그
	private String strinfo_id_card_external_app = "";// 모바일학생증 외부앱 용어

	private String strinfo_qr = "";
	private String strinfo_library_app = "";
	private String strinfo_libraryintrourl = "";
	
	private String strinfo_flag_library_external_app = "";//도서관어플 호출
	private String strinfo_library_external_app = "";//도서관앱

	/**
	 * Schedule switch and its badge; the badge keeps only counts above zero, otherwise 0, and
	 * becomes the badge text of the schedule grid entry.
	 */
	private String strinfo_Schedule = "";
	private int strinfo_Schedule_badge = 0;
	private String strinfo_app_signin = "";
	private String strinfo_beacon = "";
	private String strinfo_faq = "";
	private String strinfo_timetable = "";
	/**
	 * Values read from the my-information response: the favorite/previous-seat switch, the
	 * extend-button switch, and whether cancelling a seat appends the server's repeat-cancel
	 * warning to the confirmation text.
	 */
	private String strinfo_favorite_before_seat = "";
	private String strinfo_extend_btn = "";// 좌석 연장
	private String strinfo_flag_repeat_cancel_seat = "";
	private String strinfo_repeat_cancel_seat_msg = "";

	/**
	 * Messages toasted after each response when non-empty; the my-information one is cleared at
	 * the start of every ReadMyInformation call.
	 */
	private String strMyInformationErrorMessage = "";
	private String strLibraryUserInformationErrorMessage = "";

	/**
	 * Gate confirmation status from the server; "1" shows the needs-confirmation label, and the
	 * value is forwarded as the "gateconfirm" extra to the seat list, beacon and extend screens.
	 */
	private String gateconfirm_status = "";

	/**
	 * Labels and values for the seat panel; ReadMyInformation clears them before each request and
	 * only a successful response refills them.
	 */
	private String strSeatnumbertitle = "";
	private String strSeattimetitle = "";
	private String strRoomname = "";

	/**
	 * strClickerSeatID is the assigned seat used by cancel, extend and lookup; "" or "null" hides
	 * the seat action row. strSeatRoomCount keeps the server's count as text, and "0" selects the
	 * no-seat layout.
	 */
	private String strClickerSeatID = "";
	private String strSeatnumber = "";
	private String strSeattime = "";
	private String strSeatRoomCount = "0";

	/**
	 * Filled only when the server reports the native smart-ID key; the type string is read only
	 * when that key parses as true.
	 */
	private String strIdcardType = "";
	private boolean nativeIDcard = false;
	
	/**
	 * Back-press state: true after a first back press, set back to false by backHandler two
	 * seconds later.
	 */
	private boolean mFlag = false;

	private LinearLayout mainIcons;
	
	public Boolean strpushalert = true;

	private ImageButton menulist;

	private TextView loginText;
	TextView txtRandom;

	private EditText editLoginID;
	private EditText editLoginPW;

	private ProgressBar mainProgressBar;
	private LinearLayout linearlayoutseat;
	private LinearLayout linearlayoutimageview;
	TextView txtseatnumbertitle;
	TextView txtseattimetitle;
	TextView txtseatname;
	TextView txtseattime;
	TextView txtseatnumber;
	private LinearLayout pushSetLayout;

	private TextView UserIdInfo;
	private TextView versionNow;

	private GridView bestMenu;

	private LinearLayout loginLayout;
	private Button loginBtn;
	private Button logoutBtn;

	private LinearLayout randomLayout;

	private CheckBox pushcheckbox;

	RadioGroup radioGubun;
	
	/**
	 * tabView1 to tabView4 are the active-tab indicators; each tab switch shows exactly one of
	 * them, and onResume makes the first one active again.
	 */
	private LinearLayout tab1, tab2, tab3, tab4; // 하단 탭 버튼
	private View tabView1, tabView2, tabView3, tabView4; // 탭 변환 시 active 나타내는 뷰
	private SimpleSideDrawer mSlidingMenu;
	private ArrayList<HashMap<String, Object>> boardArray;

	Boolean NfcYes = false;// NFC연결여부
	/**
	 * False means the code has just toggled the drawer; the next back press toggles it again and
	 * restores true instead of counting toward exit.
	 */
	Boolean settingFlag = true;// 사이드메뉴 오픈관련
	
	/**
	 * Static handles to the most recently created Main, assigned near the top of onCreate.
	 */
	public static Activity aActivity;
	
	Boolean isWindowFocused = false;
    Boolean isAppWentToBg = false;

	/**
	 * Shared list of created activities; each onCreate appends its instance and hands the same
	 * list object to LC.actLists.
	 */
	public static ArrayList<Activity> actList = new ArrayList<Activity>();
	public static Context mContext;
	
	String stralert = "";
    String Tag = "CHECK!!";
    
    String strRadioButtonGubun = "1";
    String strClickermessage = "";

	/**
	 * Helper instances owned by this activity; LC supplies toasts, URL encoding, locale, device
	 * data and date strings for many of the steps below.
	 */
	Login login = new Login();
    LCCommon LC = new LCCommon();
    SharedPreference prefs = new SharedPreference();
    PushMsgCheck pushMsg = new PushMsgCheck();

    /**
     * Opened in onCreate; SelectLoginData returns the stored id or password, and an empty string
     * is treated throughout as logged out.
     */
    LoginDBAdapter	loginDB;
    private AppDialog ShowAlert;
    private String lancode;

    private Handler backHandler;
	/**
	 * Menu slots shared by all instances because they are static; the library parser resets all 35
	 * entries and then packs enabled features from index 0. At most 14 features can be added, so
	 * the fixed size is enough.
	 */
	static final String[] MENU_FLAGS = new String[35];
	static final String[] MENU_TITLES = new String[35];
	static final String[] MENU_BADGES = new String[35]; //뱃지
    
	/**
	 * Number of packed grid entries, copied from menuIndex and used when the grid height is
	 * resized.
	 */
	int gridItemCount = 0;// 그리드뷰 뷰개수

    /**
     * Default Bluetooth radio; its state decides whether beacon-based screens open directly or
     * after asking the user to enable it.
     */
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	String serverURL = "";
	/**
	 * Credentials mirrored from LoginDBAdapter and refreshed by ReadMyInformation and
	 * SetLoginForm; they feed the request URLs and the search extras.
	 */
	String clickerUserID = "";
	String clickerUserPW = "";
	/**
	 * Lets the "user not confirmed" dialog appear only once per activity instance; the
	 * my-information handler clears it the first time it shows the dialog.
	 */
	boolean reLogin = true;

	/**
	 * Builds the screen in a fixed order: locale and menu setup, optional login from the intent,
	 * view wiring, push checkbox, version label and logo, then the network-gated server reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API levels above FROYO the thread policy is replaced by one that permits everything,
		// so StrictMode reports no violations, network use included, on this thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		mContext = this;
		aActivity = this;
		
		//앱시작 기본값 설정
		lancode = prefs.getSharedPreference(Main.this, "lancode");

		// Any stored language code other than "en", an empty one included, selects Korean.
		if (lancode.equals("en")) {
			LC.setLocale(Main.this, "en");
		} else {
			LC.setLocale(Main.this, "ko");
		}

		// MenuSetting runs after the locale is applied; then this activity joins the static list
		// and that list is shared with LC.
		LC.MenuSetting(Main.this);
		Main.actList.add(Main.this);
		LC.actLists = Main.actList;
		
		loginDB = new LoginDBAdapter(this);//DB접근
		
		// Stored credentials; an empty id means no one is logged in.
		clickerUserID = loginDB.SelectLoginData("l_user_id");
		clickerUserPW = loginDB.SelectLoginData("l_user_pw");

		//ID,PW 사용
		Bundle extras = getIntent().getExtras();
		// Extras win over a URI: when both exist only the extras are read. A key that is absent
		// leaves its value as "".
		Uri uri = getIntent().getData();
		
		String strID = "";
		String strPW = "";
		String strGubun = "";
		
		// Becomes true as soon as extras or a URI exist, even when they carry no id.
		boolean hasLoginData = false;
		
		if (extras != null) {
			hasLoginData = true;
			
			if (extras.getString("id") != null ) strID = extras.getString("id");
			if (extras.getString("pw") != null ) strPW = extras.getString("pw");
	        if (extras.getString("gubun") != null ) strGubun = extras.getString("gubun");
			
		} else if (uri != null) {
			hasLoginData = true;

			if (uri.getQueryParameter("id") != null) strID = uri.getQueryParameter("id");
			if (uri.getQueryParameter("pw") != null) strPW = uri.getQueryParameter("pw");
			if (uri.getQueryParameter("gubun") != null) strGubun = uri.getQueryParameter("gubun");
			
		}

		//전송된값이 있고 로컬변수와 비교해서 다를경우 새로로그인 실행
		if (hasLoginData && !clickerUserID.equals(strID)) {

			// Reached only when login data came in and its id differs from the stored one.
			// Example: stored "u01", extras id "u02" leads to a new login; extras without an id
			// give "", which differs from "u01", so the screen restarts without logging in; with
			// nothing stored and no id both are "" and this block is skipped.
			Login login = new Login();
			
			// Both fields must be non-empty; the stored login is deleted first, and "pushno" and
			// "true" are passed instead of the "pushyes" and "" used by the login button.
			if (!strID.equals("") && !strPW.equals("")) {
				loginDB.DeleteLoginData();
				
				login.UserLogin(
						Main.this, 
						strID.trim(),
						strPW.trim(),
						strGubun, 
						"pushno", 
						"true");
			}

			// Finishes this instance and starts Main again without transition animation, so the
			// next screen reads the credentials UserLogin stored.
			Intent intent = new Intent(Main.this, Main.this.getClass());

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			finish();
			startActivity(intent);
		}

		//Slide메뉴관련
		mSlidingMenu = new SimpleSideDrawer(this);
		// The settings layout becomes the drawer's right-hand content; the login form, push
		// checkbox, upgrade and call entries are looked up after this call.
		mSlidingMenu.setRightBehindContentView(R.layout.setting);

		loginText = (TextView) findViewById(R.id.loginText);
		UserIdInfo = (TextView) findViewById(R.id.nameText_userid);
		loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
		editLoginID = (EditText) findViewById(R.id.edit_id);
		editLoginPW = (EditText) findViewById(R.id.edit_pw);

		loginBtn = (Button) findViewById(R.id.loginBtn);
		logoutBtn = (Button) findViewById(R.id.logoutBtn);

		loginBtn.setOnClickListener(Main.this);
		logoutBtn.setOnClickListener(Main.this);

		menulist = (ImageButton) findViewById(R.id.listSideBtn);
		
		menulist.setOnClickListener(Main.this);

		randomLayout = (LinearLayout) findViewById(R.id.randomLayout);
		linearlayoutseat = (LinearLayout) findViewById(R.id.linearlayoutseat);//좌석정보
		linearlayoutimageview = (LinearLayout) findViewById(R.id.linearlayoutimageview);

		txtseatnumbertitle = (TextView) findViewById(R.id.txtseatnumbertitle);
		txtseattimetitle = (TextView) findViewById(R.id.txtseattimetitle);
		txtseatname = (TextView) findViewById(R.id.txtseatname);
		txtseattime = (TextView) findViewById(R.id.txtseattime);
		txtseatnumber = (TextView) findViewById(R.id.txtseatnumber);
		txtRandom = (TextView) findViewById(R.id.txtRandom);

		//메인검색창통합검색
		Button btn_find = (Button) findViewById(R.id.findBtn);//검색버튼
		// The search button and the keyboard search action both open the book search web view with
		// the trimmed query and the stored credentials.
		EditText et_find = (EditText) findViewById(R.id.findTxt);//서치텍스트
		btn_find.setOnClickListener(Main.this);//핸들러
		et_find.setOnEditorActionListener(Main.this);//서치리스너

		//다국어설정 & 중앙부 텍스트 설정
		RelativeLayout languageLayout = (RelativeLayout) findViewById(R.id.selectLanguageLayout);
		// The label follows the same rule as the locale above: "en" shows the English name,
		// everything else the Korean one.
		TextView languageTxt = (TextView) findViewById(R.id.txtLanguageType);
		languageLayout.setOnClickListener(Main.this);
		if (lancode.equals("en")) {
			languageTxt.setText(R.string.english);
		} else {
			languageTxt.setText(R.string.korean);
		}

		//하단 메뉴기능
		tab1 = (LinearLayout) findViewById(R.id.mainTab1);
		tab2 = (LinearLayout) findViewById(R.id.mainTab2);
		tab3 = (LinearLayout) findViewById(R.id.mainTab3);
		tab4 = (LinearLayout) findViewById(R.id.mainTab4);

		tabView1 = findViewById(R.id.mainTabView1);
		tabView2 = findViewById(R.id.mainTabView2);
		tabView3 = findViewById(R.id.mainTabView3);
		tabView4 = findViewById(R.id.mainTabView4);

		tab1.setOnClickListener(Main.this);
		tab2.setOnClickListener(Main.this);
		tab3.setOnClickListener(Main.this);
		tab4.setOnClickListener(Main.this);

		//그리드뷰, 대체이미지
		bestMenu = (GridView) findViewById(R.id.bestIcon);
		mainIcons = (LinearLayout) findViewById(R.id.bastIconLayout);

		ImageView guideImg = (ImageView) findViewById(R.id.guideImg);
		ImageView bookstatusImg = (ImageView) findViewById(R.id.bookstatusImg);
		ImageView wishbookImg = (ImageView) findViewById(R.id.wishbookImg);
		ImageView myfolderImg = (ImageView) findViewById(R.id.myfolderImg);
		ImageView ebookImg = (ImageView) findViewById(R.id.ebookImg);
		ImageView cyberImg = (ImageView) findViewById(R.id.cyberImg);
		ImageView kkotInfoImg = (ImageView) findViewById(R.id.kkotInfoImg);
		ImageView eduImg = (ImageView) findViewById(R.id.eduImg);
		ImageView newbookImg = (ImageView) findViewById(R.id.newbookImg);
		ImageView bestbookImg = (ImageView) findViewById(R.id.bestbookImg);
		ImageView recommendImg = (ImageView) findViewById(R.id.recommendImg);
		ImageView noticeImg = (ImageView) findViewById(R.id.noticeImg);

		// Each shortcut image routes through onClick by id; among them only book status, my folder
		// and wish book require a login.
		guideImg.setOnClickListener(Main.this);
		bookstatusImg.setOnClickListener(Main.this);
		wishbookImg.setOnClickListener(Main.this);
		myfolderImg.setOnClickListener(Main.this);
		ebookImg.setOnClickListener(Main.this);
		cyberImg.setOnClickListener(Main.this);
		kkotInfoImg.setOnClickListener(Main.this);
		eduImg.setOnClickListener(Main.this);
		newbookImg.setOnClickListener(Main.this);
		bestbookImg.setOnClickListener(Main.this);
		recommendImg.setOnClickListener(Main.this);
		noticeImg.setOnClickListener(Main.this);
		
		//업그레이드, 콜, PUSH설정 메뉴
		RelativeLayout upgradeLayout = (RelativeLayout) findViewById(R.id.upgradeLayout);
		upgradeLayout.setOnClickListener(Main.this);

		RelativeLayout callLayout = (RelativeLayout) findViewById(R.id.callLayout);
		callLayout.setOnClickListener(Main.this);

		// The checkbox reflects the "push" preference only when logged in, where any value other
		// than "false" shows it checked; logged out it is just disabled.
		pushcheckbox = (CheckBox) findViewById(R.id.PushCheck);

		if (!clickerUserID.equals("")) {
			String pushString = prefs.getSharedPreference(Main.this, "push");

			if (pushString.equals("false")) {
				pushcheckbox.setChecked(false);
			} else {
				pushcheckbox.setChecked(true);
			}
		} else {
			pushcheckbox.setEnabled(false);
		}

		// Registered after the initial setChecked calls, so restoring the saved state does not
		// fire it. Checking calls PushCheck with "add"; unchecking calls PushService(false)
		// directly when the "msgDialog" preference is "hidden", which SetLoginForm writes just
		// before it unchecks the box on logout, and otherwise PushCheck with "cancle".
		pushcheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.PushCheck:
					if (isChecked) {
						pushMsg.PushCheck(Main.this, "add");
					} else {
						if (prefs.getSharedPreference(Main.this, "msgDialog").equals("hidden")) {
							pushMsg.PushService(Main.this, false);	
						} else {
							pushMsg.PushCheck(Main.this, "cancle");		
						}
					}
					break;

				default:
					break;
				}
			}
		});
		
		//버전 설정
		versionNow = (TextView) findViewById(R.id.txtVerNow);
		// GetMyPhoneVersion must return at least 8 characters; they are split 4-2-2 and joined
		// with dots, so "12345678" becomes "1234.56.78", appended after the label's existing text.
		String getphoneinfo = LC.GetMyPhoneVersion(Main.this);
		String phoneVersion = getphoneinfo.substring(0, 4);
		String phoneMonth = getphoneinfo.substring(4, 6);
		String phoneDay = getphoneinfo.substring(6, 8);

		phoneVersion = phoneVersion + "." + phoneMonth + "." + phoneDay;
		versionNow.append(" " + phoneVersion);

		// Holds id and title pairs of up to five notices, refilled on every library information
		// response.
		boardArray = new ArrayList<HashMap<String, Object>>();

		pushSetLayout = (LinearLayout) findViewById(R.id.pushLayout);

		//로고설정
		ImageView librarylogo = (ImageView) findViewById(R.id.librarylogo);
		// The logo path is built from the host and library code in LibtechGlobal; Glide loads it
		// asynchronously into the header image.
		String getLogo = ((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST
				+ "/users/"
				+ ((LibtechGlobal) getApplication()).GLOBAL_STRING_LIBRARYCODE
				+ "/images/main/sponge-logo.png";
		Glide.with(this).load(getLogo).into(librarylogo);

		// Without a network only a toast appears and neither server read starts, so the progress
		// bar is never shown in that case.
		boolean networkCheck = LC.GetNetworkInfo(Main.this);

		//로그인 정보 표시
		if (!networkCheck) {
			LC.clickerToast(
					Main.this,
					"Wifi 또는 LTE 연결 상태를 확인하시기 바랍니다.");
		} else {
			// The update check and both server reads start only when a network is available.
			LC.AndroidVersionCheck(Main.this);//앱 업데이트 체크
			LibraryClickerInfoRead();
			
			// A stored id switches the header to the user's name with the "님" suffix, hides the
			// login form and shows the push settings; otherwise a login prompt is toasted and the
			// push settings stay hidden.
			if (!clickerUserID.equals("")) {
				logoutBtn.setVisibility(View.VISIBLE);
				loginText.setText("" + LC.GetUserRead(Main.this, "username")
						+ " 님");
				UserIdInfo.setText(LC.GetUserRead(Main.this, "username"));
				loginLayout.setVisibility(View.GONE);
				pushSetLayout.setVisibility(View.VISIBLE);
			} else {
				LC.clickerToast(
						Main.this,
						"로그인을 먼저 하시기 바랍니다.");
				pushSetLayout.setVisibility(View.GONE);
			}
		}

		// 뒤로가기 핸들러
		backHandler = new Handler() {
			// Message 0, posted two seconds after the first back press, clears mFlag so a later
			// press warns again instead of exiting.
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					mFlag = false;
				}
			};
		};
	}

	/**
	 * When onStop marked a trip to the background, Main is started again with
	 * FLAG_ACTIVITY_NO_HISTORY on return; the flag is cleared first so this happens once per trip.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (isAppWentToBg) {
			isAppWentToBg = false;

			Intent intent = new Intent(Main.this, Main.this.getClass());
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
	}

	/**
	 * Records focus so onStop can tell whether the window still had focus when the activity
	 * stopped.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		isWindowFocused = hasFocus;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Only a stop that follows a lost focus marks the app as gone to the background.
		if (!isWindowFocused) {
			isAppWentToBg = true;
		}
	}

	/**
	 * Runs on every return to the screen: the first tab indicator becomes active again and the
	 * user's seat information is fetched again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		tabView1.setVisibility(View.VISIBLE);
		tabView2.setVisibility(View.INVISIBLE);
		tabView3.setVisibility(View.INVISIBLE);
		tabView4.setVisibility(View.INVISIBLE);

		ReadMyInformation();
		
		//앱 시작 시 쿠키 관련 설정
		if (clickerUserID.equals("")) {
	    	// When no one is logged in, WebView session cookies are removed and synced, so web
	    	// pages opened later start without an earlier session.
	    	CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
	    	CookieManager cookieManager = CookieManager.getInstance();  
	    	cookieManager.setAcceptCookie(true);
	    	cookieManager.removeSessionCookie();
	    	cookieSyncManager.sync();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cache files are removed first, then session cookies, and only then super.onDestroy runs.
		clearApplicationCache(null);

		CookieManager.getInstance().removeSessionCookie();

		super.onDestroy();
	}

	/***
	 * 앱 종료 시 캐시를 삭제.
	 */
	private void clearApplicationCache(File dir) {
		// A null argument starts at the app cache directory; recursive calls pass sub-directories,
		// so only the top call uses getCacheDir. Files are deleted at every depth while the
		// directories themselves stay in place.
		if (dir == null)
			dir = getCacheDir();

		if (dir == null)
			return;

		File[] children = dir.listFiles();

		// Any failure, including a null listing for a directory that cannot be read, ends the walk
		// silently through the empty catch.
		try {
			for (int i = 0; i < children.length; i++)
				if (children[i].isDirectory())
					clearApplicationCache(children[i]);
				else
					children[i].delete();
		} catch (Exception e) {
		}
	}

	/**
	 * 리스너 처리
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.selectLanguageLayout: // 언어 선택창
			Intent LanguageIntent = new Intent(this, ClickerLanguage.class);
			startActivity(LanguageIntent);
			
			break;
		case R.id.loginBtn:// 확인 버튼 클릭 시

			// Both fields are trimmed; an empty id is reported before an empty password, and only
			// with both present is the stored login cleared and UserLogin called with the selected
			// login type.
			String loginUserId = editLoginID.getText().toString().trim();
			String loginUserPw = editLoginPW.getText().toString().trim();

			if (loginUserId.equals("")) {
				LC.clickerToast(Main.this,
						"아이디를 입력해주세요.");
			} else if (loginUserPw.equals("")) { // 회원로그인 패스워드
				LC.clickerToast(Main.this,
						"비밀번호를 입력해주세요.");
			} else {
				loginDB.DeleteLoginData();

				// A password containing % or & shows a warning dialog first, and UserLogin is
				// called only from its confirm button; other passwords log in at once.
				if (loginUserPw.contains("%") || loginUserPw.contains("&")) {
					ShowAlert = new AppDialog.Builder(
							Main.this).setTitle(
							"비밀번호에 포함된 &, %는 오작동을 일으킬 수 있습니다.").setPositiveButton(
							"확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									login.UserLogin(Main.this,
											loginUserId, loginUserPw, strRadioButtonGubun,
											"pushyes", "");
								}
							}).create();
					ShowAlert.show();
				} else {
					login.UserLogin(Main.this,
							loginUserId, loginUserPw, strRadioButtonGubun,
							"pushyes", "");
				}

			}

			break;

		/**
		 * 로그아웃 클릭 시
		 */
		case R.id.logoutBtn:

			// With no seat number on record, logout happens at once; with a seat, a confirmation
			// dialog first returns the seat.
			if (strSeatnumber.equals("")) {
				loginDB.DeleteLoginData();

				LC.clickerToast(
						Main.this,
						"["
								+ LC.GetUserRead(Main.this, "username")
								+ "]님 로그아웃되었습니다.");
				// LocalFileSave receives eleven empty strings, after the toast text above has
				// already read the user name.
				LC.LocalFileSave(Main.this, "", "", "", "", "", "", "",
						"", "", "", "");
				this.SetLoginForm();
			} else {
				ShowAlert = new AppDialog.Builder(
						Main.this)
						.setTitle(
								"로그아웃 시, 배정받은 좌석이 반납됩니다.\n로그아웃하시겠습니까?")
						.setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// ReadingCancel builds its URL from strClickerSeatID and
										// the credential fields while they still hold the user's
										// values; SetLoginForm reloads those fields from the
										// emptied table, so it has to come after.
										ReadingCancel();
										loginDB.DeleteLoginData();

										LC.clickerToast(
												Main.this,
												"["
														+ LC.GetUserRead(
																Main.this,
																"username")
														+ "]님 로그아웃되었습니다.");
										LC.LocalFileSave(Main.this, "",
												"", "", "", "", "", "",
												"", "", "", "");
										SetLoginForm();
									}
								})
						.setNegativeButton("취소",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										ShowAlert.cancel();
									}
								}).create();
				ShowAlert.show();
			}

			break;

		// The side button toggles the drawer and marks settingFlag false, so the next back press
		// toggles it again instead of counting toward exit.
		case R.id.listSideBtn:
			mSlidingMenu.toggleRightDrawer();
			settingFlag = false;

			break;

		case R.id.mainTab2:// 하단메뉴2 대출현황

			// Tabs 2 to 4 need a login: logged out, the drawer is toggled with a prompt; logged
			// in, the matching indicator is shown and the screen opened.
			if (clickerUserID.equals("")) {
				mSlidingMenu.toggleRightDrawer();
				this.settingFlag = false;
				LC.clickerToast(
						Main.this,
						"로그인을 하시기 바랍니다.");
			} else {
				tabView1.setVisibility(View.INVISIBLE);
				tabView2.setVisibility(View.VISIBLE);
				tabView3.setVisibility(View.INVISIBLE);
				tabView4.setVisibility(View.INVISIBLE);

				Intent i = new Intent(Main.this, ClickerWebView.class);
				i.putExtra("searchpoint", LC.BookStatusType);
				i.putExtra("customtitle", "My Library");
				startActivity(i);
			}

			break;

		case R.id.mainTab3:// 하단메뉴3 마이클리커

			if (clickerUserID.equals("")) {
				mSlidingMenu.toggleRightDrawer();
				this.settingFlag = false;
				LC.clickerToast(
						Main.this,
						"로그인을 하시기 바랍니다.");
			} else {
				tabView1.setVisibility(View.INVISIBLE);
				tabView2.setVisibility(View.INVISIBLE);
				tabView3.setVisibility(View.VISIBLE);
				tabView4.setVisibility(View.INVISIBLE);

				Intent i3 = new Intent(Main.this, ClickerWebView.class);
				i3.putExtra("searchpoint", LC.MyClickerType);
				i3.putExtra("customtitle", strinfo_myclicker_title);
				startActivity(i3);
			}

			break;

		case R.id.mainTab4:// 하단메뉴4 학생증

			if (clickerUserID.equals("")) {
				mSlidingMenu.toggleRightDrawer();
				this.settingFlag = false;
				LC.clickerToast(
						Main.this,
						"로그인을 하시기 바랍니다.");
			} else {
				tabView1.setVisibility(View.INVISIBLE);
				tabView2.setVisibility(View.INVISIBLE);
				tabView3.setVisibility(View.INVISIBLE);
				tabView4.setVisibility(View.VISIBLE);

				// A server id-card flag of exactly "false" hides the whole fourth tab. Otherwise
				// an external app is launched through LC.CheckPackage when its flag is "true",
				// else NativeIDcard opens.
				if (strinfo_id_card.equals("false")) {
					tab4.setVisibility(View.GONE);
				} else {
					
					if ("true".equals(strinfo_flag_id_card_external_app)) {
						startActivity(LC.CheckPackage(Main.this, strinfo_id_card_external_app, "모바일 학생증"));
					} else {
						Intent i4 = new Intent(Main.this, NativeIDcard.class);
						i4.putExtra("customtitle", strinfo_id_card_title);
						startActivity(i4);
					}
				}
			}

			break;

		case R.id.findBtn:// 통합검색 버튼

			// The search text is read from the field on each click; the stored id and password go
			// along as extras to ClickerWebView.
			String searchKey = ((EditText) findViewById(R.id.findTxt)).getText()
					.toString().trim();

			Intent i2 = new Intent(Main.this, ClickerWebView.class);
			i2.putExtra("searchpoint", LC.BookSearchType);
			i2.putExtra("searchKey", searchKey);
			i2.putExtra("userid", clickerUserID);
			i2.putExtra("userpw", clickerUserPW);
			startActivity(i2);

			break;

		// Opens a fixed external address in whatever app handles ACTION_VIEW.
		case R.id.cyberImg:
			startActivity(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("http://b2b.neungyule.com/kkot/")));
			break;

		case R.id.upgradeLayout:
			// Opens this package's store details page through an ACTION_VIEW intent.
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
			marketLaunch.setData(Uri.parse("market://details?id=kr.ac.zaltelix.lib"));
			startActivity(marketLaunch);

			break;

		case R.id.callLayout:
			// Builds a feedback mail with MIME type plain/text. Matching handlers are queried and
			// the last one whose package ends in ".gm" or whose activity name contains the
			// lower-case word tested in the loop is pinned as the target; with no match the system
			// resolves the intent.
			Intent it = new Intent(Intent.ACTION_SEND);

			it.setType("plain/text");

			List<ResolveInfo> emails = getPackageManager()
					.queryIntentActivities(it, 0);
			ResolveInfo resolveInfo = null;

			// For each app, store the last Gmail intent
			for (ResolveInfo info : emails) {
				if (info.activityInfo.packageName.endsWith(".gm")
						|| info.activityInfo.name.toLowerCase().contains(
								"gmail"))
					resolveInfo = info;
			}
			if (resolveInfo != null)
				it.setClassName(resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
			it.putExtra(
					Intent.EXTRA_EMAIL,
					new String[] { "feedback@app-support.example", // to
					});

			// The subject names the library from LibtechGlobal; the body pre-fills model, OS
			// release, app version and library name, with a prompt for the user's text below.
			it.putExtra(
					Intent.EXTRA_SUBJECT,
					((LibtechGlobal) getApplication()).GLOBAL_STRING_LIBRARYNAME
							+ " 앱에 대한 개선사항입니다.");
			it.putExtra(Intent.EXTRA_TEXT, "Device Model : " + Build.MODEL
					+ "\n" + "Android OS : " + Build.VERSION.RELEASE + "\n"
					+ "Application Version : " + LC.GetMyPhoneVersion(Main.this)
					+ "\n" + "소속기관 : "
					+ ((LibtechGlobal) getApplication()).GLOBAL_STRING_LIBRARYNAME
					+ "\n" + "\n" + "앱 개선사항을 입력하세요.");

			startActivity(it);

			break;

		// Book status, my folder and wish book need a login; logged out they toast and toggle the
		// drawer the same way the tabs do.
		case R.id.bookstatusImg:// 대출현황

			if (clickerUserID.equals("")) {
				LC.clickerToast(
						Main.this,
						"로그인 후 이용하시기 바랍니다.");
				mSlidingMenu.toggleRightDrawer();
				this.settingFlag = false;
			} else {
				Intent i4 = new Intent(Main.this, ClickerWebView.class);
				i4.putExtra("searchpoint", LC.BookStatusType);
				startActivity(i4);
			}

			break;

		// Public shortcuts from here to the notice image each open ClickerWebView with one LC page
		// type as "searchpoint" and need no login.
		case R.id.bestbookImg:
			Intent i5 = new Intent(Main.this, ClickerWebView.class);
			i5.putExtra("searchpoint", LC.BestBookType);
			startActivity(i5);

			break;

		case R.id.newbookImg:
			Intent i6 = new Intent(Main.this, ClickerWebView.class);
			i6.putExtra("searchpoint", LC.NewBookType);
			startActivity(i6);

			break;

		case R.id.kkotInfoImg:
			Intent ikkot = new Intent(Main.this, ClickerWebView.class);
			ikkot.putExtra("searchpoint", LC.kkotInfoType);
			startActivity(ikkot);

			break;

		case R.id.guideImg:
			Intent i7 = new Intent(Main.this, ClickerWebView.class);
			i7.putExtra("searchpoint", LC.GuideType);
			startActivity(i7);

			break;

		case R.id.eduImg:
			Intent i8 = new Intent(Main.this, ClickerWebView.class);
			i8.putExtra("searchpoint", LC.lectureType);
			startActivity(i8);

			break;

		case R.id.recommendImg:
			Intent i9 = new Intent(Main.this, ClickerWebView.class);
			i9.putExtra("searchpoint", LC.RecommendBookType);
			startActivity(i9);

			break;

		case R.id.noticeImg:
			Intent i10 = new Intent(Main.this, ClickerWebView.class);
			i10.putExtra("searchpoint", LC.NoticeListType);
			startActivity(i10);

			break;

		case R.id.myfolderImg:

			if (clickerUserID.equals("")) {
				LC.clickerToast(Main.this,
						"로그인 후 이용하시기 바랍니다.");
				mSlidingMenu.toggleRightDrawer();
				this.settingFlag = false;
			} else {
				Intent i11 = new Intent(Main.this, ClickerWebView.class);
				i11.putExtra("searchpoint", LC.MyFolderType);
				startActivity(i11);
			}

			break;

		case R.id.wishbookImg:

			if (clickerUserID.equals("")) {
				LC.clickerToast(Main.this,
						"로그인 후 이용하시기 바랍니다.");
				mSlidingMenu.toggleRightDrawer();
				this.settingFlag = false;
			} else {
				Intent i12 = new Intent(Main.this, ClickerWebView.class);
				i12.putExtra("searchpoint", LC.WishBookListType);
				startActivity(i12);
			}

			break;
		case R.id.ebookImg:

			startActivity(new Intent(Main.this, EBookList.class));
			break;

		// Seat cancellation: the question gets the server's repeat-cancel message appended when
		// that flag is "true".
		case R.id.imgviewseat3://좌석반납
			String strCancleMessage = "배정취소하시겠습니까?";
			
			if ("true".equals(strinfo_flag_repeat_cancel_seat)) {
				strCancleMessage = "배정취소하시겠습니까?\n" + strinfo_repeat_cancel_seat_msg;
			}
			
			ShowAlert = new AppDialog.Builder(Main.this)
			.setTitle(strCancleMessage)
				.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int whichButton) {
							// Both calls start asynchronous requests, so the refresh is not
							// ordered after the cancellation; the cancel task's own success path
							// reloads everything through LibraryClickerInfoRead.
							ReadingCancel();
							ReadMyInformation();
						}
					})
				.setNegativeButton("취소",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int whichButton) {
							ShowAlert.cancel();
						}
					}).create();
			ShowAlert.show();

		break;

		case R.id.imgviewseat4://자리찾기
			// Seat lookup uses beacons only when the library flag is "true" and the API level is
			// at least JELLY_BEAN_MR2; otherwise the web seat page opens directly.
			if (strinfo_beacon.equals("true")) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // A radio that is on or turning on goes straight to the BLE scan screen;
                    // otherwise the user is asked to enable Bluetooth.
                    if (adapter.getState() == BluetoothAdapter.STATE_ON || adapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                        Intent intent = new Intent(Main.this, SeatListBleScan.class);
                        intent.putExtra("searchpoint", LC.MySeatInformationType);
                        intent.putExtra("id", strClickerSeatID);
                        intent.putExtra("gateconfirm", gateconfirm_status);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    } else {
                        ShowAlert = new AppDialog.Builder(Main.this)
                                .setTitle("비콘 탐색을 위해 블루투스를 연결해야합니다.\n허용하시겠습니까?")
                                .setPositiveButton(
                                        "확인",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // enable() returns before the radio is usable, so
                                                // the scan screen is posted 1500 ms later through a
                                                // Handler created on this main-thread callback.
                                                adapter.enable();

                                                Handler mHandler = new Handler();
                                                mHandler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        Intent intent = new Intent(Main.this, SeatListBleScan.class);
                                                        intent.putExtra("searchpoint", LC.MySeatInformationType);
                                                        intent.putExtra("id", strClickerSeatID);
                                                        intent.putExtra("gateconfirm", gateconfirm_status);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                        startActivity(intent);
                                                    }
                                                }, 1500);

                                            }
                                        }
                                )
                                .setNegativeButton("취소",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Declining Bluetooth falls back to the web seat
                                                // page for the same seat.
                                                ShowAlert.cancel();

                                                Intent i13 = new Intent(Main.this, ClickerWebView.class);
                                                i13.putExtra("searchpoint", LC.MySeatInformationType);
                                                i13.putExtra("id", strClickerSeatID);
                                                startActivity(i13);
                                            }
                                        }
                                ).create();
                        ShowAlert.show();
                    }
				} else {
					Intent i13 = new Intent(Main.this, ClickerWebView.class);
					i13.putExtra("searchpoint", LC.MySeatInformationType);
					i13.putExtra("id", strClickerSeatID);
					startActivity(i13);
				}
			} else {
				Intent i13 = new Intent(Main.this, ClickerWebView.class);
				i13.putExtra("searchpoint", LC.MySeatInformationType);
				i13.putExtra("id", strClickerSeatID);
				startActivity(i13);
			}

			break;

		// Favorite and previous-seat buttons share one branch; the clicked id picks which stored
		// seat id is used. seatID is a final copy because the delayed Runnable and the dialog
		// listeners capture it.
		case R.id.beforeBtn://이전좌석, 자주가는 좌석
		case R.id.favoriteBtn:
			String strDefaultSeatId = "";

            if (v.getId() == R.id.favoriteBtn) {
                strDefaultSeatId = strinfo_favorite_seat_id;
            } else {
                strDefaultSeatId = strinfo_before_seat_id;
            }

            final String seatID = strDefaultSeatId;

            if (strinfo_beacon.equals("true")) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (adapter.getState() == BluetoothAdapter.STATE_ON || adapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                        Intent intent = new Intent(Main.this, SeatListBleScan.class);
                        intent.putExtra("searchpoint", LC.MySeatInformationType);
                        intent.putExtra("id", strDefaultSeatId);
                        // An empty "beacongroup" extra is sent on this path, which the seat lookup
                        // path above does not send.
                        intent.putExtra("beacongroup", "");
                        intent.putExtra("gateconfirm", gateconfirm_status);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    } else {
                        ShowAlert = new AppDialog.Builder(Main.this)
                                .setTitle("비콘 탐색을 위해 블루투스를 연결해야합니다.\n허용하시겠습니까?")
                                .setPositiveButton(
                                        "확인",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                adapter.enable();

                                                Handler mHandler = new Handler();
                                                mHandler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        Intent intent = new Intent(Main.this, SeatListBleScan.class);
                                                        intent.putExtra("searchpoint", LC.MySeatInformationType);
                                                        intent.putExtra("id", seatID);
                                                        intent.putExtra("beacongroup", "");
                                                        intent.putExtra("gateconfirm", gateconfirm_status);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                        startActivity(intent);
                                                    }
                                                }, 1500);

                                            }
                                        }
                                )
                                .setNegativeButton("취소",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                ShowAlert.cancel();

                                                Intent i13 = new Intent(Main.this, ClickerWebView.class);
                                                i13.putExtra("searchpoint", LC.MySeatInformationType);
                                                i13.putExtra("id", seatID);
                                                i13.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                startActivity(i13);
                                            }
                                        }
                                ).create();
                        ShowAlert.show();
                    }
                } else {
                    // Without beacon use the web seat page opens with FLAG_ACTIVITY_NO_HISTORY,
                    // unlike the seat lookup fallback above.
                    Intent i13 = new Intent(Main.this, ClickerWebView.class);
                    i13.putExtra("searchpoint", LC.MySeatInformationType);
                    i13.putExtra("id", strDefaultSeatId);
                    i13.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i13);
                }
            } else {
                Intent i13 = new Intent(Main.this, ClickerWebView.class);
                i13.putExtra("searchpoint", LC.MySeatInformationType);
                i13.putExtra("id", strDefaultSeatId);
                i13.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i13);
            }

			break;

			//정상연장
		case R.id.seatExtend:
			// Extension asks for confirmation first; the beacon and Bluetooth checks run only
			// after the user agrees.
			String strAlertMessage = "연장하시겠습니까?";
			
			ShowAlert = new AppDialog.Builder(Main.this)
			.setTitle(strAlertMessage)
				.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int whichButton) {
							
							//비콘 + 블루투스 상태
							if (strinfo_beacon.equals("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
								// With beacons on and a high enough API level, extension goes
								// through the BLE scan screen with LC.SeatExtendType; otherwise
								// DoSeatExtend is called with an empty cancel flag.
								if (adapter.getState() == BluetoothAdapter.STATE_ON || adapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
									Intent intent = new Intent(Main.this, SeatListBleScan.class);
									intent.putExtra("searchpoint", LC.SeatExtendType);
									intent.putExtra("id", strClickerSeatID);
									intent.putExtra("gateconfirm", gateconfirm_status);
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									startActivity(intent);
								} else {
									ShowAlert = new AppDialog.Builder(Main.this)
									.setTitle("비콘 탐색을 위해 블루투스를 연결해야합니다.\n허용하시겠습니까?")
									.setPositiveButton(
										"확인",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												adapter.enable();

												Handler mHandler = new Handler();
												mHandler.postDelayed(new Runnable() {
													public void run() {
														Intent intent = new Intent(Main.this, SeatListBleScan.class);
														intent.putExtra("searchpoint", LC.SeatExtendType);
														intent.putExtra("id", strClickerSeatID);
														intent.putExtra("gateconfirm", gateconfirm_status);
														intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
														startActivity(intent);
													}
												}, 1500);

											}
										}
									)
									.setNegativeButton(
										"취소",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// Refusing Bluetooth here still extends the seat, as
												// a plain DoSeatExtend without the scan.
												ShowAlert.cancel();
												
												//일반연장으로 처리
												DoSeatExtend(
														strClickerSeatID,
														"");
											}
										}
									).create();
									
									ShowAlert.show();
								}
							} else {
								DoSeatExtend(
										strClickerSeatID,
										"");
							}
							
						}
					})
				.setNegativeButton("취소",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int whichButton) {
							ShowAlert.cancel();
						}
					}).create();
			ShowAlert.show();

			break;
			
		default:

			break;
		}
	}

	/**
	 * 내가 배정받은 좌석 반납
	 */
	public void ReadingCancel() {

		// The host from LibtechGlobal is prefixed to the cancel template, then %@1 gets the seat,
		// %@2 the raw user id and %@3 the password passed through TxtEncodeer. Example:
		// "seat=%@1&id=%@2" with seat "A12" and user "u01" becomes "seat=A12&id=u01".
		String serverUrl2 = ((LibtechGlobal) getApplicationContext()).g_clicker_release_reading_cancel;

		String serverURL = ((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST
				+ serverUrl2;

		serverURL = serverURL.replace("%@1", strClickerSeatID);
		serverURL = serverURL.replace("%@2", clickerUserID);
		serverURL = serverURL.replace("%@3", LCCommon.TxtEncodeer(clickerUserPW));

		// The response is handled by ReadingCancel_AsyncTask on the main thread.
		ReadingCancel_AsyncTask atask = new ReadingCancel_AsyncTask();
		atask.execute(serverURL);

	}

	public void DoSeatExtend(String seat_id, String cancel_yn) {

		String g_wifi_mac = "";
		String g_token_values = "";

		//설정 값 체크
		if (((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address
				.equals("true")) {
			// %@4 carries a network identifier chosen by a server flag: the MAC address from LC
			// when Return_Wifi_Mac_Address is "true", otherwise the Wi-Fi SSID with every double
			// quote removed (a reported "\"Lib\"" becomes Lib), or "" when not on Wi-Fi.
			g_wifi_mac = LC.GetWifiMacAddress(Main.this);
		} else {
			if (LC.CheckWifiConnection(Main.this)) {
				g_wifi_mac = new NetInfo(Main.this).getWiFiSSID()
						.replaceAll("\"", "");
			}
		}

		// A token is added only when the library response set Flag_Token_Secure to "true";
		// otherwise %@7 becomes "".
		if (((LibtechGlobal) getApplication()).Flag_Token_Secure
				.equals("true")) {
			g_token_values = LC.GetClickerToken(Main.this);
		}

		String serverUrl = ((LibtechGlobal) getApplication()).g_clicker_seat_extend;

		String serverURL = ((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST
				+ serverUrl;
		serverURL = serverURL.replace("%@1", seat_id);
		serverURL = serverURL.replace("%@2", clickerUserID);
		serverURL = serverURL.replace("%@3", LCCommon.TxtEncodeer(clickerUserPW));
		serverURL = serverURL.replace("%@4", LCCommon.TxtEncodeer(g_wifi_mac));
		serverURL = serverURL.replace("%@5", cancel_yn);
		// %@6 always gets the MAC address from LC, independent of the flag that chose %@4.
		serverURL = serverURL.replace("%@6",
				LC.GetWifiMacAddress(Main.this));
		serverURL = serverURL.replace("%@7", g_token_values);

		DoSeatExtend_AsyncTask atask = new DoSeatExtend_AsyncTask();
		atask.execute(serverURL);
	}

	/**
	 * 사용자 정보 읽기
	 */
	private void ReadMyInformation() {

		// Seat fields and the error text are cleared before the request, so an earlier seat number
		// or time cannot carry into the next display; only a successful response refills them.
		strMyInformationErrorMessage = "";
		strSeatnumbertitle = "";
		strSeattimetitle = "";
		strSeatnumber = "";
		strSeattime = "";
		
		// Credentials are read from the table on each call, which picks up a login or logout
		// stored since the previous call.
		clickerUserID = loginDB.SelectLoginData("l_user_id");
		clickerUserPW = loginDB.SelectLoginData("l_user_pw");
		
		// Both id and password must be stored; otherwise no request is made.
		if (!clickerUserID.equals("") && !clickerUserPW.equals("")) {
			// 현장 서버의 URL 생성하기
			String serverUrl = ((LibtechGlobal) getApplicationContext()).g_clicker_my_information;

			// Here id and password both pass through TxtEncodeer; %@4 is the fixed "false" and %@5
			// is empty.
			serverUrl = serverUrl.replace("%@1", LCCommon.TxtEncodeer(clickerUserID));
			serverUrl = serverUrl.replace("%@2", LCCommon.TxtEncodeer(clickerUserPW));
			serverUrl = serverUrl.replace("%@3", strRadioButtonGubun);
			serverUrl = serverUrl.replace("%@4", "false");
			serverUrl = serverUrl.replace("%@5", "");

			// The host from LibtechGlobal is prefixed to the substituted template.
			String serverURL = ((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST
					+ serverUrl;

			// 현장 서버 접속 AsyncTask로 병렬 처리하기
			ReadMyInformation_AsyncTask atask = new ReadMyInformation_AsyncTask();
			atask.execute(serverURL);
		}
	}

	/**
	 * 도서관 정보 읽기
	 */
	public void ReadLibraryUserInformation() {

		// 현장 서버의 URL 생성하기
		String serverUrl = ((LibtechGlobal) getApplicationContext()).GLOBAL_STRING_USER_HOST
				+ "/Clicker/GetClickerClientLibraryInformation";

		// 현장 서버 접속 AsyncTask로 병렬 처리하기
		ReadLibraryUserInformation_AsyncTask atask = new ReadLibraryUserInformation_AsyncTask();
		// Fixed endpoint under the host; the response is parsed by
		// ReadLibraryUserInformation_AsyncTask.
		atask.execute(serverUrl);
	}

	/**
	  * 권한 확인 후 QR코드 스캔 화면 실행
	  */
	 @TargetApi(Build.VERSION_CODES.M)
    public void permissionCheck(String permission) {
	  // Runtime camera check for API 23 and above: when denied, a request with code 1000 is made
	  // and onRequestPermissionsResult opens the scanner; when already granted, the scanner opens
	  // at once.
	  int permissionCames=checkSelfPermission(permission);

        if (permissionCames == PackageManager.PERMISSION_DENIED) {
       	//권한 없음
        requestPermissions(new String[]{permission}, 1000);
       } else {
       	//권한 있음
        	Intent i12 = new Intent(Main.this, ClickerQrRead.class);
    		startActivity(i12);
       }
	}
	
	/**
	 * Only request code 1000 is handled; a grant in the first result opens ClickerQrRead, while an
	 * empty or denied result shows a long toast with the settings path for enabling the camera.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		  if(requestCode==1000) {
		  	if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		  		Intent i12 = new Intent(Main.this, ClickerQrRead.class);
		  		startActivity(i12);
		  	} else {
		  		LC.clickerLongToast(
		 				Main.this,
						"카메라 권한을 허용하지 않아 QR코드 스캔 기능을 이용하실 수 없습니다.\n" +
		 				"휴대폰 설정 → 애플리케이션 관리 → 꽃동네대학교 도서관 → 권한 → 카메라를 허용해주시기 바랍니다.");
		  	}
		  }
	}
	
	/**
	 * Downloads and applies the library configuration: notices, feature flags and titles,
	 * secure-token and MAC settings, a daily alert, then the grid menu and its click routing.
	 */
	private class ReadLibraryUserInformation_AsyncTask extends
			AsyncTask<String, Integer, JSONObject> {

		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			// Any download failure is logged and leaves jsonobject null, which onPostExecute
			// reports as a library URL problem.
			try {
				JSONmethod jsonMethod = new JSONmethod();
				jsonobject = jsonMethod.downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d(Tag + "  " + "Background Task", e.toString());
			}
			return jsonobject;
		}

		/**
		 * Runs on the main thread. A status of "0" applies everything; any other status, or a null
		 * result, sets the error text toasted at the end; a response without the status key does
		 * nothing.
		 */
		protected void onPostExecute(JSONObject json) {
			try {

				if (json != null) {
					if (!json.isNull("l_communication_status")) {

						String strStatusCode = json.get(
								"l_communication_status").toString();

						if (strStatusCode.equals("0")) {
							// getJSONArray throws when the notice key is absent, and the
							// JSONException handler below then skips every later setting of this
							// response.
							JSONArray jsarray = json
									.getJSONArray("NoticeBoardDatas");

							// Old notices and flipper views are dropped first, since this task
							// runs again after each seat cancellation and would otherwise add
							// duplicates.
							boardArray.clear();
							((ViewFlipper) findViewById(R.id.viewflipper)).removeAllViews();

							if (jsarray != null) {
								// At most five notices are shown: t = min(length, 5), so eight
								// notices give 5 and three give 3.
								int t = 0;
								if (jsarray.length() < 5) {
									t = jsarray.length();
								} else {
									t = 5;
								}
								for (int j = 0; j < t; j++) {
									HashMap<String, Object> map = new HashMap<String, Object>();

									final JSONObject jsonObject = jsarray
											.getJSONObject(j);
									// Captured per notice so each flipper line opens its own
									// notice detail page.
									final String boardID = jsonObject
											.getString("l_id");

									map.put("l_id",
											jsonObject.getString("l_id"));
									map.put("l_title",
											jsonObject.getString("l_title"));

									// A failure while building one flipper view is only logged;
									// the notice is still added to boardArray.
									try {
										ViewFlipper mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
										mViewFlipper.setVisibility(View.VISIBLE);
										TextView mCurrentView = new TextView(
												Main.this);
										mCurrentView.setText(jsonObject
												.getString("l_title"));
										mCurrentView.setSingleLine();

										mViewFlipper.addView(mCurrentView);
										mCurrentView.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent i10 = new Intent(
														Main.this,
														ClickerWebView.class);
												i10.putExtra("searchpoint",
														LC.NoticeDetailType);
												i10.putExtra("title",
														"공지사항");
												i10.putExtra("id",
														boardID);
												startActivity(i10);
											}
										});
									} catch (Exception e) {
										Log.e(Tag, e.getMessage());
									}

									boardArray.add(map);
								}
							}

							// The loginEncrypt preference becomes "yes" only when the server code
							// name equals the string in the code and its version number is at
							// least the threshold there; an absent name or a lower version writes
							// "no".
							if (!json.isNull("g_clicker_server_code_name")) {
								String ServerNameCheck = json.getString("g_clicker_server_code_name");
								
								if (ServerNameCheck.equals("spongeclicker") && json.getInt("g_clicker_server_version") >= 20150119) {
									prefs.putSharedPreference(Main.this, "loginEncrypt", "yes");	
								} else {
									prefs.putSharedPreference(Main.this, "loginEncrypt", "no");
								}
								
							} else {
								prefs.putSharedPreference(Main.this, "loginEncrypt", "no");
							}
							
							// Stored on the application object so DoSeatExtend can decide whether
							// to add a token; an absent key means "false".
							if (!json.isNull("g_clicker_l_flag_token_secure")) {
								((LibtechGlobal) getApplication()).Flag_Token_Secure = json
										.get("g_clicker_l_flag_token_secure")
										.toString();
							} else {
								((LibtechGlobal) getApplication()).Flag_Token_Secure = "false";
							}

							// These keys are read with get, which throws when a key is absent, so
							// they are required; the optional keys below are guarded with isNull
							// and given "false" defaults.
							strinfo_seat = json.get(
									"g_clicker_l_flag_reading_seat")
							.toString();
							strinfo_media = json.get(
									"g_clicker_l_flag_media_room").toString();
							strinfo_study = json.get(
									"g_clicker_l_flag_study_room").toString();
							strinfo_locker = json.get(
									"g_clicker_l_flag_locker_room")
							.toString();
							strinfo_id_card = json.get(
									"g_clicker_l_flag_id_card").toString();//학생증

							//모바일학생증 외부앱 플래그
							if (!json.isNull("g_clicker_l_flag_external_id_card")) {
								strinfo_flag_id_card_external_app = json.getString("g_clicker_l_flag_external_id_card");
							} else {
								strinfo_flag_id_card_external_app = "false";
							}
							
							//모바일학생증 외부앱 용어
							if (!json.isNull("g_clicker_l_id_card_external_android_app")) {
								strinfo_id_card_external_app = json.getString("g_clicker_l_id_card_external_android_app");
							} else {
								strinfo_id_card_external_app = "false";
							}
							
							// When this key is absent strinfo_Schedule keeps its earlier value, ""
							// at first, and so does the badge.
							if (!json.isNull("g_clicker_l_flag_schedule_education")) {
								strinfo_Schedule = json.get(
										"g_clicker_l_flag_schedule_education")
										.toString();
								
								// The badge count is kept only when present and above zero,
								// otherwise 0.
								if (!json.isNull("l_badge_count_schedule_movie") && json.getInt("l_badge_count_schedule_movie") > 0) {
									strinfo_Schedule_badge = json.getInt("l_badge_count_schedule_movie");
								} else {
									strinfo_Schedule_badge = 0;
								}
							}

							if (!json.isNull("g_clicker_l_flag_library_app")) {
								strinfo_library_app = json.get(
										"g_clicker_l_flag_library_app")
										.toString();
								strinfo_library_app_title = json.getString(
										"g_clicker_l_constant_library_app");
							} else {
								strinfo_library_app = "false";
							}

							// The beacon flag also steers seat lookup, favorite seats and
							// extension in onClick.
							if (!json.isNull("g_clicker_l_flag_beacon")) {
								strinfo_beacon = json
										.get("g_clicker_l_flag_beacon")
										.toString();
								strinfo_beacon_title = json.getString(
										"g_clicker_l_constant_beacon");
							} else {
								strinfo_beacon = "false";
							}

							if (!json.isNull("g_clicker_l_flag_qrcode")) {
								strinfo_qr = json.get("g_clicker_l_flag_qrcode").toString();
								strinfo_qrcode_title = json.getString("g_clicker_l_constant_qrcode");
							} else {
								strinfo_qr = "false";
							}
							
							if (!json.isNull("g_clicker_l_flag_clicker_help")) {
								strinfo_faq = json
										.get("g_clicker_l_flag_clicker_help")
										.toString();
								strinfo_faq_title = json.getString(
										"g_clicker_l_constant_clicker_help");
							} else {
								strinfo_faq = "false";
							}
							
							if (!json.isNull("g_clicker_l_flag_clicker_timetable")) {
								strinfo_timetable = json.get(
										"g_clicker_l_flag_clicker_timetable")
										.toString();
								strinfo_timetable_title = json
										.getString(
												"g_clicker_l_constant_clicker_timetable");
							} else {
								strinfo_timetable = "false";
							}

							// Required display titles; an absent one aborts the rest of the parse
							// through JSONException.
							strinfo_seat_title = json.get(
									"g_clicker_l_constant_reading_seat").toString();//좌석
							strinfo_media_title = json.get(
									"g_clicker_l_constant_media_room").toString();//미디어실
							strinfo_study_title = json.get(
									"g_clicker_l_constant_study_room").toString();//스터디룸
							strinfo_locker_title = json.get(
									"g_clicker_l_constant_locker_room").toString();
							strinfo_myclicker_title = json.get(
									"g_clicker_l_constant_my_clicker").toString();
							
							strinfo_library_title = json.get(
									"g_clicker_l_constant_library_home").toString();
							
							//도서관 기능
							if (!json.isNull("g_clicker_l_flag_external_library_app")) {
								// The external library app name is read only when its flag key
								// exists; without the flag both become "false" and "".
								strinfo_flag_library_external_app = json.get("g_clicker_l_flag_external_library_app").toString();
								
								if (!json.isNull("g_clicker_l_external_library_android_app")) {
									strinfo_library_external_app = json.getString("g_clicker_l_external_library_android_app");
								} else {
									strinfo_library_external_app = "";
								}
							} else {
								strinfo_flag_library_external_app = "false";
								strinfo_library_external_app = "";
							}
							
							strinfo_id_card_title = json.get(
									"g_clicker_l_constant_id_card").toString();

							if (!json.isNull("g_clicker_l_constant_schedule_education")) {
								strinfo_schedule_title = json
										.getString("g_clicker_l_constant_schedule_education");
							}

							// The native smart-ID key enables the app registration entry with a
							// fixed title. The same value is read twice: as a string for the menu
							// flag and as a boolean that decides whether the id-card type is read.
							if (!json
									.isNull("g_clicker_l_flag_smartid_native_app")) {
								strinfo_app_signin_title = "App 등록관리";
								strinfo_app_signin = json
										.getString("g_clicker_l_flag_smartid_native_app");
								nativeIDcard = json
										.getBoolean("g_clicker_l_flag_smartid_native_app");
								if (nativeIDcard) {
									strIdcardType = json
											.getString("g_clicker_l_id_card_type");
								}

								if (strinfo_app_signin.equals("true")) {
									// Registration is checked at most once per login:
									// AppSingInCheck is set by the check task and cleared by
									// SetLoginForm, and a logged-out user is not checked.
									if (!clickerUserID.equals("") && !((LibtechGlobal) getApplication()).AppSingInCheck) {
										UserClickerUidCheck();	
									}
								}
							} else {
								strinfo_app_signin = "false";
								nativeIDcard = false;
							}

							// Written to the application object and read by DoSeatExtend to choose
							// between MAC address and SSID.
							if (!json
									.isNull("g_clicker_l_flag_return_wifi_mac_address")) {
								((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address = json
										.getString("g_clicker_l_flag_return_wifi_mac_address");
							} else {
								((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address = "false";
							}

							if (!json
									.isNull("g_clicker_l_flag_clicker_wifi_confirm")) {
								strinfo_wifiMenu = json
										.get("g_clicker_l_flag_clicker_wifi_confirm")
										.toString();

								if (!json
										.isNull("g_clicker_l_constant_clicker_wifi_confirm")) {
									strinfo_wifiMenu_title = json
											.getString("g_clicker_l_constant_clicker_wifi_confirm");
								}
							} else {
								strinfo_wifiMenu = "false";
							}

							// The push entry title comes from a localized string resource, not
							// from the server.
							strinfo_push_title = LC.getLocaleStringResource(R.string.msg, Main.this);
							
							strinfo_libraryintrourl = json.get(
									"g_clicker_l_library_url").toString();

							// The alert and the status-line message are handled only when the
							// alert key exists; without it txtRandom keeps the text it already
							// shows.
							if (!json.isNull("g_clicker_l_alert_message")) {
								stralert = json.getString("g_clicker_l_alert_message");
								String today = LC.GetToday("yyyyMMdd");
								
								// A non-blank alert pops up at most once per day:
								// MainPopUpCheckDate holds the yyyyMMdd of the last confirmation
								// and is updated only from the confirm button.
								if (!LC.isNullOrWhiteSpace(stralert)) {
									if (!((LibtechGlobal) getApplication()).MainPopUpCheckDate.equals(today)) {
										String message = stralert;
										AppDialog.Builder builder = new AppDialog.Builder(Main.this);
										builder.setTitle(message).setPositiveButton(
												"확인",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
															int whichButton) {
														((LibtechGlobal) getApplication()).MainPopUpCheckDate = today;
													}
												});
			
										ShowAlert = builder.create();
										ShowAlert.show();
									}
								}
								
								// A non-empty user message from the server is shown in purple; an
								// empty or absent one is replaced by a random entry of the
								// array_notice resource in grey. strClickermessage keeps the text
								// for MainPageListMessg.
								if (!json.isNull("g_clicker_l_clicker_user_message")) {
									if (!TextUtils.isEmpty(json.get("g_clicker_l_clicker_user_message").toString())) {
										strClickermessage = json.get("g_clicker_l_clicker_user_message").toString();
										
										txtRandom.setText(strClickermessage);
										txtRandom.setTextColor(Color.parseColor("#963CBA"));
									} else {
										String[] array = getResources().getStringArray(R.array.array_notice);
										Random random = new Random();
										String name = array[random.nextInt(array.length)];
										strClickermessage = name;
										txtRandom.setText(name);
										txtRandom.setTextColor(Color.parseColor("#4B4B4B"));
									}
								} else {
									String[] array = getResources().getStringArray(R.array.array_notice);
									Random random = new Random();
									String name = array[random.nextInt(array.length)];
									strClickermessage = name;
									txtRandom.setText(name);
									txtRandom.setTextColor(Color.parseColor("#4B4B4B"));
								}
							}

							//colum and array init
							for(int i =0; i<MENU_FLAGS.length; i++) {
							    // All slots are reset before packing, so entries from an earlier
							    // response do not remain beyond the new menuIndex.
							    MENU_FLAGS[i] = "false";
							    MENU_TITLES[i] = "false";
							    MENU_BADGES[i] = "";
							  }

							// Enabled features are packed from index 0 in a fixed order, and
							// MyClicker and push are always added. Example: seat, study, qrcode
							// and idcard on with the rest off give seat, study, myclicker, qrcode,
							// idcard, push at indexes 0 to 5 and menuIndex 6.
							int menuIndex = 0;
							
							if (strinfo_seat.equals("true")) {
								MENU_FLAGS[menuIndex] = "seat_true";//좌석
								MENU_TITLES[menuIndex] = strinfo_seat_title;
								
								// The seat badge depends on strSeatnumber, which the
								// my-information request sets; both requests start together, so
								// the badge appears only if that response was applied before this
								// one.
								if (!strSeatnumber.equals("")) MENU_BADGES[menuIndex] = "1";
								
								menuIndex = menuIndex+1;
							}
							
							if (strinfo_media.equals("true")) {
								MENU_FLAGS[menuIndex] = "media_true";//미디어실
								MENU_TITLES[menuIndex] = strinfo_media_title;
								menuIndex = menuIndex+1;
							}

							if (strinfo_study.equals("true")) {
								MENU_FLAGS[menuIndex] = "study_true";//스터디룸
								MENU_TITLES[menuIndex] = strinfo_study_title;
								menuIndex = menuIndex+1;
							}

							MENU_TITLES[menuIndex] = strinfo_myclicker_title;//마이클리커-필수사항
							MENU_FLAGS[menuIndex] = "myclicker_true";
							menuIndex = menuIndex+1;
							
							if (strinfo_beacon.equals("true")) {
								MENU_FLAGS[menuIndex] = "beacon_true";//비콘
								MENU_TITLES[menuIndex] = strinfo_beacon_title;
								menuIndex = menuIndex+1;
							}
							
							if (strinfo_wifiMenu.equals("true")) {
								MENU_FLAGS[menuIndex] = "wifi_true";//와이파이
								MENU_TITLES[menuIndex] = strinfo_wifiMenu_title;
								menuIndex = menuIndex+1;
							}

							if (strinfo_qr.equals("true")) {
								MENU_FLAGS[menuIndex] = "qrcode_true";//QR스캔
								MENU_TITLES[menuIndex] = strinfo_qrcode_title;
								menuIndex = menuIndex+1;
							}

							if (strinfo_app_signin.equals("true")) {
								MENU_FLAGS[menuIndex] = "app_singin_true";//앱 서명
								MENU_TITLES[menuIndex] = strinfo_app_signin_title;//App 등록관리
								menuIndex = menuIndex+1;
							}

							if (strinfo_id_card.equals("true")) {
								MENU_FLAGS[menuIndex] = "idcard_true";//학생증
								MENU_TITLES[menuIndex] = strinfo_id_card_title;
								menuIndex = menuIndex+1;
							}

							MENU_TITLES[menuIndex] = strinfo_push_title;//푸시
							MENU_FLAGS[menuIndex] = "push_true";
							menuIndex = menuIndex+1;

							if (strinfo_Schedule.equals("true")) {
								MENU_FLAGS[menuIndex] = "schedule_true";//교과스케줄
								MENU_TITLES[menuIndex] = strinfo_schedule_title;
								
								MENU_BADGES[menuIndex] = Integer.toString(strinfo_Schedule_badge);
								
								menuIndex = menuIndex+1;
							}

							if (strinfo_timetable.equals("true")) {
								MENU_FLAGS[menuIndex] = "timetable_true";//강의표
								MENU_TITLES[menuIndex] = strinfo_timetable_title;
								menuIndex = menuIndex+1;
							}

							if (strinfo_locker.equals("true")) {
								MENU_FLAGS[menuIndex] = "locker_true";//락커
								MENU_TITLES[menuIndex] = strinfo_locker_title;
								menuIndex = menuIndex+1;
							}
							
							if (strinfo_faq.equals("true")) {
								MENU_FLAGS[menuIndex] = "faq_true";
								MENU_TITLES[menuIndex] = strinfo_faq_title;
								menuIndex = menuIndex+1;
							}

							// Width fills the parent and height wraps before the first layout; the
							// resize listener below then sets the real height.
							LayoutParams mParams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							bestMenu.setLayoutParams(mParams);

							// 메뉴 관련 셋팅
							if (MENU_TITLES[0] != null) {
								// gridItemCount is set before the adapter so the first global
								// layout sees the final count; the "enterRow" preference is reset
								// to "empty" and may be rewritten by resizeGridView.
								gridItemCount = menuIndex;
								prefs.putSharedPreference(Main.this, "enterRow",
										"empty");
								bestMenu
									.setAdapter(new ImageAdapter(
										Main.this, MENU_FLAGS,
										MENU_TITLES, MENU_BADGES));
							}
							
							// Consuming ACTION_MOVE keeps the grid from scrolling on its own;
							// other events still reach it, so taps work.
							bestMenu.setOnTouchListener(new OnTouchListener() {
								// Setting on Touch Listener for handling the
								// touch inside ScrollView
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_MOVE)
										return true;

									return false;

								}
							});

							// In layout change event we resize the gridview
							// height according to enter number of rows
							bestMenu.getViewTreeObserver().addOnGlobalLayoutListener(
								new OnGlobalLayoutListener() {
									// The flag limits resizing to the first layout pass:
									// resizeGridView sets new layout params, which triggers
									// another layout, and without the flag each pass would
									// multiply the height again.
									boolean gridViewResized = false;

									public void onGlobalLayout() {
										if (!gridViewResized) {
											gridViewResized = true;
											
											// Four columns are assumed; MENU_FLAGS[4] is the value
											// resizeGridView stores when there are more than four
											// entries.
											resizeGridView(
													bestMenu,
													gridItemCount,
													4,
													MENU_FLAGS[4]);
										}
									}

								});

							// grid view row click event
							OnItemClickListener itemClickListener = new OnItemClickListener() {
								// Routing reads the flag string from the hidden title view of the
								// clicked cell rather than using the position, so it follows the
								// packed order whatever features are on.
								public void onItemClick(
									AdapterView<?> parent, View v, int pos,
									long id) {
										
									TextView tv = (TextView) v.findViewById(R.id.grid_item_title_gone);
									
									// seat, media, locker, study, idcard, schedule, qrcode and faq
									// open without a login check; the other entries toast and
									// toggle the drawer when logged out.
									if (tv.getText().toString().equals("seat_true")) {
										Intent i = new Intent(Main.this,
												ClickerRooms.class);
										i.putExtra("title",
												strinfo_seat_title);
										i.putExtra("searchpoint",
												LC.ReadingRoomType);
										i.putExtra("gateconfirm",
												gateconfirm_status);
										i.putExtra("beaconYN", strinfo_beacon);
										startActivity(i);
									} else if (tv.getText().toString().equals("media_true")) {
										Intent i4 = new Intent(Main.this,
												ClickerWebView.class);
										i4.putExtra("searchpoint",
												LC.MediaRoomType);
										i4.putExtra("customtitle",
												strinfo_media_title);
										startActivity(i4);
									} else if (tv.getText().toString().equals("locker_true")) {
										Intent i4 = new Intent(Main.this,
												ClickerWebView.class);
										i4.putExtra("searchpoint",
												LC.LockerRoomType);
										i4.putExtra("customtitle",
												strinfo_locker_title);
										startActivity(i4);
									} else if (tv.getText().toString().equals("study_true")) {
										Intent i4 = new Intent(Main.this,
												ClickerWebView.class);
										i4.putExtra("searchpoint",
												LC.StudyRoomType);
										i4.putExtra("customtitle",
												strinfo_study_title);
										startActivity(i4);
									} else if (tv.getText().toString().equals("idcard_true")) {
										Intent i12 = new Intent(Main.this,
												NativeIDcard.class);
										i12.putExtra("customtitle",
												strinfo_id_card_title);
										startActivity(i12);
									} else if (tv.getText().toString().equals("push_true")) {
										if (clickerUserID.equals("")) {
											LC.clickerToast(
													Main.this,
													"로그인 후 이용하시기 바랍니다.");
											mSlidingMenu.toggleRightDrawer();
											settingFlag = false;
										} else {
											Intent i12 = new Intent(Main.this,
													MyPushList.class);
											startActivity(i12);
										}
									} else if (tv.getText().toString().equals("myclicker_true")) {
										if (clickerUserID.equals("")) {
											LC.clickerToast(
													Main.this,
													"로그인 후 이용하시기 바랍니다.");
											mSlidingMenu.toggleRightDrawer();
											settingFlag = false;
										} else {
											Intent i3 = new Intent(Main.this,
													ClickerWebView.class);
											i3.putExtra("searchpoint",
													LC.MyClickerType);
											i3.putExtra("customtitle",
													strinfo_myclicker_title);
											startActivity(i3);
										}
									} else if (tv.getText().toString().equals("schedule_true")) {
										Intent i12 = new Intent(Main.this,
												ClickerWebView.class);
										i12.putExtra("searchpoint",
												LC.ScheduleType);
										i12.putExtra("customtitle",
												strinfo_schedule_title);
										startActivity(i12);
									} else if (tv.getText().toString().equals("qrcode_true")) {
										// From API 23 the camera permission is checked at runtime
										// first; older versions open the scanner directly.
										if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
								        	permissionCheck(android.Manifest.permission.CAMERA);
										} else {
											Intent i12 = new Intent(Main.this, ClickerQrRead.class);
											startActivity(i12);
										}
									} else if (tv.getText().toString().equals("faq_true")) {
										Intent i3 = new Intent(Main.this, ClickerWebView.class);
										i3.putExtra("searchpoint", LC.FAQType);
										i3.putExtra("customtitle", strinfo_faq_title);
										startActivity(i3);
									} else if (tv.getText().toString().equals("timetable_true")) {
										if (clickerUserID.equals("")) {
											LC.clickerToast(Main.this,
													"로그인 후 이용하시기 바랍니다.");
											mSlidingMenu.toggleRightDrawer();
											settingFlag = false;
										} else {
											Intent i3 = new Intent(Main.this, ClickerWebView.class);
											i3.putExtra("searchpoint", LC.TimeTableType);
											i3.putExtra("customtitle", strinfo_timetable_title);
											startActivity(i3);
										}
									} else if (tv.getText().toString().equals("beacon_true")) {
										if (clickerUserID.equals("")) {
											LC.clickerToast(Main.this,
													"로그인 후 이용하시기 바랍니다.");
											mSlidingMenu.toggleRightDrawer();
											settingFlag = false;
										} else {
											// Below JELLY_BEAN_MR2 only a toast appears; otherwise
											// a radio that is on or turning on opens
											// BeaconBleCheck, and an off radio prompts the user
											// and opens the screen 1.5 s after enabling.
											if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
												if (adapter.getState() == BluetoothAdapter.STATE_ON || adapter.getState()
														== BluetoothAdapter.STATE_TURNING_ON) {
													Intent intent = new Intent(Main.this, BeaconBleCheck.class);
													intent.putExtra("gateconfirm", gateconfirm_status);
													intent.putExtra("title", strinfo_beacon_title);
													startActivity(intent);
												} else {
													ShowAlert = new AppDialog.Builder(Main.this)
															.setTitle("비콘기능은 블루투스를 연결해야합니다.\n" +
																	  "허용하시겠습니까?")
															.setPositiveButton(
																	"확인",
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int which) {

																			adapter.enable();

																			//1.5초 후 BeaconBleCheck 구동
																			Handler mHandler = new Handler();
																			mHandler.postDelayed(new Runnable() {
																				public void run() {
																					Intent intent = new Intent(Main.this, BeaconBleCheck.class);
																					intent.putExtra("gateconfirm", gateconfirm_status);
																					intent.putExtra("title", strinfo_beacon_title);
																					startActivity(intent);
																				}
																			}, 1500);

																		}
																	}
															)
															.setNegativeButton("취소",
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int whichButton) {
																		ShowAlert.cancel();
																	}
																}
															).create();
												    ShowAlert.show();
												}
											} else {
												LC.clickerToast(
													Main.this,
													"이 기기는 안드로이드 4.3버전 이하이므로 이용하실 수 없습니다.");
											}
										}
									} else if (tv.getText().toString().equals("wifi_true")) {
										if (clickerUserID.equals("")) {
											LC.clickerToast(Main.this,
													"로그인 후 이용하시기 바랍니다.");
											mSlidingMenu.toggleRightDrawer();
											settingFlag = false;
										} else {
											// The dialog title is whatever LC.DoWifiConfirmMenu
											// returns for the current seat; confirming refreshes
											// the user's seat information.
											ShowAlert = new AppDialog.Builder(Main.this)
											.setTitle(LC.DoWifiConfirmMenu(Main.this, strClickerSeatID))
											.setPositiveButton("확인",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														ShowAlert.cancel();
	
														ReadMyInformation();
													}
												}).create();
											ShowAlert.show();
										}
									} else if (tv.getText().toString().equals("app_singin_true")) {
										if (clickerUserID.equals("")) {
											LC.clickerToast(Main.this,
													"로그인 후 이용하시기 바랍니다.");
											mSlidingMenu.toggleRightDrawer();
											settingFlag = false;
										} else {
											Intent i12 = new Intent(Main.this,
													AppRequestCancleManage.class);
											startActivity(i12);
										}
									}
								}
							};

							// Setting the gridview item click listener
							bestMenu.setOnItemClickListener(itemClickListener);
							
							if (json.opt("g_clicker_server_version") != null) {
								serverURL = ((LibtechGlobal) getApplicationContext()).g_clicker_client_configuration;
							} else {
								serverURL = ((LibtechGlobal) getApplicationContext()).g_clicker_get_reading_room_brief_information;
							}

							// Hides the progress bar shown by LibraryClickerInfoRead; only this
							// success path sends the message.
							handler.sendEmptyMessage(0);
						} else {
							strLibraryUserInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";
						}
					}
				} else {
					strLibraryUserInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";
				}

				// One toast per response when an error text was set.
				if (!strLibraryUserInformationErrorMessage.equals("")) {
					//기기 토스트 생성.
					LC.clickerToast(
						Main.this,
						strLibraryUserInformationErrorMessage);
				}
			} catch (JSONException e) {
				// An absent required key ends up here; it is only logged, so the user sees no
				// toast for it.
				Log.e("log_tag",
						"Error parsing data " + e.toString());
			}
		}
	}

	/**
	 * Applies the logged-in user's status: favorites, extend button, repeat-cancel text, gate
	 * confirmation and the current seat, then redraws the seat area through MainPageListMessg.
	 */
	private class ReadMyInformation_AsyncTask extends
			AsyncTask<String, Integer, JSONObject> {

		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				JSONmethod jsonMethod = new JSONmethod();
				jsonobject = jsonMethod.downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		/**
		 * Status "0" applies the data; any other status shows the re-login dialog once per
		 * instance; a null result gives the URL problem toast and a JSON error the network toast.
		 */
		protected void onPostExecute(JSONObject json) {
			try {
				if (json != null) {
					if (!json.isNull("l_communication_status")) {

						String strStatusCode = json.get(
								"l_communication_status").toString();

						if (strStatusCode.equals("0")) {
							//즐겨찾기, 이전좌석
							if (!json.isNull("g_clicker_l_flag_clicker_favorite")) {
								// Favorite and previous ids are updated only when present, so an
								// absent id keeps its earlier value in this instance.
								strinfo_favorite_before_seat = json.getString("g_clicker_l_flag_clicker_favorite");

								if (!json.isNull("g_clicker_user_l_favorite_seat_id")) {
									strinfo_favorite_seat_id = json.getString("g_clicker_user_l_favorite_seat_id");
								}

								if (!json.isNull("g_clicker_user_l_before_seat_id")) {
									strinfo_before_seat_id = json.getString("g_clicker_user_l_before_seat_id");
								}
							} else {
								strinfo_favorite_before_seat = "false";
							}

							//연장 버튼
							if (!json.isNull("g_clicker_l_flag_clicker_button_extend")) {
								// The extend button gets this activity as listener only when the
								// flag is "true"; otherwise it is hidden, and with the key absent
								// it is left as it is.
								strinfo_extend_btn = json.getString("g_clicker_l_flag_clicker_button_extend");

								TextView seatExtend = (TextView) findViewById(R.id.seatExtend);

								if (strinfo_extend_btn.equals("true")) {
									seatExtend.setVisibility(View.VISIBLE);
									seatExtend.setOnClickListener(Main.this);
								} else {
									seatExtend.setVisibility(View.GONE);
								}
							} else {
								strinfo_extend_btn = "false";
							}

							// The repeat-cancel text is used by the seat cancel confirmation in
							// onClick; absent keys reset both values to defaults.
							if (!json.isNull("g_clicker_l_flag_repeat_cancel_seat")) {
								strinfo_flag_repeat_cancel_seat = json.getString("g_clicker_l_flag_repeat_cancel_seat");

								if (!json.isNull("g_clicker_l_repeat_cancel_seat_message")) {
									strinfo_repeat_cancel_seat_msg = json.getString("g_clicker_l_repeat_cancel_seat_message");
								} else {
									strinfo_repeat_cancel_seat_msg = "";
								}
							} else {
								strinfo_flag_repeat_cancel_seat = "false";
								strinfo_repeat_cancel_seat_msg = "";
							}

							TextView gatestatus = (TextView) findViewById(R.id.gatestatus1);
							TextView confirmNoticeTxt = (TextView) findViewById(R.id.confirmNoticeTxt);

							//게이트 인증 필요 여부
							if (!json.isNull("l_clicker_user_status_need_gateconfirm")) {
								// "1" shows a red needs-confirmation label; any other value hides
								// both the label and the confirmation notice. Without the key,
								// gateconfirm_status and these views keep their earlier state.
								gateconfirm_status = json.get("l_clicker_user_status_need_gateconfirm").toString();

								if (gateconfirm_status.equals("1")) {
									gatestatus.setTextColor(Color.parseColor("#fd0000"));
									gatestatus.setText("( 인증 필요 )");
									gatestatus.setVisibility(View.VISIBLE);
								} else {
									gatestatus.setVisibility(View.GONE);
									confirmNoticeTxt.setVisibility(View.GONE);
								}
							}

							// l_clicker_user_status_open is required. "1" means a seat record with
							// optional times; "2", "3" and "4" only show the status text; any
							// other value also clears the seat id.
							String strStatusOpen = json.get("l_clicker_user_status_open").toString();

							if (strStatusOpen.equals("1")) {
								// A JSON null converts to the text "null", so that string marks an
								// absent room name, and the general status text is used instead.
								if (!json.get("l_clicker_user_status_seat_room_name").toString().equals("null")) {
									strRoomname = json.get("l_clicker_user_status_seat_room_name").toString();
								} else {
									strRoomname = json.get("l_clicker_user_status").toString();
								}

								String strTimeStart = json.get("l_clicker_user_status_seat_time_start").toString();
								String strTimeStop = json.get("l_clicker_user_status_seat_time_stop").toString();

								strClickerSeatID = json.get("l_clicker_user_status_seat_id").toString();

								// Times are strings whose characters 8 and 9 are the hour and 10
								// and 11 the minute, so a start with "0930" there shows as 09:30.
								// A start of "null" leaves the seat labels empty and draws no
								// graph.
								if (!strTimeStart.equals("null")) {
									DrawCircleGraph(strTimeStart, strTimeStop);
									String strStart = strTimeStart.substring(8, 10) + ":" + strTimeStart.substring(10, 12);
									String strStop = strTimeStop.substring(8, 10) + ":" + strTimeStop.substring(10, 12);

									strSeatnumbertitle = "좌석 : ";
									strSeattimetitle = "배정시간 :";
									strSeatnumber = json.get("l_clicker_user_status_seat_number").toString();
									strSeattime = strStart + "~" + strStop;
								}
							} else if (strStatusOpen.equals("2")) {
								// For codes 2 to 4 strClickerSeatID keeps whatever value it held
								// before.
								strRoomname = json.get("l_clicker_user_status").toString();
							} else if (strStatusOpen.equals("3")) {
								strRoomname = json.get("l_clicker_user_status").toString();
							} else if (strStatusOpen.equals("4")) {
								strRoomname = json.get("l_clicker_user_status").toString();
							} else {
								strRoomname = json.get("l_clicker_user_status").toString();
								strClickerSeatID = "";
							}

							// The count stays text; "0" selects the no-seat layout in
							// MainPageListMessg.
							strSeatRoomCount = json.get("g_clicker_user_clicker_count").toString();

							MainPageListMessg();
						} else if (reLogin) {
							// Cleared before the dialog is built, so a later failed response in
							// this instance shows no dialog.
							reLogin = false;

							AppDialog.Builder builder = new AppDialog.Builder(Main.this);
							builder.setTitle("이용자가 확인되지 않습니다.\n다시 로그인하시기 바랍니다.")
									.setPositiveButton(
											"확인",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													// Confirming logs out locally: the table and local
													// file are cleared, the guest form is shown and the
													// drawer is toggled.
													loginDB.DeleteLoginData();
													LC.LocalFileSave(Main.this, "", "", "", "", "", "", "",
															"", "", "", "");
													SetLoginForm();
													mSlidingMenu.toggleRightDrawer();
													settingFlag = false;
												}
											});

							ShowAlert = builder.create();
							ShowAlert.show();
						}
					}
				} else {
					strMyInformationErrorMessage = "소속기관 URL에 문제가 발생되었습니다.";
				}

				if (!strMyInformationErrorMessage.equals("")) {
					LC.clickerToast(
						Main.this,
						strMyInformationErrorMessage);
				}
			} catch (JSONException e) {
				LC.clickerToast(
						Main.this,
						"모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
			}
		}

		/**
		 * 메인 화면 좌석 정보 표시
		 */
		private void MainPageListMessg() {
			// Seat actions appear only with a real seat id, and the cancel and lookup texts get
			// this activity as click listener; without one the seat panel is hidden here.
			if (!strClickerSeatID.equals("null") && !strClickerSeatID.equals("")) {
				linearlayoutimageview.setVisibility(View.VISIBLE);

				TextView imgviewseat3 = (TextView) findViewById(R.id.imgviewseat3);
				TextView imgviewseat4 = (TextView) findViewById(R.id.imgviewseat4);

				imgviewseat3.setText("배정취소");
				imgviewseat3.setOnClickListener(Main.this);
				imgviewseat4.setOnClickListener(Main.this);
			} else {
				linearlayoutseat.setVisibility(View.GONE);
			}

			LinearLayout seatHistoryView = (LinearLayout) findViewById(R.id.seatHistoryView);

			// A count of "0" shows the status-line text and, when the favorite feature is on and
			// at least one stored id exists, the favorite and previous buttons, each only with its
			// own id. Otherwise the seat panel shows the room, number and time set by
			// onPostExecute.
			if (strSeatRoomCount.equals("0")) {
				txtRandom.setText(strClickermessage);
				randomLayout.setVisibility(View.VISIBLE);

				TextView favoriteBtn = (TextView) findViewById(R.id.favoriteBtn);
				TextView beforeBtn = (TextView) findViewById(R.id.beforeBtn);

				if (strinfo_favorite_before_seat.equals("true")) {
					// With the feature on but both ids empty, seatHistoryView keeps its current
					// visibility.
					if (!strinfo_favorite_seat_id.equals("") || !strinfo_before_seat_id.equals("")) {
						seatHistoryView.setVisibility(View.VISIBLE);

						if (!strinfo_favorite_seat_id.equals("")) {
							favoriteBtn.setVisibility(View.VISIBLE);
							favoriteBtn.setOnClickListener(Main.this);
						} else {
							favoriteBtn.setVisibility(View.GONE);
						}

						if (!strinfo_before_seat_id.equals("")) {
							beforeBtn.setVisibility(View.VISIBLE);
							beforeBtn.setOnClickListener(Main.this);
						} else {
							beforeBtn.setVisibility(View.GONE);
						}
					}
				} else {
					seatHistoryView.setVisibility(View.GONE);
				}
			} else {
				randomLayout.setVisibility(View.GONE);
				seatHistoryView.setVisibility(View.GONE);
				linearlayoutseat.setVisibility(View.VISIBLE);

				txtseatnumber.setText(strSeatnumber);
				txtseattime.setText(strSeattime);
				txtseatname.setText(strRoomname);
				txtseatnumbertitle.setText(strSeatnumbertitle);
				txtseattimetitle.setText(strSeattimetitle);
			}
		}
	}
	
	/**
	 * Checks whether this device is registered for the smart-ID app; the result sets
	 * AppSingInCheck so the check is not repeated for the same login.
	 */
	private class UserClickerUidCheck_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
        JSONObject jsonobject = null;

        @Override
        protected JSONObject doInBackground(String... urls) {
            try {
                JSONmethod jsonMethod = new JSONmethod();
                jsonobject = jsonMethod.downloadUrl(urls[0], Main.this);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null) {
                    // Both keys are required; an absent one throws and is only logged, leaving
                    // AppSingInCheck false so the next library parse tries again.
                    String strlibSuccess = json.get("libtechAccountSuccess").toString();
                    String strlibPUid = json.get("libtechAccountPhoneUid").toString();
                    
                    // Success "1" with an empty phone UID opens the registration screen; any other
                    // non-null result just marks the check done, and a null result leaves it
                    // unmarked.
                    if (strlibSuccess.equals("1") && strlibPUid.equals("")) {
                    	((LibtechGlobal) getApplication()).AppSingInCheck = true;
                    	
                    	Intent in = new Intent(Main.this, AppRequestCancleManage.class);
                        startActivity(in);
                    } else {
                    	((LibtechGlobal) getApplication()).AppSingInCheck = true;
                    }
                }
            } catch (JSONException e) {
                Log.e(Tag, e.toString());
            }
        }
    }
	
	/**
	 * Handles the seat return; only a status of "0" reloads library and seat data and toasts
	 * success, other statuses stay silent.
	 */
	private class ReadingCancel_AsyncTask extends
			AsyncTask<String, Integer, JSONObject> {

		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				JSONmethod jsonMethod = new JSONmethod();
				jsonobject = jsonMethod.downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		protected void onPostExecute(JSONObject json) {
			try {
				if (json != null) {
					if (!json.isNull("l_communication_status")) {

						String strStatusCode = json.get(
								"l_communication_status").toString();

						if (strStatusCode.equals("0")) {
							// A full reload rebuilds notices, menu and seat panel, which is what
							// clears the returned seat from the screen.
							LibraryClickerInfoRead();

							LC.clickerToast(
									Main.this,
									"배정 취소되었습니다.");
						}
					}
				}
			} catch (JSONException e) {
				LC.clickerToast(
						Main.this,
						"모바일 네트워크 및 서버 네트워크의  연결상태가 좋지 않습니다.");
			}
		}
	}

	/**
	 * Shows the extension result as a dialog; a null response asks the user to try again.
	 */
	private class DoSeatExtend_AsyncTask extends
			AsyncTask<String, Integer, JSONObject> {

		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				JSONmethod jsonMethod = new JSONmethod();
				jsonobject = jsonMethod.downloadUrl(urls[0], Main.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		protected void onPostExecute(JSONObject json) {
			try {
				if (json != null) {
					String message = "";
					
					if (!json.isNull("l_communication_status")) {
						// Status "0" gives a fixed success text; otherwise the server's message is
						// shown after turning "<br />" and "<br/>" into line breaks and removing
						// "</span>", so "A<br />B</span>" becomes "A\nB". Opening span tags are
						// left as they are.
						if (json.get("l_communication_status")
								.toString().equals("0")) {
							message = "연장되었습니다.";
						} else {
							message = json.getString(
									"l_communication_message");

							if (!message.equals("")) {
								message = message.replace("<br />",
										"\n");
								message = message.replace("<br/>",
										"\n");
								message = message.replace("</span>", "");
							}
						}

						// The dialog appears whenever the status key exists, even with an empty
						// message; without the status key nothing is shown.
						AppDialog.Builder builder = new AppDialog.Builder(
								Main.this);
						builder.setTitle(message).setPositiveButton(
								"확인",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ShowAlert.cancel();
									}
								});

						ShowAlert = builder.create();
						ShowAlert.show();
					}
				} else {
					LC.clickerToast(
							Main.this,
							"다시 연장해보시기 바랍니다.");
				}
			} catch (Exception e) {
				LC.clickerToast(
						Main.this,
						"모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
			}
		}
	}

	/**
	 * 셋팅 폼
	 */
	private void SetLoginForm() {

		// Called after the login row was deleted, so these reads return the empty values that mark
		// the guest state.
		clickerUserID = loginDB.SelectLoginData("l_user_id");
		clickerUserPW = loginDB.SelectLoginData("l_user_pw");
		
		((LibtechGlobal) getApplication()).AppSingInCheck = false;
		
		// With AppSingInCheck reset above, the next login runs the registration check again; the
		// seat history row and seat panel are hidden and the guest header and login form shown.
		findViewById(R.id.seatHistoryView).setVisibility(View.GONE);
		
		logoutBtn.setVisibility(View.GONE);
		UserIdInfo.setText("Guest");
		loginText.setText(R.string.loginNotice);
		loginLayout.setVisibility(View.VISIBLE);
		randomLayout.setVisibility(View.VISIBLE);
		linearlayoutseat.setVisibility(View.GONE);
		// "hidden" is written before setChecked(false), so the checkbox listener calls
		// PushService(false) directly instead of PushCheck with "cancle".
		prefs.putSharedPreference(Main.this, "msgDialog", "hidden");

		pushcheckbox.setChecked(false);
		pushcheckbox.setEnabled(false);
		pushSetLayout.setVisibility(View.GONE);
		
		TextView gatestatus = (TextView) findViewById(R.id.gatestatus1);
		gatestatus.setVisibility(View.GONE);
		
		// Same cookie clearing as onResume; after a logout the id read above is empty, so this
		// normally runs.
		if (clickerUserID.equals("")) {
	    	CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
	    	CookieManager cookieManager = CookieManager.getInstance();  
	    	cookieManager.setAcceptCookie(true);
	    	cookieManager.removeSessionCookie();
	    	cookieSyncManager.sync();
		}

	}

	/**
	 * 도서관 정보와 사용자 클리커 정보 읽기 함수를 호출한다.
	 */
	private void LibraryClickerInfoRead() {

		// Shows the progress bar that handler hides after a successful library read; the field is
		// assigned here, so handler depends on this method having run first.
		mainProgressBar = (ProgressBar) findViewById(R.id.mainSetProgressBar);
		mainProgressBar.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			public void run() {
				// The network check runs on a plain thread; on failure the dialog is built on the
				// UI thread and its confirm button closes the activity.
				if (LC.GetNetworkInfo(Main.this) == false) {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowAlert = new AppDialog.Builder(Main.this).setTitle(
									"WiFi 또는 LTE 연결 상태를 확인 후\n"
											+ "앱을 다시 실행하시기 바랍니다.")
									.setPositiveButton("확인",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													finish();
												}
											}).create();
							ShowAlert.show();
						}
					});
				} else {
					// Both requests start without waiting for each other, so their responses can
					// arrive in either order.
					ReadLibraryUserInformation();
					ReadMyInformation();
				}
			}
		}).start();

	}

	/**
	 * 앱 등록 여부 확인
	 */
	private void UserClickerUidCheck() {

		// Registration check URL: id and password pass through GetSpongeEncryptString and then
		// TxtEncodeer; %@4 gets the encrypted "android".
		String serverUrl = ((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST
				+ ((LibtechGlobal) getApplication()).GLOBAL_IDCARD_INFORMATION;

		serverUrl = serverUrl.replace("%@1", LCCommon.TxtEncodeer(LC
				.GetSpongeEncryptString(clickerUserID)));
		serverUrl = serverUrl.replace("%@2", LCCommon.TxtEncodeer(LC
				.GetSpongeEncryptString(clickerUserPW)));
		
		// %@3 uses the phone number when LC can read one, inserted after encryption; otherwise the
		// android id, encrypted and then passed through TxtEncodeer.
		if (!LC.GetUsimRead(this, "phoneNumber").equals("")) {
			serverUrl = serverUrl.replace("%@3", LC
					.GetSpongeEncryptString(LC.GetUsimRead(this, "phoneNumber")));
		} else {
			serverUrl = serverUrl.replace("%@3", LCCommon.TxtEncodeer(
					LC.GetSpongeEncryptString(LC.GetUsimRead(this, "androidId"))));
		}
		
		serverUrl = serverUrl.replace("%@4", LC.GetSpongeEncryptString("android"));
		

		UserClickerUidCheck_AsyncTask atask = new UserClickerUidCheck_AsyncTask();
		atask.execute(serverUrl);

	}

	public boolean isNumeric(String s) {
		return s.replaceAll("[+-]?\\d+", "").equals("");
	}

	public void listViewHeightSet(Adapter adapter, ListView listView) {
		int totalHeight = 0;

		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}

		LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	// a method to resize the height of gridview
	private void resizeGridView(GridView gridView, int gridViewChildCount,
			int columnsNum, String enterRowString) {
		// Sets the grid height to its current height times the row count. Example: 6 items in 4
		// columns give ceil(6 / 4.0) = 2 rows, so a 100 px grid becomes 200 px.
		int items = gridViewChildCount;
		int rows = 0;

		// More than four items also store enterRowString under "enterRow"; four or fewer keep the
		// "empty" written before the adapter was set.
		if (items > 4) {
			prefs.putSharedPreference(Main.this, "enterRow", enterRowString);
		}

		int gridViewHeight = gridView.getHeight();

		// The cast to double keeps the fraction so ceil rounds up; int division would give 1 row
		// for 6 items.
		rows = (int) Math.ceil((double)items / columnsNum);
		
		LayoutParams params = gridView.getLayoutParams();

		// multiply the current gridview height by the number of rows (dependent on the current items number 
		// which related to the number of rows) to get the suitable gridview height.
		params.height = gridViewHeight * rows;
		gridView.setLayoutParams(params);
	}

	/**
	 * Draws the remaining-time ring for the seat: four 100 dp bitmaps layered in four ImageViews
	 * (outline, background ring, time arc, inner line) plus a label with the minutes left.
	 */
	private void DrawCircleGraph(String receiveTime, String stopTime) {

		// 시간 변경시 처리
		String strReceiveTime = receiveTime;
		String strStopTime = stopTime;

		// The hour sits at characters 8 and 9. A "24" hour is rewritten to "00" keeping the first
		// eight characters and characters 10 to 13, so at least 14 are needed, then parsed and
		// moved one day forward, giving midnight at the end of that day.
		String strReceiveTimeHour = strReceiveTime.substring(8, 10);
		String strstopTimeHour = strStopTime.substring(8, 10);

		if (strReceiveTimeHour.equals("24")) { // 시작시간이 24시인 경우
			strReceiveTimeHour = "00";
			strReceiveTime = strReceiveTime.substring(0, 8)
					+ strReceiveTimeHour + strReceiveTime.substring(10, 14);
		}

		if (strstopTimeHour.equals("24")) { // 종료시간이 24시인 경우
			strstopTimeHour = "00";
			strStopTime = strStopTime.substring(0, 8) + strstopTimeHour + strStopTime.substring(10, 14);
		}

		Calendar receiveTimeCal = LC.CalendarFromString(strReceiveTime);
		Calendar stopTimeCal = LC.CalendarFromString(strStopTime);
		// The original arguments are tested here because the local copies were already rewritten.
		if (receiveTime.substring(8, 10).equals("24")) { // 24시는 다음 날 0시
			receiveTimeCal.add(Calendar.DATE, 1);
		}
		if (stopTime.substring(8, 10).equals("24")) {
			stopTimeCal.add(Calendar.DATE, 1);
		}

		// 현재일자 획득
		Calendar cal = Calendar.getInstance();

		// Both durations are in whole minutes, since the long millisecond difference is divided as
		// integers before rounding; iRemain is measured from the current time.
		int iTotalTime = Math.round((stopTimeCal.getTimeInMillis() - receiveTimeCal
				.getTimeInMillis()) / 1000 / 60); // 전체 시간(분)

		int iRemain = Math.round((stopTimeCal.getTimeInMillis() - cal
				.getTimeInMillis()) / 1000 / 60); // 남은 시간(분)

		Float floatTotalTime = (float) iTotalTime; // int -> float 로 형변환
		Float floatRemainTime = (float) iRemain;

		ImageView iBackView = (ImageView) findViewById(R.id.outlineImageView); // 테두리 부분
		ImageView imageView = (ImageView) findViewById(R.id.graphImageview); // 실제 움직이는 부분 좌석배정시간
		ImageView backView = (ImageView) findViewById(R.id.backgroundImageView); // 백그라운드 부분
		ImageView inlineView = (ImageView) findViewById(R.id.inlineImageview);
		
		Bitmap bitmap = Bitmap.createBitmap(dpToPx(Main.this, 100), dpToPx(Main.this, 100), Config.ARGB_8888);// 비트맵생성 : 실제 움직이는 부분
		Bitmap background = Bitmap.createBitmap(dpToPx(Main.this, 100), dpToPx(Main.this, 100), Config.ARGB_8888);// 비트맵생성 : 백그라운드 부분
		Bitmap iBackgroud = Bitmap.createBitmap(dpToPx(Main.this, 100), dpToPx(Main.this, 100), Config.ARGB_8888);// 비트맵생성 : 테두리 부분
		Bitmap inlineBitmap = Bitmap.createBitmap(dpToPx(Main.this, 100), dpToPx(Main.this, 100), Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap); // 비트맵과 관련됨. : 실제 움직이는 부분
		Canvas backCanvas = new Canvas(background); // 비트맵과 관련됨. : 백그라운드 부분
		Canvas iBackCanvas = new Canvas(iBackgroud); // 비트맵과 관련됨. : 테두리 부분
		Canvas inlineCanvas = new Canvas(inlineBitmap); // 비트맵과 관련됨. : inline 부분 (테두리를 보여주기 위함)

		// The remaining share is scaled to 0 to 10 and rounded to one decimal by formatting;
		// String.format uses the default locale, so a comma decimal separator is turned back into
		// a dot before parsing.
		float change = (floatRemainTime / floatTotalTime) * 10;
		String ChangeFloat = String.format("%.1f", change);
		ChangeFloat = ChangeFloat.replace(",", ".");

		float angle = Float.parseFloat(ChangeFloat);

		// Times 36 turns tenths into degrees, so the arc moves in 3.6 degree steps. Example: 240
		// minutes total and 60 left give 2.5, angle 90, and the arc sweeps 360 - 90 = 270 degrees
		// clockwise from the top (-90). Math.abs makes a negative share, after the stop time,
		// count like the positive one.
		angle = angle * 36;

		angle = Math.abs(angle); // 백그라운드 부분

		Paint iBackPaint = new Paint(); // 테두리
		iBackPaint.setAntiAlias(true);
		iBackPaint.setStyle(Style.STROKE);
		iBackPaint.setStrokeWidth(fDpToPx(Main.this, 1));
		iBackPaint.setAlpha(0); // 투명도 설정
		iBackPaint.setColor(Color.rgb(150, 60, 186)); // 렉트의 컬러설정

		Paint backPaint = new Paint(); // 배경 노란색
		backPaint.setAntiAlias(true);
		backPaint.setStyle(Style.STROKE);
		backPaint.setStrokeWidth(fDpToPx(Main.this, 11));
		backPaint.setAlpha(0); // 투명도 설정
		backPaint.setColor(Color.rgb(253, 205, 2)); // 렉트의 컬러설정

		Paint paint = new Paint(); // 실제 움직이는 흰색 원 부분
		paint.setAntiAlias(true);// 외곽선을 부드럽게 그려줌.
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(fDpToPx(Main.this, 11));
		paint.setAlpha(0); // 투명도 설정
		paint.setColor(Color.rgb(254, 252, 244)); // 렉트의 컬러설정

		Paint inlinePaint = new Paint(); // 실선
		inlinePaint.setAntiAlias(true);
		inlinePaint.setStyle(Style.STROKE);
		inlinePaint.setStrokeWidth(fDpToPx(Main.this, 1));
		inlinePaint.setAlpha(0); // 투명도 설정
		inlinePaint.setColor(Color.rgb(150, 60, 186)); // 렉트의 컬러설정
		
		// Rectangles are given in dp and converted with dpToPx; the outline box is largest, the
		// background and time arc share one box, and the inner line sits about 6 dp inside it.
		RectF iBackRec = new RectF(dpToPx(Main.this, 12), dpToPx(Main.this, 4), dpToPx(Main.this, 90), dpToPx(Main.this, 81));// 테두리 부분
		RectF backRec = new RectF(dpToPx(Main.this, 18), dpToPx(Main.this, 10), dpToPx(Main.this, 84), dpToPx(Main.this, 75));// 백그라운드 부분
		RectF rec = new RectF(dpToPx(Main.this, 18), dpToPx(Main.this, 10), dpToPx(Main.this, 84), dpToPx(Main.this, 75));// 실제 좌석시간 보여지는 하얀색
		RectF rec2 = new RectF(dpToPx(Main.this, 24), dpToPx(Main.this, 16), dpToPx(Main.this, 78), dpToPx(Main.this, 70));// inline 부분
	
		/*
		 * dpToPx : 디바이스의 DPI(dots per inch)를 사용하여 dp를 px로 변환.
		*/

		canvas.drawArc(rec, -90, 360 - angle, false, paint);// 실제 움직이는 부분

		// These three layers are full circles; only the time arc depends on the seat times.
		inlineCanvas.drawArc(rec2, -90, 360, false, inlinePaint);// inline 부분 (테두리를 보여주기 위함)

		backCanvas.drawArc(backRec, -90, 360, false, backPaint); // 백그라운드 부분

		iBackCanvas.drawArc(iBackRec, -90, 360, false, iBackPaint); // 테두리 부분

		imageView.setImageBitmap(bitmap);
		backView.setImageBitmap(background);
		iBackView.setImageBitmap(iBackgroud);
		inlineView.setImageBitmap(inlineBitmap); // inline 부분 (테두리를 보여주기 위함)

		TextView spareTime = (TextView) findViewById(R.id.spareTime);
		// The label shows iRemain with the remaining-minutes wording split over two lines.
		String timeString = iRemain + "분\n" + "남음";
		spareTime.setText(timeString);
	}

	/**
	 * Converts with the horizontal physical dpi over DENSITY_DEFAULT (160). Example: xdpi 320
	 * turns 100 dp into 200 px.
	 */
	public static int dpToPx(Context context, int dp) {
		return Math.round(dp
				* (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Same formula, but the rounded result is returned as a float.
	 */
	public static float fDpToPx(Context context, float dp) {
		return Math.round(dp
				* (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action starts a search; it matches the search button but also
		// sets a "검색" title. It returns false either way, so the event is not consumed.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			String searchKey = ((EditText) findViewById(R.id.findTxt)).getText()
					.toString().trim();

			Intent i2 = new Intent(Main.this, ClickerWebView.class);
			i2.putExtra("searchpoint", LC.BookSearchType);
			i2.putExtra("customtitle", "검색");
			i2.putExtra("searchKey", searchKey);
			i2.putExtra("userid", clickerUserID);
			i2.putExtra("userpw", clickerUserPW);
			startActivity(i2);
		}
		
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key order: first close a drawer opened by code, then require two presses within two
		// seconds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!settingFlag) {
				mSlidingMenu.toggleRightDrawer();
				settingFlag = true;
				return false;
			}
			
			if (!mFlag) {
				LC.clickerToast(Main.this,
						"'뒤로' 버튼 한번 더 누르면 종료됩니다.");
				mFlag = true;
				// Message 0 after 2000 ms resets mFlag, which makes the window for the second
				// press two seconds long.
				backHandler.sendEmptyMessageDelayed(0, 2000);
				return false;
			} else {
				// The second press moves the task to the back and calls LC.Exit, after which the
				// key still falls through to super.onKeyDown.
				moveTaskToBack(true);
				LC.Exit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Main-thread handler used only to hide the progress bar; it ignores the message contents.
     */
    Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// mainProgressBar is assigned in LibraryClickerInfoRead, which runs before any message
			// can be sent here.
			mainProgressBar.setVisibility(View.GONE);
		}
	};
}
