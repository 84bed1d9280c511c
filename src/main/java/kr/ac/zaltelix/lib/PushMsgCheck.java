/*
 * Turns push notifications on or off for the logged-in device. PushCheck asks the user through an
 * AppDialog and calls PushService when the user confirms. PushService sends the setting along with
 * the saved id, password and device uid. It records the setting in the push preference only when
 * the server reports success. PushService runs the request on the calling thread.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.content.DialogInterface;

import org.json.JSONObject;

public class PushMsgCheck {

	static final String PUSH_SETTING_URL = "/Clicker/PushSetting?userid=%@1&userpass=%@2&deviceuid=%@3&push=%@4";

	LCCommon LC = new LCCommon();
	SharedPreference prefs = new SharedPreference();

	public void PushCheck(final Activity act, final String mode) {
		// Any mode other than "add" means turning push off.
		final boolean on = mode.equals("add");
		String message = on ? "푸시 알림을 받으시겠습니까?" : "푸시 알림을 해제하시겠습니까?";
		new AppDialog.Builder(act)
				.setTitle(message)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PushService(act, on);
					}
				})
				.setNegativeButton("취소", null)
				.create().show();
	}

	public void PushService(Activity act, boolean on) {
		LoginDBAdapter loginDB = new LoginDBAdapter(act);
		String DeviceUid = LC.GetUsimRead(act, "phoneNumber");
		if (DeviceUid.equals("")) {
			DeviceUid = LC.GetUsimRead(act, "androidId");
		}
		String url = ((LibtechGlobal) act.getApplication()).GLOBAL_STRING_USER_HOST + PUSH_SETTING_URL;
		url = url.replace("%@1", LCCommon.TxtEncodeer(loginDB.SelectLoginData("l_user_id")));
		url = url.replace("%@2", LCCommon.TxtEncodeer(loginDB.SelectLoginData("l_user_pw")));
		url = url.replace("%@3", LCCommon.TxtEncodeer(DeviceUid));
		// Sent as the literal text true or false.
		url = url.replace("%@4", on ? "true" : "false");

		JSONObject json = JSONfunctions.getJSONfromURL(url, act);
		if (json == null) {
			LC.clickerToast(act, "소속기관 URL에 문제가 발생되었습니다.");
			return;
		}
		// Only status "0" saves the preference and shows the message; any other status changes
		// nothing and shows nothing.
		if (json.optString("l_communication_status").equals("0")) {
			prefs.putSharedPreference(act, "push", on ? "true" : "false");
			LC.clickerToast(act, json.optString("l_communication_message"));
		}
	}
}
