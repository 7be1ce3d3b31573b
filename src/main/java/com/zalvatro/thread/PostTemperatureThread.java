/*
 * Drains the temperature table to the server forever. Each pass reads up to ten rows in ID order,
 * and for every row with device address, time and temperature it signs and posts a JSON body. It
 * deletes the row once the server replies with any res. The signature is the MD5 of sigInformation
 * over user_id, bt_ip, bt_create_gmt, bt_temperature and call_id, the same fields sent in the
 * body. Requests go to the url_BoxPreservation resource, the same one PostHistoryTemp reads.
 */
package com.zalvatro.thread;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvatro.R;
import com.zalvatro.methods.EncryptClass;
import com.zalvatro.methods.PostStandardData;
import com.zalvatro.sql.BaseName;
import com.zalvatro.sql.DataDbHelper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Background uploader for the temperature table: posts one row per request and deletes each row
 * the server answers for (accepted or refused).
 */
public class PostTemperatureThread extends DataThread {
	private static final String TAG = PostTemperatureThread.class
			.getSimpleName();
	/**
	 * Static, so all instances of this class share it; each pass sets it before use.
	 */
	private static int SLEEP_TIME = 500;

	private Context context;
	private DataDbHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private JSONObject obj;
	private URL url;
	private String bleAddress = null, timeStamp, userId, temperature, res = null;
	private String api_sig, api_sigMD5, call_id;
	private String postReturn = null;
	private int id;
	/**
	 * Decided per pass from the row count and getIntnetState(); false skips the cursor.
	 */
	private boolean canUpload = true;

	private Map<String, String> paramMap;

	public PostTemperatureThread(Context context) {
		super(context);
		this.context = context;
		dbHelper = new DataDbHelper(context, "tangqiukeji.db", null, BaseName.VERSION);
		db = dbHelper.getReadableDatabase();
	}

	@Override
	public void run() {
		Log.i(TAG, "上传温度的线程" + Thread.currentThread().getName());
		while (true) {
			// Because sent rows are deleted, repeated queries walk the table; 14 rows go as 10 and
			// then 4 when every reply comes back.
			cursor = db.rawQuery(
					"SELECT * FROM temperature ORDER BY ID LIMIT 10", null);
			if (cursor.getCount() != 0 && getIntnetState()) {
				SLEEP_TIME = 500;
				canUpload = true;
			} else {
				SLEEP_TIME = 5000;
				canUpload = false;
				Log.w(TAG, "数据库没有温度数据或者未连接网络");
			}

			while (canUpload && cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("ID"));
				// A new call_id for each row, placed in both the signed map and the body.
				call_id = PostStandardData.instance(context).callId();

				timeStamp = cursor.getString(cursor.getColumnIndex("the_time"));
				userId = cursor.getString(cursor.getColumnIndex("user_id"));
				temperature = cursor.getString(cursor
						.getColumnIndex("the_temperature"));
				bleAddress = cursor
						.getString(cursor.getColumnIndex("device_address"));

				// userId is not checked, so it may be sent as null.
				if (bleAddress != null && timeStamp != null
						&& temperature != null) {
					try {

						// Read from resources on first use and cached for later rows.
						if (url == null) {
							url = new URL(context.getResources().getString(
									R.string.url_BoxPreservation));
						}
						// API_Key和API_Sig等参数的创建
						if (paramMap == null) {
							paramMap = new HashMap<String, String>();
						}
						paramMap.put("user_id", userId);
						paramMap.put("bt_ip", bleAddress);
						paramMap.put("bt_create_gmt", timeStamp);
						paramMap.put("bt_temperature", temperature);
						paramMap.put("call_id", call_id);
						// The map holds every body field except api_key and api_sig; the MD5 of
						// the returned string becomes api_sig.
						api_sig = PostStandardData.instance(context)
								.sigInformation(paramMap);
						// Cleared so the next row is signed over its own fields only.
						paramMap.clear();
						api_sigMD5 = EncryptClass.MD5(api_sig);

						obj = new JSONObject();
						obj
								.put("api_key",
										"YOUR_API_KEY");
						obj.put("api_sig", api_sigMD5);
						obj.put("user_id", userId);
						obj.put("bt_ip", bleAddress);
						obj.put("bt_create_gmt", timeStamp);
						obj.put("bt_temperature", temperature);
						obj.put("call_id", call_id);
						postReturn = PostStandardData.instance(context)
								.postData(obj, url);
						obj = null;
						// Any res removes the row: "0" took it, another refused it, and a refused
						// row would hold up the batch. On "ERROR" or an exception it stays and is
						// resent later.
						if (!postReturn.equals("ERROR")) {
							obj = new JSONObject(postReturn);
							res = obj.getString("res");
							if (res.equals("0")) {
								db.delete("temperature", "ID = ?",
										new String[] { Integer.toString(id) });
								Log.i(TAG, "提交的温度的时间戳为" + timeStamp);
							} else {
								Log.e(TAG, "post温度返回值为" + res);
								db.delete("temperature", "ID = ?",
										new String[] { Integer.toString(id) });
							}
						} else {
							Log.e(TAG, "post温度的数据错误");
						}

					} catch (Exception e) {
						// Malformed replies and other failures end here, leaving the row for a
						// later pass.
						e.printStackTrace();
					}

					try {
						// 500 ms after each attempted row while uploading, whatever the result.
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} else {
					Log.w(TAG, "有值为空，未上传数据");
					// Incomplete rows are deleted straight away, without a post or pause.
					db.delete("temperature", "ID =?",
							new String[] { Integer.toString(id) });
				}
			}
			cursor.close();

			try {
				// 500 ms after an active batch, 5000 ms when idle or when the state check fails,
				// then the table is queried again.
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
