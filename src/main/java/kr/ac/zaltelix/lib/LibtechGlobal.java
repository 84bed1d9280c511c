/*
 * The application object. It holds the server host, the library name, the URL templates that
 * screens fill in, and flags shared across screens. onCreate loads the host and name from string
 * resources, so they are set only once the application has been created. It also counts started
 * activities to track whether the app is in front, has just returned, or is in the background.
 * getAppStatus reports that state, and get() casts any context's application to this class.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class LibtechGlobal extends Application {

	/**
	 * Empty until onCreate reads R.string.user_host; screens append a template to it to build a
	 * request URL.
	 */
	public String GLOBAL_STRING_USER_HOST = "";
	public String GLOBAL_STRING_LIBRARYCODE = "zaltelix";
	public String GLOBAL_STRING_LIBRARYNAME = "";

	public String g_clicker_my_information = "/Clicker/GetMyInformation?userid=%@1&userpass=%@2&gubun=%@3&encrypt=%@4&phone=%@5";
	public String g_clicker_release_reading_cancel = "/Clicker/ReleaseReadingSeat?seatid=%@1&userid=%@2&userpass=%@3";
	public String g_clicker_seat_extend = "/Clicker/ExtendReadingSeat?seatid=%@1&userid=%@2&userpass=%@3&wifi=%@4&cancel=%@5&wifimac=%@6&token=%@7";
	public String Wifi_Confirm_Menu_Action = "/Clicker/WifiConfirm?userid=%@1&userpass=%@2&devicename=%@3&deviceuid=%@4&ssid=%@5&wifimac=%@6&token=%@7";
	public String GROUPCODE_WIFI_ACTION = "/Clicker/GroupWifiAction?groupcode=%@1&userid=%@2&userpass=%@3";
	public String Get_Clicker_Token_URL = "/Clicker/GetClickerToken?userid=%@1&deviceuid=%@2";
	public String GLOBAL_IDCARD_INFORMATION = "/Account/GetAccountPhoneUid?userid=%@1&userpass=%@2&phoneuid=%@3&devicename=%@4";
	public String GLOBAL_BEACON_JSONURL = "/Clicker/BeaconAction?uuid=%@1&group=%@2&userid=%@3&userpass=%@4&vendor=%@5&major=%@6&minor=%@7&accuracy=%@8&wifi=%@9&wifimac=%@w&token=%@t";
	public String g_clicker_get_reading_room_brief_information = "/Clicker/GetReadingRoomBriefInformation";
	public String g_clicker_client_configuration = "/Clicker/GetClickerClientConfiguration";
	public String g_clicker_release_reading_seat = "/Clicker/MySeatMobile/%@1?userid=%@2&userpass=%@3&beacon=%@4&Guid=%@5&WiFi=%@6&WifiMac=%@7&Token=%@8&RequestDateTime=%@9";
	public String g_clicker_timetable = "/Clicker/TimeTableMobile?userid=%@1&userpass=%@2&Guid=%@3";

	public String Flag_Token_Secure = "false";
	public String Return_Wifi_Mac_Address = "false";
	public boolean AppSingInCheck = false;
	public String MainPopUpCheckDate = "";

	public enum AppStatus { BACKGROUND, RETURNED_TO_FOREGROUND, FOREGROUND }

	/**
	 * Starts as FOREGROUND, so the first activity start after launch is not reported as a return.
	 */
	private AppStatus mAppStatus = AppStatus.FOREGROUND;
	/**
	 * The number of activities app-wide that have been started and not yet stopped.
	 */
	private int startedActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		GLOBAL_STRING_USER_HOST = getString(R.string.user_host);
		GLOBAL_STRING_LIBRARYNAME = getString(R.string.app_name);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity activity) {
				startedActivities++;
				// A return is reported only when the count goes from 0 to 1 after a background
				// period. Any other start sets FOREGROUND, so the returned state lasts only until
				// the next activity start.
				if (startedActivities == 1 && mAppStatus == AppStatus.BACKGROUND) {
					mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
				} else {
					mAppStatus = AppStatus.FOREGROUND;
				}
			}

			public void onActivityStopped(Activity activity) {
				startedActivities--;
				if (startedActivities == 0) {
					mAppStatus = AppStatus.BACKGROUND;
				}
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	public static LibtechGlobal get(Context context) {
		return (LibtechGlobal) context.getApplicationContext();
	}

	public AppStatus getAppStatus() {
		return mAppStatus;
	}
}
