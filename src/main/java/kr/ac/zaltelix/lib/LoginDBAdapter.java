/*
 * Stores the logged-in user's id and password in the SQLite table login. InsertLoginData deletes
 * every row before inserting, so the table holds at most one row. SelectLoginData reads the
 * requested column from the first row.
 */
package kr.ac.zaltelix.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 로그인한 이용자 정보 (l_user_id, l_user_pw)
public class LoginDBAdapter {

	private static final String DATABASE_NAME = "libtech_login.db";
	private static final String TABLE_NAME = "login";

	private final DatabaseHelper dbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (l_user_id TEXT, l_user_pw TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public LoginDBAdapter(Context context) {
		// Uses the application context, so the helper does not keep a reference to an activity.
		dbHelper = new DatabaseHelper(context.getApplicationContext());
	}

	public String SelectLoginData(String column) {
		String result = "";
		// The argument is used as a column name, so it must be l_user_id or l_user_pw; an unknown
		// name makes the query throw.
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, new String[] { column }, null, null, null, null, null);
		// No row, or a NULL value, returns "", which callers treat as not logged in.
		if (cursor.moveToFirst() && cursor.getString(0) != null) {
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}

	public void InsertLoginData(String userId, String userPw) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Clearing first keeps a single row, so moveToFirst in SelectLoginData finds the latest
		// login.
		db.delete(TABLE_NAME, null, null);
		ContentValues values = new ContentValues();
		values.put("l_user_id", userId);
		values.put("l_user_pw", userPw);
		db.insert(TABLE_NAME, null, values);
	}

	public void DeleteLoginData() {
		dbHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
	}
}
