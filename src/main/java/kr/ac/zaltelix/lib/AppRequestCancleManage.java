/*
 * Shows whether this device is the one registered for the mobile student ID, and lets the user
 * register or release it. onCreate reads the saved login id and password, picks the device uid
 * (the phone number, or the Android id when that is empty) and starts a "check" task. The request
 * and cancel buttons start tasks of the same class, each with its own URL template. Every result
 * passes through onPostExecute, which either shows the server's message or calls ShowState to
 * decide which button is visible. deviceUid is set before the first task starts, because ShowState
 * compares against it.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

public class AppRequestCancleManage extends Activity {
	LCCommon LC = new LCCommon();
	static final String GLOBAL_IDCARD_REQUEST = "/Account/RequestAccountPhoneUid?userid=%@1&userpass=%@2&phoneuid=%@3&devicename=%@4";
	static final String GLOBAL_IDCARD_CANCEL = "/Account/CancelAccountPhoneUid?userid=%@1&userpass=%@2&phoneuid=%@3&devicename=%@4";
	String clickerUserID = "";
	String clickerUserPW = "";
	String deviceUid = "";
	TextView stateTxt;
	Button requestBtn;
	Button cancelBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LC.MenuSetting(this);
		// Adds this screen to the shared Main.actList and gives LC a reference to the same list.
		Main.actList.add(this);
		LC.actLists = Main.actList;
		setContentView(R.layout.apprequestcanclemanage);

		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		stateTxt = (TextView) findViewById(R.id.stateTxt);
		requestBtn = (Button) findViewById(R.id.requestBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		requestBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Account_AsyncTask("request").execute(BuildAccountUrl(GLOBAL_IDCARD_REQUEST));
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Account_AsyncTask("cancel").execute(BuildAccountUrl(GLOBAL_IDCARD_CANCEL));
			}
		});

		LoginDBAdapter dbAdapter = new LoginDBAdapter(this);
		clickerUserID = dbAdapter.SelectLoginData("l_user_id");
		clickerUserPW = dbAdapter.SelectLoginData("l_user_pw");

		// Falls back to the Android id when reading the phone number returns empty;
		// BuildAccountUrl uses the same order for %@3.
		deviceUid = LC.GetUsimRead(this, "phoneNumber");
		if (deviceUid.equals("")) {
			deviceUid = LC.GetUsimRead(this, "androidId");
		}

		// Initial state query; the buttons keep their layout visibility until this result reaches
		// ShowState.
		new Account_AsyncTask("check").execute(BuildAccountUrl(((LibtechGlobal) getApplication()).GLOBAL_IDCARD_INFORMATION));
	}

	// Main.UserClickerUidCheck 와 같은 방식으로 URL을 만든다.
	private String BuildAccountUrl(String template) {
		// Each placeholder is replaced with a value from GetSpongeEncryptString. %@1, %@2 and the
		// Android-id form of %@3 are also passed through TxtEncodeer, while the phone-number form
		// of %@3 and %@4 are inserted without it.
		String serverUrl = ((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST + template;
		serverUrl = serverUrl.replace("%@1", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserID)));
		serverUrl = serverUrl.replace("%@2", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(clickerUserPW)));
		if (!LC.GetUsimRead(this, "phoneNumber").equals("")) {
			serverUrl = serverUrl.replace("%@3", LC.GetSpongeEncryptString(LC.GetUsimRead(this, "phoneNumber")));
		} else {
			serverUrl = serverUrl.replace("%@3", LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(LC.GetUsimRead(this, "androidId"))));
		}
		serverUrl = serverUrl.replace("%@4", LC.GetSpongeEncryptString("android"));
		return serverUrl;
	}

	/**
	 * Three cases. An empty uid means no device is registered, so the request button is shown. A
	 * uid equal to deviceUid means this device is registered, so the cancel button is shown. Any
	 * other uid means another device is registered, so the request button is shown and this device
	 * can take over.
	 */
	private void ShowState(String registeredUid) {
		if (registeredUid.equals("")) {
			stateTxt.setText("모바일 학생증 기기로 등록된 기기가 없습니다.");
			requestBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
		} else if (registeredUid.equals(deviceUid)) {
			stateTxt.setText("이 기기가 모바일 학생증 기기로 등록되어 있습니다.");
			requestBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			stateTxt.setText("다른 기기가 모바일 학생증 기기로 등록되어 있습니다.");
			requestBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The task string decides the post-processing: "check" only displays the state, while
	 * "request" and "cancel" also save the resulting uid.
	 */
	private class Account_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;
		String task;

		Account_AsyncTask(String task) {
			this.task = task;
		}

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				// An exception is logged and leaves jsonobject null, which onPostExecute treats as
				// a network failure.
				jsonobject = new JSONmethod().downloadUrl(urls[0], AppRequestCancleManage.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if (json == null) {
				LC.clickerToast(AppRequestCancleManage.this, "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
				return;
			}
			String message = json.optString("l_communication_message");
			// Only a libtechAccountSuccess value of exactly "1" counts as success; a missing key
			// reads as "" and shows the server message.
			if (!json.optString("libtechAccountSuccess").equals("1")) {
				LC.clickerToast(AppRequestCancleManage.this, message);
				return;
			}
			if (task.equals("check")) {
				// The server's uid is passed through GetSpongeDecryptString before ShowState
				// compares it with deviceUid.
				ShowState(LC.GetSpongeDecryptString(json.optString("libtechAccountPhoneUid")));
			} else {
				// After a request, this device's uid is saved and shown as registered. After a
				// cancel, an empty uid is saved, so ShowState takes its first case and the request
				// button reappears.
				String uid = task.equals("request") ? deviceUid : "";
				LC.ClickerUserUidSave(AppRequestCancleManage.this, uid);
				LC.clickerToast(AppRequestCancleManage.this, message);
				ShowState(uid);
			}
		}
	}
}
