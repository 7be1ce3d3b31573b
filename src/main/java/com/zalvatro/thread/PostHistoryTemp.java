/*
 * Runs forever on its own thread, reading the history_temperature table up to ten rows at a time
 * in ID order and posting each complete row as a signed JSON request. For each row it fills a
 * parameter map and passes it to PostStandardData.sigInformation. It MD5-hashes the result into
 * api_sig, then sends the same fields plus api_key and api_sig through postData. Cursor, row
 * fields, map and URL are instance state reused from row to row, so run() expects to be the only
 * caller on this instance. An empty table or a false getIntnetState() skips the batch and waits
 * 5000 ms.
 */
package com.zalvatro.thread;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvatro.R;
import com.zalvatro.methods.EncryptClass;
import com.zalvatro.methods.PhoneInfo;
import com.zalvatro.methods.PostStandardData;
import com.zalvatro.sql.BaseName;
import com.zalvatro.sql.DataDbHelper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Background uploader that drains the history_temperature table to the server, one row per
 * request, and deletes each row the server answers for (accepted or refused).
 */
public class PostHistoryTemp extends DataThread {
	private static final String TAG = PostHistoryTemp.class.getSimpleName();
	/**
	 * Pause in milliseconds, set again on every pass: 500 while rows are being sent, 5000 when
	 * there is nothing to send or the state check fails.
	 */
	private int SLEEP_TIME = 500;

	private Context context;
	private DataDbHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;

	private String useTime, eatTime, eatScore, temperature, pressure, userId;
	private int id;
	private String bleAddress = null;
	private URL url;
	private String res = null;
	private String api_sig, api_sigMD5, call_id;
	private String postReturn = null;
	private JSONObject obj;
	/**
	 * Decided once per pass from the row count and the state check; when false the inner loop
	 * never reads the cursor.
	 */
	private boolean canUpload = true;
	
	/**
	 * Created lazily on the first complete row and kept for later rows.
	 */
	private Map<String, String> paramMap;
	
	public PostHistoryTemp(Context context) {
		super(context);
		this.context = context;
		dbHelper = new DataDbHelper(context, "tangqiukeji.db", null, BaseName.VERSION);
		// One database handle is opened here and kept for the thread's life; run() both queries
		// and deletes through it.
		db = dbHelper.getReadableDatabase();
	}

	@Override
	public void run() {
		Log.i(TAG, "上传历史温度的线程" + Thread.currentThread().getName());
		while (true) {
			// Rows that are sent are deleted, so each query returns the next unsent ones; if every
			// reply comes back, 25 rows drain over three passes of 10, 10 and 5.
			cursor = db.rawQuery(
					"SELECT * FROM history_temperature ORDER BY ID LIMIT 10",
					null);
			if (cursor.getCount() != 0 && getIntnetState()) {
				SLEEP_TIME = 500;
				canUpload = true;
			} else {
				SLEEP_TIME = 5000;
				canUpload = false;
			}

			while (canUpload && cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("ID"));
				// A fresh call_id is taken for each row and goes into both the signed map and the
				// body, so both carry the same value.
				call_id = PostStandardData.instance(context).callId();

				useTime = cursor.getString(cursor.getColumnIndex("use_time"));
				eatTime = cursor.getString(cursor.getColumnIndex("eat_time"));
				eatScore = cursor.getString(cursor.getColumnIndex("eat_score"));
				temperature = cursor.getString(cursor
						.getColumnIndex("the_temperature"));
				pressure = cursor.getString(cursor
						.getColumnIndex("bt_pressure"));
				userId = cursor.getString(cursor.getColumnIndex("user_id"));
				bleAddress = cursor
						.getString(cursor.getColumnIndex("device_address"));

				// Only these five columns are checked; temperature and userId can still be null
				// here.
				if (bleAddress != null && eatTime != null && eatScore != null
						&& useTime != null && pressure != null) {
					try {
						// The URL is read from resources on first use and cached for later rows.
						if (url == null) {
							url = new URL(context.getResources().getString(
									R.string.url_BoxPreservation));
						}
						// API_Key和API_Sig等参数的创建
						if (paramMap == null) {
							paramMap = new HashMap<String, String>();
						}
						paramMap.put("user_id", userId);
						paramMap.put("device_id", PhoneInfo.getInstance(context)
								.getIMEI());
						paramMap.put("bt_ip", bleAddress);
						paramMap.put("best_time", eatScore);
						paramMap.put("bt_create_gmt", eatTime);
						paramMap.put("begin_preservation_gmt", useTime);
						paramMap.put("bt_temperature", temperature);
						paramMap.put("bt_pressure", pressure);
						paramMap.put("call_id", call_id);
						// sigInformation gets exactly the fields sent in the body below, apart
						// from api_key and api_sig; the MD5 of its result becomes api_sig.
						api_sig = PostStandardData.instance(context)
								.sigInformation(paramMap);
						// Cleared before the next row so that row's signature is built from its
						// own fields only.
						paramMap.clear();
						api_sigMD5 = EncryptClass.MD5(api_sig);

						obj = new JSONObject();
						obj.put("api_key", "YOUR_API_KEY");
						obj.put("api_sig", api_sigMD5);
						obj.put("user_id", userId);
						obj.put("device_id", PhoneInfo.getInstance(context)
								.getIMEI());
						obj.put("bt_ip", bleAddress);
						obj.put("best_time", eatScore);
						obj.put("bt_create_gmt", eatTime);
						obj.put("begin_preservation_gmt", useTime);
						obj.put("bt_temperature", temperature);
						obj.put("bt_pressure", pressure);
						obj.put("call_id", call_id);
						postReturn = PostStandardData.instance(context)
								.postData(obj, url);
						obj = null;

						// The row is deleted once the server answers: on res "0" it took it, on any
						// other res it refused it, and a refused row sent again would hold up the
						// rows behind it. On "ERROR" or any exception it stays and is retried on a
						// later pass.
						if (!postReturn.equals("ERROR")) {
							obj = new JSONObject(postReturn);
							res = obj.getString("res");
							if (res.equals("0")) {
								db.delete("history_temperature", "ID = ?",
										new String[] { Integer.toString(id) });
							} else {
								Log.e(TAG, "post返回值为" + res);
								db.delete("history_temperature", "ID = ?",
										new String[] { Integer.toString(id) });
							}
						} else {
							Log.e(TAG, "post数据错误");
						}

					} catch (Exception e) {
						// Any failure lands here, such as a bad URL or a reply that is not JSON or
						// has no res, and the row stays for the next query.
						e.printStackTrace();
					}

					// The per-row pause runs whatever the outcome, so a full batch of 10 rows
					// costs at least 5 s of sleep at the 500 ms rate.
					try {
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					Log.w(TAG, "有值为空，未上传数据");
					// A row missing a required field is dropped at once with no post and no pause;
					// id already holds this row's value.
					db.delete("history_temperature", "ID =?",
							new String[] { Integer.toString(id) });
				}
			}
			// Closed every pass because the next query opens a new cursor.
			cursor.close();

			try {
				// Pass pause: 500 ms after an active batch, 5000 ms after an idle pass or a failed
				// state check, then the table is queried again.
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
