/*
 * Builds the app's SQLite schema from the BaseName constants when the database file is first
 * created. Upload threads construct this helper with BaseName.BASE_NAME and BaseName.VERSION and
 * query the tables it makes.
 */
package com.zalvatro.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * On first open it creates the history temperature table and the tables the upload threads read
 * (temperature, pressure, acceleration, palstance). Every column except ID is CHAR, so values are
 * stored as text.
 */
public class DataDbHelper extends SQLiteOpenHelper {

	private static final String TAG = DataDbHelper.class.getSimpleName();
	public DataDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database does not yet exist, so edits here reach
	 * only fresh installs and existing databases keep their old tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//历史温度表创建语句；
		String hostoryTemp="CREATE TABLE "+ BaseName.TABLE_HISTORY_TEMPERATURE +"("+
		BaseName.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
		BaseName.USER_ID+" CHAR,"+
		BaseName.DEVICE_ADDRESS+" CHAR,"+
		BaseName.REMAINING_TIME+" CHAR,"+
		BaseName.TEMP+" CHAR,"+
		BaseName.RECORD_TIME+" CHAR,"+
		BaseName.PRESSURE+" CHAR,"+
		BaseName.USE_TIME+" CHAR"+")";
		
		db.execSQL(hostoryTemp);
		Log.i(TAG, "创建历史温度数据表");
		
		//实时温度、压强、加速度、角速度表，由对应的上传线程读取
		String timeStamped = BaseName.ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
		BaseName.USER_ID+" CHAR,"+
		BaseName.DEVICE_ADDRESS+" CHAR,"+
		BaseName.TIME_STAMP+" CHAR,";
		db.execSQL("CREATE TABLE "+ BaseName.TABLE_TEMPERATURE +"("+ timeStamped +
		BaseName.TEMP+" CHAR"+")");
		db.execSQL("CREATE TABLE "+ BaseName.TABLE_PRESSURE +"("+ timeStamped +
		BaseName.PREE+" CHAR"+")");
		db.execSQL("CREATE TABLE "+ BaseName.TABLE_ACCELERATION +"("+ timeStamped +
		BaseName.ACC_X+" CHAR,"+
		BaseName.ACC_Y+" CHAR,"+
		BaseName.ACC_Z+" CHAR"+")");
		db.execSQL("CREATE TABLE "+ BaseName.TABLE_PALSTANCE +"("+ timeStamped +
		BaseName.PAL_X+" CHAR,"+
		BaseName.PAL_Y+" CHAR,"+
		BaseName.PAL_Z+" CHAR"+")");
		
	}

	/**
	 * A version change only logs, and no table is altered, dropped or created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "更新数据库");
	}

}
