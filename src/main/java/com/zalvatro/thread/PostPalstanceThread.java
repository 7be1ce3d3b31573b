/*
 * Drains the palstance table to the server in an endless loop: each pass queries up to ten rows in
 * ID order, signs and posts every complete row, and deletes it once the server replies. The
 * signature is the MD5 of what PostStandardData.sigInformation returns for the same fields that go
 * into the JSON body, minus api_key and api_sig. No call_id is sent. Cursor, row fields, URL and
 * map are instance fields reused across rows, so run() expects to be the only caller on this
 * instance.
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
 * Background uploader for the palstance table: posts one row per request and deletes each row the
 * server answers for (accepted or refused).
 */
public class PostPalstanceThread extends DataThread {
	private static final String TAG = PostPalstanceThread.class.getSimpleName();
	/**
	 * Static, so every instance of this class shares it; each pass sets it to 500 or 5000 ms
	 * before it is used.
	 */
	private static int SLEEP_TIME = 500;

	private Context context;
	private DataDbHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;

	private JSONObject obj;
	private URL url;
	private String bleAddress = null, timeStamp, pal_x, pal_y, pal_z, res = null;
	private String api_sig, api_sigMD5;
	private String userId = null;
	private String postReturn = null;
	private int id;
	/**
	 * Decided per pass from the row count and getIntnetState(); false skips reading the cursor.
	 */
	private boolean canUpload = true;

	private Map<String, String> paramMap;
	
	public PostPalstanceThread(Context context) {
		super(context);
		this.context = context;
		dbHelper = new DataDbHelper(context, "tangqiukeji.db", null, BaseName.VERSION);
		db = dbHelper.getReadableDatabase();
	}

	@Override
	public void run() {
		Log.i(TAG, "上传角速度的线程" + Thread.currentThread().getName());

		while (true) {
			// Sent rows are deleted, so the next query returns the next ten unsent rows; 23 rows
			// take three passes of 10, 10 and 3 if every reply comes back.
			cursor = db.rawQuery(
					"SELECT * FROM palstance ORDER BY ID LIMIT 10", null);
			if (cursor.getCount() != 0 && getIntnetState()) {
				SLEEP_TIME = 500;
				canUpload = true;
			} else {
				canUpload = false;
				SLEEP_TIME = 5000;
				Log.w(TAG, "数据库没有角速度数据或者未连接网络");
			}

			while (canUpload && cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("ID"));
				timeStamp = cursor.getString(cursor.getColumnIndex("the_time"));
				pal_x = cursor.getString(cursor.getColumnIndex("palstance_x"));
				pal_y = cursor.getString(cursor.getColumnIndex("palstance_y"));
				pal_z = cursor.getString(cursor.getColumnIndex("palstance_z"));
				userId = cursor.getString(cursor.getColumnIndex("user_id"));
				bleAddress = cursor
						.getString(cursor.getColumnIndex("device_address"));

				// userId is not part of this check and may be sent as null.
				if (bleAddress != null && timeStamp != null && pal_x != null
						&& pal_y != null && pal_z != null) {
					try {

						// Resolved once from resources, then cached for later rows.
						if (url == null) {
							url = new URL(context.getResources().getString(
									R.string.url_Palstance));
						}
						// API_Key和API_Sig等参数的创建
						if (paramMap == null) {
							paramMap = new HashMap<String, String>();
						}
						paramMap.put("user_id", userId);
						paramMap.put("bt_ip", bleAddress);
						paramMap.put("bt_create_gmt", timeStamp);
						paramMap.put("x", pal_x);
						paramMap.put("y", pal_y);
						paramMap.put("z", pal_z);
						// The map holds exactly the body fields apart from api_key and api_sig,
						// and is cleared right after so the next row's signature starts from an
						// empty map.
						api_sig = PostStandardData.instance(context)
								.sigInformation(paramMap);
						Log.i(TAG, "api_sig=" + api_sig);
						paramMap.clear();
						api_sigMD5 = EncryptClass.MD5(api_sig);

						obj = new JSONObject();
						obj.put("api_key", "YOUR_API_KEY");
						obj.put("api_sig", api_sigMD5);
						obj.put("user_id", userId);
						obj.put("bt_ip", bleAddress);
						obj.put("bt_create_gmt", timeStamp);
						obj.put("x", pal_x);
						obj.put("y", pal_y);
						obj.put("z", pal_z);
						postReturn = PostStandardData.instance(context)
								.postData(obj, url);
						obj = null;

						// Any reply deletes the row: "0" took it, another res refused it, and a
						// refused row would hold up the batch. "ERROR" or an exception leaves it
						// for the next pass.
						if (!postReturn.equals("ERROR")) {
							obj = new JSONObject(postReturn);
							res = obj.getString("res");
							if (res.equals("0")) {
								db.delete("palstance", "ID = ?",
										new String[] { Integer.toString(id) });
								Log.i(TAG, "提交的角速度时间戳为" + timeStamp);
							} else {
								Log.e(TAG, "post角速度返回值为" + res);
								db.delete("palstance", "ID = ?",
										new String[] { Integer.toString(id) });
							}
						} else {
							Log.e(TAG, "post角速度错误");
						}
					} catch (Exception e) {
						// A reply that is not JSON or lacks res throws and ends here, leaving the
						// row in place for the next pass.
						e.printStackTrace();
					}

					try {
						// 500 ms per attempted row at the active rate, whether or not the post
						// worked.
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					Log.e(TAG, "有值为空，未上传数据");
					// Incomplete rows are deleted without a post or a pause.
					db.delete("palstance", "ID =?",
							new String[] { Integer.toString(id) });
				}
			}
			cursor.close();

			try {
				// Waits 500 ms after an active batch or 5000 ms when idle or when the state check
				// fails, then queries again.
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
