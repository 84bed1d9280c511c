/*
 * Sends a blocking login request on the calling thread. On success it stores the credentials,
 * saves the returned profile, optionally enables push, and may open Main. The id and password are
 * encrypted only when the loginEncrypt preference is "yes". The device uid is the phone number, or
 * the Android id when that is empty. The database keeps the id and password as typed, not the
 * encrypted form.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public class Login {

	static final String LOGIN_URL = "/Clicker/UserLogin?userid=%@1&userpass=%@2&gubun=%@3&deviceuid=%@4";

	LCCommon LC = new LCCommon();
	SharedPreference prefs = new SharedPreference();

	public void UserLogin(Activity act, String id, String pw, String gubun, String push, String flag) {
		String sendId = id;
		String sendPw = pw;
		if (prefs.getSharedPreference(act, "loginEncrypt").equals("yes")) {
			sendId = LC.GetSpongeEncryptString(id);
			sendPw = LC.GetSpongeEncryptString(pw);
		}
		String DeviceUid = LC.GetUsimRead(act, "phoneNumber");
		if (DeviceUid.equals("")) {
			DeviceUid = LC.GetUsimRead(act, "androidId");
		}
		String url = ((LibtechGlobal) act.getApplication()).GLOBAL_STRING_USER_HOST + LOGIN_URL;
		url = url.replace("%@1", LCCommon.TxtEncodeer(sendId));
		url = url.replace("%@2", LCCommon.TxtEncodeer(sendPw));
		url = url.replace("%@3", gubun);
		url = url.replace("%@4", LCCommon.TxtEncodeer(DeviceUid));

		JSONObject json = JSONfunctions.getJSONfromURL(url, act);
		// A null result covers any connection or parse failure.
		if (json == null) {
			LC.clickerToast(act, "소속기관 URL에 문제가 발생되었습니다.");
			return;
		}
		// Status "0" means success. Any other value, or none, stops here with the server message
		// and nothing is saved.
		if (!json.optString("l_communication_status").equals("0")) {
			LC.clickerToast(act, json.optString("l_communication_message"));
			return;
		}

		// Replaces any earlier login row, so other screens read this id and password from then on.
		new LoginDBAdapter(act).InsertLoginData(id, pw);
		LC.LocalFileSave(act, json.optString("l_user_id"), pw, json.optString("l_user_name"),
				json.optString("l_user_phone_number"), json.optString("l_user_depart"),
				json.optString("l_user_depart_name"), json.optString("l_user_system_level"),
				json.optString("l_user_system_status_code"), json.optString("l_user_level"),
				json.optString("l_user_status"), json.optString("l_user_admin"));
		LC.clickerToast(act, "[" + json.optString("l_user_name") + "]님 로그인되었습니다.");

		if (push.equals("pushyes")) {
			new PushMsgCheck().PushService(act, true);
		}

		// Any flag other than "true" closes the calling screen and opens Main without animation;
		// "true" leaves the caller open.
		if (!flag.equals("true")) {
			Intent intent = new Intent(act, Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			act.finish();
			act.startActivity(intent);
		}
	}
}
