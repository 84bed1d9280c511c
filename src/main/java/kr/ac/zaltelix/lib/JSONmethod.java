/*
 * Performs a blocking HTTP GET, reads the whole response body and parses it as one JSON object.
 * Failures propagate to the caller as exceptions.
 */
package kr.ac.zaltelix.lib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONmethod {

	public JSONObject downloadUrl(String strUrl, Context context) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
		// Connecting and reading each give up after 10 seconds and throw to the caller.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setUseCaches(false);
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int cnt;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((cnt = is.read(data)) > 0) {
				out.write(data, 0, cnt);
			}
			is.close();
			// The body is decoded as UTF-8; a body that is not a JSON object throws.
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			// Runs even when reading or parsing throws.
			conn.disconnect();
		}
	}
}
