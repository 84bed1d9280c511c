/*
 * Shows the push messages stored on the server for the logged-in user. onCreate builds the list
 * URL from the saved id and password and starts a background download. onPostExecute then does one
 * of three things: shows the server's message, shows the empty text, or binds the title, message
 * and date of each entry to the list.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPushList extends Activity {
	LCCommon LC = new LCCommon();
	static final String g_clicker_push_list = "/Clicker/PushList?userid=%@1&userpass=%@2";
	ListView pushList;
	TextView emptyTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;

		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		pushList = (ListView) findViewById(R.id.pushList);
		emptyTxt = (TextView) findViewById(R.id.emptyTxt);

		LoginDBAdapter dbAdapter = new LoginDBAdapter(this);
		String userid = dbAdapter.SelectLoginData("l_user_id");
		String userpw = dbAdapter.SelectLoginData("l_user_pw");

		String serverURL = ((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST + g_clicker_push_list;
		serverURL = serverURL.replace("%@1", LCCommon.TxtEncodeer(userid));
		serverURL = serverURL.replace("%@2", LCCommon.TxtEncodeer(userpw));
		new ReadPushList_AsyncTask().execute(serverURL);
	}

	private class ReadPushList_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				// An exception is logged and leaves jsonobject null, which is handled as a network
				// failure.
				jsonobject = new JSONmethod().downloadUrl(urls[0], MyPushList.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if (json == null) {
				LC.clickerToast(MyPushList.this, "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
				return;
			}
			try {
				// Only status "0" continues. Otherwise the server message is shown and both views
				// keep their layout state.
				if (!json.optString("l_communication_status").equals("0")) {
					LC.clickerToast(MyPushList.this, json.optString("l_communication_message"));
					return;
				}
				ArrayList<HashMap<String, String>> PushArray = new ArrayList<HashMap<String, String>>();
				// optJSONArray returns null when PushDatas is missing, and the loop condition then
				// treats it as empty instead of throwing.
				JSONArray pushs = json.optJSONArray("PushDatas");
				for (int i = 0; pushs != null && i < pushs.length(); i++) {
					JSONObject push = pushs.getJSONObject(i);
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("l_title", push.optString("l_title"));
					item.put("l_message", push.optString("l_message"));
					item.put("l_date", push.optString("l_date"));
					PushArray.add(item);
				}
				// An empty result hides the list and shows emptyTxt. A non-empty result binds the
				// adapter without changing either view's visibility.
				if (PushArray.size() == 0) {
					pushList.setVisibility(View.GONE);
					emptyTxt.setVisibility(View.VISIBLE);
				} else {
					pushList.setAdapter(new SimpleAdapter(MyPushList.this, PushArray, R.layout.mypushlist_row,
							new String[]{"l_title", "l_message", "l_date"},
							new int[]{R.id.pushTitle, R.id.pushMessage, R.id.pushDate}));
				}
			} catch (Exception e) {
				// Catches failures such as getJSONObject meeting an entry that is not an object.
				Log.e("MyPushList", e.toString());
			}
		}
	}
}
