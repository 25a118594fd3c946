package com.cynotro.tools.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helpers only; nothing is kept between calls.
 */
public class HttpUtils {

	/**
	 * GETs the url; the body, or null on any failure or a status other than 200.
	 */
	public static String getWebContentByGet(String url, int connectTimeout, int readTimeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are in milliseconds.
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			// A non-200 status returns before the body is read; the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The whole body is gathered first, so a UTF-8 character split across two reads still
			// decodes intact.
			return out.toString("UTF-8");
		} catch (Exception e) {
			XMLog.v("get failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
