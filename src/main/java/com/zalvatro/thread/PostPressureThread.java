/*
 * Uploads rows of the pressure table in a never-ending loop, up to ten per query in ID order, one
 * signed JSON post per row. Each row gets a new call_id. The map of user_id, bt_ip, bt_create_gmt,
 * call_id and pressure goes to sigInformation, and its MD5 becomes api_sig in a body carrying the
 * same fields. A reply with any res deletes the row, while an "ERROR" reply or an exception keeps
 * it for the next query.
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
 * Background uploader for the pressure table: posts one row per request and deletes each row the
 * server answers for (accepted or refused).
 */
public class PostPressureThread extends DataThread {
	private static final String TAG = PostPressureThread.class.getSimpleName();
	/**
	 * Static, so shared by every instance of this class; each pass sets it to 500 or 5000 ms.
	 */
	private static int SLEEP_TIME = 500;
	
	private Context context;
	private DataDbHelper dbHelper;
	private SQLiteDatabase db;
	private Cursor cursor;

	private JSONObject obj;
	private URL url;
	private String bleAddress = null, timeStamp, pressure, res = null;
	private String api_sig, api_sigMD5, call_id;
	private String postReturn = null;
	private int id;
	private String userId = null;
	/**
	 * Set per pass; false leaves the cursor unread and moves straight to the long pause.
	 */
	private boolean canUpload = true;

	private Map<String, String> paramMap;
	
	public PostPressureThread(Context context) {
		super(context);
		this.context = context;
		dbHelper = new DataDbHelper(context, "tangqiukeji.db", null, BaseName.VERSION);
		db = dbHelper.getReadableDatabase();
	}

	@Override
	public void run() {
		Log.i(TAG, "上传压强的线程" + Thread.currentThread().getName());
		while (true) {
			// Ten rows per query; because sent rows are deleted, 12 rows go out as 10 and then 2.
			cursor = db.rawQuery("SELECT * FROM pressure ORDER BY ID LIMIT 10", null);
			if (cursor.getCount() != 0 && getIntnetState()) {
				SLEEP_TIME=500;
				canUpload = true;
			} else {
				canUpload = false;
				SLEEP_TIME=5000;
				Log.w(TAG, "数据库没有压强数据或者未连接网络");
			}

			while (canUpload && cursor.moveToNext()) {
				// call_id is drawn for every row, including incomplete ones, before the null
				// check.
				call_id = PostStandardData.instance(context).callId();
				id = cursor.getInt(cursor.getColumnIndex("ID"));
				timeStamp = cursor.getString(cursor.getColumnIndex("the_time"));
				pressure = cursor.getString(cursor.getColumnIndex("the_pressure"));
				bleAddress = cursor.getString(cursor.getColumnIndex("device_address"));
				userId = cursor.getString(cursor.getColumnIndex("user_id"));
				
				// Only these three columns are required; a null userId still posts.
				if (bleAddress != null && timeStamp != null && pressure != null) {
					try {

						// Read from resources once and cached.
						if (url == null) {
							url = new URL(context.getResources().getString(
									R.string.url_Pressure));
						}
						// API_Key和API_Sig等参数的创建
						if (paramMap == null) {
							paramMap = new HashMap<String, String>();
						}
						paramMap.put("user_id", userId);
						paramMap.put("bt_ip", bleAddress);
						paramMap.put("bt_create_gmt", timeStamp);
						paramMap.put("call_id", call_id);
						paramMap.put("pressure", pressure);
						// The signature covers the same fields the body sends, apart from api_key
						// and api_sig.
						api_sig = PostStandardData.instance(context)
								.sigInformation(paramMap);
						// Cleared so the next row's signature holds only its own fields.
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
						obj.put("pressure", pressure);
						obj.put("call_id", call_id);
						postReturn = PostStandardData.instance(context)
								.postData(obj, url);
						obj = null;

						// The row is deleted on any res ("0" took it, another refused it, and a
						// refused row would hold up the batch). Any failure keeps it for a later
						// pass.
						if (!postReturn.equals("ERROR")) {
							obj = new JSONObject(postReturn);
							res = obj.getString("res");
							if (res.equals("0")) {
								db.delete("pressure", "ID = ?", new String[] { Integer.toString(id) });
								Log.i(TAG, "提交的压强的时间戳为"+timeStamp);
							} else {
								Log.e(TAG, "post压强返回值为" + res);
								db.delete("pressure", "ID = ?", new String[] { Integer.toString(id) });
							}
						} else {
							Log.e(TAG, "post压强的数据错误");
						}
						
					} catch (Exception e) {
						// Non-JSON or res-less replies end here too, so the row stays for a later
						// query.
						e.printStackTrace();
					}
					
					try {
						// Per-row pause of 500 ms at the active rate, after success or failure
						// alike.
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					Log.w(TAG, "有值为空，未上传数据");
					// A row that can never be sent is removed at once, with no pause.
					db.delete("pressure", "ID =?",
							new String[] { Integer.toString(id) });
				}
			}
			cursor.close();

			try {
				// Pass pause of 500 or 5000 ms; any exception from it is ignored.
				Thread.sleep(SLEEP_TIME);
			} catch (Exception e) {
				
			}
		}
	}

}
