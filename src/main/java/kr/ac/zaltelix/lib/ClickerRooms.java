/*
 * Lists reading rooms with their free and total seat counts, and opens ClickerWebView for the room
 * that is tapped. The intent may carry a title, a group code that filters the rooms, and a beacon
 * id that is passed on to the web view. onCreate starts a download of the brief room information.
 * onPostExecute refills RoomArray and binds it to the list. The click handler reads RoomArray by
 * position, so the list and RoomArray must stay in the same order.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClickerRooms extends Activity {
	LCCommon LC = new LCCommon();
	ListView roomList;
	/**
	 * Empty means no filter; it is set only from the groupcode extra.
	 */
	String groupCode = "";
	String beaconID = "";
	ArrayList<HashMap<String, String>> RoomArray = new ArrayList<HashMap<String, String>>();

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

		Intent intent = getIntent();
		if (intent.getStringExtra("title") != null) {
			((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
		}
		if (intent.getStringExtra("groupcode") != null) {
			groupCode = intent.getStringExtra("groupcode");
		}
		if (intent.getStringExtra("beaconid") != null) {
			beaconID = intent.getStringExtra("beaconid");
		}

		roomList = (ListView) findViewById(R.id.roomList);
		roomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				Intent actIntent = new Intent(ClickerRooms.this, ClickerWebView.class);
				actIntent.putExtra("searchpoint", LC.ReadingRoomType);
				// pos indexes RoomArray directly, and RoomArray holds only the rooms that passed
				// the group filter.
				actIntent.putExtra("id", RoomArray.get(pos).get("l_id"));
				actIntent.putExtra("customtitle", RoomArray.get(pos).get("l_room_name"));
				actIntent.putExtra("beaconid", beaconID);
				startActivity(actIntent);
			}
		});

		String serverURL = ((LibtechGlobal) getApplication()).GLOBAL_STRING_USER_HOST
				+ ((LibtechGlobal) getApplication()).g_clicker_get_reading_room_brief_information;
		new ReadRooms_AsyncTask().execute(serverURL);
	}

	private class ReadRooms_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
		JSONObject jsonobject = null;

		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				jsonobject = new JSONmethod().downloadUrl(urls[0], ClickerRooms.this);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return jsonobject;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if (json == null) {
				LC.clickerToast(ClickerRooms.this, "모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.");
				return;
			}
			try {
				// Any status other than "0", including a missing one, shows the server message and
				// leaves RoomArray and the list unchanged.
				if (!json.optString("l_communication_status").equals("0")) {
					LC.clickerToast(ClickerRooms.this, json.optString("l_communication_message"));
					return;
				}
				// Cleared before refilling, so a repeated load does not append duplicates.
				RoomArray.clear();
				// getJSONArray throws when ReadingRoomDatas is absent; the catch below logs it.
				JSONArray rooms = json.getJSONArray("ReadingRoomDatas");
				for (int i = 0; i < rooms.length(); i++) {
					JSONObject room = rooms.getJSONObject(i);
					// A room is skipped only when a group code was given and it differs from the
					// room's l_group_code.
					if (!groupCode.equals("") && !groupCode.equals(room.optString("l_group_code"))) {
						continue;
					}
					int total = room.optInt("l_seat_total");
					int use = room.optInt("l_seat_use");
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("l_id", room.optString("l_id"));
					item.put("l_room_name", room.optString("l_room_name"));
					// Free seats are total minus used: a total of 80 with 65 in use gives "잔여 15 /
					// 전체 80석". A missing number reads as 0.
					item.put("seat", "잔여 " + (total - use) + " / 전체 " + total + "석");
					RoomArray.add(item);
				}
				roomList.setAdapter(new SimpleAdapter(ClickerRooms.this, RoomArray, R.layout.rooms_row,
						new String[]{"l_room_name", "seat"}, new int[]{R.id.roomName, R.id.roomSeat}));
				// An empty result still gets an adapter, so the list is cleared before the message
				// is shown.
				if (RoomArray.size() == 0) {
					LC.clickerToast(ClickerRooms.this, "이용할 수 있는 열람실이 없습니다.");
				}
			} catch (Exception e) {
				Log.e("ClickerRooms", e.toString());
			}
		}
	}
}
