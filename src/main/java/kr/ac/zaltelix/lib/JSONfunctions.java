/*
 * Runs a synchronous JSON download on the caller's thread. Any failure is logged and returns null
 * instead of throwing, so callers only need a null check.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class JSONfunctions {

	public static JSONObject getJSONfromURL(String url, Activity act) {
		try {
			return new JSONmethod().downloadUrl(url, act);
		} catch (Exception e) {
			Log.e("JSONfunctions", e.toString());
			return null;
		}
	}
}
