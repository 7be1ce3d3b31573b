/*
 * Singleton used by the request threads. callId makes a per-request id, and sigInformation builds
 * the text that callers hash into api_sig. postData sends a JSON body and reads the reply as
 * UTF-8. The counter is static and atomic, so ids stay distinct across threads within the same
 * millisecond.
 */
package com.zalvatro.methods;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * 与服务器交互的公共部分：请求编号、签名文本和JSON的POST。
 * 签名文本为按参数名排序的"名=值"，以"&"连接，值为null的参数不参与（JSON里也没有它）；
 * api_sig是它的MD5。
 */
public class PostStandardData {

	private static final String TAG = PostStandardData.class.getSimpleName();
	private static final int TIMEOUT = 10000;
	private static PostStandardData instance;
	private static final AtomicLong sequence = new AtomicLong();

	public static synchronized PostStandardData instance(Context context) {
		if (null == instance) {
			instance = new PostStandardData();
		}
		return instance;
	}

	/**
	 * 每次请求一个新的编号
	 */
	public String callId() {
		// The millisecond time followed by the counter, e.g. time 1000 and the third call give
		// "10003"; the counter keeps growing for the life of the process.
		return System.currentTimeMillis() + "" + sequence.incrementAndGet();
	}

	public String sigInformation(Map<String, String> paramMap) {
		StringBuilder builder = new StringBuilder();
		// Copying into a TreeMap sorts the keys in String order, so the caller's map order does
		// not matter; e.g. {user_id=7, call_id=9} gives "call_id=9&user_id=7".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(paramMap).entrySet()) {
			if (entry.getValue() == null) continue;
			if (builder.length() > 0) builder.append('&');
			builder.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return builder.toString();
	}

	/**
	 * POST一个JSON对象，返回服务器的回复；任何失败都返回"ERROR"
	 */
	public String postData(JSONObject obj, URL url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(obj.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, returns ERROR without reading
			// the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "ERROR";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "post失败" + e);
			return "ERROR";
		} finally {
			// disconnect runs on every path, including the early ERROR return.
			if (connection != null) connection.disconnect();
		}
	}
}
