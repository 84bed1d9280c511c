/*
 * Stores and reads string settings in the app-private "LibtechPref" file; an unset key reads as
 * "", and each put commits synchronously before it returns.
 */
package kr.ac.zaltelix.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

	static final String PREF_NAME = "LibtechPref";

	public String getSharedPreference(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	public void putSharedPreference(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
