/*
 * Passes its arguments unchanged to JSONfunctions.getJSONfromURL and returns that result,
 * including null on failure.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;

import org.json.JSONObject;

public class JSONfunctionsHttpGet {

	public static JSONObject getJSONfromURL(String url, Activity act) {
		return JSONfunctions.getJSONfromURL(url, act);
	}
}
