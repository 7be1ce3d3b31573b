/*
 * Drains the acceleration table to the server in a loop that never exits. Each pass reads the ten
 * lowest-ID rows. If there are none, or there is no network, it waits 5 s; otherwise it signs and
 * posts each row, pausing 500 ms after each row and after the pass. Rows leave the table only
 * through delete, so a row that fails to send is read again by a later pass. Instance fields carry
 * the current row between steps, and url and paramMap are created once and reused.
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
 * Runs forever. Each pass uploads up to ten acceleration rows in ID order and deletes a row once
 * the server answers, whatever its res.
 */
public class PostAccelerationThread extends DataThread {
	private Context context;
	private DataDbHelper dbHelper;
	private SQLiteDatabase db;
	private static final String TAG = PostAccelerationThread.class.getSimpleName();
	private String bleAddress = null, timeStamp;
	private String acc_x,acc_y,acc_z;
	private int id;
	private Cursor cursor;
	private JSONObject obj;
	private String res = null,userId ;
	private String api_sig,api_sigMD5 = null,postReturn = null;
	private URL url;
	private Map<String,String> paramMap;
	private boolean canUpload = true;
	/**
	 * Static, so every instance shares it; each pass sets it to 500 or 5000 before use.
	 */
	private static int SLEEP_TIME = 500;//pause between uploads, in milliseconds
	public PostAccelerationThread(Context context) {
		super(context);
		this.context =context;
		dbHelper = new DataDbHelper(context, BaseName.BASE_NAME, null, BaseName.VERSION);
		db = dbHelper.getReadableDatabase();
	}
	
	@Override
	public void run() {
		Log.i(TAG, "上传加速度的线程"+Thread.currentThread().getName());
		while(true){
			 // For example, with 25 rows and the network up, passes send 10, 10 and 5 rows, with
			 // 500 ms after each row and 500 ms after each pass. The next query then finds none,
			 // and the loop waits 5 s between checks.
			 cursor = db.rawQuery("SELECT * FROM "+ BaseName.TABLE_ACCELERATION +" ORDER BY "+
		BaseName.ID + " LIMIT 10" ,null);
			 if(cursor.getCount()==0||!getIntnetState()){
				 canUpload = false;
				 SLEEP_TIME = 5000;
				 Log.w(TAG, "数据库没有加速度数据或者未连接网络");
			 }else {
				 canUpload  = true;
				 SLEEP_TIME = 500;
			 }
			while(canUpload&&cursor.moveToNext()){
			 // The ID is read before the null check, so the else branch below deletes this same
			 // row.
			 id = cursor.getInt(cursor.getColumnIndex(BaseName.ID));
			 timeStamp = cursor.getString(cursor.getColumnIndex(BaseName.TIME_STAMP));
			 acc_x  = cursor.getString(cursor.getColumnIndex(BaseName.ACC_X));
			 acc_y = cursor.getString(cursor.getColumnIndex(BaseName.ACC_Y));
			 acc_z = cursor.getString(cursor.getColumnIndex(BaseName.ACC_Z));
			 userId = cursor.getString(cursor.getColumnIndex(BaseName.USER_ID));
			 bleAddress =  cursor.getString(cursor.getColumnIndex(BaseName.DEVICE_ADDRESS));
			if (bleAddress != null && timeStamp !=null &&acc_x!=null&&acc_y!=null&&acc_z!=null) {
				try {
					
					
					// Built from a string resource on the first upload and kept for later rows.
					if(url==null)
						url = new URL(context.getResources().getString(R.string.url_Acceleration));
					//---------------------------签名-------------------------------
						if(paramMap==null)paramMap = new HashMap<String, String>();
						paramMap.put("user_id", userId);
						paramMap.put("bt_ip", bleAddress);
						paramMap.put("bt_create_gmt", timeStamp);
						paramMap.put("x", acc_x);
						paramMap.put("y", acc_y);
						paramMap.put("z", acc_z);
						// sigInformation builds the signature from these six pairs, and its MD5
						// becomes api_sig. The map is then cleared for reuse by the next row.
						api_sig = PostStandardData.instance(context).sigInformation(paramMap);
						Log.i(TAG, "api_sig="+api_sig);
						paramMap.clear();
						api_sigMD5 = EncryptClass.MD5(api_sig);
						//--------------------------------------------------------------
						obj = new JSONObject();
						obj.put("api_key", "API_KEY_PLACEHOLDER");
						obj.put("api_sig", api_sigMD5);
						obj.put("user_id", userId);
						obj.put("bt_ip", bleAddress);
						obj.put("bt_create_gmt", timeStamp);
						obj.put("x", acc_x);
						obj.put("y", acc_y);
						obj.put("z", acc_z);
					
					postReturn  = PostStandardData.instance(context).postData(obj, url);
					obj = null;
					// On "ERROR" or on any exception the row stays in the table and is sent again
					// in a later batch. Any res deletes it: "0" took it, another refused it, and a
					// refused row would hold up the batch.
					if(!postReturn.equals("ERROR")){
					obj =new JSONObject(postReturn);
					res = obj.getString("res");
					if (res.equals("0")) {
						 db.delete(BaseName.TABLE_ACCELERATION,
								 BaseName.ID+" = ?",
								 new String[] { Integer.toString(id) });
						Log.i(TAG, "提交的加速度时间戳为"+timeStamp); 
					}
					else {
						Log.e(TAG, "post加速度返回值为"+res);
						 db.delete(BaseName.TABLE_ACCELERATION,
								 BaseName.ID+" = ?",
								 new String[] { Integer.toString(id) });
					}
					}else{
						 Log.e(TAG, "post加速度错误");
						} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Paces uploads; rows dropped for null values get no pause.
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			
					}else{
						// A row with a null address, time stamp or axis is deleted without being
						// sent; if kept, it would be selected again on every pass.
						Log.w(TAG, "有值为空，未上传数据");
						 db.delete(BaseName.TABLE_ACCELERATION,
								 BaseName.ID+" =?",
								 new String[] { Integer.toString(id)});
					}
				}
			// Closed on every pass, including passes that sent nothing, before the next query
			// opens a new cursor.
			cursor.close();
			try {
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

}
